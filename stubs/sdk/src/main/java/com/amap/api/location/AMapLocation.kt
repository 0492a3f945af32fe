// Stand-in for the AMap location SDK (com.amap.api.location): the device location comes from a setting, the Java
// system properties hzy.location.lat / hzy.location.lon / hzy.location.province / hzy.location.city /
// hzy.location.district / hzy.location.address (default: Beijing, Dongcheng) and, when set, hzy.location.street /
// .streetNum / .poiName / .aoiName; it is handed to the listener on startLocation().
package com.amap.api.location

import android.content.Context

class AMapLocation(val latitude: Double, val longitude: Double) {
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var address: String? = null
    var street: String? = null
    var streetNum: String? = null
    var poiName: String? = null
    var aoiName: String? = null
    var errorCode = 0
}

interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}

class AMapLocationClientOption {
    var isOnceLocation = false
}

class AMapLocationClient(context: Context) {
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()
    var isStarted = false
        private set

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    fun startLocation() {
        isStarted = !option.isOnceLocation
        val location = AMapLocation(
            System.getProperty("hzy.location.lat", "39.9288").toDouble(),
            System.getProperty("hzy.location.lon", "116.4164").toDouble()
        )
        location.province = System.getProperty("hzy.location.province", "北京市")
        location.city = System.getProperty("hzy.location.city", "北京市")
        location.district = System.getProperty("hzy.location.district", "东城区")
        location.address = System.getProperty("hzy.location.address", "北京市东城区")
        location.street = System.getProperty("hzy.location.street")
        location.streetNum = System.getProperty("hzy.location.streetNum")
        location.poiName = System.getProperty("hzy.location.poiName")
        location.aoiName = System.getProperty("hzy.location.aoiName")
        // Exactly one fix reaches the listener, synchronously inside this call and with errorCode
        // 0; the AMap SDK delivers fixes later, repeats them at an interval unless isOnceLocation
        // is set, and gives a non-zero errorCode on failure.
        listener?.onLocationChanged(location)
    }

    fun stopLocation() {
        isStarted = false
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }
}
