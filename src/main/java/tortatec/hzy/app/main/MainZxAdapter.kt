/*
 * Binds DataInfoBean items to rows holding a title, HTML-derived content, an author line and a
 * photo grid. Beans are read from the beans list by position. The content text is built through
 * HtmlUtil, and the photo grid is handed to MainFragment with mode 0. A userId of 0 drops the
 * avatar and the nickname from the row.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.html.HtmlUtil

class MainZxAdapter(private val mainFragment: MainFragment, private val beans: ArrayList<DataInfoBean>, stringId: Int, dataList: MutableList<DataInfoBean>)
    : BaseRecyclerAdapter<DataInfoBean>(stringId, dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            val bean = beans[position]
            view.findViewById<TextViewApp>(R.id.title_text_zx).text = bean.title
            // Any p tags are replaced with "" first, then HtmlUtil builds the text for
            // content_text_zx with the final flag false. Null or empty content yields "".
            view.findViewById<TextViewApp>(R.id.content_text_zx).text = HtmlUtil.setTextLinkOpenByWebView(mainFragment.mContext,
                    if (bean.content.isNullOrEmpty()) "" else AppUtilJava.replacePTag(bean.content, ""),
                    view.findViewById<TextViewApp>(R.id.content_text_zx), false)
            view.findViewById<TextViewApp>(R.id.content_text_zx).visibility = if (bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE

            view.findViewById<CircleImageView>(R.id.header_icon_img_zx).setCircleImageUrl(bean.userInfo.headIcon)
            // A userId of 0 hides the avatar and starts the time line without a nickname, but the
            // avatar URL is still loaded.
            view.findViewById<CircleImageView>(R.id.header_icon_img_zx).visibility = if (bean.userInfo.userId == 0) View.GONE else View.VISIBLE
            if (bean.userInfo.userId == 0) {
                view.findViewById<TextViewApp>(R.id.name_time_text_zx).text = "发布于 " + (bean.createTime.toSumTime3())
            } else {
                view.findViewById<TextViewApp>(R.id.name_time_text_zx).text = bean.userInfo.nickname + "  发布于 " + (bean.createTime.toSumTime3())
            }
            // Clearing before addAll keeps rebinds from duplicating photos in the shared bean.
            bean.photoList.clear()
            bean.photoList.addAll(AppUtil.getPhotoRealList(bean.photo))
            mainFragment.initMainZxPhotoRecyclerAdapter(view.findViewById(R.id.recycler_view_photo_zx), bean.photoList, bean, 0)
            view.findViewById<RecyclerView>(R.id.recycler_view_photo_zx).visibility = if (bean.photoList.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
