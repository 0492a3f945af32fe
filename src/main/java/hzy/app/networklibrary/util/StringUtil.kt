/*
 * Collects small helpers used around the app: a permission request that also test-opens the
 * camera, a touch relay that widens a seek bar's drag area, colour alpha scaling, URL encoding and
 * decoding, and the width of a recorder view. Several calls only forward to AppUtil, App or an
 * ImageView extension. The permission request reports through a BasePermission, always passing an
 * empty string, and ends without a callback on a stream error.
 */
package hzy.app.networklibrary.util

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar

import com.tbruyelle.rxpermissions2.RxPermissions

import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.image.setImageURL

import java.net.URLDecoder
import java.net.URLEncoder
import java.util.ArrayList

/**
 * 字符串操作
 */
object StringUtil {

    @SuppressLint("CheckResult")
    fun requestPermissions(
        baseActivity: BaseActivity,
        basePermission: BasePermission,
        permission: String,
        permission2: String? = null,
        permission3: String? = null,
        permission4: String? = null
    ) {
        // Missing optional names are filled with the first permission, so four names are always
        // requested. RxPermissions' request emits a single true only when all of them are granted.
        RxPermissions(baseActivity)
            .request(
                permission,
                permission2 ?: permission,
                permission3 ?: permission,
                permission4 ?: permission
            )
            .subscribe({ grant ->
                if (grant) {
                    // isCamera is true when any non-empty name given contains CAMERA; a null or
                    // empty name falls back to checking the first.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // 含相机权限时再实际打开相机确认
                        val isCamera = permission.contains("CAMERA")
                                || (if (permission2.isNullOrEmpty()) permission.contains("CAMERA")
                                else (permission2!!.contains("CAMERA")
                                        || (if (permission3.isNullOrEmpty()) permission.contains("CAMERA")
                                        else (permission3!!.contains("CAMERA")
                                                || (if (permission4.isNullOrEmpty()) permission else permission4!!).contains("CAMERA")))))
                        if (!isCamera) {
                            basePermission.grantPermission("")
                            return@subscribe
                        }
                        // A grant alone is not taken as enough here: camera 0 is opened and its
                        // parameters read, and the camera is released in every branch before the
                        // result is reported.
                        var camera: Camera? = null
                        try {
                            camera = Camera.open(0)
                            if (camera.parameters != null) {
                                camera.release()
                                basePermission.grantPermission("")
                            } else {
                                camera.release()
                                basePermission.deniedNoAskPermission("")
                            }
                        } catch (e: Exception) {
                            camera?.release()
                            // Failing to open the camera or read its parameters counts as a
                            // denial.
                            basePermission.deniedNoAskPermission("")
                        }
                    } else {
                        basePermission.grantPermission("")
                    }
                } else {
                    basePermission.deniedNoAskPermission("")
                }
            }, {
                // Errors are only printed; no callback on basePermission is called.
                it.printStackTrace()
            }) {
            }
    }

    /**
     * Turns touches anywhere in seekBarLayout into seek bar drags, and listener sees each raw
     * event first.
     */
    fun initSeekBarTouch(seekBarLayout: ViewGroup, seekBar: SeekBar, listener: SeekBarEventListener?) {
        // 外层布局的触摸事件转给进度条，扩大拖动区域
        seekBarLayout.setOnTouchListener { _, event ->
            listener?.seekBarEvent(event)
            val seekRect = Rect()
            seekBar.getHitRect(seekRect)
            // x is moved into the seek bar's own coordinates using its hit rect in the parent, and
            // y is pinned to the bar's middle so touches above or below it still count. Example: a
            // touch at x 150 with the bar's left at 40 gives x 110.
            val seekEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                event.x - seekRect.left, seekRect.height() / 2f, event.metaState
            )
            val handled = seekBar.onTouchEvent(seekEvent)
            // The copy came from the obtain pool and must be recycled after use.
            seekEvent.recycle()
            handled
        }
        seekBar.setOnTouchListener { _, event ->
            listener?.seekBarEvent(event)
            // Returning false lets the seek bar still handle the touch itself.
            false
        }
    }

    fun dp2px(dpValue: Float): Int {
        return AppUtil.dp2px(dpValue)
    }

    /**
     * Scales only alpha, truncating toward zero: 0x80FF0000 with fraction 0.5 keeps red and sets
     * alpha to 128 * 0.5 = 64.
     */
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb((Color.alpha(color) * fraction).toInt(), red, green, blue)
    }

    fun changeColorAlphaToHex(color: Int, fraction: Float): String {
        val alpha = (Color.alpha(color) * fraction).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // Each channel becomes two lowercase hex digits: 0xFF336699 with fraction 0.5 gives alpha
        // 127 and "#7f336699".
        return "#" + Integer.toHexString(alpha).padStart(2, '0') + Integer.toHexString(red).padStart(2, '0') +
                Integer.toHexString(green).padStart(2, '0') + Integer.toHexString(blue).padStart(2, '0')
    }

    fun setKeyboardHeight(height: Int) {
        App.instance().setKeyBoardHeight(height)
    }

    fun getKeyBoardHeight(): Int {
        return App.instance().getKeyBoardHeight()
    }

    fun encode(content: String?): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        // decode reads + as a plain +, so a space is written as %20
        return URLEncoder.encode(content, "UTF-8").replace("+", "%20")
    }

    fun decode(content: String?): String {
        var content = content
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        try {
            // A percent sign not followed by two hex digits is escaped as %25, and a plus as %2B,
            // so URLDecoder keeps both as literal text: "5%+1" decodes back to "5%+1".
            content = content?.replace(Regex("%(?![0-9a-fA-F]{2})"), "%25")
            content = content?.replace(Regex("\\+"), "%2B")
            // If decoding still throws, the already rewritten text is returned as it is.
            content = URLDecoder.decode(content, "UTF-8")
        } catch (e: Exception) {}

        return content ?:""
    }

    fun getRecorderViewWidth(seconds: Int): Int {
        val width = AppUtil.getDisplayW() - dp2px(60f)
        // Usable width is the display width minus 60dp. The result starts at 20% of it and grows
        // by a sixtieth of it per second, capped at 60%. With a usable width of 1000, 10 seconds
        // gives 200 + 166 = 366, and 30 seconds hits the cap of 600.
        return Math.min((0.2f * width + width * seconds / 60).toInt().toFloat(), width * 0.6f).toInt()
    }

    fun setImageUrl(imageView: ImageView, url: String?) {
        imageView.setImageURL(url)
    }

    fun getPhotoRealList(picture: String?): ArrayList<String> {
        return AppUtil.getPhotoRealList(picture)
    }

    /**
     * Lets a caller watch every touch on both the layout and the seek bar.
     */
    interface SeekBarEventListener {
        fun seekBarEvent(event: MotionEvent)
    }
}
