/*
 * Builds a person header row that runs in one of two modes, chosen once at construction from two
 * XML boolean attributes: a compact comment header or a larger profile header. The constructor
 * reads the flags, inflates the row into this frame, sizes the avatar and badge, and sets which
 * child views start visible. setData later fills those same children from a DataInfoBean, using
 * the fixed flags to decide what to reveal. A promoted entry (non-zero popularizeId) takes its own
 * path: it shows the promotion's logo and name, and an avatar tap opens a web page instead of a
 * user profile.
 */
package tortatec.hzy.app.video.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.common.WebViewActivity
import tortatec.hzy.app.mine.UserInfoActivity

/**
 * Only the two-argument constructor exists, so the view works from XML and from code. From code,
 * attributeSet is null and both flags stay false.
 */
class LayoutPerson : FrameLayout {
    /**
     * Comment-mode flag, read from styleable index 0. It stays false when the attribute is absent.
     */
    private var isComment = false
    /**
     * Sign flag, read from styleable index 1. Only the profile mode reads it.
     */
    private var isShowSign = false
    /**
     * Holds the root that inflate returns. Because the layout is attached to this frame, that root
     * is this LayoutPerson, so every lookup searches the inflated children.
     */
    private lateinit var view: View

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        // The current field values are passed as defaults, so a missing attribute keeps false.
        // recycle releases the TypedArray, so it must come after both reads.
        mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutPerson).also { array ->
            isComment = array.getBoolean(0, isComment)
            isShowSign = array.getBoolean(1, isShowSign)
            array.recycle()
        }


        // Passing this as root attaches the inflated layout to this frame and returns the frame
        // itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.comment_item_person_top, this)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height following the
        // content. A parent that assigns its own params afterwards replaces these.
        view.layoutParams = ViewGroup.LayoutParams(-1, -2)
        // Comment mode uses a 38dp avatar and a 12dp badge and hides every optional detail,
        // leaving the avatar and the name.
        if (isComment) {
            view.apply {
                findViewById<FrameLayout>(R.id.header_icon_person_layout).viewSetLayoutParamsWh(
                    StringUtil.dp2px(38f),
                    StringUtil.dp2px(38f)
                )
                findViewById<ImageView>(R.id.vip_tip_person).viewSetLayoutParamsWh(
                    StringUtil.dp2px(12f),
                    StringUtil.dp2px(12f)
                )
                findViewById<TextViewApp>(R.id.sign_person).visibility = View.GONE
                findViewById<TextViewApp>(R.id.time_person).visibility = View.GONE
                findViewById<ImageView>(R.id.sex_person).visibility = View.GONE
                findViewById<TextViewApp>(R.id.dianzan_text_person).visibility = View.GONE
                findViewById<TextViewApp>(R.id.care_text_person).visibility = View.GONE
                findViewById<TextViewApp>(R.id.view_person).visibility = View.GONE
                findViewById<LinearLayout>(R.id.view_time_layout).visibility = View.GONE
            }
        } else {
            // Profile mode uses a 52dp avatar and a 16dp badge, hides the same details, and then
            // lets the sign flag choose what comes back.
            view.apply {
                findViewById<FrameLayout>(R.id.header_icon_person_layout).viewSetLayoutParamsWh(
                    StringUtil.dp2px(52f),
                    StringUtil.dp2px(52f)
                )
                findViewById<ImageView>(R.id.vip_tip_person).viewSetLayoutParamsWh(
                    StringUtil.dp2px(16f),
                    StringUtil.dp2px(16f)
                )
                findViewById<TextViewApp>(R.id.care_text_person).visibility = View.GONE
                findViewById<TextViewApp>(R.id.view_person).visibility = View.GONE
                findViewById<LinearLayout>(R.id.view_time_layout).visibility = View.GONE
                findViewById<ImageView>(R.id.sex_person).visibility = View.GONE
                findViewById<TextViewApp>(R.id.dianzan_text_person).visibility = View.GONE
                // When isShowSign is true, the signature shows and the time hides. setData can
                // hide the signature again if it turns out empty.
                if (isShowSign) {
                    findViewById<TextViewApp>(R.id.sign_person).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.time_person).visibility = View.GONE
                } else {
                    // Otherwise the care button, the time row and the time text return, and the
                    // signature stays hidden.
                    findViewById<TextViewApp>(R.id.care_text_person).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.view_time_layout).visibility = View.VISIBLE
                    findViewById<TextViewApp>(R.id.sign_person).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.time_person).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 设置数据
     * @param isFromMine 是否来自“我”界面
     */
    fun setData(
        data: BaseDataBean,
        mContext: BaseActivity,
        eventType: String,
        isFromMine: Boolean = false,
        isRenwu: Boolean = false
    ) {
        // Data that is not a DataInfoBean skips everything, so the row keeps whatever an earlier
        // call showed.
        view.apply {
            if (data is DataInfoBean) {
                val userInfo = data.userInfo
                // Any non-zero popularizeId marks a promotion. For example, 0 takes the
                // regular-user path and 5 takes the promotion path.
                val isPuGuang = data.popularizeId != 0
                if (isPuGuang) {
                    // Each call replaces the listener, so the most recent data decides where a tap
                    // goes.
                    findViewById<FrameLayout>(R.id.header_icon_person_layout).setOnClickListener {
                        // Rapid repeat taps that isFastClick reports are dropped.
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        // The page opens only when both the URL and the name are non-empty.
                        // Otherwise the tap does nothing.
                        if ((data as? DataInfoBean)?.popularizeUrl.isNullOrEmpty()
                                .not() && (data as? DataInfoBean)?.popularizeName.isNullOrEmpty()
                                .not()
                        ) {
                            WebViewActivity.newInstance(
                                mContext,
                                (data as? DataInfoBean)?.popularizeUrl.toString(),
                                (data as? DataInfoBean)?.popularizeName.toString()
                            )
                        }
                    }
                } else {
                    findViewById<FrameLayout>(R.id.header_icon_person_layout).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        // The userInfo captured in this setData call supplies the id that opens
                        // the profile.
                        UserInfoActivity.newInstance(mContext, userInfo.userId)
                    }
                }
                if (isPuGuang) {
                    findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(
                        data.popularizeLogo
                    )
                    // The VIP overlay is hidden for promotions. The small badge's visibility is
                    // left as it was.
                    findViewById<CircleImageView>(R.id.header_icon_person_vip).visibility =
                        View.GONE
                    findViewById<TextViewApp>(R.id.care_text_person).visibility = View.GONE
                    // 推广用户名
                    findViewById<TextViewApp>(R.id.name_person).text =
                        if (data.popularizeName.isNullOrEmpty()
                                .not()
                        ) data.popularizeName else mContext.getString(R.string.app_name) + "用户"
                    // The name falls back to the app name plus 用户 when popularizeName is null or
                    // empty. All compound drawables are cleared so a VIP mark set for a previous
                    // regular user does not remain.
                    findViewById<TextViewApp>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                    findViewById<TextViewApp>(R.id.sign_person).visibility = View.GONE
                    findViewById<ImageView>(R.id.sex_person).visibility = View.GONE
                } else {

                    // A null or empty headIcon falls back to the bundled default avatar.
                    if (userInfo.headIcon.isNullOrEmpty()) {
                        findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(
                            R.drawable.morentouxiang_logo
                        )
                    } else {
                        findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(
                            userInfo.headIcon
                        )
                    }
                    // Regular entries always hide the small badge. VIP status shows instead
                    // through the overlay and the name drawable.
                    findViewById<ImageView>(R.id.vip_tip_person).visibility = View.GONE
                    findViewById<CircleImageView>(R.id.header_icon_person_vip).visibility = // VIP
                        if (userInfo.vipStatus != 0 && userInfo.vipUrl.isNullOrEmpty()
                                .not()
                        ) View.VISIBLE else View.GONE
                    // The URL is loaded even when the overlay is hidden.
                    findViewById<CircleImageView>(R.id.header_icon_person_vip).setCircleImageUrl(
                        userInfo.vipUrl, 0
                    )
                    // 是否显示 关注按钮 来自“我”界面和评论界面 不显示 其他 根据是否是自己 决定
                    when {
                        // The order of the cases matters. The from-mine and comment cases hide the
                        // button first, and only after that does the button appear for users whose
                        // userId differs from the signed-in user's.
                        isFromMine -> findViewById<TextViewApp>(R.id.care_text_person).visibility =
                            View.GONE
                        isComment -> findViewById<TextViewApp>(R.id.care_text_person).visibility =
                            View.GONE
                        else -> findViewById<TextViewApp>(R.id.care_text_person).visibility =
                            if (userInfo.userId == mContext.getUserId()) View.GONE else View.VISIBLE
                    }
                    // Any non-zero isCare counts as followed, and it drives both the label and the
                    // selected state.
                    findViewById<TextViewApp>(R.id.care_text_person).text =
                        if (userInfo.isCare != 0) "已关注" else "+关注"
                    findViewById<TextViewApp>(R.id.care_text_person).isSelected =
                        userInfo.isCare != 0

                    findViewById<TextViewApp>(R.id.care_text_person).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                    }
                    // 用户信息
                    findViewById<TextViewApp>(R.id.name_person).text = // 用户名
                        if (userInfo.nickname.isNullOrEmpty()
                                .not()
                        ) userInfo.nickname else mContext.getString(R.string.app_name) + "用户"
                    // The VIP drawable sits in the right-hand slot and is cleared to 0 for non-VIP
                    // users, so reuse does not leave a stale mark.
                    findViewById<TextViewApp>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (userInfo.vipStatus != 0) R.drawable.hybs else 0,
                        0
                    )
                    // The text is always set. Visibility changes only when isShowSign is true;
                    // otherwise the signature keeps the visibility the constructor gave it.
                    findViewById<TextViewApp>(R.id.sign_person).text = userInfo.sign// 签名

                    if (isShowSign) {
                        findViewById<TextViewApp>(R.id.sign_person).visibility =
                            if (userInfo.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }

                    // A non-zero sex selects the icon. Only the selected state changes here, not
                    // visibility.
                    findViewById<ImageView>(R.id.sex_person).isSelected = userInfo.sex != 0

                    // 来自评论界面 设置点赞状态和总数
                    if (isComment) {
                        // The like state and count are filled only in comment mode, with praiseNum
                        // assigned directly as the text.
                        findViewById<TextViewApp>(R.id.dianzan_text_person).apply {
                            isSelected = data.isPraise != 0// 是否点赞
                            text = data.praiseNum // 点赞总数
                        }
                        findViewById<TextViewApp>(R.id.dianzan_text_person).setOnClickListener {
                        }
                    }
                }
                // Both paths set these. For example, viewNum 12 gives 浏览12次. Whether the count and
                // time are seen depends on the visibility chosen in the constructor.
                findViewById<TextViewApp>(R.id.view_person).text = "浏览${data.viewNum}次" // 浏览总数
                findViewById<TextViewApp>(R.id.time_person).text = // 时间
                    data.createTime.toSumTime()
            }
        }
    }
}
