package tortatec.hzy.app;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
    /** The app's calls on Rx's io threads (Retrofit runs each one there) not yet done. */
    private static final java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
    private static boolean counting;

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

    /**
     * Called before each test: the app keeps its last tap time (AppUtil, against double taps) in a static field that
     * outlives a test, while the clock starts again at the same time, so a new test's first tap could count as a
     * double tap. The backend's store starts empty too, and so does the default EventBus, which would otherwise
     * still deliver to the screens of earlier tests.
     */
    public static void newTest() {
        try {
            for (String name : new String[] {"tables", "lastIds", "tokens", "codes", "lastSms"}) {
                java.lang.reflect.Field f = stubs.backend.Store.class.getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.Map<?, ?>) f.get(get().getStore())).clear();
            }
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            calls.set(0);
            java.lang.reflect.Field last = hzy.app.networklibrary.util.AppUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps v as a user does, not sooner than the app's double-tap window (500 ms) after the last tap. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    /** Scrolls the list inside a refresh layout to its end and pulls it up, as a user asks for more. */
    public static void pullUp(View srl) {
        if (((ViewGroup) srl).getChildAt(0) instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) ((ViewGroup) srl).getChildAt(0);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle(500);
        }
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        settle(2000);
    }

    /** Runs the main looper until nothing is left to do and no answer is on its way (at most timeoutMs). */
    public static void settle(long timeoutMs) {
        if (!counting) {
            counting = true;
            rx.plugins.RxJavaHooks.setOnScheduleAction(action -> {
                calls.incrementAndGet();
                return () -> {
                    try {
                        action.call();
                    } finally {
                        calls.decrementAndGet();
                    }
                };
            });
        }
        long end = System.currentTimeMillis() + timeoutMs;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 4) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || calls.get() > 0;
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

    /** The latest toast's text: the app's toasts carry it in their own view. */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        List<String> out = new ArrayList<>();
        collect(toast.getView(), out);
        return String.join(" ", out);
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown() && (v.getVisibility() != View.VISIBLE || v.getRootView().getParent() != null)) {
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

    /** The first TextView under root showing text, or null. */
    public static View textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity that from started last, created as the system would, with its answers in. */
    public static android.app.Activity next(android.app.Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
            android.app.Activity a = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
            settle(3000);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
