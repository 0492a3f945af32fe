/*
 * Recycler adapter for the member avatar grid on the group settings screen. initView reads each
 * item from the separately passed list rather than the base class data. It renders either a member
 * cell (rounded avatar, nickname and delete badge) or, when isAdd is nonzero, an add-button cell.
 * Every cell's delete badge gets a PhotoDeleteClickListener.
 */
package tortatec.hzy.app.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import tortatec.hzy.app.R

/**
 * list is untyped and is cast to ArrayList<PersonInfoBean> at bind time. radius sets the corner
 * rounding for every image, avatars and add icon alike.
 */
class MainPhotoAdapter(val activity: ChatGroupSettingActivity, val list: ArrayList<*>, private val radius: Int, private val mAdapter: Ref.ObjectRef<*>, layoutId: Int, data: List<PersonInfoBean>) : BaseRecyclerAdapter<PersonInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            // Because of type erasure, this cast succeeds for any ArrayList. A non-PersonInfoBean
            // element only fails when it is read into bean on the next line.
            val list=list as ArrayList<PersonInfoBean>
            val bean = list[position]
            // 判斷是否是添加按钮
            if (bean.isAdd == 0) {
                val image = itemView.findViewById<ImageView>(R.id.image)
                setImageURLRound(image, bean.headIcon, radius)

                itemView.findViewById<TextViewApp>(R.id.name_tip_text).apply {

                    visibility = View.VISIBLE
                }
                // 只有群主能删除成员，群主自己不显示删除按钮
                if (getUserId(activity.mContext).toString() == activity.ownerId) {
                    itemView.findViewById<FrameLayout>(R.id.img_delete).apply {
                        visibility = if (bean.userId.toString() == activity.ownerId) View.INVISIBLE else View.VISIBLE
                    }
                } else {
                    itemView.findViewById<FrameLayout>(R.id.img_delete).apply {
                        visibility = View.INVISIBLE
                    }
                }
                // 头像名称处理
                itemView.findViewById<TextViewApp>(R.id.name_tip_text).text = bean.nickname
            } else {
                val image = itemView.findViewById<ImageView>(R.id.image)
                setImageURLRound(image, R.drawable.default_add_img_photo, radius)
                itemView.findViewById<TextViewApp>(R.id.name_tip_text).apply {
                    // INVISIBLE keeps each view's space, so the add cell keeps the same layout
                    // footprint as member cells.
                    visibility = View.INVISIBLE
                }
                itemView.findViewById<FrameLayout>(R.id.img_delete).apply {
                    visibility = View.INVISIBLE
                }
            }
           // Each bind builds a new PhotoDeleteClickListener that carries this adapter, the bean
           // and the current position.
           itemView.findViewById<FrameLayout>(R.id.img_delete).setOnClickListener(PhotoDeleteClickListener(this,bean = bean,position = position))
        }
    }
}
