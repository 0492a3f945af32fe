/*
 * Callback for the three outcomes of a permission request, each given the permission name.
 */
package hzy.app.networklibrary.base

/**
 * 权限申请结果
 */
interface BasePermission {
    fun grantPermission(name: String)

    fun deniedAskPermission(name: String)

    fun deniedNoAskPermission(name: String)
}
