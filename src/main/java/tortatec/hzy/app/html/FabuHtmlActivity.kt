/*
 * Lets a logged-in user write an article with a title, a category and a rich HTML body, then
 * uploads its images and posts it. The body is edited in a WebView page driven by
 * RichEditorAction; RichEditorCallback reports image taps and bold state back from JavaScript. On
 * confirm, the editor HTML is read and its image sources are split into local paths and http
 * entries. uploadPic sends each local file to OSS and rewrites its path in the HTML, then
 * requestFabu submits. The fields html, images, imagesHttp, imgSize and imgPostUrl are shared
 * between the confirm click and the upload callbacks. A keyboard-height observer sizes the
 * flAction panel so it can take the soft keyboard's place.
 */
package tortatec.hzy.app.html

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.even.mricheditor.ActionType
import com.even.mricheditor.RichEditorAction
import com.even.mricheditor.RichEditorCallback

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import tortatec.hzy.app.R
import tortatec.hzy.app.base.AppBaseActivity
import tortatec.hzy.app.util.isNoLoginToLogin

/**
 * 发布资讯
 * 富文本编辑器
 */
class FabuHtmlActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {

        /**
         * Returns without opening the screen when isNoLoginToLogin gives false. Both extras are
         * always set here, and onCreate reads them back.
         */
        fun newInstance(mContext: Context, title: String = "发布资讯", entryType: Int = 0) {
            if (!isNoLoginToLogin(mContext))//登录拦截
                return
            mContext.startActivity(Intent(mContext, FabuHtmlActivity::class.java)
                    .putExtra("title", title).putExtra("entryType", entryType))
        }
    }


    /*  标题    */
    private var title = ""

    /**
     * Taken from the launching Intent in onCreate. It stays 0 when the extra is absent.
     */
    private var entryType = 0
    /**
     * Created at the end of initWebView. Because it is lateinit, any editor action before initView
     * has run throws an uninitialized-property error.
     */
    private lateinit var mRichEditorAction: RichEditorAction
    /**
     * Assigned in initWebView, registered as the JavaScript interface, and passed to refreshHtml
     * on confirm.
     */
    private lateinit var mRichEditorCallback: RichEditorCallback
    /**
     * Started in initView and closed in onDestroy, so its observer calls only arrive while the
     * activity is alive.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Updated on every keyboard change. The long-press and image-tap handlers only disable the
     * editor briefly when this is false.
     */
    internal var isShowKeyBoard = false
    private var isFirstResume = true
    /**
     * Index into mListKind; it is also the picker's initial selection. 0 matches the default text
     * "热点资讯" set in initView.
     */
    private var optionKind = 0
    /**
     * Inserted into the editor once the page finishes loading, but only when it is non-empty.
     */
    private var htmlContent = ""
    /**
     * Filled lazily on the first changeKind call, so its four entries are added only once.
     */
    private val mListKind = java.util.ArrayList<String>()
    /**
     * Counts local images still uploading. Each upload success decrements it, and the post is sent
     * only when it reaches 0.
     */
    internal var imgSize = 0
    /**
     * Local image paths found in the HTML; these are the ones uploadPic sends to OSS.
     */
    internal var images = java.util.ArrayList<String>()
    /**
     * Image sources beginning with "http" (case-insensitive). These are not uploaded again.
     */
    internal var imagesHttp = java.util.ArrayList<String>()
    /**
     * Comma-joined list of image names, built as a string. It is reset to "" after each submit or
     * failure, so the next confirm starts empty.
     */
    internal var imgPostUrl = ""
    /**
     * Editor HTML captured on confirm. uploadPic works on a local copy, so this field keeps the
     * original paths.
     */
    internal var html = ""

    override fun getLayoutId(): Int {
        return R.layout.html_activity_fabu_html
    }

    private fun initData() {
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Both extras are read before super.onCreate. newInstance always supplies them, and entryType
     * keeps its default 0 if missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)

    }

    /**
     * When the keyboard opens, its height is stored and the panel is sized to match but kept
     * INVISIBLE, so it reserves that space. After 200 ms, a space key and then a delete key are
     * sent. Instrumentation key injection cannot run on the main thread, hence the extra Thread;
     * failures are only printed. When the keyboard closes, a panel that is not VISIBLE (INVISIBLE
     * or GONE) collapses to GONE. An emoji panel the user opened stays shown.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======" + height
                + "=isShow==" + isShow, "height")
        isShowKeyBoard = isShow
        if (isShow) {
            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()//emoji键盘填补软键盘高度
            findViewById<View>(R.id.webView).postDelayed({
                if (isFinishing)
                    return@postDelayed
                // 模拟输入空格再删除
                Thread(Runnable {
                    try {
                        val inst = Instrumentation()
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_SPACE)
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }).start()
            }, 200)
            findViewById<ImageButton>(R.id.emoji_img).isSelected = false
        } else {
            val emoji_layout = findViewById<FrameLayout>(R.id.flAction)
            if (emoji_layout.visibility != View.VISIBLE) {
                emoji_layout.visibility = View.GONE
                findViewById<ImageButton>(R.id.emoji_img).isSelected = false
            }
        }

    }

    /**
     * Sizes the panel to the stored keyboard height and keeps it INVISIBLE, so the layout does not
     * jump while the keyboard is up. It does nothing while the height is still 0, meaning not yet
     * measured.
     */
    private fun setHeightEmoji() {
        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        if (keyBoardHeight == 0)
            return
        val emoji_layout = findViewById<FrameLayout>(R.id.flAction)
        emoji_layout.visibility = View.INVISIBLE
        val params = emoji_layout.layoutParams
        params.height = keyBoardHeight
        emoji_layout.layoutParams = params
    }

    /**
     * Same sizing as setHeightEmoji, but GONE, so at startup the panel takes no space until the
     * keyboard appears.
     */
    private fun setHeightEmojiInit() {
        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        if (keyBoardHeight == 0)
            return
        val emoji_layout = findViewById<FrameLayout>(R.id.flAction)
        emoji_layout.visibility = View.GONE
        val params = emoji_layout.layoutParams
        params.height = keyBoardHeight
        emoji_layout.layoutParams = params
    }

    /**
     * The first back press closes the panel whenever it is not GONE, including the INVISIBLE
     * placeholder. Only a press with the panel already GONE leaves the screen.
     */
    override fun onBackPressed() {
        val emoji = findViewById<FrameLayout>(R.id.flAction)
        if (emoji.visibility != View.GONE) {
            findViewById<ImageButton>(R.id.emoji_img).isSelected = false
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Collapses a placeholder panel left behind while paused, using the same rule as a
     * keyboard-hide event.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        }
        val emoji_layout = findViewById<FrameLayout>(R.id.flAction)
        if (emoji_layout.visibility != View.VISIBLE) {
            emoji_layout.visibility = View.GONE
            findViewById<ImageButton>(R.id.emoji_img).isSelected = false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.close()
        }
    }

    /**
     * The tip text is set first, then rewritten through putStrSearch to colour the "*" red. The
     * soft input mode is ADJUST_NOTHING, so the window never resizes for the keyboard; the
     * flAction panel stands in for that space instead. The title is limited to 100 characters.
     */
    override fun initView() {
        findViewById<TextViewApp>(R.id.zixun_tip_text).text = "*资讯内容"
        findViewById<TextViewApp>(R.id.zixun_tip_text).text = AppUtil.putStrSearch(mContext, "*",
                findViewById<TextViewApp>(R.id.zixun_tip_text).text.toString(),
                R.color.red_f0)
        initWebView()
        setHeightEmojiInit()
        keyboardHeightProvider = KeyboardHeightProvider(mContext as Activity, this)
        keyboardHeightProvider!!.start()
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),
                mContext, findViewById<LayoutHeader>(R.id.layout_header), true, true, R.color.white, false)
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        AppUtil.setLengthInputFilter(findViewById<LayoutTextWithContent>(R.id.title_edit).contentEdit, 100)
        // Returns false so the EditText still handles the touch itself. On finger-up it clears
        // focus from the window, for example from the WebView, and opens the keyboard on the
        // title.
        findViewById<LayoutTextWithContent>(R.id.title_edit).contentEdit.setOnTouchListener { v, event ->

            //当手指松开时。
            if (event.action == MotionEvent.ACTION_UP) {
                findViewById<ImageButton>(R.id.emoji_img).isSelected = false
                mContext.window.decorView.clearFocus()
                EditTextUtil.showSoft(mContext,
                        findViewById<LayoutTextWithContent>(R.id.title_edit).contentEdit)
            }
            false
        }
        findViewById<LayoutTextWithContent>(R.id.title_edit).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            findViewById<ImageButton>(R.id.emoji_img).isSelected = false
            mContext.window.decorView.clearFocus()
            EditTextUtil.showSoft(mContext,
                    findViewById<LayoutTextWithContent>(R.id.title_edit).contentEdit)
        }
        // Opens the category picker; fast repeated taps are ignored.
        findViewById<LinearLayout>(R.id.kind_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeKind(findViewById<TextViewApp>(R.id.kind_text))
        }

        optionKind = 0
        findViewById<TextViewApp>(R.id.kind_text).text = "热点资讯"

        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        // The title is only required while title_edit is VISIBLE. The panel and keyboard are
        // hidden before the HTML is read.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (findViewById<LayoutTextWithContent>(R.id.title_edit).visibility == View.VISIBLE && "" ==
                    findViewById<LayoutTextWithContent>(R.id.title_edit).contentTextStr) {
                showToast(this, "请输入资讯标题")
                return@setOnClickListener
            }
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.emoji_img).isSelected = false
            AppUtil.hideInput(this)
            mRichEditorAction.refreshHtml(mRichEditorCallback, { html ->
                val html1 = html?.replace("\uFEFF", "", true)
                val html2 = Html.fromHtml(html1).trim()
                LogUtil.show(html + "======" + html2 + "====", "html")
                if (TextUtils.isEmpty(html2)) {
                    runOnUiThread {
                        this.html = ""
                        showToast(this, "请输入资讯内容")
                    }
                } else {
                    runOnUiThread {
                        this.html = html!!
                        // findImg's result is treated as a comma-separated list. For three entries
                        // where only the second begins with "http", images gets the first and
                        // third, imagesHttp gets the second, and imgSize becomes 2.
                        imgPostUrl = AppUtilJava.findImg(html)
                        LogUtil.show("----------------------" + imgPostUrl)
                        val s = imgPostUrl
                        images.clear()
                        imagesHttp.clear()
                        if (s.isNotEmpty()) {
                            val strs = s.split(",")
                            images.clear()
                            imagesHttp.clear()
                            for (s2 in strs) {
                                if (s2.startsWith("http", true))
                                    imagesHttp.add(s2)
                                else
                                    images.add(s2)
                            }
                        }
                        imgPostUrl = ""
                        AppUtil.hideInput(this)
                        imgSize = images.size
                        uploadPic(images)
                    }
                }
            })
        }
        // Hides the keyboard before opening the gallery picker; fast repeated taps are ignored.
        findViewById<ImageButton>(R.id.photo_fabu_bot).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            initPictureSelector()
        }
        findViewById<ImageButton>(R.id.camera_fabu_bot).setOnClickListener {
        }
        // Toggles the button at once. notifyFontStyleChange later sets it again from the editor's
        // actual BOLD state.
        findViewById<TextViewApp>(R.id.jiacu_fabu_bot).setOnClickListener {
            findViewById<TextViewApp>(R.id.jiacu_fabu_bot).isSelected = !findViewById<TextViewApp>(R.id.jiacu_fabu_bot).isSelected
            mRichEditorAction.bold()
        }//加粗
        findViewById<ImageButton>(R.id.shipin_fabu_bot).setOnClickListener {
        }

        initData()
    }

    /**
     * 初始化富文本
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // History, cache and form data are cleared, so each visit starts with a fresh editor page.
        findViewById<WebView>(R.id.webView).clearHistory()
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).clearFormData()
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = object : WebViewClient() {
            // Every navigation is loaded inside this same WebView instead of being handed to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            // Runs after the page finishes loading, which happens after initWebView has returned.
            // By then mRichEditorAction, assigned after loadUrl, is set. Default font size is 16.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (!TextUtils.isEmpty(htmlContent)) {
                    mRichEditorAction.insertHtml(htmlContent)
                }
                mRichEditorAction.fontSize(16)
            }
        }
        // While the keyboard is hidden, the editor is disabled for 300 ms, then re-enabled unless
        // the activity is finishing. Returns false so the WebView's own long-press handling still
        // runs.
        findViewById<WebView>(R.id.webView).setOnLongClickListener {
            LogUtil.show("===clickImg====长按")
            if (!isShowKeyBoard) {
                mRichEditorAction.disable()
                findViewById<WebView>(R.id.webView).postDelayed({
                    if (isFinishing)
                        return@postDelayed
                    mRichEditorAction.enable()
                }, 300)
            }
            false
        }
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // Methods on a JavaScript interface are invoked off the main thread, so each UI change
        // below goes through runOnUiThread.
        mRichEditorCallback = object : RichEditorCallback() {
            // A tap on an image gets the same 300 ms disable as a long press, again only while the
            // keyboard is hidden.
            override fun clickImg(isClickImg: Boolean) {
                LogUtil.show("===clickImg====" + isClickImg)
                if (isClickImg) {
                    runOnUiThread {
                        if (!isShowKeyBoard) {
                            mRichEditorAction.disable()
                            findViewById<WebView>(R.id.webView).postDelayed({
                                if (isFinishing)
                                    return@postDelayed
                                mRichEditorAction.enable()
                            }, 300)
                        }
                    }
                }
            }

            // Only BOLD is acted on. value.toBoolean() is true only for "true" in any letter case,
            // so any other string unselects the button.
            override fun notifyFontStyleChange(type: ActionType, value: String) {
                LogUtil.show("================" + type.toString() + "=============" + value)
                runOnUiThread {
                    if (type == ActionType.BOLD) {
                        findViewById<TextViewApp>(R.id.jiacu_fabu_bot).isSelected = value.toBoolean()
                    }

                }
            }

        }
        // Exposes the callback to the page's script under the name "MRichEditor"; the script in
        // richEditor.html has to use that same name.
        webView.addJavascriptInterface(mRichEditorCallback, "MRichEditor")
        webView.loadUrl("file:///android_asset/richEditor.html")
        mRichEditorAction = RichEditorAction(findViewById<WebView>(R.id.webView))
    }


    /**
     * Acts only on RESULT_OK with request code 188, the default used by initPictureSelector. Each
     * selected item whose pictureType contains "image" is inserted by its local path; other items
     * are ignored. On confirm these paths count as local images and get uploaded.
     */
    @Suppress("OverridingDeprecatedMember")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                188 -> {
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        if (requestCode == 188) {
                            // 图片选择结果回调
                            val selectList = PictureSelector.obtainMultipleResult(data)
                            for (media in selectList) {
                                // 图片的path
                                val pictureType: String = media.pictureType
                                when {
                                    pictureType.contains("image", ignoreCase = true) -> {
                                        val path = media.path
                                        mRichEditorAction.insertImageUrl(path)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()

    }

    /**
     * Shows the loading dialog first. With no local images, imagesHttp is comma-joined into the
     * photo argument, or "" when it is empty, and the post is sent at once. Otherwise one OSS
     * upload starts per path. Each success replaces the first match of its filePath in the local
     * html copy with fileName. When imgSize reaches 0, the photo list is taken again from the
     * rewritten HTML. If any upload fails, imgSize never reaches 0, so nothing is posted until the
     * next confirm resets it.
     */
    internal fun uploadPic(images: java.util.ArrayList<String>) {
        mContext.showDialogLoading(true)
        val size = images.size
        var html: String = html
        if (size == 0) {
            if (imagesHttp.isEmpty()) {
                requestFabu(html, "")
            } else {
                for (s in imagesHttp) {
                    if (TextUtils.isEmpty(imgPostUrl))
                        imgPostUrl += s
                    else
                        imgPostUrl += ("," + s)
                }
                requestFabu(html, imgPostUrl)
                imgPostUrl = ""
            }
        } else {
            for (i in 0 until size) {
                OSSUploadUtil.uploadOss(mContext, images[i], Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        html = html.replaceFirst(filePath, fileName)
                        LogUtil.show(html)
                        imgSize--

                        if (TextUtils.isEmpty(imgPostUrl))
                            imgPostUrl += fileName
                        else
                            imgPostUrl += ("," + fileName)
                        if (imgSize == 0) {
                            imgPostUrl = AppUtilJava.findImg(html)
                            LogUtil.show("------------+++++++++++--=========" + imgPostUrl)
                            requestFabu(html, imgPostUrl)
                            imgPostUrl = ""
                        }
                    }

                    override fun onFail() {
                        imgPostUrl = ""
                        showToast(this@FabuHtmlActivity, "上传图片失败")
                        mContext.showDialogLoading(false)
                    }
                })
            }
        }

    }


    /**
     * Sends the user id, current title text, HTML and photo list in one request. On success,
     * nextInfoCommon runs and the screen closes; on error, errorInfoCommon handles the message and
     * the screen stays open.
     */
    private fun requestFabu(content: String, photo: String) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().fabuDongtai(mContext.getUserId(),
            findViewById<LayoutTextWithContent>(R.id.title_edit).contentTextStr, content, photo, "", null, 30),
            mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FabuHtmlActivity, null, 1)
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FabuHtmlActivity, errorInfo, null, 1)
                }
            })
    }

    /********* 相册  */

    private fun initPictureSelector(requestCode: Int = 188) {
        // Asks for storage read/write permissions first; either denial shows the same dialog. Once
        // granted, the gallery opens for still images only. Up to 9 can be picked, with no camera,
        // GIF, crop or compression. The result comes back through onActivityResult under
        // requestCode.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {//同意的权限
                PictureSelector.create(mContext as Activity)
                        .openGallery(PictureMimeType.ofImage())//图片
                        .theme(R.style.picture_QQ_style)//主题样式设置
                        .selectionMode(2)// 多选
                        .previewImage(true)// 是否可预览图片
                        .imageSpanCount(3)// 每行显示个数
                        .maxSelectNum(9)// 最大图片选择数量
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(false)// 是否显示gif图片
                        .isZoomAnim(true)//动画效果
                        .enableCrop(false)// 是否裁剪
                        .freeStyleCropEnabled(true)//裁剪框拖拽
                        .showCropFrame(true)  // 是否显示裁剪矩形边框
                        .showCropGrid(false)  // 是否显示裁剪矩形网格
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步压缩
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(requestCode)
            }

            override fun deniedAskPermission(permissionName: String) {//权限被拒绝
                PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(permissionName: String) {//权限被拒绝并不再询问
                PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 类型
     */
    private fun changeKind(textView: TextView) {
        // Hides the keyboard, then opens a picker preselected at optionKind. Choosing an entry
        // updates both the label and optionKind, so reopening starts at the last choice.
        AppUtil.hideInput(mContext as Activity)

        if (mListKind.isEmpty()) {
            mListKind.add("热点资讯")
            mListKind.add("公司动态")
            mListKind.add("行业新闻")
            mListKind.add("政策解读")
        }

        PickerDialogUtil.initStringPickerView(mContext, optionKind, mListKind, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            textView.text = mListKind[options1]
            optionKind = options1
        }, "选择资讯分类", R.color.black).show()


    }

}
