/*
 * Holds option data for the publish and profile forms and shows pickers that write the user's
 * choice back into it. Server categories are cached per type in lists found by listOfType;
 * requestKindList fetches one once and then serves it from memory. Fixed local option lists are
 * filled by the init*Data methods. Date and area pickers keep the last selection in fields, so the
 * next picker opens at it. A second set of area lists adds 全国 and 不限 entries for filtering.
 */
package tortatec.hzy.app.fabu

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.TextView
import hyz.app.gaodemaplibrary.OptionData
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getProvinceLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import tortatec.hzy.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 发布、资料里用到的选项数据(分类、学历、薪资、项目类型、地区、日期)和它们的选择器
 */
class KindData {

    /**
     * Both methods have empty default bodies, so an implementer overrides only what it needs.
     */
    interface KindListListener {
        /** 分类列表已就绪 */
        fun kindList(type: Int, list: ArrayList<KindInfoBean>) {}

        /** 服务分类选好了, kindName 为选中的各项, 逗号分隔 */
        fun onSelectKind(kindName: String) {}
    }

    interface LocationSelectListener {
        fun showLocationStr(name: String)
    }

    interface SelectInfoListener {
        fun selectInfo(selectStr: String)
    }

    /** 服务分类(type 0), 两级, 子项可多选 */
    val mListFuwufenlei = ArrayList<KindInfoBean>()
    private val mListXuqiufenlei = ArrayList<KindInfoBean>()//需求分类 2
    val mListZhiweifenlei = ArrayList<KindInfoBean>()//职位分类 3, 三级
    val mListXueli = ArrayList<KindInfoBean>()//学历 5
    val mListXinzidaiyu = ArrayList<KindInfoBean>()//薪资待遇 6
    val mListGongzuojingyan = ArrayList<KindInfoBean>()//工作经验 7
    private val mListLaodonggongz = ArrayList<KindInfoBean>()//劳务工种 8
    private val mListGongziJiesuanfs = ArrayList<KindInfoBean>()//工资结算方式 9

    fun getMListXuqiufenlei(): ArrayList<KindInfoBean> = mListXuqiufenlei

    fun getMListLaodonggongz(): ArrayList<KindInfoBean> = mListLaodonggongz

    fun getMListGongziJiesuanfs(): ArrayList<KindInfoBean> = mListGongziJiesuanfs

    /**
     * Maps type codes to the cached lists. Types 1 and 4, and any code not listed, give null, and
     * requestKindList then does nothing.
     */
    private fun listOfType(type: Int): ArrayList<KindInfoBean>? = when (type) {
        0 -> mListFuwufenlei
        2 -> mListXuqiufenlei
        3 -> mListZhiweifenlei
        5 -> mListXueli
        6 -> mListXinzidaiyu
        7 -> mListGongzuojingyan
        8 -> mListLaodonggongz
        9 -> mListGongziJiesuanfs
        else -> null
    }

    /** 本地的固定选项; option 记下选中的位置、id、名称 */
    val mListJiaoyujl = ArrayList<KindInfoBean>()
    /**
     * The option fields start as empty beans rather than null, so changeKindData can record the
     * choice into them. Their option value is the picked index, used to reopen the picker at that
     * row.
     */
    var optionJiaoyujl: KindInfoBean? = KindInfoBean()
    val mListQiwangXinZi = ArrayList<KindInfoBean>()
    var optionQiwangXinzi: KindInfoBean? = KindInfoBean()
    val mListXiangmulx = ArrayList<KindInfoBean>()
    var optionXiangmulx: KindInfoBean? = KindInfoBean()

    /**
     * These hold yyyy-MM or yyyy-MM-dd strings written by changeDateWithStartEnd. An empty string
     * means nothing has been chosen yet.
     */
    var startTimeStr = ""
    var endTimeStr = ""

    /** 选中的省、市、区 */
    var option1Location = Area()
    var option2Location = Area()
    var option3Location = Area()
    /**
     * Row indices into the OptionData area lists, used as the picker's starting position. Only
     * showLocation and initAddressOption change them.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    /** 带"全国/不限"的地区数据 */
    private val areaList1All = ArrayList<Area>()
    private val areaList2All = ArrayList<ArrayList<Area>>()
    private val areaList3All = ArrayList<ArrayList<ArrayList<Area>>>()

    /**
     * Ids are 1-based positions, so the third name gets id 3. Clearing first means repeated calls
     * do not duplicate entries.
     */
    private fun fill(list: ArrayList<KindInfoBean>, names: Array<String>) {
        list.clear()
        names.forEachIndexed { index, name ->
            list.add(KindInfoBean().also {
                it.id = index + 1
                it.name = name
            })
        }
    }

    fun initJiaoyjlXueliData() = fill(mListJiaoyujl, arrayOf("初中及以下", "高中", "中专", "大专", "本科", "硕士", "博士"))

    fun initQiwangXinziData() = fill(mListQiwangXinZi, arrayOf("面议", "3千以下", "3-5千", "5-8千", "8-12千", "12-20千", "20千以上"))

    fun initXiangmulxData() {
        // 项目类型 0住宅 1商业 2酒店 3别墅, 与 XiangmuInfoActivity / FabuXiangmuInfoActivity 的显示一致
        fill(mListXiangmulx, arrayOf("住宅", "商业", "酒店", "别墅"))
        // Shifts the ids to 0-based, so 住宅 gets 0 and 别墅 gets 3.
        mListXiangmulx.forEach { it.id -= 1 }
    }

    /**
     * 新发布时从空白开始: 清掉时间和已选地区
     */
    fun initFabuData() {
        // The picker indices option1..option3 and the option beans are left unchanged, so the area
        // picker still opens where it was last used.
        startTimeStr = ""
        endTimeStr = ""
        option1Location = Area()
        option2Location = Area()
        option3Location = Area()
    }

    /**
     * 取某类分类(category/list), 已取过的直接用; 服务分类(type 0)点击时再弹出多选
     */
    fun requestKindList(mContext: BaseActivity, isShowDialog: Boolean, isClick: Boolean, type: Int, listener: KindListListener) {
        // A non-empty cache skips the network. An empty response leaves the list empty, so the
        // next call fetches again.
        val list = listOfType(type) ?: return
        if (list.isNotEmpty()) {
            dealKindList(mContext, isClick, type, list, listener)
            return
        }
        if (isShowDialog) mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().kindList(type, 1), mContext, mContext,
            object : HttpObserver<MutableList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                    mContext.showDialogLoading(false)
                    // Clearing before adding means two overlapping requests for the same type
                    // still leave a single copy.
                    list.clear()
                    t.data?.let { list.addAll(it) }
                    dealKindList(mContext, isClick, type, list, listener)
                }

                override fun error(errorInfo: String?) {
                    mContext.showDialogLoading(false)
                    // The error is shown as a toast only for user-triggered calls; background
                    // preloads fail quietly.
                    if (isClick) mContext.showToast(errorInfo)
                }
            })
    }

    private fun dealKindList(mContext: BaseActivity, isClick: Boolean, type: Int, list: ArrayList<KindInfoBean>, listener: KindListListener) {
        // The listener always receives the list, even when it is empty or isClick is false. Only a
        // click on type 0 goes on to the dialog.
        listener.kindList(type, list)
        if (!isClick || type != 0) return
        if (list.isEmpty()) {
            mContext.showToast("暂无分类")
            return
        }
        // Only the second-level items are offered, not their parents. The ticks start from each
        // item's isSelectBase, so earlier choices show as checked.
        val items = list.flatMap { it.items }
        val checked = BooleanArray(items.size) { items[it].isSelectBase }
        // Ticking edits only the local checked array. Items are updated only on 确定, so 取消 discards
        // the changes.
        AlertDialog.Builder(mContext)
            .setTitle("选择服务分类")
            .setMultiChoiceItems(items.map { it.name }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                items.forEachIndexed { index, item -> item.isSelectBase = checked[index] }
                // If the items named A and C are ticked, onSelectKind receives "A,C". With nothing
                // ticked it receives an empty string.
                listener.onSelectKind(items.filter { it.isSelectBase }.joinToString(",") { it.name })
            }
            .show()
    }

    /**
     * 单列选择: 选中后写入 option 和 textView
     */
    fun changeKindData(mContext: Context, textView: TextView?, list: ArrayList<KindInfoBean>, option: KindInfoBean?, title: String) =
        changeKindData(mContext, textView, list, option, null, title)

    fun changeKindData(mContext: Context, textView: TextView?, list: ArrayList<KindInfoBean>, option: KindInfoBean?,
                       listener: SelectInfoListener?, title: String) {
        if (list.isEmpty()) return
        // The starting row is option.option clamped to the list, so a saved 9 with 4 items opens
        // at row 3.
        val index = (option?.option ?: 0).coerceIn(0, list.size - 1)
        PickerDialogUtil.initStringPickerView(mContext, index, list.map { it.name ?: "" }, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            val item = list[options1]
            // The option bean is mutated in place, so the caller's field reflects the choice
            // without a return value.
            option?.let {
                it.option = options1
                it.id = item.id
                it.name = item.name
            }
            textView?.text = item.name
            listener?.selectInfo(item.name ?: "")
        }, title, R.color.black).show()
    }

    /**
     * 选日期(年月日), 显示在 textView
     */
    fun changeDate(mContext: Context, textView: TextView, title: String, startDate: Calendar, endDate: Calendar) {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Calendar.getInstance()
        // The picker opens at the date shown in textView if that text parses as yyyy-MM-dd, and
        // otherwise at today.
        parse(format, textView.text.toString())?.let { date.time = it }
        PickerDialogUtil.initTimePickView(mContext, TimePickerView.OnTimeSelectListener { selected, _ ->
            textView.text = format.format(selected)
        }, date, startDate, endDate, title).show()
    }

    /**
     * 先选开始再选结束, 记在 startTimeStr/endTimeStr, textView 显示"开始 - 结束"
     * @param isYearMonth 只选年月
     */
    fun changeDateWithStartEnd(mContext: Context, isYearMonth: Boolean, textView: TextView) {
        val format = SimpleDateFormat(if (isYearMonth) "yyyy-MM" else "yyyy-MM-dd", Locale.getDefault())
        val start = Calendar.getInstance()
        // Calendar months are 0-based, so this is 1 January 1950, the earliest date that can be
        // picked.
        start.set(1950, 0, 1)
        val now = Calendar.getInstance()
        val startSelected = Calendar.getInstance()
        parse(format, startTimeStr)?.let { startSelected.time = it }
        // The end picker opens only after a start is chosen, and its earliest date is that start,
        // so the end never precedes it. The fields and textView change only after both dates are
        // picked; cancelling the end picker keeps the old values.
        pickDate(mContext, isYearMonth, startSelected, start, now, "开始时间") { startDate ->
            val endSelected = Calendar.getInstance()
            parse(format, endTimeStr)?.let { endSelected.time = it }
            val endStart = Calendar.getInstance()
            endStart.time = startDate
            pickDate(mContext, isYearMonth, endSelected, endStart, now, "结束时间") { endDate ->
                startTimeStr = format.format(startDate)
                endTimeStr = format.format(endDate)
                textView.text = "$startTimeStr - $endTimeStr"
            }
        }
    }

    private fun pickDate(mContext: Context, isYearMonth: Boolean, date: Calendar, start: Calendar, end: Calendar, title: String,
                         onSelect: (java.util.Date) -> Unit) {
        val listener = TimePickerView.OnTimeSelectListener { selected, _ -> onSelect(selected) }
        val picker = if (isYearMonth) PickerDialogUtil.initTimePickViewOnlyYearMonth(mContext, listener, date, start, end, title)
        else PickerDialogUtil.initTimePickView(mContext, listener, date, start, end, title)
        picker.show()
    }

    /**
     * Returns null for empty or unparsable text, so callers fall back to the current date.
     */
    private fun parse(format: SimpleDateFormat, text: String) = try {
        if (text.isEmpty()) null else format.parse(text)
    } catch (e: Exception) {
        null
    }

    /** 读入省市区 */
    fun initAddressData(mContext: Context) = OptionData.getAreaList(mContext)

    /**
     * 省市区前加"全国", 市前加"不限", 用于筛选
     */
    fun initAddressDataHasCurrent(mContext: Context) {
        OptionData.getAreaList(mContext)
        areaList1All.clear()
        areaList2All.clear()
        areaList3All.clear()
        // One shared 不限 Area fills every added slot. Index 0 at each level is the 全国 or 不限 entry,
        // so every real index is one higher than in OptionData.
        val buxian = Area().also { it.name = "不限" }
        areaList1All.add(Area().also { it.name = "全国" })
        areaList2All.add(arrayListOf(buxian))
        areaList3All.add(arrayListOf(arrayListOf(buxian)))
        areaList1All.addAll(OptionData.areaList1)
        OptionData.areaList2.forEachIndexed { index, cities ->
            areaList2All.add(ArrayList<Area>().also { it.add(buxian); it.addAll(cities) })
            // Each province's district list also gets a leading 不限 list, so its indices line up
            // with the 不限 added at the front of its cities.
            areaList3All.add(ArrayList<ArrayList<Area>>().also { it.add(arrayListOf(buxian)); it.addAll(OptionData.areaList3[index]) })
        }
    }

    /**
     * 选择器默认停在定位的省市区(按名称找)
     */
    fun initAddressOption(mContext: Context, district: String) {
        OptionData.getAreaList(mContext)
        val province = mContext.getProvinceLocation()
        val city = mContext.getCityLocation()
        // Matching is by exact name. If the province or city is not found, the method returns and
        // leaves the later indices at their earlier values. A district that is not found falls
        // back to 0.
        val i1 = OptionData.areaList1.indexOfFirst { it.name == province }
        if (i1 < 0) return
        option1 = i1
        val i2 = OptionData.areaList2[i1].indexOfFirst { it.name == city }
        if (i2 < 0) return
        option2 = i2
        option3 = OptionData.areaList3[i1][i2].indexOfFirst { it.name == district }.coerceAtLeast(0)
    }

    /**
     * 选省市区, 结果记在 option1Location..option3Location, textView 显示用 separator 连接的名称
     */
    fun showLocation(mContext: Context, textView: TextView, title: String, separator: String) {
        OptionData.getAreaList(mContext)
        // Without province data, no picker is shown.
        if (OptionData.areaList1.isEmpty()) return
        PickerDialogUtil.initCityPickView(mContext, option1, option2, option3, OptionData.areaList1, OptionData.areaList2, OptionData.areaList3,
            OptionsPickerView.OnOptionsSelectListener { o1, o2, o3, _, _ ->
                option1 = o1
                option2 = o2
                option3 = o3
                option1Location = OptionData.areaList1[o1]
                // getOrNull covers provinces or cities with fewer levels, giving an empty Area.
                // Empty names are dropped from the text, so with separator "-" and no district the
                // result is "province-city".
                option2Location = OptionData.areaList2[o1].getOrNull(o2) ?: Area()
                option3Location = OptionData.areaList3[o1].getOrNull(o2)?.getOrNull(o3) ?: Area()
                textView.text = listOf(option1Location.name, option2Location.name, option3Location.name)
                    .filter { !it.isNullOrEmpty() }.joinToString(separator)
            }, title, R.color.black).show()
    }

    /**
     * 在带"全国/不限"的地区里选(先 initAddressDataHasCurrent), 从传入的当前所选开始; 选中的写回这些 Area
     * @param cityTextView 不为空时单独显示市名
     * @param isProvinceCity 只选省市
     */
    fun showLocationHasCurrent(mContext: Context, textView: TextView?, title: String, separator: String,
                               current1: Area, current2: Area, current3: Area?, titleColorRes: Int, cityTextView: TextView?,
                               listener: LocationSelectListener?, isProvinceCity: Boolean) {
        if (areaList1All.isEmpty()) initAddressDataHasCurrent(mContext)
        // The current choice is found by name. Names that are not found fall to 0, which is the 全国
        // or 不限 entry.
        val o1 = areaList1All.indexOfFirst { it.name == current1.name }.coerceAtLeast(0)
        val o2 = areaList2All[o1].indexOfFirst { it.name == current2.name }.coerceAtLeast(0)
        val o3 = areaList3All[o1].getOrNull(o2)?.indexOfFirst { it.name == current3?.name }?.coerceAtLeast(0) ?: 0
        // Passing null as the third list limits the picker to two columns when isProvinceCity is
        // true.
        PickerDialogUtil.initCityPickView(mContext, o1, o2, o3, areaList1All, areaList2All, if (isProvinceCity) null else areaList3All,
            OptionsPickerView.OnOptionsSelectListener { s1, s2, s3, _, _ ->
                val a1 = areaList1All[s1]
                val a2 = areaList2All[s1].getOrNull(s2) ?: Area()
                val a3 = if (isProvinceCity) Area() else areaList3All[s1].getOrNull(s2)?.getOrNull(s3) ?: Area()
                // The result is written into the caller's Area objects, so their state updates in
                // place. current3 may be null and is then skipped.
                current1.id = a1.id
                current1.name = a1.name
                current2.id = a2.id
                current2.name = a2.name
                current3?.id = a3.id
                current3?.name = a3.name
                val name = listOf(a1.name, a2.name, a3.name).filter { !it.isNullOrEmpty() }.joinToString(separator)
                textView?.text = name
                // The city text can be 不限, or an empty name when the province has no city row at
                // that index.
                cityTextView?.text = a2.name
                listener?.showLocationStr(name)
            }, title, titleColorRes).show()
    }
}
