package com.melrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;
import backend.ImServer;
import cn.jpush.android.api.JPushInterface;

/**
 * The app's start (not a test): the host's part only. Starts the backend stand-in, lets Robolectric
 * create the manifest's Application (AiHomeApplication), starts the manifest's launcher activity
 * (or the screen named by -Dstart.screen=CLASS; -Dstart.uri=URI hands a VIEW intent with that URI, as the
 * system delivers a link, to the screen the manifest picks for it unless one is named) and follows the screens
 * the app's own code starts (Robolectric's next started activity), the one below pausing and stopping as on a phone;
 * a screen that closes gives its result to the one that asked for it and shows the one under it again. For each screen
 * it prints the class and the visible texts (and those of a dialog or popup over it, and the toasts shown) and writes
 * target/start-NN-Class.png (-Dstart.out=DIR moves it).
 * -Dstart.tap=TARGET;TARGET... touches the view each TARGET names in turn (a text, hint or spoken description, #id, or
 * #id[N] for a list's cell or a pager's page; TARGET@long holds it), as a person's finger would (see tap); -Dstart.type=ID=TEXT;ID=TEXT... types the texts into
 * the shown fields with those ids in turn ({sms}: the code of the newest SMS); -Dstart.push=JSON;JSON... hands the app
 * push messages (JPush extras) through JPush's receive path before the first screen, as the push cloud would;
 * -Dstart.im=JSON;log has the IM stand-in send the signed-in IM user, once its login is in, a live notice (that alert)
 * and its request for the app's log;
 * the device holds a few contacts and camera pictures;
 * the system's permission dialog is answered "allow" (-Dstart.permissions=deny answers "deny"); as the device's
 * system it binds the app's own services and tells new receivers of the network (its sticky CONNECTIVITY_ACTION), and
 * prints what the app hands to the system (an intent for no screen of its own, such as the installer); the device's
 * downloads, ARouter's scan and location are {@link Device}'s; -Dstart.granted=PERMISSION;... are permissions the
 * person allowed at an earlier start; a crash ends the run, except the React Native engine's missing native libraries;
 * -Dstart.js=Module.method(JSON ARGS);... makes a React Native page's calls once Home shows (JsCalls);
 * -Dstart.page=NAME.method(JSON ARGS);... and -Dstart.link=URL;URL... do a web page's part on the shown screen's web view
 * (JsCalls.webPage), and each address the app loads into a web view is printed ([start] web view loads ...);
 * the system's picker and camera app answer the app's ACTION_GET_CONTENT, ACTION_PICK and ACTION_IMAGE_CAPTURE;
 * -Dstart.max=N stops after N screens (default 8); -Dstart.wait=SECONDS is how long each screen is
 * given to move on (default 20).
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w480dp-h800dp", shadows = AppStart.Page.class)
public class AppStart {

    private static BackendServer backend;
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static final String OUT = System.getProperty("start.out", "target");

    @Test
    public void run() throws Exception {
        backend = BackendServer.start();
        // Retrofit tells Android by the VM's name and then answers on the main thread, as on a device:
        // this comes before the application is created (lazily, below), whose start already calls Retrofit.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, AppStart.class.getClassLoader());
        System.setProperty("java.vm.name", vmName);
        // The runtime's own handler, under the app's: a crash ends the run. React Native's engine thread finds
        // none of its native libraries on the JVM (nor do its native maps, in a module's events to JS); that one is
        // told and the run goes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("[start] FATAL EXCEPTION in " + thread.getName() + ": " + e);
            if (!reactNative(e)) {
                crash = e;
            }
        });
        System.setProperty("robolectric.bindRealServices", "true");
        // the window manager gives a dialog or popup window its own size and place (gravity, x and y), as on a phone
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // The installed package's native library folder, as a device gives it (empty: no native code runs here).
        File nativeLibraryDir = new File(OUT, "nativeLibs");
        nativeLibraryDir.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getAbsolutePath();
        giveContacts(app);
        giveGallery(app);
        // the phone's back camera
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        // messages the push cloud delivers to this phone, through JPush's receive path
        for (String push : list(System.getProperty("start.push"))) {
            org.json.JSONObject message = new org.json.JSONObject(push);
            System.out.println("[start] push " + push);
            JPushInterface.receiveNotification(app, message.optString("msgTitle"), message.optString("msgContent"), push);
        }
        // what the IM server sends the signed-in IM user once its login is in: a live notice (its alert as JSON), "log" its
        // request for the app's log, as when a class starts or support asks for a log
        for (String push : list(System.getProperty("start.im"))) {
            ImServer.running().onLogin(user -> {
                if ("log".equals(push)) {
                    ImServer.running().sendFrame(user, com.melrador.imcore.client.im.common.Command.COMMAND_SEND_LOG.getNumber(), "{}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                } else {
                    ImServer.running().pushLiveNotice(user, com.google.gson.JsonParser.parseString(push).getAsJsonObject());
                }
            });
        }
        // location is on, in 杭州; the person allows this app to install apps (Settings: install unknown apps)
        Device.locate(app);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(list(System.getProperty("start.granted")).toArray(new String[0]));

        app.sendStickyBroadcast(NETWORK);

        String screen = System.getProperty("start.screen");
        String uri = System.getProperty("start.uri");
        Intent intent;
        if (uri != null && !uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (screen != null && !screen.isEmpty()) {
                intent.setClassName(app, screen);
            } else {
                ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
                if (target == null) {
                    throw new IllegalStateException("no screen of the manifest takes " + uri);
                }
                intent.setClassName(app, target.activityInfo.name);
            }
        } else if (screen != null && !screen.isEmpty()) {
            intent = new Intent().setClassName(app, screen);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
            }
        }
        List<String> taps = list(System.getProperty("start.tap"));
        List<String> types = list(System.getProperty("start.type"));
        String js = System.getProperty("start.js");
        List<String> pageCalls = list(System.getProperty("start.page"));
        List<String> links = list(System.getProperty("start.link"));
        int max = Integer.getInteger("start.max", 8);
        long waitMs = Integer.getInteger("start.wait", 20) * 1000L;

        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        ActivityController<? extends Activity> below = null;
        for (int n = 1; intent != null && n <= max; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            // the screen below pauses, the new one comes up, and the one below stops under it (or closes, if finishing)
            if (below != null) {
                below.pause();
            }
            controller.setup();
            if (asking != null) {
                askedBy.put(controller.get(), asking);
                asking = null;
            }
            if (below != null) {
                cover(started, below, controller.get());
            }
            started.add(controller);
            Activity activity = controller.get();
            Intent next;
            while (true) {
                next = settle(app, activity, waitMs);
                show(n, activity);
                type(activity, types);
                // the shown web page's part comes first: its script's call to an interface the screen added, or a link tapped in it
                if (next == null && !activity.isFinishing() && JsCalls.webPage(activity, pageCalls, links)) {
                    continue;
                }
                while (next == null && !activity.isFinishing() && !taps.isEmpty() && tap(activity, taps.get(0))) {
                    taps.remove(0);
                    next = settle(app, activity, waitMs);
                    show(n, activity);
                    type(activity, types);
                }
                // once Home shows, the page's JS makes its calls to the app's modules; the screen one opens comes next
                if (next == null && js != null && activity instanceof com.melrador.ui.activity.home.HomeActivity) {
                    js = JsCalls.run(activity, js);
                    continue;
                }
                // a screen that closed (a sign-in done) shows the one under it again, where the person goes on
                ActivityController<? extends Activity> under = next == null && activity.isFinishing() ? under(started, activity) : null;
                if (under == null) {
                    break;
                }
                back(started, started.get(indexOf(started, activity)), under);
                activity = under.get();
                System.out.println("[start] back to " + activity.getClass().getName());
            }
            below = started.get(indexOf(started, activity));
            intent = next;
            if (intent != null) {
                System.out.println("[start] " + activity.getClass().getName() + " starts " + intent.getComponent().getClassName());
            }
        }
        System.out.println("[start] done");
    }

    /** The screens started for a result, with the screen that asked and the intent it asked with. */
    private static final Map<Activity, Object[]> askedBy = new HashMap<>();
    private static final Set<Activity> stopped = new HashSet<>();
    private static Object[] asking;

    /** The new screen covers the paused one below: it stops (unless the new one lets it show through), or closes if finishing. */
    private static void cover(List<ActivityController<? extends Activity>> started, ActivityController<? extends Activity> below, Activity top) {
        android.content.res.TypedArray look = top.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean seeThrough = look.getBoolean(0, false);
        look.recycle();
        if (below.get().isFinishing()) {
            below.stop().destroy();
            started.remove(below);
        } else if (!seeThrough) {
            below.stop();
            stopped.add(below.get());
        }
    }

    /**
     * The top screen closed: the one under it comes back to the front, given the closed screen's result first when it
     * asked for one (as the system hands it), and the closed one is destroyed.
     */
    private static void back(List<ActivityController<? extends Activity>> started, ActivityController<? extends Activity> top,
                             ActivityController<? extends Activity> under) {
        Activity closed = top.get();
        top.pause();
        if (stopped.remove(under.get())) {
            under.restart();
        }
        Object[] asked = askedBy.remove(closed);
        if (asked != null && asked[0] == under.get()) {
            System.out.println("[start] result " + shadowOf(closed).getResultCode() + " to " + under.get().getClass().getName()
                    + extras(shadowOf(closed).getResultIntent()));
            shadowOf(under.get()).receiveResult((Intent) asked[1], shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
        under.resume();
        // it is destroyed, with those between that closed while covered
        for (ActivityController<? extends Activity> c : new ArrayList<>(started.subList(started.indexOf(under) + 1, started.size()))) {
            if (!stopped.remove(c.get())) {
                c.stop();
            }
            c.destroy();
            started.remove(c);
        }
    }

    /** A result's extras, as the screen that asked reads them (a list of items as JSON). */
    private static String extras(Intent result) {
        StringBuilder out = new StringBuilder();
        for (String key : result == null || result.getExtras() == null ? new HashSet<String>() : result.getExtras().keySet()) {
            Object value = result.getExtras().get(key);
            out.append(' ').append(key).append('=').append(value instanceof List ? new com.google.gson.Gson().toJson(value) : value);
        }
        return out.toString();
    }

    /** The newest started screen below the given one that is still open, or null. */
    private static ActivityController<? extends Activity> under(List<ActivityController<? extends Activity>> started, Activity top) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (a != top && !a.isFinishing()) {
                return started.get(i);
            }
        }
        return null;
    }

    private static int indexOf(List<ActivityController<? extends Activity>> started, Activity activity) {
        for (int i = 0; i < started.size(); i++) {
            if (started.get(i).get() == activity) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the main looper (and its delayed posts, moving the clock on) while the app's background
     * threads answer, until the app starts another activity or the time is up.
     */
    private static Intent settle(Application app, Activity activity, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        for (int closed = 0; System.currentTimeMillis() < end && closed < 10; closed = activity.isFinishing() ? closed + 1 : 0) {
            idle(200);
            answerPermissions(app, activity);
            tellNetwork(app);
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                if (asked != null && asked.intent == next && asked.requestCode >= 0) {
                    asking = new Object[]{activity, next};
                }
                return next;
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("[start] the app hands the system " + next.getAction() + " " + next.getData() + " " + next.getType());
                if (asked != null && asked.intent == next) {
                    pick(app, activity, next);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper for the given time; a post that needs React Native's native library is told, as above. */
    static void idle(long ms) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
            if (!reactNative(e)) {
                throw e;
            }
            System.out.println("[start] FATAL EXCEPTION in main: " + e);
        }
    }

    /** React Native's missing native library: first as such, then as its classes that could not load it. */
    private static boolean reactNative(Throwable e) {
        return e instanceof UnsatisfiedLinkError
                || e instanceof NoClassDefFoundError && String.valueOf(e.getMessage()).contains("com.facebook.react");
    }

    private static final Intent NETWORK = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
    private static final Set<Object> told = new HashSet<>();

    /**
     * The system hands a new receiver of the network's sticky broadcast its last state on the main thread, after
     * the registering code has run (Robolectric calls it inside registerReceiver).
     */
    private static void tellNetwork(Application app) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(NETWORK.getAction()) && told.add(w.getBroadcastReceiver())) {
                w.getBroadcastReceiver().onReceive(w.getContext(), NETWORK);
            }
        }
    }

    private static volatile Throwable crash;

    private static ShadowActivity.PermissionsRequest answered;

    /** Answers the app's permission request as the system's dialog would, after the person's choice. */
    private static void answerPermissions(Application app, Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        boolean grant = !"deny".equals(System.getProperty("start.permissions"));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println("[start] permissions " + (grant ? "allowed: " : "denied: ")
                + String.join(", ", request.requestedPermissions));
        // The system hands the answer back as the result of its permission screen.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    private static int toastsShown;

    /**
     * Prints the screen's texts, those of each dialog and popup shown over it and each toast shown since, and writes the
     * PNG of what the screen shows: its window with the others over it at their places.
     */
    private static void show(int n, Activity activity) throws Exception {
        System.out.println("[screen " + n + "] " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        List<View> windows = windows(activity);
        java.util.Collections.reverse(windows);
        for (View root : windows) {
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            String kind = type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "" : type >= 1000 && type < 2000 ? "popup " : "dialog ";
            System.out.println("  " + kind + "texts: " + texts(root));
        }
        List<android.widget.Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            android.widget.Toast toast = toasts.get(toastsShown);
            Object text = ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("  toast: " + (text != null ? text : toast.getView() != null ? texts(toast.getView()) : ""));
        }
        shot(windows, String.format("%s/start-%02d-%s.png", OUT, n, activity.getClass().getSimpleName()));
    }

    /**
     * Taps the first shown view that TARGET names, as a finger does: a touch (down, then up) at the view's centre, handed
     * to the topmost of the screen's windows under that point (a shown popup or dialog before the screen), so that it
     * reaches what Android's dispatch gives it to (the clickable row holding the text, a list's item click; a disabled
     * view takes none). TARGET is a text (or a field's hint) or spoken description, #id for the shown view with that
     * id, or #id[N] for the cell at position N (from 0) of the list or grid with that id (or the pager swiped to its page
     * N). The view is looked for in the windows from the top one down, scrolling the screen's list down and swiping a
     * pager on to its next pages, and scrolled on screen first. TARGET@long holds the touch as a long press does (twice
     * the long-press timeout).
     */
    private static boolean tap(Activity activity, String target) {
        long hold = target.endsWith("@long") ? 2L * android.view.ViewConfiguration.getLongPressTimeout() : 80;
        target = target.replaceFirst("@long$", "");
        View view = null;
        for (View root : windows(activity)) {
            view = find(root, target);
            if (view != null) {
                break;
            }
        }
        Rect shown = shown(view);
        View list = find(activity.getWindow().getDecorView(), v -> (v instanceof AbsListView || v instanceof RecyclerView) && v.isShown());
        while (shown == null && list != null && list.canScrollVertically(1)) {
            if (list instanceof AbsListView) {
                ((AbsListView) list).scrollListBy(list.getHeight() / 2);
            } else {
                list.scrollBy(0, list.getHeight() / 2);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("[start] scroll down");
            shown = shown(view = find(activity.getWindow().getDecorView(), target));
        }
        ViewPager pager = pager(activity.getWindow().getDecorView());
        while (shown == null && pager != null && pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[start] swipe to page " + (pager.getCurrentItem() + 1));
            shown = shown(view = find(activity.getWindow().getDecorView(), target));
        }
        if (shown == null) {
            if (view != null) {
                System.out.println("[start] \"" + target + "\" is not on the screen");
            }
            return false;
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        System.out.println("[start] " + (hold > 80 ? "long press" : "tap") + " \"" + target + "\" at " + (int) x + "," + (int) y);
        long down = android.os.SystemClock.uptimeMillis();
        View touched = touch(windows(activity), null, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        touch(windows(activity), touched, MotionEvent.obtain(down, down + hold, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /** The part of the view a person sees on the screen once a finger has scrolled its list or page to it, or null. */
    private static Rect shown(View view) {
        if (view == null) {
            return null;
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            return null;
        }
        int[] window = new int[2];
        view.getRootView().getLocationOnScreen(window);
        shown.offset(window[0], window[1]);
        return shown.intersect(0, 0, WIDTH, HEIGHT) ? shown : null;
    }

    /**
     * Hands a touch event to the window it lands in, as the system's input dispatch does: the topmost touchable window
     * holding the point, or a touch-modal one (a focusable dialog or popup, which takes touches outside it too); a window
     * that watches outside touches and doesn't get the touch is told of it. The rest of a gesture goes to the window its
     * down went to. Returns that window.
     */
    private static View touch(List<View> windows, View target, MotionEvent event) {
        for (View root : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            boolean inside = event.getX() >= at[0] && event.getX() < at[0] + root.getWidth()
                    && event.getY() >= at[1] && event.getY() < at[1] + root.getHeight();
            boolean modal = (lp.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if (target == null && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (inside || modal) || root == target) {
                MotionEvent own = MotionEvent.obtain(event);
                own.offsetLocation(-at[0], -at[1]);
                root.dispatchTouchEvent(own);
                return root;
            }
            if (target == null && (lp.flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                MotionEvent outside = MotionEvent.obtain(event);
                outside.setAction(MotionEvent.ACTION_OUTSIDE);
                root.dispatchTouchEvent(outside);
            }
        }
        return null;
    }

    /**
     * The shown windows of the screen, the topmost first: its own, its dialogs and the popups over them, as the window
     * manager stacks them (by type, then the later added over the earlier).
     */
    @SuppressWarnings("unchecked")
    private static List<View> windows(Activity activity) {
        List<View> all = new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
        Set<Object> tokens = new HashSet<>();
        tokens.add(activity.getActivityToken());
        List<View> out = new ArrayList<>();
        for (View root : all) {
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && tokens.contains(((WindowManager.LayoutParams) root.getLayoutParams()).token)) {
                tokens.add(root.getWindowToken());
                if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                    out.add(0, root);
                }
            }
        }
        out.sort((a, b) -> ((WindowManager.LayoutParams) b.getLayoutParams()).type - ((WindowManager.LayoutParams) a.getLayoutParams()).type);
        return out;
    }

    private static List<String> list(String value) {
        List<String> out = new ArrayList<>();
        if (value != null && !value.isEmpty()) {
            out.addAll(java.util.Arrays.asList(value.split(";")));
        }
        return out;
    }

    /**
     * Types the ID=TEXT entries in turn into the shown text field with that id (in the topmost window that has one), as a
     * person fills a form, up to one whose field doesn't show yet or shows that text already; a field named again is typed
     * again after the next tap.
     * {sms} in a TEXT stands for the code of the newest SMS the backend stand-in's gateway sent, read off the phone as a
     * person reads it: such an entry waits until one has come.
     */
    private static void type(Activity activity, List<String> entries) {
        Set<String> typed = new HashSet<>();
        String sms = backend.store().lastSms();
        for (java.util.Iterator<String> it = entries.iterator(); it.hasNext(); ) {
            String entry = it.next();
            int eq = entry.indexOf('=');
            String name = entry.substring(0, eq);
            String text = entry.substring(eq + 1);
            if (typed.contains(name) || text.contains("{sms}") && sms == null) {
                return;
            }
            View view = null;
            for (View root : windows(activity)) {
                view = find(root, "#" + name);
                if (view != null) {
                    break;
                }
            }
            text = text.replace("{sms}", String.valueOf(sms));
            if (view instanceof TextView && view.isShown() && !text.contentEquals(((TextView) view).getText())) {
                ((TextView) view).setText(text);
                System.out.println("[start] type \"" + text + "\" into " + name);
                typed.add(name);
                it.remove();
            } else {
                return;
            }
        }
    }

    private static View find(View root, String target) {
        if (!target.startsWith("#")) {
            return find(root, view -> view instanceof TextView && target.contentEquals(((TextView) view).getText().length() > 0
                    ? ((TextView) view).getText() : ((TextView) view).getHint() == null ? "" : ((TextView) view).getHint())
                    || target.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription()));
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#(\\w+)(?:\\[(\\d+)])?").matcher(target);
        int id = m.matches() ? root.getResources().getIdentifier(m.group(1), "id", root.getContext().getPackageName()) : 0;
        View view = id == 0 ? null : find(root, v -> v.getId() == id);
        if (view == null || m.group(2) == null) {
            return view;
        }
        int position = Integer.parseInt(m.group(2));
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return list.getChildAt(position - list.getFirstVisiblePosition());
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null && position < ((ViewPager) view).getAdapter().getCount()) {
            // swiped to that page
            ((ViewPager) view).setCurrentItem(position, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(position);
            return cell == null ? null : cell.itemView;
        }
        return null;
    }

    /** The first shown view of the tree that matches, depth first. */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void shot(List<View> windows, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, WIDTH, HEIGHT);
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + path);
    }

    /**
     * The phone's address book: Android's contacts provider with a few contacts (name and number),
     * answering queries on its contacts and phone numbers as the device's provider does.
     */
    private static void giveContacts(Application app) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        String[][] people = {{"王芳", "138 0013 8001"}, {"李强", "139-0013-9002"}, {"张敏", "13700137003"}};
        for (String[] person : people) {
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.Contacts.DISPLAY_NAME, person[0]);
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, db.insert("contacts", null, contact));
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, person[1]);
            db.insert("phones", null, phone);
        }
        install(app, ContactsContract.AUTHORITY, new DeviceProvider(db,
                uri -> ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath().equals(uri.getPath()) ? "phones" : "contacts"));
    }

    /**
     * The phone's pictures: Android's media store with a few photos taken with the camera (JPEG files in DCIM/Camera),
     * added to it as the camera adds them.
     */
    private static void giveGallery(Application app) throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " bucket_display_name TEXT, orientation INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                + " width INTEGER, height INTEGER, duration INTEGER)");
        install(app, MediaStore.AUTHORITY, new DeviceProvider(db, uri -> "images"));
        int[] colors = {0xFFD9A066, 0xFF7A9E7E, 0xFF6B8CC7};
        for (int color : colors) {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(color);
            takePhoto(app, bitmap);
        }
    }

    /** A photo the camera keeps in the gallery: the next IMG_000N.jpg in DCIM/Camera, added to the media store; its address. */
    private static Uri takePhoto(Application app, Bitmap bitmap) throws Exception {
        File camera = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        int i = camera.list().length;
        File photo = new File(camera, "IMG_000" + (i + 1) + ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, photo.lastModified() / 1000 + i);
        values.put(MediaStore.Images.Media.DATE_ADDED, photo.lastModified() / 1000 + i);
        values.put(MediaStore.Images.Media.SIZE, photo.length());
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // read once here on the main thread, as the media scanner reads a new picture: Robolectric's native graphics
        // aborted the JVM when an app's background thread was the first to decode one (JniConstants: Class not found)
        app.getContentResolver().loadThumbnail(picture, new android.util.Size(96, 96), null).recycle();
        return picture;
    }

    /**
     * The system's picker and camera app, as a person uses them, answering the screen that asked: the picker
     * (ACTION_GET_CONTENT, ACTION_PICK) with the picture the person picks, the newest of the media store (the first it
     * shows); the camera app (ACTION_IMAGE_CAPTURE) with a plain picture, written as a JPEG to the EXTRA_OUTPUT uri, or,
     * when the app gives none, kept in the gallery and answered as its content address beside the "data" thumbnail.
     */
    private static void pick(Application app, Activity activity, Intent asked) throws Exception {
        Intent answer = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF8C7B6B);
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                answer.setData(takePhoto(app, picture));
                answer.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, false));
            }
            System.out.println("[start] the camera app takes a picture into " + (output != null ? output : answer.getData()));
        } else if (Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || Intent.ACTION_PICK.equals(asked.getAction())) {
            try (Cursor newest = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "_display_name"}, null, null, "date_added DESC")) {
                newest.moveToFirst();
                answer.setData(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newest.getLong(0)));
                System.out.println("[start] the person picks " + newest.getString(1) + " in the system's picker: " + answer.getData());
            }
        } else {
            return;
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** The web view as Robolectric gives it (it loads no page), telling each address the app loads into it. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            System.out.println("[start] web view loads " + url);
            super.loadUrl(url, headers);
        }
    }

    /** The device's provider for the authority, started as the system starts one. */
    private static void install(Application app, String authority, ContentProvider provider) {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = authority;
        info.exported = true;
        provider.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(authority, provider);
    }

    /**
     * A provider of the device over an in-memory database: the uri's path picks the table, a number ending it one row;
     * a row's file (its _data) opens in the mode asked; a row inserted without one (a picture saved) gets a file in
     * Pictures, as the media store gives it.
     */
    private static class DeviceProvider extends ContentProvider {
        private final SQLiteDatabase db;
        private final java.util.function.Function<Uri, String> table;

        DeviceProvider(SQLiteDatabase db, java.util.function.Function<Uri, String> table) {
            this.db = db;
            this.table = table;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = uri.getLastPathSegment();
            if (id != null && id.matches("\\d+")) {
                return db.query(table.apply(uri), projection, "_id=?", new String[]{id}, null, null, order);
            }
            return db.query(table.apply(uri), projection, selection, args, null, null, order);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try (Cursor row = query(uri, new String[]{"_data", "_display_name"}, null, null, null)) {
                if (!row.moveToFirst()) {
                    throw new java.io.FileNotFoundException(uri.toString());
                }
                String data = row.getString(0);
                if (data == null) {
                    File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    data = new File(dir, row.getString(1)).getPath();
                    ContentValues file = new ContentValues();
                    file.put("_data", data);
                    db.update(table.apply(uri), file, "_id=?", new String[]{uri.getLastPathSegment()});
                }
                return android.os.ParcelFileDescriptor.open(new File(data), android.os.ParcelFileDescriptor.parseMode(mode));
            }
        }

        /** A row's mime_type, where its table keeps one. */
        @Override
        public String getType(Uri uri) {
            try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
                return row.moveToFirst() ? row.getString(0) : null;
            } catch (android.database.sqlite.SQLiteException noTypes) {
                return null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, db.insert(table.apply(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
