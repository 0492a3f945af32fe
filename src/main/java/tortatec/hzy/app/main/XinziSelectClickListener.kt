/*
 * Undoes one selection from the auto_layout_kind_baox group when its chip in the selected-filters
 * row is tapped: the chip is removed, the row's scroll container is hidden once no chips remain,
 * and the group is redrawn from list.
 */
package tortatec.hzy.app.main

import android.view.View
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.AutoLineLayout
import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.FabuAutoSelectLayout

class XinziSelectClickListener(
    private val info: KindInfoBean,
    private val selectedView: FabuAutoSelectLayout,
    private val fragment: TuijianShaixDialogFragment,
    private val list: ArrayList<KindInfoBean>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        fragment.mView.findViewById<AutoLineLayout>(R.id.auto_layout_select)
            .removeView(selectedView)
        fragment.mView.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility =
            if (fragment.mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount > 0
            ) View.VISIBLE else View.GONE
        // The flag is cleared before initAutoDataKind receives the list, so the redrawn group gets
        // this item already unselected.
        info.isSelectBase = false
        fragment.initAutoDataKind(
            fragment.mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baox),
            list
        )
    }
}
