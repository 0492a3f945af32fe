/*
 * Writes each person in the list to the local LitePal table, copying id, avatar, nickname and VIP
 * status.
 */
package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.db.PersonInfoLitePal

import java.util.ArrayList

/**
 * 保存信息到数据库里面去
 */
class SavePersonInfoRunnable(private val data: ArrayList<PersonInfoBean>) :
    Runnable {
    override fun run() {
        data.forEach {
            PersonInfoLitePal().apply {
                userId = it.userId.toString()
                headIcon = it.headIcon
                nickname = it.nickname
                vipStatus = it.vipStatus
                // Updates the row whose userId matches, or inserts a new one, so repeated ids
                // don't create duplicate rows.
                saveOrUpdate("userId = ?", userId)
            }
        }
    }
}
