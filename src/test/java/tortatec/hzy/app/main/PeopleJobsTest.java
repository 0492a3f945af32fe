package tortatec.hzy.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import hzy.app.networklibrary.basbean.LoginInfoBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Form;
import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.fabu.ViewPagerListActivity;
import tortatec.hzy.app.login.LoginAppbarLayoutActivity;
import tortatec.hzy.app.login.LoginUtil;
import tortatec.hzy.app.mine.UserInfoActivity;

/** People jobs: the nearby list with its filter, a user's profile and follow, and who viewed me. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    @Before
    public void newTest() {
        Backend.newTest();
    }

    private static String user(int id, String nickname, int sex, String extra) {
        return "{\"id\":" + id + ",\"account\":\"1370000" + id + "\",\"nickname\":\"" + nickname + "\",\"sex\":" + sex
                + ",\"age\":26,\"lat\":39.9288,\"lon\":116.4164" + extra + "}";
    }

    private static void login(int id) {
        LoginInfoBean info = new LoginInfoBean();
        info.userId = id;
        info.account = "1370000" + id;
        info.token = "tpeople-" + id;
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.settle(3000);
        return activity;
    }

    private static Map<?, ?> userInfo(int id) {
        return (Map<?, ?>) Backend.get().getStore().handle("user/info",
                new Form(Collections.singletonMap("userId", String.valueOf(id))), null);
    }

    @Test
    public void nearbyListFilteredBySexShowsOnlyMatchingUsers() {
        Backend.get().getStore().load("{\"user\":[" + user(7201, "tp女7201", 1, "") + "," + user(7202, "tp男7202", 0, "") + "]}");
        Activity activity = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<String> before = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(before.toString(), before.contains("tp男7202"));

        Backend.tap(activity.findViewById(R.id.shaixuan_img));
        Backend.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Backend.tap(dialog.findViewById(R.id.nv_tip_img));
        Backend.tap(dialog.findViewById(R.id.confirm_text));
        Backend.settle(3000);

        List<String> after = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(after.toString(), after.contains("tp女7201"));
        assertFalse(after.toString(), after.contains("tp男7202"));
    }

    @Test
    public void profileShowsTheUserAndFollowStoresTheCare() {
        Backend.get().getStore().load("{\"user\":[" + user(7210, "tp看客7210", 0, ",\"token\":\"tpeople-7210\"") + ","
                + user(7211, "tp主页7211", 1, ",\"sign\":\"tp的签名\",\"localCity\":\"杭州市\"") + "]}");
        login(7210);
        Activity activity = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7211));
        List<String> texts = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("tp主页7211", "杭州市", "tp的签名", "7211")));
        TextView follow = activity.findViewById(R.id.guanzhu_text);
        assertEquals("关注", follow.getText().toString());

        Backend.tap(activity.findViewById(R.id.guanzhu_layout));
        Backend.settle(2000);

        assertEquals("已关注", follow.getText().toString());
        assertTrue(Backend.get().getStore().table("care").stream().anyMatch(c ->
                "7210".equals(String.valueOf(c.get("userId"))) && "7211".equals(String.valueOf(c.get("hisId")))));
        assertEquals("1", String.valueOf(userInfo(7211).get("fansNum")));
        assertEquals("1", String.valueOf(userInfo(7210).get("caresNum")));
    }

    @Test
    public void lookedListShowsWhoViewedTheProfile() {
        Backend.get().getStore().load("{\"user\":[" + user(7220, "tp访客7220", 0, ",\"token\":\"tpeople-7220\"") + ","
                + user(7221, "tp被看7221", 1, ",\"token\":\"tpeople-7221\"") + "]}");
        login(7220);
        open(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7221));

        login(7221);
        Activity looked = open(ViewPagerListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViewPagerListActivity.class)
                .putExtra("showType", ViewPagerListActivity.SHOW_TYPE_LOOKED_LIST).putExtra("entryType", 0)
                .putExtra("title", "谁看过我").putExtra("searchHint", ""));
        List<String> texts = Backend.texts(looked.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("tp访客7220"));
    }

    @Test
    public void followWithoutLoginOpensTheLoginScreen() {
        Backend.get().getStore().load("{\"user\":[" + user(7230, "tp无登录7230", 1, "") + "]}");
        Activity activity = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7230));

        Backend.tap(activity.findViewById(R.id.guanzhu_layout));
        Backend.settle(500);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAppbarLayoutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Backend.get().getStore().table("care").stream().noneMatch(c -> "7230".equals(String.valueOf(c.get("hisId")))));
    }
}
