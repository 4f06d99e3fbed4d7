package com.rallato.clientapp.testing;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.BackendServer;

/**
 * Runs the app as its host would: the backend stand-in on this machine, the app's base URLs pointed
 * at it through the developer-options preferences, activities started and followed as Android would.
 */
public final class AppHarness {
    private static BackendServer server;

    static {
        // Android always has a default handler for uncaught exceptions; Robolectric has none, and the
        // crash tracking that Sensors chains to it then ends the test JVM (System.exit(10)) when a
        // background thread throws. Print the exception instead, so it shows in the test's output.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught on " + thread.getName() + ":");
            e.printStackTrace();
        });
    }

    private AppHarness() {}

    /** The backend stand-in, started once per test JVM on a free loopback port. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
        }
        return server;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server().port() + "/";
    }

    private static Application providersOf;

    /**
     * What Android does when it starts the app's process and Robolectric leaves out: it creates the
     * manifest's content providers (androidx.startup runs WorkManager and ProcessLifecycle there),
     * and a receiver of connectivity changes gets the current state at once (a sticky broadcast).
     * Android's zygote also fills the native helpers' class references on the main thread; Robolectric's
     * native graphics fill them on first use, through a JNIEnv kept in a global that two threads' first
     * uses can swap (one loading thread then looks classes up on another's JNIEnv and aborts the JVM:
     * "Class not found: java/nio/FloatBuffer"). A pixel copy into a buffer fills them here first.
     */
    public static synchronized void startProcess() {
        if (providersOf == app()) {
            return;
        }
        providersOf = app();
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            PackageInfo info = app().getPackageManager()
                    .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Android hands a new receiver of connectivity changes the current state after registerReceiver
     * returns; Robolectric hands it inside registerReceiver, before the app's code has set the
     * receiver's listener. This hands the state on again, as Android's later delivery would.
     */
    public static void deliverNetworkState() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * A route callback that keeps every answer in [answers]. The app's UriCallback hands its other
     * names on to onResult, but Java implementations must still give each one.
     */
    public static router.UriCallback collect(List<router.RouterResponse> answers) {
        return new router.UriCallback() {
            @Override
            public void onResult(router.RouterResponse result) {
                answers.add(result);
            }

            @Override
            public void onComplete(router.RouterResponse result) {
                onResult(result);
            }

            @Override
            public void onResponse(router.RouterResponse result) {
                onResult(result);
            }

            @Override
            public void onCallback(router.RouterResponse result) {
                onResult(result);
            }
        };
    }

    /** What the developer options (M14) write: the custom base URLs, switched on. */
    public static void pointAppAtServer() {
        startProcess();
        SharedPreferences prefs = app().getSharedPreferences("rallato_common", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("customBaseUrlOpen", true)
                .putString("customH5ServiceListUrl", baseUrl())
                .putString("customBaseUrl", baseUrl())
                .putString("customSsoUrl", baseUrl())
                .commit();
        // The IM server address, as the developer settings' IM host field saves it (qzd://app/im/saveImConfig).
        app().getSharedPreferences("qim_common", Context.MODE_PRIVATE).edit()
                .putString("server_config", "{\"host\":\"" + baseUrl() + "\"}")
                .commit();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity from the intent, then follows each activity it starts, as Android would. */
    public static Activity launch(Intent intent) {
        Activity current = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        return follow(current);
    }

    private static final List<Activity> SHOWN = new java.util.ArrayList<>();

    /** The last activity of this type that follow() started. */
    public static <T extends Activity> T shown(Class<T> type) {
        for (int i = SHOWN.size() - 1; i >= 0; i--) {
            if (type.isInstance(SHOWN.get(i))) {
                return type.cast(SHOWN.get(i));
            }
        }
        return null;
    }

    /** Starts every activity that has been asked for since; returns the last one shown. */
    public static Activity follow(Activity current) {
        for (int i = 0; i < 10; i++) {
            idle();
            Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                continue;
            }
            current = Robolectric.buildActivity(activityClass(next), next).setup().get();
            SHOWN.add(current);
        }
        idle();
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows an activity's window as the window manager does on a device, and lays it out.
     * Robolectric adds the window without telling it the app is visible (ViewRootImpl.mAppVisible
     * stays false): its traversals then skip layout, the views keep their layout requests, and
     * rows a list gets after the first layout are never laid out. Call it once the data has come.
     */
    public static void showWindow(Activity activity) {
        android.view.ViewParent root = activity.getWindow().getDecorView().getParent();
        try {
            java.lang.reflect.Method dispatch = root.getClass().getDeclaredMethod("dispatchAppVisibility", boolean.class);
            dispatch.setAccessible(true);
            dispatch.invoke(root, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
        root.requestLayout();
        idle();
    }

    /**
     * Runs what is queued on the main looper and waits a little for background work, then on until
     * the stand-in's answers are in: until, four times running (a thread handed work may wait
     * its turn on a busy machine), no other thread runs code or waits on a
     * socket for an answer, and the main looper has nothing left to run (at most 30 s).
     */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        long end = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end; ) {
            quiet = busy() || !Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Whether another thread is running code (not parked, waiting, or blocked in a native call) or reading a socket. */
    private static boolean busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = t.getValue();
            if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE || stack.length == 0) {
                continue;
            }
            if (!stack[0].isNativeMethod()) {
                return true;
            }
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("sun.nio.ch.NioSocketImpl") && frame.getMethodName().equals("read")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The windows on screen, bottom first: the activity's and those of its dialogs. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown()) {
                    out.add(v);
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of every window, top window last. */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View w : windows()) {
            collect(w, texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Starts the app from its launcher, agrees to the privacy terms and returns the screen shown next. */
    public static Activity startAndAgree() {
        pointAppAtServer();
        Activity home = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.rallato.clientapp.R.id.dialog_right_btn).performClick();
        // The start's background work may outlast one idle() on a busy machine: wait for the next screen.
        long end = System.currentTimeMillis() + 20_000;
        while (Shadows.shadowOf(app()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle();
        }
        return follow(home);
    }

    /** Logs in from the home screen with the SMS code the stand-in sends, as a user does. */
    public static void logIn(Activity home, String phone) {
        unnamed.Router.INSTANCE.open(android.net.Uri.parse("qzd://app/login/login"), home);
        Activity login = follow(home);
        ((android.widget.EditText) login.findViewById(com.rallato.newlogin.R.id.sms_phone_et)).setText(phone);
        ((android.widget.CheckBox) login.findViewById(com.rallato.newlogin.R.id.sms_check_box_pol)).setChecked(true);
        login.findViewById(com.rallato.newlogin.R.id.send_sms_btn).performClick();
        idle();
        find(login.getWindow().getDecorView(), com.rallato.clientapp.vendor.ValidateInputView.class)
                .pasteText(server().lastCodeFor(phone));
        idle();
    }

    /** Runs the qzdApp call the page's script makes (qzdApp.QZDAPP_x('<arg>')) as the browser's WebView would; returns that WebView. */
    public static android.webkit.WebView runPageCall(Activity browser, String url) throws Exception {
        android.webkit.WebView web = find(browser.getWindow().getDecorView(), android.webkit.WebView.class);
        Object qzdApp = Shadows.shadowOf(web).getJavascriptInterface("qzdApp");
        org.junit.Assert.assertNotNull("the page finds qzdApp", qzdApp);
        String page;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("qzdApp\\.(QZDAPP_\\w+)\\('([^']*)'\\)").matcher(page);
        org.junit.Assert.assertTrue(call.find());
        qzdApp.getClass().getMethod(call.group(1), String.class).invoke(qzdApp, call.group(2));
        idle();
        return web;
    }

    /** Opens an app link (/qzd-virtual-path/...) from a screen as the app's link matcher does; returns the last screen shown. */
    public static Activity openLink(Activity from, String link) {
        router.RouterDispatcher.INSTANCE.execute(new router.UriRequest(from, android.net.Uri.parse("qzd://app/virtual/match?url="
                + android.net.Uri.encode("https://h5.example" + link))));
        return follow(from);
    }

    /** Every view of this type under root, in drawing order. */
    public static <T> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(all(g.getChildAt(i), type));
            }
        }
        return out;
    }

    /** The first view of this type under root, or null. */
    public static <T> T find(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first shown view under root whose text, trimmed, is exactly this text, or null. */
    public static TextView find(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (v.isShown() && text.equals(String.valueOf(v.getText()).trim())) {
                return v;
            }
        }
        return null;
    }

    /** Whether the first view ends where or before the second starts, on the same line of the window. */
    public static boolean beside(View first, View second) {
        int[] a = new int[2], b = new int[2];
        first.getLocationInWindow(a);
        second.getLocationInWindow(b);
        return a[0] + first.getWidth() <= b[0] && b[1] < a[1] + first.getHeight() && a[1] < b[1] + second.getHeight();
    }

    private static long lastTap;

    /**
     * Taps the topmost shown view with exactly this text (the last one drawn, in the topmost window
     * that shows it), or its nearest ancestor that takes taps (a list or grid item's tap is the
     * list's item click), and lets a second pass. Taps are 800 ms of real time apart at least, as
     * ClickGuard drops a tap within 800 ms of the last one.
     */
    public static void tap(String text) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = null;
            for (TextView t : all(ws.get(i), TextView.class)) {
                if (t.isShown() && text.equals(String.valueOf(t.getText()).trim())) {
                    v = t;
                }
            }
            if (v != null) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                try {
                    Thread.sleep(Math.max(0, lastTap + 800 - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                lastTap = System.currentTimeMillis();
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                idle();
                return;
            }
        }
        throw new AssertionError("nothing on screen shows \"" + text + "\"");
    }

    /** Draws every window, dialogs centred over the activity, into a PNG. */
    public static void screenshot(String path) throws IOException {
        List<View> ws = windows();
        int width = 0;
        int height = 0;
        for (View w : ws) {
            width = Math.max(width, w.getWidth());
            height = Math.max(height, w.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : ws) {
            int save = canvas.save();
            canvas.translate((width - w.getWidth()) / 2f, (height - w.getHeight()) / 2f);
            if (w != ws.get(0)) {
                canvas.drawColor(0x66000000);
            }
            w.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
