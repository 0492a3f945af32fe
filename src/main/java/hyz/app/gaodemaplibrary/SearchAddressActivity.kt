/*
 * Screen for picking a place near the current location. initView wires the search box, the list
 * and the cancel button, then starts a one-shot location through GaodeUtil. onLocationChanged
 * turns the fix into up to four candidate entries in mList. showList filters mList by the typed
 * text into mShowList and mirrors that into the row maps the SimpleAdapter draws, so list
 * positions index mShowList. A tap posts that SearchAddressEvent on EventBus and closes the
 * screen, and onDestroy stops and releases the location client.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SimpleAdapter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import kotlinx.android.synthetic.main.gaode_activity_search_address.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择位置：列出当前定位附近的地址，输入文字筛选，选中后发送 SearchAddressEvent
 */
class SearchAddressActivity : BaseActivity(), AMapLocationListener {

    companion object {
        /**
         * @param city 所在城市
         * @param eventType 接收方的标识，原样放进 SearchAddressEvent
         * @param hint 输入框提示
         */
        fun newInstance(context: Context, city: String, eventType: String, hint: String) {
            // The three extras are read back by these keys in initView and onLocationChanged.
            context.startActivity(Intent(context, SearchAddressActivity::class.java)
                    .putExtra("city", city)
                    .putExtra("eventType", eventType)
                    .putExtra("hint", hint))
        }
    }

    /**
     * All candidates from the last fix, before filtering.
     */
    private val mList = ArrayList<SearchAddressEvent>()
    /**
     * Entries that pass the current filter; row i of the list shows mShowList[i].
     */
    private val mShowList = ArrayList<SearchAddressEvent>()
    /**
     * One map per mShowList entry, keyed name and address to match the adapter's from array.
     */
    private val mData = ArrayList<Map<String, String>>()
    private var locationClient: AMapLocationClient? = null

    override fun getLayoutId(): Int {
        return R.layout.gaode_activity_search_address
    }

    override fun initView() {
        search_address_edit.hint = intent.getStringExtra("hint")
        search_address_cancel_text.setOnClickListener { finish() }
        search_address_list.adapter = SimpleAdapter(this, mData, android.R.layout.simple_list_item_2,
                arrayOf("name", "address"), intArrayOf(android.R.id.text1, android.R.id.text2))
        search_address_list.setOnItemClickListener { _, _, position, _ ->
            EventBus.getDefault().post(mShowList[position])
            finish()
        }
        search_address_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                showList(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Kept so onDestroy can stop it; the result comes back to this activity's
        // onLocationChanged.
        locationClient = GaodeUtil().initLocation(this)
    }

    /**
     * 由定位结果生成附近地址：兴趣点、所在区域、街道、区县
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location == null || location.errorCode != 0) {
            search_address_tip_text.text = "定位失败"
            return
        }
        // On success the tip shows the city the caller passed in, not the located one.
        search_address_tip_text.text = intent.getStringExtra("city")
        mList.clear()
        // Street and number are joined, with a missing part treated as empty.
        val street = (location.street ?: "") + (location.streetNum ?: "")
        // Candidates are taken in this order. For example, poiName X, aoiName X, street Y and
        // district Z give entries X, Y, Z, because a name already in mList is skipped, as is a
        // null or empty one.
        for (name in listOf(location.poiName, location.aoiName, street, location.district)) {
            if (name.isNullOrEmpty() || mList.any { it.addressName == name }) {
                continue
            }
            val event = SearchAddressEvent()
            event.eventType = intent.getStringExtra("eventType")
            event.addressName = name
            // Every entry shares the fix's full address, region and coordinates; only addressName
            // differs.
            event.address = location.address ?: ""
            event.addressProvince = location.province ?: ""
            event.addressCity = location.city ?: ""
            event.addressArea = location.district ?: ""
            event.latitude = location.latitude
            event.longitude = location.longitude
            mList.add(event)
        }
        // Applies any text typed before the fix arrived, so the new list is already filtered.
        showList(search_address_edit.text.toString())
    }

    private fun showList(keyWord: String) {
        mShowList.clear()
        // Case-sensitive substring match on either the name or the full address.
        mShowList.addAll(mList.filter { it.addressName.contains(keyWord) || it.address.contains(keyWord) })
        mData.clear()
        mShowList.forEach { mData.add(mapOf("name" to it.addressName, "address" to it.address)) }
        (search_address_list.adapter as SimpleAdapter).notifyDataSetChanged()
    }

    override fun getEmptyLayout(): View? {
        return null
    }

    override fun onDestroy() {
        // Stop, destroy and drop the client before the base class tears down.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
        super.onDestroy()
    }
}
