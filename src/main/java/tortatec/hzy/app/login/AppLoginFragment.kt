/*
 * Passes its three arguments unchanged to LoginFragment.newInstance, so callers get a plain
 * LoginFragment.
 */
package tortatec.hzy.app.login

/**
 * app内登录页（entryType 9，登录后回到原界面）：即 LoginFragment
 */
object AppLoginFragment {
    fun newInstance(entryType: Int, dealType: Int, title: String): LoginFragment =
        LoginFragment.newInstance(entryType, dealType, title)
}
