/*
 * Robolectric tests that drive the app's account screens (register, code and password login,
 * password reset, basic info, phone binding, interest tags) against an in-process Backend and its
 * data store. Each test seeds users as JSON, opens a screen with open(), reaches the fragment
 * views through page(), fills fields, taps views with Backend.tap and lets queued work run with
 * Backend.settle. It then checks the user row in the store and the id and token that SpUtil holds.
 * System properties named hzy.wechat.* are set inside try blocks and cleared in finally, so one
 * test's WeChat identity cannot reach another test.
 */
package tortatec.hzy.app.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.entity.LocalMedia;
import hzy.app.networklibrary.adapter.FragmentAdapter;
import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.util.SpUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Form;
import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;

/** Account jobs A1, A3, A4: register, log in by code and by password, reset the password; the agreement gate. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void newTest() {
        // Runs before every test, and the tests assume an empty store afterwards:
        // registerScreensSecondSignInRefusedWithoutAgreement expects the user table to have zero
        // rows.
        Backend.newTest();
    }

    @Test
    public void registerWithPhoneCodeAndPassword() {
        // open() sets the target class on this intent, so the caller passes only the extras.
        Activity activity = open(RegisterLayoutActivity.class, new Intent().putExtra("entryType", 2).putExtra("dealType", 1));
        View page = page(activity, 0);
        type(page, R.id.phone_edit, "13700007101");
        // The phone is typed first because sendCode looks up the sent code by this same number.
        sendCode(page, "13700007101");
        type(page, R.id.pwd_edit, "reg7101");
        // The agreement box must be ticked; loginRefusedWithoutAgreement shows the toast that
        // appears otherwise.
        agreeAndConfirm(activity, page);

        Map<String, Object> user = user("13700007101");
        assertEquals("reg7101", user.get("password"));
        assertSignedIn(activity, user);
        // a new account fills its basic info first
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A fresh account is sent on to LoginDealActivity with entryType 16, the same screen and
        // extra that the basic-info tests open.
        assertEquals(LoginDealActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(16, next.getIntExtra("entryType", 0));
    }

    @Test
    public void basicInfoWithAvatarThenMain() throws Exception {
        // Seeds a user whose isHasBaseInfo is 0, so the save can be seen to flip it to 1.
        Backend.get().getStore().load("{\"user\":[{\"id\":7107,\"account\":\"13700007107\",\"nickname\":\"用户7107\","
                + "\"isHasBaseInfo\":0,\"token\":\"tacc-7107\"}]}");
        LoginInfoBean info = new LoginInfoBean();
        info.userId = 7107;
        info.token = "tacc-7107";
        info.account = "13700007107";
        // Puts the seeded id and token into the app's login state without going through a login
        // screen.
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
        Activity activity = open(LoginDealActivity.class, new Intent().putExtra("title", "基本信息").putExtra("entryType", 16));
        // Takes the Fragment from the adapter rather than through page(), because the image result
        // must be delivered to the fragment itself.
        Fragment fragment = ((FragmentAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        View page = fragment.getView();

        // the gallery hands back one picked image
        File photo = new File(activity.getCacheDir(), "face7107.jpg");
        // Four known bytes, compared byte for byte later with what the backend serves at the
        // stored headIcon.
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 7});
        // Hands the fragment a picked-image result directly with request code 188, so no picker
        // screen is opened.
        fragment.onActivityResult(188, Activity.RESULT_OK,
                PictureSelector.Companion.putIntentResult(Collections.singletonList(new LocalMedia(photo.getPath(), "image/jpeg"))));
        type(page, R.id.nicheng_edit, "新人7107");
        ((TextView) page.findViewById(R.id.birthday_text)).setText("1998-05-01");
        // The sex check below expects "1" after this tap.
        Backend.tap(page.findViewById(R.id.nv_tip_layout));
        Backend.tap(page.findViewById(R.id.confirm_text));
        // the upload runs on its own thread before the profile call
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // Polls up to 50 times at 100 ms, which is at most 5 seconds, and stops as soon as a
            // started activity appears.
            Backend.settle(100);
        }

        Map<String, Object> user = user("13700007107");
        assertEquals("新人7107", user.get("nickname"));
        assertEquals("1", String.valueOf(user.get("sex")));
        // The birthday is stored as epoch milliseconds and formatted back in the JVM's default
        // zone; "1998-05-01" must survive that round trip.
        assertEquals("1998-05-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(((Number) user.get("birthday")).longValue()));
        assertEquals("1", String.valueOf(user.get("isHasBaseInfo")));
        String head = (String) user.get("headIcon");
        // headIcon may be a full http URL or a key relative to the backend's OSS URL; either way
        // the stream must yield the uploaded bytes.
        try (InputStream in = new URL(head.startsWith("http") ? head : Backend.get().getOssUrl() + "/" + head).openStream()) {
            assertArrayEquals(new byte[] {1, 2, 3, 7}, in.readAllBytes());
        }
        // Once the profile is saved, the app moves on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void basicInfoWithoutNicknameRefused() {
        // A headIcon is seeded so that the nickname is the field left empty.
        Backend.get().getStore().load("{\"user\":[{\"id\":7108,\"account\":\"13700007108\",\"nickname\":\"用户7108\","
                + "\"headIcon\":\"http://127.0.0.1/x.png\",\"isHasBaseInfo\":0,\"token\":\"tacc-7108\"}]}");
        LoginInfoBean info = new LoginInfoBean();
        info.userId = 7108;
        info.token = "tacc-7108";
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
        Activity activity = open(LoginDealActivity.class, new Intent().putExtra("title", "基本信息").putExtra("entryType", 16));
        View page = page(activity, 0);
        type(page, R.id.nicheng_edit, "");
        Backend.tap(page.findViewById(R.id.confirm_text));
        Backend.settle(1000);
        assertEquals("请输入昵称", Backend.toast());
        // isHasBaseInfo stays 0, showing that the refused save wrote nothing to the store.
        assertEquals("0", String.valueOf(user("13700007108").get("isHasBaseInfo")));
    }

    @Test
    public void logInByCode() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7102,\"account\":\"13700007102\",\"password\":\"pw7102\",\"nickname\":\"码登\"}]}");
        Activity activity = open(LoginAppbarLayoutActivity.class, new Intent().putExtra("entryType", 0).putExtra("dealType", 1));
        View page = page(activity, 0);
        type(page, R.id.phone_edit, "13700007102");
        sendCode(page, "13700007102");
        agreeAndConfirm(activity, page);

        assertSignedIn(activity, user("13700007102"));
    }

    @Test
    public void logInByPassword() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7103,\"account\":\"13700007103\",\"password\":\"pw7103\",\"nickname\":\"密登\"}]}");
        Activity activity = open(LoginAppbarLayoutActivity.class, new Intent().putExtra("entryType", 0).putExtra("dealType", 1));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        Backend.settle(1000);
        View page = page(activity, 1);
        type(page, R.id.phone_edit, "13700007103");
        type(page, R.id.pwd_edit, "pw7103");
        agreeAndConfirm(activity, page);

        assertSignedIn(activity, user("13700007103"));
    }

    @Test
    public void logInOnTheSinglePageLoginScreen() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7109,\"account\":\"13700007109\",\"password\":\"pw7109\",\"nickname\":\"单页\"}]}");
        // This single-page screen still uses the pager, so page 0 is its login fragment.
        Activity activity = open(LoginLayoutActivity.class, new Intent().putExtra("entryType", 1).putExtra("dealType", 1));
        View page = page(activity, 0);
        type(page, R.id.phone_edit, "13700007109");
        type(page, R.id.pwd_edit, "pw7109");
        agreeAndConfirm(activity, page);

        assertSignedIn(activity, user("13700007109"));
    }

    @Test
    public void resetPassword() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7104,\"account\":\"13700007104\",\"password\":\"old7104\",\"nickname\":\"重置\"}]}");
        // The reset flow taps confirm without ticking the agreement, and the user still ends up
        // signed in.
        Activity activity = open(LoginDealActivity.class, new Intent().putExtra("title", "找回密码").putExtra("entryType", 3));
        View page = page(activity, 0);
        type(page, R.id.phone_edit, "13700007104");
        sendCode(page, "13700007104");
        type(page, R.id.pwd_edit, "new7104");
        Backend.tap(page.findViewById(R.id.confirm_text));
        Backend.settle(5000);

        Map<String, Object> user = user("13700007104");
        assertEquals("new7104", user.get("password"));
        assertSignedIn(activity, user);
    }

    @Test
    public void oldPasswordStepGoesOnOnlyWithTheRightPassword() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7110,\"account\":\"13700007110\",\"password\":\"old7110\",\"nickname\":\"原密\"}]}");
        // This page has no phone field, so the phone is stored in SpUtil before the screen opens.
        SpUtil.setPhone(RuntimeEnvironment.getApplication(), "13700007110");
        Activity activity = open(LoginDealActivity.class, new Intent().putExtra("title", "输入原登录密码").putExtra("entryType", 13));
        View page = page(activity, 0);
        type(page, R.id.pwd_edit, "wrong7110");
        Backend.tap(page.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        // A wrong old password starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(page, R.id.pwd_edit, "old7110");
        Backend.tap(page.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        // The right password moves on with entryType 3, the same extra that resetPassword opens
        // directly.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("entryType", 0));
    }

    @Test
    public void loginRefusedWithoutAgreement() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7105,\"account\":\"13700007105\",\"password\":\"pw7105\",\"nickname\":\"未勾\"}]}");
        Activity activity = open(LoginAppbarLayoutActivity.class, new Intent().putExtra("entryType", 0).putExtra("dealType", 1));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        Backend.settle(1000);
        View page = page(activity, 1);
        type(page, R.id.phone_edit, "13700007105");
        type(page, R.id.pwd_edit, "pw7105");
        Backend.tap(page.findViewById(R.id.confirm_text));
        Backend.settle(2000);

        assertEquals("请阅读并同意协议内容", Backend.toast());
        // An empty token string means the app holds no sign-in.
        assertEquals("", SpUtil.getToken(activity));
        // The store still lists the person as offline (isOnline 0).
        assertEquals(0, Backend.get().getStore().person(user("13700007105"), null).get("isOnline"));
    }

    @Test
    public void registerScreensSecondSignInRefusedWithoutAgreement() {
        // The app's WeChat sign-in reads this uid; the finally block clears it whatever the
        // outcome.
        System.setProperty("hzy.wechat.uid", "wx-7122");
        try {
            Activity activity = open(RegisterLayoutActivity.class, new Intent().putExtra("entryType", 2).putExtra("dealType", 1));
            // Taps this sign-in button without ticking the agreement; afterwards no user row
            // exists and no token is saved.
            Backend.tap(activity.findViewById(R.id.zhifubao_imgbtn));
            Backend.settle(3000);

            assertEquals("请阅读并同意协议内容", Backend.toast());
            assertEquals("", SpUtil.getToken(activity));
            assertEquals(0, Backend.get().getStore().table("user").size());
        } finally {
            System.clearProperty("hzy.wechat.uid");
        }
    }

    @Test
    public void loginByWrongCodeRefused() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7106,\"account\":\"13700007106\",\"password\":\"pw7106\",\"nickname\":\"错码\"}]}");
        Activity activity = open(LoginAppbarLayoutActivity.class, new Intent().putExtra("entryType", 0).putExtra("dealType", 1));
        View page = page(activity, 0);
        type(page, R.id.phone_edit, "13700007106");
        Backend.tap(page.findViewById(R.id.code_time_text));
        Backend.settle(3000);
        type(page, R.id.code_edit, "0000"); // sent codes are 1000-9999
        agreeAndConfirm(activity, page);

        assertEquals("验证码错误", Backend.toast());
        assertEquals("", SpUtil.getToken(activity));
    }

    @Test
    public void weChatSignInMakesAnAccountThatBindsAPhoneAndIsFoundAgain() {
        System.setProperty("hzy.wechat.uid", "wx-7120");
        System.setProperty("hzy.wechat.name", "微信7120");
        try {
            Activity login = open(LoginAppbarLayoutActivity.class, new Intent().putExtra("entryType", 0).putExtra("dealType", 1));
            // The agreement is ticked on the activity before the WeChat button is tapped.
            Backend.tap(login.findViewById(R.id.agree_layout));
            Backend.tap(login.findViewById(R.id.weixin_imgbtn));
            Backend.settle(3000);
            Intent bind = shadowOf(login).getNextStartedActivity();
            // A WeChat identity with no account leads to the phone-binding step, entryType 7,
            // whose intent is opened next.
            assertEquals(7, bind.getIntExtra("entryType", 0));
            Activity deal = open(LoginDealActivity.class, bind);
            View page = page(deal, 0);
            type(page, R.id.phone_edit, "13700007120");
            sendCode(page, "13700007120");
            Backend.tap(page.findViewById(R.id.confirm_text));
            Backend.settle(5000);
            Map<String, Object> user = user("13700007120");
            // The new account takes its nickname from the WeChat name property.
            assertEquals("微信7120", user.get("nickname"));
            assertSignedIn(deal, user);
            // After binding, the new account goes on to basic info (entryType 16), as after a
            // phone registration.
            assertEquals(16, shadowOf(deal).getNextStartedActivity().getIntExtra("entryType", 0));

            Activity again = open(LoginAppbarLayoutActivity.class, new Intent().putExtra("entryType", 0).putExtra("dealType", 1));
            Backend.tap(again.findViewById(R.id.agree_layout));
            Backend.tap(again.findViewById(R.id.weixin_imgbtn));
            Backend.settle(3000);
            // Signing in again with the same uid finds the existing row instead of adding one: the
            // table still has one user.
            assertEquals(1, Backend.get().getStore().table("user").size());
            // Basic info was never filled in, so the second sign-in goes to entryType 16 again.
            assertEquals(16, shadowOf(again).getNextStartedActivity().getIntExtra("entryType", 0));
        } finally {
            System.clearProperty("hzy.wechat.uid");
            System.clearProperty("hzy.wechat.name");
        }
    }

    @Test
    public void codePageSignsInWithTheSentCodeOnly() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7121,\"account\":\"13700007121\",\"nickname\":\"四格\"}]}");
        // Sends a code straight through the store, because this page shows only the code boxes and
        // has no send button.
        Backend.get().getStore().handle("user/send_code", new Form(Map.of("phone", "13700007121", "action", "3")), null);
        Activity activity = open(LoginDealActivity.class, new Intent().putExtra("title", "13700007121").putExtra("entryType", 10));
        View page = page(activity, 0);
        // Child 1 of code_view is the EditText that receives the typed code.
        EditText boxes = (EditText) ((ViewGroup) page.findViewById(R.id.code_view)).getChildAt(1);
        String code = Backend.get().lastSmsCode("13700007121");
        // Picks a code that cannot match: "1001" if the sent code is "1000", otherwise "1000".
        boxes.setText(code.equals("1000") ? "1001" : "1000");
        Backend.tap(page.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        assertEquals("验证码错误", Backend.toast());
        assertEquals("", SpUtil.getToken(activity));

        boxes.setText(code);
        Backend.tap(page.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        assertSignedIn(activity, user("13700007121"));
    }

    /** A bare host for the interest tags page, which no screen of the app opens. */
    public static class TagsHost extends tortatec.hzy.app.main.EnterpriseJobsTest.AddressHost {
        /**
         * Puts a single BaseSelectListFragment into the pager that the host's layout provides, at
         * index 0.
         */
        @Override
        public void initView() {
            ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                    Collections.singletonList(BaseSelectListFragment.Companion.newInstance(0)), null));
        }
    }

    @Test
    public void interestTagsPageGoesOnOnlyWithFourPicks() {
        // Builds the host directly, since no app screen leads to this page.
        Activity host = Robolectric.buildActivity(TagsHost.class).setup().get();
        Backend.settle(1000);
        RecyclerView list = host.findViewById(R.id.recycler_view);
        TextView done = host.findViewById(R.id.confirm_text);
        // Before each of the four taps, the button still shows the at-least-four prompt; only
        // after the fourth does it change.
        for (int i = 0; i < 4; i++) {
            assertEquals("至少选择4个兴趣标签", done.getText().toString());
            Backend.tap(list.getChildAt(i));
            Backend.settle(500);
        }
        assertTrue(list.getChildAt(3).findViewById(R.id.img_select_tip).isSelected());
        // The fourth row's label is checked to pin which tag the fourth tap selected.
        assertEquals("彩妆", ((TextView) list.getChildAt(3).findViewById(R.id.text_select)).getText().toString());
        assertEquals("完成", done.getText().toString());
        Backend.tap(done);
        // No settle is needed here: the tap itself starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Points the intent at screen, runs the activity through setup (create, start, resume), then
     * settles 1000 ms so the initial loads finish before fields are typed.
     */
    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Backend.settle(1000);
        return activity;
    }

    /** The view of the LoginFragment on the screen's pager page i. */
    private static View page(Activity activity, int i) {
        // Each screen used here holds its fragments in a ViewPager with a FragmentAdapter; the
        // fragment's view must already exist, or this returns null.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((FragmentAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Taps 获取验证码 and types the code the backend sent. */
    private static void sendCode(View page, String phone) {
        Backend.tap(page.findViewById(R.id.code_time_text));
        Backend.settle(3000);
        // Types the code the backend last recorded for this phone after the tap; the 3000 ms
        // settle lets the send request complete first.
        type(page, R.id.code_edit, Backend.get().lastSmsCode(phone));
    }

    /**
     * The agreement box belongs to the activity, not to the fragment page, so it is found on the
     * activity.
     */
    private static void agreeAndConfirm(Activity activity, View page) {
        Backend.tap(activity.findViewById(R.id.agree_layout));
        Backend.tap(page.findViewById(R.id.confirm_text));
        // 5000 ms covers the login request and the saving of the result.
        Backend.settle(5000);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> user(String account) {
        // Scans the user table linearly and returns the first row whose account matches.
        for (Map<String, Object> u : Backend.get().getStore().table("user")) {
            if (account.equals(u.get("account"))) {
                return u;
            }
        }
        // A missing account fails the test and names the account.
        throw new AssertionError("no user " + account);
    }

    /** The app holds the user's id and a token that the backend takes as that user's. */
    private static void assertSignedIn(Context context, Map<String, Object> user) {
        // Goes through Number because the store may hold the id as any numeric type.
        assertEquals(((Number) user.get("id")).intValue(), SpUtil.getUserId(context));
        String token = SpUtil.getToken(context);
        // The token is the failure message, so a failing check shows what was saved.
        assertTrue(token, !token.isEmpty());
        // answers 401 (throws) for a token it does not know
        Backend.get().getStore().handle("api/lookinfo/list", new Form(Collections.emptyMap()), token);
    }
}
