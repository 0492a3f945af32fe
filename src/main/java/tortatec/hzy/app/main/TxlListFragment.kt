/*
 * Matches the phone's contacts against registered users and lists the users found, with each
 * contact's name beside them. readContacts reads names and numbers through the contacts provider,
 * normalises and de-duplicates the numbers, filters them by keyWord and fills mPhoneName.
 * requestData sends that list as JSON and replaces mList with the users the server returns. The
 * row binder looks up each user's account in mPhoneName, so the map must come from the same
 * readContacts call as the request. There is no paging: only pull-to-refresh is wired, and every
 * request reads all contacts again.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import tortatec.hzy.app.R
import tortatec.hzy.app.mine.UserInfoActivity

/**
 * 手机通讯录: 读本机联系人的号码, 交给服务器找出已注册的用户
 */
class TxlListFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0
    private var isSearch = false
    private val mPhoneName = HashMap<String, String>() //号码 -> 联系人名字
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    private val mList = ArrayList<PersonInfoBean>()

    companion object {
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false): TxlListFragment {
            val fragment = TxlListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        // Unlike the paged lists, only a refresh listener is added, because the endpoint returns a
        // single unpaged list.
        ViewUtil.initSrlRecycler(srl, recyclerView, true, false)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        srl.setOnRefreshListener { requestData(true) }
    }

    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * 本机联系人, 有搜索词时只留名字或号码含搜索词的
     */
    private fun readContacts(): List<Map<String, String>> {
        // mPhoneName is rebuilt from scratch on each read, so names kept under a previous keyword
        // do not linger.
        mPhoneName.clear()
        val list = ArrayList<Map<String, String>>()
        // Querying the Phone table needs the READ_CONTACTS permission, or ContentResolver.query
        // throws SecurityException. A null cursor yields an empty list. Column indexes 0 and 1
        // below follow this projection's order.
        val cursor = mContext.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            ?: return list
        // use closes the cursor even if reading throws.
        cursor.use {
            while (it.moveToNext()) {
                val name = it.getString(0) ?: ""
                // 去掉空格、横线和国家码
                val phone = (it.getString(1) ?: "").filter { c -> c.isDigit() }.removePrefix("86")
                // Worked example: "+86 10-2" keeps only digits to give "86102", then loses the
                // prefix to give "102". Numbers that end up empty, or that already appeared under
                // an earlier contact, are skipped, so the first contact read keeps the number.
                if (phone.isEmpty() || mPhoneName.containsKey(phone)) continue
                // With a keyword set, a contact stays only if its name or its normalised number
                // contains it; for example, keyword 10 keeps "102".
                if (keyWord.isNotEmpty() && !name.contains(keyWord) && !phone.contains(keyWord)) continue
                mPhoneName[phone] = name
                // When Gson serialises the list, each entry becomes a JSON object with the keys
                // name and phone.
                list.add(mapOf("name" to name, "phone" to phone))
            }
        }
        return list
    }

    private fun requestData(isFirst: Boolean) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Every call reads the full contact list and replaces all results, whatever isFirst says.
        val contacts = readContacts()
        // With no contacts left, nothing is sent. The common success handling still runs for the
        // refresh layout, the old rows are cleared and the no-data view is shown.
        if (contacts.isEmpty()) {
            BaseRequestUtil.nextInfoCommon(mContext, this, srl)
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            showEmptyNoDataView()
            return
        }
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getTxlUserInfo(Gson().toJson(contacts)), mContext, this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TxlListFragment, srl)
                    // The server's list replaces mList wholesale. A null data field leaves the
                    // list empty, which shows the no-data view.
                    mList.clear()
                    t.data?.let { mList.addAll(it) }
                    mAdapter?.notifyDataSetChanged()
                    if (mList.isEmpty()) showEmptyNoDataView()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TxlListFragment, errorInfo, srl)
                }
            })
    }


    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_friend_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView
                val info = list[position]
                itemView.findViewById<TextViewApp>(R.id.txl_tip_text).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.txl_tip_img).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.age_address_info_layout).visibility = View.VISIBLE
                itemView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.headIcon)
                // The online image is selected when isOnline is 0, and the age text is selected
                // when sex is not 0.
                itemView.findViewById<ImageView>(R.id.online_tip_img).isSelected = info.isOnline == 0
                itemView.findViewById<TextViewApp>(R.id.name_text).text = info.nickname
                itemView.findViewById<TextViewApp>(R.id.age_sex_text).isSelected = info.sex != 0
                itemView.findViewById<TextViewApp>(R.id.age_sex_text).text = info.age.toString()
                // localCity is shown first, with address as the fallback when localCity is null or
                // empty.
                itemView.findViewById<TextViewApp>(R.id.address_text).text = if (info.localCity.isNullOrEmpty()) info.address else info.localCity
                // mPhoneName's keys are normalised digits, so the contact name appears only when
                // the user's account matches that exact form. Otherwise the line is left blank.
                val name = mPhoneName[info.account]
                itemView.findViewById<TextViewApp>(R.id.distance_time_text).text = if (name.isNullOrEmpty()) "" else "手机联系人：$name"
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                UserInfoActivity.newInstance(mContext, list[position].id)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build())
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
