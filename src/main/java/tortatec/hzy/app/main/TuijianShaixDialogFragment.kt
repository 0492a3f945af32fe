/*
 * Shows a filter dialog where the user narrows results by age and distance ranges, sex, online
 * status, location, four kind lists and a date. Callers create it through newInstance, which posts
 * the TuijianShaixInfo and the kind lists as a sticky bus event and packs the simple flags into
 * the arguments Bundle. eventInfo copies that event into fields, onCreate reads the arguments, and
 * initView then binds every control to the one info object. The seek bar listeners write their
 * values straight into that same info instance. initSelectLayout rebuilds the row of selected
 * chips from the isSelectBase flags plus timeLong, and onStart clears sticky events and caps the
 * dialog height.
 */
package tortatec.hzy.app.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.bean.TuijianShaixInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.math.min

import kotlinx.android.synthetic.main.main_fragment_dialog_tuijian_shaix.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.FabuAutoLayout
import tortatec.hzy.app.fabu.FabuAutoSelectLayout
import tortatec.hzy.app.fabu.KindData
import tortatec.hzy.app.mine.view.DoubleSlideSeekBar

class TuijianShaixDialogFragment : BaseDialogFragment() {
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    private var entryType = 0
    /**
     * Chosen date in epoch milliseconds, where 0 means no date. At 0 the year, month and day
     * fields stay empty, no date chip is added, and changeDate opens at the current time.
     */
    var timeLong=0L
    /**
     * Replaced with a fresh KindData each time initView runs.
     */
    lateinit var kindData: KindData
    /**
     * Option lists for the four kind groups, received only through eventInfo. Each item's
     * isSelectBase flag marks it as chosen and drives both its chip in its kind row and its entry
     * in the selected row. A null list leaves its row untouched.
     */
    var listXueli: ArrayList<KindInfoBean>? = null
    var listXinzi: ArrayList<KindInfoBean>? = null
    var listJingyan: ArrayList<KindInfoBean>? = null
    var listQiyelx: ArrayList<KindInfoBean>? = null
    /**
     * Filter being edited, set only by eventInfo. While it is null, initView binds none of the
     * controls.
     */
    private var info: TuijianShaixInfo? = null
    private var isBixuan = false

    /**
     * Carrier for the sticky bus event that hands the filter object and the lists to the new
     * fragment, while the Bundle holds only the primitive flags.
     */
    class TuijianShaixanInfoEvent {
        var info: TuijianShaixInfo? = null
        var listXueli: ArrayList<KindInfoBean>? = null
        var listXinzi: ArrayList<KindInfoBean>? = null
        var listJingyan: ArrayList<KindInfoBean>? = null
        var listQiyelx: ArrayList<KindInfoBean>? = null
    }

    /**
     * Declared sticky with MAIN thread mode, so an event posted before subscription is still
     * delivered, on the main thread. Every field is overwritten, even when the event holds a null
     * list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TuijianShaixanInfoEvent) {
        info = event.info
        listXueli = event.listXueli
        listXinzi = event.listXinzi
        listJingyan = event.listJingyan
        listQiyelx = event.listQiyelx
    }

    companion object {
        /**
         * Posts the sticky event only when info is non-null, so a null info also drops all four
         * lists and leaves initView with nothing to bind. The primitive options go into the
         * arguments Bundle and are read back in onCreate.
         */
        fun newInstance(
            info: TuijianShaixInfo?, entryType: Int = 0, listXueli: ArrayList<KindInfoBean>? = null,
            listXinzi: ArrayList<KindInfoBean>? = null, listJingyan: ArrayList<KindInfoBean>? = null, listQiyelx: ArrayList<KindInfoBean>? = null,
            timeLong:Long=0L,isBixuan: Boolean = false, isCancel: Boolean = true
        ):
            TuijianShaixDialogFragment {
            info?.let {
                EventBusUtil.postSticky(TuijianShaixanInfoEvent().apply {
                    this.info = it
                    this.listXueli = listXueli
                    this.listXinzi = listXinzi
                    this.listJingyan = listJingyan
                    this.listQiyelx = listQiyelx
                })
            }
            val fragment = TuijianShaixDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putLong("timeLong", timeLong)
            bundle.putBoolean("isBixuan", isBixuan)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_dialog_tuijian_shaix
    }

    var isCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the field defaults stay, including isCancel = true.
        arguments?.let {
            entryType = it.getInt("entryType")
            isBixuan = it.getBoolean("isBixuan")
            isCancel = it.getBoolean("isCancel")
            timeLong = it.getLong("timeLong")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing happens until the view exists. After that, the first time the fragment becomes
        // visible with isInitRoot reporting false, the root layout is built and data initialised.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs on every view creation and returns the view held in mView.
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Both seek bars follow this pattern: fit to the screen width minus 28dp per side, take the
     * gesture from the parent once a horizontal drag passes the touch slop, and store truncated
     * values back into info.
     */
    private fun initSeekBarAge(info: TuijianShaixInfo) {
        // Width is the display width less two 28dp margins. For example, a 1080px display with
        // 28dp equal to 84px gives 912px.
        mView.seekbar_age.viewSetLayoutParamsWh(
            AppUtil.getDisplayW() - AppUtil.dp2px(28f) * 2,
            1
        )
        var downX = 0F
        mView.seekbar_age.setOnTouchListener { v, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                downX = motionEvent.rawX
            } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                // Measures the horizontal travel from the down point. Beyond the slop the parent
                // is told not to intercept, so a scrolling container cannot take over the drag.
                // Within the slop the parent may still claim the gesture.
                if (Math.abs(motionEvent.rawX - downX) > ViewConfiguration.getTouchSlop()) {
                    mView.seekbar_age.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    mView.seekbar_age.parent.requestDisallowInterceptTouchEvent(false)
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                mView.seekbar_age.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false passes the event on to the seek bar's own touch handling.
            false
        }
        // The initial label shows maxAge as a plain number, while the range listener shows a top
        // value of 40 as 40+.
        mView.age_range_tip_text.text = info.minAge.toString()  + "~" + info.maxAge
        mView.seekbar_age.setSmallAndBigValue(info.minAge.toFloat(), info.maxAge.toFloat())
        val format = DecimalFormat("0")
        // The pattern 0 with RoundingMode.DOWN truncates toward zero, so 23.9 formats as "23" and
        // parseInt yields 23. The pattern has no grouping, so parsing never meets separators.
        format.roundingMode = RoundingMode.DOWN
        mView.seekbar_age.setOnRangeListener { low, big ->
            LogUtil.show("====low:${low}=====big:${big}==", "seekbar")
            val lowStr = format.format(low)
            val lowInt = Integer.parseInt(lowStr)
            val bigStr = format.format(big)
            val bigInt = Integer.parseInt(bigStr)
            // Writes into the caller's info object directly, so the change stays even if the
            // dialog is only closed.
            info.minAge=lowInt
            info.maxAge=bigInt
            mView.age_range_tip_text.text = lowInt.toString() + "~" + (if (bigInt == 40) "40+" else bigInt)
        }
    }

    private fun initSeekBarDistance(info: TuijianShaixInfo) {
        mView.seekbar_distance.viewSetLayoutParamsWh(
            AppUtil.getDisplayW() - AppUtil.dp2px(28f) * 2,
            1
        )
        var downX = 0F
        mView.seekbar_distance.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = event.rawX
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(event.rawX - downX) > ViewConfiguration.getTouchSlop()) {
                    mView.seekbar_distance.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    mView.seekbar_distance.parent.requestDisallowInterceptTouchEvent(false)
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                mView.seekbar_distance.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        // Values of 1000 or more are shown in whole kilometres by integer division, so 2500
        // becomes 2km and 1999 becomes 1km. Smaller values stay in metres, for example 800m.
        val sminDistance = if (info.minDistance >= 1000) {
            "${info.minDistance / 1000}km"
        } else {
            "${info.minDistance}m"
        }
        val smaxDistance = if (info.maxDistance >= 1000) {

            // Exactly 10000 is labelled 10km+. Any other value of 1000 or more uses the plain
            // kilometre form.
            if (info.maxDistance == 10000) {
                "10km+"
            }else {
                "${info.maxDistance / 1000}km"
            }
        } else {
            "${info.maxDistance}m"
        }
        mView.distance_range_tip_text.text = sminDistance + "~" + smaxDistance
        mView.seekbar_distance.setSmallAndBigValue(info.minDistance.toFloat(), info.maxDistance.toFloat())
        val format = DecimalFormat("0")
        format.roundingMode = RoundingMode.DOWN
        // Applies the same label rules as the initial text to truncated slider values, storing
        // each bound into info as it moves.
        mView.seekbar_distance.setOnRangeListener { low, big ->
            LogUtil.show("====low:${low}=====big:${big}==", "seekbar")
            val lowStr = format.format(low)
            val lowInt = Integer.parseInt(lowStr)
            val sminDistance = if (lowInt >= 1000) {
                "${lowInt / 1000}km"
            } else {
                "${lowInt}m"
            }
            info.minDistance = lowInt
            val bigStr = format.format(big)
            val bigInt = Integer.parseInt(bigStr)
            val smaxDistance = if (bigInt >= 1000) {
                if (bigInt==10000) {
                    "10km+"
                }else {
                    "${bigInt / 1000}km"
                }
            } else {
                "${bigInt}m"
            }
            info.maxDistance = bigInt
            mView.distance_range_tip_text.text = sminDistance + "~" + smaxDistance
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(mView: View) {
        LogUtil.show("========initview" ,"height")
        // isCancel controls both outside touches and the back key. The key listener returns true,
        // consuming BACK, only when isCancel is false.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        kindData = KindData()
        // All control wiring depends on info. When it is null, the dialog shows its inflated
        // controls with no listeners.
        info?.let { info ->
            initSeekBarAge(info)
            initSeekBarDistance(info)
            // Sex codes -1, 0 and 1 select nannv_tip_img, nan_tip_img and nv_tip_img respectively.
            // Any other code leaves all three unselected.
            mView.nannv_tip_img.isSelected = info.sex == -1
            mView.nan_tip_img.isSelected = info.sex == 0
            mView.nv_tip_img.isSelected = info.sex == 1
            mView.nannv_tip_img.setOnClickListener(SexAllClickListener(mView, info))
            mView.nan_tip_img.setOnClickListener(SexMaleClickListener(mView, info))
            mView.nv_tip_img.setOnClickListener(SexFemaleClickListener(mView, info))
            // Only isOnline == 1 marks the toggle as selected.
            mView.zaixian_tip_img.isSelected = info.isOnline == 1
            mView.zaixian_tip_img.setOnClickListener(OnlineToggleClickListener(mView, info))
            // A null province or city becomes an empty string, so with only a province set the
            // text ends in a space.
            mView.address_reset_text.text = "${info.province ?: ""} ${info.city ?: ""}"
            mView.province_text.text = "${info.province ?: ""}"
            mView.city_text.text = "${info.city ?: ""}"
            mView.address_info_layout.setOnClickListener(
                LocationClickListener(
                    mView,
                    info,
                    this
                )
            )
            // The confirm and reset handlers receive the same info object plus this fragment.
            mView.confirm_text.setOnClickListener(ResetConfirmClickListener(info, this))
            mView.qiye_tip_info_layout.visibility = if (isHideQiqyList()) View.GONE else View.VISIBLE
            initSelectLayout()
            // Each non-null list fills its own kind row through initAutoDataKind.
            listXueli?.let { auto_layout_kind ->
                initAutoDataKind(mView.auto_layout_kind, auto_layout_kind)
            }
            listXinzi?.let { auto_layout_kind ->
                initAutoDataKind(mView.auto_layout_kind_baox, auto_layout_kind)
            }
            listJingyan?.let { auto_layout_kind_baodanys ->
                initAutoDataKind(mView.auto_layout_kind_baodanys, auto_layout_kind_baodanys)
            }
            listQiyelx?.let { auto_layout_kind_guobie ->
                initAutoDataKind(mView.auto_layout_kind_guobie, auto_layout_kind_guobie)
            }
            // Prefills the year, month and day fields only when a date was passed in through
            // newInstance.
            if (timeLong!=0L) {
                mView.year_text.text = toCustomFormat(timeLong, getSimpleDateFormat("yyyy"))
                mView.month_text.text = toCustomFormat(timeLong, getSimpleDateFormat("MM"))
                mView.day_text.text = toCustomFormat(timeLong, getSimpleDateFormat("dd"))
            }
            mView.reset_text.setOnClickListener(ResetClickListener(mView, info, this))
            // When AppUtil.isFastClick reports true, the tap is ignored, so a quick double tap
            // does not open the picker twice.
            mView.time_info_layout.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                changeDate(mContext)
            }
            mView.close_img.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                dismiss()
            }
        }
    }
    /**
     * Rebuilds the selected chips from the isSelectBase flags. An absent list adds no chips.
     */
    fun initSelectLayout() {
        (listXueli ?: ArrayList()).let { auto_layout_select ->
            mView.auto_layout_select.removeAllViews()
            // The four groups are nested lets that all append into the one row cleared above, in
            // the order listXueli, listXinzi, listJingyan, listQiyelx, then the date. Each delete
            // button gets a listener holding the item, its chip, this fragment and the item's
            // list.
            auto_layout_select.forEach { info ->
                if (info.isSelectBase) {
                    LogUtil.show("学历：info.id：${info?.id}===info.name：${info?.name}", "请求学历")
                    val autoView = FabuAutoSelectLayout(mContext)
                    autoView.findViewById<TextViewApp>(R.id.text_item_auto_select).text = "学历：${info?.name ?: ""}"
                    autoView.findViewById<ImageView>(R.id.delete_img_auto_select).setOnClickListener(XueliSelectClickListener(info, autoView, this, auto_layout_select))
                    mView.auto_layout_select.addView(autoView)
                }
            }

            (listXinzi ?: ArrayList()).let { auto_layout_select ->

                auto_layout_select.forEach { info ->
                    if (info.isSelectBase) {
                        LogUtil.show("薪资：info.id：${info?.id}===info.name：${info?.name}", "请求薪资")
                        val autoView = FabuAutoSelectLayout(mContext)
                        autoView.findViewById<TextViewApp>(R.id.text_item_auto_select).text =
                            "薪资待遇：${info?.name ?: ""}"
                        autoView.findViewById<ImageView>(R.id.delete_img_auto_select)
                            .setOnClickListener(XinziSelectClickListener(info, autoView, this, auto_layout_select))
                        mView.auto_layout_select.addView(autoView)
                    }
                }

                (listJingyan ?: ArrayList()).let { auto_layout_select ->

                    auto_layout_select.forEach { info ->
                        if (info.isSelectBase) {
                            LogUtil.show("经验：info.id：${info?.id}===info.name：${info?.name}", "请求经验")
                            val autoView = FabuAutoSelectLayout(mContext)
                            autoView.findViewById<TextViewApp>(R.id.text_item_auto_select).text =
                                "经验要求：${info?.name ?: ""}"
                            autoView.findViewById<ImageView>(R.id.delete_img_auto_select)
                                .setOnClickListener(JingyanSelectClickListener(info, autoView, this, auto_layout_select))
                            mView.auto_layout_select.addView(autoView)
                        }
                    }

                    (listQiyelx ?: ArrayList()).let { auto_layout_select ->

                        auto_layout_select.forEach { info ->
                            if (info.isSelectBase) {
                                LogUtil.show("企业类型：info.id：${info?.id}===info.name：${info?.name}", "请求企业类型")
                                val autoView = FabuAutoSelectLayout(mContext)
                                autoView.findViewById<TextViewApp>(R.id.text_item_auto_select).text =
                                    "企业类型：${info?.name ?: ""}"
                                autoView.findViewById<ImageView>(R.id.delete_img_auto_select)
                                    .setOnClickListener(QiyelxSelectClickListener(info, autoView, this, auto_layout_select))
                                mView.auto_layout_select.addView(autoView)
                            }
                        }
                        // A date chip is added only when timeLong is non-zero.
                        if (timeLong!=0L) {
                            val autoView = FabuAutoSelectLayout(mContext)
                            autoView.findViewById<TextViewApp>(R.id.text_item_auto_select).text = toCustomFormat(timeLong, getSimpleDateFormat())
                            autoView.findViewById<ImageView>(R.id.delete_img_auto_select)
                                .setOnClickListener {
                                    if (AppUtil.isFastClick()) {
                                        return@setOnClickListener
                                    }
                                    // Removes just this chip and recomputes the row visibility. It
                                    // then resets timeLong to 0 and empties the date fields, so
                                    // the next changeDate opens at the current time.
                                    mView.auto_layout_select.removeView(autoView)
                                    mView.yixuanze_layout.visibility = if (mView.auto_layout_select.childCount > 0) View.VISIBLE else View.GONE
                                    timeLong=0L
                                    mView.year_text.text = ""
                                    mView.month_text.text = ""
                                    mView.day_text.text = ""

                                }
                            mView.auto_layout_select.addView(autoView)
                        }
                        // The selected section is shown only while at least one chip remains.
                        // Because this line sits in the innermost let, it runs after every group
                        // and the date have been added.
                        mView.yixuanze_layout.visibility = if (mView.auto_layout_select.childCount > 0) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event once the dialog starts. A later instance created with a null
        // info posts nothing, so this keeps it from receiving this dialog's stale event.
        EventBusUtil.removeAllSticky()
        // measure(0, 0) passes unspecified specs, which yields the content's natural height. The
        // dialog is capped at 90% of the screen: a 2000px screen with 2400px of content gives
        // 1800, while 1500px of content stays 1500.
        mView.root_layout.measure(0, 0)
        setDialogHeight(min(AppUtil.getDisplayH() * 9 / 10, mView.root_layout.measuredHeight))
    }

    private fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot( )) {
        }
    }

    override fun retry() {
        super.retry()

    }

    private fun isHideQiqyList(): Boolean {
        return false
    }

    private fun requestData() {

    }

    /**
     * Replaces the row's children with one FabuAutoLayout chip per item. Both the text and its
     * container are marked selected from isSelectBase, with null treated as unselected. Clicks go
     * to KindItemClickListener, which receives the chip, item, fragment, list and row.
     */
    fun initAutoDataKind(auto_layout_kind: AutoLineLayout, list: ArrayList<KindInfoBean>) {
        auto_layout_kind.removeAllViews()
        list.forEach { info ->
            val autoView = FabuAutoLayout(mContext)
            autoView.setTextItemWh()
            autoView.findViewById<TextViewApp>(R.id.text_item_auto).text = "${info?.name ?: ""}"
            autoView.findViewById<TextViewApp>(R.id.text_item_auto).isSelected = info?.isSelectBase ?: false
            autoView.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected = info?.isSelectBase ?: false
            autoView.findViewById<LinearLayout>(R.id.text_item_auto_layout).setOnClickListener(
                KindItemClickListener(
                    autoView,
                    info,
                    this,
                    list,
                    auto_layout_kind
                )
            )
            auto_layout_kind.addView(autoView)
        }
    }
    /**
     * The default calendars are created at call time, so the picker ends at the moment it opens.
     * It starts on timeLong when one is set, otherwise on now.
     */
    private fun changeDate(
        mContext: BaseActivity,
        title: String = "选择日期",
        defaultCalendar: Calendar = Calendar.getInstance(),
        endCalendar: Calendar = Calendar.getInstance()
    ) {
        AppUtil.hideInput(mContext)
        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())
        // Reuses the previously chosen date as the picker's starting position.
        if (timeLong!=0L) {
            defaultCalendar.timeInMillis=timeLong
        }
        val startCalendar = Calendar.getInstance()
        // Month index 0 is January, so the earliest selectable date is 1 January 1900.
        startCalendar.set(1900, 0, 1)
        PickerDialogUtil.initTimePickView(mContext, { date, v ->
            timeLong = date.time
            mView.year_text.text = sdfYear.format(date)
            mView.month_text.text = sdfMonth.format(date)
            mView.day_text.text = sdfDay.format(date)
            initSelectLayout()
        }, defaultCalendar, startCalendar, endCalendar, title, true).show()
    }
}
