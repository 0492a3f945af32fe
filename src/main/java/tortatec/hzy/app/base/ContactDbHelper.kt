package tortatec.hzy.app.base

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 聊天联系人(环信账号 -> 头像、昵称)
 */
class ContactDbHelper(context: Context) : SQLiteOpenHelper(context, "contact.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE contact (username TEXT PRIMARY KEY, picture TEXT, nickname TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun addContactInfo(username: String?, picture: String?, nickname: String?) {
        val values = ContentValues()
        values.put("username", username)
        values.put("picture", picture)
        values.put("nickname", nickname)
        writableDatabase.insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
