/*
 * Drawer header that shows the user's avatar and nickname from the locally stored profile JSON.
 * The root is built immediately in onCreateView. initData runs again on every resume once the root
 * exists, so profile changes appear when the host comes back.
 */
package tortatec.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.getPersonInfoFromJson
import hzy.app.networklibrary.util.image.setCircleImageUrl
import tortatec.hzy.app.R
import kotlinx.android.synthetic.main.mine_fragment_draw.view.*

/**
 * 首页抽屉: 显示自己的头像和昵称(本地保存的用户信息)
 */
class MineDrawFragment : BaseFragment() {

    companion object {
        fun newInstance(): MineDrawFragment = MineDrawFragment()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_draw

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {}

    override fun initData() {
        val info = mContext.getPersonInfoFromJson()
        mView.header_icon_draw.setCircleImageUrl(info?.headIcon)
        // When no stored profile is found, the name is left empty and the avatar call receives
        // null.
        mView.name_text_draw.text = info?.nickname ?: ""
    }

    override fun onResume() {
        super.onResume()
        // 资料可能在别的界面改过
        if (isInitRoot) initData()
    }
}
