/*
 * Runs the settings screen for one group chat, whose id arrives as the "conversationId" intent
 * extra and serves as the key for every server call, conversation lookup and stored preference
 * here. initView wires the remark and group-name edit dialogs, a do-not-disturb toggle kept as a
 * comma-separated id string in app storage, and a pin toggle kept as JSON in the Hyphenate
 * conversation's ext field, and each of these toggles posts a MessageEvent on EventBus. Member
 * loading runs a group-info request and a background runnable together; initRequestData then fills
 * mList, which the five-column grid adapter reads directly. The contact picker opened from the
 * grid replies through an EventBus SelectListEvent that eventInfo accepts only when it carries
 * this screen's context hash code.
 */
package tortatec.hzy.app.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import hzy.app.chatlibrary.chat.ConversationExtBean
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setGroupIdMiandarao
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.common.InputContentDialogFragment
import tortatec.hzy.app.mine.UserInfoActivity
import tortatec.hzy.app.sort.ContactListFragment
import tortatec.hzy.app.sort.SelectPersonListActivity

/**
群聊设置
 */
class ChatGroupSettingActivity : AppBaseActivity() {
    /**
     * Looked up once in initView and may stay null when the SDK has no conversation for the id;
     * every ext-field write goes through a safe call, so a null conversation only skips the write.
     */
    private var conversation: EMConversation? = null

    /**
     * When true, initRequestData appends one placeholder item with isAdd = 1 after the members,
     * and a click on that item opens the contact picker instead of a profile.
     */
    internal var isNeedAdd: Boolean = false//是否需要添加加号

    /**
     * Kept as a field so the network callback in initRequestData can refresh the grid after it
     * replaces mList.
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat_group_setting;
    }

    /**
     * Root view returned to the base activity for its empty-layout handling, which
     * showEmptyLoading, showEmptyNoDataView and retry rely on.
     */
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Used both as the server group id and as the entry written into the do-not-disturb id list.
     */
    var conversationId: String = "";
    /**
     * Compared with getUserId in eventInfo; the default "0" yields false unless that user id is
     * also 0.
     */
    var ownerId: String = "0";
    /**
     * Holds the name shown before the latest group-name edit, so a failed server update can put it
     * back.
     */
    private var groupNameBeforeEdit: String = ""
    /**
     * Backing list for the grid, handed to MainPhotoAdapter by reference, so changes become
     * visible after notifyDataSetChanged.
     */
    private val mList = ArrayList<PersonInfoBean>();
    /**
     * Passed to the contact picker in the grid click handler.
     */
    val mListMember = ArrayList<String>();
    val mListMemberTemp = ArrayList<String>();

    companion object {
        /**
         * Starts the screen with the id under the "conversationId" key, which is the key onCreate
         * reads.
         */
        fun newInstance(
            mContext: Context,
            conversationId: String
        ) {
            mContext.startActivity(
                Intent(
                    mContext,
                    ChatGroupSettingActivity::class.java
                ).putExtra("conversationId", conversationId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the id is already set when base-class setup runs; the
        // extra must be present because the property cannot hold null.
        conversationId = intent.getStringExtra("conversationId")
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * 打开输入弹窗
     * @param textView 显示文字的控件
     * @param maxLength 最长允许输入多少文字
     */
    private fun openInputContentDialog(
        textView: TextView, maxLength: Int = 60, hint: String = "输入备注",isInputNumber:Boolean=false,isInputFloat:Boolean=false
    ) {
        // Repeated taps inside the fast-click window open no second dialog.
        if (AppUtil.isFastClick()) {
            return;
        }
        // The dialog starts with the text view's current text and uses the context hash code as
        // its tag; maxLength caps the input, 60 by default.
        val fragment = InputContentDialogFragment.newInstance(
            mContext.hashCode().toString(), hint, textView.text.toString(), maxLength,isInputNumber,isInputFloat
        )
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                // The mode is chosen by the hint text: the group-name row passes "输入群聊名称", which
                // contains "群聊", while the remark row keeps the default "输入备注" and takes the else
                // branch.
                if (hint.contains("群聊")) {
                    //修改群聊名称
                    if (content.isEmpty()) {
                        mContext.showToast("群聊名称不能为空");
                        return
                    } else {
                        // Writes a fresh ConversationExtBean whose only carried-over value is the
                        // pin state read from the pin image, then broadcasts the new name as
                        // nameAlias.
                        conversation?.let { it ->
                            var conversationExtBean = ConversationExtBean();
                            conversationExtBean.top =
                                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected
                            it.setExtField(
                                Gson().toJson(
                                    conversationExtBean
                                )
                            );
                            var eventBus = MessageEvent()
                            eventBus.nameAlias = content;
                            EventBus.getDefault().post(eventBus)
                        }
                        // The old name is captured before the text changes, because
                        // requestUpdateGroupNameIcon's error path restores it.
                        groupNameBeforeEdit = textView.text.toString()
                        textView.text = content
                        // The name is sent with a null icon; the screen already shows the new name
                        // before the server answers.
                        requestUpdateGroupNameIcon(content, null)
                    }
                } else {
                    // The remark path updates the ext field, the event and the text locally only
                    // and makes no server call; an empty entry leaves the old text in place and
                    // shows a toast.
                    if (content.isNotEmpty()) {
                        conversation?.let { it ->
                            var conversationExtBean = ConversationExtBean();
                            conversationExtBean.top =
                                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected
                            it.setExtField(
                                Gson().toJson(
                                    conversationExtBean
                                )
                            );
                            var eventBus = MessageEvent()
                            eventBus.nameAlias = content;
                            EventBus.getDefault().post(eventBus)
                        }
                        textView.text = content
                    } else {
                        mContext.showToast("备注不能为空");
                    }
                }
            }
        })
        // Shown under the dialog class name as the fragment tag.
        fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name);

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("聊天信息");
        var recyclerView = findViewById<RecyclerView>(R.id.recycler_view);
        mAdapter = initMainPhotoRecyclerAdapter(recyclerView, mList);
        findViewById<LayoutTextWithContent>(R.id.beizhu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the remark dialog with the default hint, so the remark branch of the
                // confirm handler runs.
                openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.beizhu).contentText,60)
            }
        });
        findViewById<LayoutTextWithContent>(R.id.qunliaomincheng).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The "输入群聊名称" hint routes the confirm handler into the group-name branch.
                openInputContentDialog(findViewById<LayoutTextWithContent>(R.id.qunliaomincheng).contentText,60,"输入群聊名称")
            }
        });
        findViewById<TextViewApp>(R.id.all_person_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                } else {
                    // Opens the full member list, passing the header's current title text.
                    ChatGroupPersonListActivity.newInstance(
                        mContext, conversationId, findViewById<LayoutHeader>(R.id.layout_header).title.text.toString()
                    );
                }
            }
        });

        // The stored value is split on commas and each part is compared exactly, so with "12,345"
        // a group id "34" is not matched even though it occurs as a substring.
        var conversationIdBlock = getGroupMiandarao(mContext);
        LogUtil.show("==conversationIdBlock:" + conversationIdBlock, "message");
        if (conversationIdBlock.length > 0) {
            findViewById<ImageView>(R.id.miandarao_tip_img).isSelected =
                conversationIdBlock.split(",").contains(conversationId);
        } else {
            findViewById<ImageView>(R.id.miandarao_tip_img).isSelected = false;
        }

        //开启关闭群打扰
        findViewById<LinearLayout>(R.id.miandarao_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            } else {
                // The image's selected state is flipped first, so each branch below handles the
                // new state.
                findViewById<ImageView>(R.id.miandarao_tip_img).isSelected =
                    !findViewById<ImageView>(R.id.miandarao_tip_img).isSelected;
                if (findViewById<ImageView>(R.id.miandarao_tip_img).isSelected) {
                    var groupIds = getGroupMiandarao(this);
                    LogUtil.show("==开启免打扰=====groupIdBlock:" + groupIds, "message");
                    // Appends to the list, e.g. "a" becomes "a,b" when enabling group "b".
                    if (groupIds.isEmpty()) {
                        groupIds = conversationId;
                    } else {
                        groupIds += ",$conversationId";
                    }
                    LogUtil.show("==开启免打扰====groupIdBlock:" + groupIds, "message");
                    setGroupIdMiandarao(this, groupIds);
                } else {
                    var groupIds = getGroupMiandarao(this);
                    LogUtil.show("=关闭免打扰之前====groupIdBlock:" + groupIds, "message");
                    if (groupIds.isNotEmpty()) {
                        // Removes only the first matching entry and joins the rest again, e.g.
                        // "a,b,c" without "b" becomes "a,c"; when the stored string is empty
                        // nothing is written.
                        var list = ArrayList<String>();
                        list.addAll(groupIds.split(","))
                        list.remove(conversationId.toString())
                        groupIds = "";
                        for (y in list.indices) {
                            if (groupIds.isEmpty()) {
                                groupIds += list[y]
                            } else {
                                groupIds += ",${list[y]}"
                            }
                        }
                        LogUtil.show(
                            "==关闭免打扰之后===" + Thread.currentThread()
                                .getName()+"===groupIds:"+groupIds, "message"
                        );
                        setGroupIdMiandarao(this, groupIds);
                    }
                }
                // Posted for both on and off so that subscribers can re-read the stored list.
                EventBus.getDefault().post(MessageEvent())
            }
        }

        //增加会话置顶
        val emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        conversation = emConversation;
        emConversation?.let {
            // An empty ext field counts as unpinned; otherwise its JSON is parsed and only top is
            // used.
            if (TextUtils.isEmpty(it.extField)) {
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false;
            } else {
                var conversationExtBean = Gson().fromJson<ConversationExtBean>(
                    it.extField, object : TypeToken<ConversationExtBean>() {}.type
                )
                findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = conversationExtBean.top;
            }
        };
        findViewById<LinearLayout>(R.id.zhiding_tip_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            } else {
                // Each toggle writes a new bean holding only top, replacing whatever the ext field
                // held before, and posts a MessageEvent.
                if (findViewById<ImageView>(R.id.zhiding_tip_img).isSelected) {
                    findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = false;
                    var conversationExtBean = ConversationExtBean();
                    conversationExtBean.top = false
                    var extField = Gson().toJson(conversationExtBean)
                    emConversation?.let { it.setExtField(extField) };
                    EventBus.getDefault().post(MessageEvent())
                } else {
                    findViewById<ImageView>(R.id.zhiding_tip_img).isSelected = true;
                    var conversationExtBean = ConversationExtBean();
                    conversationExtBean.top = true
                    var extField = Gson().toJson(conversationExtBean)
                    emConversation?.let { it.setExtField(extField) };
                    EventBus.getDefault().post(MessageEvent())
                }
            }
        }
        //举报
        findViewById<LayoutTextWithContent>(R.id.jubao).setOnClickListener(FastClickListener6);
        //详细资料
        findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener(FastClickListener7);
        //查看资料
        findViewById<LayoutTextWithContent>(R.id.chakanziliao).setOnClickListener(FastClickListener8)
        //删除聊天
        findViewById<TextViewApp>(R.id.delete_conversation).setOnClickListener(LeaveGroupClickListener(this));
        // Loading starts only after every listener is attached.
        initData()
    }

    private fun initData() {
        // Shows the loading state before the requests are sent; retry repeats the same two steps.
        showEmptyLoading();
        requestData();
    }

    override fun onResume() {
        super.onResume()

    }

    override fun retry() {
        showEmptyLoading();
        requestData();
    }

    internal fun requestData() {
        // The group-info request and the background runnable start together, and neither waits for
        // the other.
        requestGroupInfo();
        ExecutorObj.newExecutorService().execute(RequestDataRunnable(this))
    }

    /**
     * Ref.ObjectRef lets MainPhotoAdapter receive a reference to itself at construction, before
     * the adapter object exists; the element is filled in by the assignment below.
     */
    @SuppressLint("WrongConstant")
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView, mList: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        //适配器引用交给列表项使用，创建后再赋值
        val adapterRef = Ref.ObjectRef<BaseRecyclerAdapter<PersonInfoBean>>()
        // Nested scrolling is turned off and 6dp of top and bottom padding is added with
        // clipToPadding off, so items scroll through the padding.
        recyclerView.isNestedScrollingEnabled = false;
        recyclerView.clipToPadding = false;
        val padding = StringUtil.dp2px(6f);
        recyclerView.setPadding(0, padding, 0, padding);
        val divider = StringUtil.dp2px(6f);
        adapterRef.element = MainPhotoAdapter(
            this, mList, divider, adapterRef, R.layout.chat_item_group_user_list, mList
        );
        val mAdapter = adapterRef.element
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                } else {
                    // The position indexes mList directly, so the placeholder added when isNeedAdd
                    // is true is the item with isAdd != 0 and opens the picker tagged with this
                    // context's hash code.
                    var item = mList[position]
                    if (item.isAdd != 0) {
                        SelectPersonListActivity.newInstance(
                            mContext,
                            mContext.hashCode().toString(),
                            "选择联系人",
                            2,
                            mListMember,
                            1
                        )
                    } else {
                        UserInfoActivity.newInstance(mContext, item.userId);
                    }

                }
            }

        });
        // Five cells per row, so e.g. 7 members plus the add placeholder fill two rows of 5 and 3.
        val gridLayoutManager = GridLayoutManager(mContext, 5);
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        // Change animations take zero time, so a notifyDataSetChanged redraws cells at once.
        recyclerView.itemAnimator.changeDuration = 0;
        recyclerView.layoutManager = gridLayoutManager;
        recyclerView.adapter = mAdapter;
        return mAdapter;
    }


    override fun onDestroy() {
        super.onDestroy()
        // Tears down the executor that requestData, eventInfo and initRequestData post their
        // runnables to.
        ExecutorObj.destroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        // Accepts only picker results tagged with this context's hash code and carrying selectType
        // 1; null or empty selections are ignored.
        if (event.eventType == mContext.hashCode().toString() && event.selectType == 1) {
            var list = event.list;
            if (!list.isNullOrEmpty()) {
                mContext.showDialogLoading(true)
                // True when the signed-in user's id string equals ownerId, e.g. both "25"; the
                // flag is handed to EventInfoRunnable with the selection.
                var isNewAndOld = ownerId == getUserId(mContext).toString()
                ExecutorObj.newExecutorService()
                    .execute(EventInfoRunnable(this, list, isNewAndOld))
            }
        }
    }


    /**
     * An empty id list shows the no-data view and sends no request.
     */
    internal fun initRequestData(listIds: List<String>) {
        if (listIds.isEmpty()) {
            showEmptyNoDataView();
        } else {
            // The ids are sent as one JSON array string, e.g. ["3","8"].
            var json: String = Gson().toJson(listIds)
            BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getMessageUserInfo(json),
                mContext,
                this,
                object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                        // Shared success handling runs first; a null data field then leaves mList
                        // and the grid as they were.
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatGroupSettingActivity, null)
                        var listInfo = t.data;
                        listInfo?.let {
                            // The list is cleared and refilled, not merged, so removed members
                            // disappear on the next load.
                            mList.clear();
                            mList.addAll(it);
                            if (isNeedAdd) {
                                var item = PersonInfoBean();
                                item.isAdd = 1;
                                mList.add(item);
                            }
                            mAdapter?.notifyDataSetChanged()
                            // The fetched members are handed to SavePersonInfoRunnable on the
                            // background executor after the grid is refreshed.
                            ExecutorObj.newExecutorService()
                                .execute(SavePersonInfoRunnable(listInfo));
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext, this@ChatGroupSettingActivity, errorInfo, null
                        );

                    }
                });
        }
    }

    private fun initViewData(info: PersonInfoBean) {

    }

    private fun requestGroupInfo() {
        // The response is handled by GroupInfoObserver, which receives this activity.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().groupInfo(conversationId),
            mContext,
            this,
            GroupInfoObserver(this, mContext)
        );
    }

    private fun requestUpdateGroupNameIcon(name: String, icon: String?) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateGroup(conversationId, name, icon),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                // Success needs no work here, because the dialog handler already shows the new
                // name.
                override fun next(t: BaseResponse<String>) {

                }

                override fun error(errorInfo: String) {
                    // On failure the error is shown and the name row goes back to the value saved
                    // in groupNameBeforeEdit.
                    mContext.showToast(errorInfo)
                    findViewById<LayoutTextWithContent>(R.id.qunliaomincheng).contentText.text = groupNameBeforeEdit
                }
            });
    }

}
