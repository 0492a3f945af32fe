/*
 * Robolectric tests that drive the moments screens end to end: publishing, the feed, likes,
 * comments and replies, editing and deleting, and video playback. Each test resets Backend, loads
 * JSON rows into its store, and logs a user in with user(). It then builds the real activities,
 * presses views with Backend.tap and lets queued work run with Backend.settle. Results are checked
 * twice: in the store's trend, praise and comment tables through rows(), and on screen through
 * withText() or Backend.texts. pass() is called before most taps so the app's fast-click guard
 * does not swallow them.
 */
package tortatec.hzy.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.entity.LocalMedia;
import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.vodlibrary.custommedia.Jzvd;
import hzy.app.vodlibrary.custommedia.MyVodPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.common.AppTipDialogFragment;
import tortatec.hzy.app.fabu.FabuFaxianActivity;
import tortatec.hzy.app.fabu.ViewPagerListActivity;
import tortatec.hzy.app.mine.FaxianMoreDialogFragment;
import tortatec.hzy.app.login.LoginUtil;
import tortatec.hzy.app.video.VideoPlayFragmentActivity;
import tortatec.hzy.app.video.comment.CommentListFragment;
import tortatec.hzy.app.video.comment.OperateDialogFragment;
import tortatec.hzy.app.video.comment.PinglunDialogFragment;

/**
 * Moments: publish (text, or two images through the gallery and storage stand-ins), see and like in the 发现 feed,
 * comment and reply in the detail, edit and delete from my moments, a moment's video in the player (jobs E21-E24, F28).
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsJobsTest {

    /**
     * Runs before every test, so store rows and the login from one test never reach the next.
     */
    @Before
    public void newTest() {
        Backend.newTest();
    }

    /**
     * Loads one user row and records a login whose token matches that row, so requests are made as
     * this user. For example, id 7301 gives the account "13700007301" and the token "tm7301".
     * Calling it again with another id switches the logged-in user, and earlier rows stay in the
     * store.
     */
    private static void user(int id, String nickname) {
        Backend.get().getStore().load("{\"user\":[{\"id\":" + id + ",\"account\":\"1370000" + id
                + "\",\"nickname\":\"" + nickname + "\",\"token\":\"tm" + id + "\",\"lat\":28.7654,\"lon\":104.6321}]}");
        LoginInfoBean info = new LoginInfoBean();
        info.setUserId(id);
        info.setToken("tm" + id);
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
    }

    /**
     * Starts MainActivity the way the launcher would, lets startup settle, then selects the tab at
     * index 3 and settles again. It returns the activity with that tab showing.
     */
    private static Activity discoverTab() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Backend.settle(3000);
        // Backend.tap needs a View, so the tab's own view (getmView) is tapped rather than the tab
        // object.
        Backend.tap(((hzy.app.networklibrary.view.xtablayout.XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).getmView());
        Backend.settle(3000);
        return main;
    }

    /** Moves the clock past AppUtil.isFastClick's window, so the next click counts. */
    private static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Both sides are compared as strings, so the int 7301 matches a stored integer 7301 or the
     * string "7301". A row without the key gives "null" and matches only when value is also null.
     * It returns a new list, which is empty when nothing matches.
     */
    private static List<Map<String, Object>> rows(String table, String key, Object value) {
        return Backend.get().getStore().table(table).stream()
                .filter(r -> String.valueOf(value).equals(String.valueOf(r.get(key)))).collect(Collectors.toList());
    }

    private static View withText(View v, String text) {
        return withText(v, text, false);
    }

    /**
     * A depth-first, pre-order search that returns the first shown TextView whose whole text
     * equals text, or that starts with text when prefix is true. Hidden TextViews are skipped.
     * Children of a hidden ViewGroup are still visited, but they report isShown() false and so
     * never match. It returns null when nothing matches.
     */
    private static View withText(View v, String text, boolean prefix) {
        if (v instanceof TextView && v.isShown() && (prefix ? ((TextView) v).getText().toString().startsWith(text)
                : text.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void publishTextMomentFromDiscoverTab() {
        user(7301, "青禾");
        Activity main = discoverTab();
        pass();
        Backend.tap(main.findViewById(R.id.fabu_img));
        // Robolectric only records the started intent and does not launch it, so the next line
        // builds the publish screen from that intent by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FabuFaxianActivity.class.getName(), next.getComponent().getClassName());

        Activity fabu = Robolectric.buildActivity(FabuFaxianActivity.class, next).setup().get();
        ((EditText) fabu.findViewById(R.id.content_edit)).setText("春日的第一场雨 7301");
        pass();
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        Backend.settle(3000);

        List<Map<String, Object>> trends = rows("trend", "userId", 7301);
        assertEquals(1, trends.size());
        assertEquals("春日的第一场雨 7301", trends.get(0).get("content"));
        // The publish screen must close itself once the moment is saved.
        assertTrue(fabu.isFinishing());
    }

    @Test
    public void loadingMoreAfterPublishingShowsNoMomentTwice() {
        // Builds 25 comma-separated trend rows, ids 7401 to 7425, all by user 7391. Only the first
        // row has no leading comma.
        StringBuilder trends = new StringBuilder();
        for (int id = 7401; id <= 7425; id++) {
            trends.append(id == 7401 ? "" : ",").append("{\"id\":").append(id).append(",\"userId\":7391,\"content\":\"随手记 ")
                    .append(id).append("\",\"photo\":\"\",\"url\":\"\"}");
        }
        Backend.get().getStore().load("{\"user\":[{\"id\":7391,\"account\":\"13700007391\",\"nickname\":\"白露\"}],\"trend\":[" + trends + "]}");
        // The logged-in user is not the author of the seeded moments, so every one of them comes
        // from another user.
        user(7390, "霜降");
        Activity main = discoverTab();
        // Searches the child fragments of each top-level fragment and keeps the last
        // FaxianListFragment whose list is not empty. If none is found, nearby stays null and the
        // size check below fails with a NullPointerException.
        FaxianListFragment nearby = null;
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof FaxianListFragment && !((FaxianListFragment) f).getMList().isEmpty()) {
                    nearby = (FaxianListFragment) f;
                }
            }
        }
        // The first load shows 10 of the 25 moments, and one pull-up adds the next 10.
        assertEquals(10, nearby.getMList().size());
        Backend.pullUp(nearby.getView().findViewById(R.id.srl));
        assertEquals(20, nearby.getMList().size());

        Backend.tap(main.findViewById(R.id.fabu_img));
        Activity fabu = Robolectric.buildActivity(FabuFaxianActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) fabu.findViewById(R.id.content_edit)).setText("刚写的 7390");
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        // The newly published moment goes to the top of the list that is already loaded.
        assertEquals("刚写的 7390", nearby.getMList().get(0).getContent());

        // After this pull-up, a size of 26 (25 seeded plus the new one) with 26 distinct ids means
        // every moment appears exactly once. Neither check alone proves that: the distinct count
        // catches repeats and the size catches extras.
        Backend.pullUp(nearby.getView().findViewById(R.id.srl));
        List<Integer> ids = nearby.getMList().stream().map(m -> m.getId()).collect(Collectors.toList());
        assertEquals(ids.toString(), 26, ids.stream().distinct().count());
        assertEquals(ids.toString(), 26, ids.size());
    }

    @Test
    public void emptyMomentIsRefused() {
        user(7302, "木子");
        // Started without an intent, so the content field is empty when confirm is pressed.
        Activity fabu = Robolectric.buildActivity(FabuFaxianActivity.class).setup().get();
        pass();
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        Backend.settle(500);
        assertEquals("发布内容不能为空", Backend.toast());
        assertTrue(rows("trend", "userId", 7302).isEmpty());
    }

    @Test
    public void feedShowsMomentAndLikeMovesPraiseCount() {
        // The moment belongs to user 7310, while the viewer logged in on the next line is 7311.
        Backend.get().getStore().load("{\"user\":[{\"id\":7310,\"account\":\"13700007310\",\"nickname\":\"远帆\",\"lat\":28.7654,\"lon\":104.6321}],"
                + "\"trend\":[{\"id\":7310,\"userId\":7310,\"content\":\"江边看日落 7310\",\"photo\":\"\",\"url\":\"\"}]}");
        user(7311, "小舟");
        Activity main = discoverTab();

        View content = withText(main.getWindow().getDecorView(), "江边看日落 7310");
        assertNotNull(Backend.texts(main.getWindow().getDecorView()).toString(), content);
        View row = content;
        // Climbs from the content text up to the first ancestor that contains the like counter,
        // which is the moment's whole feed row.
        while (row.findViewById(R.id.dianzan_text) == null) {
            row = (View) row.getParent();
        }
        TextView like = row.findViewById(R.id.dianzan_text);
        assertEquals("0", like.getText().toString());
        pass();
        Backend.tap(like);
        Backend.settle(2000);

        // Exactly one praise row must exist for the moment, made by the viewer, and the counter
        // must read "1" and show as selected.
        assertEquals(1, rows("praise", "objectId", 7310).size());
        assertEquals(7311, ((Number) rows("praise", "objectId", 7310).get(0).get("userId")).intValue());
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());

        pass();
        // pass() is needed again because the like tap just happened; tapping the row then opens
        // the detail screen for moment 7310.
        Backend.tap(row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FaxianInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7310, next.getIntExtra("objectId", 0));
    }

    /**
     * Opens the detail screen straight from an intent with objectId, entryType 0 and a title, then
     * settles so the moment and its comments can load.
     */
    private static FragmentActivity detail(int trendId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaxianInfoActivity.class)
                .putExtra("objectId", trendId).putExtra("entryType", 0).putExtra("title", "动态详情");
        FragmentActivity info = Robolectric.buildActivity(FaxianInfoActivity.class, intent).setup().get();
        Backend.settle(3000);
        return info;
    }

    /**
     * Taps the comment entry on the detail screen and finds the comment dialog by its class-name
     * tag in the activity's fragment manager. The test fails here if the dialog did not open.
     */
    private static PinglunDialogFragment openCommentDialog(FragmentActivity info) {
        pass();
        Backend.tap(info.findViewById(R.id.pinglun_text_info));
        Backend.settle(500);
        PinglunDialogFragment dialog = (PinglunDialogFragment) info.getSupportFragmentManager()
                .findFragmentByTag(PinglunDialogFragment.class.getName());
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    @Config(qualifiers = "h1200dp") // the comment list sits below the moment
    public void commentOnMomentIsHeldAndShown() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7320,\"account\":\"13700007320\",\"nickname\":\"云朵\"}],"
                + "\"trend\":[{\"id\":7320,\"userId\":7320,\"content\":\"新开的面馆 7320\",\"photo\":\"\",\"url\":\"\"}]}");
        user(7321, "阿禾");
        FragmentActivity info = detail(7320);
        assertTrue(Backend.texts(info.getWindow().getDecorView()).contains("新开的面馆 7320"));

        PinglunDialogFragment dialog = openCommentDialog(info);
        ((EditText) dialog.getView().findViewById(R.id.comment_edit)).setText("看着就好吃");
        pass();
        Backend.tap(dialog.getView().findViewById(R.id.send_comment));
        Backend.settle(3000);

        // The new comment row must point at moment 7320, hold the typed text and carry the
        // commenter's id, 7321.
        List<Map<String, Object>> comments = rows("comment", "objectId", 7320);
        assertEquals(1, comments.size());
        assertEquals("看着就好吃", comments.get(0).get("content"));
        assertEquals(7321, ((Number) comments.get(0).get("userId")).intValue());
        List<String> texts = Backend.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("看着就好吃")));
        // The detail screen's comment counter must go up from 0 to 1.
        assertEquals("1", ((TextView) info.findViewById(R.id.pinglun_text)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7330,\"account\":\"13700007330\",\"nickname\":\"星河\"}],"
                + "\"trend\":[{\"id\":7330,\"userId\":7330,\"content\":\"夜跑 7330\",\"photo\":\"\",\"url\":\"\"}]}");
        user(7331, "若水");
        FragmentActivity info = detail(7330);
        PinglunDialogFragment dialog = openCommentDialog(info);
        pass();
        Backend.tap(dialog.getView().findViewById(R.id.send_comment));
        Backend.settle(500);
        assertEquals("评论内容不能为空", Backend.toast());
        assertTrue(rows("comment", "objectId", 7330).isEmpty());
    }

    /**
     * Finds the visible text content, then climbs to the row that holds a like counter, the same
     * way as the feed test. Feed rows and "my moments" rows both contain that counter, so this
     * works on either screen.
     */
    private static View row(Activity a, String content) {
        View row = withText(a.getWindow().getDecorView(), content);
        assertNotNull(Backend.texts(a.getWindow().getDecorView()).toString(), row);
        while (row.findViewById(R.id.dianzan_text) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void momentWithTwoImagesIsUploadedAndSeenByAnotherUser() throws Exception {
        user(7340, "晚枫");
        Activity home = discoverTab();
        Backend.tap(home.findViewById(R.id.fabu_img));
        Activity fabu = Robolectric.buildActivity(FabuFaxianActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The photo grid is the first child of the photo-select layout, and its cell at index 0 is
        // the add cell.
        ViewGroup grid = (ViewGroup) ((ViewGroup) fabu.findViewById(R.id.layout_photo_select_jieshao)).getChildAt(0);
        Backend.tap(grid.getChildAt(0)); // the "add" cell opens the gallery
        // The two files differ in their last byte, so each uploaded copy can be matched back to
        // its source and its order checked.
        File one = new File(fabu.getCacheDir(), "m7340a.jpg");
        File two = new File(fabu.getCacheDir(), "m7340b.jpg");
        Files.write(one.toPath(), new byte[] {7, 3, 4, 1});
        Files.write(two.toPath(), new byte[] {7, 3, 4, 2});
        // Delivers the picker's result as if the gallery had returned two JPEG entries, using the
        // request code the screen expects.
        shadowOf(fabu).callOnActivityResult(188, Activity.RESULT_OK, PictureSelector.Companion.putIntentResult(
                Arrays.asList(new LocalMedia(one.getPath(), "image/jpeg"), new LocalMedia(two.getPath(), "image/jpeg"))));
        ((EditText) fabu.findViewById(R.id.content_edit)).setText("山里的两张照片 7340");
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        // the uploads go one after another, each answered on the main looper
        for (int i = 0; i < 40 && rows("trend", "userId", 7340).isEmpty(); i++) {
            Backend.settle(250);
        }
        Backend.settle(1000);

        List<Map<String, Object>> trends = rows("trend", "userId", 7340);
        assertEquals(1, trends.size());
        // The photo column holds the uploaded URLs joined by commas. Reading them back in order
        // must give {7,3,4,1} for the first and {7,3,4,2} for the second.
        String[] photos = String.valueOf(trends.get(0).get("photo")).split(",");
        assertEquals(2, photos.length);
        for (int i = 0; i < 2; i++) {
            try (InputStream in = new URL(photos[i]).openStream()) {
                assertArrayEquals(new byte[] {7, 3, 4, (byte) (i + 1)}, in.readAllBytes());
            }
        }
        assertTrue(fabu.isFinishing());

        // Logs in as a second user and opens the feed fresh, to check that the moment, its
        // author's nickname and both photo cells reach other users.
        user(7341, "山月");
        Activity main = discoverTab();
        View row = row(main, "山里的两张照片 7340");
        assertTrue(Backend.texts(row).contains("晚枫"));
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.recycler_view_photo)).getChildCount());
    }

    @Test
    public void textMomentPublishedAfterDeletingAPickedVideoCarriesNoDuration() throws Exception {
        user(7380, "秋池");
        Activity fabu = Robolectric.buildActivity(FabuFaxianActivity.class).setup().get();
        ViewGroup grid = (ViewGroup) ((ViewGroup) fabu.findViewById(R.id.layout_photo_select_jieshao)).getChildAt(0);
        Backend.tap(grid.getChildAt(0)); // the "add" cell opens the gallery
        File clip = new File(fabu.getCacheDir(), "m7380.mp4");
        Files.write(clip.toPath(), new byte[] {7, 3, 8, 0});
        // Registers a 15300 ms duration for the clip's path, so reading the picked video's
        // metadata returns a value.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "15300");
        shadowOf(fabu).callOnActivityResult(188, Activity.RESULT_OK, PictureSelector.Companion.putIntentResult(
                Arrays.asList(new LocalMedia(clip.getPath(), "video/mp4"))));
        Backend.settle(500);
        // the video cell's corner icon deletes it
        Backend.tap(((ViewGroup) grid.getChildAt(0)).getChildAt(2));
        Backend.settle(500);
        // After the delete, only the add cell is left in the grid.
        assertEquals(1, grid.getChildCount());

        ((EditText) fabu.findViewById(R.id.content_edit)).setText("还是只写几句 7380");
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        List<Map<String, Object>> trends = rows("trend", "userId", 7380);
        assertEquals(1, trends.size());
        assertEquals("还是只写几句 7380", trends.get(0).get("content"));
        // The deleted video's duration must not be carried into the saved text moment; the column
        // must be absent or null.
        assertNull(trends.get(0).get("duration"));
    }

    /**
     * Opens the "more" dialog on the row whose content is content and returns it, found by its
     * class-name tag. The test fails here if the dialog did not open.
     */
    private static DialogFragment moreMenu(FragmentActivity mine, String content) {
        Backend.tap(row(mine, content).findViewById(R.id.more_img_faxian));
        Backend.settle(500);
        DialogFragment more = (DialogFragment) mine.getSupportFragmentManager()
                .findFragmentByTag(FaxianMoreDialogFragment.class.getName());
        assertNotNull(more);
        return more;
    }

    @Test
    public void authorEditsAndDeletesMomentFromMyMoments() {
        // The moment belongs to user 7350, but only user 7351 is loaded here; user(7350) below
        // adds the author. The seeded praise and comment, both by 7351, make each counter read 1.
        Backend.get().getStore().load("{\"user\":[{\"id\":7351,\"account\":\"13700007351\",\"nickname\":\"北辰\"}],"
                + "\"trend\":[{\"id\":7350,\"userId\":7350,\"content\":\"第一稿 7350\",\"photo\":\"\",\"url\":\"\"}],"
                + "\"praise\":[{\"userId\":7351,\"objectId\":7350,\"objectType\":0}],"
                + "\"comment\":[{\"objectId\":7350,\"objectType\":0,\"userId\":7351,\"content\":\"写得好\",\"commentId\":0,\"replyId\":0}]}");
        user(7350, "南栀");
        // Built without the launcher intent. Tab index 4 holds the "my moments" entry
        // (wodedongtai_text), which starts ViewPagerListActivity.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(3000);
        Backend.tap(((hzy.app.networklibrary.view.xtablayout.XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).getmView());
        Backend.settle(2000);
        Backend.tap(main.findViewById(R.id.wodedongtai_text));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPagerListActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity mine = Robolectric.buildActivity(ViewPagerListActivity.class, next).setup().get();
        Backend.settle(3000);
        // another user's like and comment show in the counts
        View row = row(mine, "第一稿 7350");
        assertEquals("1", ((TextView) row.findViewById(R.id.dianzan_text)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.pinglun_text)).getText().toString());

        // 编辑 opens the publish screen on this moment, filled in
        Backend.tap(moreMenu(mine, "第一稿 7350").getDialog().findViewById(R.id.bianji_text));
        next = shadowOf(mine).getNextStartedActivity();
        // The edit intent carries the moment's id, and the publish screen loads the current
        // content into its field.
        assertEquals(7350, next.getIntExtra("objectId", 0));
        Activity edit = Robolectric.buildActivity(FabuFaxianActivity.class, next).setup().get();
        Backend.settle(3000);
        EditText content = edit.findViewById(R.id.content_edit);
        assertEquals("第一稿 7350", content.getText().toString());
        content.setText("第二稿 7350");
        Backend.tap(edit.findViewById(R.id.confirm_text));
        Backend.settle(3000);
        // The edit updates the same row, id 7350, instead of adding a new one.
        assertEquals("第二稿 7350", rows("trend", "id", 7350).get(0).get("content"));
        assertTrue(edit.isFinishing());

        // my list reloads after the edit; 删除 asks first, then removes the moment
        Backend.tap(moreMenu(mine, "第二稿 7350").getDialog().findViewById(R.id.shanchu_text));
        Backend.settle(500);
        DialogFragment sure = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        // The delete runs only after confirming in the tip dialog.
        Backend.tap(sure.getDialog().findViewById(R.id.confirm_text_tip));
        Backend.settle(3000);
        assertTrue(rows("trend", "id", 7350).isEmpty());
        // The deleted moment must also leave the on-screen list, not just the store.
        assertNull(withText(mine.getWindow().getDecorView(), "第二稿 7350"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void replyToCommentAndDeleteMyComment() {
        // Two top-level comments (commentId 0) on moment 7360: comment 7360 by user 7362 and
        // comment 7361 by user 7361, who logs in next. The first is used to test replying and the
        // second to test deleting.
        Backend.get().getStore().load("{\"user\":[{\"id\":7360,\"account\":\"13700007360\",\"nickname\":\"清风\"},"
                + "{\"id\":7362,\"account\":\"13700007362\",\"nickname\":\"明月\"}],"
                + "\"trend\":[{\"id\":7360,\"userId\":7360,\"content\":\"湖边 7360\",\"photo\":\"\",\"url\":\"\"}],"
                + "\"comment\":[{\"id\":7360,\"objectId\":7360,\"objectType\":0,\"userId\":7362,\"content\":\"风好大\",\"commentId\":0,\"replyId\":0},"
                + "{\"id\":7361,\"objectId\":7360,\"objectType\":0,\"userId\":7361,\"content\":\"我先说一句\",\"commentId\":0,\"replyId\":0}]}");
        user(7361, "小满");
        FragmentActivity info = detail(7360);
        CommentListFragment list = null;
        // Keeps the last CommentListFragment among the activity's fragments. The reply dialog is
        // looked up in that fragment's child manager, not in the activity's.
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentListFragment) {
                list = (CommentListFragment) f;
            }
        }

        // tapping someone's comment replies to it
        View other = withText(info.getWindow().getDecorView(), "风好大", true);
        assertNotNull(Backend.texts(info.getWindow().getDecorView()).toString(), other);
        // Climbs to the comment's root layout, which is the view that handles the tap.
        while (other.getId() != R.id.comment_layout_root) {
            other = (View) other.getParent();
        }
        Backend.tap(other);
        Backend.settle(500);
        PinglunDialogFragment reply = (PinglunDialogFragment) list.getChildFragmentManager()
                .findFragmentByTag(PinglunDialogFragment.class.getName());
        // The reply hint must name the author of the comment being replied to.
        assertEquals("回复:明月", ((EditText) reply.getView().findViewById(R.id.comment_edit)).getHint().toString());
        ((EditText) reply.getView().findViewById(R.id.comment_edit)).setText("是啊");
        Backend.tap(reply.getView().findViewById(R.id.send_comment));
        Backend.settle(3000);
        // A reply is a comment row whose commentId is the parent comment's id, 7360.
        List<Map<String, Object>> replies = rows("comment", "commentId", 7360);
        assertEquals(1, replies.size());
        assertEquals("是啊", replies.get(0).get("content"));
        assertEquals(7361, ((Number) replies.get(0).get("userId")).intValue());
        assertTrue(Backend.texts(info.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("是啊")));

        // a long press on my own comment offers 删除, which asks first
        View mine = withText(info.getWindow().getDecorView(), "我先说一句", true);
        while (mine.getId() != R.id.comment_layout_root) {
            mine = (View) mine.getParent();
        }
        // A long press on one's own comment opens the operate dialog. Deleting from it then needs
        // confirmation in the tip dialog.
        mine.performLongClick();
        Backend.settle(500);
        DialogFragment operate = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(OperateDialogFragment.class.getName());
        Backend.tap(operate.getDialog().findViewById(R.id.delete_text_operate));
        Backend.settle(500);
        DialogFragment sure = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        Backend.tap(sure.getDialog().findViewById(R.id.confirm_text_tip));
        Backend.settle(3000);
        // Only the user's own comment is removed; the other comment, 7360, stays in the store.
        assertTrue(rows("comment", "id", 7361).isEmpty());
        assertEquals(1, rows("comment", "id", 7360).size());
        assertTrue(Backend.texts(info.getWindow().getDecorView()).stream().noneMatch(t -> t.startsWith("我先说一句")));
    }

    @Test
    public void momentVideoOpensInPlayer() {
        // The video URL is built on Backend's OSS base, so the address is the one the media player
        // shadow is told about below.
        String video = Backend.get().getOssUrl() + "v7370.mp4";
        Backend.get().getStore().load("{\"user\":[{\"id\":7370,\"account\":\"13700007370\",\"nickname\":\"晨光\",\"lat\":28.7654,\"lon\":104.6321}],"
                + "\"trend\":[{\"id\":7370,\"userId\":7370,\"content\":\"海浪 7370\",\"photo\":\"\",\"url\":\"" + video + "\"}]}");
        user(7371, "阿远");
        Activity main = discoverTab();
        ViewGroup photos = row(main, "海浪 7370").findViewById(R.id.recycler_view_photo);
        // Tapping the first media cell of a moment that has a url starts the video player instead
        // of an image viewer.
        Backend.tap(photos.getChildAt(0).findViewById(R.id.image));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayFragmentActivity.class.getName(), next.getComponent().getClassName());

        // the media player stand-in plays what it is told about: a 3 s clip at that address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the player is the top screen (the code pauses the video when it is not)
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // Reports the player as the top task's activity, so the check described above sees it in
        // front.
        top.topActivity = next.getComponent();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        // the player's note animations repeat forever: frames wait for the clock, or idling would never end
        ShadowChoreographer.setPaused(true);
        Activity player = Robolectric.buildActivity(VideoPlayFragmentActivity.class, next).setup().get();
        Backend.settle(2000);
        MyVodPlayer vod = player.findViewById(R.id.vod_player);
        assertEquals(video, vod.getUrl());
        // The player must load the moment's URL and reach the playing state within the settle
        // time.
        assertEquals(Jzvd.CURRENT_STATE_PLAYING, vod.getCurrentState());
        // a moment's video plays on its own: no like or comment panel
        assertEquals(View.GONE, player.findViewById(R.id.dianzan_text_part_layout).getVisibility());
    }
}
