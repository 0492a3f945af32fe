/*
 * Drives the enterprise home fragment inside a bare test activity against the backend store,
 * seeded from one JSON fixture. Each test checks which seeded rows a section shows or leaves out,
 * and which screens a tap starts. Every test goes through home(entryType), which loads DATA, logs
 * in user 7801, builds HomeHost and then settles, in that order. ENTRY_TYPE_GONGYS brings up
 * categories, solutions, products, enterprises and news, while ENTRY_TYPE_XUQIU brings up the
 * labour category and demands. Assertions read visible texts through Backend.texts and started
 * intents through Robolectric's activity shadow.
 */
package tortatec.hzy.app.main;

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

import hzy.app.networklibrary.adapter.FragmentAdapter;
import hzy.app.networklibrary.basbean.LoginInfoBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tortatec.hzy.app.Backend;
import tortatec.hzy.app.R;
import tortatec.hzy.app.login.LoginUtil;

/**
 * The enterprise home (MainFragment, which no screen of the app hosts: started by its own newInstance) with each section
 * from its call, the vague-demand rule, and the solutions and news screens reached from it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseHomeJobsTest {

    /**
     * JUnit runs this before each test method, so every test starts from Backend.newTest() rather
     * than from what an earlier test stored.
     */
    @Before
    public void newTest() {
        Backend.newTest();
    }

    /**
     * Each section gets a row that should show and a twin that should not: category type 0 against
     * 2, solution isHot 1 against 0, uAuth status 1 against 0, product isRecommend 1 against 0,
     * and trend type 30 against 10. Demand 61 is the one with isVague 1. Two of the three banners
     * have type 1, which matches the count of 2 asserted later. Banner 2's skipId 41 and product
     * 31's enterpriseId both point at uAuth 41.
     */
    private static final String DATA = "{\"user\":[{\"id\":7801,\"account\":\"13700007801\",\"nickname\":\"筑城7801\",\"token\":\"thome-7801\"}],"
            + "\"banner\":[{\"id\":1,\"type\":1,\"skipHtml\":\"http://x/b\"},{\"id\":2,\"type\":1,\"skipId\":41},{\"id\":3,\"type\":2}],"
            + "\"category\":[{\"id\":11,\"type\":0,\"name\":\"室内设计\"},{\"id\":12,\"type\":2,\"name\":\"劳务需求\"}],"
            + "\"solution\":[{\"id\":21,\"isHot\":1,\"name\":\"装配式方案\",\"description\":\"快建\",\"content\":\"<p>工厂预制, 现场拼装</p>\"},"
            + "{\"id\":22,\"isHot\":0,\"name\":\"旧房翻新方案\",\"description\":\"翻新\"}],"
            + "\"uAuth\":[{\"id\":41,\"userId\":7801,\"isEnterprise\":1,\"status\":1,\"name\":\"筑城建设\",\"city\":\"杭州市\"},"
            + "{\"id\":42,\"userId\":7802,\"isEnterprise\":1,\"status\":0,\"name\":\"待审公司\"}],"
            + "\"enterpriseProduct\":[{\"id\":31,\"isRecommend\":1,\"name\":\"防水卷材\",\"spec\":\"2mm\",\"enterpriseId\":41},"
            + "{\"id\":32,\"isRecommend\":0,\"name\":\"普通瓷砖\",\"enterpriseId\":41}],"
            + "\"trend\":[{\"id\":51,\"type\":30,\"userId\":7801,\"title\":\"行业新规\",\"content\":\"<p>新规下月施行</p>\"},"
            + "{\"id\":52,\"type\":10,\"userId\":7801,\"content\":\"今天开工\"}],"
            + "\"demand\":[{\"id\":61,\"isRecommend\":1,\"userId\":7801,\"isVague\":1,\"title\":\"急招木工十名进场施工\",\"content\":\"详情面议\"},"
            + "{\"id\":62,\"isRecommend\":1,\"userId\":7801,\"title\":\"铺地砖三百平\",\"content\":\"包工包料\"}]}";

    /** A bare host for the home, which no screen of the app hosts. */
    public static class HomeHost extends EnterpriseJobsTest.AddressHost {
        /**
         * The pager holds exactly one page, so getItem(0) in the tests is the home fragment;
         * entryType comes from the launching intent and falls back to 0 when absent.
         */
        @Override
        public void initView() {
            ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                    Collections.singletonList(MainFragment.Companion.newInstance(getIntent().getIntExtra("entryType", 0), 0, false, true)), null));
        }
    }

    /**
     * Loading the store here adds to rows a test may already have loaded, which
     * newsListFindsTheNewsBelowAPageOfNewerMoments relies on; the login values match the user row
     * in DATA.
     */
    private static Activity home(int entryType) {
        Backend.get().getStore().load(DATA);
        LoginInfoBean info = new LoginInfoBean();
        info.userId = 7801;
        info.account = "13700007801";
        info.token = "thome-7801";
        LoginUtil.INSTANCE.setLoginInfo(RuntimeEnvironment.getApplication(), info);
        Activity host = Robolectric.buildActivity(HomeHost.class, new Intent().putExtra("entryType", entryType)).setup().get();
        // The fragment's section calls are answered during this settle, before any test reads
        // texts.
        Backend.settle(3000);
        return host;
    }

    @Test
    public void enterpriseHomeShowsEachSectionFromItsCall() {
        Activity host = home(MainFragment.ENTRY_TYPE_GONGYS);
        List<String> texts = Backend.texts(host.getWindow().getDecorView());
        // Three of these labels (法律服务, 保险, 积分兑换) are not in DATA, so they come from the fragment
        // itself rather than from a seeded row.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("室内设计", "法律服务", "保险", "积分兑换", "装配式方案", "快建",
                "防水卷材", "筑城建设", "规格：2mm", "杭州市", "行业新规", "新规下月施行")));
        // Each excluded text belongs to the non-qualifying twin row in DATA, so this proves every
        // section filters rather than lists its whole table.
        assertFalse(texts.toString(), texts.contains("劳务需求") || texts.contains("旧房翻新方案") || texts.contains("普通瓷砖")
                || texts.contains("待审公司") || texts.contains("今天开工") || texts.contains("铺地砖三百平"));

        // the top banner holds the two home banners; one tapped opens the enterprise it points to
        ViewPager banner = (ViewPager) ((ViewGroup) host.findViewById(R.id.layout_banner)).getChildAt(0);
        assertTrue(host.findViewById(R.id.layout_banner).isShown());
        // Two pages, matching the two type-1 banners out of the three seeded rows.
        assertEquals(2, banner.getAdapter().getCount());
        // The first child of the banner pager's first page is tapped; the started intent must
        // target enterprise 41, the only enterprise id any banner carries.
        Backend.tap(((ViewGroup) banner.getChildAt(0)).getChildAt(0));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(QiyeInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(41, opened.getIntExtra("objectId", 0));

        // a product and an enterprise row open their pages
        Backend.tap(EnterpriseJobsTest.row(host, "防水卷材"));
        opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ChanpinInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The enterprise row is located by its city text, since 杭州市 sits in the same row as the
        // name 筑城建设.
        Backend.tap(EnterpriseJobsTest.row(host, "杭州市"));
        assertEquals(41, shadowOf(host).getNextStartedActivity().getIntExtra("objectId", 0));
    }

    @Test
    public void vagueDemandOnTheHomeOpensTheHotlineInsteadOfItsDetail() {
        Activity host = home(MainFragment.ENTRY_TYPE_XUQIU);
        List<String> texts = Backend.texts(host.getWindow().getDecorView());
        // 劳务需求 is the type-2 category, which shows only for the demand entry type, while the
        // type-0 category and the products stay out.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("劳务需求", "急招木工十名进场施工", "铺地砖三百平", "包工包料")));
        // a vague demand hides its details
        assertFalse(texts.toString(), texts.contains("详情面议") || texts.contains("室内设计") || texts.contains("防水卷材"));

        // The tap goes to content_layout_xq inside the row, the part that opens a demand's detail.
        Backend.tap(EnterpriseJobsTest.row(host, "急招木工十名进场施工").findViewById(R.id.content_layout_xq));
        Backend.settle(500);
        // A vague demand starts no activity; instead a tip dialog appears inside the home
        // fragment's child fragment manager, tagged with the dialog class name.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        Fragment home = ((FragmentAdapter) ((ViewPager) host.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        View dialog = home.getChildFragmentManager().findFragmentByTag(tortatec.hzy.app.common.AppTipDialogFragment.class.getName()).getView();
        assertTrue(Backend.texts(dialog).contains("客服热线400-0000000"));
        // Confirming the hotline dialog fires ACTION_DIAL with the tel: URI of the number shown in
        // the dialog text.
        Backend.tap(Backend.textView(dialog, "立即拨打"));
        Backend.settle(500);
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-0000000", call.getDataString());

        // The non-vague demand 62 takes the normal path and starts its detail screen with objectId
        // 62.
        Backend.tap(EnterpriseJobsTest.row(host, "铺地砖三百平").findViewById(R.id.content_layout_xq));
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(XuqiuInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(62, detail.getIntExtra("objectId", 0));
    }

    @Test
    public void solutionsListOpensASolutionsDetail() {
        Activity host = home(MainFragment.ENTRY_TYPE_GONGYS);
        Backend.tap(host.findViewById(R.id.more_text_remen_jiejue));
        Activity list = Backend.next(host);
        List<String> texts = Backend.texts(list.getWindow().getDecorView());
        // The full solutions list holds both seeded solutions, including 旧房翻新方案, which has isHot
        // 0.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全部解决方案", "装配式方案", "旧房翻新方案")));

        Backend.tap(EnterpriseJobsTest.row(list, "旧房翻新方案"));
        Activity info = Backend.next(list);
        texts = Backend.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("方案详情", "旧房翻新方案", "翻新")));

        // a solution tapped on the home opens its detail too
        Backend.tap(EnterpriseJobsTest.row(host, "装配式方案"));
        texts = Backend.texts(Backend.next(host).getWindow().getDecorView());
        // The detail renders the solution's HTML content as plain text, so the <p> markup is gone.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("装配式方案", "工厂预制, 现场拼装")));
    }

    @Test
    public void newsListOpensANewsDetail() {
        Activity host = home(MainFragment.ENTRY_TYPE_GONGYS);
        Backend.tap(host.findViewById(R.id.more_text_zixun));
        Activity list = Backend.next(host);
        List<String> texts = Backend.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("更多资讯", "行业新规", "新规下月施行")));
        // Type-10 trends are moments, not news, so the news list leaves 今天开工 out.
        assertFalse(texts.toString(), texts.contains("今天开工"));

        Backend.tap(EnterpriseJobsTest.row(list, "行业新规"));
        Activity detail = Backend.next(list);
        texts = Backend.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("资讯详情", "行业新规")));
        // The body is compared trimmed, so whitespace around the rendered HTML text does not
        // matter.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.trim().equals("新规下月施行")));
        // The author line starts with the poster's nickname, two spaces and 发布于, followed by text
        // the test does not pin down.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("筑城7801  发布于")));
    }

    @Test
    public void newsListFindsTheNewsBelowAPageOfNewerMoments() {
        // Twelve type-10 moments with ids 70 to 81, which are newer than news 51; after home()
        // loads DATA on top, the trend table holds 14 rows.
        StringBuilder moments = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            moments.append(i == 0 ? "" : ",").append("{\"id\":").append(70 + i).append(",\"type\":10,\"userId\":7801,\"content\":\"工地日记").append(i).append("\"}");
        }
        Backend.get().getStore().load("{\"trend\":[" + moments + "]}");
        Activity host = home(MainFragment.ENTRY_TYPE_GONGYS);
        List<String> section = Backend.texts(host.findViewById(R.id.recycler_view_zixun));
        assertTrue(section.toString(), section.contains("行业新规"));
        Backend.tap(host.findViewById(R.id.more_text_zixun));
        Activity list = Backend.next(host);
        List<String> texts = Backend.texts(list.getWindow().getDecorView());
        // News 51 must still be reached on the home and in the list, while moments such as 工地日记11
        // stay out.
        assertTrue(texts.toString(), texts.contains("行业新规") && !texts.contains("工地日记11"));
    }

    @Test
    public void recommendedProductsListOpensAProductsDetail() {
        Activity host = home(MainFragment.ENTRY_TYPE_GONGYS);
        Backend.tap(host.findViewById(R.id.more_text_chanpintj));
        Activity list = Backend.next(host);
        List<String> texts = Backend.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("产品推荐", "防水卷材", "筑城建设")));
        // Only the recommended product lists; 普通瓷砖 has isRecommend 0.
        assertFalse(texts.toString(), texts.contains("普通瓷砖"));

        Backend.tap(EnterpriseJobsTest.row(list, "防水卷材"));
        Activity detail = Backend.next(list);
        assertEquals(ChanpinInfoActivity.class, detail.getClass());
        texts = Backend.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("防水卷材"));
    }
}
