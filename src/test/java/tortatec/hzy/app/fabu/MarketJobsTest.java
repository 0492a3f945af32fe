/*
 * Drives the marketplace screens end to end under Robolectric against an in-process Backend whose
 * store each test seeds with JSON rows and then reads back as maps. Each test seeds users and
 * lookup tables, signs one in through LoginUtil, opens screens, types, picks and taps as a user
 * would, then checks both the stored rows and what later screens show. The helpers share one
 * pattern: act on a view, then let Backend.settle run for a fixed span so the screen's requests
 * and UI work finish before the next step reads it. Backend.newTest runs before every test, and
 * the store tables are the only state carried from one screen to the next within a test.
 */
package tortatec.hzy.app.fabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.entity.LocalMedia;

import hzy.app.networklibrary.adapter.FragmentAdapter;
import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.view.LayoutTextWithContent;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tortatec.hzy.app.Backend;
import tortatec.hzy.app.R;
import tortatec.hzy.app.login.LoginUtil;
import tortatec.hzy.app.main.PersonZhiweiInfoActivity;
import tortatec.hzy.app.main.QiyeInfoActivity;
import tortatec.hzy.app.main.XuqiuInfoActivity;
import tortatec.hzy.app.mine.RenzhengSuccessActivity;

/**
 * Marketplace jobs: labour demands and positions published, found, opened, edited and deleted; a résumé with a work and an
 * education entry. Pickers (dates, areas, kinds) are driven through their own dialogs, confirmed as they stand (确定); kinds
 * come from the backend's category table; the gallery picker's answer is handed to the screen's onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    @Before
    public void newTest() {
        // Runs before every test so that each test's rows and login start from Backend's fresh
        // state rather than from what an earlier test stored.
        Backend.newTest();
    }

    /**
     * Category rows of type 8 and type 9, two of each; the publish forms' wheels offer them, and
     * the first test's comment explains which entry each wheel stands on.
     */
    private static final String KINDS = "\"category\":[{\"id\":81,\"type\":8,\"name\":\"瓦工\"},{\"id\":82,\"type\":8,\"name\":\"木工\"},"
            + "{\"id\":91,\"type\":9,\"name\":\"月结\"},{\"id\":92,\"type\":9,\"name\":\"日结\"}]";

    /**
     * Builds one user row whose account and token follow the same scheme login uses, so for id
     * 7301 this gives account "13700007301" and token "tmarket-7301"; the two must agree for the
     * signed-in session to match a seeded user.
     */
    private static String user(int id, String nickname) {
        return "{\"id\":" + id + ",\"account\":\"1370000" + id + "\",\"nickname\":\"" + nickname + "\",\"token\":\"tmarket-" + id + "\"}";
    }

    /**
     * Signs a user in by writing the login info directly through LoginUtil, without going through
     * any login screen; calling it again mid-test switches the current user while the store keeps
     * its rows.
     */
    private static void login(int id) {
        LoginInfoBean info = new LoginInfoBean();
        info.userId = id;
        info.account = "1370000" + id;
        info.token = "tmarket-" + id;
        // Only userId, account and token are set; other LoginInfoBean fields keep their defaults.
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
    }

    /**
     * Builds, creates, starts and resumes the activity, then settles for 3000 so its first data
     * load has landed before the caller reads its views.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Backend.settle(3000);
        return activity;
    }

    /**
     * The list screen is one activity whose showType picks what it lists; entryType and title go
     * along as extras, and searchHint is always "搜索".
     */
    private static Intent listScreen(int showType, int entryType, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewPagerListActivity.class).putExtra("showType", showType)
                .putExtra("entryType", entryType).putExtra("title", title).putExtra("searchHint", "搜索");
    }

    /**
     * Fills a LayoutTextWithContent row through its inner edit box, which is what the forms read
     * on submit.
     */
    private static void type(Activity a, int id, String text) {
        ((LayoutTextWithContent) a.findViewById(id)).getContentEdit().setText(text);
    }

    /** Taps a picker row and confirms its wheel dialog as it stands (确定). */
    private static void pick(Activity a, int id) {
        // The settle of 1500 gives the wheel dialog time to appear before
        // ShadowDialog.getLatestDialog is read; with no settle the latest dialog could still be an
        // earlier one.
        Backend.tap(a.findViewById(id));
        Backend.settle(1500);
        // The confirm button is found by its visible text "确定" inside the dialog's decor view, so
        // no wheel is turned and the current entry is taken.
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Backend.settle(300);
    }

    /** A picked gallery image, as the picker hands it back. */
    private static Intent picked(Activity a, String name, byte[] bytes) throws Exception {
        // The image is written into the activity's own cache directory so the path handed to the
        // screen points at a real file with the given bytes.
        File f = new File(a.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        // Wraps the one file as a LocalMedia of type image/jpeg in a result Intent built by the
        // picker library, which is the shape the screens' onActivityResult reads.
        return PictureSelector.Companion.putIntentResult(Collections.singletonList(new LocalMedia(f.getPath(), "image/jpeg")));
    }

    /** The view holding v whose id is id (a row's clickable part). */
    private static View ancestor(View v, int id) {
        // Climbs parent by parent until a view with the wanted id is reached; the caller must pass
        // a view that does have such an ancestor, since nothing stops the climb at the top of the
        // tree.
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Reads a store table as a list of column-to-value maps; tests check it after each save or
     * delete.
     */
    private static List<Map<String, Object>> rows(String table) {
        return Backend.get().getStore().table(table);
    }

    /**
     * Polls up to 40 times with a settle of 250 between checks, so it waits at most 40 × 250 =
     * 10000 of settle time; it never fails by itself, and the assertions that follow report a
     * timeout.
     */
    private static void until(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Backend.settle(250);
        }
    }

    /** Taps the confirm button of the dialog fragment on screen. */
    private static void confirmDialog(FragmentActivity a, int confirmId) {
        // Settles first so a dialog fragment shown by the last tap is attached and has a view.
        Backend.settle(500);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Every dialog fragment with a view gets the tap, so if more than one is showing, each
            // one's confirm view is looked up by the same id.
            if (f instanceof DialogFragment && f.getView() != null) {
                Backend.tap(f.getView().findViewById(confirmId));
            }
        }
        // The longer settle after confirming lets the delete request reach the store and the list
        // refresh before the caller asserts.
        Backend.settle(1000);
    }

    /**
     * Publishes a labour demand as user 7301 through the full form, then checks the stored row and
     * that user 7302 finds it in the demand list and sees its content on the detail screen.
     */
    @Test
    public void labourDemandPublishedIsFoundAndOpenedByAnotherUser() throws Exception {
        // KINDS supplies the work-kind and settlement wheels; no demand rows are seeded, so the
        // published demand is the table's only row.
        Backend.get().getStore().load("{\"user\":[" + user(7301, "劳务甲7301") + "," + user(7302, "找活乙7302") + "]," + KINDS + "}");
        login(7301);
        // objectId 0 opens the form empty, as a new demand.
        FabuLaowuXuqiuActivity fabu = open(FabuLaowuXuqiuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FabuLaowuXuqiuActivity.class).putExtra("objectId", 0));
        type(fabu, R.id.xuqiubiaoti_text, "急招木工十名");
        type(fabu, R.id.xuqiurenshu_text, "10");
        // Each pick confirms the wheel as it stands; the date and area values are not asserted,
        // only that the form accepts them.
        pick(fabu, R.id.jiezhiriqi_text);
        pick(fabu, R.id.xuqiudiqu_text);
        pick(fabu, R.id.xuqiugongzhong_text);
        pick(fabu, R.id.gongzi_jiesuan_text);
        ((EditText) fabu.findViewById(R.id.content_edit)).setText("工地在城东，包吃住");
        // the gallery picker's answer
        fabu.onActivityResult(0xBC, Activity.RESULT_OK, picked(fabu, "xq7301.jpg", new byte[] {7, 3, 0, 1}));
        // the kinds list newest first, so the wheels stand on 木工 and 日结; a tag through the add icon's input dialog
        ViewGroup tags = fabu.findViewById(R.id.auto_layout_biaoqiansz);
        // The add icon sits in the last child of the tag layout, so the tap goes to
        // getChildCount() - 1.
        Backend.tap(tags.getChildAt(tags.getChildCount() - 1).findViewById(R.id.img_add_bq));
        Backend.settle(500);
        // The tag input is a dialog fragment; its view holds both the text box and its confirm
        // button, found by id.
        for (Fragment f : fabu.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((EditText) f.getView().findViewById(R.id.content_edit_input)).setText("包吃住");
                Backend.tap(f.getView().findViewById(R.id.confirm_text_input));
            }
        }
        Backend.settle(500);
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        // Waits until a demand row exists, then settles a further 1000 so the screen's follow-up
        // start of the next activity has happened before it is checked.
        until(() -> !rows("demand").isEmpty());
        Backend.settle(1000);

        assertEquals(1, rows("demand").size());
        Map<String, Object> demand = rows("demand").get(0);
        assertEquals("急招木工十名", demand.get("title"));
        // These two values come from the wheels being confirmed where they stand.
        assertEquals("木工", demand.get("workType"));
        assertEquals("日结", demand.get("salarySettlementMode"));
        // Tags are stored as a JSON array text, so one tag gives exactly ["包吃住"].
        assertEquals("[\"包吃住\"]", demand.get("tags"));
        // A successful publish starts RenzhengSuccessActivity, read from the shadow's queue of
        // started activities.
        assertEquals(RenzhengSuccessActivity.class.getName(), shadowOf(fabu).getNextStartedActivity().getComponent().getClassName());

        // Switching to the second user leaves the store as the first user saved it.
        login(7302);
        // The demand list is opened with SHOW_TYPE_XUQIU_LIST_MORE and entryType 9; the message of
        // the assertion below prints every text on screen if the title is missing.
        Activity list = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_XUQIU_LIST_MORE, 9, "最新需求"));
        List<String> texts = Backend.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("急招木工十名"));
        Backend.tap(ancestor(Backend.textView(list.getWindow().getDecorView(), "急招木工十名"), R.id.content_layout_xq));
        // Backend.next returns the activity the list just started, which must be the demand
        // detail.
        Activity info = Backend.next(list);
        assertEquals(XuqiuInfoActivity.class, info.getClass());
        List<String> infoTexts = Backend.texts(info.getWindow().getDecorView());
        assertTrue(infoTexts.toString(), infoTexts.contains("急招木工十名"));
        assertTrue(infoTexts.toString(), infoTexts.contains("工地在城东，包吃住"));
    }

    /**
     * Seeds one demand with status 0 for its own author, checks its status label and audit log,
     * edits its title and count, then deletes it and checks both the store and the list.
     */
    @Test
    public void authorEditsAndDeletesHisLabourDemand() {
        // Two audit-log rows are seeded, one for this demand (objectId 7311) and one for objectId
        // 7399, so the detail can be checked to show only the matching entry.
        Backend.get().getStore().load("{\"user\":[" + user(7310, "劳务丙7310") + "]," + KINDS + ",\"demand\":[{\"id\":7311,\"userId\":7310,"
                + "\"title\":\"招瓦工两名\",\"demandPeopleNum\":\"2\",\"demandArea\":\"浙江省 杭州市 西湖区\",\"workType\":\"瓦工\","
                + "\"salarySettlementMode\":\"月结\",\"content\":\"砌墙\",\"photo\":\"http://127.0.0.1/xq7311.jpg\",\"tags\":\"[\\\"急\\\"]\","
                + "\"status\":0,\"isUrgent\":0}],\"verifyLog\":[{\"id\":7312,\"objectId\":7311,\"objectType\":1,\"content\":\"已提交，等待审核\"},"
                + "{\"id\":7313,\"objectId\":7399,\"objectType\":1,\"content\":\"别的需求\"}]}");
        login(7310);
        Activity mine = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_FABU_TAB, 0, "我的发布"));
        // The row is taken at the swipe-menu level because the edit and delete buttons live there,
        // beside the clickable content part.
        View row = ancestor(Backend.textView(mine.getWindow().getDecorView(), "招瓦工两名"), R.id.swipe_menu_layout_xuqiu);
        // Status 0 must show "审核中" on the author's own row.
        assertTrue(Backend.texts(row).toString(), Backend.texts(row).contains("审核中"));
        // the author's detail shows its audit log
        Backend.tap(row.findViewById(R.id.content_layout_xq));
        List<String> log = Backend.texts(Backend.next(mine).findViewById(R.id.rizhi_info_layout));
        // Both checks sit in one assertion: the matching log entry is shown and the other demand's
        // entry is not.
        assertTrue(log.toString(), log.contains("已提交，等待审核") && !log.contains("别的需求"));

        // The same row, still attached to the list, is reused for the edit and delete taps.
        Backend.tap(row.findViewById(R.id.bianji_text_xq));
        Activity edit = Backend.next(mine);
        // The editor opens filled from the stored demand, so its content box already holds the
        // stored content.
        assertEquals("砌墙", ((EditText) edit.findViewById(R.id.content_edit)).getText().toString());
        type(edit, R.id.xuqiubiaoti_text, "招瓦工三名");
        type(edit, R.id.xuqiurenshu_text, "3");
        Backend.tap(edit.findViewById(R.id.confirm_text));
        // Waits for the changed title to reach the store; then the count is checked as saved too.
        until(() -> "招瓦工三名".equals(rows("demand").get(0).get("title")));
        assertEquals("3", rows("demand").get(0).get("demandPeopleNum"));
        // The tags were not touched in the editor, so the saved row must still hold the seeded
        // array.
        assertEquals("[\"急\"]", rows("demand").get(0).get("tags"));

        // The RecyclerView is taken before the delete, while the row is still its child, so its
        // adapter can be checked after the row goes.
        RecyclerView labourList = (RecyclerView) row.getParent();
        Backend.tap(row.findViewById(R.id.shanchu_text_xq));
        // Deleting asks for confirmation in a dialog fragment; only after its confirm is the row
        // removed.
        confirmDialog((FragmentActivity) mine, R.id.confirm_text_tip);
        assertTrue(rows("demand").isEmpty());
        // The list's adapter must drop the row on the same screen, with no reload.
        assertEquals(0, labourList.getAdapter().getItemCount());
    }

    /**
     * A demand from a user with no uAuth row, viewed by another user, must show its facts in order
     * and its status and contact button.
     */
    @Test
    public void labourDemandDetailShowsItsFactsAndForAPublisherWithoutEnterpriseItsStatusAndButton() {
        // endTime is stored as epoch millis; the expected label below is built from it with the
        // app's own AppUtil.getTimeStr, so the check follows that method's format.
        Backend.get().getStore().load("{\"user\":[" + user(7440, "劳务甲7440") + "," + user(7441, "找活乙7441") + "],\"demand\":[{\"id\":7442,"
                + "\"userId\":7440,\"type\":0,\"title\":\"招木工三名\",\"endTime\":1893427200000,\"demandPeopleNum\":\"3\","
                + "\"demandArea\":\"浙江省 杭州市 西湖区\",\"workType\":\"木工\",\"salarySettlementMode\":\"日结\",\"status\":1}]}");
        login(7441);
        Activity info = open(XuqiuInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), XuqiuInfoActivity.class)
                .putExtra("objectId", 7442).putExtra("entryType", 0));
        // The info list's texts are compared in full and in order: each label is followed by its
        // value, so an extra, missing or reordered row fails the check.
        assertEquals(java.util.Arrays.asList("截止日期：", hzy.app.networklibrary.util.AppUtil.INSTANCE.getTimeStr(1893427200000L), "需求人数：", "3",
                "需求地区：", "浙江省 杭州市 西湖区", "需求工种：", "木工", "结算方式：", "日结"), Backend.texts(info.findViewById(R.id.recycler_view_info)));
        List<String> texts = Backend.texts(info.getWindow().getDecorView());
        // With status 1 the detail shows "审核通过" and also offers "立即沟通".
        assertTrue(texts.toString(), texts.contains("审核通过") && texts.contains("立即沟通"));
    }

    /**
     * Two demands of one author, type 0 and type 1, must each appear only under their own tab, and
     * editing the type 1 demand opens the general form.
     */
    @Test
    public void myPublishedTabsListOnlyTheirTypeAndAGeneralDemandEditsInTheGeneralForm() {
        Backend.get().getStore().load("{\"user\":[" + user(7450, "需求丙7450") + "],\"demand\":[{\"id\":7451,\"userId\":7450,\"type\":0,"
                + "\"title\":\"招水电工\",\"status\":1},{\"id\":7452,\"userId\":7450,\"type\":1,\"title\":\"求门头设计\",\"status\":1}]}");
        login(7450);
        Activity mine = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_FABU_TAB, 0, "我的发布"));
        // My-published tabs sit in a second ViewPager inside the view of the first page of the
        // outer ViewPager, so it is reached through two FragmentAdapters.
        ViewPager tabs = (ViewPager) ((FragmentAdapter) ((ViewPager) mine.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.viewpager);
        List<String> labour = Backend.texts(((FragmentAdapter) tabs.getAdapter()).getItem(0).getView());
        // The first inner tab lists the type 0 demand and not the type 1 one.
        assertTrue(labour.toString(), labour.contains("招水电工") && !labour.contains("求门头设计"));
        // Switching with smooth scroll off and then settling 2000 lets the second tab's fragment
        // load its rows.
        tabs.setCurrentItem(1, false);
        Backend.settle(2000);
        View general = ((FragmentAdapter) tabs.getAdapter()).getItem(1).getView();
        assertTrue(Backend.texts(general).toString(), Backend.texts(general).contains("求门头设计") && !Backend.texts(general).contains("招水电工"));
        // Edit is tapped on the type 1 row of the second tab.
        Backend.tap(ancestor(Backend.textView(general, "求门头设计"), R.id.swipe_menu_layout_xuqiu).findViewById(R.id.bianji_text_xq));
        // The started activity is read from the shadow's queue without launching it, so only its
        // class is checked.
        assertEquals(FabuTongyongxuqActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens a stored general demand whose shieldEnterpriseIds holds one uAuth id, removes that
     * company in the editor, saves, and checks the id list is gone while the content stays.
     */
    @Test
    @Config(qualifiers = "h1200dp") // the company list sits at the form's foot
    public void privacyCompanyDeletedFromAGeneralDemandIsNoLongerStoredWithIt() {
        // shieldEnterpriseIds "7461" matches the uAuth row with id 7461, which is how the editor
        // can show that company's name.
        Backend.get().getStore().load("{\"user\":[" + user(7460, "需求丁7460") + "," + user(7462, "筑城酉7462") + "],\"category\":[{\"id\":7463,"
                + "\"type\":2,\"name\":\"门头设计\"}],\"uAuth\":[{\"id\":7461,\"userId\":7462,\"isEnterprise\":1,\"status\":1,\"name\":\"筑城建设\"}],"
                + "\"demand\":[{\"id\":7464,\"userId\":7460,\"type\":1,\"title\":\"求门头设计\",\"categoryId\":7463,\"content\":\"临街店面\","
                + "\"photo\":\"http://127.0.0.1/xq7464.jpg\",\"tags\":\"[\\\"急\\\"]\",\"shieldEnterpriseIds\":\"7461\",\"status\":1,\"isUrgent\":0}]}");
        login(7460);
        Activity edit = open(FabuTongyongxuqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FabuTongyongxuqActivity.class).putExtra("objectId", 7464));
        // The private-company list is looked up by id on the editor; the taller screen qualifier
        // keeps it laid out.
        RecyclerView companies = edit.findViewById(R.id.recycler_view_private);
        assertTrue(Backend.texts(companies).toString(), Backend.texts(companies).contains("筑城建设"));
        // The delete icon of the first and only row is tapped; the adapter must then report zero
        // items.
        Backend.tap(companies.getChildAt(0).findViewById(R.id.img_delete_rmtj));
        Backend.settle(500);
        assertEquals(0, companies.getAdapter().getItemCount());

        // Submitting finishes the editor once saved, so the wait is on isFinishing rather than on
        // a row change.
        Backend.tap(edit.findViewById(R.id.confirm_text));
        until(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("临街店面", rows("demand").get(0).get("content"));
        // With the only company removed, the saved row holds no value for shieldEnterpriseIds
        // rather than an empty text.
        assertEquals(null, rows("demand").get(0).get("shieldEnterpriseIds"));
    }

    /**
     * Type 3 has a parent 建筑类 (31) with one child 施工员 (32); types 7, 5 and 6 have one entry each,
     * so every wheel over them can only land on that entry.
     */
    private static final String POSITION_KINDS = "\"category\":[{\"id\":31,\"type\":3,\"name\":\"建筑类\"},"
            + "{\"id\":32,\"type\":3,\"parentId\":31,\"name\":\"施工员\"},{\"id\":71,\"type\":7,\"name\":\"3-5年\"},"
            + "{\"id\":51,\"type\":5,\"name\":\"大专\"},{\"id\":61,\"type\":6,\"name\":\"8-12千\"}]";

    /**
     * Makes user 7320 an enterprise with uAuth id 7329; positions this user publishes are expected
     * to carry that id.
     */
    private static final String ENTERPRISE = "\"uAuth\":[{\"id\":7329,\"userId\":7320,\"isEnterprise\":1,\"status\":1,\"name\":\"筑城建设\"}]";

    /**
     * Publishes a position as the enterprise user, checks the stored row, then as another user
     * finds it on the enterprise's page and opens its detail.
     */
    @Test
    public void positionPublishedIsFoundOnTheEnterprisePageAndOpened() {
        Backend.get().getStore().load("{\"user\":[" + user(7320, "招聘丁7320") + "," + user(7321, "求职戊7321") + "]," + POSITION_KINDS + ","
                + ENTERPRISE + "}");
        login(7320);
        FabuZhaopinXuqiuActivity fabu = open(FabuZhaopinXuqiuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FabuZhaopinXuqiuActivity.class).putExtra("objectId", 0));
        // the category screen (查找职位) opens with the first entry of each level chosen; 确定 hands it back
        Backend.tap(fabu.findViewById(R.id.zhiweimingcheng));
        // The category screen is a separate activity started by the form.
        Activity kinds = Backend.next(fabu);
        // With one parent and one child, confirming as it opens chooses 施工员, so the stored
        // categoryId is 32.
        Backend.tap(Backend.textView(kinds.getWindow().getDecorView(), "确定"));
        Backend.settle(500);
        pick(fabu, R.id.xuqiudiqu_text);
        pick(fabu, R.id.jingyanyaoqiu);
        pick(fabu, R.id.zuidixueli);
        pick(fabu, R.id.xinzifanwei);
        ((EditText) fabu.findViewById(R.id.content_edit)).setText("负责现场施工管理");
        // Submitting saves and then starts PersonZhiweiInfoActivity, checked after the row
        // appears.
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        until(() -> !rows("position").isEmpty());
        Backend.settle(1000);

        Map<String, Object> position = rows("position").get(0);
        // Ids are compared through String.valueOf, so the checks hold whether the store keeps them
        // as numbers or as text.
        assertEquals("32", String.valueOf(position.get("categoryId")));
        assertEquals("3-5年", position.get("workYears"));
        assertEquals("8-12千", position.get("salary"));
        // The enterprise id comes from the publisher's uAuth row (7329), not from its user id
        // (7320).
        assertEquals("7329", String.valueOf(position.get("enterpriseId")));
        assertEquals(PersonZhiweiInfoActivity.class.getName(), shadowOf(fabu).getNextStartedActivity().getComponent().getClassName());

        login(7321);
        // The enterprise page is opened by its uAuth id; its outer pager's page at index 4 is the
        // one whose list holds the position.
        Activity qiye = open(QiyeInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QiyeInfoActivity.class)
                .putExtra("objectId", 7329).putExtra("entryType", 0));
        ((ViewPager) qiye.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        Backend.settle(2000);
        View title = Backend.textView(qiye.getWindow().getDecorView(), "施工员");
        // If the title is missing, the assertion's message prints every text on the page.
        assertNotNull(Backend.texts(qiye.getWindow().getDecorView()).toString(), title);
        // The row's clickable part is found as the ancestor with id content_layout_person.
        Backend.tap(ancestor(title, R.id.content_layout_person));
        Activity info = Backend.next(qiye);
        List<String> texts = Backend.texts(info.getWindow().getDecorView());
        // The detail must show the category name, the salary and the description typed at publish.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("施工员", "8-12千", "负责现场施工管理")));
    }

    /**
     * Edits the description of a stored position from my-published list, checks the other fields
     * survive the save, then deletes it.
     */
    @Test
    public void authorEditsAndDeletesHisPosition() {
        Backend.get().getStore().load("{\"user\":[" + user(7330, "招聘己7330") + "]," + POSITION_KINDS + ",\"position\":[{\"id\":7331,"
                + "\"userId\":7330,\"categoryId\":32,\"province\":\"浙江省\",\"city\":\"杭州市\",\"county\":\"西湖区\",\"workYears\":\"3-5年\","
                + "\"education\":\"大专\",\"salary\":\"8-12千\",\"description\":\"看图纸\",\"status\":0}]}");
        login(7330);
        // Positions are on the inner tab at index 2, reached through the same two-level pager as
        // the demand tabs.
        Activity mine = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_FABU_TAB, 0, "我的发布"));
        ViewPager tabs = (ViewPager) ((FragmentAdapter) ((ViewPager) mine.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.viewpager);
        tabs.setCurrentItem(2, false);
        Backend.settle(2000);
        View page = ((FragmentAdapter) tabs.getAdapter()).getItem(2).getView();
        View row = ancestor(Backend.textView(page, "施工员"), R.id.swipe_menu_layout_xuqiu);

        Backend.tap(row.findViewById(R.id.bianji_text_xq));
        Activity edit = Backend.next(mine);
        // The position editor opens filled with the stored description.
        assertEquals("看图纸", ((EditText) edit.findViewById(R.id.content_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.content_edit)).setText("看图纸，管安全");
        Backend.tap(edit.findViewById(R.id.confirm_text));
        // Waits for the new description, then checks categoryId and city, which the edit never
        // touched, were sent back unchanged.
        until(() -> "看图纸，管安全".equals(rows("position").get(0).get("description")));
        Map<String, Object> position = rows("position").get(0);
        assertEquals("32", String.valueOf(position.get("categoryId")));
        assertEquals("杭州市", position.get("city"));

        // The list is captured before the delete, for the same reason as in the demand test.
        RecyclerView list = (RecyclerView) row.getParent();
        Backend.tap(row.findViewById(R.id.shanchu_text_xq));
        confirmDialog((FragmentActivity) mine, R.id.confirm_text_tip);
        assertTrue(rows("position").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Submitting a labour demand with a count and content but no title must be refused with a
     * toast, store nothing, and leave the form open.
     */
    @Test
    public void labourDemandWithoutTitleIsRefused() {
        Backend.get().getStore().load("{\"user\":[" + user(7340, "劳务庚7340") + "]," + KINDS + "}");
        login(7340);
        FabuLaowuXuqiuActivity fabu = open(FabuLaowuXuqiuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FabuLaowuXuqiuActivity.class).putExtra("objectId", 0));
        type(fabu, R.id.xuqiurenshu_text, "10");
        ((EditText) fabu.findViewById(R.id.content_edit)).setText("工地在城东");
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        Backend.settle(1000);
        // Backend.toast reads the text of the toast shown on submit.
        assertEquals("请输入需求标题", Backend.toast());
        assertTrue(rows("demand").isEmpty());
        // The form must stay open so the user can add the missing title.
        assertTrue(!fabu.isFinishing());
    }

    /**
     * Publishes a general demand with a category, picture and tag, checks the stored row, then
     * checks the same user sees it on the general tab of my-published list.
     */
    @Test
    public void generalDemandPublishedIsShownInMyPublishedList() throws Exception {
        // One category of type 2 (id 21), so the category wheel can only land on it.
        Backend.get().getStore().load("{\"user\":[" + user(7360, "需求壬7360") + "],\"category\":[{\"id\":21,\"type\":2,\"name\":\"室内设计\"}]}");
        login(7360);
        FabuTongyongxuqActivity fabu = open(FabuTongyongxuqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FabuTongyongxuqActivity.class).putExtra("objectId", 0));
        type(fabu, R.id.xuqiubiaoti_text, "求办公室装修方案");
        pick(fabu, R.id.jiezhiriqi_text);
        pick(fabu, R.id.xuqiufenlei_text);
        ((EditText) fabu.findViewById(R.id.content_edit)).setText("两百平米办公室");
        // Request code 188 is the gallery picker's, the same value written as 0xBC elsewhere.
        fabu.onActivityResult(188, Activity.RESULT_OK, picked(fabu, "ty7360.jpg", new byte[] {7, 3, 6, 0}));
        ViewGroup tags = fabu.findViewById(R.id.auto_layout_biaoqiansz);
        // The tag is added through the same add icon and input dialog as on the labour form.
        Backend.tap(tags.getChildAt(tags.getChildCount() - 1).findViewById(R.id.img_add_bq));
        Backend.settle(500);
        for (Fragment f : fabu.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((EditText) f.getView().findViewById(R.id.content_edit_input)).setText("现代简约");
                Backend.tap(f.getView().findViewById(R.id.confirm_text_input));
            }
        }
        Backend.settle(500);
        Backend.tap(fabu.findViewById(R.id.confirm_text));
        until(() -> !rows("demand").isEmpty());
        Backend.settle(1000);
        Map<String, Object> demand = rows("demand").get(0);
        assertEquals("21", String.valueOf(demand.get("categoryId")));
        // One tag gives a stored array of one item.
        assertEquals("[\"现代简约\"]", demand.get("tags"));

        // The login is unchanged, so my-published list is the publisher's own.
        Activity mine = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_FABU_TAB, 0, "我的发布"));
        ViewPager tabs = (ViewPager) ((FragmentAdapter) ((ViewPager) mine.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.viewpager);
        // The general demand appears on inner tab 1, the same tab as in the tab test.
        tabs.setCurrentItem(1, false);
        Backend.settle(2000);
        List<String> texts = Backend.texts(((FragmentAdapter) tabs.getAdapter()).getItem(1).getView());
        assertTrue(texts.toString(), texts.contains("求办公室装修方案"));
    }

    /**
     * Collecting a demand from its detail must toast success and then list it under my
     * collections.
     */
    @Test
    public void demandCollectedFromItsDetailIsShownInMyCollections() {
        Backend.get().getStore().load("{\"user\":[" + user(7370, "发布癸7370") + "," + user(7371, "收藏子7371") + "],\"demand\":[{\"id\":7372,"
                + "\"userId\":7370,\"title\":\"求别墅设计\",\"content\":\"三层别墅\",\"tags\":\"[\\\"中式\\\"]\",\"status\":1,\"isUrgent\":0}]}");
        login(7371);
        Activity info = open(XuqiuInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), XuqiuInfoActivity.class)
                .putExtra("objectId", 7372).putExtra("entryType", 0));
        // On this detail the header's getBianjiImg view is the one that collects the demand.
        Backend.tap(((hzy.app.networklibrary.view.LayoutHeader) info.findViewById(R.id.layout_header)).getBianjiImg());
        Backend.settle(1500);
        assertEquals("收藏成功", Backend.toast());

        // SHOW_TYPE_SHOUCANG_TAB opens the collections screen for the signed-in collector, 7371.
        Activity mine = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_SHOUCANG_TAB, 0, "我的收藏"));
        List<String> texts = Backend.texts(mine.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("求别墅设计"));
    }

    /**
     * Opens the find screen for parent category 7383 and checks its child tab lists only
     * enterprises whose serviceCategoryId is that child.
     */
    @Test
    public void designersAreFoundByTheirServiceCategory() {
        // Two child categories, 7384 and 7385, under 7383; each enterprise serves one of them, so
        // the 7384 tab must show one and not the other.
        Backend.get().getStore().load("{\"user\":[" + user(7380, "找设计丑7380") + "," + user(7381, "设计寅7381") + "," + user(7382, "材料卯7382")
                + "],\"category\":[{\"id\":7383,\"type\":0,\"name\":\"设计\"},{\"id\":7384,\"type\":0,\"parentId\":7383,\"name\":\"室内设计\"},"
                + "{\"id\":7385,\"type\":0,\"parentId\":7383,\"name\":\"园林设计\"}],\"uAuth\":["
                + "{\"id\":7386,\"userId\":7381,\"isEnterprise\":1,\"status\":1,\"name\":\"筑美室内\",\"city\":\"杭州市\",\"serviceCategoryId\":\"7384\"},"
                + "{\"id\":7387,\"userId\":7382,\"isEnterprise\":1,\"status\":1,\"name\":\"青山园林\",\"city\":\"宁波市\",\"serviceCategoryId\":\"7385\"}]}");
        login(7380);
        // objectId 7383 chooses the parent whose children become the inner tabs.
        Activity find = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_ZHAOSHEJI, 0, "找设计").putExtra("objectId", 7383));
        ViewPager tabs = (ViewPager) ((FragmentAdapter) ((ViewPager) find.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.viewpager);
        // The child 室内设计 is the tab at index 2, which is why that page is selected below.
        assertEquals("室内设计", String.valueOf(tabs.getAdapter().getPageTitle(2)));
        tabs.setCurrentItem(2, false);
        Backend.settle(2000);
        // The page's fragment is read after a settle so its list has loaded.
        List<String> texts = Backend.texts(((FragmentAdapter) tabs.getAdapter()).getItem(2).getView());
        assertTrue(texts.toString(), texts.contains("筑美室内"));
        assertTrue(texts.toString(), !texts.contains("青山园林"));
    }

    /**
     * Opens the find screen for parent 设计 and checks its first tab, 推荐, lists only that parent's
     * enterprise, shows one banner, and the banner opens that enterprise.
     */
    @Test
    public void recommendedTabListsTheCategorysEnterprisesUnderItsBanner() {
        // Two parents each with one child and one enterprise; each enterprise carries both its
        // service child and parent ids, and two banners point through skipId at the two uAuth ids.
        Backend.get().getStore().load("{\"user\":[" + user(7390, "找设计辰7390") + "," + user(7391, "设计巳7391") + "," + user(7392, "材料午7392")
                + "],\"category\":[{\"id\":7393,\"type\":0,\"name\":\"设计\"},{\"id\":7394,\"type\":0,\"parentId\":7393,\"name\":\"室内设计\"},"
                + "{\"id\":7395,\"type\":0,\"name\":\"材料\"},{\"id\":7396,\"type\":0,\"parentId\":7395,\"name\":\"石材\"}],\"uAuth\":["
                + "{\"id\":7397,\"userId\":7391,\"isEnterprise\":1,\"status\":1,\"name\":\"筑美室内\",\"city\":\"杭州市\","
                + "\"serviceCategoryId\":\"7394\",\"serviceParentCategoryId\":\"7393\"},"
                + "{\"id\":7398,\"userId\":7392,\"isEnterprise\":1,\"status\":1,\"name\":\"青山石材\",\"city\":\"宁波市\","
                + "\"serviceCategoryId\":\"7396\",\"serviceParentCategoryId\":\"7395\"}],"
                + "\"banner\":[{\"id\":7399,\"type\":3,\"url\":\"http://127.0.0.1/b7399.jpg\",\"skipId\":7397},"
                + "{\"id\":7400,\"type\":1,\"url\":\"http://127.0.0.1/b7400.jpg\",\"skipId\":7398}]}");
        login(7390);
        // as the enterprise home's category 设计 opens it
        Activity find = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_ZHAOSHEJI, 0, "设计").putExtra("objectId", 7393));
        ViewPager tabs = (ViewPager) ((FragmentAdapter) ((ViewPager) find.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.viewpager);
        // The first tab is titled 推荐 and is the one selected on open.
        assertEquals("推荐", String.valueOf(tabs.getAdapter().getPageTitle(0)));
        assertEquals(0, tabs.getCurrentItem());
        View page = ((FragmentAdapter) tabs.getAdapter()).getItem(0).getView();
        List<String> texts = Backend.texts(page);
        // The row shows the enterprise's name and city along with the parent category name.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("推荐", "筑美室内", "杭州市", "设计")));
        // The enterprise under the other parent, 材料, must not appear.
        assertTrue(texts.toString(), !texts.contains("青山石材"));

        hzy.app.networklibrary.view.LayoutBanner banner = page.findViewById(R.id.layout_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's ViewPager is its first child; of the two banner rows seeded, exactly one
        // page must be built.
        ViewPager bannerPages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(1, bannerPages.getAdapter().getCount());
        // The tap goes to the first child of the first page, the banner's clickable view.
        Backend.tap(((ViewGroup) bannerPages.getChildAt(0)).getChildAt(0));
        Intent opened = shadowOf(find).getNextStartedActivity();
        assertEquals(QiyeInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The opened enterprise page gets objectId 7397, the uAuth id the banner's skipId names.
        assertEquals(7397, opened.getIntExtra("objectId", 0));
    }

    /**
     * Changing the expected salary on my résumé through its wheel must update the one stored
     * résumé and show the new value when the screen opens again.
     */
    @Test
    public void expectedSalarySetOnMyResumeIsStoredAndShown() {
        Backend.get().getStore().load("{\"user\":[" + user(7410, "求职未7410") + "],\"resume\":[{\"id\":7411,\"userId\":7410,"
                + "\"name\":\"王建国\",\"salary\":\"3-5千\",\"sign\":\"擅长水电\"}]}");
        login(7410);
        // my résumé (entryType 2), as PersonRencaiInfoActivity.newInstance starts it
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), tortatec.hzy.app.main.PersonRencaiInfoActivity.class)
                .putExtra("entryType", 2).putExtra("objectId", 0);
        Activity resume = open(tortatec.hzy.app.main.PersonRencaiInfoActivity.class, mine);
        // The salary row is found by its label text and climbed to its list row, where the value
        // view lives.
        View salary = rowOf(Backend.textView(resume.findViewById(R.id.recycler_view_info), "期望薪资"));
        assertEquals("3-5千", ((TextView) salary.findViewById(R.id.xinzi_tip_text_rcinfo)).getText().toString());

        // the salary text opens the 期望薪资 wheel; the user turns it to 8-12千 and confirms
        Backend.tap(salary.findViewById(R.id.xinzi_tip_text_rcinfo));
        Backend.settle(1000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheel is found by searching the dialog's view tree for its first NumberPicker.
        android.widget.NumberPicker wheel = numberPicker(dialog);
        // The index of "8-12千" among the wheel's displayed values is set directly; that entry must
        // be among them, since a missing one gives -1.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf("8-12千"));
        Backend.tap(Backend.textView(dialog, "确定"));
        // Confirming saves at once, so the wait is on the stored salary.
        until(() -> "8-12千".equals(rows("resume").get(0).get("salary")));
        assertEquals("8-12千", rows("resume").get(0).get("salary"));
        assertEquals("王建国", rows("resume").get(0).get("name"));
        // The name is kept and the table still has one row, so the save updated the seeded résumé
        // rather than adding one.
        assertEquals(1, rows("resume").size());

        // The same intent opens a new screen, which must read the saved salary back.
        Activity again = open(tortatec.hzy.app.main.PersonRencaiInfoActivity.class, mine);
        salary = rowOf(Backend.textView(again.findViewById(R.id.recycler_view_info), "期望薪资"));
        assertEquals("8-12千", ((TextView) salary.findViewById(R.id.xinzi_tip_text_rcinfo)).getText().toString());
    }

    /**
     * Depth-first search in child order that returns the first NumberPicker, the view itself if it
     * is one, and null if none is found.
     */
    private static android.widget.NumberPicker numberPicker(View v) {
        if (v instanceof android.widget.NumberPicker) {
            return (android.widget.NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.NumberPicker found = numberPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks one of two enterprises as a private company on a stored labour demand, saves, and
     * checks only its uAuth id is stored and shown again on reopening.
     */
    @Test
    public void privacyCompaniesPickedForALabourDemandAreStoredWithIt() {
        Backend.get().getStore().load("{\"user\":[" + user(7420, "劳务申7420") + "," + user(7422, "筑城酉7422") + "," + user(7424, "远山戌7424")
                + "]," + KINDS + ",\"uAuth\":[{\"id\":7421,\"userId\":7422,\"isEnterprise\":1,\"status\":1,\"name\":\"筑城建设\"},"
                + "{\"id\":7423,\"userId\":7424,\"isEnterprise\":1,\"status\":1,\"name\":\"远山设计\"}],\"demand\":[{\"id\":7425,"
                + "\"userId\":7420,\"title\":\"招钢筋工五名\",\"demandPeopleNum\":\"5\",\"demandArea\":\"浙江省 杭州市 西湖区\","
                + "\"workType\":\"瓦工\",\"salarySettlementMode\":\"月结\",\"content\":\"绑钢筋\",\"photo\":\"http://127.0.0.1/xq7425.jpg\","
                + "\"tags\":\"[\\\"急\\\"]\",\"status\":1,\"isUrgent\":0}]}");
        login(7420);
        // The intent is kept so the same editor can be reopened on this demand after saving.
        Intent editor = new Intent(RuntimeEnvironment.getApplication(), FabuLaowuXuqiuActivity.class).putExtra("objectId", 7425);
        FabuLaowuXuqiuActivity edit = open(FabuLaowuXuqiuActivity.class, editor);
        // The company picker is its own activity, started from the form.
        Backend.tap(edit.findViewById(R.id.select_ysdx_layout));
        Activity picker = Backend.next(edit);
        View row = rowOf(Backend.textView(picker.getWindow().getDecorView(), "筑城建设"));
        // Ticking one row turns the header's confirm text into "确定(1)", the count of picked rows
        // in the brackets.
        Backend.tap(row.findViewById(R.id.select_tip_img));
        hzy.app.networklibrary.view.LayoutHeader header = picker.findViewById(R.id.layout_header);
        assertEquals("确定(1)", header.getFabiaoText().getText().toString());
        Backend.tap(header.getFabiaoText());
        Backend.settle(500);
        // Confirming in the header closes the picker and hands the pick back to the form.
        assertTrue(picker.isFinishing());
        List<String> texts = Backend.texts(edit.findViewById(R.id.recycler_view_private));
        // Only the picked company is listed on the form; the other stays out.
        assertTrue(texts.toString(), texts.contains("筑城建设") && !texts.contains("远山设计"));

        Backend.tap(edit.findViewById(R.id.confirm_text));
        // The stored value is the uAuth id 7421, not the company user's id 7422.
        until(() -> "7421".equals(rows("demand").get(0).get("shieldEnterpriseIds")));
        assertEquals("7421", rows("demand").get(0).get("shieldEnterpriseIds"));
        Backend.settle(1000);
        // Reopening reads shieldEnterpriseIds back and lists the company by name.
        Activity again = open(FabuLaowuXuqiuActivity.class, editor);
        texts = Backend.texts(again.findViewById(R.id.recycler_view_private));
        assertTrue(texts.toString(), texts.contains("筑城建设"));
    }

    /**
     * On the hot list screen, the tip opens a page with the resource tip text and a 联系客服 entry,
     * whose confirm shows a dialog with the hotline number.
     */
    @Test
    public void hotListTipOpensTheHowToGetRecommendedPage() {
        Backend.get().getStore().load("{\"user\":[" + user(7430, "看客亥7430") + "]}");
        login(7430);
        // SHOW_TYPE_REMEN_TJ_LIST with entryType 2 opens the hot list; the test needs no other
        // rows.
        Activity hot = open(ViewPagerListActivity.class, listScreen(ViewPagerListActivity.SHOW_TYPE_REMEN_TJ_LIST, 2, "热门推荐"));
        Backend.tap(hot.findViewById(R.id.rmtj_tip_info_layout));
        Activity tip = Backend.next(hot);
        List<String> texts = Backend.texts(tip.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("热门推荐") && texts.contains("联系客服"));
        // The page's text is compared with the string resource itself, so the check follows the
        // resource rather than a copy of its text.
        assertTrue(texts.toString(), texts.contains(tip.getString(R.string.screens_remen_tj_tip)));
        Backend.tap(tip.findViewById(R.id.confirm_text));
        Backend.settle(500);
        // The dialog fragment is looked up by the tag equal to AppTipDialogFragment's class name.
        List<String> dialog = Backend.texts(((DialogFragment) ((FragmentActivity) tip).getSupportFragmentManager()
                .findFragmentByTag(tortatec.hzy.app.common.AppTipDialogFragment.class.getName())).getView());
        // The hotline line is "客服热线" followed by the phone number from Constant, so the check
        // follows that constant's value.
        assertTrue(dialog.toString(), dialog.contains("客服热线" + hzy.app.networklibrary.base.Constant.INSTANCE.getKEFU_PHONE()) && dialog.contains("立即拨打"));
    }

    /** The list row that holds v. */
    private static View rowOf(View v) {
        // Climbs until the parent is a RecyclerView, so in nested lists it stops at the row of the
        // nearest list; v must lie inside some list.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Fills a new résumé's base info, adds one work and one education entry through their editors,
     * checks the stored fields and the shown texts, and checks the reopened base info reads the
     * saved values back.
     */
    @Test
    public void resumeWithOneWorkAndOneEducationEntryIsSavedAndShown() throws Exception {
        Backend.get().getStore().load("{\"user\":[" + user(7350, "求职辛7350") + "]}");
        login(7350);
        // my résumé (entryType 2), as PersonRencaiInfoActivity.newInstance starts it
        Activity resume = open(tortatec.hzy.app.main.PersonRencaiInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                tortatec.hzy.app.main.PersonRencaiInfoActivity.class).putExtra("entryType", 2).putExtra("objectId", 0));

        Backend.tap(resume.findViewById(R.id.base_info_layout));
        // The base-info editor is the activity the résumé screen starts.
        Activity base = Backend.next(resume);
        // the gallery stand-in starts nothing: its answer is handed to the screen as the system would
        Backend.tap(base.findViewById(R.id.header_icon_layout));
        // onActivityResult is protected on Activity, so it is called by reflection with
        // setAccessible; the call still runs the screen's own override.
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(base, 188, Activity.RESULT_OK, picked(base, "jl7350.jpg", new byte[] {7, 3, 5, 0}));
        type(base, R.id.nicheng, "李建民");
        // Birthday, education level and work start date are confirmed as their wheels stand.
        pick(base, R.id.birthday);
        pick(base, R.id.xueli_text);
        pick(base, R.id.gongzuo_riqi_start);
        type(base, R.id.sign_text, "十年施工经验");
        Backend.tap(base.findViewById(R.id.confirm_text));
        // The first save creates the résumé row, so the wait is on the table not being empty.
        until(() -> !rows("resume").isEmpty());
        Backend.settle(1000);
        assertEquals("李建民", rows("resume").get(0).get("name"));

        // 工作经历: the add icon puts a blank entry in the list; tapping it opens its editor
        View work = rowOf(Backend.textView(resume.findViewById(R.id.recycler_view_info), "工作经历"));
        Backend.tap(work.findViewById(R.id.update_jianli_img));
        Backend.settle(500);
        work = rowOf(Backend.textView(resume.findViewById(R.id.recycler_view_info), "工作经历"));
        Backend.tap(((RecyclerView) work.findViewById(R.id.recycler_view_item)).getChildAt(0).findViewById(R.id.gongzuojl_info_layout));
        Activity job = Backend.next(resume);
        type(job, R.id.gongsimingcheng, "筑城建设");
        // The in-post time opens two dialogs in turn, each confirmed with 确定; the settle of 1000
        // between them lets the second appear.
        Backend.tap(job.findViewById(R.id.zaizhishijian));
        Backend.settle(1000);
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Backend.settle(1000);
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Backend.settle(300);
        type(job, R.id.zhiweimingcheng, "施工员");
        type(job, R.id.gongzuoneirong, "现场管理");
        Backend.tap(job.findViewById(R.id.confirm_text));
        // The work entry is saved into the résumé's workExperienceInfo column, which stays null
        // until then.
        until(() -> rows("resume").get(0).get("workExperienceInfo") != null);
        Backend.settle(1000);

        // the user scrolls down to 教育经历
        ((RecyclerView) resume.findViewById(R.id.recycler_view_info)).scrollToPosition(2);
        Backend.settle(300);
        // As for the work row, the education row is refound after its add icon rebinds the list.
        View school = rowOf(Backend.textView(resume.findViewById(R.id.recycler_view_info), "教育经历"));
        Backend.tap(school.findViewById(R.id.update_jianli_img));
        Backend.settle(500);
        school = rowOf(Backend.textView(resume.findViewById(R.id.recycler_view_info), "教育经历"));
        Backend.tap(((RecyclerView) school.findViewById(R.id.recycler_view_item)).getChildAt(0).findViewById(R.id.jiaoyujl_info_layout));
        Activity study = Backend.next(resume);
        type(study, R.id.xuexiaomingcheng, "城建学院");
        // The study period also opens two dialogs, confirmed one after the other.
        Backend.tap(study.findViewById(R.id.xuexishiduan));
        Backend.settle(1000);
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Backend.settle(1000);
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Backend.settle(300);
        pick(study, R.id.xueli);
        type(study, R.id.zhuanye, "土木工程");
        Backend.tap(study.findViewById(R.id.confirm_text));
        // The education entry lands in educationExperienceInfo; the longer settle lets the résumé
        // screen redraw with both entries.
        until(() -> rows("resume").get(0).get("educationExperienceInfo") != null);
        Backend.settle(1500);

        List<String> texts = Backend.texts(resume.getWindow().getDecorView());
        // The résumé screen must show the base info and the texts of both entries.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("李建民", "十年施工经验", "筑城建设", "施工员", "现场管理", "城建学院")));
        // The education row joins the level picked on its wheel and the major with " · ".
        assertTrue(texts.toString(), texts.contains("中专 · 土木工程"));

        // the base info opens again filled from the saved résumé (its dates come back as millis)
        Backend.tap(resume.findViewById(R.id.base_info_layout));
        Activity again = Backend.next(resume);
        // The reopened editor reads the name from the saved résumé.
        assertEquals("李建民", ((LayoutTextWithContent) again.findViewById(R.id.nicheng)).getContentTextStr());
        // The shown birthday is parsed as yyyy-MM-dd in the default time zone, and its millis must
        // equal the stored birthday, which therefore has to be a Long at midnight of that day.
        assertEquals(rows("resume").get(0).get("birthday"), new java.text.SimpleDateFormat("yyyy-MM-dd").parse(
                ((LayoutTextWithContent) again.findViewById(R.id.birthday)).getContentTextStr()).getTime());
    }
}
