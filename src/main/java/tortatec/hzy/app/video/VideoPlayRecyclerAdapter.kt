/*
 * Binds each row of a video feed from the DataInfoBean at that position. It sets up the
 * MyVodPlayer (URL, thumbnail scale and image) and a touch layer that sends gestures to
 * VideoPlayFragment.GestureListener. Unless the fragment's vodRequestEvent marks local playback,
 * it also fills the author, praise, comment, share, follow, caption, topic, like and address
 * views. Almost every user action is handed to the owning VideoPlayFragment, which holds shared
 * state such as click_dianzan_time, canShare, pageNo and commonDialog. Some handlers change the
 * bound DataInfoBean and then call notifyDataSetChanged, so every row rebinds from the changed
 * data.
 */
package tortatec.hzy.app.video

import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRelative
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.MarqueeText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.vodlibrary.custommedia.MyVodPlayer
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import tortatec.hzy.app.R

/**
 * Rows are read from the list constructor argument, not from dataList, which only goes to the
 * superclass. Each element read at a bound position must be a DataInfoBean or the cast in initView
 * throws ClassCastException. The same list is passed whole into the NoticeModel objects built by
 * the click handlers.
 */
class VideoPlayRecyclerAdapter(fragment: VideoPlayFragment, private val list: ArrayList<*>, baseActivity: BaseActivity, eventType: String, layoutId: Int, dataList: List<DataInfoBean>) : MainRecyclerAdapter(fragment, baseActivity, eventType, layoutId, dataList) {
    /**
     * Returning MainViewHolder is what lets the type check in initView pass; any other holder type
     * would leave the row unbound.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Rebinds every view of the row on each call. Listeners are replaced, not added, so a recycled
     * row keeps no handlers from its previous item.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val dataInfo = list[position] as DataInfoBean
            val itemView = holder.itemView
            // Making the overlay clickable stops taps from falling through to the views beneath
            // it; its margin is set from 50dp converted to pixels.
            itemView.findViewById<View>(R.id.view_temp).isClickable = true//阻塞点击
            itemView.findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginRelative(0, 0, 0, AppUtil.dp2px(50f))

            // A new GestureDetector is created on every bind, tied to this row's root layout,
            // praise text view and current DataInfoBean. Gestures therefore always act on the item
            // now shown, even in a recycled row.
            val gestureDetector = GestureDetector(baseActivity, VideoPlayFragment.GestureListener(itemView.findViewById<RelativeLayout>(R.id.root_view), fragment, dataInfo, itemView.findViewById<TextViewApp>(R.id.dianzan_text_part)))
            itemView.findViewById<View>(R.id.view_temp).setOnTouchListener(DetectorTouchListener(gestureDetector))

            // May be null; both branch checks below treat null as non-local playback.
            val vodRequestEvent = fragment.vodRequestEvent
            vodRequestEvent?.isLocalVod

            //音符父容器
            val musicNoteLayout = itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout)
            // Set in both the local and the normal branch, from the poster's headIcon.
            musicNoteLayout.setImageUrl(dataInfo.userInfo.headIcon)//小圆像设置

            // While the progress bar is pressed or dragged, every row is rebound. Returning false
            // leaves the event unconsumed, so the bar still gets it.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    return when (event.action) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                            notifyDataSetChanged()
                            false
                        }
                        else -> false
                    }
                }
            })
            // A zero width and height hides the fullscreen button and the top container while
            // leaving them in the player's layout.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton.viewSetLayoutParamsWh(0, 0)//不全屏按钮
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).topContainer.viewSetLayoutParamsWh(0, 0)//不显示返回
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).total.setPadding(0, 0, StringUtil.dp2px(14f), 0)

            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true)
            // The callback gets this row's view, the adapter and the item, so player state changes
            // can be applied to the matching row.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(VodStateCallback(itemView, this, dataInfo))

            // The aspect ratio is only computed when both dimensions are non-zero. Otherwise the
            // thumbnail gets zero width and full height (-1 is MATCH_PARENT).
            if (dataInfo.imgWidth != 0 && dataInfo.imgHeight != 0) {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.viewSetLayoutParamsWh(-1, -1)
                // Taller than 1.6:1 crops to fill. For example, 1080x1920 gives 1.78 and uses
                // CENTER_CROP, while 720x1080 gives 1.5 and uses FIT_CENTER. The choice is stored
                // on the item and later passed to setImageURLRound.
                if (dataInfo.imgHeight.toFloat() / dataInfo.imgWidth > 1.6f) {
                    dataInfo.isCenterCrop = true
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    dataInfo.isCenterCrop = false
                    itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            } else {
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.viewSetLayoutParamsWh(0, -1)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                dataInfo.isCenterCrop = false
            }
            // Local playback shows only the player: the praise column and the person layout are
            // hidden, and no social handlers are attached.
            if (vodRequestEvent != null && vodRequestEvent.isLocalVod) {
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.GONE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE

                // setUrlReal is called before setUp, here and in the normal branch below.
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(dataInfo.url)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(dataInfo.url, "", 2)

                val thumbUrl = if (dataInfo.photo.isNullOrEmpty()) {
                    if (dataInfo.url.isNullOrEmpty() || !dataInfo.url.startsWith("http", true))
                        dataInfo.url
                    else {
                        dataInfo.url + getOssVodThumb()//如果没有配置地址,就试着用视频缩略图
                    }
                } else {
                    dataInfo.photo
                }
                // getImgInfo is called before the image load, with the isCenterCrop value already
                // chosen above.
                fragment.getImgInfo(dataInfo, thumbUrl, itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView)

                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURLRound(thumbUrl, 0, dataInfo.isCenterCrop, 0, 0, R.drawable.default_placeholder_black)
            } else {//正常加载
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE

                // Any non-zero isPraise shows the praise button as selected.
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).isSelected = dataInfo.isPraise != 0
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).setOnClickListener { view ->
                    if (Math.abs(fragment.click_dianzan_time - System.currentTimeMillis()) > 500) {
                        fragment.click_dianzan_time = System.currentTimeMillis()
                        // The view is made unclickable here. The selected state is flipped at once
                        // to the opposite of isPraise.isPraise(), before fragment.dianzan runs.
                        view.isClickable = false//防止快速连续点击
                        view.isSelected = !dataInfo.isPraise.isPraise()

                        fragment.dianzan(itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout),
                                this@VideoPlayRecyclerAdapter, dataInfo)
                    }
                }
                itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).setOnClickListener {
                    // Without a valid date the comment action is replaced by the fragment's
                    // dialog, called with "16".
                    if (isDateEffective()) {
                        fragment.pinglun(position, this@VideoPlayRecyclerAdapter, dataInfo)
                    } else {
                        fragment.commonDialog.initDialogChongzhi("16")
                    }
                }
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).visibility = View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).setOnClickListener {
                    // Only when sharing is allowed does the item get shareTo, a notice event "1"
                    // and a raised count. Otherwise a red toast shows canShareTime.
                    if (fragment.canShare) {
                        dataInfo.shareTo()
                        fragment.noticeDataEventType("1", NoticeModel("1", fragment.pageNo, list), baseActivity, fragment.vodRequestEvent?.isLocalVod ?: false)
                        // forwardNum is a string, so it is parsed, raised and written back: "12"
                        // becomes "13", and a value that does not parse counts as 0, so it becomes
                        // "1".
                        dataInfo.forwardNum = ((dataInfo.forwardNum.toIntOrNull() ?: 0) + 1).toString()
                        notifyDataSetChanged()
                    } else {
                        fragment.toastRed("授权后分享获赠" + fragment.canShareTime + "小时会员")
                    }
                    // Runs in both branches, after the allowed case has already rebound the list.
                    fragment.share()
                }
                // A non-zero popularizeId turns the header into a promotion. Avatar, action button
                // and name all open finalStartDrectPage with the same arguments, and both VIP
                // views are hidden.
                if (dataInfo.popularizeId != 0) {
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener { fragment.finalStartDrectPage(dataInfo.skipTargetId, dataInfo.popularizeId, dataInfo.skipTargetType, dataInfo.popularizeProductId.toTargetName(), false) }
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility = View.GONE
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(dataInfo.popularizeLogo)
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.VISIBLE
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setImageResource(R.drawable.sy_lj)
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener { fragment.finalStartDrectPage(dataInfo.skipTargetId, dataInfo.popularizeId, dataInfo.skipTargetType, dataInfo.popularizeProductId.toTargetName(), false) }
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = dataInfo.popularizeName
                    // The name also sends an "other" notice first, but only when isOldCardStudent
                    // is true.
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener {
                        if (fragment.isOldCardStudent()) {
                            fragment.noticeDataEventType(eventType, NoticeModel("other", "", fragment.pageNo, list), baseActivity)
                        }
                        fragment.finalStartDrectPage(dataInfo.skipTargetId, dataInfo.popularizeId, dataInfo.skipTargetType, dataInfo.popularizeProductId.toTargetName(), false)
                    }
                } else {
                    // Non-promoted items: the avatar opens the poster's page, with local playback
                    // passed as false when vodRequestEvent is null.
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener {
                        fragment.startUserLogoPage(dataInfo.userInfo.userId, fragment.vodRequestEvent?.isLocalVod ?: false)
                    }
                    itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(dataInfo.userInfo.headIcon)//个人头像
                    // The VIP badge shows only when vipStatus is non-zero and vipUrl is not empty;
                    // in every other case it is GONE.
                    if (dataInfo.userInfo.vipStatus != 0) {//会员
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = if (dataInfo.userInfo.vipUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).setCircleImageUrl(dataInfo.userInfo.vipUrl)
                    } else {
                        itemView.findViewById<CircleImageView>(R.id.circle_img_person_vip).visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(R.id.circle_vip_tip_person).visibility = View.GONE
                    // INVISIBLE on the viewer's own post keeps the button's space in the layout.
                    if (dataInfo.userInfo.userId == fragment.mContext.getUserId()) {
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.INVISIBLE
                    } else {
                        itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.VISIBLE
                    }
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setImageResource(R.drawable.vod_person_care_selector)
                    // The button is selected when either the item or the user carries a non-zero
                    // isCare. The next line replaces the visibility chosen just above: the button
                    // shows only for another user when both flags are zero.
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = if (dataInfo.isCare == 0) dataInfo.userInfo.isCare != 0 else true//关注按钮
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = if (dataInfo.userInfo.userId != fragment.mContext.getUserId() && dataInfo.isCare == 0 && dataInfo.userInfo.isCare == 0) View.VISIBLE else View.INVISIBLE//关注按钮
                    // Following needs isDateEffective; otherwise the same dialog as the comment
                    // button opens.
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener {
                        //关注
                        if (isDateEffective()) {
                            fragment.guanzhuUser(itemView.findViewById(R.id.guanzhu_img_person), dataInfo)
                        } else {
                            fragment.commonDialog.initDialogChongzhi("16")
                        }
                    }
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).text = dataInfo.userInfo.nickname
                    // A "user" notice is always sent first. Then needGetUserInfo runs if
                    // isOldStudent is true, else showUserInfo with an empty third list.
                    itemView.findViewById<TextViewApp>(R.id.name_text_vod).setOnClickListener {
                        fragment.noticeDataEventType(eventType, NoticeModel("", "user", "", fragment.pageNo, list), baseActivity)
                        if (fragment.isOldStudent()) {
                            fragment.needGetUserInfo(dataInfo)
                        } else {
                            fragment.showUserInfo(dataInfo.userInfo, dataInfo.skillList, ArrayList())
                        }
                    }
                }
                itemView.findViewById<TextViewApp>(R.id.time_text_vod).text = dataInfo.createTime.toSumTime()

                //查看详情
                itemView.findViewById<LinearLayout>(R.id.chakanxq_layout).setOnClickListener({})

                // The caption falls back from title to content, and then to the fixed "视频" when
                // both are null or empty.
                val content = if (dataInfo.title.isNullOrEmpty()) if (dataInfo.content.isNullOrEmpty()) "视频" else dataInfo.content else dataInfo.title
                itemView.findViewById<TextViewApp>(R.id.view_text_dongtai).text = "播放" + dataInfo.viewNum + "次"
                itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = content
                // Names and ids are collected in parallel lists, so index i of one matches index i
                // of the other. Their text replaces the plain caption set above and is built from
                // StringUtil.decode(content), not from the raw caption.
                if (dataInfo.atInfo.isNotEmpty()) {//@指定人群
                    var userInfoNameList = ArrayList<String>()
                    var userInfoIds = ArrayList<Int>()
                    dataInfo.atInfo.forEach {
                        userInfoNameList.add("@" + it.userInfo.nickname)
                        userInfoIds.add(it.userInfo.userId)
                    }
                    itemView.findViewById<TextViewApp>(R.id.content_text_dongtai).text = AppUtil.putStrMultiAte(itemView.findViewById<TextViewApp>(R.id.content_text_dongtai), baseActivity, userInfoNameList.toTypedArray(), userInfoIds.toTypedArray(), StringUtil.decode(content), eventType, R.color.main_color)
                }
                // initAdSpan runs after both caption assignments above, so it gets the final
                // caption view text.
                if (dataInfo.popularizeId != 0) {
                    fragment.initAdSpan(itemView.findViewById<TextViewApp>(R.id.content_text_dongtai))
                }

                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).text = dataInfo.userInfo.nickname + "创作的原声"
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setOnClickListener { }
                // The topic/like container is hidden only when both lists are empty.
                itemView.findViewById<LinearLayout>(R.id.topic_like_text_layout).visibility = if (dataInfo.topicList.isEmpty() && dataInfo.praiseList.isEmpty()) View.GONE else View.VISIBLE
                if (dataInfo.praiseList.isNotEmpty()) {
                    itemView.findViewById<LinearLayout>(R.id.like_text_layout).visibility = View.VISIBLE
                    // Only the first liker's avatar is shown.
                    val it = dataInfo.praiseList[0]
                    itemView.findViewById<HeaderWithViewLayout>(R.id.user_head_icon_like).setHeadIcon(it.headIcon)

                    // The text shows at most two names: [A] gives "A 赞过", [A,B] gives "A,B 赞过",
                    // and [A,B,C,…] gives "A,B等 赞过".
                    var likeText = it.nickname
                    var because = ""
                    if (dataInfo.praiseList.size > 1) {
                        because = dataInfo.praiseList[1].nickname
                        if (dataInfo.praiseList.size > 2) {
                            because += "等"
                        }
                        likeText += ",$because"
                    }
                    itemView.findViewById<TextViewApp>(R.id.like_name_text).text = likeText + " 赞过"
                } else {
                    itemView.findViewById<LinearLayout>(R.id.like_text_layout).visibility = View.GONE
                }
                if (dataInfo.topicList.isNotEmpty()) {
                    itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility = View.VISIBLE
                    var topicListText = ""
                    var topicNameList: ArrayList<String> = ArrayList()
                    var topicIds: ArrayList<Int> = ArrayList()
                    // Each topic adds "#name " with a trailing space to the display text, and a
                    // matching name and id pair. The event type gets a "topic" suffix, unlike the
                    // @-mention call, which passes eventType as it is.
                    dataInfo.topicList.forEach {
                        topicListText += "#" + it.topicName + " "
                        topicNameList.add("#" + it.topicName)
                        topicIds.add(it.topicId)
                    }
                    itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).text = AppUtil.putStrMultiAte(itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai), baseActivity, topicNameList.toTypedArray(), topicIds.toTypedArray(), topicListText, eventType + "topic", R.color.white)
                } else {
                    itemView.findViewById<MarqueeText>(R.id.topic_text_dongtai).visibility = View.GONE
                }
                // The product row is hidden for every item.
                itemView.findViewById<LinearLayout>(R.id.product_text_layout).visibility = View.GONE

                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).text = dataInfo.praiseNum
                itemView.findViewById<TextViewApp>(R.id.pinglun_text_part).text = dataInfo.commentNum
                // A count of exactly "0" shows the share label instead of the number.
                itemView.findViewById<TextViewApp>(R.id.fenxiang_text_part).text = if (dataInfo.forwardNum == "0") "转发" else dataInfo.forwardNum
                // The address row is shown only when both address and localCity are non-empty, so
                // address is the text used here.
                if (dataInfo.address.isNullOrEmpty() || dataInfo.localCity.isNullOrEmpty()) {
                    itemView.findViewById<LinearLayout>(R.id.address_text_layout).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.address_text_layout).visibility = View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.address_text_dongtai).text = if (dataInfo.address.isNullOrEmpty()) dataInfo.localCity else dataInfo.address
                    itemView.findViewById<TextViewApp>(R.id.address_sign_text_dongtai).text = "发现吃喝玩乐"
                }
                // Setting an empty listener makes the row clickable, so taps on it are consumed
                // there and not passed to the parent; the same holds for the other empty listeners
                // above.
                itemView.findViewById<LinearLayout>(R.id.address_text_layout).setOnClickListener { }

                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(dataInfo.url)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(dataInfo.url, "", 2)

                // Unlike the local branch, a missing photo here always gets the getOssVodThumb()
                // suffix appended, with no check of the URL's form.
                val thumbUrl = if (dataInfo.photo.isNullOrEmpty()) dataInfo.url + getOssVodThumb() else dataInfo.photo
                fragment.getImgInfo(dataInfo, thumbUrl, itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView)

                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURLRound(thumbUrl, 0, dataInfo.isCenterCrop, 0, 0, R.drawable.default_placeholder_black)
            }
        }
    }
}
