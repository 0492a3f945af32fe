/*
 * Resets the filter dialog through state it shares with the fragment. It clears timeLong and the
 * date fields, then deselects the beans and chips in the four option groups. Next it lets the
 * fragment rebuild its selection layout, writes default values into the filter info, fires the
 * confirm callback and dismisses the dialog.
 */
package tortatec.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.bean.TuijianShaixInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import tortatec.hzy.app.R

/**
 * Clears every filter selection, restores the default filter values and confirms the dialog.
 */
internal class ResetClickListener(private val rootView: View, private val info: TuijianShaixInfo, private val fragment: TuijianShaixDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps that AppUtil.isFastClick reports as too quick are dropped, so a rapid second tap
        // does not run the reset again.
        if (AppUtil.isFastClick()) return
        // Zero clears the picked date held by the fragment, and the three text fields below are
        // emptied to match.
        fragment.timeLong = 0L
        val mYearText: TextViewApp = rootView.findViewById(R.id.year_text)
        mYearText.setText("")
        val mMonthText: TextViewApp = rootView.findViewById(R.id.month_text)
        mMonthText.setText("")
        val mDayText: TextViewApp = rootView.findViewById(R.id.day_text)
        mDayText.setText("")
        // Item i of each list is paired with child i of its AutoLineLayout, so list order must
        // match chip order. If no child exists at i, the safe calls skip it, and a null list skips
        // the whole loop.
        fragment.listXueli?.forEachIndexed { index, kindInfoBean ->
            val info: KindInfoBean = kindInfoBean as KindInfoBean
            info.setSelectBase(false)
            // Both the text and its wrapping layout are deselected, so neither part of the chip
            // stays in the selected look.
            val textItemAuto: TextViewApp? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind).getChildAt(index)?.findViewById(R.id.text_item_auto)
            textItemAuto?.setSelected(false)
            val textItemAutoLayout: LinearLayout? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind).getChildAt(index)?.findViewById(R.id.text_item_auto_layout)
            textItemAutoLayout?.setSelected(false)
        }
        // Same reset for the group in auto_layout_kind_baox.
        fragment.listXinzi?.forEachIndexed { index, kindInfoBean ->
            val info: KindInfoBean = kindInfoBean as KindInfoBean
            info.setSelectBase(false)
            val textItemAuto: TextViewApp? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baox).getChildAt(index)?.findViewById(R.id.text_item_auto)
            textItemAuto?.setSelected(false)
            val textItemAutoLayout: LinearLayout? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baox).getChildAt(index)?.findViewById(R.id.text_item_auto_layout)
            textItemAutoLayout?.setSelected(false)
        }
        // Same reset for the group in auto_layout_kind_baodanys.
        fragment.listJingyan?.forEachIndexed { index, kindInfoBean ->
            val info: KindInfoBean = kindInfoBean as KindInfoBean
            info.setSelectBase(false)
            val textItemAuto: TextViewApp? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baodanys).getChildAt(index)?.findViewById(R.id.text_item_auto)
            textItemAuto?.setSelected(false)
            val textItemAutoLayout: LinearLayout? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baodanys).getChildAt(index)?.findViewById(R.id.text_item_auto_layout)
            textItemAutoLayout?.setSelected(false)
        }
        // Same reset for the group in auto_layout_kind_guobie.
        fragment.listQiyelx?.forEachIndexed { index, kindInfoBean ->
            val info: KindInfoBean = kindInfoBean as KindInfoBean
            info.setSelectBase(false)
            val textItemAuto: TextViewApp? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_guobie).getChildAt(index)?.findViewById(R.id.text_item_auto)
            textItemAuto?.setSelected(false)
            val textItemAutoLayout: LinearLayout? = rootView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_guobie).getChildAt(index)?.findViewById(R.id.text_item_auto_layout)
            textItemAutoLayout?.setSelected(false)
        }
        // Runs only after every bean has been deselected, so the fragment sees the cleared
        // selections.
        fragment.initSelectLayout()
        // -1 is the all-sexes value that SexAllClickListener also writes. The ages default to 16
        // through 28.
        info.setSex(-1)
        info.setMinAge(16)
        info.setMaxAge(28)
        // Distance defaults to the range 100 through 10000.
        info.setMinDistance(100)
        info.setMaxDistance(10000)

        // Empty strings clear the province, city and county.
        info.setProvince("")
        info.setCity("")
        info.setCounty("")
        // -1 is a third state beside the 1 and 0 that OnlineToggleClickListener writes.
        info.setIsOnline(-1)
        // The flag is set before the confirm callback, so the listener can tell that this confirm
        // came from a reset.
        info.setReset(true)
        if (fragment.mOnDismissListener != null) {
            // The confirm callback runs before dismiss, while the dialog is still shown.
            fragment.mOnDismissListener?.onConfirmClick()
        }
        fragment.dismiss()
    }
}
