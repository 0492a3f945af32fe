/*
 * Shows a small popup of actions for one chat message, such as copy, save and delete, and reports
 * which one the user picks. newInstance posts the message as a sticky event and puts the popup
 * position and flags into the fragment arguments. onCreate reads the arguments back, eventInfo
 * receives the message, and initView picks the buttons to show from the kind of message. onStart
 * clears the sticky events, measures the layout and places the dialog at x and y. Any tap on a
 * button, or the fragment pausing, closes the dialog.
 */
package hzy.app.chatlibrary.chat

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageMoreDialogFragment : BaseDialogFragment() {

    /**
     * 复制
     */
    private var isOnlyCopy = false

    /**
     * Position offsets for the dialog. They are passed to setDialogHeight in onStart and filled
     * from the arguments in onCreate; if no arguments are set they stay 0.
     */
    private var x = 0
    private var y = 0

    /**
     * Carries the message to the fragment through the event bus, so the message is not put into
     * the arguments Bundle.
     */
    class MessageBeanEvent {
        var info: MessageBean? = null
    }

    private var info: MessageBean? = null

    /**
     * Handles the sticky event that newInstance posts, on the main thread. Because it is sticky,
     * the latest event is delivered even though it was posted before this fragment existed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageBeanEvent) {
        info = event.info
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_dialog_more_message
    }

    /**
     * 延迟加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until the view exists, and builds the root layout only once when the page
        // first becomes visible.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            //获取数据
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The root layout is built here once, so the later visibility callback skips it because
        // isInitRoot is then true.
        super.onCreateView(inflater, container, savedInstanceState)
        //只需要在这里初始化一次即可
        initRootLayout()
        initData()
        return mView!!
    }

    override fun initView(mView: View) {
        // With isCancel false, touching outside does not close the dialog, and the key listener
        // consumes the back key. Returning true stops the back press, and returning false lets it
        // go on.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener { dialogInterface, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // Every button starts hidden, and the checks below make only the ones that fit this
        // message visible again.
        mView.findViewById<TextViewApp>(R.id.shoucang).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.copy).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.baocun).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.delete).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.recall).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhuanfa).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.zhuanfa_wx).visibility = View.GONE

        // The checks run in order: voice, then video, then image, then location or card-type
        // content, and then plain text. The first match decides. A message with voiceSeconds 3 and
        // no voicePath still counts as voice, because the first check needs both the path to be
        // empty and the seconds to be 0 or less. Voice messages show only delete.
        info?.let {
            if (it.voicePath.isNullOrEmpty() && it.voiceSeconds <= 0) {
                if (it.vodPath.isNullOrEmpty() && it.vodSeconds <= 0) {
                    if (it.imagePath.isNullOrEmpty()) {

                        // A location needs both coordinates to be non-zero and an address. A
                        // latitude of exactly 0.0 fails this check, so the message falls through
                        // to the id checks below.
                        if (it.latitude != 0.0 && it.longitude != 0.0 && !it.address.isNullOrEmpty()) {

                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.personInfoBean.userId != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.dataInfoBean.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.xuqiuInfo.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.rencaiInfo.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.jianliInfo.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.weixinInfo.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.dianhuaInfo.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.zhiweiInfo.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else if (it.giftInfoBean.id != 0) {
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                        } else {
                            // Only plain text, where none of the media, location or id fields are
                            // set, gets the copy button.
                            mView.findViewById<TextViewApp>(R.id.copy).visibility = View.VISIBLE
                            mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                            mView.findViewById<TextViewApp>(R.id.shoucang).visibility = View.GONE
                        }
                    } else {
                        if (it.imagePath.startsWith("http", true)) {
                            mView.findViewById<TextViewApp>(R.id.baocun).visibility = View.VISIBLE
                            mView.findViewById<TextViewApp>(R.id.shoucang).visibility = View.GONE
                        }
                        mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE

                    }
                } else {
                    // Save is offered only when the video path is a remote http(s) address.
                    if (it.vodPath.startsWith("http", true)) {
                        mView.findViewById<TextViewApp>(R.id.baocun).visibility = View.VISIBLE
                    }
                    if (!it.remoteVodPath.isNullOrEmpty() && it.remoteVodPath.startsWith("http", true)) {
                        mView.findViewById<TextViewApp>(R.id.shoucang).visibility = View.GONE
                    }
                    mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                }
            } else {
                mView.findViewById<TextViewApp>(R.id.delete).visibility = View.VISIBLE
                if (!it.remoteVoicePath.isNullOrEmpty() && it.remoteVoicePath.startsWith("http", true)) {
                    mView.findViewById<TextViewApp>(R.id.shoucang).visibility = View.GONE
                }
            }

        } ?: apply {
            // With no message at all, the popup shows copy only when the caller asked for it, and
            // otherwise shows no buttons.
            if (isOnlyCopy) {
                mView.findViewById<TextViewApp>(R.id.copy).visibility = View.VISIBLE
            }
        }

        mView.findViewById<TextViewApp>(R.id.shoucang).setOnClickListener {
            // Each button first skips a repeated tap, then passes its TYPE constant to the
            // listener, and then closes the dialog.
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.let { it1 -> it1.onConfirmClick(TYPE_SHOUCANG) }
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.copy).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.let { it1 -> it1.onConfirmClick(TYPE_COPY) }
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.delete).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.let { it1 -> it1.onConfirmClick(TYPE_DELETE) }
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.recall).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.let { it1 -> it1.onConfirmClick(TYPE_RECALL) }
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.baocun).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.let { it1 -> it1.onConfirmClick(TYPE_SAVE) }
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.zhuanfa).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.let { it1 -> it1.onConfirmClick(TYPE_ZHUANFA) }
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.zhuanfa_wx).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.let { it1 -> it1.onConfirmClick(TYPE_ZHUANFA_WX) }
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event once the dialog is starting, so the message posted by
        // newInstance is not delivered again to a later popup.
        EventBusUtil.removeAllSticky()
        // Measuring with UNSPECIFIED gives the content's natural height, which is used as the
        // dialog height. The dialog is placed from the top-start corner, shifted by x and y.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
        )
        setDialogHeight(
                mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight,
                Gravity.TOP or Gravity.START,
                StringUtil.dp2px(100f),
                android.R.style.Animation_Dialog,
                x,
                y
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }

    /**
     * Whether the dialog can be closed by the back key or by touching outside. It is set from the
     * arguments in onCreate and read in initView.
     */
    private var isCancel = true
    /**
     * The click result codes sent to onConfirmClick, one for each button.
     */
    companion object {
        //复制
        public const val TYPE_COPY = 1

        //撤回
        public const val TYPE_RECALL = 2

        //删除
        public const val TYPE_DELETE = 3

        //保存
        public const val TYPE_SAVE = 4

        //转发
        public const val TYPE_ZHUANFA = 5
        //转发到微信
        public const val TYPE_ZHUANFA_WX = 6

        //收藏
        public const val TYPE_SHOUCANG = 7

        /**
         * Must be used to create the popup, because it posts the message before the fragment
         * exists. The message does not go into the returned fragment itself, so it travels only
         * through the sticky event.
         */
        fun newInstance(
                x: Int,
                y: Int,
                info: MessageBean?,
                isOnlyCopy: Boolean = false,
                isCancel: Boolean = true
        ): MessageMoreDialogFragment {
            val eventBean = MessageBeanEvent()
            eventBean.info = info

            EventBusUtil.postSticky(eventBean)

            val fragment = MessageMoreDialogFragment()
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isOnlyCopy", isOnlyCopy)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragment onCreate runs before the view is created, so these flags and offsets are set
        // before initView and onStart read them.
        arguments?.apply {

            this@MessageMoreDialogFragment.isCancel = this.getBoolean("isCancel")
            this@MessageMoreDialogFragment.isOnlyCopy = this.getBoolean("isOnlyCopy")
            this@MessageMoreDialogFragment.x = this.getInt("x")
            this@MessageMoreDialogFragment.y = this.getInt("y")
        }
    }

    override fun onPause() {
        super.onPause()
        // Closes the popup whenever the fragment pauses, so it never comes back after the user
        // leaves the screen.
        dismiss()
    }
}
