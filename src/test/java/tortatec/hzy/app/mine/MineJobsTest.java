package tortatec.hzy.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.view.LayoutTextWithContent;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Store;
import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.common.XieyiActivity;
import tortatec.hzy.app.common.ZhifuDialogFragment;
import tortatec.hzy.app.fabu.VipInfoActivity;
import tortatec.hzy.app.login.LoginUtil;

/** The mine jobs (issue 9): profile summary, profile edit, settings, feedback, VIP purchase attempt, agreements. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void newTest() {
        Backend.newTest();
    }

    /** A logged-in user of this class (id and phone in the tmine range). */
    private static Map<String, Object> login(int id, String extra) {
        Store store = Backend.get().getStore();
        store.load("{\"user\":[{\"id\":" + id + ",\"account\":\"137000007" + (id - 7400) / 10 + (id % 10)
                + "\",\"nickname\":\"我" + id + "\",\"token\":\"tmine" + id + "\",\"isShowDistance\":1,"
                + "\"isNewMessageNotice\":1,\"isHasBaseInfo\":1" + extra + "}]}");
        LoginInfoBean info = new LoginInfoBean();
        info.userId = id;
        info.token = "tmine" + id;
        info.account = "137000007" + (id - 7400) / 10 + (id % 10);
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
        return store.find("user", id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsMyDataFromUserInfo() {
        login(7401, "");
        Backend.get().getStore().load("{\"trend\":[{\"id\":7401,\"userId\":7401,\"content\":\"今天晴\"}]}");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(3000);
        Backend.tap(((XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).getmView());
        Backend.settle(3000);
        assertEquals("我7401", text(main, R.id.name_text));
        assertEquals("普通用户", text(main, R.id.huiyuanzhongxin_num_text));
        assertEquals("1条动态", text(main, R.id.wodedongtai_num_text));
    }

    @Test
    public void editedNicknameAndSignAreSaved() {
        Map<String, Object> me = login(7402, ",\"headIcon\":\"" + Backend.get().getOssUrl() + "/tmine.png\"");
        Activity a = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        Backend.settle(3000);
        assertEquals("我7402", ((LayoutTextWithContent) a.findViewById(R.id.nicheng)).getContentEdit().getText().toString());
        ((LayoutTextWithContent) a.findViewById(R.id.nicheng)).getContentEdit().setText("新名字");
        ((LayoutTextWithContent) a.findViewById(R.id.sign_text)).getContentEdit().setText("慢慢来");
        Backend.tap(a.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        assertEquals("新名字", me.get("nickname"));
        assertEquals("慢慢来", me.get("sign"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificationSwitchIsSavedAndKept() {
        Map<String, Object> me = login(7403, "");
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.settle(3000);
        View notify = a.findViewById(R.id.xiaoxi_tongzhi_img);
        assertTrue(notify.isSelected());
        Backend.tap(notify);
        Backend.settle(2000);
        assertEquals("0", String.valueOf(me.get("isNewMessageNotice")));

        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.settle(3000);
        assertFalse(again.findViewById(R.id.xiaoxi_tongzhi_img).isSelected());
        assertTrue(again.findViewById(R.id.xianshi_juli_img).isSelected());
    }

    @Test
    public void feedbackIsHeldByTheBackend() {
        login(7404, "");
        Activity a = Robolectric.buildActivity(YijianfankuiActivity.class).setup().get();
        Backend.settle(500);
        ((EditText) a.findViewById(R.id.yijian_edit)).setText("希望加个夜间模式");
        Backend.tap(a.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        boolean held = false;
        for (Map<String, Object> f : Backend.get().getStore().table("feedback")) {
            held |= "希望加个夜间模式".equals(f.get("content")) && "7404".equals(String.valueOf(f.get("userId")));
        }
        assertTrue(held);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        login(7405, "");
        Activity a = Robolectric.buildActivity(YijianfankuiActivity.class).setup().get();
        Backend.settle(500);
        int before = Backend.get().getStore().table("feedback").size();
        Backend.tap(a.findViewById(R.id.confirm_text));
        Backend.settle(1000);
        assertEquals("请输入您的建议与反馈", Backend.toast());
        assertEquals(before, Backend.get().getStore().table("feedback").size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void vipPurchaseAttemptLeavesTheUserNonVip() {
        Map<String, Object> me = login(7406, "");
        Backend.get().getStore().load("{\"vip\":[{\"id\":7406,\"name\":\"月度会员\",\"price\":30.0,\"cost\":45.0,\"dayPrice\":1.0,\"days\":30}]}");
        // Alipay counts as installed; its stand-in answers unpaid
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.PayActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);

        AppCompatActivity a = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        Backend.settle(3000);
        assertEquals("立即开通", text(a, R.id.confirm_text));
        Backend.tap(a.findViewById(R.id.confirm_text));
        Backend.settle(1000);
        DialogFragment pay = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(ZhifuDialogFragment.class.getName());
        Backend.tap(pay.getView().findViewById(R.id.zhifubao_text_zhifu));
        Backend.tap(pay.getView().findViewById(R.id.confirm_text_zhifu));
        Backend.settle(3000);

        assertEquals("支付失败", Backend.toast());
        List<Map<String, Object>> orders = Backend.get().getStore().table("order");
        boolean unpaidOrder = false;
        for (Map<String, Object> o : orders) {
            unpaidOrder |= "7406".equals(String.valueOf(o.get("userId"))) && "0".equals(String.valueOf(o.get("paymentStatus")));
        }
        assertTrue(unpaidOrder);
        assertEquals(null, me.get("vipEndTime"));
        assertEquals("VIP权限未开通", text(a, R.id.vip_time_tip_text));
    }

    @Test
    public void agreementTextComesFromTheBackend() {
        Backend.get().getStore().load("{\"protocol\":[{\"id\":7407,\"type\":3,\"content\":\"<p>积分规则：每日签到得1分。</p>\"}]}");
        Activity a = Robolectric.buildActivity(XieyiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XieyiActivity.class).putExtra("title", "积分规则").putExtra("type", 3))
                .setup().get();
        Backend.settle(3000);
        assertEquals("积分规则：每日签到得1分。", text(a, R.id.xieyi_text).trim());
    }
}
