/*
 * Asks for phone-state, storage and location access together and reports back through an
 * IPermissionResult. It can also show a dialog that sends the user to this app's system settings
 * page. That dialog lives in one shared field, so showing a new one closes any dialog already on
 * screen, and dismiss clears it. initAlivcVod runs when write-storage access is granted, and
 * permissionResult runs once the request flow ends, whatever the user chose.
 */
package hzy.app.networklibrary.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog

import com.tbruyelle.rxpermissions2.RxPermissions

import hzy.app.networklibrary.R

/**
 * 权限获取
 */
object PermissionUtil {
    /**
     * The one dialog this object tracks; it is null before the first show and after dismiss.
     */
    private var openAppDetDialog: AlertDialog? = null

    interface IPermissionResult {
        fun permissionResult()

        /**
         * Optional hook with an empty default. It is called only when write-storage access is
         * granted or when all five permissions were already held.
         */
        fun initAlivcVod(activity: Activity){}
    }

    /**
     * The message is the app name followed by str. The dialog can't be cancelled by back or
     * outside taps, so only its two buttons close it.
     */
    fun showPermissionDialog(activity: Activity, str: String) {
        if (openAppDetDialog != null && openAppDetDialog!!.isShowing) {
            openAppDetDialog?.dismiss()
            openAppDetDialog = null
        }
        openAppDetDialog = AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.app_name) + str)
            .setPositiveButton(activity.getString(R.string.dialog_qushezhi)) { _, _ ->
                // 跳转到应用详情设置页
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package: URI names this app, so the settings screen opens on this app's own
                // detail page.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
            }
            .setCancelable(false)
            .setNegativeButton(activity.getString(R.string.dialog_zanbushezhi)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        openAppDetDialog?.apply {
            if (!isShowing) {
                openAppDetDialog?.show()
            }
        }
    }

    fun dismiss() {
        if (openAppDetDialog != null && openAppDetDialog!!.isShowing) {
            openAppDetDialog?.dismiss()
            openAppDetDialog = null
        }
    }

    /**
     * @param activity
     * @param permissionResult 权限返回结果
     */
    @SuppressLint("CheckResult")
    fun requestPermissions(activity: Activity, permissionResult: IPermissionResult) {
        // If any one of the five permissions is missing, the whole set goes to the system request;
        // otherwise both callbacks run at once.
        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            // requestEach emits one result per name, so grants and denials are handled permission
            // by permission.
            RxPermissions(activity)
                    .requestEach(
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    .subscribe({ permission ->
                        if (permission != null) {
                            if (permission.granted) {
                                // `permission.name` is granted !
                                LogUtil.show(permission.name + " is granted.")
                                val name = permission.name
                                // Matched ignoring case; of the five names requested, only one
                                // contains this text.
                                if(name.contains("WRITE_EXTERNAL_STORAGE", true)){
                                    //授权后初始化aliyun视频播放器
                                    permissionResult.initAlivcVod(activity)
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied permission without ask never again
                                LogUtil.show(
                                    permission.name + " is denied. More info should be provided."
                                )
                            } else {
                                // Denied permission with ask never again
                                // Need to go to the settings
                                LogUtil.show(permission.name + " is denied.")
                            }
                        }
                    }, {
                        // Error callback: the caller is still told the flow has ended.
                        permissionResult.permissionResult()
                    }
                    ) {
                        // Completion callback, run after every result has been emitted. Denied
                        // permissions were only logged, so a caller that needs them must check
                        // again.
                        permissionResult.permissionResult()
                    }
        } else {
            //授予权限
            permissionResult.initAlivcVod(activity)
            // Runs synchronously here, unlike the request branch, where it waits for the user's
            // answers.
            permissionResult.permissionResult()
        }
    }
}
