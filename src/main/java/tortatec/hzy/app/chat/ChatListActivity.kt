/*
 * Shows one chat fragment in a non-swiping pager under a search bar and routes searches into it.
 * Tapping the search icon, tapping the search text or pressing the keyboard's search action all
 * read the field and pass it to insertHistory. That method stores the text as each fragment's
 * keyWord and calls requestSearchData(true), and emptying the field does the same with an empty
 * string. initView wires the listeners and then builds the pager, so mList holds the fragment once
 * setup ends. The companion newInstance opens the screen only when isNoLoginToLogin() returns
 * true.
 */
package tortatec.hzy.app.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin

class ChatListActivity : AppBaseActivity() {
    /**
     * Fragments backing the pager adapter and searched by insertHistory; initViewpager leaves
     * exactly one ChatFragment in it.
     */
    private val mList = ArrayList<ChatFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: ChatFragment

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<EditTextApp>(R.id.search_edit).hint = "搜索用户名或聊天内容"
        // Assigning filters replaces any the view already had, so the emoji filter and the
        // 100-character cap are the only ones in effect.
        findViewById<EditTextApp>(R.id.search_edit).filters = arrayOf(AppUtil.inputFilterEmoji, InputFilter.LengthFilter(100))
        findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            // Taps that isFastClick reports as too quick are dropped, so one search is not fired
            // twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(mContext as Activity)
            val search = findViewById<EditTextApp>(R.id.search_edit).text.toString()
            insertHistory(search)
        }
        findViewById<TextViewApp>(R.id.search_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(mContext as Activity)
            val search = findViewById<EditTextApp>(R.id.search_edit).text.toString()
            insertHistory(search)
        }
        // Returning false leaves the touch unconsumed, so the field still handles it normally
        // after setRect runs.
        findViewById<EditTextApp>(R.id.search_edit).setOnTouchListener { _, motionEvent ->
            setRect(this@ChatListActivity, findViewById<EditText>(R.id.search_edit), motionEvent)
            false
        }
        findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                setDrawable(this@ChatListActivity, mContext, findViewById<EditText>(R.id.search_edit), R.drawable.ic_delete_gray)
                // Clearing the field pushes an empty keyword to every fragment and reloads,
                // without waiting for a search action.
                if (findViewById<EditTextApp>(R.id.search_edit).text.isNullOrEmpty()) {
                    insertHistory("")
                }
            }
        })
        findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Both branches return false, so even the search action is reported as not handled
                // and the editor's default handling still applies.
                return when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        AppUtil.hideInput(mContext as Activity)
                        val search = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                        insertHistory(search)
                        false
                    }
                    else -> false
                }
            }
        })
        initData()
        initViewpager()
    }

    /**
     * For every fragment the keyword is set before requestSearchData(true) is called; with an
     * empty mList nothing happens.
     */
    private fun insertHistory(search: String) {
        for (fragment in mList) {
            fragment.keyWord = search
            fragment.requestSearchData(true)
        }
    }

    private fun initViewpager() {
        // Clearing first means a second call does not leave a stale fragment in the list next to
        // the new one.
        mList.clear()
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("咨询消息")
        mFragment = ChatFragment.newInstance()
        mList.add(mFragment)
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    companion object {
        /**
         * Starts nothing and returns nothing when isNoLoginToLogin() is false, so callers get no
         * sign of which case happened.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, ChatListActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_activity_chat_list
    }

    override fun clearTextContent() {

    }

    private fun initData() {

    }
}
