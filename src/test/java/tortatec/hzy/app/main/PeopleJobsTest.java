/*
 * Robolectric tests for the people features: the nearby and online lists with their filter dialog,
 * profiles with follow and messaging, the friends and contacts lists, the following and fans
 * lists, and "who viewed me". Each test loads user rows built by user() into Backend's store,
 * optionally logs one in with login(), and opens screens with open(), which builds the activity
 * and settles. Checks read the text on screen through Backend.texts, the store's care table, or
 * the store's "user/info" handler called directly through userInfo(). page() reaches into the
 * pages of a ViewPager, and the Contacts provider supplies the phone's contact rows for the
 * contacts test.
 */
package tortatec.hzy.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hzy.app.networklibrary.adapter.FragmentAdapter;
import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Form;
import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.chat.ChatActivity;
import tortatec.hzy.app.fabu.ViewPagerListActivity;
import tortatec.hzy.app.login.LoginAppbarLayoutActivity;
import tortatec.hzy.app.login.LoginUtil;
import tortatec.hzy.app.mine.UserInfoActivity;

/** People jobs: nearby and online lists with the filter, a profile (follow, 私信), friends and contacts, following/fans, who viewed me. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Resets Backend before each test, so no rows or login carry over from the previous test.
     */
    @Before
    public void newTest() {
        Backend.newTest();
    }

    /**
     * Returns one user's JSON object as text and loads nothing; callers join several of them
     * inside a "user" array. extra is appended as is, so it must start with a comma, e.g.
     * ",\"token\":\"tpeople-7210\"". Age and location are the same for every row.
     */
    private static String user(int id, String nickname, int sex, String extra) {
        return "{\"id\":" + id + ",\"account\":\"1370000" + id + "\",\"nickname\":\"" + nickname + "\",\"sex\":" + sex
                + ",\"age\":26,\"lat\":39.9288,\"lon\":116.4164" + extra + "}";
    }

    /**
     * Records a login without touching the store; the token "tpeople-" + id is the same one the
     * tests put in that user's row through extra.
     */
    private static void login(int id) {
        LoginInfoBean info = new LoginInfoBean();
        info.userId = id;
        info.account = "1370000" + id;
        info.token = "tpeople-" + id;
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
    }

    /**
     * Builds, creates, starts and resumes the activity, then lets 3 s of queued work run before
     * returning it.
     */
    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.settle(3000);
        return activity;
    }

    /** The view of a pager's page i. */
    private static View page(View pager, int i) {
        // Asks the pager's FragmentAdapter for the fragment at index i and returns that fragment's
        // view.
        return ((FragmentAdapter) ((ViewPager) pager).getAdapter()).getItem(i).getView();
    }

    /**
     * Calls the store's "user/info" handler directly, with a form whose userId is the id as a
     * string, and returns the result as a map; the follow test reads fansNum and caresNum from it.
     */
    private static Map<?, ?> userInfo(int id) {
        return (Map<?, ?>) Backend.get().getStore().handle("user/info",
                new Form(Collections.singletonMap("userId", String.valueOf(id))), null);
    }

    @Test
    public void nearbyAndOnlineListsEachKeepTheirOwnSexFilter() {
        // The test pairs sex 1 with the row that the 女 filter must keep and sex 0 with the row
        // that the 男 filter must keep.
        Backend.get().getStore().load("{\"user\":[" + user(7201, "tp女7201", 1, "") + "," + user(7202, "tp男7202", 0, "") + "]}");
        Activity activity = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        List<String> before = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(before.toString(), before.contains("tp男7202"));

        Backend.tap(activity.findViewById(R.id.shaixuan_img));
        Backend.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Selects 女 in the filter dialog and confirms, which applies it to the nearby page that is
        // currently shown.
        Backend.tap(dialog.findViewById(R.id.nv_tip_img));
        Backend.tap(dialog.findViewById(R.id.confirm_text));
        Backend.settle(3000);

        List<String> after = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(after.toString(), after.contains("tp女7201"));
        assertFalse(after.toString(), after.contains("tp男7202"));

        // 在线推荐 filtered to 男: each list keeps its own page's filter
        Backend.tap(((XTabLayout) activity.findViewById(R.id.tab_layout_main_fragment)).getTabAt(1).getmView());
        Backend.settle(1000);
        Backend.tap(activity.findViewById(R.id.shaixuan_img));
        Backend.settle(500);
        dialog = ShadowDialog.getLatestDialog();
        Backend.tap(dialog.findViewById(R.id.nan_tip_img));
        Backend.tap(dialog.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        View pager = activity.findViewById(R.id.viewpager_main_fragment);
        List<String> nearby = Backend.texts(page(pager, 0));
        List<String> online = Backend.texts(page(pager, 1));
        assertTrue(nearby.toString(), nearby.contains("tp女7201") && !nearby.contains("tp男7202"));
        assertTrue(online.toString(), online.contains("tp男7202") && !online.contains("tp女7201"));
    }

    @Test
    public void filterDatePickedOnTheMainTabShowsAmongTheChosenItems() {
        Activity activity = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Backend.tap(activity.findViewById(R.id.shaixuan_img));
        Backend.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opens a second dialog for picking a date. The latest dialog at that point is the picker,
        // while dialog still refers to the filter dialog.
        Backend.tap(dialog.findViewById(R.id.time_info_layout));
        Backend.settle(500);
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Backend.settle(500);
        String year = ((TextView) dialog.findViewById(R.id.year_text)).getText().toString();
        List<String> chosen = Backend.texts(dialog.findViewById(R.id.auto_layout_select));
        // The picked year must not be empty and must appear among the chosen items, whose area
        // becomes visible.
        assertTrue(chosen.toString(), !year.isEmpty() && chosen.toString().contains(year));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yixuanze_layout).getVisibility());
    }

    @Test
    public void profileShowsTheUserAndFollowStoresTheCare() {
        Backend.get().getStore().load("{\"user\":[" + user(7210, "tp看客7210", 0, ",\"token\":\"tpeople-7210\"") + ","
                + user(7211, "tp主页7211", 1, ",\"sign\":\"tp的签名\",\"localCity\":\"杭州市\"") + "]}");
        login(7210);
        Activity activity = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7211));
        List<String> texts = Backend.texts(activity.getWindow().getDecorView());
        // The profile must show the nickname, city, signature and the user's id.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("tp主页7211", "杭州市", "tp的签名", "7211")));
        TextView follow = activity.findViewById(R.id.guanzhu_text);
        assertEquals("关注", follow.getText().toString());

        Backend.tap(activity.findViewById(R.id.guanzhu_layout));
        Backend.settle(2000);

        assertEquals("已关注", follow.getText().toString());
        // Following stores a care row from the viewer (userId 7210) to the profile owner (hisId
        // 7211), and the two users' fan and follow counts each become 1.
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
        // Opening the profile as 7220 is what should record the visit; the test then switches to
        // 7221 and opens the "who viewed me" list.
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
        // No login() is called in this test, so nobody is logged in when follow is tapped.
        Backend.get().getStore().load("{\"user\":[" + user(7230, "tp无登录7230", 1, "") + "]}");
        Activity activity = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7230));

        Backend.tap(activity.findViewById(R.id.guanzhu_layout));
        Backend.settle(500);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAppbarLayoutActivity.class.getName(), next.getComponent().getClassName());
        // The follow attempt must leave no care row pointing at the user.
        assertTrue(Backend.get().getStore().table("care").stream().noneMatch(c -> "7230".equals(String.valueOf(c.get("hisId")))));
    }

    @Test
    public void onlineListFilteredByOnlineThenResetShowsAll() {
        // Apart from name and sex, the only difference between the two rows is that 7241 has a
        // token and 7242 does not; the online filter must keep 7241 and drop 7242.
        Backend.get().getStore().load("{\"user\":[" + user(7241, "tp在线7241", 1, ",\"token\":\"tpeople-7241\"") + ","
                + user(7242, "tp离线7242", 0, "") + "]}");
        Activity activity = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Backend.tap(((XTabLayout) activity.findViewById(R.id.tab_layout_main_fragment)).getTabAt(1).getmView());
        Backend.settle(1000);
        View online = page(activity.findViewById(R.id.viewpager_main_fragment), 1);
        assertTrue(Backend.texts(online).toString(), Backend.texts(online).containsAll(Arrays.asList("tp在线7241", "tp离线7242")));

        Backend.tap(activity.findViewById(R.id.shaixuan_img));
        Backend.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Backend.tap(dialog.findViewById(R.id.zaixian_tip_img));
        Backend.tap(dialog.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        List<String> filtered = Backend.texts(online);
        assertTrue(filtered.toString(), filtered.contains("tp在线7241"));
        assertFalse(filtered.toString(), filtered.contains("tp离线7242"));

        Backend.tap(activity.findViewById(R.id.shaixuan_img));
        Backend.settle(500);
        // Reset clears the filter, so the offline user appears again.
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.reset_text));
        Backend.settle(3000);
        assertTrue(Backend.texts(online).toString(), Backend.texts(online).contains("tp离线7242"));
    }

    @Test
    public void friendsTabListsMutualFollowsAndSearchNarrowsThem() {
        // 7250 and 7251 follow each other, as do 7250 and 7252, while 7250 follows 7253 with no
        // follow back. The friends list must show only the two mutual pairs.
        Backend.get().getStore().load("{\"user\":[" + user(7250, "tp我7250", 0, ",\"token\":\"tpeople-7250\"") + ","
                + user(7251, "tp好友甲7251", 1, "") + "," + user(7252, "tp好友乙7252", 1, "") + "," + user(7253, "tp单向7253", 1, "")
                + "],\"care\":[{\"userId\":7250,\"hisId\":7251,\"hisType\":0},{\"userId\":7251,\"hisId\":7250,\"hisType\":0},"
                + "{\"userId\":7250,\"hisId\":7252,\"hisType\":0},{\"userId\":7252,\"hisId\":7250,\"hisType\":0},"
                + "{\"userId\":7250,\"hisId\":7253,\"hisType\":0}]}");
        login(7250);
        Activity activity = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Tab index 2 of the bottom tabs goes with page 2 of the main pager, read on the next
        // lines.
        Backend.tap(((XTabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).getmView());
        Backend.settle(3000);
        View friends = page(activity.findViewById(R.id.viewpager), 2);
        List<String> texts = Backend.texts(friends);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("通讯录", "tp好友甲7251", "tp好友乙7252")));
        assertFalse(texts.toString(), texts.contains("tp单向7253"));

        ((TextView) friends.findViewById(R.id.search_edit)).setText("乙");
        Backend.tap(friends.findViewById(R.id.search_text));
        Backend.settle(3000);
        texts = Backend.texts(friends);
        assertTrue(texts.toString(), texts.contains("tp好友乙7252"));
        assertFalse(texts.toString(), texts.contains("tp好友甲7251"));
    }

    /** The phone's contacts as the contacts provider serves them: rows of (display name, number). */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // With the "+86" prefix and the dashes removed, this number is 13700007261, the
            // account of user 7261. The test expects the app to match it to that user anyway. The
            // second number matches no loaded user.
            cursor.addRow(new Object[] {"tp老同学", "+86 137-0000-7261"});
            cursor.addRow(new Object[] {"tp未注册", "13999990000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsRowOpensTheRegisteredContacts() {
        Backend.get().getStore().load("{\"user\":[" + user(7260, "tp我7260", 0, ",\"token\":\"tpeople-7260\"") + ","
                + user(7261, "tp同学7261", 1, "") + "," + user(7262, "tp陌生7262", 1, "") + "]}");
        login(7260);
        // The permission is granted and the provider registered under the contacts authority
        // before the screen opens, so its contact queries reach Contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        Activity activity = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Backend.tap(((XTabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).getmView());
        Backend.settle(2000);
        View friends = page(activity.findViewById(R.id.viewpager), 2);
        RecyclerView list = friends.findViewById(R.id.recycler_view);
        // The first row of the friends list is the contacts entry (通讯录).
        Backend.tap(list.getChildAt(0));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerListActivity.SHOW_TYPE_TXL_LIST, next.getIntExtra("showType", 0));
        List<String> texts = Backend.texts(open(ViewPagerListActivity.class, next).getWindow().getDecorView());
        // The registered contact must appear both as the user's nickname and with the "手机联系人："
        // prefix before the phone's contact name. User 7262 is not in the phone's contacts, so it
        // must not appear.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("tp同学7261", "手机联系人：tp老同学")));
        assertFalse(texts.toString(), texts.contains("tp陌生7262"));
    }

    /** Opens the Mine tab's counter (好友/关注/粉丝 row) and returns the list page at position 0..2. */
    private static View mineList(int counter, int position) {
        Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Backend.tap(((XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).getmView());
        Backend.settle(2000);
        Backend.tap(page(main.findViewById(R.id.viewpager), 4).findViewById(counter));
        Activity lists = open(ViewPagerListActivity.class, shadowOf(main).getNextStartedActivity());
        return page(page(lists.findViewById(R.id.viewpager), 0).findViewById(R.id.viewpager), position);
    }

    @Test
    public void followedUserIsInMyFollowingAndIAmInTheirFans() {
        Backend.get().getStore().load("{\"user\":[" + user(7270, "tp粉丝7270", 0, ",\"token\":\"tpeople-7270\"") + ","
                + user(7271, "tp博主7271", 1, ",\"token\":\"tpeople-7271\"") + "," + user(7272, "tp路人7272", 1, "") + "]}");
        login(7270);
        Activity profile = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7271));
        Backend.tap(profile.findViewById(R.id.guanzhu_layout));
        Backend.settle(2000);

        // Following list is position 1 of the inner pager; it must hold the followed user and
        // nobody else who was only loaded.
        List<String> following = Backend.texts(mineList(R.id.guanzhu_layout, 1));
        assertTrue(following.toString(), following.contains("tp博主7271"));
        assertFalse(following.toString(), following.contains("tp路人7272"));

        // Switching to the followed user and opening the fans counter (position 2) must list the
        // follower.
        login(7271);
        List<String> fans = Backend.texts(mineList(R.id.fensi_layout, 2));
        assertTrue(fans.toString(), fans.contains("tp粉丝7270"));
    }

    @Test
    public void messageFromAProfileOpensTheChatWithThem() {
        Backend.get().getStore().load("{\"user\":[" + user(7280, "tp我7280", 0, ",\"token\":\"tpeople-7280\"") + ","
                + user(7281, "tp对方7281", 1, "") + "]}");
        login(7280);
        // Storage permission is granted before the chat screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity profile = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7281));
        Backend.tap(profile.findViewById(R.id.chat_layout));

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat is keyed by the other user's id as a string.
        assertEquals("7281", next.getStringExtra("conversationId"));
        List<String> texts = Backend.texts(open(ChatActivity.class, next).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("tp对方7281"));
    }

    @Test
    public void myOwnProfileHasNoFollowOrMessage() {
        Backend.get().getStore().load("{\"user\":[" + user(7290, "tp自己7290", 0, ",\"token\":\"tpeople-7290\"") + "]}");
        login(7290);
        Activity profile = open(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("objectId", 7290));
        // On one's own profile, both the follow and message controls are hidden.
        assertFalse(profile.findViewById(R.id.guanzhu_layout).isShown());
        assertFalse(profile.findViewById(R.id.chat_layout).isShown());
    }
}
