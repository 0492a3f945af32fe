/*
 * Up to three linked wheels. The first always exists; setPicker adds the second and third only
 * when their lists are given. Changing wheel one rebuilds wheel two, and through it wheel three,
 * from the sub-list at wheel one's index; changing wheel two rebuilds wheel three. onConfirm
 * reports the three indexes, with 0 for a missing wheel.
 */
package hzy.app.pickerview.wheelview

import android.content.Context
import android.view.View
import android.widget.NumberPicker

/**
 * 条件选择，最多三级联动
 */
class OptionsPickerView(context: Context, title: String, titleColorRes: Int, private val listener: OnOptionsSelectListener)
    : BasePickerView(context, title, titleColorRes, false) {

    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?)
    }

    /**
     * Created during construction, after BasePickerView has built the container.
     */
    private val picker1 = addWheel()
    private var picker2: NumberPicker? = null
    private var picker3: NumberPicker? = null
    private var items1: List<String> = ArrayList()
    private var items2: List<List<String>>? = null
    private var items3: List<List<List<String>>>? = null

    /**
     * 设置各级内容和选中项，二三级按上一级的下标取
     */
    fun setPicker(options1: List<String>, options2: List<List<String>>?, options3: List<List<List<String>>>?, option1: Int, option2: Int, option3: Int) {
        items1 = options1
        items2 = options2
        items3 = options3
        setItems(picker1, options1, option1)
        if (options2 != null) {
            picker2 = addWheel()
            // A parent change resets the child wheels to their first item.
            picker1.setOnValueChangedListener { _, _, _ -> update2(0, 0) }
        }
        if (options3 != null) {
            picker3 = addWheel()
            picker2?.setOnValueChangedListener { _, _, _ -> update3(0) }
        }
        // Applies option2 and option3 as the first selection; this has an effect only once picker2
        // exists.
        update2(option2, option3)
    }

    private fun update2(option2: Int, option3: Int) {
        val picker = picker2 ?: return
        // Takes the sub-list at wheel one's index, and a missing sub-list shows one blank item.
        // items2 is non-null whenever picker2 exists, because both come from options2.
        setItems(picker, items2!!.getOrElse(picker1.value) { ArrayList() }, option2)
        update3(option3)
    }

    private fun update3(option3: Int) {
        val picker = picker3 ?: return
        // Indexed by both parent wheels: with wheel one on 2 and wheel two on 5, the third wheel
        // shows items3[2][5].
        setItems(picker, items3!!.getOrElse(picker1.value) { ArrayList() }.getOrElse(picker2!!.value) { ArrayList() }, option3)
    }

    override fun onConfirm() {
        // The fourth value is always 0 and the view is null.
        listener.onOptionsSelect(picker1.value, picker2?.value ?: 0, picker3?.value ?: 0, 0, null)
    }
}
