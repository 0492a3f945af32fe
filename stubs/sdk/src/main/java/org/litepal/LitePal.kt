// Stand-in for LitePal (org.litepal): a small ORM over Android's SQLite. A table per LitePalSupport class, named
// after the class, with a column per field (found by reflection, made on first use); where-clauses with ? arguments.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Looper
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import org.litepal.crud.callback.FindMultiCallback
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object LitePal {
    private var helper: SQLiteOpenHelper? = null
    private val tables = HashSet<Class<*>>()

    @JvmStatic
    fun initialize(context: Context) {
        // Database name and version are fixed here, whereas real LitePal takes them, and its list
        // of mapped classes, from litepal.xml.
        helper = object : SQLiteOpenHelper(context.applicationContext, "litepal.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        tables.clear()
    }

    @JvmStatic
    fun where(vararg conditions: String?) = FluentQuery(conditions.toList())

    @JvmStatic
    fun deleteAll(modelClass: Class<*>, vararg conditions: String?): Int =
        db(modelClass).delete(table(modelClass), conditions.firstOrNull(), args(conditions.toList()))

    /** The columns of a table class: its own fields (and its superclasses' up to LitePalSupport). */
    internal fun fields(modelClass: Class<*>): List<Field> {
        val list = ArrayList<Field>()
        var c: Class<*>? = modelClass
        while (c != null && c != LitePalSupport::class.java) {
            c.declaredFields.filter {
                !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && type(it) != null &&
                    !it.name.equals("id", true) && it.getAnnotation(Column::class.java)?.ignore != true
            }
                .forEach { it.isAccessible = true; list.add(it) }
            c = c.superclass
        }
        return list
    }

    private fun type(f: Field) = when (f.type) {
        String::class.java -> "TEXT"
        Int::class.java, Int::class.javaObjectType, Long::class.java, Long::class.javaObjectType, Short::class.java,
        Boolean::class.java, Boolean::class.javaObjectType -> "INTEGER"
        Double::class.java, Double::class.javaObjectType, Float::class.java, Float::class.javaObjectType -> "REAL"
        else -> null
    }

    internal fun table(modelClass: Class<*>): String = modelClass.simpleName.lowercase()

    internal fun args(conditions: List<String?>): Array<String>? =
        if (conditions.size > 1) conditions.drop(1).map { it.toString() }.toTypedArray() else null

    /** The database, with the class's table made (or given its new columns) on first use. */
    @Synchronized
    internal fun db(modelClass: Class<*>): SQLiteDatabase {
        val db = (helper ?: throw IllegalStateException("LitePal.initialize(context) was not called")).writableDatabase
        // Tables and missing columns are made on the first use of each class and are never dropped
        // or retyped, whereas real LitePal builds and upgrades them from the mapping and version
        // in litepal.xml.
        if (tables.add(modelClass)) {
            val table = table(modelClass)
            db.execSQL("CREATE TABLE IF NOT EXISTS $table (id INTEGER PRIMARY KEY AUTOINCREMENT)")
            val have = db.rawQuery("PRAGMA table_info($table)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet() }
            fields(modelClass).filter { it.name !in have }.forEach {
                db.execSQL("ALTER TABLE $table ADD COLUMN ${it.name} ${type(it)}")
                if (it.getAnnotation(Column::class.java)?.unique == true) db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ${table}_${it.name} ON $table(${it.name})")
            }
        }
        return db
    }

    internal fun values(model: LitePalSupport): ContentValues {
        val values = ContentValues()
        for (f in fields(model.javaClass)) {
            when (val v = f.get(model)) {
                null -> values.putNull(f.name)
                is Boolean -> values.put(f.name, if (v) 1 else 0)
                is Double -> values.put(f.name, v)
                is Float -> values.put(f.name, v.toDouble())
                is Number -> values.put(f.name, v.toLong())
                else -> values.put(f.name, v.toString())
            }
        }
        return values
    }

    internal fun <T> read(modelClass: Class<T>, c: Cursor): T {
        val model = modelClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        (model as LitePalSupport).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"))
        for (f in fields(modelClass)) {
            val i = c.getColumnIndex(f.name)
            if (i < 0 || c.isNull(i)) continue
            f.set(model, when (f.type) {
                String::class.java -> c.getString(i)
                Int::class.java, Int::class.javaObjectType -> c.getInt(i)
                Long::class.java, Long::class.javaObjectType -> c.getLong(i)
                Short::class.java -> c.getShort(i)
                Boolean::class.java, Boolean::class.javaObjectType -> c.getInt(i) != 0
                Float::class.java, Float::class.javaObjectType -> c.getFloat(i)
                else -> c.getDouble(i)
            })
        }
        return model
    }
}

class FluentQuery internal constructor(private val conditions: List<String?>) {
    private var orderBy: String? = null

    fun order(column: String?) = apply { orderBy = column }

    fun <T> find(modelClass: Class<T>): MutableList<T> = query(modelClass, null)

    fun <T> findFirst(modelClass: Class<T>): T? = query(modelClass, "1").firstOrNull()

    /** Runs the query and hands the rows to the listener on the main thread. */
    fun <T> findAsync(modelClass: Class<T>) = FindMultiExecutor { listener: FindMultiCallback<T>? ->
        val rows = find(modelClass)
        // The query has already run on the calling thread by the time listen is called; real
        // LitePal runs it on a background thread and posts only the result to the main thread.
        Handler(Looper.getMainLooper()).post { listener?.onFinish(rows) }
    }

    private fun <T> query(modelClass: Class<T>, limit: String?): MutableList<T> =
        LitePal.db(modelClass).query(LitePal.table(modelClass), null, conditions.firstOrNull(), LitePal.args(conditions), null, null, orderBy, limit)
            .use { c -> generateSequence { if (c.moveToNext()) LitePal.read(modelClass, c) else null }.toMutableList() }
}

class FindMultiExecutor<T> internal constructor(private val run: (FindMultiCallback<T>?) -> Unit) {
    fun listen(callback: FindMultiCallback<T>?) = run(callback)
}
