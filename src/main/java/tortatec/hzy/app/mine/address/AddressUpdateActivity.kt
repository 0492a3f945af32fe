/*
 * Edits a delivery address: it creates one when objectId is 0, and otherwise updates or deletes
 * it. The existing address arrives as a Gson string extra and is parsed into info, which then
 * holds the form's state. The sex, tag and default buttons write into info, and a matching
 * SearchAddressEvent fills in the region and coordinates. requestSave validates the inputs and
 * sends either addAddress or updateAddress; requestDelete sends deleteAddress. On success, both
 * post RefreshAddressList and close the screen.
 */
package tortatec.hzy.app.mine.address

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.Gson

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.mine_activity_address_update.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 新增(id 为 0)或编辑收货地址: uReceiverAddr/create | update, 编辑时可删除(deleteAll), 成功后刷新地址列表
 */
class AddressUpdateActivity : AppBaseActivity() {
    private var objectId = 0
    /**
     * Starts blank for a new address and is replaced by the parsed extra in onCreate when editing.
     */
    private var info = AddressListBean()

    companion object {
        fun newInstance(mContext: BaseActivity, objectId: Int = 0, info: AddressListBean? = null) {
            // 对象经 Gson 转成字符串放进 Intent
            mContext.startActivity(
                Intent(mContext, AddressUpdateActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("info", if (info == null) "" else Gson().toJson(info))
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_address_update

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // All extras are read before super.onCreate, so objectId and info are set before initView
        // fills the form.
        objectId = intent.getIntExtra("objectId", 0)
        val json = intent.getStringExtra("info")
        if (!json.isNullOrEmpty()) {
            info = Gson().fromJson(json, AddressListBean::class.java)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(if (objectId == 0) "新增地址" else "编辑地址")
        linkman_edit.setText(info.linkman)
        mobile_edit.setText(info.mobile)
        address_edit.setText(info.address)
        showArea()
        showSelect()
        // Each choice writes into info and then redraws every group, so the selected states follow
        // info.
        nan_text.setOnClickListener { info.sex = 0; showSelect() }
        nv_text.setOnClickListener { info.sex = 1; showSelect() }
        jia_text.setOnClickListener { info.tag = 0; showSelect() }
        gongsi_text.setOnClickListener { info.tag = 1; showSelect() }
        xuexiao_text.setOnClickListener { info.tag = 2; showSelect() }
        // Toggles the default flag: a value of 1 becomes 0, and any other value becomes 1.
        moren_text.setOnClickListener { info.isDefault = if (info.isDefault == 1) 0 else 1; showSelect() }
        area_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The search starts in the address's own city, or in the located city when none is
            // set. The activity's hash-code string is passed as the tag that eventInfo checks.
            SearchAddressActivity.newInstance(mContext, if (info.city.isEmpty()) mContext.getCityLocation() else info.city,
                hashCode().toString(), "请输入地址")
        }
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestSave()
        }
        // 编辑时可删除这条地址
        layout_header.fabiaoText.visibility = if (objectId == 0) View.GONE else View.VISIBLE
        layout_header.fabiaoText.text = "删除"
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestDelete()
        }
    }

    private fun requestDelete() {
        // Uses objectId from the intent; this path can only be reached when objectId is non-zero,
        // because the delete action is hidden otherwise.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().deleteAddress(objectId), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                // Tells the address list to refresh before this screen closes.
                EventBusUtil.post(AddressListFragment.RefreshAddressList())
                finish()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@AddressUpdateActivity, errorInfo, null, 1)
            }
        })
    }

    /**
     * Only reads info and sets each button's selected flag. Sex is 0 or 1 and tag is 0 to 2; any
     * other value leaves its whole group unselected.
     */
    private fun showSelect() {
        nan_text.isSelected = info.sex == 0
        nv_text.isSelected = info.sex == 1
        jia_text.isSelected = info.tag == 0
        gongsi_text.isSelected = info.tag == 1
        xuexiao_text.isSelected = info.tag == 2
        moren_text.isSelected = info.isDefault == 1
    }

    private fun showArea() {
        // Joins the four region parts with no separator.
        area_text.text = "${info.province}${info.city}${info.county}${info.area}"
    }

    /**
     * 地图搜索选中的地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only results tagged with this activity's own hash-code string are applied, so a search
        // opened from another screen does not change this form.
        if (event.eventType != hashCode().toString()) return
        info.province = event.addressProvince
        info.city = event.addressCity
        info.county = event.addressArea
        // The picked place name is stored as area, apart from the detail line.
        info.area = event.addressName
        info.lat = event.latitude
        info.lon = event.longitude
        // The search address fills the detail field only when it is empty, so anything the user
        // typed is kept.
        if (address_edit.text.isNullOrEmpty()) address_edit.setText(event.address)
        showArea()
    }

    private fun requestSave() {
        val linkman = linkman_edit.text.toString().trim()
        val mobile = mobile_edit.text.toString().trim()
        val address = address_edit.text.toString().trim()
        // The checks run in order and stop at the first failure with a toast: contact, phone,
        // region, then detail.
        when {
            linkman.isEmpty() -> return showToast("请输入联系人")
            !AppUtil.isPhoneNo(mobile) -> return showToast("请输入正确的手机号")
            // A non-empty province stands for a chosen region; it is filled only by a search
            // result or by the address being edited.
            info.province.isEmpty() -> return showToast("请选择收货地址")
            address.isEmpty() -> return showToast("请输入详细地址")
        }
        val api = BaseRequestUtil.getHttpApi()
        // The coordinates are sent to the API as strings.
        val lat = info.lat.toString()
        val lon = info.lon.toString()
        mContext.showDialogLoading(true)
        // objectId picks the call: 0 creates an address, and any other value updates that id with
        // the same fields.
        BaseRequestUtil.requestApiString(
            if (objectId == 0) api.addAddress(linkman, mobile, info.sex, info.tag, info.province, info.city, info.county, lat, lon, info.area, address, info.isDefault)
            else api.updateAddress(objectId, linkman, mobile, info.sex, info.tag, info.province, info.city, info.county, lat, lon, info.area, address, info.isDefault),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                    EventBusUtil.post(AddressListFragment.RefreshAddressList())
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@AddressUpdateActivity, errorInfo, null, 1)
                }
            })
    }
}
