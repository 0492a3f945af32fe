/*
 * Resets the Backend state, loads two users into its store and checks that the manifest's launcher
 * is MainActivity. It then sets up that activity and waits for its requests. The tab check clicks
 * each tab view from the last to the first and asserts that the pager follows. The name check then
 * reads the screen as left on the first tab.
 */
package tortatec.hzy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import hzy.app.networklibrary.view.xtablayout.XTabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher opens MainActivity, its five tabs switch, and the home tab lists the users the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsFiveTabsAndTheNearbyUsers() throws Exception {
        Backend.newTest();
        Backend.get().getStore().load("{\"user\":["
                + "{\"id\":501,\"account\":\"13900000501\",\"nickname\":\"晨光\",\"sex\":1,\"lat\":39.93,\"lon\":116.42},"
                + "{\"id\":502,\"account\":\"13900000502\",\"nickname\":\"远山\",\"sex\":0,\"lat\":39.92,\"lon\":116.44}]}");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Backend.settle(5000);

        XTabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Index 4 present and index 5 absent fixes the count at exactly five tabs.
        assertNotNull(tabs.getTabAt(4));
        assertNull(tabs.getTabAt(5));
        // Counting down means the loop ends back on tab 0, the tab whose user list the check below
        // reads.
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).getmView().performClick();
            Backend.settle(500);
            assertEquals(i, pager.getCurrentItem());
        }

        // Only views that Backend.texts treats as shown contribute, so both nicknames must be on
        // the visible page.
        List<String> texts = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("晨光"));
        assertTrue(texts.toString(), texts.contains("远山"));
    }
}
