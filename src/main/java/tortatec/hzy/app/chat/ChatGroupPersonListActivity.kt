/*
 * Shows the members of one chat group in a five-column grid. Member IDs come from the chat SDK's
 * group manager on a background thread, and their profiles come from the app's HTTP API.
 * requestData collects the owner (only on a refresh) and one page of up to 50 member IDs.
 * initRequestData swaps those IDs for PersonInfoBean profiles in mList and caches each profile in
 * the local database. The adapter binds mList and reads ownerId to decide who may remove members;
 * a confirmed removal goes through the SDK and then drops the cell.
 */
package tortatec.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCursorResult

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.chat_activity_chat_group_list.*
import kotlinx.android.synthetic.main.chat_item_group_user_list.view.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.AppTipDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity

class ChatGroupPersonListActivity : AppBaseActivity() {

    var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Holds the last member page. A load-more passes its cursor to continue from there, and a
     * refresh ignores it and starts again from "".
     */
    var result: EMCursorResult<String>? = null
    var conversationId: String = ""
    private var title = ""
    /**
     * Owner ID as a string. It stays "0" until the first refresh finishes and becomes "" if the
     * group reports no owner; the adapter compares it with the current user's ID and each bean's
     * userId.
     */
    var ownerId = "0"
    val mList = arrayListOf<PersonInfoBean>()

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat_group_list
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras must be present, as newInstance supplies them. A missing extra gives null,
        // which fails on assignment to these non-null String fields.
        conversationId = intent.getStringExtra("conversationId")
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)

    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle(title)
        mAdapter = initMainPhotoRecyclerAdapter(recycler_view, mList)
        ViewUtil.initSrlRecycler(srl, recycler_view, false)
        // A refresh restarts from the first page and replaces the list; a load-more fetches the
        // next page and appends to it.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Runs the SDK calls off the UI thread, then hands the collected IDs to initRequestData on the
     * UI thread. isFirst decides whether the owner is fetched, which cursor is used and whether
     * mList is cleared later.
     */
    private fun requestData(isFirst: Boolean) {
        ExecutorObj.newExecutorService().execute(object : Runnable {
            override fun run() {
                val list = arrayListOf<String>()
                try {
                    /**获取群主*/
                    if (isFirst) {
                        // The owner is fetched only on a refresh and added before the member IDs,
                        // so it is part of the ID list sent to the profile API.
                        ownerId = EMClient
                            .getInstance()
                            .groupManager()
                            .getGroup(conversationId).owner ?: ""
                        list.add(ownerId)
                    }
                    // Page size is 50. An empty cursor asks for the first page, and later calls
                    // reuse the cursor returned by the previous page.
                    result = EMClient.getInstance().groupManager()
                        .fetchGroupMembers(conversationId, if (!isFirst && result != null) result!!.cursor else "", 50)
                    if (result != null) {
                        list.addAll(result!!.data)
                    }
                } catch (e: Exception) {
                    // On failure the error is reported on the UI thread and this round's IDs are
                    // discarded, so mList keeps what it had.
                    getMContext().runOnUiThread {
                        BaseRequestUtil.errorInfoCommon(getMContext(), this@ChatGroupPersonListActivity, e.message ?: "", srl)
                    }
                    return
                }
                getMContext().runOnUiThread {
                    // Load-more stays on only when a cursor came back and the page was full. For
                    // example, 50 IDs plus a cursor enables it, while 37 IDs disables it.
                    srl.isEnableLoadmore =
                        result != null && !TextUtils.isEmpty(result!!.cursor) && result!!.data.size == 50
                    initRequestData(list, isFirst)
                }
            }

        })

    }


    /**
     * 绘制
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val top = StringUtil.dp2px(6f)
        recyclerView.setPadding(0, top, 0, top)
        val radius = StringUtil.dp2px(6f)
        lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
        mAdapter =
            object : BaseRecyclerAdapter<PersonInfoBean>(
                R.layout.chat_item_group_user_list,
                list
            ) {
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val bean = list[position]
                        // A non-zero isAdd marks a placeholder cell: it shows the add image and
                        // hides the name and the delete icon.
                        if (bean.isAdd != 0) {//添加
                            itemView.image.setImageURLRound(R.drawable.default_add_img_photo, radius)
                            itemView.name_tip_text.visibility = View.INVISIBLE
                            itemView.img_delete.visibility = View.INVISIBLE
                        } else {
                            itemView.image.setImageURLRound(bean.headIcon, radius)
                            itemView.name_tip_text.visibility = View.VISIBLE
                            // Only the owner sees delete icons, and never on their own cell. For
                            // example, if the current user is "12" and ownerId is "12", every
                            // member cell except user 12 shows the icon.
                            if (getUserId(getMContext()).toString() == ownerId) {
                                itemView.img_delete.visibility = if (bean.userId.toString() != ownerId) {
                                    View.VISIBLE
                                } else {
                                    View.INVISIBLE
                                }
                            } else {
                                itemView.img_delete.visibility = View.INVISIBLE
                            }
                            itemView.name_tip_text.text = bean.nickname
                        }
                        // The listener is set again on every bind and captures this bind's bean
                        // and position, which the removal below relies on.
                        itemView.img_delete.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                val dialog =
                                    AppTipDialogFragment.newInstance("确定把 ${bean.nickname} 移出群聊吗？")
                                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        getMContext().showDialogLoading(true)
                                        ExecutorObj.newExecutorService().execute(object : Runnable {
                                            override fun run() {
                                                try {
                                                    EMClient.getInstance()
                                                        .groupManager()
                                                        .removeUserFromGroup(
                                                            conversationId,
                                                            bean.userId.toString()
                                                        )
                                                } catch (e: Exception) {
                                                    // If removal fails, only the loading dialog is
                                                    // closed; the member stays in the list.
                                                    getMContext().runOnUiThread {
                                                        getMContext().showDialogLoading(false)
                                                    }
                                                    return
                                                }
                                                getMContext().runOnUiThread {
                                                    getMContext().showDialogLoading(false)
                                                    // The position captured at bind time is used here.
                                                    // After notifyItemRemoved, the delayed full refresh
                                                    // 500 ms later rebinds the remaining cells so their
                                                    // listeners capture current positions.
                                                    list.removeAt(position)
                                                    mAdapter.notifyItemRemoved(position)
                                                    ExecutorObj.delayInvoke(getMContext(), 500, object : ExecutorObj.DelayCallBack {
                                                        override fun callBack() {
                                                            mAdapter.notifyDataSetChanged()
                                                        }
                                                    })
                                                }
                                            }
                                        })
                                    }
                                })
                                dialog.show(
                                    supportFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                            }
                        })
                    }
                }

                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

            }
        // Only real members (isAdd == 0) open a profile; taps on placeholders are ignored.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                if (bean.isAdd == 0) {
                    UserInfoActivity.newInstance(getMContext(), bean.userId)
                }
            }
        })
        val gridLayoutManager = GridLayoutManager(getMContext(), 5)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val defaultItemAnimator = recyclerView.itemAnimator
        // With the change duration at zero, cells rebound as changed do not cross-fade.
        defaultItemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * 数据获取
     */
    fun initRequestData(info: List<String>, isFirst: Boolean) {
        // The no-data view appears only when this round returned no IDs and nothing is shown yet.
        // If IDs are empty but mList has entries, the request still goes out with an empty JSON
        // array.
        if (info.isEmpty() && mList.isEmpty()) {
            showEmptyNoDataView()
            return
        }
        // IDs go to the API as one JSON array string, e.g. ["12","34"].
        val userIds = Gson().toJson(info)
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi()
                .getMessageUserInfo(userIds), getMContext(), this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(getMContext()) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ChatGroupPersonListActivity, srl)
                    t.data?.let {
                        // A refresh replaces the list, while a load-more appends the new profiles
                        // after the existing ones.
                        if (isFirst) {
                            mList.clear()
                        }
                        mList.addAll(it)
                        mAdapter?.notifyDataSetChanged()
                        // Profiles are cached off the UI thread. saveOrUpdate matches on userId,
                        // so a user already stored gets its row updated instead of duplicated.
                        ExecutorObj.newExecutorService().execute(object : Runnable {
                            override fun run() {

                                for (i in it) {
                                    val litePal = PersonInfoLitePal()
                                    litePal.userId = i.userId.toString()
                                    litePal.headIcon = i.headIcon
                                    litePal.nickname = i.nickname
                                    litePal.vipStatus = i.vipStatus
                                    litePal.saveOrUpdate("userId = ?", litePal.userId)
                                }
                            }

                        })

                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ChatGroupPersonListActivity, errorInfo, srl)
                }
            })
    }


    companion object {
        /**
         * Opens this screen for a group. conversationId must be the group ID used by the group
         * manager calls, and title becomes the header text.
         */
        fun newInstance(mContext: Context, conversationId: String, title: String) {
            mContext.startActivity(
                Intent(mContext, ChatGroupPersonListActivity::class.java)
                    .putExtra("conversationId", conversationId)
                    .putExtra("title", title)
            )
        }
    }

}
