package tortatec.hzy.app.base

import hzy.app.networklibrary.base.BaseActivity

/**
 * 本应用界面的基类
 */
abstract class AppBaseActivity : BaseActivity()
