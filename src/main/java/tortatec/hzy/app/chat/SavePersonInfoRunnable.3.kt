package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.db.PersonInfoLitePal
import java.util.ArrayList

/**
 * 保存信息到数据库里面去
 */
class SavePersonInfoRunnable(private val data: ArrayList<PersonInfoBean>) : Runnable {
    override fun run() {
        data.forEach{
            var personInfoLitePal= PersonInfoLitePal()
            // userId is stored as its string form.
            personInfoLitePal.userId=it.userId.toString()
            personInfoLitePal.headIcon=it.headIcon
            personInfoLitePal.nickname=it.nickname
            personInfoLitePal.vipStatus=it.vipStatus
            personInfoLitePal.saveOrUpdate()
        }
    }
}
