/*
 * Binds each conversation row of the chat list from a MessageBean: the avatar, display name, VIP
 * icon, time, last-message preview, unread badge, the icon for ids in the comma list from
 * getGroupMiandarao, and the row background. It also attaches click listeners to the row and its
 * swipe-menu buttons. The row kind is chosen by checking isNotify, then isTxl, then isGroup, with
 * single chat as the fallback, and the name rules follow the same flags. Each listener gets the
 * item view, this adapter, the bean and the holder, so what a tap does lives in those classes. The
 * ChatFragment supplies the context used for the current user id and the comma list.
 */
package tortatec.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.chatlibrary.emoji.EmojiUtils
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getGroupMiandarao
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

/**
 * Beans are read from the constructor's list by position, not from data, so both must keep the
 * same order and length.
 */
class MessageListAdapter(
    private val fragment: ChatFragment,
    private val list: ArrayList<*>,
    private val baseActivity: BaseActivity,
    private val mAdapter: BaseRecyclerAdapter<*>?,
    layoutId: Int,
    data: List<MessageBean>
) : BaseRecyclerAdapter<MessageBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Runs on every bind and sets each visibility and text in both branches, so a recycled row
     * never keeps state left by an earlier bean.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            LogUtil.show("====initView执行======", "recyclerview")
            val itemView = holder.itemView
            // Throws if the entry at this position is not a MessageBean, or if list is shorter
            // than the adapter's item count.
            val bean = list[position] as MessageBean

            if (bean.isTop) {
                //置顶
                itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE
            } else {
                itemView.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE
            }
            //通讯录和通知不可侧滑
            itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).setSwipeEnable(!bean.isTxl && !bean.isNotify)
            //设置图标在线状态
            itemView.findViewById<ImageView>(R.id.online_tip_img).visibility =
                if (bean.isNotify || bean.isTxl || bean.isGroup) View.GONE else View.VISIBLE
            //设置在线状态显示
            itemView.findViewById<ImageView>(R.id.online_tip_img).isSelected = bean.userInfo.isOnline == 0
            // The first matching flag wins, so a bean marked both isNotify and isGroup is drawn as
            // a notify row.
            if (bean.isNotify) {
                //通知
                itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.header_icon_layout).visibility = View.VISIBLE
                // Only notify rows hide the time, and only when lastTime is exactly 0.
                itemView.findViewById<TextViewApp>(R.id.time_message).visibility =
                    if (bean.lastTime == 0L) View.GONE else View.VISIBLE
                itemView.findViewById<CircleImageView>(R.id.header_icon_layout).setCircleImageUrl(bean.imgResources)
            } else if (bean.isTxl) {
                //是通讯录
                itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.header_icon_layout).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.time_message).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.header_icon_layout).setCircleImageUrl(R.drawable.txl)
            } else if (bean.isGroup) {
                //是群聊
                itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.header_icon_layout).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.time_message).visibility = View.VISIBLE
                // For a group with userInfo.headIcon null or "", the message's own headIcon is
                // used instead.
                if (bean.userInfo.headIcon.isNullOrEmpty()) {
                    //会话对象没有头像时用消息头像
                    itemView.findViewById<CircleImageView>(R.id.header_icon_layout).setCircleImageUrl(bean.headIcon)
                } else {
                    itemView.findViewById<CircleImageView>(R.id.header_icon_layout).setCircleImageUrl(bean.userInfo.headIcon)
                }
            } else {
                //是单聊，显示单人头像
                itemView.findViewById<LayoutGroupHeader>(R.id.layout_group_header).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.header_icon_layout).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.time_message).visibility = View.VISIBLE
                itemView.findViewById<CircleImageView>(R.id.header_icon_layout).setCircleImageUrl(bean.userInfo.headIcon)
            }
            // Name resolution, for example: alias empty, group, userInfo.name empty, nickName "A"
            // gives "A", and with all of them empty it gives the app_name string. A non-empty
            // alias is shown for every non-group row, including isTxl and isNotify rows.
            val showName = if (bean.nickNameAlias.isNullOrEmpty()) {
                //昵称别号为空时，判断群单聊
                if (bean.isTxl || bean.isNotify) {
                    //优先显示会话对象昵称
                    bean.nickName.isNullOrEmpty().let {
                        if (it) itemView.resources.getString(R.string.app_name)
                        else bean.nickName
                    }
                } else if (bean.isGroup) {
                    //优先显示会话对象真实昵称，为空显示群昵称，都为空显示应用名
                    bean.userInfo.name.isNullOrEmpty().let {
                        if (it) {
                            bean.nickName.isNullOrEmpty().let {
                                if (it) itemView.resources.getString(R.string.app_name)
                                else bean.nickName
                            }
                        } else bean.userInfo.name
                    }
                } else {
                    //单聊显示对方昵称
                    bean.userInfo.nickname.isNullOrEmpty().let {
                        if (it) itemView.resources.getString(R.string.app_name)
                        else bean.userInfo.nickname
                    }
                }
            } else {
                //昵称别号不为空时，判断群单聊
                //会话是群聊状态时
                if (bean.isGroup) {
                    //优先显示会话对象真实昵称，为空显示群昵称，都为空显示应用名
                    bean.userInfo.name.isNullOrEmpty().let {
                        if (it) {
                            bean.nickName.isNullOrEmpty().let {
                                if (it) itemView.resources.getString(R.string.app_name)
                                else bean.nickName
                            }
                        } else {
                            bean.userInfo.name
                        }
                    }

                } else {
                    //单聊显示别名
                    bean.nickNameAlias
                }
            }
            // The same showName is passed to the row click listener below.
            itemView.findViewById<TextViewApp>(R.id.name_message).text = showName
            //设置是否是vip
            itemView.findViewById<TextViewApp>(R.id.name_message).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (bean.userInfo.vipStatus == 0) 0 else R.drawable.hybs,
                0
            )
            // lastTime is formatted by toSumTime2 even when the time view is hidden.
            itemView.findViewById<TextViewApp>(R.id.time_message).text = bean.lastTime.toSumTime2()
            // The stored text is decoded first, then converted to emoji spans with the fragment's
            // context.
            var showMessage = EmojiUtils.getSmiledText(fragment.mContext, StringUtil.decode(bean.lastMessage))
            // For msgType 3 sent by the current user, the preview is replaced with a fixed label.
            // fromId is compared with the user id as a string.
            if (bean.msgType == 3 && bean.fromId == fragment.mContext.getUserId().toString()) {
                showMessage = SpannableString("[领取红包]")
            }
            // The red "[有人@我]" prefix appears only while isLooked is false. Once the row is looked
            // at, the plain preview is shown.
            if (bean.isAte) {
                //有人@我
                if (bean.isLooked) {
                    itemView.findViewById<TextViewApp>(R.id.content_message).text = showMessage
                } else {
                    itemView.findViewById<TextViewApp>(R.id.content_message).text =
                        AppUtil.putStrSearch(
                            baseActivity,
                            "[有人@我]",
                            "[有人@我]$showMessage",
                            R.color.red_f41
                        )
                }
            } else {
                itemView.findViewById<TextViewApp>(R.id.content_message).text = showMessage

            }
            //没有消息内容
            itemView.findViewById<LinearLayout>(R.id.content_message_layout).visibility =
                if (StringUtil.decode(bean.lastMessage).isEmpty()) View.GONE else View.VISIBLE
            //未读
            if (bean.unReadNum > 0) {
                // The raw count is shown with no cap, so 120 unread displays as "120".
                itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.circle_red_message).text = "${bean.unReadNum}"
            } else {
                itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.GONE
            }
            //免打扰列表
            val list = fragment.mContext.getGroupMiandarao()

            // The comma list is matched on whole entries, so the id "12" does not match an entry
            // "123".
            if (list.isNotEmpty()) {
                if (list.split(",").contains(bean.userId)) {
                    itemView.findViewById<ImageView>(R.id.maindarao_tip_text).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.maindarao_tip_text).visibility = View.GONE
                }
            } else {
                itemView.findViewById<ImageView>(R.id.maindarao_tip_text).visibility = View.GONE
            }

            //item内容点击事件
            itemView.findViewById<LinearLayout>(R.id.message_root_layout)
                .setOnClickListener(MessageRootClickListener(itemView, showName, this, bean, holder))


            //设为已读
            itemView.findViewById<TextViewApp>(R.id.yidu_text_message).text = if (bean.unReadNum > 0) "设为已读" else "设为未读"
            // The label reflects unReadNum at bind time. The listener decides what toggling does.
            itemView.findViewById<TextViewApp>(R.id.yidu_text_message).setOnClickListener(
                ReadStatusClickListener(itemView, this, bean, holder)
            )

            // Each setBackground call replaces the previous one, so the last call in each branch
            // decides the background: a colour for top rows and the item_selector drawable for the
            // others.
            if (bean.isTop) {
                //置顶背景
                itemView.findViewById<LinearLayout>(R.id.message_root_layout).setBackgroundResource(0)
                itemView.findViewById<LinearLayout>(R.id.message_root_layout).setBackgroundColor(itemView.resources.getColor(R.color.main_color_alpha95))
            } else {
                itemView.findViewById<LinearLayout>(R.id.message_root_layout).setBackgroundColor(0)
                itemView.findViewById<LinearLayout>(R.id.message_root_layout).setBackgroundResource(R.drawable.item_selector)
            }
            // Like the read label, the top label is fixed at bind time from isTop.
            itemView.findViewById<TextViewApp>(R.id.zhiding_text_message).text = if (bean.isTop) "取消置顶" else "置顶"
            itemView.findViewById<TextViewApp>(R.id.zhiding_text_message).setOnClickListener(
                TopStatusClickListener(itemView, this, bean, holder)
            )
            //删除会话
            itemView.findViewById<TextViewApp>(R.id.delete_message).setOnClickListener(
                DeleteMessageClickListener(itemView, this, bean, holder)
            )
        }

    }
}
