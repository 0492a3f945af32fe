/*
 * Shows a comment input dialog where the user types text, inserts emoji from an embedded
 * EmojiFragment and tags people with @, then hands the result to mOnDismissListener. The window
 * never resizes for the soft keyboard; instead the emoji panel flAction is sized to the last
 * measured keyboard height, so switching between keyboard and panel keeps the input bar in place.
 * Keyboard callbacks, the emoji button and onResume coordinate through isShowEmoji and the
 * one-shot isPause flag, and the dialog dismisses itself once both keyboard and panel are hidden.
 * People are picked in SelectPersonListActivity and come back as EventBus events tagged with this
 * instance's hashCode string, which are re-posted as PublishEvent type 6 to insert the @ spans.
 */
package tortatec.hzy.app.video.comment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.chatlibrary.emoji.EmojiIconInfo
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.sort.ContactListFragment
import tortatec.hzy.app.sort.SelectPersonListActivity
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * Receives keyboard show and hide callbacks from its own KeyboardHeightProvider, which is started
 * in initView and closed in onDestroy.
 */
class PinglunDialogFragment : BaseDialogFragment(), KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Target identifiers read from the arguments and passed back unchanged to the listener when
     * the comment is sent.
     */
    private var objectId: Int = 0
    private var objectType: Int = 0
    private var replyId: Int = 0

    /**
     * True when the @ button opened the person picker, so the first picked name gets its own '@';
     * typing '@' leaves it false because that character is already in the text.
     */
    var isAteClick = false

    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * One-shot flag: while set, the next keyboard callback is ignored and the flag is cleared, so
     * a keyboard change around a pause or a re-shown keyboard does not dismiss the dialog.
     */
    var isPause = false
    /**
     * True while the emoji panel is meant to stay open; it stops a keyboard-hide callback from
     * dismissing the dialog.
     */
    var isShowEmoji = false
    private var isShowKeyBoard = false

    /**
     * Governs cancel-on-outside-touch, the back key and the top touch area together.
     */
    private var isCancel:Boolean = true
    private var needAte = false
    private var contentHint = ""
    /**
     * Initial text for the input; refreshed from the field in onDestroy and handed back to the
     * listener.
     */
    private var contentComment = ""

    internal lateinit var mFragment: EmojiFragment
    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    companion object {

        // Keys written here must match those read in onCreate; isClearAlpha is not kept in a field
        // but applied through setClearAlpha there.
        fun newInstance(
            objectType: Int, objectId: Int, replyId: Int, content: String, contentHint: String,
            isClearAlpha: Boolean = false,
            needAte: Boolean = false,
            isCancel: Boolean = true
        ): PinglunDialogFragment {
            val fragment = PinglunDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("replyId", replyId)

            bundle.putString("contentHint", contentHint)
            bundle.putString("content", content)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            bundle.putBoolean("needAte", needAte)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default, for example isCancel true and needAte
        // false.
        arguments?.let {

            isCancel = it.getBoolean("isCancel")
            setClearAlpha(it.getBoolean("isClearAlpha"))

            contentComment = it.getString("content")
            contentHint = it.getString("contentHint")
            objectType = it.getInt("objectType")
            objectId = it.getInt("objectId")

            replyId = it.getInt("replyId")
            needAte = it.getBoolean("needAte")

        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root is built here only once the view exists, the page is visible and the root has
        // not been built yet.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("onKeyboardHeightChanged===isShow:${isShow}===height:$height", "软键盘")
        // A skipped callback neither updates isShowKeyBoard nor runs the dismiss check below.
        if (isPause) {
            isPause = false
            return
        }

        isShowKeyBoard = isShow
        if (isShow) {
            // The stored height later sizes flAction in setHeightEmoji, so the emoji panel takes
            // the keyboard's place.
            StringUtil.setKeyboardHeight(height)
            // 出现软键盘
            setHeightEmoji()
            mView.findViewById<ImageButton>(R.id.emoji_img).isSelected = false
        } else {
            // 不在显示中就设置为隐藏
            if (mView.findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                mView.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
                mView.findViewById<ImageButton>(R.id.emoji_img).isSelected = false
                isShowEmoji = false
            }
        }
        // Example: the user closes the keyboard while the panel is hidden, so isShowEmoji and
        // isShow are both false and the dialog closes; when the emoji button hid the keyboard,
        // isShowEmoji is true and the dialog stays.
        if (!isShowEmoji && !isShow) {
            // 都隐藏的情况下，才可以dismiss dialog
            dismiss()
        }
    }

    override fun onDestroy() {
        // 保存值
        contentComment = mView.findViewById<MsgEditText>(R.id.comment_edit).text.toString()
        mOnDismissListener?.onConfirmClick(contentComment)

        // Closing the provider stops keyboard callbacks from reaching a destroyed dialog.
        keyboardHeightProvider?.close()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
        // ADJUST_NOTHING keeps the window from resizing when the keyboard opens; the layout
        // reserves that space through flAction instead.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initRootLayout()
        initData()
        return mView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        if (!isInitRoot()) return
        // Only events tagged with this instance's hashCode string are handled, so other open
        // dialogs ignore them.
        if (event.eventType == hashCode().toString()) {
            when (event.type) {
                6 -> {
                    // @好友
                    mView.findViewById<MsgEditText>(R.id.comment_edit)
                        .addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                    // Waits for the next layout pass after the span is added, and removes itself
                    // so it runs once.
                    mView.findViewById<MsgEditText>(R.id.comment_edit).viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                mView.findViewById<MsgEditText>(R.id.comment_edit).viewTreeObserver.removeOnGlobalLayoutListener(
                                    this
                                )
                                // When the emoji panel is not showing, the keyboard is reopened
                                // after 100 ms; isPause is set first so the keyboard callback this
                                // causes is skipped.
                                if (mView.findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                                    isPause = true
                                    mView.findViewById<MsgEditText>(R.id.comment_edit)
                                        .postDelayed({
                                            EditTextUtil.showSoft(
                                                mContext,
                                                mView.findViewById<MsgEditText>(R.id.comment_edit)
                                            )
                                            mView.findViewById<ImageButton>(R.id.emoji_img).isSelected =
                                                false
                                        }, 100)

                                }
                            }
                        })


                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ContactListFragment.SelectListEvent) {
        if (!isInitRoot()) return
        if (event.eventType == hashCode().toString()) {
            when (event.selectType) {
                2 -> {
                    // @好友
                    if (!event.list.isNullOrEmpty()) {
                        // Example: after typing '@' and picking A and B, A gets the prefix ""
                        // because the typed '@' is reused, and B gets "@"; from the @ button both
                        // get "@".
                        event.list?.forEachIndexed { index, personInfoBean ->
                            if (index == 0) {
                                // 当前点击的@ 不需要两个@
                                ateData(personInfoBean, if (isAteClick) "@" else "")
                            } else {
                                ateData(personInfoBean, "@")
                            }

                        }
                    }
                    // Reset after every result, including an empty list, so the next pick starts
                    // from the typed-'@' case.
                    isAteClick = false
                }

            }
        }
    }


    /**
     * Posts instead of inserting directly, so the insertion runs through eventInfo(PublishEvent)
     * on the main thread with the same hashCode tag.
     */
    private fun ateData(personInfoBean: PersonInfoBean, ateValue: String) {
        PublishEvent().apply {
            eventType = this@PinglunDialogFragment.hashCode().toString()
            type = 6
            ateName = personInfoBean.nickname
            ateId = personInfoBean.userId
            this.ateValue = ateValue
        }.also {
            EventBus.getDefault().post(it)
        }
    }

    override fun initView(view: View) {
        // The cast requires the hosting context to be an Activity.
        keyboardHeightProvider = KeyboardHeightProvider(mContext as Activity, this);
        keyboardHeightProvider?.start()
        // Pre-sizes the emoji panel if a keyboard height was stored earlier.
        setHeightEmojiInit()
        dialog!!.setCanceledOnTouchOutside(isCancel)

        // Consumes the back key only when the dialog is not cancelable; returning false leaves
        // normal back handling in place.
        dialog!!.setOnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@setOnKeyListener true
            }else{
                return@setOnKeyListener false
            }
        }

        // Returning false lets the touch pass on, even when it dismisses the dialog.
        view.findViewById<View>(R.id.view_temp_comment).setOnTouchListener { v, event ->
            // 按下时关闭弹窗
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                if (isCancel) {
                    dismiss()
                }

            }
            false
        }
        // Restores the earlier draft and puts the cursor at its end.
        if (contentComment.isNotEmpty()) {
            view.findViewById<MsgEditText>(R.id.comment_edit).setText(contentComment)
            view.findViewById<MsgEditText>(R.id.comment_edit)
                .setSelection(contentComment.length)
        }
        view.findViewById<MsgEditText>(R.id.comment_edit).hint = contentHint
        view.findViewById<ImageButton>(R.id.ate_comment).visibility =
            if (needAte) View.VISIBLE else View.GONE
        view.findViewById<ImageButton>(R.id.ate_comment).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            isAteClick = true
            SelectPersonListActivity.newInstance(
                mContext,
                hashCode().toString(),
                "@好友",
                2,
                null,
                2
            )
        }

        // Toggles between keyboard and emoji panel; the button's selected state means the panel is
        // open.
        view.findViewById<ImageButton>(R.id.emoji_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (view.findViewById<ImageButton>(R.id.emoji_img).isSelected) {
                view.findViewById<ImageButton>(R.id.emoji_img).isSelected = false
                setHeightEmoji()
                isShowEmoji = false
                // The panel stays laid out for 300 ms while the keyboard opens, then becomes
                // INVISIBLE, which still keeps its height.
                view.findViewById<FrameLayout>(R.id.flAction)
                    .postDelayed(Runnable {
                        view.findViewById<FrameLayout>(R.id.flAction).visibility =
                            View.INVISIBLE
                    }, 300)

                EditTextUtil.showSoft(
                    mContext,
                    view.findViewById<MsgEditText>(R.id.comment_edit)
                )
            } else {
                view.findViewById<ImageButton>(R.id.emoji_img).isSelected = true
                // isShowEmoji is set before the keyboard is hidden, so the resulting hide callback
                // does not dismiss the dialog.
                isShowEmoji = true
                setHeightEmoji()
                // setHeightEmoji leaves the panel INVISIBLE, so VISIBLE has to be set after it.
                view.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                EditTextUtil.hideSoft(
                    mContext,
                    view.findViewById<MsgEditText>(R.id.comment_edit)
                )
                if (mFragment.shipinVisibility != View.GONE) {
                    mFragment.setShipinLayoutGone()
                }
            }
        }

        view.findViewById<TextViewApp>(R.id.send_comment).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // 回复评论
            val content =
                view.findViewById<MsgEditText>(R.id.comment_edit).text.toString()
            // Only an empty string is rejected; text made only of spaces is still sent.
            if (TextUtils.isEmpty(content)) {
                mContext.showToast("评论内容不能为空")
                return@setOnClickListener
            }

            requestSendCommentReply(content)
        }
        view.findViewById<MsgEditText>(R.id.comment_edit).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    // Only shows a toast at 500 or more characters; this watcher does not cut the
                    // text.
                    if (it.length >= 500) {
                        mContext.showToast("最多输入500字")
                    }
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                // 监听输入@
                when (p3) {
                    // p3 is the number of characters just inserted; when a single inserted
                    // character right before the cursor is '@', the picker opens.
                    1 -> {
                        if (p0[view.findViewById<MsgEditText>(R.id.comment_edit).selectionEnd - 1] == '@') {
                            isAteClick = false
                            SelectPersonListActivity.newInstance(
                                mContext,
                                this@PinglunDialogFragment.hashCode().toString(),
                                "@好友",
                                2,
                                null,
                                2
                            )
                        }
                    }
                }
            }
        })

        mFragment = EmojiFragment.newInstance(false)
        mFragment.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(str: String) {
                // string 表情
                mView.findViewById<MsgEditText>(R.id.comment_edit).editableText.insert(
                    mView.findViewById<MsgEditText>(R.id.comment_edit).selectionStart,
                    str
                )
                mView.findViewById<MsgEditText>(R.id.comment_edit).setSelection(
                    mView.findViewById<MsgEditText>(R.id.comment_edit).selectionStart
                )
            }

            override fun emojiClick(str: EmojiIconInfo) {
                // icon 表情
                val spanString = EmojiUtils.getSmiledText(mContext, str.getEmojiText())
                // Example: 498 characters plus a 3-character span gives 501, so the emoji is
                // refused and a toast is shown.
                if (mView.findViewById<MsgEditText>(R.id.comment_edit).text.length + spanString.length <= 500) {
                    mView.findViewById<MsgEditText>(R.id.comment_edit).editableText.insert(
                        mView.findViewById<MsgEditText>(R.id.comment_edit).selectionStart,
                        spanString
                    )
                    mView.findViewById<MsgEditText>(R.id.comment_edit).setSelection(
                        mView.findViewById<MsgEditText>(R.id.comment_edit).selectionStart
                    )
                } else {
                    mContext.showToast("最多输入500字")
                }
            }

            override fun emojiDelete() {
                // Feeds a synthetic delete key pair to the field so it removes text through its
                // own key handling.
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                mView.findViewById<MsgEditText>(R.id.comment_edit)
                    .onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp)
                mView.findViewById<MsgEditText>(R.id.comment_edit)
                    .onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown)
            }

            override fun clickItem(position: Int) {
            }
        })
        // commitNowAllowingStateLoss adds the panel synchronously, so mFragment is attached before
        // the emoji button uses it, and it does not throw if state was already saved.
        childFragmentManager
            .beginTransaction()
            .add(R.id.flAction, mFragment, EmojiFragment::class.java.name)
            .commitNowAllowingStateLoss()


    }


    override fun onStart() {
        super.onStart()
        // The dialog height is the display height minus the status bar.
        setDialogHeight(AppUtil.getDisplayH() - AppUtil.getStatusBarReal(mContext))
    }


    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        LogUtil.show("onPause====","location")
        // The next keyboard callback after a pause is skipped, so leaving the screen, for example
        // for the person picker, does not dismiss the dialog.
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        LogUtil.show("onResume====","location")
        mView.findViewById<MsgEditText>(R.id.comment_edit).isFocusable = true
        mView.findViewById<MsgEditText>(R.id.comment_edit).isFocusableInTouchMode = true
        mView.findViewById<MsgEditText>(R.id.comment_edit).requestFocus()
        // With the keyboard as the active input, it is reopened after 100 ms; with the emoji panel
        // open, the flag is cleared here instead of by a skipped callback.
        if (mView.findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
            mView.findViewById<LinearLayout>(R.id.comment_layout_real)
                .postDelayed({
                    EditTextUtil.showSoft(
                        mContext,
                        mView.findViewById<MsgEditText>(R.id.comment_edit)
                    )
                    mView.findViewById<ImageButton>(R.id.emoji_img).isSelected = false
                }, 100)

        }else{
            isPause = false
        }
    }

    override fun retry() {
        super.retry()

    }
    internal var ateId = ""
    internal fun requestSendCommentReply(content: String) {
        // Stops here when isNoLoginToLogin returns false, so nothing is sent or dismissed.
        if (!mContext.isNoLoginToLogin()) return
        ateId = mView.findViewById<MsgEditText>(R.id.comment_edit).getUserIdString()
        // A null or empty id string becomes "" before it is passed on.
        if (TextUtils.isEmpty(ateId)) {
            ateId = ""
            LogUtil.show("============没有ate")
        } else {
            LogUtil.show("============${ateId}")

        }
        // The listener receives the identifiers, the text and the @ ids, and then the dialog is
        // dismissed.
        mOnDismissListener?.onConfirmClick(objectId,replyId, content, ateId, objectType)

        dismiss()
    }

    internal fun setHeightEmoji() {
        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        // A height of 0 means none was stored yet, and the panel keeps its layout height.
        if (keyBoardHeight != 0) {
            mView.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val params = mView
                .findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = keyBoardHeight
            mView.findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }

    private fun setHeightEmojiInit() {
        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        if (keyBoardHeight != 0) {
            mView.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val params = mView
                .findViewById<FrameLayout>(R.id.flAction).layoutParams
            params.height = keyBoardHeight
            mView.findViewById<FrameLayout>(R.id.flAction).layoutParams = params
        }
    }
    private fun initData() {


    }

    override fun getLayoutId(): Int {
        // The layout has to contain the ids looked up in this class, such as comment_edit,
        // flAction, emoji_img and view_temp_comment.
        return R.layout.comment_item_comment_bot
    }

}
