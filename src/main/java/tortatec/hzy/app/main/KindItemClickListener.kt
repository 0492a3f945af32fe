/*
 * Toggles one item in a single-choice kind group: tapping the selected item clears it, while
 * tapping another clears every item and its row, then selects the tapped one; both paths end by
 * asking the fragment to rebuild its selected layout.
 */
package tortatec.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.FabuAutoLayout

class KindItemClickListener(
    private val thisWith: FabuAutoLayout,
    private val item: KindInfoBean,
    private val fragment: TuijianShaixDialogFragment,
    private val list: ArrayList<KindInfoBean>,
    private val autoLayoutKind: AutoLineLayout
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (item.isSelectBase) {
            item.isSelectBase = false
            thisWith.findViewById<TextViewApp>(R.id.text_item_auto).isSelected = false
            thisWith.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected = false

        } else {
            // Rows are looked up by the same index as list, so row order in autoLayoutKind must
            // match the list, and safe calls skip indexes with no child. With three items and
            // index 0 selected, tapping index 2 clears 0 to 2 and then selects 2.
            var index = 0
            while (index < list.size) {
                list[index].isSelectBase = false
                autoLayoutKind.getChildAt(index)?.findViewById<TextViewApp>(R.id.text_item_auto)
                    ?.isSelected = false
                autoLayoutKind.getChildAt(index)?.findViewById<LinearLayout>(R.id.text_item_auto_layout)
                    ?.isSelected = false
                index++
            }

            item.isSelectBase = true
            thisWith.findViewById<TextViewApp>(R.id.text_item_auto).isSelected = true
            thisWith.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected=true

        }
        fragment.initSelectLayout()
    }
}
