/*
 * Shows each photo URL from photos as an image with rounded corners. The same radius, given at
 * construction, is used for every item.
 */
package tortatec.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound

import tortatec.hzy.app.R

class MainZxPhotoAdapter(private val photos: ArrayList<String>, private val radius: Int, stringId: Int, dataList: MutableList<String>)
    : BaseRecyclerAdapter<String>(stringId, dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            // The URL comes from photos by position, not from the dataList given to the base
            // adapter.
            val photo = photos[position]
            view.findViewById<ImageView>(R.id.tip_img_zx_photo).setImageURLRound(photo, radius)
        }
    }

}
