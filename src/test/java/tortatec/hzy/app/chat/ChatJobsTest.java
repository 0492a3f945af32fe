package tortatec.hzy.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.util.StringUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tortatec.hzy.app.Backend;
import tortatec.hzy.app.MainActivity;
import tortatec.hzy.app.R;
import tortatec.hzy.app.login.LoginUtil;

/** Jobs 13-14: one-to-one chat from ChatActivity.newInstance, the addressee's conversation list, the VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void newTest() {
        Backend.newTest();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void imLogout() {
        EMClient.getInstance().logout(true);
    }

    private static synchronized void load() {
        if (Backend.get().getStore().find("user", 7501) == null) {
            Backend.get().getStore().load("{\"user\":["
                    + "{\"id\":7501,\"account\":\"13700007501\",\"nickname\":\"青禾\",\"token\":\"tchat-7501\"},"
                    + "{\"id\":7502,\"account\":\"13700007502\",\"nickname\":\"白石\",\"token\":\"tchat-7502\"},"
                    + "{\"id\":7503,\"account\":\"13700007503\",\"nickname\":\"松间\",\"token\":\"tchat-7503\"},"
                    + "{\"id\":7504,\"account\":\"13700007504\",\"nickname\":\"竹影\",\"token\":\"tchat-7504\"}]}");
        }
    }

    /** Logs in to the app and to the IM as user id. */
    private void login(int id) {
        load();
        LoginInfoBean info = new LoginInfoBean();
        info.setUserId(id);
        info.setToken("tchat-" + id);
        info.setAccount("1370000" + id);
        LoginUtil.INSTANCE.setLoginInfo(app, info);
        EMClient.getInstance().login(String.valueOf(id), "IM_PASSWORD", null);
    }

    /** Opens the chat with user `to` as a user does from a profile's 私信. */
    private ChatActivity openChat(String name, int to) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle(1000);
        ChatActivity.Companion.newInstance(main, name, String.valueOf(to), "c_", null, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Backend.settle(1000);
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_edit)).setText(text);
        Backend.tap(chat.findViewById(R.id.fasong_sixin));
        Backend.settle(700);
    }

    private static String text(EMMessage m) {
        return StringUtil.INSTANCE.decode(((EMTextMessageBody) m.getBody()).getMessage());
    }

    @Test
    public void sentTextReachesTheAddresseesConversationList() {
        login(7501);
        ChatActivity chat = openChat("白石", 7502);
        send(chat, "明天见");
        EMConversation mine = EMClient.getInstance().chatManager().getConversation("7502");
        assertEquals(1, mine.getAllMsgCount());
        assertEquals(EMMessage.Status.SUCCESS, mine.getLastMessage().status());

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
        for (int i = 1; i <= 4; i++) {
            send(chat, "第" + i + "条");
        }
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation("7504").loadMoreMsgFromDB("", 10);
        assertEquals(3, sent.size());
        assertEquals("第3条", text(sent.get(2)));
    }
}
