/*
 * Drives the chat screens end to end against the local backend and the in-process IM. login(id)
 * puts a matching LoginInfoBean into the app and logs the IM in, and load() fills the backend with
 * users 7501 to 7525. openChat or openGroup builds MainActivity, lets it start the chat screen and
 * builds that screen from the captured intent. Tests switch sides by logging the IM out and
 * logging in as the other user, and receive or receiveInGroup inject an incoming message for
 * whoever is logged in. Backend.settle after each step lets the main looper and pending requests
 * run out before a screen is read.
 */
package tortatec.hzy.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.entity.LocalMedia;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import hyz.app.gaodemaplibrary.SearchAddressActivity;
import hzy.app.chatlibrary.chat.MessageExtBean;
import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.util.SpUtil;
import hzy.app.networklibrary.util.StringUtil;
import hzy.app.networklibrary.view.LayoutHeader;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.common.AppTipDialogFragment;
import tortatec.hzy.app.common.InputContentDialogFragment;
import tortatec.hzy.app.common.ZhifuDialogFragment;
import tortatec.hzy.app.fabu.VipTipDialogFragment;
import tortatec.hzy.app.login.LoginUtil;
import tortatec.hzy.app.main.PersonRencaiInfoActivity;
import tortatec.hzy.app.main.PersonZhiweiInfoActivity;
import tortatec.hzy.app.main.XuqiuInfoActivity;
import tortatec.hzy.app.mine.YijianfankuiActivity;
import tortatec.hzy.app.sort.SelectPersonListActivity;

/**
 * Chat jobs: one-to-one chat both ways and its VIP gate, the conversation list, chat settings, group chat and
 * group settings, system notifications, 立即沟通's item cards, the blacklist. The IM is the in-process stand-in: one
 * user logged in at a time, every user's conversations kept, so a test logs in as each side in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * IMListener's message listener keeps the Context of its first caller: the app has one Application, each test here a
     * new one. The listener is dropped before each test, so that this test's main screen builds it with its own.
     */
    @Before
    public void newTest() throws ReflectiveOperationException {
        Backend.newTest();
        // msgListener is a private static field, so it is reached by reflection. It is
        // unregistered from the chat manager before being nulled, so the previous test's listener,
        // holding the old Context, gets no more messages.
        java.lang.reflect.Field listener = IMListener.class.getDeclaredField("msgListener");
        listener.setAccessible(true);
        EMClient.getInstance().chatManager().removeMessageListener((com.hyphenate.EMMessageListener) listener.get(null));
        listener.set(null, null);
    }

    /**
     * Robolectric gives each test a new Application; login stores the login info on this one and
     * the chat helpers grant permissions on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void imLogout() {
        // Runs even when a test fails midway, so the next test's login starts with nobody logged
        // into the IM.
        EMClient.getInstance().logout(true);
    }

    /** Users 7501.. with these nicknames, each logged in already (token tchat-ID). */
    private static final String[] NAMES = {"青禾", "白石", "松间", "竹影", "远山", "近水", "晓风", "残月", "疏影", "长亭",
            "古道", "书生", "墨客", "画师", "听雨", "晚晴", "朝露", "渔父", "樵夫", "牧童", "孤舟", "寒江", "归雁", "落霞", "山月"};

    /**
     * login calls this every time, and the lookup of user 7501 keeps a second login within one
     * test from adding the users again. Backend.newTest empties the store before each test, so
     * each test loads them afresh. Ids run 7501 + i, so NAMES[7] is user 7508, and user 7501's
     * account is 1370000 followed by 7501, that is 13700007501.
     */
    private static synchronized void load() {
        if (Backend.get().getStore().find("user", 7501) == null) {
            StringBuilder users = new StringBuilder();
            for (int i = 0; i < NAMES.length; i++) {
                int id = 7501 + i;
                users.append(i == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"account\":\"1370000").append(id)
                        .append("\",\"nickname\":\"").append(NAMES[i]).append("\",\"token\":\"tchat-").append(id).append("\"}");
            }
            Backend.get().getStore().load("{\"user\":[" + users + "]}");
        }
    }

    /** Logs in to the app and to the IM as user id. */
    private void login(int id) {
        load();
        // Uses the same tchat- plus id token that load() stored for this user, so the app's
        // requests carry a token the store already holds.
        LoginInfoBean info = new LoginInfoBean();
        info.setUserId(id);
        info.setToken("tchat-" + id);
        info.setAccount("1370000" + id);
        LoginUtil.INSTANCE.setLoginInfo(app, info);
        // The IM user name is the user id as a string, the same string the tests use as the
        // one-to-one conversation id.
        EMClient.getInstance().login(String.valueOf(id), "IM_PASSWORD", null);
    }

    /** Opens the chat with user `to` as a user does from a profile's 私信. */
    private ChatActivity openChat(String name, int to) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MainActivity is the Context that starts the chat, as in the app. Settling first lets its
        // own start-up requests finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(1000);
        // newInstance only starts an activity. The started intent is caught from the shadow and
        // the chat is built from it, so the chat gets the same extras it would get in the app.
        ChatActivity.Companion.newInstance(main, name, String.valueOf(to), "c_", null, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Backend.settle(1000);
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edit)).setText(text);
        // Backend.tap first advances 600 ms of looper time, past the app's double-tap window, so
        // consecutive sends aren't dropped as fast clicks. The 700 ms settle lets the send finish
        // before the next step.
        Backend.tap(chat.findViewById(R.id.fasong_sixin));
        Backend.settle(700);
    }

    private static String text(EMMessage m) {
        // Text bodies hold URL-encoded text, so they are decoded before being compared with what
        // was typed.
        return StringUtil.INSTANCE.decode(((EMTextMessageBody) m.getBody()).getMessage());
    }

    @Test
    public void sentTextReachesTheAddresseesConversationList() {
        login(7501);
        ChatActivity chat = openChat("白石", 7502);
        send(chat, "明天见");
        // The conversation is keyed by the other user's id. One message with status SUCCESS shows
        // the send completed.
        EMConversation mine = EMClient.getInstance().chatManager().getConversation("7502");
        assertEquals(1, mine.getAllMsgCount());
        assertEquals(EMMessage.Status.SUCCESS, mine.getLastMessage().status());
        // pulling down for older messages finds none and ends the paging
        SmartRefreshLayout srl = chat.findViewById(R.id.srl);
        // The drag goes DOWN at y 100, then MOVE and UP at y 500: a 400 px pull down across 200 ms
        // of event time.
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
        Backend.settle(1000);
        assertFalse("pull-to-refresh still on after the first message", srl.isEnableRefresh());

        // The test switches sides: user 7502 opens the conversation list and must see user 7501's
        // nickname along with the sent text.
        EMClient.getInstance().logout(true);
        login(7502);
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Backend.settle(3000);
        List<String> texts = Backend.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("青禾"));
        assertTrue(texts.toString(), texts.contains("明天见"));
    }

    @Test
    public void nonVipUsersFourthMessageIsHeld() {
        login(7503);
        ChatActivity chat = openChat("竹影", 7504);
        // Four sends; the conversation with 7504 keeps only three, and the third one is last, so
        // the fourth never reached the IM.
        for (int i = 1; i <= 4; i++) {
            send(chat, "第" + i + "条");
        }
        // Asks for up to ten messages, more than four, so a stored fourth message would show in
        // the count.
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("7504").loadMoreMsgFromDB("", 10);
        assertEquals(3, sent.size());
        assertEquals("第3条", text(sent.get(2)));

        // the tip under the held message: 去充值 -> the VIP plans -> the pay choice -> an order the pay stand-in leaves unpaid
        Backend.get().getStore().load("{\"vip\":[{\"id\":7503,\"name\":\"月度会员\",\"price\":30.0,\"cost\":45.0,\"dayPrice\":1.0,\"days\":30}]}");
        // Registers an activity for a VIEW intent to the payment URI below, so the package manager
        // resolves such an intent as it would on a device with that app installed.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.PayActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        Backend.tap(Backend.textView(chat.getWindow().getDecorView(), "去充值"));
        Backend.settle(2000);
        // Dialogs are found by fragment tag, and the app tags each one with its class name.
        DialogFragment plans = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(VipTipDialogFragment.class.getName());
        assertTrue(Backend.texts(plans.getView()).toString(), Backend.texts(plans.getView()).contains("月度会员"));
        Backend.tap(plans.getView().findViewById(R.id.confirm_text));
        Backend.settle(1000);
        DialogFragment pay = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(ZhifuDialogFragment.class.getName());
        // The two taps are spaced 600 ms apart, so the confirm isn't dropped as a fast click after
        // picking zhifubao_text_zhifu. The order is then read back from the backend's order table.
        Backend.tap(pay.getView().findViewById(R.id.zhifubao_text_zhifu));
        Backend.tap(pay.getView().findViewById(R.id.confirm_text_zhifu));
        Backend.settle(3000);
        assertEquals("支付失败", Backend.toast());
        Map<String, Object> order = Backend.get().getStore().table("order").get(0);
        assertEquals("7503", String.valueOf(order.get("userId")));
        assertEquals("0", String.valueOf(order.get("paymentStatus")));
    }

    @Test
    public void twoUsersChatBothWays() {
        login(7505);
        // The chat that 7506 opens afterwards must already show 7505's message.
        send(openChat("近水", 7506), "在吗");
        EMClient.getInstance().logout(true);

        login(7506);
        ChatActivity his = openChat("远山", 7505);
        List<String> seen = Backend.texts(his.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("在吗"));
        send(his, "在的");
        EMClient.getInstance().logout(true);

        login(7505);
        List<String> back = Backend.texts(openChat("近水", 7506).getWindow().getDecorView());
        // The check asks for both messages present and the first above the second. Texts come in
        // layout order, so this asserts chronological order on screen.
        assertTrue(back.toString(), back.indexOf("在吗") >= 0 && back.indexOf("在吗") < back.indexOf("在的"));
    }

    /** A text from user `from` to the logged-in user, as the IM server delivers it. */
    private static void receive(String from, String to, String text) {
        // The body is encoded as the app's own sends are, and from is set to the sender. The
        // message then lands in the conversation keyed by the sender's id, which the later
        // getConversation lookups expect.
        EMMessage m = EMMessage.createTxtSendMessage(StringUtil.INSTANCE.encode(text), to);
        m.setFrom(from);
        EMClient.getInstance().chatManager().sendMessage(m);
    }

    /** The conversation row (its swipe layout) that shows name. */
    private static View row(View root, String name) {
        // Climbs from the TextView showing the name through its parents up to the swipe row.
        // Returns null when no TextView shows the name.
        View v = Backend.textView(root, name);
        while (v != null && v.getId() != R.id.swipe_menu_layout_message) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void conversationListPinsDeletesAndSearches() {
        login(7507);
        // User 7508 writes first. The 50 ms settle separates the two messages in time, so 7509's
        // newer row sits above 7508's.
        receive("7508", "7507", "早上好");
        Backend.settle(50);
        receive("7509", "7507", "晚上好");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(1000);
        // Tab 1 holds the conversation list.
        Backend.tap(((XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).getmView());
        Backend.settle(2000);
        View list = main.getWindow().getDecorView();
        List<String> texts = Backend.texts(list);
        assertTrue(texts.toString(), texts.indexOf("疏影") >= 0 && texts.indexOf("疏影") < texts.indexOf("残月"));

        // Pinning 7508's row moves it above 7509's, even though 7508's message is older.
        Backend.tap(row(list, "残月").findViewById(R.id.zhiding_text_message));
        Backend.settle(2000);
        texts = Backend.texts(list);
        assertTrue(texts.toString(), texts.indexOf("残月") >= 0 && texts.indexOf("残月") < texts.indexOf("疏影"));

        // Deleting 7509's row also removes the IM conversation, not just the row.
        Backend.tap(row(list, "疏影").findViewById(R.id.delete_message));
        Backend.settle(2000);
        assertFalse(Backend.texts(list).toString(), Backend.texts(list).contains("疏影"));
        assertEquals(null, EMClient.getInstance().chatManager().getConversation("7509"));

        // A new message from 7509 brings that conversation back. The search term is part of the
        // message text and of neither nickname, and only 7509's row remains, so the search matches
        // message text.
        receive("7509", "7507", "好久不见");
        Backend.settle(2000);
        ((EditText) main.findViewById(R.id.search_edit)).setText("好久");
        Backend.tap(main.findViewById(R.id.search_text));
        Backend.settle(1000);
        texts = Backend.texts(list);
        assertTrue(texts.toString(), texts.contains("疏影") && !texts.contains("残月"));
    }

    @Test
    public void aMessageReachesTheOpenConversationListWithNotificationsOff() {
        login(7525);
        // The SpUtil flag is turned off before MainActivity is built, so the list runs under that
        // setting when the message arrives.
        SpUtil.setTuisongNofityExt(app, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(1000);
        Backend.tap(((XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).getmView());
        Backend.settle(2000);
        receive("7501", "7525", "通知关了也收到");
        Backend.settle(2000);
        List<String> texts = Backend.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("青禾") && texts.contains("通知关了也收到"));
    }

    private static ChatSettingActivity openSettings(ChatActivity chat) {
        // more_img_chat starts the settings screen, which is built from the captured intent and so
        // carries the chat's extras.
        Backend.tap(chat.findViewById(R.id.more_img_chat));
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        Backend.settle(2000);
        return settings;
    }

    @Test
    public void chatSettingsRemarkMuteReportAndDelete() {
        login(7510);
        ChatActivity chat = openChat("古道", 7511);
        send(chat, "你好");
        ChatSettingActivity settings = openSettings(chat);
        // Settings shows the other user's nickname, that of user 7511.
        assertTrue(Backend.texts(settings.getWindow().getDecorView()).contains("古道"));

        Backend.tap(settings.findViewById(R.id.beizhu));
        Backend.settle(500);
        // The remark is typed into InputContentDialogFragment. After confirming, the chat screen
        // still open beneath shows the remark.
        DialogFragment input = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(InputContentDialogFragment.class.getName());
        ((EditText) input.getView().findViewById(R.id.content_edit_input)).setText("老同学");
        Backend.tap(input.getView().findViewById(R.id.confirm_text_input));
        Backend.settle(500);
        assertTrue(Backend.texts(chat.getWindow().getDecorView()).contains("老同学"));

        // No settle comes between the tap and the read, so the mute switch must store 7511, the
        // other user's id, in SpUtil within the click itself.
        Backend.tap(settings.findViewById(R.id.miandarao_layout));
        assertEquals("7511", SpUtil.getGroupMiandarao(settings));

        Backend.tap(settings.findViewById(R.id.jubao));
        // The report screen starts from settings, and its submit writes a report row that names
        // 7511 and holds the typed reason.
        YijianfankuiActivity report = Robolectric.buildActivity(YijianfankuiActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) report.findViewById(R.id.yijian_edit)).setText("发广告");
        Backend.tap(report.findViewById(R.id.confirm_text));
        Backend.settle(2000);
        Map<String, Object> row = Backend.get().getStore().table("report").get(0);
        assertEquals("7511", String.valueOf(row.get("reportedId")));
        assertEquals("发广告", row.get("reason"));

        // Delete asks first through AppTipDialogFragment. Confirming removes the IM conversation
        // and finishes both the settings screen and the chat beneath it.
        Backend.tap(settings.findViewById(R.id.delete_conversation));
        Backend.settle(500);
        DialogFragment sure = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        Backend.tap(sure.getView().findViewById(R.id.confirm_text_tip));
        Backend.settle(500);
        assertEquals(null, EMClient.getInstance().chatManager().getConversation("7511"));
        assertTrue(settings.isFinishing() && chat.isFinishing());
    }

    @Test
    public void groupMembersSeeAMessageSentToTheGroup() {
        login(7512);
        // createGroup runs while 7512 is logged in, making 7512 the creator and 7513 and 7514 the
        // members. The backend group row's no holds the IM group id, linking the two records.
        String group = EMClient.getInstance().groupManager().createGroup("读书会", "", new String[] {"7513", "7514"}, "", null).getGroupId();
        Backend.get().getStore().load("{\"group\":[{\"no\":\"" + group + "\",\"name\":\"读书会\",\"userId\":7512}]}");
        // send takes a ChatActivity, so the group screen's input and send button are driven
        // directly below.
        ChatGroupActivity chat = openGroup("读书会", group);
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("周六见");
        Backend.tap(chat.findViewById(R.id.fasong_sixin));
        Backend.settle(700);
        EMClient.getInstance().logout(true);

        // Each member in turn logs in and must find the group name and the message in a fresh
        // conversation list.
        for (int member : new int[] {7513, 7514}) {
            login(member);
            ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
            Backend.settle(2000);
            List<String> texts = Backend.texts(list.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("读书会") && texts.contains("周六见"));
            EMClient.getInstance().logout(true);
        }
    }

    @Test
    public void systemNotificationsListAndDelete() {
        login(7515);
        // Two unread notices for 7515: a user notice from 7514 (type 2) and a system one (type 1).
        Backend.get().getStore().load("{\"notice\":["
                + "{\"targetId\":7515,\"userId\":7514,\"type\":2,\"title\":\"用户消息\",\"content\":\"画师关注了你\",\"isRead\":0},"
                + "{\"targetId\":7515,\"type\":1,\"title\":\"系统消息\",\"content\":\"欢迎加入\",\"isRead\":0}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(1000);
        Backend.tap(((XTabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).getmView());
        Backend.settle(2000);
        // The system-notification entry sits in the conversation list on tab 1. Its
        // message_root_layout starts NotifyListActivity.
        Backend.tap(row(main.getWindow().getDecorView(), "系统通知").findViewById(R.id.message_root_layout));
        NotifyListActivity notices = Robolectric.buildActivity(NotifyListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.settle(2000);
        List<String> texts = Backend.texts(notices.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("画师关注了你") && texts.contains("欢迎加入"));

        Backend.settle(600);
        ((View) Backend.textView(notices.getWindow().getDecorView(), "画师关注了你").getParent()).performLongClick();
        Backend.settle(500);
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text_tip));
        Backend.settle(2000);
        texts = Backend.texts(notices.getWindow().getDecorView());
        // Only the pressed notice goes, both on screen and in the backend's notice table.
        assertTrue(texts.toString(), !texts.contains("画师关注了你") && texts.contains("欢迎加入"));
        assertEquals(1, Backend.get().getStore().table("notice").size());
    }

    @Test
    public void locationPictureAndVideoReachTheOtherSide() throws Exception {
        login(7516);
        ChatActivity chat = openChat("朝露", 7517);
        // add_img is tapped before weizhi_text, which starts SearchAddressActivity. Clicking its
        // first result sends a location whose address text 7517 must later see.
        Backend.tap(chat.findViewById(R.id.add_img));
        Backend.tap(chat.findViewById(R.id.weizhi_text));
        Intent search = shadowOf(chat).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
        SearchAddressActivity address = Robolectric.buildActivity(SearchAddressActivity.class, search).setup().get();
        Backend.settle(1000);
        ListView places = address.findViewById(R.id.search_address_list);
        shadowOf(places).performItemClick(0);
        Backend.settle(700);

        Backend.tap(chat.findViewById(R.id.tupian_text));
        // The picker's answer is handed in through callOnActivityResult, as the picker would
        // return it, with one image and one video.
        shadowOf(chat).callOnActivityResult(188, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Arrays.asList(picked("chat-7516.jpg", "image/jpeg"), picked("chat-7516.mp4", "video/mp4"))));
        Backend.settle(700);
        EMClient.getInstance().logout(true);

        login(7517);
        View his = openChat("晚晴", 7516).getWindow().getDecorView();
        // On 7517's side, the address text, a photo view and a video view must all be shown.
        assertTrue(Backend.texts(his).toString(), Backend.texts(his).contains("北京市东城区"));
        assertTrue(his.findViewById(R.id.photo_chat).isShown());
        assertTrue(his.findViewById(R.id.vod_layout_chat).isShown());
    }

    /** A file in the gallery as the picker hands it back. */
    private LocalMedia picked(String name, String type) throws java.io.IOException {
        // Three bytes are written so the path names a real, non-empty file.
        File file = new File(app.getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), new byte[] {1, 2, 3});
        return new LocalMedia(file.getPath(), type);
    }

    /** Opens the group chat as a user does from the conversation list. */
    private ChatGroupActivity openGroup(String name, String group) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Unlike openChat, nothing is settled between building MainActivity and starting the group
        // chat.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatGroupActivity.Companion.newInstance(main, name, group, "gc_", null, 0);
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.settle(1000);
        return chat;
    }

    /** The texts of the conversation list, opened anew. */
    private List<String> conversationList() {
        // Each call builds a new ChatListActivity, so each read reflects the IM and backend as
        // they are at that moment. Assertions that call it twice build two.
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Backend.settle(2000);
        return Backend.texts(list.getWindow().getDecorView());
    }

    private ChatGroupSettingActivity openGroupSettings(ChatGroupActivity chat) {
        Backend.tap(chat.findViewById(R.id.more_img_chat));
        ChatGroupSettingActivity settings = Robolectric.buildActivity(ChatGroupSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        Backend.settle(2000);
        return settings;
    }

    @Test
    public void groupSettingsRenameShowMembersAndLeave() {
        login(7518);
        // 7518 creates the group with 7519 and 7520. Group settings must then list the group name
        // and all three nicknames, NAMES[17] to NAMES[19].
        String group = EMClient.getInstance().groupManager().createGroup("钓鱼群", "", new String[] {"7519", "7520"}, "", null).getGroupId();
        Backend.get().getStore().load("{\"group\":[{\"no\":\"" + group + "\",\"name\":\"钓鱼群\",\"userId\":7518}]}");
        ChatGroupActivity chat = openGroup("钓鱼群", group);
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("开竿");
        Backend.tap(chat.findViewById(R.id.fasong_sixin));
        Backend.settle(700);
        ChatGroupSettingActivity settings = openGroupSettings(chat);
        List<String> texts = Backend.texts(settings.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("钓鱼群", "渔父", "樵夫", "牧童")));

        // Renaming through qunliaomincheng must update the backend row and the name in 7518's
        // conversation list.
        Backend.tap(settings.findViewById(R.id.qunliaomincheng));
        Backend.settle(500);
        DialogFragment input = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(InputContentDialogFragment.class.getName());
        ((EditText) input.getView().findViewById(R.id.content_edit_input)).setText("江湖群");
        Backend.tap(input.getView().findViewById(R.id.confirm_text_input));
        Backend.settle(1000);
        assertEquals("江湖群", Backend.get().getStore().table("group").get(0).get("name"));
        assertTrue(conversationList().toString(), conversationList().contains("江湖群"));
        EMClient.getInstance().logout(true);

        // Member 7519 sees only the new name, then leaves through the same delete-and-confirm path
        // that one-to-one chat uses.
        login(7519);
        texts = conversationList();
        assertTrue(texts.toString(), texts.contains("江湖群") && !texts.contains("钓鱼群"));
        settings = openGroupSettings(openGroup("江湖群", group));
        Backend.tap(settings.findViewById(R.id.delete_conversation));
        Backend.settle(500);
        DialogFragment sure = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        Backend.tap(sure.getView().findViewById(R.id.confirm_text_tip));
        Backend.settle(1000);
        assertTrue(settings.isFinishing());
        // Afterwards getMembers holds only 7520: 7519 is gone, and the creator 7518 is not among
        // the listed members.
        assertEquals(Arrays.asList("7520"), EMClient.getInstance().groupManager().getGroup(group).getMembers());
    }

    @Test
    public void atAMemberInGroupChat() {
        login(7501);
        String group = EMClient.getInstance().groupManager().createGroup("棋社", "", new String[] {"7502", "7503"}, "", null).getGroupId();
        Backend.get().getStore().load("{\"group\":[{\"no\":\"" + group + "\",\"name\":\"棋社\",\"userId\":7501}]}");
        ChatGroupActivity chat = openGroup("棋社", group);
        EditText edit = chat.findViewById(R.id.chat_edit);
        // Appending @ to the input is enough to start SelectPersonListActivity. Its list shows the
        // two members but not the logged-in user 7501.
        edit.getText().append("@");
        SelectPersonListActivity pick = Robolectric.buildActivity(SelectPersonListActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        Backend.settle(2000);
        View list = pick.findViewById(R.id.recycler_view);
        assertTrue(Backend.texts(list).toString(), Backend.texts(list).containsAll(Arrays.asList("白石", "松间")));
        assertFalse(Backend.texts(list).contains("青禾"));
        // Tapping the row (the name's parent) selects 7502, and the header's confirm text returns
        // the choice. The input becomes @, the nickname and a trailing space.
        Backend.tap(((View) Backend.textView(list, "白石").getParent()));
        Backend.tap(((LayoutHeader) pick.findViewById(R.id.layout_header)).getFabiaoText());
        Backend.settle(500);
        assertEquals("@白石 ", edit.getText().toString());
        Backend.tap(chat.findViewById(R.id.fasong_sixin));
        Backend.settle(700);

        EMClient.getInstance().logout(true);

        login(7502);
        EMMessage got = EMClient.getInstance().chatManager().getConversation(group).getLastMessage();
        assertEquals("@白石 ", text(got));
        // The mention travels in the isMsgExt attribute as MessageExtBean JSON. Its ateInfo is
        // itself a JSON array string holding userId 7502 and the nickname.
        MessageExtBean ext = new Gson().fromJson(got.getStringAttribute("isMsgExt", ""), MessageExtBean.class);
        assertEquals("[{\"userId\":7502,\"userName\":\"白石\"}]", ext.getAteInfo());
    }

    /** A group message from `from`, @-ing the users ateIds, as the IM server delivers it to the logged-in member. */
    private static void receiveInGroup(String from, String group, String text, int... ateIds) {
        // The text is encoded like the app's own and marked GroupChat so it joins the group
        // conversation. Each mentioned id gets an AteInfoBean with only userId set. ateInfo is
        // serialized to a JSON string first and then wrapped again inside the MessageExtBean JSON,
        // the same nesting seen on the sending side above.
        EMMessage m = EMMessage.createTxtSendMessage(StringUtil.INSTANCE.encode(text), group);
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.setFrom(from);
        List<MessageExtBean.AteInfoBean> ate = new java.util.ArrayList<>();
        for (int id : ateIds) {
            MessageExtBean.AteInfoBean bean = new MessageExtBean.AteInfoBean();
            bean.setUserId(id);
            ate.add(bean);
        }
        MessageExtBean ext = new MessageExtBean();
        ext.setAteInfo(new Gson().toJson(ate));
        m.setAttribute("isMsgExt", new Gson().toJson(ext));
        EMClient.getInstance().chatManager().sendMessage(m);
    }

    @Test
    public void memberAtInAGroupSeesTheMarkUntilTheChatOpens() {
        login(7504);
        String group = EMClient.getInstance().groupManager().createGroup("茶馆", "", new String[] {"7505", "7506"}, "", null).getGroupId();
        EMClient.getInstance().logout(true);
        login(7505);
        // MainActivity is built for 7505 so that its message listener is registered with this
        // test's Context before any message arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.settle(1000);
        // A message mentioning 7506 leaves 7505's preview plain, while one mentioning 7505 gets
        // the [有人@我] prefix.
        receiveInGroup("7504", group, "大家好", 7506);
        assertTrue(conversationList().toString(), conversationList().contains("大家好"));
        receiveInGroup("7504", group, "来喝茶", 7505);
        assertTrue(conversationList().toString(), conversationList().contains("[有人@我]来喝茶"));

        // Opening the chat clears the mark, and the preview goes back to the bare text.
        openGroup("茶馆", group);
        assertTrue(conversationList().toString(), conversationList().contains("来喝茶"));
    }

    @Test
    public void contactFromADemandAPositionAndAResumeSendsItsCardThatOpensThePage() {
        // Users load first, then a category, a demand, a position and a resume, all owned by 7521.
        // The position's categoryId 7532 points at the category whose name the position's card
        // shows.
        load();
        Backend.get().getStore().load("{\"category\":[{\"id\":7532,\"type\":3,\"name\":\"施工员\"}],"
                + "\"demand\":[{\"id\":7530,\"userId\":7521,\"type\":0,\"title\":\"招瓦工两名\",\"status\":1}],"
                + "\"position\":[{\"id\":7531,\"userId\":7521,\"categoryId\":7532,\"salary\":\"8-12千\",\"status\":1}],"
                + "\"resume\":[{\"id\":7533,\"userId\":7521,\"name\":\"孤舟\",\"salary\":\"面议\"}]}");
        // load() inside login now finds user 7501 already present and adds nothing.
        login(7522);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Class<?>[] pages = {XuqiuInfoActivity.class, PersonZhiweiInfoActivity.class, PersonRencaiInfoActivity.class};
        int[] ids = {7530, 7531, 7533};
        String[] cards = {"招瓦工两名", "施工员", "孤舟"};
        for (int i = 0; i < 3; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) pages[i];
            // Each detail page is built directly with objectId and entryType 0. Its confirm_text
            // starts the chat, which Backend.next builds and settles.
            Activity page = Robolectric.buildActivity(type, new Intent(app, type).putExtra("objectId", ids[i]).putExtra("entryType", 0)).setup().get();
            Backend.settle(2000);
            Backend.tap(page.findViewById(R.id.confirm_text));
            Activity chat = Backend.next(page);
            // The chat opened from a page shows the item's card in root_layout_chexian_info, and
            // tapping zixun_text_chexian_info sends that card as a message.
            assertTrue(Backend.texts(chat.findViewById(R.id.root_layout_chexian_info)).contains(cards[i]));
            Backend.tap(chat.findViewById(R.id.zixun_text_chexian_info));
            Backend.settle(700);
        }
        EMClient.getInstance().logout(true);

        login(7521);
        // As 7521, the three cards are expected in the order they were sent. Each is scrolled into
        // view, found by its type-specific root id and tapped, which must start the matching page
        // with the same objectId.
        ChatActivity his = openChat("寒江", 7522);
        int[] roots = {R.id.xuqiu_root_layout, R.id.zhiwei_root_layout, R.id.rencai_root_layout};
        for (int i = 0; i < 3; i++) {
            ((android.support.v7.widget.RecyclerView) his.findViewById(R.id.recycler_view)).scrollToPosition(i);
            Backend.settle(300);
            View card = his.findViewById(roots[i]);
            assertTrue(Backend.texts(card).contains(cards[i]));
            Backend.tap(card);
            Intent opened = shadowOf(his).getNextStartedActivity();
            assertEquals(pages[i].getName(), opened.getComponent().getClassName());
            assertEquals(ids[i], opened.getIntExtra("objectId", 0));
        }
    }

    @Test
    public void blacklistedUsersMessagesStopUntilTheSwitchIsTurnedOff() {
        login(7523);
        ChatActivity chat = openChat("落霞", 7524);
        send(chat, "你好");
        ChatSettingActivity settings = openSettings(chat);
        // Blocking goes through the same confirm dialog as delete.
        Backend.tap(settings.findViewById(R.id.lahei_tip_layout));
        Backend.settle(500);
        DialogFragment sure = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(AppTipDialogFragment.class.getName());
        Backend.tap(sure.getView().findViewById(R.id.confirm_text_tip));
        Backend.settle(500);
        // No settle follows receive here or below, so delivery has to complete inside sendMessage.
        // While blocked, the message from 7524 isn't added, and the last message stays the one
        // 7523 sent.
        receive("7524", "7523", "在吗");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("7524");
        assertEquals("你好", text(conversation.getLastMessage()));

        // The reopened settings show the switch selected. The second tap unblocks with no confirm
        // step, and the next message from 7524 becomes the last one.
        settings = openSettings(chat);
        assertTrue(settings.findViewById(R.id.lahei_tip_img).isSelected());
        Backend.tap(settings.findViewById(R.id.lahei_tip_layout));
        Backend.settle(500);
        receive("7524", "7523", "还在吗");
        assertEquals("还在吗", text(conversation.getLastMessage()));
    }
}
