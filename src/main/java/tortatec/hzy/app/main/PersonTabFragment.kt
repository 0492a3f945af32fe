/*
 * Container for a job-position list shown as a single tab. It also owns the filter state: city,
 * education, salary, experience and company type. showShaixDialog passes the filter info and the
 * option lists to TuijianShaixDialogFragment, and confirming the dialog makes the child list
 * reload. The child then reads the current filters back through the requestGet* methods. Each of
 * these returns null when no filter applies, so a reset or never-opened filter means "no
 * condition".
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.bean.TuijianShaixInfo
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.KindData

/**
 * 职位列表的容器: 持有筛选条件(地区、学历、薪资、经验、企业类型), 子列表 PersonZhiwListFragment 请求时来取
 */
class PersonTabFragment : BaseFragment() {

    private var entryType = 0
    private var objectId = 0
    private val mList = ArrayList<BaseFragment>()
    private val kindData = KindData()
    /**
     * Null until the filter dialog is first opened. A null value counts as no filter, the same as
     * a reset.
     */
    private var shaixuanInfo: TuijianShaixInfo? = null
    // 企业类型 0建设方 1供应商 2劳务服务商 3合伙人
    private val listQiyelx = arrayListOf("建设方", "供应商", "劳务服务商", "合伙人").mapIndexedTo(ArrayList()) { index, name ->
        KindInfoBean().also { it.type = index; it.name = name }
    }

    companion object {
        fun newInstance(entryType: Int, objectId: Int = 0): PersonTabFragment {
            val fragment = PersonTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_tab_viewpager

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            objectId = it.getInt("objectId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
    }

    /**
     * The pager holds one PersonZhiwListFragment created with this fragment's own entryType and
     * objectId. The option lists for kinds 5, 6 and 7 are then requested with an empty listener,
     * and kindData's lists are what the dialog later receives.
     */
    override fun initData() {
        mList.clear()
        mList.add(PersonZhiwListFragment.newInstance(entryType, objectId))
        val viewpager = mView.findViewById<ViewPager>(R.id.viewpager)
        viewpager.adapter = FragmentAdapter(childFragmentManager, mList, arrayListOf("职位"))
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewpager)
        // 学历 5、薪资待遇 6、工作经验 7 的选项
        arrayOf(5, 6, 7).forEach { kindData.requestKindList(mContext, false, false, it, object : KindData.KindListListener {}) }
    }

    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot) return
        mList.forEach {
            it.keyWord = keyWord
            it.requestSearchData(true)
        }
    }

    /**
     * 打开筛选弹窗, 确定或重置后子列表重新请求
     */
    fun showShaixDialog() {
        // The default filter is created once and stored. Each later opening hands the same,
        // possibly edited, object to the dialog.
        val info = shaixuanInfo ?: TuijianShaixInfo(-1, 16, 28, 100, 10000, "", "", "", -1, true).also { shaixuanInfo = it }
        val fragment = TuijianShaixDialogFragment.newInstance(info, entryType, kindData.mListXueli, kindData.mListXinzidaiyu,
            kindData.mListGongzuojingyan, listQiyelx)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Confirming reruns the search, which copies the keyword to the child list and
                // makes it reload from page one with the new filters.
                requestSearchData(true)
            }
        })
        fragment.show(childFragmentManager, TuijianShaixDialogFragment::class.java.name)
    }

    /**
     * True when no filter info exists yet or the filter was reset. In that case every requestGet*
     * method returns null.
     */
    private fun isNoShaix(): Boolean = shaixuanInfo?.isReset ?: true

    private fun selectName(list: ArrayList<KindInfoBean>?): String? {
        if (isNoShaix()) return null
        // Only the first selected entry counts. If nothing in the list is selected, or the list is
        // null, the result is null.
        return list?.firstOrNull { it.isSelectBase }?.name
    }

    fun requestGetCityStr(): String? {
        val city = shaixuanInfo?.city
        // An empty or null city is treated the same as no filter. For example, city "" returns
        // null.
        return if (isNoShaix() || city.isNullOrEmpty()) null else city
    }

    fun requestGetXueliStr(): String? = selectName(kindData.mListXueli)

    fun requestGetXinziStr(): String? = selectName(kindData.mListXinzidaiyu)

    fun requestGetJingyanStr(): String? = selectName(kindData.mListGongzuojingyan)

    fun requestGetQiyelxType(): Int? {
        if (isNoShaix()) return null
        // Returns the option's position as its type. For example, if 供应商 is selected the result is
        // 1.
        return listQiyelx.firstOrNull { it.isSelectBase }?.type
    }
}
