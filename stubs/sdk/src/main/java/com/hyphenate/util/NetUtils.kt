// Stand-in for the Hyphenate IM SDK (com.hyphenate.util.NetUtils): network check through Android's ConnectivityManager.
package com.hyphenate.util

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {
    @JvmStatic
    fun hasNetwork(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
