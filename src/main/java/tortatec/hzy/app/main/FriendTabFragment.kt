/*
 * Shows the follow-list screen: a search box above a ViewPager holding one FriendListFragment
 * created with argument 0. Every way of searching reads the box text and passes it to
 * insertHistory: the left image button, the search text button, the keyboard's search action, and
 * emptying the box. insertHistory sets that keyword on each page in mList and asks the page to
 * reload. Root setup waits until the fragment is visible, through onCreateView and
 * setUserVisibleHint. mList is filled only in initViewpager, so a search before then reaches no
 * page.
 */
package tortatec.hzy.app.main

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R

/**
 *  desc 关注列表
 */
class FriendTabFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate and defaults to 0 when none were set.
     */
    private var entryType = 0
    private var isFirstResume = true
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mTabFragment1: FriendListFragment

    override fun getLayoutId() = R.layout.main_fragment_friend_tab
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout_main_fragment)
    }

    /**
     * The pages handed to FragmentAdapter; insertHistory loops over this same list, so every page
     * added here receives the search keyword.
     */
    private val mList = ArrayList<BaseFragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType", 0)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(entryType: Int = 0) = FriendTabFragment().apply {
            arguments = Bundle().apply {
                putInt("entryType", entryType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A page that is not yet visible skips root setup here; setUserVisibleHint does it later,
        // when the page is shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints can arrive before the view exists; without this guard, setup would run with no
        // inflated layout.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * 初始化view
     */
    override fun initView(mView: View) {
        val temp = mView.findViewById<View>(R.id.view_temp_main_fragment)
        // Sets the spacer's top margin to the status bar height, so the search bar sits below the
        // status bar.
        viewSetLayoutParamsMarginLinear(temp, 0, AppUtil.getStatusHeight(mContext), 0, 0)

        mView.findViewById<EditTextApp>(R.id.search_edit).hint = "搜索"
        // Removes emoji input and limits the keyword to 100 characters.
        mView.findViewById<EditTextApp>(R.id.search_edit).filters = arrayOf(AppUtil.inputFilterEmoji, InputFilter.LengthFilter(100));
        //左边的图片进行点击
        mView.findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Hides the keyboard before searching; this cast assumes the host context is an
            // Activity.
            AppUtil.hideInput(mContext as Activity)
            val key = mView.findViewById<EditTextApp>(R.id.search_edit).text.toString()
            insertHistory(key)
        }

        //查询
        mView.findViewById<TextViewApp>(R.id.search_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            AppUtil.hideInput(mContext as Activity)
            val key = mView.findViewById<EditTextApp>(R.id.search_edit).text.toString()
            insertHistory(key)
        }

        mView.findViewById<EditTextApp>(R.id.search_edit).setOnTouchListener { _, event ->
            setRect(mContext, mView.findViewById<EditTextApp>(R.id.search_edit), event)
            false
        }

        //监听文本改变
        mView.findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, but a search starts only when the box becomes empty.
                setDrawable(mContext, mContext as Context, mView.findViewById(R.id.search_edit), R.drawable.ic_delete_gray)
                if (mView.findViewById<EditTextApp>(R.id.search_edit).text.isNullOrEmpty()) {
                    // Clearing the box sends an empty keyword to every page and reloads it, so the
                    // lists go back to the unfiltered search without a button press.
                    insertHistory("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //搜素框搜索监听
        mView.findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext as Activity)
                insertHistory(mView.findViewById<EditTextApp>(R.id.search_edit).text.toString())
            }
            false
        }
    }

    //插入搜索记录
    internal fun insertHistory(keyword: String) {
        // Each page gets the keyword first and then reloads with requestSearchData(true), so the
        // reload uses the new keyword. With an empty mList, nothing happens.
        mList.forEach {
            it?.setKeyWord(keyword)
            it?.requestSearchData(true)
        }
    }


    override fun initData() {
        initViewpager()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    /**
     * 底部刷新
     */
    override fun clickBottomRefresh() {
        if (!isInitRoot()) {
        }
    }

    /**
     * 加载viewpager
     */
    private fun initViewpager() {
        // Clearing first stops insertHistory from reaching a page more than once if the pager is
        // built again.
        mList.clear()
        mTabFragment1 = FriendListFragment.newInstance(0)
        mList.add(mTabFragment1)
        // The limit equals the page count, which here is 1.
        mView.findViewById<ViewPager>(R.id.viewpager_main_fragment).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager_main_fragment).adapter = mAdapter

    }


}
