package tortatec.hzy.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hzy.app.networklibrary.basbean.LoginInfoBean;

import java.time.Duration;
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

import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.fabu.FabuFaxianActivity;
import tortatec.hzy.app.login.LoginUtil;
import tortatec.hzy.app.video.comment.PinglunDialogFragment;

/** Moments: publish a text moment, see and like it in the 发现 feed, comment on it in its detail (jobs E21-E23). */
@RunWith(RobolectricTestRunner.class)
public class MomentsJobsTest {

    @Before
    public void newTest() {
        Backend.newTest();
    }

    private static void user(int id, String nickname) {
        Backend.get().getStore().load("{\"user\":[{\"id\":" + id + ",\"account\":\"1370000" + id
                + "\",\"nickname\":\"" + nickname + "\",\"token\":\"tm" + id + "\",\"lat\":28.7654,\"lon\":104.6321}]}");
        LoginInfoBean info = new LoginInfoBean();
        info.setUserId(id);
        info.setToken("tm" + id);
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
    }

    private static Activity discoverTab() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Backend.settle(3000);
        Backend.tap(((hzy.app.networklibrary.view.xtablayout.XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).getmView());
        Backend.settle(3000);
        return main;
    }

    /** Moves the clock past AppUtil.isFastClick's window, so the next click counts. */
    private static void pass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static List<Map<String, Object>> rows(String table, String key, Object value) {
        return Backend.get().getStore().table(table).stream()
                .filter(r -> String.valueOf(value).equals(String.valueOf(r.get(key)))).collect(Collectors.toList());
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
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
        assertTrue(fabu.isFinishing());
    }

    @Test
    public void emptyMomentIsRefused() {
        user(7302, "木子");
        Activity fabu = Robolectric.buildActivity(FabuFaxianActivity.class).setup().get();
        pass();
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        Backend.settle(500);
        assertEquals("发布内容不能为空", Backend.toast());
        assertTrue(rows("trend", "userId", 7302).isEmpty());
    }

    @Test
    public void feedShowsMomentAndLikeMovesPraiseCount() {
        Backend.get().getStore().load("{\"user\":[{\"id\":7310,\"account\":\"13700007310\",\"nickname\":\"远帆\",\"lat\":28.7654,\"lon\":104.6321}],"
                + "\"trend\":[{\"id\":7310,\"userId\":7310,\"content\":\"江边看日落 7310\",\"photo\":\"\",\"url\":\"\"}]}");
        user(7311, "小舟");
        Activity main = discoverTab();

        View content = withText(main.getWindow().getDecorView(), "江边看日落 7310");
        assertNotNull(Backend.texts(main.getWindow().getDecorView()).toString(), content);
        View row = content;
        while (row.findViewById(R.id.dianzan_text) == null) {
            row = (View) row.getParent();
        }
        TextView like = row.findViewById(R.id.dianzan_text);
        assertEquals("0", like.getText().toString());
        pass();
        Backend.tap(like);
        Backend.settle(2000);

        assertEquals(1, rows("praise", "objectId", 7310).size());
        assertEquals(7311, ((Number) rows("praise", "objectId", 7310).get(0).get("userId")).intValue());
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());

        pass();
        Backend.tap(row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FaxianInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7310, next.getIntExtra("objectId", 0));
    }

    private static FragmentActivity detail(int trendId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaxianInfoActivity.class)
                .putExtra("objectId", trendId).putExtra("entryType", 0).putExtra("title", "动态详情");
        FragmentActivity info = Robolectric.buildActivity(FaxianInfoActivity.class, intent).setup().get();
        Backend.settle(3000);
        return info;
    }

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

        List<Map<String, Object>> comments = rows("comment", "objectId", 7320);
        assertEquals(1, comments.size());
        assertEquals("看着就好吃", comments.get(0).get("content"));
        assertEquals(7321, ((Number) comments.get(0).get("userId")).intValue());
        List<String> texts = Backend.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("看着就好吃")));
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
}
