/*
 * Points overview. The top part shows the user's points balance, and the lower part hosts the
 * points bill list as a child fragment. Setup waits until the fragment is visible, through
 * initRootLayout in onCreateView or in setUserVisibleHint, with isInitRoot preventing a second
 * run. The child list is placed during initView, and the balance is fetched from the user's
 * profile in initData. This class has no refresh hook, so the balance is loaded once per setup.
 */
package tortatec.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.TextViewApp

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.JifenmxListFragment

/**
 * 我的积分: 上方积分余额, 下方积分账单
 */
class JifenInfoParentFragment : BaseFragment() {

    /**
     * Read from the arguments but not passed to the child list, which always uses
     * ENTRY_TYPE_ZHANGDAN.
     */
    private var entryType = 0

    companion object {
        fun newInstance(entryType: Int): JifenInfoParentFragment {
            val fragment = JifenInfoParentFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_jifen_info

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { entryType = it.getInt("entryType") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) initRootLayout()
    }

    override fun initView(mView: View) {
        // The child list fragment is put into jifen_mx_layout. commitAllowingStateLoss lets the
        // commit go ahead even after state has been saved instead of throwing, at the cost that
        // this change may be missing after a state restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.jifen_mx_layout, JifenmxListFragment.newInstance(JifenmxListFragment.ENTRY_TYPE_ZHANGDAN))
            .commitAllowingStateLoss()
    }

    override fun initData() {
        requestJifen()
    }

    /**
     * 我的积分
     */
    private fun requestJifen() {
        // The balance comes from walletInfo.balance of the current user's profile. The shared
        // handlers get null for the refresh view and 1 as their extra argument.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(mContext.getUserId()), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@JifenInfoParentFragment, null, 1)
                    // A null response body leaves the text as it was.
                    t.data?.let { mView.findViewById<TextViewApp>(R.id.jifen_num_text).text = it.walletInfo.balance }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@JifenInfoParentFragment, errorInfo, null, 1)
                }
            })
    }
}
