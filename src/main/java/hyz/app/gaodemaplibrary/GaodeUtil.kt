/*
 * Gets the device location once through the AMap location SDK and saves it. initLocation builds a
 * client on the application instance in one-shot mode, registers the given listener and starts it.
 * It returns the client so the caller can stop and destroy it later. LocationListener is one such
 * listener: on a good fix it writes latitude, longitude, province, city and district through the
 * set* helpers, then posts RefreshLocation on the default EventBus so subscribers can read them
 * again.
 */
package hyz.app.gaodemaplibrary

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.RefreshLocation
import hzy.app.networklibrary.util.setCityLocation
import hzy.app.networklibrary.util.setDistrictLocation
import hzy.app.networklibrary.util.setLatitude
import hzy.app.networklibrary.util.setLongitude
import hzy.app.networklibrary.util.setProvinceLocation
import org.greenrobot.eventbus.EventBus

/**
 * 高德定位
 */
class GaodeUtil {

    /**
     * 单次定位，结果交给listener
     */
    fun initLocation(listener: AMapLocationListener?): AMapLocationClient {
        // Built on the application instance, so the client does not hold the caller's context.
        val client = AMapLocationClient(App.instance())
        val option = AMapLocationClientOption()
        // In one-shot mode the client reports a single result per startLocation, so the listener
        // gets one callback.
        option.isOnceLocation = true
        client.setLocationOption(option)
        client.setLocationListener(listener)
        client.startLocation()
        return client
    }

    /**
     * 保存定位信息并通知刷新
     */
    class LocationListener(context: Context) : AMapLocationListener {
        /**
         * Keeps the application context rather than the one passed in, so a listener held by the
         * client does not pin an activity.
         */
        private val context = context.applicationContext

        override fun onLocationChanged(location: AMapLocation?) {
            // errorCode 0 means success; a null result or any other code stores nothing and posts
            // no event.
            if (location == null || location.errorCode != 0) {
                LogUtil.show("定位失败:${location?.errorCode}", "location")
                return
            }
            setLatitude(context, location.latitude)
            setLongitude(context, location.longitude)
            setProvinceLocation(context, location.province ?: "")
            setCityLocation(context, location.city ?: "")
            setDistrictLocation(context, location.district ?: "")
            // Posted only after all five values are saved, so a subscriber that reads them sees
            // this fix.
            EventBus.getDefault().post(RefreshLocation(location.latitude, location.longitude))
        }
    }
}
