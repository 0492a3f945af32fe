/*
 * Runnable that hands the activity's mListMemberTemp list to its initRequestData method.
 */
package tortatec.hzy.app.chat

/**
 * 初始化数据
 */
class InitRequestDataRunnable(private val activity: ChatGroupSettingActivity) : Runnable {
    override fun run() {
        activity.initRequestData(activity.mListMemberTemp)
    }
}
