/*
 * Hosts one contact-list fragment in a pager, with a search box above it. Pressing search on the
 * keyboard hides the keyboard, passes the text to the fragment as keyWord and starts a new search.
 * Subclasses supply their own fragment through newFragment.
 */
package tortatec.hzy.app.sort

import android.view.View
import android.view.inputmethod.EditorInfo

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil

import kotlinx.android.synthetic.main.sort_activity_contact_list.*

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity

/**
 * 通讯录: 一页 ContactListFragment, 顶部搜索框
 */
open class ContactListActivity : AppBaseActivity() {

    /**
     * Assigned in initView, before any search action can reach the listener.
     */
    protected lateinit var mFragment: ContactListFragment

    override fun getLayoutId(): Int = R.layout.sort_activity_contact_list

    override fun getEmptyLayout(): View = root_layout

    protected open fun newFragment(): ContactListFragment = ContactListFragment.newInstance(ContactListFragment.ENTRY_TYPE_NORMAL)

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        // title here is the activity's own title property.
        layout_header.setTitle(title.toString())
        search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(this)
                mFragment.keyWord = search_edit.text.toString()
                mFragment.requestSearchData(true)
            }
            // Returning false leaves the editor action to its default handling as well.
            false
        }
        mFragment = newFragment()
        viewpager.adapter = FragmentAdapter(supportFragmentManager, listOf(mFragment))
    }

    /**
     * 点索引里的搜索图标: 弹出键盘输入搜索
     */
    fun showSoft() {
        EditTextUtil.showSoft(mContext, search_edit)
    }
}
