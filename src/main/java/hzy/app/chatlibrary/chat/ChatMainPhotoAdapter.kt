/*
 * Binds each row by loading an image URL into the row's ImageView through setImageURLRound, with
 * the corner radius given to the adapter.
 */
package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.chatlibrary.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound

class ChatMainPhotoAdapter(
    private val list: ArrayList<String>, private val radius: Int,
    id: Int, data: MutableList<String>
) : BaseRecyclerAdapter<String>(id, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // The URL comes from the constructor's list, not from the data passed to the base
            // adapter, so list needs an entry for every position that gets bound.
            val info = list[position]
            val view = holder.itemView.findViewById<ImageView>(R.id.tip_img_zx_photo)
            view.setImageURLRound(info, radius)
        }
    }
}
