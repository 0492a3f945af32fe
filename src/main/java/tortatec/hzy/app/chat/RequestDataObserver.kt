/*
 * Handles the user-info response for the chat list. It rebuilds fragment.mList as the notify
 * entries followed by the given beans and attaches the matching PersonInfoBean to each bean. While
 * a keyword is set, it shows the search data instead. It then refreshes the adapter and the
 * SmartRefreshLayout and calls requestSimpleNotify. Last, it writes the user info to the local
 * table on a background executor.
 */
package tortatec.hzy.app.chat

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.chatlibrary.chat.MessageBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.util.ExecutorObj

import tortatec.hzy.app.R

class RequestDataObserver(
    private val fragment: ChatFragment,
    private val info: MutableList<MessageBean>,
    activity: BaseActivity
) : HttpObserver<ArrayList<PersonInfoBean>>(activity) {
    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
        var personBeans = t.data
        if (personBeans != null) {
            val list = personBeans
            //更新数据信息
            fragment.mList.clear()
            // Notify entries always come first, followed by the beans passed in.
            fragment.mList.addAll(0, fragment.mListNotify)
            fragment.mList.addAll(info)

            // The scan runs from the end, so when two entries match the same bean, the later one
            // in the response wins. An entry with a non-empty no is matched by no, otherwise by
            // userId as a string.
            fragment.mList.forEach { messageBean ->
                for (i in list.size - 1 downTo 0) {
                    val personInfoBean = list[i]
                    if (personInfoBean.no.isNullOrEmpty()) {
                        if (messageBean.userId == personInfoBean.userId.toString()) {
                            messageBean.userInfo = personInfoBean
                            break
                        }
                    } else {
                        if (messageBean.userId == personInfoBean.no) {
                            messageBean.userInfo = personInfoBean
                            break
                        }
                    }
                }
            }
            // A non-empty keyword replaces the merged list with searchData, again behind the
            // notify entries.
            if (fragment.keyWord.isNotEmpty()) {
                val list = fragment.searchData
                fragment.mList.clear()
                fragment.mList.addAll(0, fragment.mListNotify)
                fragment.mList.addAll(list)
            }
            fragment.mAdapter?.notifyDataSetChanged()
            BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
            fragment.requestSimpleNotify()
            // Runs off the main thread. saveOrUpdate updates the row whose userId matches, or
            // inserts one if none does.
            ExecutorObj.newExecutorService().execute {
                list.forEach { personInfoBean ->
                    var personInfoBean1 = PersonInfoLitePal().apply {
                        userId = personInfoBean.userId.toString()
                        headIcon = personInfoBean.headIcon
                        nickname = personInfoBean.nickname
                        vipStatus = personInfoBean.vipStatus
                    }
                    personInfoBean1.saveOrUpdate("userId = ?", personInfoBean1.userId)
                }
            }
        }
    }

    /**
     * On failure mList is left as it was and only the refresh layout is finished.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
    }
}
