/*
 * Factory helpers that build configured picker dialogs without showing them. There are two date
 * pickers that differ only in whether the day wheel is shown, a single-column text picker, and a
 * linked province-city-district picker fed with area names. Each helper returns the dialog so the
 * caller can show it.
 */
package hzy.app.pickerview

import android.content.Context
import hzy.app.networklibrary.basbean.Area
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import java.util.Calendar

/**
 * 常用选择器
 */
object PickerDialogUtil {

    /**
     * 年月日
     * @param isDialog 在弹窗上打开时居中显示
     */
    fun initTimePickView(context: Context, listener: TimePickerView.OnTimeSelectListener, date: Calendar, startDate: Calendar, endDate: Calendar,
                         title: String, isDialog: Boolean = false): TimePickerView {
        // showDay is true here; isDialog only chooses centred or bottom placement.
        return TimePickerView(context, listener, date, startDate, endDate, title, true, isDialog)
    }

    /**
     * 年月
     */
    fun initTimePickViewOnlyYearMonth(context: Context, listener: TimePickerView.OnTimeSelectListener, date: Calendar, startDate: Calendar, endDate: Calendar,
                                      title: String): TimePickerView {
        // The day wheel is hidden, so the confirmed date is the first day of the chosen month.
        return TimePickerView(context, listener, date, startDate, endDate, title, false, false)
    }

    /**
     * 单列文字
     */
    fun initStringPickerView(context: Context, option: Int, list: List<String>, listener: OptionsPickerView.OnOptionsSelectListener,
                             title: String, titleColorRes: Int): OptionsPickerView {
        val pickerView = OptionsPickerView(context, title, titleColorRes, listener)
        // Passing null for the lower levels keeps OptionsPickerView from adding a second or third
        // wheel.
        pickerView.setPicker(list, null, null, option, 0, 0)
        return pickerView
    }

    /**
     * 省市区，areaList3 为空时只选省市
     */
    fun initCityPickView(context: Context, option1: Int, option2: Int, option3: Int, areaList1: List<Area>, areaList2: List<List<Area>>,
                         areaList3: List<List<List<Area>>>?, listener: OptionsPickerView.OnOptionsSelectListener,
                         title: String, titleColorRes: Int): OptionsPickerView {
        val pickerView = OptionsPickerView(context, title, titleColorRes, listener)
        // Areas are reduced to their names. The nested lists must line up by index with the outer
        // ones, because the picker takes each sub-list by the parent wheel's position.
        pickerView.setPicker(areaList1.map { it.name }, areaList2.map { list -> list.map { it.name } },
                areaList3?.map { list -> list.map { areas -> areas.map { it.name } } }, option1, option2, option3)
        return pickerView
    }
}
