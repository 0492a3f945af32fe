/*
 * Robolectric tests for the user's own-profile area of the app, run against an in-process Backend
 * whose Store rows are loaded as JSON before each screen starts. Each test signs a user in through
 * login(), builds the screen or follows the intent another screen started, and then taps views
 * through Backend.tap. It waits with Backend.settle or until() so requests and uploads can answer.
 * It then checks both the UI and the stored rows. The helpers at the end drive the app's tip
 * dialog, the login pages, SMS codes and picker wheels so the tests stay short.
 */
package tortatec.hzy.app.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.entity.LocalMedia;

import hzy.app.networklibrary.adapter.FragmentAdapter;
import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.view.LayoutTextWithContentVertical;
import hzy.app.networklibrary.base.BaseActivity;
import hzy.app.networklibrary.util.SpUtil;
import hzy.app.networklibrary.view.LayoutPhotoSelect;
import hzy.app.networklibrary.view.LayoutTextWithContent;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Store;
import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.chat.ChatSettingActivity;
import tortatec.hzy.app.common.AppTipDialogFragment;
import tortatec.hzy.app.common.XieyiActivity;
import tortatec.hzy.app.common.ZhifuDialogFragment;
import tortatec.hzy.app.fabu.PayVipActivity;
import tortatec.hzy.app.fabu.VipInfoActivity;
import tortatec.hzy.app.login.LoginAppbarLayoutActivity;
import tortatec.hzy.app.login.LoginDealActivity;
import tortatec.hzy.app.login.LoginUtil;

/**
 * The mine jobs: profile summary, profile edit, VIP purchase attempt, settings, account security and
 * cancellation, feedback and report, about and agreements.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void newTest() {
        // Runs before every test, so each test begins from whatever state Backend.newTest sets up.
        Backend.newTest();
    }

    /** A logged-in user of this class (id and phone in the tmine range). */
    private static Map<String, Object> login(int id, String extra) {
        // The store row and the LoginInfoBean get the same id, token and account, so the app's
        // requests under this login match the loaded user.
        Store store = Backend.get().getStore();
        // The account ends in two digits taken from the id: for 7413, (7413 - 7400) / 10 is 1 and
        // 7413 % 10 is 3, giving the suffix "13". For 7402 it gives "02". extra is spliced in
        // after the last fixed field, so it must start with a comma.
        store.load("{\"user\":[{\"id\":" + id + ",\"account\":\"137000007" + (id - 7400) / 10 + (id % 10)
                + "\",\"nickname\":\"我" + id + "\",\"token\":\"tmine" + id + "\",\"isShowDistance\":1,"
                + "\"isNewMessageNotice\":1,\"isHasBaseInfo\":1" + extra + "}]}");
        LoginInfoBean info = new LoginInfoBean();
        info.userId = id;
        info.token = "tmine" + id;
        // Must be built with the same formula as the store row, or the saved phone would not match
        // the user's account.
        info.account = "137000007" + (id - 7400) / 10 + (id % 10);
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
        // Tests read fields of this returned row after acting, and expect the backend's changes to
        // show up there.
        return store.find("user", id);
    }

    private static String text(Activity a, int id) {
        // Any view id passed here must be a TextView or a subclass, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsMyDataFromUserInfo() {
        login(7401, "");
        // A single trend row for this user, which the mine tab is expected to count as one.
        Backend.get().getStore().load("{\"trend\":[{\"id\":7401,\"userId\":7401,\"content\":\"今天晴\"}]}");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(3000);
        // Index 4 is the fifth tab. getmView is the tab's own view, and it has to be tapped for
        // the tab change to go through the app's click handling.
        Backend.tap(((XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).getmView());
        Backend.settle(3000);
        assertEquals("我7401", text(main, R.id.name_text));
        assertEquals("普通用户", text(main, R.id.huiyuanzhongxin_num_text));
        assertEquals("1条动态", text(main, R.id.wodedongtai_num_text));
    }

    @Test
    public void editedProfileWithAvatarAndCityIsSavedAndShownOnMine() throws Exception {
        // headIcon starts as an upload URL, so the test can later check that the saved value
        // points at the newly uploaded bytes.
        Map<String, Object> me = login(7402, ",\"headIcon\":\"" + Backend.get().getOssUrl() + "/tmine.png\"");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(3000);
        Backend.tap(((XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).getmView());
        Backend.settle(3000);
        Backend.tap(main.findViewById(R.id.user_info_layout));
        // UpdateUserInfoActivity is built from the intent that the tap on user_info_layout
        // started, which keeps any extras the main screen passed.
        Activity a = Robolectric.buildActivity(UpdateUserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.settle(3000);
        assertEquals("我7402", ((LayoutTextWithContent) a.findViewById(R.id.nicheng)).getContentEdit().getText().toString());
        ((LayoutTextWithContent) a.findViewById(R.id.nicheng)).getContentEdit().setText("新名字");
        ((LayoutTextWithContent) a.findViewById(R.id.sign_text)).getContentEdit().setText("慢慢来");
        // the gallery hands back one picked image
        Backend.tap(a.findViewById(R.id.header_icon_layout));
        File face = new File(a.getCacheDir(), "face7402.jpg");
        // Four known bytes, so the uploaded avatar can be compared byte for byte at the end.
        Files.write(face.toPath(), new byte[] {7, 4, 0, 2});
        // Delivers the file as a RESULT_OK result for request code 188, in the shape
        // PictureSelector.putIntentResult builds. The same code is used by the report test below.
        shadowOf(a).callOnActivityResult(188, Activity.RESULT_OK,
                PictureSelector.Companion.putIntentResult(Collections.singletonList(new LocalMedia(face.getPath(), "image/jpeg"))));
        // the area picker, confirmed as it opens
        Backend.tap(a.findViewById(R.id.address_text));
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheels are read before confirming, so the expected text is whatever the picker
        // showed first. The two values are joined with one space, as in "浙江省 杭州市".
        String city = wheel(picker, 0) + " " + wheel(picker, 1);
        Backend.tap(Backend.textView(picker, "确定"));
        assertEquals(city, ((LayoutTextWithContent) a.findViewById(R.id.address_text)).getContentTextStr());
        Backend.tap(a.findViewById(R.id.confirm_text));
        // Saving uploads the avatar and then posts the profile off the main looper, so the test
        // waits for finish rather than settling for a fixed time. The extra settle lets the main
        // screen refresh its name.
        until(a::isFinishing);
        Backend.settle(2000);

        assertEquals("新名字", me.get("nickname"));
        assertEquals("慢慢来", me.get("sign"));
        assertEquals(city, me.get("address"));
        // Opening the stored headIcon URL shows that the new upload replaced the initial value and
        // holds the picked file's bytes.
        try (InputStream in = new URL(String.valueOf(me.get("headIcon"))).openStream()) {
            assertArrayEquals(new byte[] {7, 4, 0, 2}, in.readAllBytes());
        }
        assertEquals("新名字", text(main, R.id.name_text));
    }

    @Test
    public void profileSavedTwiceKeepsItsBirthdayAreaSignatureAndGallery() {
        // The gallery is a comma-joined list of two upload URLs, and after each save it must come
        // back unchanged.
        String gallery = Backend.get().getOssUrl() + "/g1.png," + Backend.get().getOssUrl() + "/g2.png";
        Map<String, Object> me = login(7413, ",\"headIcon\":\"" + Backend.get().getOssUrl() + "/tmine.png\",\"address\":\"浙江省 杭州市\",\"sign\":\"早睡\",\"gallery\":\"" + gallery + "\"");
        Activity a = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        Backend.settle(3000);
        Backend.tap(a.findViewById(R.id.birthday));
        // Confirms the date dialog with its preselected date, so the test does not depend on a
        // particular day.
        Backend.tap(Backend.textView((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        String birthday = ((LayoutTextWithContent) a.findViewById(R.id.birthday)).getContentTextStr();
        // The message argument is the birthday itself, so a failure shows the text that did not
        // match the yyyy-MM-dd pattern.
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        // Two saves in a row with no edits. Each pass finishes the screen, opens a fresh one that
        // reloads from the backend, and checks that no field was dropped by the previous save.
        for (int save = 1; save <= 2; save++) {
            Backend.tap(a.findViewById(R.id.confirm_text));
            until(a::isFinishing);
            a = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
            Backend.settle(3000);
            assertEquals(birthday, ((LayoutTextWithContent) a.findViewById(R.id.birthday)).getContentTextStr());
            assertEquals("浙江省 杭州市", ((LayoutTextWithContent) a.findViewById(R.id.address_text)).getContentTextStr());
            assertEquals("早睡", ((LayoutTextWithContent) a.findViewById(R.id.sign_text)).getContentTextStr());
            assertEquals(gallery, ((LayoutPhotoSelect) a.findViewById(R.id.layout_photo_select)).getPhoto());
        }
        assertEquals("早睡", me.get("sign"));
        assertEquals(gallery, me.get("gallery"));
    }

    @Test
    public void notificationSwitchIsSavedAndKept() {
        Map<String, Object> me = login(7403, "");
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.settle(3000);
        View notify = a.findViewById(R.id.xiaoxi_tongzhi_img);
        // login() set isNewMessageNotice to 1, so the switch has to start selected.
        assertTrue(notify.isSelected());
        Backend.tap(notify);
        Backend.settle(2000);
        // String.valueOf lets the check pass whether the store holds the flag as a number or as
        // text.
        assertEquals("0", String.valueOf(me.get("isNewMessageNotice")));

        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.settle(3000);
        assertFalse(again.findViewById(R.id.xiaoxi_tongzhi_img).isSelected());
        // isShowDistance was also 1 and was not touched, so that switch must stay selected after
        // the reload.
        assertTrue(again.findViewById(R.id.xianshi_juli_img).isSelected());
    }

    @Test
    public void feedbackIsHeldByTheBackend() {
        login(7404, "");
        Activity a = Robolectric.buildActivity(YijianfankuiActivity.class).setup().get();
        Backend.settle(500);
        ((EditText) a.findViewById(R.id.yijian_edit)).setText("希望加个夜间模式");
        Backend.tap(a.findViewById(R.id.confirm_text));
        until(a::isFinishing);
        boolean held = false;
        for (Map<String, Object> f : Backend.get().getStore().table("feedback")) {
            // |= keeps a match from any row. userId is compared as a string so numeric and text
            // ids compare alike.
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
        // The count taken before the tap lets the test prove that no feedback row was added.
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
        // The only vip plan here has id 7406, so the screen has exactly one plan to offer.
        Backend.get().getStore().load("{\"vip\":[{\"id\":7406,\"name\":\"月度会员\",\"price\":30.0,\"cost\":45.0,\"dayPrice\":1.0,\"days\":30}]}");
        alipayInstalled();

        AppCompatActivity a = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        Backend.settle(3000);
        assertEquals("立即开通", text(a, R.id.confirm_text));
        Backend.tap(a.findViewById(R.id.confirm_text));
        Backend.settle(1000);
        // The payment dialog is found by its class name as the tag, the same pattern confirm()
        // uses for the tip dialog.
        DialogFragment pay = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(ZhifuDialogFragment.class.getName());
        Backend.tap(pay.getView().findViewById(R.id.zhifubao_text_zhifu));
        Backend.tap(pay.getView().findViewById(R.id.confirm_text_zhifu));
        // The payment result arrives asynchronously, so the test polls for the failure toast. The
        // assertion after it reports the actual toast if the wait ran out.
        until(() -> "支付失败".equals(Backend.toast()));

        assertEquals("支付失败", Backend.toast());
        List<Map<String, Object>> orders = Backend.get().getStore().table("order");
        boolean unpaidOrder = false;
        // An order row for this user with paymentStatus "0" shows that an order was created and
        // left unpaid.
        for (Map<String, Object> o : orders) {
            unpaidOrder |= "7406".equals(String.valueOf(o.get("userId"))) && "0".equals(String.valueOf(o.get("paymentStatus")));
        }
        assertTrue(unpaidOrder);
        // vipEndTime was never set by login(), and a failed payment must not set it.
        assertEquals(null, me.get("vipEndTime"));
        assertEquals("VIP权限未开通", text(a, R.id.vip_time_tip_text));
    }

    @Test
    public void payScreenFromItsNewInstanceLeavesTheUserNonVip() {
        Map<String, Object> me = login(7415, "");
        Backend.get().getStore().load("{\"vip\":[{\"id\":7415,\"name\":\"季度会员\",\"price\":80.0,\"cost\":90.0,\"dayPrice\":0.9,\"days\":90}]}");
        alipayInstalled();
        AppCompatActivity vip = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        Backend.settle(3000);
        // Opens the pay screen directly for plan 7415 at price 80.0 with null as the last
        // argument. The started intent is then taken from the VIP screen.
        PayVipActivity.Companion.newInstance((BaseActivity) vip, PayVipActivity.ENTRY_TYPE_PAY_VIP, 7415, 80.0, null);
        Activity pay = Robolectric.buildActivity(PayVipActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        Backend.settle(1000);
        // The pay screen shows a countdown, and only its fixed prefix is checked because the
        // remaining time varies.
        assertTrue(text(pay, R.id.order_pay_time_text).startsWith("支付剩余时间 "));
        Backend.tap(pay.findViewById(R.id.zhifubao_zhifu));
        Backend.tap(pay.findViewById(R.id.confirm_text));
        until(() -> "支付失败".equals(Backend.toast()));

        assertEquals("支付失败", Backend.toast());
        boolean unpaidOrder = false;
        for (Map<String, Object> o : Backend.get().getStore().table("order")) {
            unpaidOrder |= "7415".equals(String.valueOf(o.get("userId"))) && "0".equals(String.valueOf(o.get("paymentStatus")));
        }
        assertTrue(unpaidOrder);
        assertEquals(null, me.get("vipEndTime"));
    }

    @Test
    public void agreementTextComesFromTheBackend() {
        // The type 3 in the protocol row matches the "type" extra below, and that match is how the
        // screen picks this row.
        Backend.get().getStore().load("{\"protocol\":[{\"id\":7407,\"type\":3,\"content\":\"<p>积分规则：每日签到得1分。</p>\"}]}");
        Activity a = Robolectric.buildActivity(XieyiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XieyiActivity.class).putExtra("title", "积分规则").putExtra("type", 3))
                .setup().get();
        Backend.settle(3000);
        // The HTML paragraph tags are rendered away. trim drops the trailing whitespace the
        // rendering leaves behind.
        assertEquals("积分规则：每日签到得1分。", text(a, R.id.xieyi_text).trim());
    }

    @Test
    public void clearCacheAndLogOutBackToLogin() {
        login(7408, "");
        AppCompatActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.settle(3000);
        Backend.tap(a.findViewById(R.id.qingchuhuancun));
        // Both clearing the cache and logging out ask through the app's tip dialog first, so each
        // tap is followed by confirm().
        confirm(a);
        assertEquals("0KB", ((LayoutTextWithContent) a.findViewById(R.id.qingchuhuancun)).getContentTextStr());

        Backend.tap(a.findViewById(R.id.logout_text));
        confirm(a);
        // After logout the stored token is the empty string, not null.
        assertEquals("", SpUtil.getToken(a));
        assertEquals(LoginAppbarLayoutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordIsSetFromAccountSecurity() {
        Map<String, Object> me = login(7409, "");
        Activity a = Robolectric.buildActivity(ZhanghaoAnquanActivity.class).setup().get();
        Backend.settle(3000);
        assertEquals("未设置", ((LayoutTextWithContent) a.findViewById(R.id.login_pwd_text)).getContentTextStr());
        Backend.tap(a.findViewById(R.id.login_pwd_text));
        // The password screen is a LoginDealActivity page opened from the intent the tap started.
        View page = dealPage(shadowOf(a).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.phone_edit)).setText(String.valueOf(me.get("account")));
        sendCode(page, String.valueOf(me.get("account")));
        ((EditText) page.findViewById(R.id.pwd_edit)).setText("pw7409");
        Backend.tap(page.findViewById(R.id.confirm_text));
        // Setting the password leads the app to sign in again, so a new token replacing
        // "tmine7409" marks the end of the flow.
        until(() -> !"tmine7409".equals(SpUtil.getToken(a)));

        assertEquals("pw7409", me.get("password"));
        // the app signs in again with the new password and goes home; account security shows it set
        Activity again = Robolectric.buildActivity(ZhanghaoAnquanActivity.class).setup().get();
        // The fresh screen loads the user asynchronously, so the test polls for the label before
        // asserting it.
        until(() -> "已设置".equals(((LayoutTextWithContent) again.findViewById(R.id.login_pwd_text)).getContentTextStr()));
        assertEquals("已设置", ((LayoutTextWithContent) again.findViewById(R.id.login_pwd_text)).getContentTextStr());
    }

    @Test
    public void phoneIsChangedFromAccountSecurity() {
        Map<String, Object> me = login(7410, "");
        AppCompatActivity a = Robolectric.buildActivity(ZhanghaoAnquanActivity.class).setup().get();
        Backend.settle(3000);
        Backend.tap(a.findViewById(R.id.bind_phone_text));
        // Changing the phone first asks for confirmation, and only then opens the login page.
        confirm(a);
        View page = dealPage(shadowOf(a).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.phone_edit)).setText("13800007410");
        sendCode(page, "13800007410");
        Backend.tap(page.findViewById(R.id.confirm_text));
        // The flow ends once the app stores the new phone locally. The backend row is checked
        // afterwards.
        until(() -> "13800007410".equals(SpUtil.getPhone(a)));

        assertEquals("13800007410", me.get("account"));
        assertEquals("13800007410", SpUtil.getPhone(a));
    }

    @Test
    public void cancelledAccountCannotLogInAgain() {
        Map<String, Object> me = login(7411, ",\"password\":\"pw7411\"");
        AppCompatActivity a = Robolectric.buildActivity(ZhanghaoAnquanActivity.class).setup().get();
        Backend.settle(3000);
        Backend.tap(a.findViewById(R.id.zhuxiao_zh_text));
        Backend.settle(500);
        // The cancellation screen has its own tip dialog class, with its own confirm button id.
        DialogFragment tip = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(ZhuxiaoTipDialogFragment.class.getName());
        Backend.tap(tip.getView().findViewById(R.id.confirm_text_zhuxiao));
        until(() -> SpUtil.getToken(a).isEmpty());
        assertEquals("1", String.valueOf(me.get("isCancel")));
        assertEquals("", SpUtil.getToken(a));

        // After cancellation the app starts the login screen, which is built from that intent so
        // the test can try to sign in again.
        Activity login = Robolectric.buildActivity(LoginAppbarLayoutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Backend.settle(1000);
        ViewPager pager = login.findViewById(R.id.viewpager);
        // The second page holds the phone and password fields used below. The settle after the
        // switch lets that page's view exist before getView is called.
        pager.setCurrentItem(1);
        Backend.settle(1000);
        View page = ((FragmentAdapter) pager.getAdapter()).getItem(1).getView();
        ((EditText) page.findViewById(R.id.phone_edit)).setText(String.valueOf(me.get("account")));
        ((EditText) page.findViewById(R.id.pwd_edit)).setText("pw7411");
        // The agreement toggle is tapped before submitting, so the only reason left for refusal is
        // the cancelled account.
        Backend.tap(login.findViewById(R.id.agree_layout));
        Backend.tap(page.findViewById(R.id.confirm_text));
        until(() -> "该账号已注销".equals(Backend.toast()));
        assertEquals("该账号已注销", Backend.toast());
        assertEquals("", SpUtil.getToken(login));
    }

    @Test
    public void cancellationScreenRefusesAWrongCodeAndCancelsWithTheSentOne() {
        Map<String, Object> me = login(7416, "");
        AppCompatActivity a = Robolectric.buildActivity(ZhuxiaoAppActivity.class).setup().get();
        Backend.settle(1000);
        Backend.tap(a.findViewById(R.id.yanzheng));
        Backend.tap(a.findViewById(R.id.code_time_text));
        Backend.settle(2000);
        // The code is read from what the backend sent to this user's account. For id 7416 the
        // account ends in "16".
        String code = Backend.get().lastSmsCode(String.valueOf(me.get("account")));
        // The first pass types a code that is guaranteed wrong: "000000", or "000001" when the
        // sent code happens to be "000000". The second pass types the real code.
        for (String typed : new String[] {code.equals("000000") ? "000001" : "000000", code}) {
            ((LayoutTextWithContentVertical) a.findViewById(R.id.yanzhengma)).getContentEdit().setText(typed);
            Backend.tap(a.findViewById(R.id.confirm_text));
            confirm(a);
            if (!typed.equals(code)) {
                assertEquals("验证码错误", Backend.toast());
                // A wrong code must leave the user signed in with the original token.
                assertEquals("tmine7416", SpUtil.getToken(a));
            }
        }
        assertEquals("1", String.valueOf(me.get("isCancel")));
        assertEquals("", SpUtil.getToken(a));
        assertEquals(LoginAppbarLayoutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userIsReportedWithAScreenshotFromChatSettings() throws Exception {
        login(7412, "");
        // A second user, 7413, is the one reported. The chat's conversationId names that user.
        Backend.get().getStore().load("{\"user\":[{\"id\":7413,\"account\":\"13700007413\",\"nickname\":\"他7413\"}]}");
        Activity chat = Robolectric.buildActivity(ChatSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class).putExtra("conversationId", "7413")).setup().get();
        Backend.settle(3000);
        Backend.tap(chat.findViewById(R.id.jubao));
        Activity a = Robolectric.buildActivity(YijianfankuiActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        Backend.settle(500);
        // Opened from chat settings, the feedback screen works as a report form, and its button
        // label shows that.
        assertEquals("举报", text(a, R.id.confirm_text));
        ((EditText) a.findViewById(R.id.yijian_edit)).setText("发广告 7413");
        File shot = new File(a.getCacheDir(), "shot7413.jpg");
        Files.write(shot.toPath(), new byte[] {7, 4, 1, 3});
        shadowOf(a).callOnActivityResult(188, Activity.RESULT_OK,
                PictureSelector.Companion.putIntentResult(Collections.singletonList(new LocalMedia(shot.getPath(), "image/jpeg"))));
        Backend.tap(a.findViewById(R.id.confirm_text));
        until(a::isFinishing);

        // If several report rows belong to 7412, the last one in table order is used.
        Map<String, Object> report = null;
        for (Map<String, Object> r : Backend.get().getStore().table("report")) {
            if ("7412".equals(String.valueOf(r.get("userId")))) {
                report = r;
            }
        }
        assertEquals("发广告 7413", report.get("reason"));
        assertEquals("7413", String.valueOf(report.get("reportedId")));
        // pics is opened as a single URL, which fits here because exactly one screenshot was
        // attached.
        try (InputStream in = new URL(String.valueOf(report.get("pics"))).openStream()) {
            assertArrayEquals(new byte[] {7, 4, 1, 3}, in.readAllBytes());
        }
    }

    @Test
    public void aboutUsOffersANewerVersion() {
        // versionCode 999 is set above the running app's version, so the check should offer an
        // update. versionName is what the dialog shows.
        Backend.get().getStore().load("{\"protocol\":[{\"id\":7414,\"type\":-10,\"content\":{\"versionCode\":999,"
                + "\"versionName\":\"9.9\",\"url\":\"http://127.0.0.1/app-9.9.apk\",\"content\":\"修复问题\"}}]}");
        Activity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Backend.settle(500);
        // "1.0" is the installed version name as the screen shows it.
        assertEquals("版本1.0", text(a, R.id.banben_tip_text));
        Backend.tap(a.findViewById(R.id.banben_text));
        // The version check answers asynchronously, so the test waits until the latest dialog is
        // an AlertDialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Backend.texts(dialog.getWindow().getDecorView()).contains("发现新版本 9.9"));
        Backend.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Backend.settle(500);
        // The positive button starts an intent whose data is the url from the protocol row.
        assertEquals("http://127.0.0.1/app-9.9.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** Alipay counts as installed; its stand-in answers unpaid. */
    private static void alipayInstalled() {
        Context app = RuntimeEnvironment.getApplication();
        // A ResolveInfo carrying the payment app's package and activity names, so a
        // package-manager lookup for the intent below finds one activity.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.PayActivity";
        // Only an ACTION_VIEW intent with this exact URI resolves. Other checks for the app would
        // not see it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
    }

    /** Taps the confirm button of the app's tip dialog. */
    private static void confirm(AppCompatActivity a) {
        // The first settle gives the dialog fragment time to be added before it is looked up. The
        // second lets the confirmed action run.
        Backend.settle(500);
        // If no tip dialog was shown, tip is null and the next line throws.
        DialogFragment tip = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        Backend.tap(tip.getView().findViewById(R.id.confirm_text_tip));
        Backend.settle(1000);
    }

    /** The LoginFragment page of the LoginDealActivity that intent opens. */
    private static View dealPage(Intent intent) {
        Activity deal = Robolectric.buildActivity(LoginDealActivity.class, intent).setup().get();
        Backend.settle(1000);
        // Page 0 of the login pager is the one with the phone, code and password fields these
        // tests fill in.
        return ((FragmentAdapter) ((ViewPager) deal.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
    }

    /** Taps 获取验证码 and types the code the backend sent. */
    private static void sendCode(View page, String phone) {
        Backend.tap(page.findViewById(R.id.code_time_text));
        // The settle gives the SMS request time to reach the backend, so lastSmsCode has a code
        // for this phone.
        Backend.settle(3000);
        ((EditText) page.findViewById(R.id.code_edit)).setText(Backend.get().lastSmsCode(phone));
    }

    /** Lets answers arrive until done holds (at most 10 s): uploads and requests run off the main looper. */
    private static void until(BooleanSupplier done) {
        // There are at most 40 rounds of 250 ms, about 10 s. If done never holds, the loop just
        // ends and the assertion that follows reports the failure.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Backend.settle(250);
        }
    }

    /** The shown item of the picker's i-th wheel. */
    private static String wheel(View root, int i) {
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are gathered depth-first in child order, so index 0 is the first wheel in the
        // picker's layout.
        collectWheels(root, wheels);
        // The value is used directly as the index into getDisplayedValues, which lines up with a
        // wheel whose minimum is 0.
        return wheels.get(i).getDisplayedValues()[wheels.get(i).getValue()];
    }

    private static void collectWheels(View v, List<NumberPicker> out) {
        // NumberPicker is itself a ViewGroup, so it is tested first. That way a wheel's own
        // children are not searched.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
