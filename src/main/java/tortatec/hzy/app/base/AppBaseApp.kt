package tortatec.hzy.app.base

import hzy.app.networklibrary.base.App

class AppBaseApp : App() {

    override fun onCreate() {
        super.onCreate()
        dbHelper = ContactDbHelper(this)
    }

    companion object {
        lateinit var dbHelper: ContactDbHelper
            private set
    }
}
