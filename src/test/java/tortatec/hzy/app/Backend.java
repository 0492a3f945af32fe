package tortatec.hzy.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * One backend stand-in per test run on loopback (HttpClient reads hzy.baseURL once), plus the waits and reads
 * the app's screens need: answers arrive on the main looper from Retrofit's io thread.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            String data = System.getProperty("hzy.start.data", "");
            server = new BackendServer(0, data.isEmpty() ? null : data);
            System.setProperty("hzy.baseURL", server.start());
            System.setProperty("hzy.ossURL", server.getOssUrl());
        }
        return server;
    }

    /** Runs the main looper until nothing is left to do and no answer is on its way (at most timeoutMs). */
    public static void settle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 4) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            // time moves on too, so that frame callbacks (layout, drawing) and posted delays run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
