/*
 * Robolectric tests for enterprise, circle, address, points, message and chat screens, all run
 * against the shared backend store. A typical test seeds JSON rows, logs a user in, builds a
 * screen and lets it settle. It then drives the screen with taps, typed text and picker results,
 * and checks both the rows the store ends up holding and the texts on screen. The helpers split
 * the work: login writes a user row and the saved login info, rows filters a table by one field,
 * until and submit wait on a condition, and row, addCell, tab and dialog find views. AddressHost
 * and its two subclasses, RedianHost and CircleHost, host fragments that no app screen hosts; the
 * sibling home test's HomeHost extends AddressHost too.
 */
package tortatec.hzy.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.entity.LocalMedia;

import hzy.app.networklibrary.adapter.FragmentAdapter;
import hzy.app.networklibrary.basbean.LoginInfoBean;
import hzy.app.networklibrary.view.LayoutTextWithContent;
import hzy.app.networklibrary.view.xtablayout.XTabLayout;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowDialog;

import tortatec.hzy.app.Backend;
import tortatec.hzy.app.R;
import tortatec.hzy.app.fabu.ViewPagerListActivity;
import tortatec.hzy.app.login.LoginUtil;
import tortatec.hzy.app.login.RenzhengTempActivity;
import tortatec.hzy.app.mine.RenzhengSuccessActivity;
import tortatec.hzy.app.mine.address.AddressListFragment;
import tortatec.hzy.app.mine.address.AddressUpdateActivity;

/**
 * Enterprise jobs: certification and its status page, an enterprise's projects and products seen on its page, delivery
 * addresses, circles (home, page, posts, settings), points exchange and the wallet ledger, message tips, the talent filter,
 * the add menu and the chat message menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {

    /**
     * Runs before each test method, so every test starts from Backend.newTest() rather than from
     * what an earlier test stored.
     */
    @Before
    public void newTest() {
        Backend.newTest();
    }

    /**
     * The account and token are derived from the id on both sides, so the store row and the saved
     * login agree. For example, id 7601 gives account 13700007601 and token tqiye-7601. The
     * returned map is the store's own user row: pointsAreExchanged puts balance 100 into it
     * directly. A second call switches the logged-in user, while the first user's row stays in the
     * store.
     */
    private static Map<String, Object> login(int id, String nickname) {
        Backend.get().getStore().load("{\"user\":[{\"id\":" + id + ",\"account\":\"1370000" + id + "\",\"nickname\":\"" + nickname
                + "\",\"token\":\"tqiye-" + id + "\"}]}");
        LoginInfoBean info = new LoginInfoBean();
        info.userId = id;
        info.account = "1370000" + id;
        info.token = "tqiye-" + id;
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
        return Backend.get().getStore().find("user", id);
    }

    /**
     * Fields are LayoutTextWithContent widgets, so the text goes into their inner edit rather than
     * the widget.
     */
    private static void type(View root, int id, String text) {
        ((LayoutTextWithContent) root.findViewById(id)).getContentEdit().setText(text);
    }

    /** A picked gallery image, as the picker hands it back. */
    private static Intent picked(Activity a, String name, byte[] bytes) throws Exception {
        // The bytes land in the activity's cache directory, and the picker result carries that
        // file path as image/jpeg. Each test uses its own byte pattern, so a download of a stored
        // URL shows which picked file was uploaded to which field.
        File f = new File(a.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return PictureSelector.Companion.putIntentResult(Collections.singletonList(new LocalMedia(f.getPath(), "image/jpeg")));
    }

    /**
     * Both sides are compared as strings, so the int a test passes matches a stored value with the
     * same string form, whatever its boxed type. No match gives an empty list.
     */
    private static List<Map<String, Object>> rows(String table, String field, Object value) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : Backend.get().getStore().table(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Lets answers arrive until done holds (at most 10 s): uploads and requests run off the main looper. */
    private static void until(BooleanSupplier done) {
        // At most 40 rounds of 250 ms, which is 10 s; done is checked before each settle, so
        // nothing waits if it already holds. Running out returns quietly, and the caller's next
        // assertion reports the failure.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Backend.settle(250);
        }
    }

    @Test
    public void enterpriseCertificationWithLicenceIsSubmittedAndShownUnderReview() throws Exception {
        login(7601, "筑城7601");
        // The enterprise entry type makes the temp page offer the enterprise path; tapping
        // jianshefang_layout opens the upload form, whose pager item 0 is the form fragment.
        Activity temp = Robolectric.buildActivity(RenzhengTempActivity.class,
                new Intent().putExtra("entryType", RenzhengTempActivity.ENTRY_TYPE_QIYE_RENZHENG)).setup().get();
        Backend.settle(3000);
        Backend.tap(temp.findViewById(R.id.jianshefang_layout));
        Activity upload = Backend.next(temp);
        Fragment form = ((FragmentAdapter) ((ViewPager) upload.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        View page = form.getView();

        type(page, R.id.xingming_text, "筑城建设有限公司");
        type(page, R.id.lianxiren_text, "王工");
        type(page, R.id.lianxidianhua_text, "0571-8800");
        Backend.tap(page.findViewById(R.id.address_text));
        // Confirming the area picker as it opens accepts whatever choice it starts on.
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        type(page, R.id.address_xiangxi_text, "文三路1号");
        type(page, R.id.gongsijianjie, "做房子的");
        // the licence is uploaded at once for recognition; the logo waits for the submit
        Backend.tap(addCell(page, R.id.layout_photo_select));
        // Results go straight to the form fragment's onActivityResult, with request code 188 for
        // the licence; the settle after it lets the licence upload finish before the logo is
        // picked.
        form.onActivityResult(188, Activity.RESULT_OK, picked(upload, "yyzz7601.jpg", new byte[] {7, 6, 0, 1}));
        Backend.settle(2000);
        Backend.tap(addCell(page, R.id.layout_photo_select_logo));
        // The logo comes back under request code 33 and is only uploaded when the form is
        // submitted.
        form.onActivityResult(33, Activity.RESULT_OK, picked(upload, "logo7601.jpg", new byte[] {7, 6, 0, 2}));
        Backend.tap(page.findViewById(R.id.confirm_text));
        // Submission is done once an auth row exists for user 7601; the extra settle lets the
        // screen move on to the success page.
        until(() -> !rows("uAuth", "userId", 7601).isEmpty());
        Backend.settle(1000);

        List<Map<String, Object>> auths = rows("uAuth", "userId", 7601);
        // The latest toast is the failure message, so a refused submit shows its reason.
        assertEquals(Backend.toast(), 1, auths.size());
        Map<String, Object> auth = auths.get(0);
        assertEquals("筑城建设有限公司", auth.get("name"));
        assertEquals("1", String.valueOf(auth.get("isEnterprise")));
        // Each stored URL is downloaded and compared byte for byte, proving the licence and the
        // logo went into their own fields.
        try (InputStream in = new URL(String.valueOf(auth.get("businessPhoto"))).openStream()) {
            assertArrayEquals(new byte[] {7, 6, 0, 1}, in.readAllBytes());
        }
        try (InputStream in = new URL(String.valueOf(auth.get("logo"))).openStream()) {
            assertArrayEquals(new byte[] {7, 6, 0, 2}, in.readAllBytes());
        }
        assertEquals(RenzhengSuccessActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

        // Opens the status page for the new auth row's id with entryType 3; a fresh application
        // shows 待审核.
        Activity status = Robolectric.buildActivity(RenzhengInfoActivity.class, new Intent()
                .putExtra("objectId", Integer.parseInt(String.valueOf(auth.get("id")))).putExtra("entryType", 3).putExtra("title", "认证")).setup().get();
        Backend.settle(3000);
        List<String> texts = Backend.texts(status.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("待审核"));
        assertTrue(texts.toString(), texts.contains("筑城建设有限公司"));
    }

    /** The "add" cell of a photo picker grid, which opens the gallery. */
    private static View addCell(View root, int id) {
        // Goes two levels down, to the first child of the picker view's first child: the cell that
        // opens the gallery.
        return ((ViewGroup) ((ViewGroup) root.findViewById(id)).getChildAt(0)).getChildAt(0);
    }

    /** Fills a form's picker field by confirming the picker as it opens. */
    private static void pick(Activity a, int id) {
        Backend.tap(a.findViewById(id));
        // The wait lets the picker dialog open, so getLatestDialog returns it rather than an older
        // dialog.
        Backend.settle(1000);
        Backend.tap(Backend.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    /** Opens the publish form of the enterprise page's tab i (1 projects, 2 products). */
    private static Activity publishForm(Activity qiye, int tab) {
        Backend.tap(((XTabLayout) qiye.findViewById(R.id.tab_layout)).getTabAt(tab).getmView());
        Backend.settle(500);
        // The same fabu_xm_img button publishes for whichever tab is selected, so the tab has to
        // be chosen first.
        Backend.tap(qiye.findViewById(R.id.fabu_xm_img));
        return Backend.next(qiye);
    }

    /** The texts of the enterprise page's tab i, once the user has turned to it. */
    private static List<String> tab(Activity qiye, int i) {
        Backend.tap(((XTabLayout) qiye.findViewById(R.id.tab_layout)).getTabAt(i).getmView());
        Backend.settle(3000);
        // Texts are read from tab i's own fragment view only, so rows from other tabs do not mix
        // in.
        return Backend.texts(((FragmentAdapter) ((ViewPager) qiye.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView());
    }

    private static void submit(Activity form) {
        Backend.tap(form.findViewById(R.id.confirm_text));
        // A successful save finishes the form; the following 500 ms lets the screen behind reload.
        until(form::isFinishing);
        Backend.settle(500);
    }

    @Test
    public void certifiedEnterpriseAddsProjectAndProductThatAnotherUserSeesOnItsPage() throws Exception {
        // Enterprise 7610 has one product category (7611) and one demand of its own (7613); demand
        // 7614 belongs to enterprise 7699 and must stay off the page.
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7610,\"userId\":7610,\"name\":\"青石建材\",\"isEnterprise\":1,\"type\":1,"
                + "\"status\":1,\"city\":\"杭州市\"}],\"enterpriseCategory\":[{\"id\":7611,\"userId\":7610,\"enterpriseId\":7610,\"name\":\"石材\"}],"
                + "\"demand\":[{\"id\":7613,\"userId\":7610,\"enterpriseId\":7610,\"title\":\"石材铺装工\",\"type\":0},"
                + "{\"id\":7614,\"userId\":7699,\"enterpriseId\":7699,\"title\":\"别家需求\",\"type\":0}]}");
        login(7610, "青石7610");
        Activity mine = Robolectric.buildActivity(QiyeInfoActivity.class, new Intent().putExtra("objectId", 7610)
                .putExtra("entryType", QiyeInfoActivity.ENTRY_TYPE_FROM_MINE)).setup().get();
        Backend.settle(3000);

        Activity project = publishForm(mine, 1);
        type(project.getWindow().getDecorView(), R.id.xm_name_text, "西溪园区二期");
        type(project.getWindow().getDecorView(), R.id.xm_didian_text, "杭州西溪");
        // The picker's starting choice is kept; the project page later shows it as 住宅.
        pick(project, R.id.xm_leix_text);
        // a decimal area: the backend keeps it whole, as the app reads it, so the project still lists
        type(project.getWindow().getDecorView(), R.id.xm_jzmianji_text, "120.5");
        type(project.getWindow().getDecorView(), R.id.xm_miaoshu_text, "园区外立面石材");
        Backend.tap(addCell(project.getWindow().getDecorView(), R.id.layout_photo_select_logo));
        // Picked images reach these forms through the activity under request code 90.
        shadowOf(project).callOnActivityResult(90, Activity.RESULT_OK, picked(project, "xm7610.jpg", new byte[] {7, 6, 1, 0}));
        submit(project);
        assertEquals(Backend.toast(), 1, rows("enterpriseItem", "enterpriseId", 7610).size());

        Activity product = publishForm(mine, 2);
        type(product.getWindow().getDecorView(), R.id.xm_name_text, "青石板 60x60");
        type(product.getWindow().getDecorView(), R.id.xm_didian_text, "青石");
        pick(product, R.id.xm_leix_text);
        type(product.getWindow().getDecorView(), R.id.xm_jzmianji_text, "600x600x20");
        Backend.tap(addCell(product.getWindow().getDecorView(), R.id.layout_photo_select_logo));
        shadowOf(product).callOnActivityResult(90, Activity.RESULT_OK, picked(product, "cp7610.jpg", new byte[] {7, 6, 1, 1}));
        submit(product);
        List<Map<String, Object>> products = rows("enterpriseProduct", "enterpriseId", 7610);
        assertEquals(Backend.toast(), 1, products.size());
        // With a single category seeded, the confirmed picker gives the product category 7611.
        assertEquals("7611", String.valueOf(products.get(0).get("categoryId")));

        // Logging in as 7612 views the enterprise as another user, without the from-mine entry
        // type.
        login(7612, "路人7612");
        Activity other = Robolectric.buildActivity(QiyeInfoActivity.class, new Intent().putExtra("objectId", 7610)).setup().get();
        Backend.settle(3000);
        assertTrue(Backend.texts(other.getWindow().getDecorView()).contains("青石建材"));
        List<String> projects = tab(other, 1);
        assertTrue(projects.toString(), projects.contains("西溪园区二期"));
        Backend.tap(row(other, "西溪园区二期"));
        List<String> projectPage = Backend.texts(Backend.next(other).getWindow().getDecorView());
        // The 120.5 typed earlier is read back whole and shown as 121㎡.
        assertTrue(projectPage.toString(), projectPage.containsAll(java.util.Arrays.asList("住宅", "杭州西溪", "121㎡", "园区外立面石材")));
        List<String> productTexts = tab(other, 2);
        assertTrue(productTexts.toString(), productTexts.contains("青石板 60x60"));
        Backend.tap(row(other, "青石板 60x60"));
        List<String> productPage = Backend.texts(Backend.next(other).getWindow().getDecorView());
        assertTrue(productPage.toString(), productPage.contains("600x600x20"));
        List<String> demands = tab(other, 3);
        // The demands tab (index 3) keeps only rows whose enterpriseId is 7610.
        assertTrue(demands.toString(), demands.contains("石材铺装工") && !demands.contains("别家需求"));
    }

    @Test
    public void projectSavedWithoutReopeningTheTypePickerKeepsItsType() {
        // The row's photo URL is built from the backend's OSS URL, so the form opens with a photo
        // already set and no new pick is made before the save.
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7615,\"userId\":7615,\"name\":\"湖畔建设\",\"isEnterprise\":1,\"type\":1,\"status\":1}],"
                + "\"enterpriseItem\":[{\"id\":7616,\"userId\":7615,\"enterpriseId\":7615,\"name\":\"湖畔酒店\",\"address\":\"杭州\",\"type\":2,"
                + "\"acreage\":300,\"description\":\"旧描述\",\"photo\":\"" + Backend.get().getOssUrl() + "/xm7616.jpg\"}]}");
        login(7615, "湖畔7615");
        Activity form = Robolectric.buildActivity(FabuXiangmuInfoActivity.class, new Intent().putExtra("objectId", 7616).putExtra("qiyeId", 7615)).setup().get();
        Backend.settle(3000);
        // Stored type 2 is shown as 酒店 when the form opens.
        assertEquals("酒店", ((LayoutTextWithContent) form.findViewById(R.id.xm_leix_text)).getContentTextStr());
        type(form.getWindow().getDecorView(), R.id.xm_miaoshu_text, "新描述");
        submit(form);
        Map<String, Object> item = Backend.get().getStore().find("enterpriseItem", 7616);
        assertEquals("新描述", item.get("description"));
        // Saving without touching the type picker must keep type 2 in the stored row.
        assertEquals("2", String.valueOf(item.get("type")));
    }

    @Test
    public void certificationStatusPageShowsTheDataFilesAuditLog() throws Exception {
        // The fixture path is relative to the test's working directory; auth row 1 of that sample
        // data is the one displayed.
        Backend.get().getStore().load(new String(Files.readAllBytes(new File("../stubs/backend/sample-data.json").toPath()), "UTF-8"));
        Activity status = Robolectric.buildActivity(RenzhengInfoActivity.class, new Intent().putExtra("objectId", 1).putExtra("entryType", 3)
                .putExtra("title", "认证")).setup().get();
        Backend.settle(3000);
        List<String> log = Backend.texts(status.findViewById(R.id.recycler_view_rizhi));
        assertTrue(log.toString(), log.contains("小雨 提交了企业认证申请") && log.contains("审核员小周 审核通过了 小雨 提交的企业认证申请"));
    }

    @Test
    public void productWithoutNameIsRefused() throws Exception {
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7630,\"userId\":7630,\"name\":\"白沙建材\",\"isEnterprise\":1,\"type\":1,\"status\":1}]}");
        login(7630, "白沙7630");
        Activity mine = Robolectric.buildActivity(QiyeInfoActivity.class, new Intent().putExtra("objectId", 7630)
                .putExtra("entryType", QiyeInfoActivity.ENTRY_TYPE_FROM_MINE)).setup().get();
        Backend.settle(3000);
        Activity product = publishForm(mine, 2);
        // The product name field is left empty while every other required input is given, so the
        // name check is the one that refuses.
        type(product.getWindow().getDecorView(), R.id.xm_didian_text, "白沙");
        Backend.tap(addCell(product.getWindow().getDecorView(), R.id.layout_photo_select_logo));
        shadowOf(product).callOnActivityResult(90, Activity.RESULT_OK, picked(product, "cp7630.jpg", new byte[] {7, 6, 3, 0}));
        Backend.tap(product.findViewById(R.id.confirm_text));
        Backend.settle(1500);
        assertEquals("请输入产品名称", Backend.toast());
        // After a refusal the form stays open and no product row is written.
        assertFalse(product.isFinishing());
        assertTrue(rows("enterpriseProduct", "enterpriseId", 7630).isEmpty());
    }

    /** The generic list host ViewPagerListActivity showing one showType. */
    private static Activity vpla(int showType, int entryType, int objectId) {
        // The host always gets all five extras, with empty strings for title and searchHint.
        Activity a = Robolectric.buildActivity(ViewPagerListActivity.class, new Intent().putExtra("showType", showType)
                .putExtra("entryType", entryType).putExtra("objectId", objectId).putExtra("title", "").putExtra("searchHint", "")).setup().get();
        Backend.settle(3000);
        return a;
    }

    @Test
    public void userJoinsACircleFoundInDiscoverAndItsPageCountsTheMember() {
        Backend.get().getStore().load("{\"circle\":[{\"id\":7640,\"userId\":7649,\"name\":\"山野徒步\",\"description\":\"周末走山\"}]}");
        login(7641, "行者7641");
        Activity all = vpla(ViewPagerListActivity.SHOW_TYPE_CIRCLE_ALL, 0, 0);
        View tabs = ((FragmentAdapter) ((ViewPager) all.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        // Tab 1 of the circle home is the discover list, where the unjoined circle 7640 appears.
        Backend.tap(((XTabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).getmView());
        Backend.settle(3000);
        View discover = row(all, "山野徒步");
        Backend.tap(discover.findViewById(R.id.quanzi_add_tuichu_text));
        Backend.settle(2000);
        assertEquals(1, rows("care", "userId", 7641).size());
        // Joining writes a care row for the user with hisType 2, while following an enterprise
        // writes hisType 1.
        assertEquals("2", String.valueOf(rows("care", "userId", 7641).get(0).get("hisType")));

        Activity info = vpla(ViewPagerListActivity.SHOW_TYPE_CIRCLE_INFO, 0, 7640);
        List<String> texts = Backend.texts(info.getWindow().getDecorView());
        // With one care row for the circle, its page shows 1位成员 and offers 退出 in place of joining.
        assertTrue(texts.toString(), texts.contains("山野徒步") && texts.contains("1位成员") && texts.contains("退出"));
    }

    @Test
    public void pointsAreExchangedAndTheExchangeShowsInTheWalletLedger() {
        Backend.get().getStore().load("{\"exchange\":[{\"id\":7650,\"title\":\"保温杯\",\"content\":\"30积分\",\"price\":30}]}");
        // The balance goes into the store's user row map returned by login, and the shop reads it
        // back.
        login(7651, "积7651").put("balance", 100);
        android.support.v4.app.FragmentActivity shop = (android.support.v4.app.FragmentActivity) vpla(ViewPagerListActivity.SHOW_TYPE_JIFEN_DUIHUAN, 0, 0);
        List<String> texts = Backend.texts(shop.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("100") && texts.contains("保温杯"));
        Backend.tap(row(shop, "保温杯").findViewById(R.id.duihuan_text_jfdh));
        Backend.settle(500);
        Backend.tap(dialog(shop, tortatec.hzy.app.common.AppTipDialogFragment.class.getName()).findViewById(R.id.confirm_text_tip));
        Backend.settle(2000);
        // Worked number: a balance of 100 minus the price of 30 leaves 70.
        assertTrue(Backend.texts(shop.getWindow().getDecorView()).contains("70"));
        Backend.tap(Backend.textView(shop.getWindow().getDecorView(), "兑换记录"));
        Activity records = Backend.next(shop);
        assertTrue(Backend.texts(records.getWindow().getDecorView()).contains("保温杯"));
        Activity mine = vpla(ViewPagerListActivity.SHOW_TYPE_WODE_JIFEN, 0, 0);
        texts = Backend.texts(mine.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("70") && texts.contains("积分兑换"));

        Activity ledger = Robolectric.buildActivity(tortatec.hzy.app.mine.QianbaoMingxiActivity.class,
                new Intent().putExtra("title", "钱包明细")).setup().get();
        Backend.settle(3000);
        texts = Backend.texts(ledger.getWindow().getDecorView());
        // The wallet ledger lists the exchange as the item title followed by -30积分.
        assertTrue(texts.toString(), texts.contains("积分兑换") && texts.contains("保温杯 -30积分"));
    }

    @Test
    public void hotEnterprisesListOnlyApprovedOnesAndOpenTheirPage() {
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7660,\"userId\":7660,\"name\":\"远山设计\",\"isEnterprise\":1,\"type\":0,\"status\":1},"
                + "{\"id\":7661,\"userId\":7661,\"name\":\"待审公司\",\"isEnterprise\":1,\"type\":0,\"status\":0}]}");
        login(7662, "看客7662");
        // entryType 2 selects the enterprise list; only status-1 rows appear, and a tap opens the
        // page with the auth id.
        Activity hot = vpla(ViewPagerListActivity.SHOW_TYPE_REMEN_TJ_LIST, 2, 0);
        List<String> texts = Backend.texts(hot.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("远山设计") && !texts.contains("待审公司"));
        Backend.tap(row(hot, "远山设计"));
        Intent page = shadowOf(hot).getNextStartedActivity();
        assertEquals(QiyeInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(7660, page.getIntExtra("objectId", 0));
    }

    @Test
    public void ownerDeletesAProductFromMyProducts() {
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7670,\"userId\":7670,\"name\":\"砺石建材\",\"isEnterprise\":1,\"type\":1,\"status\":1}],"
                + "\"enterpriseCategory\":[{\"id\":7671,\"userId\":7670,\"enterpriseId\":7670,\"name\":\"板材\"}],"
                + "\"enterpriseProduct\":[{\"id\":7672,\"userId\":7670,\"enterpriseId\":7670,\"categoryId\":7671,\"name\":\"砺石板\",\"spec\":\"1m\"}]}");
        login(7670, "砺石7670");
        android.support.v4.app.FragmentActivity mine = Robolectric.buildActivity(QiyeInfoActivity.class, new Intent().putExtra("objectId", 7670)
                .putExtra("entryType", QiyeInfoActivity.ENTRY_TYPE_FROM_MINE)).setup().get();
        Backend.settle(3000);
        List<String> texts = tab(mine, 2);
        assertTrue(texts.toString(), texts.contains("板材") && texts.contains("砺石板"));

        Backend.tap(row(mine, "砺石板").findViewById(R.id.more_img_chanpin));
        Backend.settle(500);
        // Deleting goes through the product's more menu and then a confirm tip, each found by its
        // dialog class name as tag.
        Backend.tap(dialog(mine, tortatec.hzy.app.mine.ChanpinMoreDialogFragment.class.getName()).findViewById(R.id.shanchu_text));
        Backend.settle(500);
        Backend.tap(dialog(mine, tortatec.hzy.app.common.AppTipDialogFragment.class.getName()).findViewById(R.id.confirm_text_tip));
        Backend.settle(2000);
        assertTrue(rows("enterpriseProduct", "enterpriseId", 7670).isEmpty());
        assertFalse(tab(mine, 2).contains("砺石板"));
    }

    @Test
    public void myProductsLoadMorePageAfterPageUntilEveryProductIsListed() {
        StringBuilder products = new StringBuilder();
        // 120 products, ids 78700 to 78819, named 条石0 to 条石119, all in category 7871.
        for (int i = 0; i < 120; i++) {
            products.append(i == 0 ? "" : ",").append("{\"id\":").append(78700 + i)
                    .append(",\"userId\":7870,\"enterpriseId\":7870,\"categoryId\":7871,\"name\":\"条石").append(i).append("\"}");
        }
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7870,\"userId\":7870,\"name\":\"条石建材\",\"isEnterprise\":1,\"type\":1,\"status\":1}],"
                + "\"enterpriseCategory\":[{\"id\":7871,\"userId\":7870,\"enterpriseId\":7870,\"name\":\"条石\"}],"
                + "\"enterpriseProduct\":[" + products + "]}");
        login(7870, "条石7870");
        Activity mine = Robolectric.buildActivity(QiyeInfoActivity.class, new Intent().putExtra("objectId", 7870)
                .putExtra("entryType", QiyeInfoActivity.ENTRY_TYPE_FROM_MINE)).setup().get();
        Backend.settle(3000);
        List<String> texts = tab(mine, 2);
        assertTrue(texts.toString(), texts.contains("条石0"));
        View page = ((FragmentAdapter) ((ViewPager) mine.findViewById(R.id.viewpager)).getAdapter()).getItem(2).getView();
        // After the first page and two pull-ups, the adapter must hold exactly all 120 rows, with
        // none missing and none repeated.
        Backend.pullUp(page.findViewById(R.id.srl2));
        Backend.pullUp(page.findViewById(R.id.srl2));
        assertEquals(120, ((android.support.v7.widget.RecyclerView) page.findViewById(R.id.recycler_view2)).getAdapter().getItemCount());
    }

    @Test
    public void ownerAddsAProductCategory() {
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7680,\"userId\":7680,\"name\":\"方砖建材\",\"isEnterprise\":1,\"type\":1,\"status\":1}]}");
        login(7680, "方砖7680");
        android.support.v4.app.FragmentActivity kinds = (android.support.v4.app.FragmentActivity)
                vpla(ViewPagerListActivity.SHOW_TYPE_CHANPIN_FENLEI_GUANLI, 0, 7680);
        Backend.tap(Backend.textView(kinds.getWindow().getDecorView(), "添加分类"));
        Backend.settle(500);
        // The category input dialog is tagged with its title text rather than a class name.
        View input = dialog(kinds, "添加分类");
        ((TextView) input.findViewById(R.id.content_edit_input)).setText("瓷砖");
        Backend.tap(input.findViewById(R.id.confirm_text_input));
        Backend.settle(2000);
        List<Map<String, Object>> added = rows("enterpriseCategory", "enterpriseId", 7680);
        assertEquals(1, added.size());
        assertEquals("瓷砖", added.get(0).get("name"));
        assertTrue(Backend.texts(kinds.getWindow().getDecorView()).contains("瓷砖"));
    }

    @Test
    public void userFollowsAndSharesAnEnterpriseAndFindsItAmongFollowedCompanies() {
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7690,\"userId\":7690,\"name\":\"溪畔设计\",\"isEnterprise\":1,\"type\":0,\"status\":1}]}");
        login(7690, "溪畔7690");
        // Two logins in a row leave 7691 as the viewer, while 7690 keeps its user row as the
        // enterprise's owner.
        login(7691, "访客7691");
        Activity page = Robolectric.buildActivity(QiyeInfoActivity.class, new Intent().putExtra("objectId", 7690)).setup().get();
        Backend.settle(3000);
        TextView follow = page.findViewById(R.id.guanzhu_text_rmtj);
        assertEquals("+ 关注", follow.getText().toString());
        Backend.tap(follow);
        Backend.settle(2000);
        assertEquals("取消关注", follow.getText().toString());
        // The first care row of the viewer has hisType 1, the kind for an enterprise.
        assertEquals("1", String.valueOf(rows("care", "userId", 7691).get(0).get("hisType")));
        Backend.tap(((hzy.app.networklibrary.view.LayoutHeader) page.findViewById(R.id.layout_header)).getMoreImg());
        Backend.settle(500);
        Backend.tap(dialog((android.support.v4.app.FragmentActivity) page,
                tortatec.hzy.app.common.AppShareDialogFragment.class.getName()).findViewById(R.id.weixin_text_share));
        // Sharing through the WeChat item of the share dialog shows 分享成功.
        assertEquals("分享成功", Backend.toast());

        Activity followed = vpla(ViewPagerListActivity.SHOW_TYPE_GUANZHU_TAB, 0, 0);
        View tabs = ((FragmentAdapter) ((ViewPager) followed.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        // Tab 1 of the followed screen is the one that lists followed companies.
        Backend.tap(((XTabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).getmView());
        Backend.settle(3000);
        assertTrue(Backend.texts(followed.getWindow().getDecorView()).contains("溪畔设计"));
    }

    /** The view of the dialog that the screen shows under tag. */
    private static View dialog(android.support.v4.app.FragmentActivity a, String tag) {
        // The tag must match a shown fragment, or the lookup returns null; tags are either class
        // names or the dialog's title.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** A bare host for the address list, which no screen of the app hosts. */
    public static class AddressHost extends tortatec.hzy.app.base.AppBaseActivity {
        @Override
        public int getLayoutId() {
            // The shared pager layout supplies R.id.viewpager, which each host's initView fills
            // with one fragment.
            return R.layout.common_activity_viewpager;
        }

        @Override
        public View getEmptyLayout() {
            // No empty layout is supplied for these hosts.
            return null;
        }

        @Override
        public void initView() {
            ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                    Collections.singletonList(AddressListFragment.Companion.newInstance(AddressListFragment.ENTRY_TYPE_ADDRESS_LIST, "", 0, false, true)), null));
        }
    }

    /** Saves the open address form and lets the list reload. */
    private static void save(Activity form, View button) {
        Backend.tap(button);
        // Saving and deleting both finish the form; the 1500 ms afterwards lets the list behind it
        // reload.
        until(form::isFinishing);
        Backend.settle(1500);
    }

    /** The list row that shows text. */
    static View row(Activity a, String text) {
        // Climbs from the text's view to the RecyclerView's direct child, which is the row that
        // taps and findViewById work on. The text must sit inside a RecyclerView.
        View v = Backend.textView(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void addressIsAddedEditedAndDeleted() {
        login(7620, "收件7620");
        Activity host = Robolectric.buildActivity(AddressHost.class).setup().get();
        Backend.settle(3000);

        // Passing 0 and null opens the form empty, for adding a new address.
        AddressUpdateActivity.Companion.newInstance((hzy.app.networklibrary.base.BaseActivity) host, 0, null);
        Activity add = Backend.next(host);
        ((TextView) add.findViewById(R.id.linkman_edit)).setText("林收");
        ((TextView) add.findViewById(R.id.mobile_edit)).setText("13700007620");
        Backend.tap(add.findViewById(R.id.area_text));
        Activity search = Backend.next(add);
        // The area field opens a search screen; clicking its first result fills the area and
        // returns.
        shadowOf((android.widget.ListView) search.findViewById(R.id.search_address_list)).performItemClick(0);
        Backend.settle(700);
        ((TextView) add.findViewById(R.id.address_edit)).setText("3号楼 502");
        save(add, add.findViewById(R.id.confirm_text));
        List<Map<String, Object>> mine = rows("uReceiverAddr", "userId", 7620);
        assertEquals(Backend.toast(), 1, mine.size());
        assertEquals("3号楼 502", mine.get(0).get("address"));
        List<String> texts = Backend.texts(host.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("林收"));

        Backend.tap(row(host, "林收"));
        Activity edit = Backend.next(host);
        ((TextView) edit.findViewById(R.id.linkman_edit)).setText("林改");
        save(edit, edit.findViewById(R.id.confirm_text));
        assertEquals("林改", rows("uReceiverAddr", "userId", 7620).get(0).get("linkman"));
        texts = Backend.texts(host.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("林改") && !texts.contains("林收"));

        Backend.tap(row(host, "林改"));
        Activity again = Backend.next(host);
        // The delete button is found by its 删除 text and, like saving, finishes the form.
        save(again, Backend.textView(again.getWindow().getDecorView(), "删除"));
        assertTrue(rows("uReceiverAddr", "userId", 7620).isEmpty());
        assertFalse(Backend.texts(host.getWindow().getDecorView()).contains("林改"));
    }

    @Test
    public void addressListLoadsOnAfterAnEditWithoutRepeatingRows() {
        login(7825, "收件7825");
        StringBuilder addresses = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            // Worked example: i = 3 gives id 78253, linkman 收件03, mobile 13700007803 and address
            // 3号.
            addresses.append(i == 0 ? "" : ",").append(String.format("{\"id\":%d,\"userId\":7825,\"linkman\":\"收件%02d\",\"mobile\":\"137000078%02d\","
                    + "\"province\":\"浙江省\",\"city\":\"杭州市\",\"county\":\"西湖区\",\"address\":\"%d号\"}", 78250 + i, i, i, i));
        }
        Backend.get().getStore().load("{\"uReceiverAddr\":[" + addresses + "]}");
        Activity host = Robolectric.buildActivity(AddressHost.class).setup().get();
        Backend.settle(3000);
        // The pull-up loads the next page, so the row 收件15 is in the list before it is edited.
        Backend.pullUp(host.findViewById(R.id.srl));

        Backend.tap(row(host, "收件15"));
        Activity edit = Backend.next(host);
        ((TextView) edit.findViewById(R.id.linkman_edit)).setText("收件15改");
        save(edit, edit.findViewById(R.id.confirm_text));
        // Row 收件15 is id 78265, which is 78250 + 15.
        assertEquals("收件15改", Backend.get().getStore().find("uReceiverAddr", 78265).get("linkman"));
        Backend.pullUp(host.findViewById(R.id.srl));
        hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView list = host.findViewById(R.id.recycler_view);
        // The header rows are taken off the count, so after an edit, a reload and another pull-up,
        // exactly the 25 addresses remain, with no repeats.
        assertEquals(25, list.getAdapter().getItemCount() - list.getHeaderCount());
        // The last position is scrolled into view so its row is bound and its text readable; 收件00
        // is expected there.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.settle(500);
        List<String> texts = Backend.texts(host.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("收件00"));
    }

    /** A bare host for the hot topics list, which no screen of the app hosts. */
    public static class RedianHost extends AddressHost {
        @Override
        public void initView() {
            ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentAdapter(getSupportFragmentManager(), Collections.singletonList(
                    tortatec.hzy.app.common.SearchRedianListFragment.Companion.newInstance(tortatec.hzy.app.common.SearchRedianListFragment.ENTRY_TYPE_APPBAR_BOT_REDIAN, true)), null));
        }
    }

    @Test
    public void hotTopicsOpenWithTheirRanking() {
        login(7700, "热点7700");
        Activity host = Robolectric.buildActivity(RedianHost.class).setup().get();
        Backend.settle(3000);
        List<String> texts = Backend.texts(host.getWindow().getDecorView());
        // No rows are loaded for this list, so the expected rank and title texts do not come from
        // a fixture here.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("1", "热点1", "944.2w", "热点4")));
    }

    @Test
    public void richTextNewsIsPublishedAndStored() {
        login(7710, "资讯7710");
        Activity form = Robolectric.buildActivity(tortatec.hzy.app.html.FabuHtmlActivity.class,
                new Intent().putExtra("title", "发布资讯")).setup().get();
        Backend.settle(1000);
        type(form.getWindow().getDecorView(), R.id.title_edit, "钢材涨价");
        Backend.tap(form.findViewById(R.id.confirm_text));
        // the editor page answers the app's request for its html through the bridge it registered
        ((com.even.mricheditor.RichEditorCallback) shadowOf((android.webkit.WebView) form.findViewById(R.id.webView))
                .getJavascriptInterface("MRichEditor")).returnHtml("<p>螺纹钢<b>上涨</b>5%</p>");
        until(form::isFinishing);
        List<Map<String, Object>> news = rows("trend", "userId", 7710);
        assertEquals(Backend.toast(), 1, news.size());
        assertEquals("钢材涨价", news.get(0).get("title"));
        assertEquals("<p>螺纹钢<b>上涨</b>5%</p>", news.get(0).get("content"));
        // Published news is stored as trend type 30, the type the home's news section shows.
        assertEquals("30", String.valueOf(news.get(0).get("type")));
    }

    @Test
    public void teamMembersScreenListsTheEnterprisesMembers() {
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7720,\"userId\":7720,\"name\":\"匠心装饰\",\"isEnterprise\":1,\"type\":1,\"status\":1}],"
                + "\"user\":[{\"id\":7721,\"nickname\":\"李木工\"},{\"id\":7722,\"nickname\":\"外人7722\"}],"
                + "\"enterpriseMember\":[{\"id\":7723,\"userId\":7721,\"enterpriseId\":7720,\"position\":\"木工主管\"},"
                + "{\"id\":7724,\"userId\":7722,\"enterpriseId\":7799,\"position\":\"别家\"}]}");
        login(7720, "匠心7720");
        List<String> texts = Backend.texts(vpla(ViewPagerListActivity.SHOW_TYPE_TUANDUI_GUANLI, 0, 7720).getWindow().getDecorView());
        // Members are matched by enterpriseId, so the member of enterprise 7799 stays off the
        // list.
        assertTrue(texts.toString(), texts.contains("李木工") && texts.contains("木工主管") && !texts.contains("外人7722"));
    }

    @Test
    public void enterprisePagesPostsTabListsThePostsOfItsOwner() {
        // The auth row's id (7810) differs from its userId (7811), and the posts tab must list the
        // trends of userId 7811.
        Backend.get().getStore().load("{\"uAuth\":[{\"id\":7810,\"userId\":7811,\"name\":\"松木家具\",\"isEnterprise\":1,\"type\":1,\"status\":1}],"
                + "\"user\":[{\"id\":7811,\"nickname\":\"松木\"},{\"id\":7812,\"nickname\":\"路人\"}],"
                + "\"trend\":[{\"id\":7813,\"userId\":7811,\"content\":\"新品餐桌上架\"},{\"id\":7814,\"userId\":7812,\"content\":\"路人的动态\"}]}");
        login(7815, "访客7815");
        Activity page = Robolectric.buildActivity(QiyeInfoActivity.class, new Intent().putExtra("objectId", 7810)).setup().get();
        Backend.settle(3000);
        List<String> posts = tab(page, 5);
        assertTrue(posts.toString(), posts.contains("新品餐桌上架") && !posts.contains("路人的动态"));
    }

    /** A bare host for the circle home, which no screen of the app hosts. */
    public static class CircleHost extends AddressHost {
        @Override
        public void initView() {
            ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                    Collections.singletonList(CircleParentFragment.Companion.newInstance(0)), null));
        }
    }

    @Test
    public void circleHomeShowsRecommendedCirclesAndTheOwnerRenamesOneInItsSettings() throws Exception {
        Backend.get().getStore().load("{\"circle\":[{\"id\":7730,\"userId\":7731,\"name\":\"湖畔摄影\",\"description\":\"拍湖\",\"isRecommend\":1},"
                + "{\"id\":7732,\"userId\":7731,\"name\":\"冷门小圈\",\"isRecommend\":0}],"
                + "\"trend\":[{\"id\":7733,\"userId\":7731,\"circleId\":7730,\"content\":\"晨雾里的断桥\"}]}");
        login(7731, "湖主7731");
        Activity home = Robolectric.buildActivity(CircleHost.class).setup().get();
        Backend.settle(3000);
        List<String> texts = Backend.texts(home.getWindow().getDecorView());
        // Only circles with isRecommend 1 show, along with the recommended circle's post.
        assertTrue(texts.toString(), texts.contains("湖畔摄影") && !texts.contains("冷门小圈") && texts.contains("晨雾里的断桥"));

        Backend.tap(row(home, "湖畔摄影"));
        Activity circle = Backend.next(home);
        assertTrue(Backend.texts(circle.getWindow().getDecorView()).contains("拍湖"));
        // The header's more button on a circle owned by the viewer opens its settings.
        Backend.tap(((hzy.app.networklibrary.view.LayoutHeader) circle.findViewById(R.id.layout_header)).getMoreImg());
        Activity set = Backend.next(circle);
        TextView name = set.findViewById(R.id.name_edit_circle);
        assertEquals("湖畔摄影", name.getText().toString());
        name.setText("湖畔光影");
        Backend.tap(addCell(set.getWindow().getDecorView(), R.id.layout_photo_select_logo));
        // The circle logo picker answers under request code 0x11.
        shadowOf(set).callOnActivityResult(0x11, Activity.RESULT_OK, picked(set, "q7730.jpg", new byte[] {7, 7, 3, 0}));
        submit(set);
        Map<String, Object> saved = Backend.get().getStore().find("circle", 7730);
        assertEquals(Backend.toast(), "湖畔光影", saved.get("name"));
        // Renaming must leave the description stored before untouched.
        assertEquals("拍湖", saved.get("description"));
        try (InputStream in = new URL(String.valueOf(saved.get("logo"))).openStream()) {
            assertArrayEquals(new byte[] {7, 7, 3, 0}, in.readAllBytes());
        }
    }

    @Test
    public void aCirclesPageListsItsOwnPostsThatAreLikedAndUnlikedAndOpenWithTheirText() {
        Backend.get().getStore().load("{\"circle\":[{\"id\":7740,\"userId\":7749,\"name\":\"古建测绘\"},{\"id\":7741,\"userId\":7749,\"name\":\"别的圈\"}],"
                + "\"user\":[{\"id\":7749,\"nickname\":\"测绘师\"}],"
                + "\"trend\":[{\"id\":7742,\"userId\":7749,\"circleId\":7740,\"content\":\"斗拱测了三天\"},"
                + "{\"id\":7743,\"userId\":7749,\"circleId\":7741,\"content\":\"别处的帖子\"}]}");
        login(7744, "看帖7744");
        Activity circle = vpla(ViewPagerListActivity.SHOW_TYPE_CIRCLE_INFO, 0, 7740);
        List<String> texts = Backend.texts(circle.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("斗拱测了三天") && !texts.contains("别处的帖子"));
        TextView like = row(circle, "斗拱测了三天").findViewById(R.id.dianzan_text_circle);
        // Two taps toggle the like: the first gives 1 on screen and one praise row, the second
        // gives 0 and none.
        for (String count : new String[] {"1", "0"}) {
            Backend.tap(like);
            Backend.settle(1500);
            assertEquals(count, like.getText().toString());
            assertEquals(count, String.valueOf(rows("praise", "objectId", 7742).size()));
        }
        Backend.tap(row(circle, "斗拱测了三天"));
        List<String> post = Backend.texts(Backend.next(circle).getWindow().getDecorView());
        // The post detail shows the text and the author's nickname from the user row.
        assertTrue(post.toString(), post.contains("斗拱测了三天") && post.contains("测绘师"));
    }

    @Test
    public void authorDeletesACirclePostFromWhatHePublished() {
        Backend.get().getStore().load("{\"circle\":[{\"id\":7750,\"userId\":7759,\"name\":\"钓鱼\"}],"
                + "\"trend\":[{\"id\":7752,\"userId\":7751,\"circleId\":7750,\"content\":\"空军一天\"},"
                + "{\"id\":7753,\"userId\":7759,\"circleId\":7750,\"content\":\"别人的渔获\"}]}");
        login(7751, "钓客7751");
        android.support.v4.app.FragmentActivity fabu = (android.support.v4.app.FragmentActivity) vpla(ViewPagerListActivity.SHOW_TYPE_FABU_TAB, 0, 0);
        View tabs = ((FragmentAdapter) ((ViewPager) fabu.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        // Tab 3 of the published screen lists the user's circle posts; the other user's post in
        // the same circle stays off it.
        Backend.tap(((XTabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(3).getmView());
        Backend.settle(3000);
        List<String> texts = Backend.texts(fabu.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("空军一天") && !texts.contains("别人的渔获"));

        Backend.tap(row(fabu, "空军一天").findViewById(R.id.more_img_circle));
        Backend.settle(500);
        Backend.tap(dialog(fabu, tortatec.hzy.app.mine.CircleMoreDialogFragment.class.getName()).findViewById(R.id.shanchu_text));
        Backend.settle(500);
        Backend.tap(dialog(fabu, tortatec.hzy.app.common.AppTipDialogFragment.class.getName()).findViewById(R.id.confirm_text_tip));
        Backend.settle(2000);
        assertTrue(rows("trend", "userId", 7751).isEmpty());
        // Only the author's trend is removed, leaving the other user's single post in the table.
        assertEquals(1, Backend.get().getStore().table("trend").size());
        assertFalse(Backend.texts(fabu.getWindow().getDecorView()).contains("空军一天"));
    }

    @Test
    public void messageTipsListTheUsersNoticesOfTheirKind() {
        // Only notices that have targetId 7760 and type 2 should list for this entry type; the
        // type-1 system notice and notices aimed at 7762 stay out.
        Backend.get().getStore().load("{\"notice\":[{\"targetId\":7760,\"userId\":7761,\"type\":2,\"title\":\"用户消息\",\"content\":\"有人赞了你\"},"
                + "{\"targetId\":7760,\"type\":1,\"title\":\"系统消息\",\"content\":\"版本更新\"},"
                + "{\"targetId\":7762,\"userId\":7761,\"type\":2,\"title\":\"用户消息\",\"content\":\"别人的消息\"}]}");
        login(7760, "收信7760");
        List<String> texts = Backend.texts(vpla(ViewPagerListActivity.SHOW_TYPE_MESSAGE_TIP_LIST, 2, 0).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("有人赞了你") && !texts.contains("版本更新") && !texts.contains("别人的消息"));
    }

    /** What a dialog handed back to its opener: "confirm" or the chosen type. */
    private static class Chosen implements hzy.app.networklibrary.base.BaseDialogFragment.OnDismissListener {
        /**
         * Stays null until a confirm arrives; it then holds "confirm" or the int type, while the
         * other callbacks change nothing.
         */
        Object got;

        public void onConfirmClick() { got = "confirm"; }
        public void onConfirmClick(int type) { got = type; }
        public void onConfirmClick(String content) { }
        public void onConfirmClick(hzy.app.networklibrary.basbean.BaseDataBean info) { }
        public void onConfirmClick(int type, hzy.app.networklibrary.basbean.BaseDataBean info) { }
        public void onConfirmClick(int objectId, int replyId, String content, String ateId, int objectType) { }
    }

    private static java.util.ArrayList<hzy.app.networklibrary.basbean.KindInfoBean> kinds(String... names) {
        // Each item carries only a name, which is enough for the dialogs to show it and to mark it
        // selected.
        java.util.ArrayList<hzy.app.networklibrary.basbean.KindInfoBean> out = new java.util.ArrayList<>();
        for (String n : names) {
            hzy.app.networklibrary.basbean.KindInfoBean k = new hzy.app.networklibrary.basbean.KindInfoBean();
            k.setName(n);
            out.add(k);
        }
        return out;
    }

    @Test
    public void talentFilterShowsThePickedOptionAndHandsItBackOnConfirm() {
        login(7780, "筛选7780");
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(AddressHost.class).setup().get();
        Backend.settle(1000);
        java.util.ArrayList<hzy.app.networklibrary.basbean.KindInfoBean> xueli = kinds("本科", "硕士");
        tortatec.hzy.app.fabu.PersonMoreShaixDialogFragment filter = tortatec.hzy.app.fabu.PersonMoreShaixDialogFragment.Companion.newInstance(
                xueli, kinds("5-8k"), kinds("3年"), kinds("设计院"), tortatec.hzy.app.fabu.PersonMoreShaixDialogFragment.ENTYR_TYPE_RENCAI, 0, false, true);
        Chosen chosen = new Chosen();
        filter.setMOnDismissListener(chosen);
        filter.show(host.getSupportFragmentManager(), "shaix");
        Backend.settle(500);
        List<String> texts = Backend.texts(filter.getView());
        // Before any pick, no education summary such as 学历：硕士 is shown.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("本科", "硕士", "5-8k", "3年")) && !texts.contains("学历：硕士"));
        // The tap goes to the text view's parent, the option cell that takes the click.
        Backend.tap((View) Backend.textView(filter.getView(), "硕士").getParent());
        Backend.settle(300);
        assertTrue(Backend.texts(filter.getView()).contains("学历：硕士"));
        Backend.tap(filter.getView().findViewById(R.id.confirm_text));
        Backend.settle(300);
        assertEquals("confirm", chosen.got);
        // The selection is written onto the KindInfoBean objects the caller passed in: only 硕士 is
        // marked.
        assertTrue(xueli.get(1).isSelectBase() && !xueli.get(0).isSelectBase());
    }

    @Test
    public void addMenuOfMessagesOffersGroupChatFriendAndScanAndReportsTheChoice() {
        login(7790, "加号7790");
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(AddressHost.class).setup().get();
        Backend.settle(1000);
        tortatec.hzy.app.chat.AddTipDialogFragment menu = tortatec.hzy.app.chat.AddTipDialogFragment.Companion.newInstance(
                0, 0, tortatec.hzy.app.chat.AddTipDialogFragment.ENTRY_TYPE_MESSAGE, true);
        Chosen chosen = new Chosen();
        menu.setMOnDismissListener(chosen);
        menu.show(host.getSupportFragmentManager(), "add");
        Backend.settle(500);
        // The menu's texts must be exactly these three, in this order.
        assertEquals(java.util.Arrays.asList("发起群聊", "添加朋友", "扫一扫"), Backend.texts(menu.getView()));
        Backend.tap(Backend.textView(menu.getView(), "添加朋友"));
        Backend.settle(300);
        assertEquals(tortatec.hzy.app.chat.AddTipDialogFragment.TYPE_TIANJIAPENGYOU, chosen.got);
        // Choosing reports TYPE_TIANJIAPENGYOU to the listener and removes the menu.
        assertFalse(menu.isAdded());
    }

    @Test
    public void longPressOnASentMessageOffersCopyAndDeleteAndDeletesIt() {
        // The peer logs in first so its user row exists; 7800 logs in last and is the sender.
        login(7801, "对面7801");
        login(7800, "长按7800");
        // The chat client is logged in as user 7800 before the chat opens, and the finally block
        // logs it out so later tests don't start signed in.
        com.hyphenate.chat.EMClient.getInstance().login("7800", "IM_PASSWORD", null);
        try {
            // The storage permission is granted before the chat screen opens.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity host = Robolectric.buildActivity(AddressHost.class).setup().get();
            Backend.settle(1000);
            tortatec.hzy.app.chat.ChatActivity.Companion.newInstance((hzy.app.networklibrary.base.BaseActivity) host, "对面7801", "7801", "c_", null, 0);
            android.support.v4.app.FragmentActivity chat = (android.support.v4.app.FragmentActivity) Backend.next(host);
            ((TextView) chat.findViewById(R.id.chat_edit)).setText("这句要删");
            Backend.tap(chat.findViewById(R.id.fasong_sixin));
            Backend.settle(1300);
            Backend.textView(chat.getWindow().getDecorView(), "这句要删").performLongClick();
            Backend.settle(500);
            View menu = dialog(chat, hzy.app.chatlibrary.chat.MessageMoreDialogFragment.class.getName());
            // A long press on the sent message opens a menu with exactly 复制 and 删除.
            assertEquals(java.util.Arrays.asList("复制", "删除"), Backend.texts(menu));
            Backend.tap(Backend.textView(menu, "删除"));
            Backend.settle(1000);
            // Deleting removes the message from the local conversation with 7801 as well as from
            // the screen.
            assertEquals(0, com.hyphenate.chat.EMClient.getInstance().chatManager().getConversation("7801").getAllMsgCount());
            assertFalse(Backend.texts(chat.getWindow().getDecorView()).contains("这句要删"));
        } finally {
            com.hyphenate.chat.EMClient.getInstance().logout(true);
        }
    }
}
