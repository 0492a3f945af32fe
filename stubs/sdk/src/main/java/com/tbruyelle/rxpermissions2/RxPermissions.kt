// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): reports the grant state of permissions from
// Android's checkSelfPermission (it asks nothing). RxJava 2 is not on the class path, so the answer comes as this
// package's own minimal Observable, which emits on subscribe.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class Observable<T> internal constructor(private val items: () -> List<T>) {
    fun subscribe(onNext: (T) -> Unit) = subscribe(onNext, { throw it }, {})

    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit) = subscribe(onNext, onError, {})

    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit, onComplete: () -> Unit) {
        val list = try {
            items()
        } catch (e: Exception) {
            onError(e)
            return
        }
        list.forEach(onNext)
        onComplete()
    }
}

class RxPermissions(private val activity: Activity) {
    fun isGranted(permission: String) = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** One item: whether every permission is granted. */
    fun request(vararg permissions: String) = Observable { listOf(permissions.all { isGranted(it) }) }

    /** One item per permission. */
    fun requestEach(vararg permissions: String) = Observable {
        permissions.map { Permission(it, isGranted(it), activity.shouldShowRequestPermissionRationale(it)) }
    }
}
