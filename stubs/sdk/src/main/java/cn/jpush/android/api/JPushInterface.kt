// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): the push registration id is made once per install
// and kept in the app's preferences; no push service is reached.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {
    @JvmStatic
    fun getRegistrationID(context: Context): String {
        val prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
        return prefs.getString("registration_id", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("registration_id", it).apply() }
    }
}
