/*
 * Shows a search box above a ViewPager that holds one ChatFragment page, and sends each search to
 * the fragments in that pager. Searches start from the search button, the search text, the
 * keyboard's search action, or from clearing the box. Each of these calls insertHistory, which
 * passes the keyword to every fragment in mList and asks it to load search results. initData
 * builds the pager list, and mTabFragment1 keeps a typed reference to the one page so it can be
 * refreshed when the tab becomes visible again.
 */
package tortatec.hzy.app.chat

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import tortatec.hzy.app.R

class ChatTabFragment : BaseFragment() {

    private var mAdapter: FragmentAdapter? = null
    private val mList = ArrayList<BaseFragment>()
    /**
     * Refers to the same object as the only entry in mList, so code can call requestData on it
     * without casting.
     */
    private var mTabFragment1: ChatFragment? = null

    /**
     * Read from the "entryType" argument in onCreate; it stays 0 when the fragment has no
     * arguments bundle.
     */
    private var entryType = 0

    private var isFirstResume = true


    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment_chat_tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        //初始化view
        initRootLayout()
        return mView
    }

    /**
     * Does nothing until isInitView is set. On becoming visible, it builds the root layout the
     * first time; after that it only asks the chat page to reload.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView)
            return
        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
            } else {
                mTabFragment1?.requestData()
            }
        }

    }

    override fun initView(mView: View) {
        // Sets view_temp's top margin to the status bar height, which pushes the content below the
        // status bar.
        viewSetLayoutParamsMarginLinear(mView!!.findViewById(R.id.view_temp), 0, AppUtil.getStatusHeight(mContext!!), 0, 0)

        mView!!.findViewById<EditTextApp>(R.id.search_edit).hint = "搜索"

        // Blocks emoji through AppUtil's filter and limits the keyword to 100 characters.
        mView!!.findViewById<EditTextApp>(R.id.search_edit).setFilters(arrayOf<InputFilter>(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(100)))

        mView!!.findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Skips repeated taps that come too quickly, so one search is not sent twice.
                if (AppUtil.isFastClick()) {
                    return
                }

                AppUtil.hideInput(mContext!!)

                insertHistory(mView!!.findViewById<EditTextApp>(R.id.search_edit).text.toString())
            }
        })
        mView!!.findViewById<TextViewApp>(R.id.search_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }

                AppUtil.hideInput(mContext!!)

                insertHistory(mView!!.findViewById<EditTextApp>(R.id.search_edit).text.toString())
            }
        })
        // Passes every touch to setRect and returns false, so the edit text still handles focus
        // and the cursor as usual.
        mView!!.findViewById<EditTextApp>(R.id.search_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                setRect(mContext, mView!!.findViewById<EditTextApp>(R.id.search_edit), event)
                return false
            }

        })

        mView!!.findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setDrawable(mContext, mContext!!, mView!!.findViewById<EditTextApp>(R.id.search_edit), R.drawable.ic_delete_gray)
                // When the box becomes empty, a search runs with an empty keyword, so clearing the
                // text also refreshes the pages.
                if (mView!!.findViewById<EditTextApp>(R.id.search_edit).text.isNullOrEmpty()) {
                    insertHistory("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        mView!!.findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext!!)

                    insertHistory(mView!!.findViewById<EditTextApp>(R.id.search_edit).text.toString())
                }
                // Returns false even after handling the search action, which leaves the editor's
                // default handling of the action in place.
                return false
            }
        })
    }

    /**
     * Sets the keyword before requesting data on each fragment, so the request sends the new
     * keyword and not the old one.
     */
    fun insertHistory(keyWord:String) {
        for(fragment in mList) {
            fragment.setKeyWord(keyWord)
            fragment.requestSearchData(true)
        }
    }

    override fun initData() {
        initViewpager()
    }

    override fun onResume() {
        super.onResume()

        // If the root layout is not built yet, only the first-resume flag is cleared.
        if (!isInitRoot) {
            isFirstResume = false
            return
        }

        if (isFirstResume) {
            isFirstResume = false
        }

    }

    override fun clickBottomRefresh() {
        if (!isInitRoot) {
            return
        }

    }

    /**
     * 初始化viewpager
     */
    private fun initViewpager() {
        // Clears the list first, so running this again does not add a second ChatFragment.
        mList.clear()
        mTabFragment1 = ChatFragment.newInstance(1)
        mList.add(mTabFragment1!!)


        // Sets the limit to the page count (here 1), so no page is destroyed when it goes off
        // screen.
        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    companion object {
        /**
         * Stores entryType in the arguments bundle, which Android restores when the fragment is
         * recreated. onCreate then reads it back.
         */
        fun newInstance(entryType: Int = 0): ChatTabFragment {
            val fragment = ChatTabFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }
}
