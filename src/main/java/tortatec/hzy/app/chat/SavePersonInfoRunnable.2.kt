package tortatec.hzy.app.chat

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.db.PersonInfoLitePal

import java.util.ArrayList

class SavePersonInfoRunnable(private val data: ArrayList<*>) : Runnable {
    override fun run() {
        // Elements must be PersonInfoBean; any other type throws ClassCastException here.
        for (i in data as ArrayList<PersonInfoBean>) {
            val db = PersonInfoLitePal()
            db.userId = i.userId.toString()
            db.headIcon = i.headIcon
            db.nickname = i.nickname
            db.vipStatus = i.vipStatus
            // Each entry is saved on its own; an empty list writes nothing.
            db.saveOrUpdate()
        }
    }
}
