package com.ixvorio.agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.incremental.IncrementalManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renletro.standin.DecodeServerStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does the host's part for the app under Robolectric, as a phone would: starts the manifest's
 * launcher activity, grants the permissions the app asks for, lets time pass (the clock of the
 * main looper together with the real one, for the app's timers and network threads), opens each
 * activity the app starts, closes those it finishes and hands back their results. Also starts
 * and stops the server stand-in (stubs/server) as its own process, and the card reader's decode
 * server stand-in (TCP 6100) beside it.
 */
public class Phone {
    /**
     * Each step sleeps this long and moves the looper clock the same amount, so pass rounds up:
     * pass(120) lets 150 ms pass.
     */
    private static final long STEP = 50;
    private static Process server;
    private static DecodeServerStandIn decodeServer;

    /**
     * stack and requestCodes are parallel, one entry per open activity with the bottom first; -1
     * marks an activity not started for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Activities that open() paused and stopped, so finishing one of them does not stop it twice.
     */
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean record;
    /**
     * The last permission request already answered, so each request is answered only once.
     */
    private ShadowActivity.PermissionsRequest granted;
    private Object shown;
    /**
     * The time the current screen first showed, or -1 once it has been shot.
     */
    private long shownAt = -1;
    private long now;
    private int shots;
    private int toasts;
    /** The user refuses the permissions the app asks for. */
    public boolean refuse;
    /** Intents for other apps (a browser, ...): recorded, not opened. */
    public final List<Intent> outside = new ArrayList<>();

    /** @param record print each screen (activity and texts) and save it as screens/NN-Name.png in the build folder (target/) */
    public Phone(boolean record) {
        this.record = record;
    }

    /** @param seed another seed file than stubs/server/seed.json, if given */
    public static void startServer(String... seed) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dagent.update=" + new File(buildDir(), "update.apk"), "stubs/server/AgentServer.java"));
        command.addAll(Arrays.asList(seed));
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until the ready line, echoing the lines before it; output ending first means the
        // server exited.
        while ((line = out.readLine()) != null && !line.startsWith("server: ready")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("the server stand-in did not start (ports 80 and 443 taken?)");
        }
        System.out.println(line);
        // Keeps draining the server output so the process cannot stall on a full pipe; as a daemon
        // it never keeps the test JVM alive.
        Thread echo = new Thread(() -> out.lines().forEach(System.out::println));
        echo.setDaemon(true);
        echo.start();
        // Opened only once the server is ready; stopServer closes it first.
        decodeServer = new DecodeServerStandIn(6100);
    }

    public static void stopServer() throws Exception {
        if (decodeServer != null) {
            decodeServer.close();
            decodeServer = null;
        }
        if (server != null) {
            server.destroy();
            // Waits for the process to end, so a later startServer finds its ports free.
            server.waitFor();
            server = null;
        }
    }

    /** Starts the app from its launcher activity; the phone stands at Place's address, its storage mounted. */
    public Activity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (InputStream in = new FileInputStream(new File(buildDir(), "update.p12"))) { // the app as installed: signed with the build's key
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(keys.getCertificate("app").getEncoded())};
        } catch (Exception e) {
            // Any failure to read update.p12 stops the launch.
            throw new IllegalStateException(e);
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.33);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is at 23.13, 113.33 by GPS; Place answers any position with its one address.
        shadowOf(lm).simulateLocation(here);
        // -1 because the launcher activity returns its result to no one.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        return current();
    }

    /** Opens a screen of the app as another of its screens would, for a job that starts further in. */
    public Activity start(Intent intent) {
        open(intent, -1);
        return current();
    }

    public Activity current() {
        // Null when no activity is open, for example after the last one finishes.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets ms milliseconds pass. */
    public void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += STEP) {
            Thread.sleep(STEP);
            // The real sleep gives background threads time to run, while the looper runs the tasks
            // due in the same 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            now += STEP;
            follow();
        }
        // A screen still waiting when the time ends is shot now, even before its 1 s has passed.
        if (shownAt >= 0) {
            shoot();
        }
    }

    /** Passes time until the screen shows an activity of type cls, at most 20 s. */
    public <T extends Activity> T waitFor(Class<T> cls) throws InterruptedException {
        // 200 rounds of pass(100) make the 20 s. On a timeout this returns null if no activity is
        // open, and cast throws ClassCastException if another type is on top.
        for (int i = 0; i < 200 && !cls.isInstance(current()); i++) {
            pass(100);
        }
        return cls.cast(current());
    }

    /** How many screens were printed so far. */
    public int screens() {
        return shots;
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void follow() {
        Activity top = current();
        if (top != null) {
            ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
            // The same request object as last time has already been answered.
            if (req != null && req != granted) {
                granted = req;
                if (!refuse) {
                    // When refusing, nothing is granted and every permission gets DENIED.
                    shadowOf(app).grantPermissions(req.requestedPermissions);
                }
                int[] results = new int[req.requestedPermissions.length];
                Arrays.fill(results, refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                // The answer goes straight to the top activity, as the system dialog's would.
                top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
            }
        }
        ShadowActivity.IntentForResult next;
        // Takes every activity started since the last step, in the order started.
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                continue; // the system's permission dialog: answered above
            }
            // Only an implicit intent that no activity resolves counts as outside the app.
            if (next.intent.getComponent() == null
                    && next.intent.resolveActivity(app.getPackageManager()) == null) {
                outside.add(next.intent);
                if (record) {
                    System.out.println("== opens outside the app: " + next.intent);
                }
            } else {
                open(next.intent, next.requestCode);
            }
        }
        // Walks from the top down, so removing an index leaves the lower indexes in place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                ActivityController<? extends Activity> c = stack.remove(i);
                // Removed at the same index to keep requestCodes in step with stack.
                int requestCode = requestCodes.remove(i);
                // An activity that open() stopped is only destroyed, while a running one is paused
                // and stopped first.
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                // The result goes to the activity just below. The bottom activity, and those
                // opened with -1, deliver none.
                if (i > 0 && requestCode >= 0) {
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                // Only finishing the top brings the activity below back to the front.
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                    stopped.remove(back);
                    back.restart().resume();
                }
            }
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        // Only the count is compared, so of several toasts in one step only the latest is printed.
        if (toasts < shownToasts.size()) {
            toasts = shownToasts.size();
            if (record) {
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // A screen is the top activity plus the dialog over it, and any change restarts the 1 s
        // wait before the shot.
        Object screen = screenKey();
        if (!Objects.equals(screen, shown)) {
            shown = screen;
            shownAt = now;
        } else if (shownAt >= 0 && now - shownAt >= 1000) {
            shoot();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            // When nothing resolves, the component stays null and the next lookup throws
            // NullPointerException.
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // This only marks the old activities finishing; follow() removes them on its next step.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        Activity top = current();
        // A top activity that is already finishing is left for follow() to stop and destroy.
        if (top != null && !top.isFinishing()) {
            stopped.add(stack.get(stack.size() - 1).pause().stop());
        }
        // setup() creates, starts and resumes the activity, so it is current at once.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    /** The dialog of type cls that shows on top of the current screen, or null. */
    public <T extends Dialog> T dialog(Class<T> cls) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so the most recent matching dialog wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && cls.isInstance(shown.get(i)) && over(shown.get(i))) {
                return cls.cast(shown.get(i));
            }
        }
        return null;
    }

    /** A dialog opened on an activity shows only while that activity is the current screen. */
    private boolean over(Dialog d) {
        Context c = d.getContext();
        // Unwraps context wrappers down to the activity, if there is one.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // A dialog with no activity behind it counts as over every screen.
        return !(c instanceof Activity) || c == current();
    }

    private Dialog dialog() {
        return dialog(Dialog.class);
    }

    private Object screenKey() {
        Activity a = current();
        // Compared with equals, so the same activity with the same dialog object counts as the
        // same screen.
        return a == null ? null : Arrays.asList(a, dialog());
    }

    /** The texts the screen shows: the activity's, then those of a dialog over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), texts);
        }
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText is read by its hint.
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
            if (s != null && s.toString().trim().length() > 0) {
                texts.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen and saves its picture. */
    private void shoot() {
        // Cleared even when not recording, so the same screen is not shot again.
        shownAt = -1;
        Activity a = current();
        if (!record || a == null) {
            return;
        }
        String name = a.getClass().getSimpleName() + (dialog() != null ? "+" + dialog().getClass().getSimpleName() : "");
        System.out.println("== screen " + (shots + 1) + ": " + name);
        for (String t : texts()) {
            System.out.println("   " + t.replace("\n", "\n   "));
        }
        View decor = a.getWindow().getDecorView();
        // Uses the display size, because views not yet laid out have no size of their own.
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        lay(decor, w, h, View.MeasureSpec.EXACTLY);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            // AT_MOST lets the dialog keep its own size; it is then centred over a black dim of
            // alpha 0x99, about 60%.
            lay(d, w, h, View.MeasureSpec.AT_MOST);
            canvas.drawColor(0x99000000);
            canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File dir = new File(buildDir(), "screens");
        dir.mkdirs();
        // Numbered from 01, so shot 3 is 03-<name>.png; from shot 100 on the number has three
        // digits.
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   (" + png + ")");
    }

    /** The phone's WebView (a run sets it with @Config(shadows = Phone.Page.class)): a capture of the page is a picture of the view. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @RealObject
        private WebView view;

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // A view not yet laid out still gets a 1 x 1 picture.
            view.draw(picture.beginRecording(Math.max(1, view.getWidth()), Math.max(1, view.getHeight())));
            picture.endRecording();
            return picture;
        }
    }

    /** The phone's geocoder (a run sets it with @Config(shadows = Phone.Place.class)): every position is at one address. */
    @Implements(Geocoder.class)
    public static class Place {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Province, city and district are fixed; only the coordinates follow the request, and
            // one address comes back whatever maxResults is.
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAdminArea("广东省");
            address.setLocality("广州市");
            address.setSubLocality("天河区");
            return Collections.singletonList(address);
        }
    }

    /** The build folder, where resources.ap_ is (target/ unless -DbuildDir says otherwise). */
    private static File buildDir() {
        Properties build = new Properties();
        try (InputStream in = ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")) {
            build.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A missing test config resource ends in IllegalStateException.
        return new File(build.getProperty("android_resource_apk")).getParentFile();
    }

    /** The phone reads a package archive's blocks with reads, not a memory map (the JVM can't give the framework one):
     *  a run sets it with @Config(shadows = Phone.Archives.class). */
    @Implements(value = IncrementalManager.class, isInAndroidSdk = false)
    public static class Archives {
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            // Answers true for every descriptor, whatever file it belongs to.
            return true;
        }
    }

    private static void lay(View v, int w, int h, int mode) {
        // A view already laid out keeps its size, and only unsized views are measured here.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
    }
}
