/*
 * A set of helpers called directly by screens: click throttling, screen metrics, window and
 * status-bar setup, span-based highlighting and clickable links, number formatting and EditText
 * input rules, phone, URL, media and bitmap helpers, and saving the logged-in account. The only
 * mutable state is lastClickTime, used by isFastClick. Clickable spans do not act themselves; they
 * post a ClickLinkTextViewEvent through EventBusUtil. A TextView gets LinkMovementMethod only when
 * at least one such span was added. setFullScreenAndMarginImmersion builds on
 * setFullScreenImmersion, which hands the font color to ImmersionBar.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.ImmersionBar
import hzy.app.networklibrary.db.LoginInfoLitePal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * 通用工具
 */
object AppUtil {

    private const val FAST_CLICK_DELAY = 500L
    /**
     * Shared by all callers, so a click on one control can make a click on another count as fast.
     * A value of 0 means no click has been recorded yet.
     */
    private var lastClickTime = 0L

    /**
     * 两次点击间隔小于500ms视为重复点击
     */
    fun isFastClick(): Boolean {
        // elapsedRealtime does not jump when the wall clock is changed, so the measured gap stays
        // reliable.
        val now = SystemClock.elapsedRealtime()
        // A click is fast only when an earlier click exists and the gap is 0 to 499 ms. With
        // clicks at 1000 and 1300 ms, the second is fast. A fast click does not move
        // lastClickTime, so the window counts from the last accepted click.
        val isFast = lastClickTime != 0L && now - lastClickTime in 0 until FAST_CLICK_DELAY
        if (!isFast) {
            lastClickTime = now
        }
        return isFast
    }

    fun dp2px(dpValue: Float): Int {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, or 28 px.
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun getDisplayW(): Int = Resources.getSystem().displayMetrics.widthPixels

    /**
     * Property form of getDisplayW. The JvmName gives Java callers the method displayW().
     */
    val displayW: Int
        @JvmName("displayW") get() = getDisplayW()

    fun getDisplayH(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun getStatusHeight(context: Context): Int {
        // Looks up the framework's status_bar_height dimension by name and returns 0 when that
        // resource id is not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 界面实际的状态栏高度（窗口可见区域的顶部）
     */
    fun getStatusBarReal(context: Context): Int {
        // Only an activity has a window to measure; any other context falls back to the resource
        // value.
        val activity = context as? Activity ?: return getStatusHeight(context)
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        // A zero top of the visible frame falls back to the resource height.
        return if (rect.top > 0) rect.top else getStatusHeight(context)
    }

    fun hideInput(activity: Activity?) {
        activity ?: return
        // Uses the decor view when nothing has focus; any view in the window gives the same window
        // token.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 多张图片以逗号分隔保存
     */
    fun getPhotoRealList(photo: String?): ArrayList<String> {
        val list = ArrayList<String>()
        // Splits on commas, drops blank parts and trims the rest. "a.jpg, ,b.jpg" gives [a.jpg,
        // b.jpg], and null gives an empty list.
        photo?.split(",")?.forEach {
            if (it.isNotBlank()) list.add(it.trim())
        }
        return list
    }

    /**
     * 内容延伸到状态栏下；isDarkFont 状态栏深色字体
     */
    fun setFullScreenImmersion(
        immersionBar: ImmersionBar?,
        context: Context,
        isFullScreen: Boolean,
        isDarkFont: Boolean,
        navigationBarColor: Int = 0,
        keyboardEnable: Boolean = true
    ) {
        // Without an activity there is no window to change, so the call does nothing.
        val activity = context as? Activity ?: return
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // navigationBarColor is a color resource id; 0 leaves the navigation bar color as it
            // is.
            if (navigationBarColor != 0) {
                window.navigationBarColor = ContextCompat.getColor(activity, navigationBarColor)
            }
        }
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (isFullScreen) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The flags are assigned, not ORed, so earlier system UI flags are cleared, including the
        // light-status-bar bit. statusBarDarkFont must run after this line so the dark-font bit is
        // set again. Before API 23 it uses a black overlay at alpha 0.2 instead.
        window.decorView.systemUiVisibility = flags
        (immersionBar ?: ImmersionBar(activity)).statusBarDarkFont(isDarkFont, 0.2f)
        if (keyboardEnable) {
            // When keyboardEnable is false, the existing soft-input mode is kept.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * 全屏沉浸，并给 view 留出状态栏高度的上边距
     */
    fun setFullScreenAndMarginImmersion(
        immersionBar: ImmersionBar?,
        context: Context,
        view: View?,
        isFullScreen: Boolean,
        isDarkFont: Boolean,
        navigationBarColor: Int = 0,
        keyboardEnable: Boolean = true
    ) {
        setFullScreenImmersion(immersionBar, context, isFullScreen, isDarkFont, navigationBarColor, keyboardEnable)
        // Without full-screen layout, content already starts below the status bar, so no margin is
        // needed.
        if (!isFullScreen) return
        // A null view, or layout params that are not margin params, ends the call quietly.
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Replaces any existing top margin rather than adding to it.
        params.topMargin = getStatusHeight(context)
        view.layoutParams = params
    }

    /**
     * content中所有的key改为colorRes颜色
     */
    fun putStrSearch(context: Context, key: String?, content: String?, colorRes: Int): CharSequence {
        val text = content ?: ""
        val ss = SpannableString(text)
        // A null or empty key returns the plain text. An empty key must be stopped here because
        // indexOf("") matches at every index and the loop below would never end.
        if (key.isNullOrEmpty()) return ss
        var index = text.indexOf(key)
        while (index >= 0) {
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), index, index + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the whole match, so matches never overlap: key "aa" in
            // "aaa" marks only 0..2.
            index = text.indexOf(key, index + key.length)
        }
        return ss
    }

    /**
     * Builds a span that reports a tap as an event instead of handling it. A null eventType or
     * name is sent as an empty string. updateDrawState colors the text and removes the default
     * underline.
     */
    private fun linkSpan(context: Context, colorRes: Int, eventType: String?, objectId: Int, name: String?): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                EventBusUtil.post(ClickLinkTextViewEvent().apply {
                    this.eventType = eventType ?: ""
                    this.objectId = objectId
                    this.name = name ?: ""
                })
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, colorRes)
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * 标出多个@用户（或话题），ids 不为空时可点击，点击发送 ClickLinkTextViewEvent
     */
    fun putStrMultiAte(
        textView: TextView, context: Context, keys: Array<String>, ids: Array<Int>?,
        content: CharSequence?, eventType: String?, colorRes: Int
    ): CharSequence {
        val ssb = SpannableStringBuilder(content ?: "")
        // Positions come from a plain copy of the text. Adding spans never changes the characters,
        // so the offsets stay valid in ssb.
        val text = ssb.toString()
        var hasClick = false
        // Empty keys are skipped, which also prevents an endless indexOf loop.
        keys.forEachIndexed { i, key ->
            if (key.isEmpty()) return@forEachIndexed
            var index = text.indexOf(key)
            while (index >= 0) {
                // keys and ids pair by index: keys[i] becomes clickable only when ids has an entry
                // at i, otherwise it is just colored. With keys [@a, @b] and ids [7], @a links
                // with objectId 7 and @b is colored only.
                if (ids != null && i < ids.size) {
                    ssb.setSpan(linkSpan(context, colorRes, eventType, ids[i], key), index, index + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    hasClick = true
                } else {
                    ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), index, index + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                index = text.indexOf(key, index + key.length)
            }
        }
        // Clickable spans need LinkMovementMethod to receive taps. It is set only when a link was
        // added, so other TextViews keep their movement method.
        if (hasClick) textView.movementMethod = LinkMovementMethod.getInstance()
        return ssb
    }

    /**
     * 文本中的网址可点击，点击发送 objectId 为0、name 为网址的 ClickLinkTextViewEvent
     */
    fun putUrlClick(textView: TextView, context: Context, content: CharSequence?, colorRes: Int, eventType: String?): CharSequence {
        val ssb = SpannableStringBuilder(content ?: "")
        // Patterns.WEB_URL also matches host names without a scheme. Each match becomes a link
        // whose event name is the matched text exactly as written.
        val matcher = Patterns.WEB_URL.matcher(ssb)
        var hasClick = false
        while (matcher.find()) {
            ssb.setSpan(linkSpan(context, colorRes, eventType, 0, matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            hasClick = true
        }
        if (hasClick) textView.movementMethod = LinkMovementMethod.getInstance()
        return ssb
    }

    /**
     * content中第一个keyWord可点击，点击打开userId的用户信息
     */
    fun SingleKeyWordClickToUserInfo(
        textView: TextView, context: Context, keyWord: String?, content: String?, colorRes: Int,
        name: String?, userId: Int, eventType: String?
    ): CharSequence {
        val ssb = SpannableStringBuilder(content ?: "")
        // Only the first occurrence is linked. The event carries name, not keyWord, so the two can
        // differ.
        val index = if (keyWord.isNullOrEmpty()) -1 else ssb.indexOf(keyWord)
        if (index >= 0) {
            // index is non-negative only when keyWord is non-empty, so the non-null assertion
            // holds here.
            ssb.setSpan(linkSpan(context, colorRes, eventType, userId, name), index, index + keyWord!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        return ssb
    }

    /**
     * 最多保留两位小数，如 2.345 -> 2.35；指定格式时按格式四舍五入
     */
    fun formatPrice(price: Number?, isRoundUp: Boolean = false, decimalFormat: DecimalFormat? = null): String {
        // The default pattern "0.##" drops trailing zeros: 2.5 gives "2.5" and 3.0 gives "3".
        // Without isRoundUp, DecimalFormat's HALF_EVEN applies, so 0.125 gives "0.12", while
        // HALF_UP gives "0.13". A caller-supplied format keeps the changed rounding mode
        // afterward. Null formats as "0".
        val format = decimalFormat ?: DecimalFormat("0.##")
        if (isRoundUp) format.roundingMode = RoundingMode.HALF_UP
        return format.format(price?.toDouble() ?: 0.0)
    }

    /**
     * 金额保留两位小数
     */
    fun formatPriceWithRmb(price: Number?): String {
        // Always shows two decimals with HALF_UP rounding: 3 gives "3.00", 0.125 gives "0.13", and
        // null gives "0.00".
        val format = DecimalFormat("0.00")
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(price?.toDouble() ?: 0.0)
    }

    fun getRMBTip(): String = "¥"

    fun setLengthInputFilter(editText: EditText, length: Int) {
        // Replaces the whole filter array, so filters set earlier, such as the emoji or password
        // filter, are removed.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    fun setDigitsNumberEditText(editText: EditText, digits: String, maxLength: Int) {
        // The keyboard then accepts only the characters listed in digits; the filter assignment
        // below also replaces any earlier filters.
        editText.keyListener = DigitsKeyListener.getInstance(digits)
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * 只能输入数字，不限大小，限制长度
     */
    fun setNumberEditNoLimit(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // As above, this assignment drops any filters that were set before.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    /**
     * Converts the integer bounds to Double and forwards to the overload below.
     */
    fun setFloatPriceEdit(
        context: Context, editText: EditText, minValue: Int, maxValue: Int,
        pointLength: Int, intLength: Int = -1, isInt: Boolean = false
    ) = setFloatPriceEdit(context, editText, minValue.toDouble(), maxValue.toDouble(), pointLength, intLength, isInt)

    /**
     * 数字输入：minValue/maxValue 小于0不限；pointLength 小数位数；intLength 整数位数（小于0不限）；isInt 只能输入整数
     */
    fun setFloatPriceEdit(
        context: Context, editText: EditText, minValue: Double, maxValue: Double,
        pointLength: Int, intLength: Int = -1, isInt: Boolean = false
    ) {
        // A number keyboard limits typing, but every change still passes through the watcher
        // below.
        editText.inputType = if (isInt) InputType.TYPE_CLASS_NUMBER
        else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Normalizes the text after each edit. setText below calls this method again, and that
            // second pass finds nothing to change, so the recursion stops.
            override fun afterTextChanged(s: Editable) {
                var str = s.toString()
                if (str.isEmpty()) return
                // A leading dot gets a zero: ".5" becomes "0.5".
                if (str.startsWith(".")) str = "0$str"
                val dot = str.indexOf('.')
                var intPart = if (dot >= 0) str.substring(0, dot) else str
                var pointPart = if (dot >= 0) str.substring(dot + 1) else null
                if (isInt) pointPart = null
                // Extra decimals are cut, not rounded: with pointLength 2, "1.239" becomes "1.23".
                // With pointLength 0, "1.5" becomes "1.".
                if (pointPart != null && pointPart.length > pointLength) pointPart = pointPart.substring(0, pointLength)
                // Keeps the first intLength digits: with intLength 3, "12345" becomes "123".
                if (intLength > 0 && intPart.length > intLength) intPart = intPart.substring(0, intLength)
                // Leading zeros are removed but a lone zero is kept: "007" becomes "7" and "00"
                // becomes "0". "0.5" is left alone because its integer part is a single digit.
                if (intPart.length > 1 && intPart.startsWith("0")) intPart = intPart.trimStart('0').ifEmpty { "0" }
                var result = if (pointPart != null) "$intPart.$pointPart" else intPart
                // A trailing dot still parses, so "12." reads as 12.0.
                val value = result.toDoubleOrNull() ?: 0.0
                // A value over the maximum snaps to formatPrice(maxValue), which drops ".0": with
                // a max of 100.0, "150" becomes "100".
                if (maxValue >= 0 && value > maxValue) result = formatPrice(maxValue)
                // A value under the minimum snaps up unless the text ends in a dot. With minValue
                // 1, "0" becomes "1".
                if (minValue >= 0 && value < minValue && !result.endsWith(".")) result = formatPrice(minValue)
                // Writes back only when the text changed, which ends the re-entrant calls, then
                // moves the cursor to the end.
                if (result != s.toString()) {
                    editText.setText(result)
                    editText.setSelection(result.length)
                }
            }
        })
    }

    /**
     * 过滤表情
     */
    val inputFilterEmoji: InputFilter
        /**
         * The getter builds a new filter on each access.
         */
        @JvmName("inputFilterEmoji") get() = InputFilter { source, start, end, _, _, _ ->
            val sb = StringBuilder()
            var i = start
            while (i < end) {
                val c = source[i]
                val type = Character.getType(c)
                // Drops each UTF-16 char whose category is SURROGATE or OTHER_SYMBOL. This removes
                // both halves of every character outside the Basic Multilingual Plane, including
                // those emoji and rare CJK characters, plus many BMP symbols.
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    i++
                    continue
                }
                sb.append(c)
                i++
            }
            // Returning null keeps the input unchanged; returning a string replaces it, following
            // InputFilter's contract.
            if (sb.length == end - start) null else sb.toString()
        }

    fun getInputFilterEmoji(): InputFilter = inputFilterEmoji

    /**
     * 密码只能输入字母、数字和英文符号
     */
    val inputFilterPwd: InputFilter
        @JvmName("inputFilterPwd") get() = InputFilter { source, start, end, _, _, _ ->
            val sub = source.subSequence(start, end).toString()
            // Keeps only printable ASCII from '!' to '~', so spaces, non-ASCII characters and
            // control characters are removed.
            val filtered = sub.filter { it in '!'..'~' }
            if (filtered.length == sub.length) null else filtered
        }

    fun getInputFilterPwd(): InputFilter = inputFilterPwd

    fun isPhoneNo(phone: String?): Boolean {
        // Requires exactly eleven digits, starting with 1 followed by a digit from 3 to 9; null or
        // empty gives false.
        return !phone.isNullOrEmpty() && Regex("^1[3-9]\\d{9}$").matches(phone)
    }

    /**
     * 13812345678 -> 138****5678
     */
    fun hidePhone(phone: String?): String {
        // Text shorter than 11 characters is returned as is and null becomes empty. Longer text
        // keeps everything from index 7, so 12 characters give 3 + "****" + 5.
        if (phone == null || phone.length < 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    fun copy(context: Context, text: String?, tip: String?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is the clip label; null text copies an empty string.
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        // A BaseActivity shows its own toast; any other context gets a short system Toast.
        if (context is BaseActivity) context.showToast(tip)
        else Toast.makeText(context, tip, Toast.LENGTH_SHORT).show()
    }

    fun callPhoneToActivity(context: Context, phone: String?) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}"))
        // ACTION_DIAL only fills in the dialer. NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 时间戳转 yyyy-MM-dd，0 为空
     */
    fun getTimeStr(time: Long): String {
        // Zero or negative timestamps give an empty string. time is in milliseconds and is
        // formatted in the device's time zone.
        if (time <= 0) return ""
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))
    }

    /**
     * 本地视频时长（毫秒）
     */
    fun getLocalVideoDuration(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // The duration metadata is a millisecond string; a missing or non-numeric value gives
            // 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        } finally {
            // Releasing in finally frees the retriever after success and after a failed
            // setDataSource alike.
            retriever.release()
        }
    }

    /**
     * 微信头像换成原图（尾部 /132 -> /0）
     */
    fun getWxHeaderUrl(url: String): String {
        val index = url.lastIndexOf('/')
        // Replaces an all-digit last path segment with "0": ".../abc/132" becomes ".../abc/0". A
        // trailing slash leaves an empty last segment, which all() also accepts, so "0" is
        // appended.
        return if (index > 0 && url.substring(index + 1).all { it.isDigit() }) url.substring(0, index) + "/0" else url
    }

    /**
     * 透明部分填白色（分享缩略图透明处会显示黑色）
     */
    fun changeColor(bitmap: Bitmap): Bitmap {
        // Draws onto a new ARGB_8888 bitmap that was first filled white, so transparent pixels
        // come out white. The input bitmap is left unchanged.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }

    fun decode(content: String?): String = StringUtil.decode(content)

    /**
     * 记录登录过的账号
     */
    fun saveLoginedAccount(context: Context, info: LoginInfoBean) {
        // The id is converted to a string before the background task. saveOrUpdate with the userId
        // condition updates the matching row or inserts a new one.
        val userId = info.userId.toString()
        // The write runs on the executor from ExecutorObj, so it finishes after this method
        // returns and its result is not reported to the caller.
        ExecutorObj.newExecutorService().execute {
            val litePal = LoginInfoLitePal()
            litePal.userId = userId
            litePal.phone = info.account
            litePal.saveOrUpdate("userId = ?", userId)
        }
    }
}
