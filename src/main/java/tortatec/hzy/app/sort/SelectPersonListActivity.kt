/*
 * Reuses the contact-list screen to pick people. newInstance posts the excluded member ids as a
 * sticky event and then starts the activity with the extras that newFragment uses to build the
 * fragment. The chosen people are collected in listPerson, which other code fills.
 * notifyPersonDataSetChanged keeps the header button's count in step with that list, and pressing
 * the button posts a copy as a SelectListEvent and closes the screen.
 */
package tortatec.hzy.app.sort

import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil

import kotlinx.android.synthetic.main.sort_activity_contact_list.*

/**
 * 选择联系人: 在 ContactListFragment 里勾选, 点确定后经 ContactListFragment.SelectListEvent 交回(eventType、selectType 原样带回)
 */
class SelectPersonListActivity : ContactListActivity() {
    private var eventType = ""
    private var titleStr = ""
    private var entryType = 0
    private var selectType = 0
    private var groupId = ""

    /** 已选的人 */
    val listPerson = ArrayList<PersonInfoBean>()

    companion object {
        /**
         * @param listMember 不列出的用户 id(如已在群里的成员)
         * @param groupId 非空时列出该群的成员
         */
        fun newInstance(mContext: BaseActivity, eventType: String, title: String, entryType: Int,
                        listMember: ArrayList<String>?, selectType: Int, groupId: String = "") {
            // Posted as sticky, so a subscriber that registers after the activity starts can still
            // receive it.
            val event = ContactListFragment.GroupMemberListEvent()
            event.listMember = listMember
            EventBusUtil.postSticky(event)
            mContext.startActivity(
                Intent(mContext, SelectPersonListActivity::class.java)
                    .putExtra("eventType", eventType)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType)
                    .putExtra("selectType", selectType)
                    .putExtra("groupId", groupId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        eventType = intent.getStringExtra("eventType") ?: ""
        titleStr = intent.getStringExtra("title") ?: ""
        entryType = intent.getIntExtra("entryType", 0)
        selectType = intent.getIntExtra("selectType", 0)
        groupId = intent.getStringExtra("groupId") ?: ""
        super.onCreate(savedInstanceState)
    }

    // Called from the parent initView; the extras it uses were already read in onCreate.
    override fun newFragment(): ContactListFragment = ContactListFragment.newInstance(entryType, groupId)

    override fun initView() {
        // The parent sets its title first, and this line replaces it with the title extra.
        super.initView()
        layout_header.setTitle(titleStr)
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val event = ContactListFragment.SelectListEvent()
            // A copy is sent, so later changes to listPerson do not alter the delivered list.
            event.list = ArrayList(listPerson)
            event.selectType = selectType
            event.eventType = eventType
            EventBusUtil.post(event)
            finish()
        }
        // Sets the button text once before anything is picked.
        notifyPersonDataSetChanged()
    }

    /**
     * 勾选变化后刷新确定按钮上的人数
     */
    fun notifyPersonDataSetChanged() {
        // With three people picked, the label shows 3 in brackets; with none, it shows the plain
        // label.
        layout_header.fabiaoText.text = if (listPerson.isEmpty()) "确定" else "确定(${listPerson.size})"
    }
}
