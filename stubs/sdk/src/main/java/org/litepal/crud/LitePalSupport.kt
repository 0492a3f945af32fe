// Stand-in for LitePal (org.litepal.crud.LitePalSupport): the base of table classes, saved to the table of its class
// (see org.litepal.LitePal).
package org.litepal.crud

import org.litepal.LitePal

abstract class LitePalSupport {
    /** The row id, 0 until saved. */
    internal var baseObjId: Long = 0

    val isSaved: Boolean get() = baseObjId > 0

    /** Inserts the object, or updates its row once saved. A row with the same unique column value is replaced. */
    fun save(): Boolean {
        val db = LitePal.db(javaClass)
        val values = LitePal.values(this)
        if (isSaved) return db.update(LitePal.table(javaClass), values, "id=?", arrayOf(baseObjId.toString())) > 0
        baseObjId = db.insertWithOnConflict(LitePal.table(javaClass), null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
        return baseObjId > 0
    }

    /** Updates the rows matching the conditions ("column=?", args...) with this object, or saves it when none match. */
    fun saveOrUpdate(vararg conditions: String?): Boolean {
        if (conditions.isEmpty()) return save()
        val updated = LitePal.db(javaClass).update(LitePal.table(javaClass), LitePal.values(this), conditions[0], LitePal.args(conditions.toList()))
        return updated > 0 || save()
    }

    fun delete(): Int {
        if (!isSaved) return 0
        val n = LitePal.db(javaClass).delete(LitePal.table(javaClass), "id=?", arrayOf(baseObjId.toString()))
        baseObjId = 0
        return n
    }
}
