/*
 * Binds category grid cells from the constructor list, giving each an image and its name. The
 * image is loaded remotely or from a bundled resource depending on the id. The unread badge and
 * count in the shared layout are always hidden and emptied here.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

class KindRecyclerAdapter(private var list: ArrayList<KindInfoBean>, layoutId: Int, data: MutableList<KindInfoBean>) :
    BaseRecyclerAdapter<KindInfoBean>(layoutId, data
    ) {

    override fun getViewHolder(view: View) = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view_item = holder.itemView
            val info = list[position]
            // Entries without an id are local items shown with a bundled image
            if (info.id != 0) {
                // Radius 0 is passed here, unlike the adapters that take a radius from their
                // constructor.
                view_item.findViewById<ImageView>(R.id.kind_img).setImageURLRound(info.url, 0)
            } else {
                view_item.findViewById<ImageView>(R.id.kind_img).setImageURLRound(info.imgResources, 0)
            }
            view_item.findViewById<TextViewApp>(R.id.kind_text).text = info.name

            // INVISIBLE keeps the badge's space in the layout, and clearing the text stops a
            // recycled cell from showing an earlier count.
            view_item.findViewById<ImageView>(R.id.not_read_tip_img).visibility = View.INVISIBLE
            view_item.findViewById<TextViewApp>(R.id.not_read_text_message).visibility = View.INVISIBLE
            view_item.findViewById<TextViewApp>(R.id.not_read_text_message).text = ""
        }
    }

}
