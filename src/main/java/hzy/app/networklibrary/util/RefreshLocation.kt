package hzy.app.networklibrary.util

/**
 * 定位刷新事件
 */
class RefreshLocation(var latitude: Double = 0.0, var longitude: Double = 0.0)
