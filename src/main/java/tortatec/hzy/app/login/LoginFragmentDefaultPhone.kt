/*
 * Passes its three arguments unchanged to LoginFragment.newInstance, so callers get a plain
 * LoginFragment.
 */
package tortatec.hzy.app.login

/**
 * 手机号登录/注册页（可游客进入时）：即验证码登录的 LoginFragment
 */
object LoginFragmentDefaultPhone {
    fun newInstance(entryType: Int, dealType: Int, title: String): LoginFragment =
        LoginFragment.newInstance(entryType, dealType, title)
}
