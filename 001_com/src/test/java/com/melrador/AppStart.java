package com.melrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

/**
 * The app's start (not a test): the host's part only. Starts the backend stand-in, lets Robolectric
 * create the manifest's Application (AiHomeApplication), starts the manifest's launcher activity
 * (or the screen named by -Dstart.screen=CLASS; -Dstart.uri=URI hands a VIEW intent with that URI, as the
 * system delivers a link, to the screen the manifest picks for it unless one is named) and follows the screens
 * the app's own code starts (Robolectric's next started activity). For each screen it prints the class and the visible texts
 * (and those of a dialog it shows) and writes target/start-NN-Class.png (-Dstart.out=DIR moves it).
 * -Dstart.tap=TEXT;TEXT... taps the visible view with each text in turn, in a shown dialog or on the screen where
 * it appears, as a person would; -Dstart.type=ID=TEXT;ID=TEXT... types each text into the shown field with that id;
 * the system's permission dialog is answered "allow" (-Dstart.permissions=deny answers "deny"); as the device's
 * system it binds the app's own services and tells new receivers of the network (its sticky CONNECTIVITY_ACTION), and
 * prints what the app hands to the system (an intent for no screen of its own, such as the installer); the device's
 * downloads, ARouter's scan and location are {@link Device}'s; -Dstart.granted=PERMISSION;... are permissions the
 * person allowed at an earlier start; a crash ends the run, except the React Native engine's missing native libraries;
 * -Dstart.max=N stops after N screens (default 8); -Dstart.wait=SECONDS is how long each screen is
 * given to move on (default 20).
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static final String OUT = System.getProperty("start.out", "target");

    @Test
    public void run() throws Exception {
        BackendServer.start();
        // Retrofit tells Android by the VM's name and then answers on the main thread, as on a device:
        // this comes before the application is created (lazily, below), whose start already calls Retrofit.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, AppStart.class.getClassLoader());
        System.setProperty("java.vm.name", vmName);
        // The runtime's own handler, under the app's: a crash ends the run. React Native's engine thread finds
        // none of its native libraries on the JVM; that one is told and the run goes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("[start] FATAL EXCEPTION in " + thread.getName() + ": " + e);
            if (!(e instanceof UnsatisfiedLinkError)) {
                crash = e;
            }
        });
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // The installed package's native library folder, as a device gives it (empty: no native code runs here).
        File nativeLibraryDir = new File(OUT, "nativeLibs");
        nativeLibraryDir.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getAbsolutePath();
        giveContacts();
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
        int max = Integer.getInteger("start.max", 8);
        long waitMs = Integer.getInteger("start.wait", 20) * 1000L;

        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        for (int n = 1; intent != null && n <= max; n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            Activity activity = controller.get();
            Intent next;
            while (true) {
                next = settle(app, activity, waitMs);
                show(n, activity);
                type(activity, types);
                while (next == null && !taps.isEmpty() && tap(activity, taps.get(0))) {
                    taps.remove(0);
                    next = settle(app, activity, waitMs);
                    show(n, activity);
                    type(activity, types);
                }
                // a screen that closed (a sign-in done) shows the one under it again, where the person goes on
                ActivityController<? extends Activity> under = next == null && activity.isFinishing() && !taps.isEmpty()
                        ? under(started, activity) : null;
                if (under == null) {
                    break;
                }
                // it was covered (stopped) and comes back to the front, as the system does it
                activity = under.pause().stop().restart().start().resume().get();
                System.out.println("[start] back to " + activity.getClass().getName());
            }
            intent = next;
            if (intent != null) {
                System.out.println("[start] " + activity.getClass().getName() + " starts " + intent.getComponent().getClassName());
            }
        }
        System.out.println("[start] done");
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

    /**
     * Runs the main looper (and its delayed posts, moving the clock on) while the app's background
     * threads answer, until the app starts another activity or the time is up.
     */
    private static Intent settle(Application app, Activity activity, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        for (int closed = 0; System.currentTimeMillis() < end && closed < 10; closed = activity.isFinishing() ? closed + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            answerPermissions(app, activity);
            tellNetwork(app);
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("[start] the app hands the system " + next.getAction() + " " + next.getData() + " " + next.getType());
            }
            Thread.sleep(50);
        }
        return null;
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

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("[screen " + n + "] " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("  texts: " + texts(root));
        shot(root, String.format("%s/start-%02d-%s.png", OUT, n, name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View dialogRoot = dialog.getWindow().getDecorView().getRootView();
            System.out.println("  dialog texts: " + texts(dialogRoot));
            shot(dialogRoot, String.format("%s/start-%02d-%s-dialog.png", OUT, n, name));
        }
    }

    /**
     * Taps the first shown view whose text (or spoken description) is the given one: in a shown dialog first, then on
     * the screen, swiping a pager on to its next pages to find it.
     */
    private static boolean tap(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = null;
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), text);
            ViewPager pager = pager(activity.getWindow().getDecorView());
            while ((view == null || !view.getGlobalVisibleRect(new Rect())) && pager != null
                    && pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("[start] swipe to page " + (pager.getCurrentItem() + 1));
                view = find(activity.getWindow().getDecorView(), text);
            }
        }
        if (view == null) {
            return false;
        }
        System.out.println("[start] tap \"" + text + "\"");
        view.performClick();
        return true;
    }

    private static List<String> list(String value) {
        List<String> out = new ArrayList<>();
        if (value != null && !value.isEmpty()) {
            out.addAll(java.util.Arrays.asList(value.split(";")));
        }
        return out;
    }

    /** Types each ID=TEXT entry into the shown text field with that id (in a shown dialog first), as a person would. */
    private static void type(Activity activity, List<String> entries) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (java.util.Iterator<String> it = entries.iterator(); it.hasNext(); ) {
            String entry = it.next();
            int eq = entry.indexOf('=');
            int id = activity.getResources().getIdentifier(entry.substring(0, eq), "id", activity.getPackageName());
            View view = null;
            if (id != 0 && dialog != null && dialog.isShowing()) {
                view = dialog.findViewById(id);
            }
            if (id != 0 && view == null) {
                view = activity.findViewById(id);
            }
            if (view instanceof TextView && view.isShown()) {
                ((TextView) view).setText(entry.substring(eq + 1));
                System.out.println("[start] type \"" + entry.substring(eq + 1) + "\" into " + entry.substring(0, eq));
                it.remove();
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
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

    private static void shot(View root, String path) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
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
    private static void giveContacts() {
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
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                String table = ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath().equals(uri.getPath()) ? "phones" : "contacts";
                return db.query(table, projection, selection, args, null, null, order);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
