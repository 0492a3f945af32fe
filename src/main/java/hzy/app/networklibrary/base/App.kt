/*
 * Stores itself for instance() in onCreate, initializes LitePal, and keeps a keyboard height that
 * others set and read.
 */
package hzy.app.networklibrary.base

import android.app.Application
import org.litepal.LitePal

open class App : Application() {

    private var keyBoardHeight = 0

    override fun onCreate() {
        super.onCreate()
        app = this
        LitePal.initialize(this)
    }

    fun setKeyBoardHeight(height: Int) {
        keyBoardHeight = height
    }

    fun getKeyBoardHeight(): Int = keyBoardHeight

    companion object {
        private lateinit var app: App

        /**
         * Throws if called before onCreate assigns app, since app is lateinit.
         */
        fun instance(): App = app
    }
}
