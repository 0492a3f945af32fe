/*
 * Shows a filter dialog with up to four single-choice chip grids and a date picker, and tells a
 * dismiss listener when the user confirms or resets. newInstance hands the four KindInfoBean lists
 * over as one sticky EventBus event and puts the entry type, date and flags in the arguments.
 * onCreate reads the arguments, and the sticky subscriber copies the list references into fields.
 * initView then builds the grids and the summary row from those fields. Selections are stored by
 * mutating the beans in place through setSelectBase, so the caller's list objects reflect the
 * choices. Every grid click rebuilds the summary row, and deleting a summary chip rebuilds that
 * list's grid.
 */
package tortatec.hzy.app.fabu

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.TimePickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tortatec.hzy.app.R
import tortatec.hzy.app.main.MaxHeightNestScrollView

/**
 *人才筛选更多
 */
class PersonMoreShaixDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fabu_fragment_dialog_person_more_shaix

    companion object {
        /**
         * Entry type constants: ENTYR_TYPE_RENCAI hides qiye_tip_info_layout through
         * isHideQiqyList, and any other value shows it. ENTYR_TYPE_ZHIWEI is the default when no
         * argument is present.
         */
        const val ENTYR_TYPE_ZHIWEI = 0
        const val ENTYR_TYPE_RENCAI = 1

        /**
         * The lists travel through a sticky event rather than the Bundle, while the scalar options
         * go into the arguments. A timeLong of 0 means no date is chosen, and isCancel controls
         * both outside-touch and back-key dismissal.
         */
        fun newInstance(
            listXueli: java.util.ArrayList<KindInfoBean>?,
            listXinzi: java.util.ArrayList<KindInfoBean>?,
            listJingyan: java.util.ArrayList<KindInfoBean>?,
            listQiyelx: java.util.ArrayList<KindInfoBean>?,
            entryType: Int,
            timeLong: Long = 0,isBixuan:Boolean=false, isCancel: Boolean = true
        ): PersonMoreShaixDialogFragment {
            // The event is posted only when all four lists are non-null, so passing a single null
            // list leaves every list field of the new dialog null.
            if (listXueli != null && listXinzi != null && listJingyan != null && listQiyelx != null) {
                val infoEvent = PersonShaixanInfoEvent()
                infoEvent.listXueli = listXueli
                infoEvent.listXinzi = listXinzi
                infoEvent.listJingyan = listJingyan
                infoEvent.listQiyelx = listQiyelx
                // A sticky post keeps the event so a subscriber that registers later still
                // receives it. onStart clears sticky events again once the dialog is showing.
                EventBusUtil.postSticky(infoEvent)
            }

            val fragment = PersonMoreShaixDialogFragment()
            val bundle = Bundle()
            // These keys must match the ones read in onCreate.
            bundle.putInt("entryType", entryType)
            bundle.putLong("timeLong", timeLong)
            bundle.putBoolean("isBixuan", isBixuan)
            bundle.putBoolean("isCancel", isCancel)

            fragment.arguments = bundle

            return fragment
        }
    }


    /**
     * These defaults apply only when the fragment has no arguments. newInstance always sets all
     * four values.
     */
    private var entryType = ENTYR_TYPE_ZHIWEI
    private var isBixuan = false
    private var isCancel = true

    /**
     * 人才入口时隐藏企业相关布局
     */
    private fun isHideQiqyList(): Boolean {
        // True only for ENTYR_TYPE_RENCAI, the value that hides the enterprise tip layout in
        // initView.
        return entryType == ENTYR_TYPE_RENCAI
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }



    /**
     * The chosen date in epoch milliseconds, with 0 meaning no date. The picker, the reset button
     * and the date chip's delete button all write it. initView and initSelectLayout read it.
     */
    var timeLong: Long = 0L

    /**
     * Carrier for the four lists between newInstance and eventInfo. Any field may be null,
     * although newInstance only posts it with all four set.
     */
    class PersonShaixanInfoEvent() {
        var listXueli: java.util.ArrayList<KindInfoBean>? = null
        var listXinzi: java.util.ArrayList<KindInfoBean>? = null
        var listJingyan: java.util.ArrayList<KindInfoBean>? = null
        var listQiyelx: java.util.ArrayList<KindInfoBean>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType", ENTYR_TYPE_ZHIWEI)
            isBixuan = it.getBoolean("isBixuan", false)
            // newInstance always writes this key. Without the key, getBoolean returns false rather
            // than the field's default of true, and the dialog becomes non-cancelable.
            isCancel = it.getBoolean("isCancel")
            timeLong = it.getLong("timeLong", 0)
        }
    }

    /**
     * Delivered on the main thread, so the fields are assigned on the same thread that later reads
     * them in initView and the click handlers. The references are stored as-is, not copied.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PersonShaixanInfoEvent) {
        listXueli = event.listXueli
        listXinzi = event.listXinzi
        listJingyan = event.listJingyan
        listQiyelx = event.listQiyelx
    }


    /**
     * Runs initRootLayout and initData only when isInitView() is true, isUserVisible() is true and
     * isInitRoot() is false. This builds the root lazily the first time the fragment becomes
     * visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // onCreateView also runs both steps unconditionally, after the base class has created
        // mView.
        initRootLayout()
        initData()

        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        // With isCancel false, neither a touch outside the dialog nor the back key closes it. Only
        // the close, confirm and reset buttons do.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key. Returning false leaves it to the dialog's default
        // handling, which cancels the dialog when isCancel is true.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                //不可取消时拦截返回键
                true
            } else
                false
        })

        //点击确定 或选择完成
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Repeated taps within AppUtil's fast-click window are ignored, so the listener is not
            // notified twice.
            if (AppUtil.isFastClick())
                return@setOnClickListener

            // The listener is notified before dismiss. It can read the selection straight from the
            // bean lists and timeLong, which are already up to date.
            if (getMOnDismissListener() != null)
                getMOnDismissListener()?.onConfirmClick()
            dismiss()
        }
        // Enterprise tip section: GONE for the talent entry type and VISIBLE otherwise.
        mView.findViewById<LinearLayout>(R.id.qiye_tip_info_layout).visibility = if (isHideQiqyList()) View.GONE else View.VISIBLE
        //初始化已选择的布局
        initSelectLayout()

        // Each non-null list fills its own grid, and a null list leaves its grid empty. The
        // list-to-grid pairing (xueli→auto_layout_kind, xinzi→auto_layout_kind_baox,
        // jingyan→auto_layout_kind_baodanys, qiyelx→auto_layout_kind_guobie) must stay the same
        // here, in reset and in the chip delete handlers.
        listXueli?.let {
            val autoLayoutKind = mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind)
            initAutoDataKind(autoLayoutKind, it)
        }
        listXinzi?.let {
            val autoLayoutKind = mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baox)
            initAutoDataKind(autoLayoutKind, it)
        }
        listJingyan?.let {
            val autoLayoutKind = mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baodanys)
            initAutoDataKind(autoLayoutKind, it)
        }
        listQiyelx?.let {
            val autoLayoutKind = mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_guobie)
            initAutoDataKind(autoLayoutKind, it)
        }

        // Prefills the year, month and day fields from an existing date. For example, a timeLong
        // falling on 5 March 2021 shows "2021", "03" and "05".
        if (timeLong != 0L) {
            mView.findViewById<TextViewApp>(R.id.year_text).setText(  timeLong.toCustomFormat(getSimpleDateFormat("yyyy")))
            mView.findViewById<TextViewApp>(R.id.month_text).setText(  timeLong.toCustomFormat(getSimpleDateFormat("MM")))
            mView.findViewById<TextViewApp>(R.id.day_text).setText(  timeLong.toCustomFormat(getSimpleDateFormat("dd")))
        }

        //重置
        mView.findViewById<TextViewApp>(R.id.reset_text).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener

            // Reset clears the date and every bean's selection. It then un-highlights grid
            // children by index, which works because initAutoDataKind adds exactly one child per
            // bean in list order. The null-safe calls skip any child missing at that index.
            timeLong = 0L
            mView.findViewById<TextViewApp>(R.id.year_text).setText("")
            mView.findViewById<TextViewApp>(R.id.month_text).setText("")
            mView.findViewById<TextViewApp>(R.id.day_text).setText("")

            listXueli?.forEachIndexed { index, info ->
                info.setSelectBase(false)
                mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind).getChildAt(index)?.let {
                    it.findViewById<TextViewApp>(R.id.text_item_auto)?.isSelected=false
                    it.findViewById<LinearLayout>(R.id.text_item_auto_layout)?.isSelected=false
                }
            }
            listXinzi?.forEachIndexed { index, info ->
                info.setSelectBase(false)
                mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baox).getChildAt(index)?.let {
                    it.findViewById<TextViewApp>(R.id.text_item_auto)?.isSelected=false
                    it.findViewById<LinearLayout>(R.id.text_item_auto_layout)?.isSelected=false
                }
            }
            listJingyan?.forEachIndexed { index, info ->
                info.setSelectBase(false)
                mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baodanys).getChildAt(index)?.let {
                    it.findViewById<TextViewApp>(R.id.text_item_auto)?.isSelected=false
                    it.findViewById<LinearLayout>(R.id.text_item_auto_layout)?.isSelected=false
                }
            }
            listQiyelx?.forEachIndexed { index, info ->
                info.setSelectBase(false)
                mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_guobie).getChildAt(index)?.let {
                    it.findViewById<TextViewApp>(R.id.text_item_auto)?.isSelected=false
                    it.findViewById<LinearLayout>(R.id.text_item_auto_layout)?.isSelected=false
                }
            }

            // Rebuilding the summary after clearing leaves it empty and hidden. Reset then
            // notifies the listener and closes, so it acts as "clear and apply" rather than only
            // clearing the form.
            initSelectLayout()
            if (getMOnDismissListener() != null)
                getMOnDismissListener()?.onConfirmClick()
            dismiss()
        }

        // Opens the date picker seeded with the current timeLong, or with today when no date is
        // set.
        mView.findViewById<LinearLayout>(R.id.time_info_layout).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener

            changeDate(mContext)
        }

        // Closing does not call onConfirmClick, but any selections already made remain set in the
        // shared bean objects.
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener

            dismiss()
        }

    }


    /**
     * Filled only by eventInfo. They point to the same list objects the caller passed to
     * newInstance.
     */
    var listXueli: java.util.ArrayList<KindInfoBean>? = null
    var listXinzi: java.util.ArrayList<KindInfoBean>? = null
    var listJingyan: java.util.ArrayList<KindInfoBean>? = null
    var listQiyelx: java.util.ArrayList<KindInfoBean>? = null


    /**
     * Rebuilds the "already selected" summary row. It adds one deletable chip per selected bean,
     * labelled with a fixed category prefix plus the bean name, followed by an optional date chip.
     */
    internal fun initSelectLayout() {
        // The summary row is cleared and rebuilt on every call; an absent list adds no chips.
        (listXueli ?: ArrayList()).let { xueli ->
            mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).removeAllViews()
            for (info in xueli) {
                if (info.isSelectBase()) {
                    LogUtil.show("学历：info.id：${info.id}===info.name：${info.name}", "请求学历")

                    // Each chip's delete handler captures this bean and this list. Deleting a chip
                    // therefore updates only its own category.
                    val autoLayout = FabuAutoSelectLayout(mContext)
                    autoLayout.findViewById<TextViewApp>(R.id.text_item_auto_select).setText("学历：" + (info.name ?: ""))
                    autoLayout.findViewById<ImageView>(R.id.delete_img_auto_select).setOnClickListener(View.OnClickListener {
                        if (AppUtil.isFastClick()) return@OnClickListener

                        // Deleting removes just this chip and recomputes the summary visibility
                        // without rebuilding the row. It then clears the bean and rebuilds the
                        // matching grid so the highlight disappears there too.
                        mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).removeView(autoLayout)
                        mView.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility=
                            if (mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount> 0) View.VISIBLE else View.GONE

                        info.setSelectBase(false)
                        // Rebuilding recreates every child of that grid with fresh click
                        // listeners, because initAutoDataKind starts with removeAllViews.
                        initAutoDataKind(mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind), xueli)
                    })

                    mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).addView(autoLayout)

                }
            }

            // Each later section is nested inside the previous list's let; an absent list counts
            // as empty, so the date chip and the visibility update at the end always run.
            (listXinzi ?: ArrayList()).let { xinzi ->
                for (info in xinzi) {
                    if (info.isSelectBase()) {
                        LogUtil.show("薪资：info.id：${info.id}===info.name：${info.name}", "请求薪资")

                        val autoLayout = FabuAutoSelectLayout(mContext)
                        // Same chip logic as the first category. Deleting it clears the bean and
                        // redraws the auto_layout_kind_baox grid.
                        autoLayout.findViewById<TextViewApp>(R.id.text_item_auto_select).setText("薪资待遇：" + (info.name ?: ""))
                        autoLayout.findViewById<ImageView>(R.id.delete_img_auto_select).setOnClickListener(View.OnClickListener {
                            if (AppUtil.isFastClick()) return@OnClickListener

                            mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).removeView(autoLayout)
                            mView.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility=
                                if (mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount> 0) View.VISIBLE else View.GONE

                            info.setSelectBase(false)
                            initAutoDataKind(mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baox), xinzi)
                        })

                        mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).addView(autoLayout)

                    }
                }

                (listJingyan ?: ArrayList()).let { jingyan ->
                    for (info in jingyan) {
                        if (info.isSelectBase()) {
                            LogUtil.show("经验：info.id：${info.id}===info.name：${info.name}", "请求经验")

                            val autoLayout = FabuAutoSelectLayout(mContext)
                            // Same chip logic again. Deleting it redraws the
                            // auto_layout_kind_baodanys grid.
                            autoLayout.findViewById<TextViewApp>(R.id.text_item_auto_select).setText("经验要求：" + (info.name ?: ""))
                            autoLayout.findViewById<ImageView>(R.id.delete_img_auto_select).setOnClickListener(View.OnClickListener {
                                if (AppUtil.isFastClick()) return@OnClickListener

                                mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).removeView(autoLayout)
                                mView.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility=
                                    if (mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount> 0) View.VISIBLE else View.GONE

                                info.setSelectBase(false)
                                initAutoDataKind(mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_baodanys), jingyan)
                            })

                            mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).addView(autoLayout)

                        }
                    }
                    (listQiyelx ?: ArrayList()).let { qiyelx ->
                        for (info in qiyelx) {
                            if (info.isSelectBase()) {
                                LogUtil.show("企业类型：info.id：${info.id}===info.name：${info.name}", "请求企业类型")

                                val autoLayout = FabuAutoSelectLayout(mContext)
                                // Same chip logic again. Deleting it redraws the
                                // auto_layout_kind_guobie grid.
                                autoLayout.findViewById<TextViewApp>(R.id.text_item_auto_select).setText("企业类型：" + (info.name ?: ""))
                                autoLayout.findViewById<ImageView>(R.id.delete_img_auto_select).setOnClickListener(View.OnClickListener {
                                    if (AppUtil.isFastClick()) return@OnClickListener

                                    mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).removeView(autoLayout)
                                    mView.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility=
                                        if (mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount> 0) View.VISIBLE else View.GONE

                                    info.setSelectBase(false)
                                    initAutoDataKind(mView.findViewById<AutoLineLayout>(R.id.auto_layout_kind_guobie), qiyelx)
                                })

                                mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).addView(autoLayout)

                            }
                        }
                        // The date chip appears only when a date is set, and its text uses the
                        // pattern of getSimpleDateFormat() with no argument.
                        if (timeLong != 0L) {

                            val autoLayout = FabuAutoSelectLayout(mContext)
                            autoLayout.findViewById<TextViewApp>(R.id.text_item_auto_select).setText(timeLong.toCustomFormat(getSimpleDateFormat()))
                            autoLayout.findViewById<ImageView>(R.id.delete_img_auto_select).setOnClickListener(View.OnClickListener {
                                if (AppUtil.isFastClick()) return@OnClickListener

                                mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).removeView(autoLayout)
                                mView.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility=
                                    if (mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount> 0) View.VISIBLE else View.GONE

                                // Deleting the date chip clears timeLong and the three date
                                // fields, but leaves all category selections alone.
                                timeLong = 0L
                                mView.findViewById<TextViewApp>(R.id.year_text).setText("")
                                mView.findViewById<TextViewApp>(R.id.month_text).setText("")
                                mView.findViewById<TextViewApp>(R.id.day_text).setText("")
                            })

                            mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).addView(autoLayout)

                        }
                        // The summary container is visible only when at least one chip was added.
                        // With nothing selected and no date it is GONE.
                        mView.findViewById<MaxHeightNestScrollView>(R.id.yixuanze_layout).visibility=
                            if (mView.findViewById<AutoLineLayout>(R.id.auto_layout_select).childCount> 0) View.VISIBLE else View.GONE
                    }

                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sticky events are cleared once the dialog starts, after the lists have been delivered,
        // so a later instance without posted lists does not receive these ones.
        EventBusUtil.removeAllSticky()
        //测量内容高度，最高为屏幕的9/10
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        // The height is capped at 9/10 of the display. On a 2000 px display the cap is 1800, so
        // content measuring 2200 gets 1800 and content measuring 1200 keeps 1200.
        val maxH = AppUtil.getDisplayH() * 9 / 10
        setDialogHeight(Math.min(maxH, mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight))

    }

    private fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }
    override fun retry() {
        super.retry()

    }

    /**
     * Rebuilds one grid from scratch with one FabuAutoLayout per bean, in list order, so child
     * index equals list index. Each child's selected state mirrors isSelectBase at build time.
     */
    internal fun initAutoDataKind(
        autoLayoutKind: AutoLineLayout,
        list: ArrayList<KindInfoBean>
    ) {
        autoLayoutKind.removeAllViews()
        for (bean in list) {
            val autoLayout = FabuAutoLayout(mContext)
            autoLayout.setTextItemWh()
            autoLayout.findViewById<TextViewApp>(R.id.text_item_auto).text = (bean.name ?: "")
            autoLayout.findViewById<TextViewApp>(R.id.text_item_auto).isSelected = (bean.isSelectBase())
            autoLayout.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected = (bean.isSelectBase())
            autoLayout.findViewById<LinearLayout>(R.id.text_item_auto_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    //单选：已选中则取消，否则清空其他选中后再选中
                    if (bean.isSelectBase()) {
                        bean.setSelectBase(false)
                        autoLayout.findViewById<TextViewApp>(R.id.text_item_auto).isSelected=false
                        autoLayout.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected=false

                    }else{
                        // Clears every bean in the list and the child at the same index before
                        // selecting the tapped one. At most one bean per list is selected after a
                        // click.
                        for ((index,info) in list.withIndex()) {
                            info.setSelectBase(false)
                            autoLayoutKind.getChildAt(index)?.let {
                                it.findViewById<TextViewApp>(R.id.text_item_auto)?.isSelected=false
                                it.findViewById<LinearLayout>(R.id.text_item_auto_layout)?.isSelected=false
                            }
                        }
                        bean.setSelectBase(true)
                        autoLayout.findViewById<TextViewApp>(R.id.text_item_auto).isSelected=true
                        autoLayout.findViewById<LinearLayout>(R.id.text_item_auto_layout).isSelected=true
                    }

                    // Every click, whether it selects or deselects, rebuilds the whole summary row
                    // so it matches the beans.
                    initSelectLayout()

                }
            })

            autoLayoutKind.addView(autoLayout)
        }

    }

    /**
     * The Calendar defaults are evaluated on each call, so both defaultCalendar and endCalendar
     * start at the current moment. The picker therefore cannot go past today unless an end date is
     * passed in.
     */
    private fun changeDate(mContext: BaseActivity, title: String = "选择日期",defaultCalendar:Calendar=Calendar.getInstance(),
                           endCalendar:Calendar=Calendar.getInstance()) {
        AppUtil.hideInput(mContext)
        // These formatters produce the same year, month and day strings that initView shows for an
        // existing date.
        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())

        if (timeLong!=0L) {
            // Opens the picker on the stored date. When no date is set it opens on today.
            defaultCalendar.setTimeInMillis(timeLong)
        }
        val startCalendar = Calendar.getInstance()
        // Calendar months are zero-based, so (1900, 0, 1) is 1 January 1900, the earliest
        // selectable date.
        startCalendar.set(1900, 0, 1)
        PickerDialogUtil.initTimePickView(mContext, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // The chosen date replaces timeLong, refreshes the three text fields and rebuilds
                // the summary, which then contains the date chip.
                timeLong = date.time
                mView.findViewById<TextViewApp>(R.id.year_text).setText(sdfYear.format(date))
                mView.findViewById<TextViewApp>(R.id.month_text).setText(sdfMonth.format(date))
                mView.findViewById<TextViewApp>(R.id.day_text).setText(sdfDay.format(date))
                initSelectLayout()
            }
        }, defaultCalendar, startCalendar, endCalendar, title,true).show()
    }

    private fun requestData() {
    }



}
