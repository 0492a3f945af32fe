/*
 * Flips the selected state of the online indicator image on each click and copies the result into
 * the filter info: 1 when it is now selected, 0 when it is not.
 */
package tortatec.hzy.app.main

import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.bean.TuijianShaixInfo
import tortatec.hzy.app.R

internal class OnlineToggleClickListener(private val rootView: View, private val info: TuijianShaixInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mZaixianTipImg: ImageView = rootView.findViewById(R.id.zaixian_tip_img)
        val mZaixianTipImg2: ImageView = rootView.findViewById(R.id.zaixian_tip_img)
        // All three lookups find the same view, so this inverts its state, and the check below
        // reads the new value.
        mZaixianTipImg.setSelected(!mZaixianTipImg2.isSelected)
        val mZaixianTipImg3: ImageView = rootView.findViewById(R.id.zaixian_tip_img)
        if (mZaixianTipImg3.isSelected()) {
            info.setIsOnline(1)
        } else {
            info.setIsOnline(0)
        }
    }
}
