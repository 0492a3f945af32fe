/*
 * Shows the user's profile screen: avatar, name, VIP badge and label, counts for friends, follows,
 * fans, posts and viewers, and the days since registration. Every refresh path goes through
 * requestData: initData, pull-to-refresh, a later onResume, becoming the visible ViewPager page, a
 * PaySuccessEvent, or an UpdateUserInfoEvent sent for UpdateUserInfoActivity. requestData calls
 * requestUserInfo with this fragment as the receiver, and the reply arrives in getUserInfo.
 * getUserInfo ends the refresh state of srl and, when data is present, caches it and fills the
 * views in initViewData. Resume, visibility and event refreshes do nothing until isInitRoot()
 * reports true.
 */
package tortatec.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.requestUserInfo
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl

import kotlinx.android.synthetic.main.mine_fragment_mine.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tortatec.hzy.app.R
import tortatec.hzy.app.fabu.ViewPagerListActivity
import tortatec.hzy.app.fabu.VipInfoActivity

import kotlin.math.abs

class MineFragment : BaseFragment() {
    /** 第一次 onResume 不重复请求，之后每次 onResume 重新请求用户信息*/
    private var isFirstResume = true
    private var entryType = 0

    companion object {
        /**
         * Passes entryType through the fragment arguments, so the value read back in onCreate
         * survives the framework recreating the fragment; it defaults to 0.
         */
        fun newInstance(entryType: Int = 0): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_mine
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment was built without newInstance; entryType then stays
        // 0.
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is built here only if the fragment is already visible; otherwise
        // setUserVisibleHint builds it the first time this page becomes the current one.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * 针对Fragment来执行特定的预加载/懒加载。该方法在ViewPager中使用。
     * @param isVisibleToUser 是否是ViewPager中的当前项。
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints can arrive before the view exists, so nothing happens until isInitView() reports
        // true.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()//第一次进入才去创建
            } else {
                // Once the root is built, each return to this page re-requests the user info so
                // the counts stay current.
                requestData()

            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {//非第一次，重新请求用户信息
            requestData()
        }
        // This is cleared after the first resume, so only later resumes trigger a request.
        isFirstResume = false
    }

    /**
     * Delivered on the main thread, so the reload can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only events whose eventType equals the class name of UpdateUserInfoActivity cause a
        // reload; other senders of UpdateUserInfoEvent are ignored.
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    override fun initView(mView: View) {
        /** 适应刘海屏，添加高度占位View做适配处理*/
        viewSetLayoutParamsMarginLinear(mView.view_temp_mine, 0, AppUtil.getStatusHeight(mContext), 0, 0)
        //下拉刷新
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        // 个人信息点击
        mView.user_info_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each entry point checks AppUtil.isFastClick() so repeated taps do not open the
                // same screen twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                UpdateUserInfoActivity.newInstance(mContext)
            }
        })
        // 好友点击
        mView.haoyou_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Friends, follows and fans open the same list screen with identical arguments
                // except the last one: 0, 1 and 2 respectively.
                ViewPagerListActivity.newInstance(
                    mContext, 26, 0, "搜索", "好友",
                    null, 0, -1, 0
                )
            }
        })
        // 关注点击
        mView.guanzhu_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerListActivity.newInstance(
                    mContext, 26, 0, "搜索", "关注",
                    null, 0, -1, 1
                )
            }
        })

        // 粉丝点击
        mView.fensi_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerListActivity.newInstance(
                    mContext, 26, 0, "搜索", "粉丝",
                    null, 0, -1, 2
                )
            }
        })

        // 我的动态点击
        mView.wodedongtai_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // Posts and viewers use the shorter overload with different leading numbers, 23
                // with 3 here and 27 with 0 below.
                ViewPagerListActivity.newInstance(
                    mContext, 23, 3, "搜索", "我的动态"
                )
            }
        })
        // 谁看过我点击
        mView.shuikanguowo_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerListActivity.newInstance(
                    mContext, 27, 0, "搜索", "谁看过我"
                )
            }
        })
        // 会员中心点击
        mView.huiyuanzhongxin_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                VipInfoActivity.newInstance(mContext)
            }
        })
        //设置
        mView.setting_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SettingActivity.newInstance(mContext)
        }
    }

    override fun initData() {
        requestData()

    }

    private fun requestData() {
        // This fragment is passed as the receiver, and the reply is handled by the getUserInfo
        // override.
        requestUserInfo(mContext, this, getUserId(mContext))
    }

    override fun getUserInfo(t: BaseResponse<PersonInfoBean?>?, errorInfo: String?) {
        if (t != null) {
            // Any non-null response ends the srl refresh through nextInfoCommon, even when its
            // data is null; a null response goes to errorInfoCommon with errorInfo instead.
            BaseRequestUtil.nextInfoCommon(mContext, this, mView.srl, 1)
            if (t.data != null) {
                val info: PersonInfoBean = t.data!!
                initViewData(info)
            }
        } else {
            BaseRequestUtil.errorInfoCommon(mContext, this, errorInfo, mView.srl, 1)
        }
    }

    private fun initViewData(info: PersonInfoBean) {
        // The response is cached before the views are filled.
        setUserInfo(mContext, info)// 缓存用户信息
        //头像
        mView.header_icon_img.setCircleImageUrl(info.headIcon)
        //用户名
        mView.name_text.text = info.nickname
        // Any nonzero vipStatus counts as VIP and adds the hybs drawable to the right of the name.
        // Zero clears the drawable, so a badge from an earlier response does not linger.
        if (info.vipStatus != 0) {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hybs, 0)
        } else {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        mView.huiyuanzhongxin_num_text.text =
            if (info.vipStatus != 0) "会员用户" else "普通用户"
        mView.wodedongtai_num_text.text = "${info.dynamicNum}条动态"//我的动态数量
        mView.shuikanguowo_num_text.text = "${info.lookNum}"//谁看过我数量
        mView.haoyou_num_text.text = info.friendsNum//好友
        mView.guanzhu_num_text.text = info.caresNum//关注
        mView.fensi_num_text.text = info.fansNum//粉丝
        LogUtil.show(
            "time:" + "${info.createTime.toYearMonthDayVip()}",
            "请求注册时间"
        )
        //所有时间距离当前时间相差的天数，注册开始计算
        mView.time_tip_text.text = "来到这个软件 ${toTotalDay(info.createTime)} 天"
    }

    /**
     * 获取总天数
     */
    private fun toTotalDay(createTime: Long): Long {
        // abs makes a createTime in the future count the same way as one in the past.
        val diffTime = abs(System.currentTimeMillis() - createTime)
        val dayTime = 86400000L
        // Rounds elapsed time up to whole days. For 1.5 days (129600000 ms) the remainder is
        // 43200000, giving 1 + 1 = 2. Exactly 86400000 ms gives 1, and zero gives 0.
        val totalDay = if ((diffTime % dayTime) > 0) diffTime / dayTime + 1 else diffTime / dayTime
        return totalDay
    }
}
