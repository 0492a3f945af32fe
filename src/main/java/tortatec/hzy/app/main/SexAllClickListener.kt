/*
 * Handles the all-sexes choice of a three-way sex selector: its image becomes selected, the male
 * and female images are cleared and the filter info gets -1.
 */
package tortatec.hzy.app.main

import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.bean.TuijianShaixInfo
import tortatec.hzy.app.R

internal class SexAllClickListener(private val rootView: View, private val info: TuijianShaixInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mNannvTipImg: ImageView = rootView.findViewById(R.id.nannv_tip_img)
        mNannvTipImg.setSelected(true)
        val mNanTipImg: ImageView = rootView.findViewById(R.id.nan_tip_img)
        mNanTipImg.setSelected(false)
        val mNvTipImg: ImageView = rootView.findViewById(R.id.nv_tip_img)
        mNvTipImg.setSelected(false)
        // -1 is also the default that ResetClickListener restores.
        info.setSex(-1)
    }
}
