package app.run;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts the program as Android would (the Application from the
 * manifest, then the launcher, or the activity or deep link in -Drun.target with -Drun.extras),
 * with the local backend (stubs/app/backend) as its API host, does the steps in -Drun.steps, and after each prints the screen's view tree and writes a PNG of
 * it under app/target/screens/.
 * <p>
 * run.target: empty (the launcher), an activity class name, or a URI (a deep link).
 * run.extras: key=value pairs separated by ';' (string extras; a number ending in L, such as 12L, is a long).
 * run.steps: steps separated by ';': tap:ID, type:ID=TEXT, back, wait:MILLIS.
 * run.location: LAT,LNG, the device's last location fix (empty: none).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunScreen {
    private int shot;
    /** The pages started, the one on top first. */
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
    private android.widget.Toast lastToast;
    private static BackendServer backend;
    /** How many of the server's requests were printed. */
    private int printedRequests;
    private int printedMonitorLogs;

    /** The app's server, local, started before the application. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.startForRun();
        System.out.println("== backend: " + backend.getBaseUrl());
    }

    @Test
    public void run() throws Exception {
        // The app's device settings given with --settings, stored before the first page reads them
        // ("{server}" in a value is the server's address; true/false, 12L and 12I as for extras).
        android.content.SharedPreferences.Editor settings =
                RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit();
        for (String setting : split(System.getProperty("run.settings", ""))) {
            int eq = setting.indexOf('=');
            String key = setting.substring(0, eq);
            String value = setting.substring(eq + 1).replace("{server}", backend.getBaseUrl());
            if (value.matches("-?\\d+L")) {
                settings.putLong(key, Long.parseLong(value.substring(0, value.length() - 1)));
            } else if (value.matches("-?\\d+I")) {
                settings.putInt(key, Integer.parseInt(value.substring(0, value.length() - 1)));
            } else if (value.equals("true") || value.equals("false")) {
                settings.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                settings.putString(key, value);
            }
        }
        settings.commit();
        Intent intent = intentFor(System.getProperty("run.target", ""));
        for (String extra : split(System.getProperty("run.extras", ""))) {
            int eq = extra.indexOf('=');
            // "{server}" stands for the local server's address (its port is picked at start).
            String value = extra.substring(eq + 1).replace("{server}", backend.getBaseUrl());
            if (value.matches("-?\\d+L")) {
                intent.putExtra(extra.substring(0, eq), Long.parseLong(value.substring(0, value.length() - 1)));
            } else if (value.matches("-?\\d+I")) {
                intent.putExtra(extra.substring(0, eq), Integer.parseInt(value.substring(0, value.length() - 1)));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(extra.substring(0, eq), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(extra.substring(0, eq), value);
            }
        }
        // The device's media store: a few sample pictures and videos for the media chooser.
        Robolectric.setupContentProvider(app.device.SampleMediaStore.class, "media");
        // The user has let the app read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // With --location the device has that fix (GPS and network) and the user has let the app read it.
        String location = System.getProperty("run.location", "");
        if (!location.isEmpty()) {
            String[] latLng = location.split(",");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            org.robolectric.shadows.ShadowLocationManager locations = shadowOf((android.location.LocationManager)
                    RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE));
            for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
                android.location.Location fix = new android.location.Location(provider);
                fix.setLatitude(Double.parseDouble(latLng[0]));
                fix.setLongitude(Double.parseDouble(latLng[1]));
                fix.setTime(System.currentTimeMillis());
                locations.setProviderEnabled(provider, true);
                locations.setLastKnownLocation(provider, fix);
            }
        }
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        stack.push(controller);
        show(controller.get(), "start " + activityClass.getName());
        Activity top = controller.get();
        for (String step : split(System.getProperty("run.steps", ""))) {
            // Each step acts on the page on top: the one an earlier step opened stays there.
            Activity activity = top = current();
            if (step.startsWith("tap:")) {
                // As a finger would: the tap goes to the view, or to the nearest ancestor that takes taps.
                View target = find(activity, step.substring(4));
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                ((TextView) find(activity, idText[0])).setText(idText[1]);
            } else if (step.equals("back")) {
                if (shownDialog() != null) {
                    shownDialog().onBackPressed();
                } else {
                    activity.onBackPressed();
                }
            } else if (step.startsWith("wait:")) {
                // Real time passes too, for the network and image threads, while the main looper runs.
                long end = System.currentTimeMillis() + Long.parseLong(step.substring(5));
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    Thread.sleep(20);
                }
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            show(top = current(), step);
        }
    }

    private static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split(";");
    }

    private static Intent intentFor(String target) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (target.isEmpty()) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (target.contains("://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("no activity handles " + target);
            }
            return intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return new Intent().setComponent(new ComponentName(app.getPackageName(), target));
    }

    /**
     * The activity on top: the last one a step started, if any. Pages that finished leave (they
     * are destroyed, as Android does), uncovering the one below; the first page stays.
     */
    private Activity current() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // A link (an implicit intent) opens the page that handles it, as Android resolves it.
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (info == null) {
                    continue;
                }
                next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> page = Robolectric.buildActivity(cls, next);
                // A page opened over another is not its task's root.
                shadowOf(page.get()).setIsTaskRoot(false);
                stack.push(page.setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        java.util.List<ActivityController<? extends Activity>> pages = new java.util.ArrayList<>(stack);
        for (int i = 0; i < pages.size() - 1; i++) {
            ActivityController<? extends Activity> page = pages.get(i);
            if (page.get().isFinishing()) {
                // A page started for a result hands it to the page below, as Android does.
                try {
                    shadowOf(pages.get(i + 1).get()).receiveResult(page.get().getIntent(),
                            shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // Nothing waits for its result.
                }
                page.pause().stop().destroy();
                stack.remove(page);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return stack.peek().get();
    }

    /** The view with that id name that is shown, or else the first one. */
    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            // The platform's ids, such as a dialog's buttons (button1: its positive one).
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        // A dialog shown over the page takes the taps first.
        android.app.Dialog dialog = shownDialog();
        View view = id == 0 || dialog == null ? null : shown(dialog.getWindow().getDecorView(), id);
        if (view == null && id != 0) {
            view = shown(activity.getWindow().getDecorView(), id);
        }
        if (view == null && id != 0) {
            view = activity.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return view;
    }

    /** The dialog shown over the page, if any. */
    private static android.app.Dialog shownDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity, String step) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("== " + step + " (" + activity.getClass().getName()
                + (activity.isFinishing() ? ", finishing" : "") + ")\n");
        tree(root, 0, out);
        android.app.Dialog dialog = shownDialog();
        if (dialog != null) {
            out.append("== dialog ").append(dialog.getClass().getName()).append('\n');
            tree(dialog.getWindow().getDecorView(), 1, out);
        }
        // A toast shown since the last screen is printed under it.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            // A toast with its own view (such as IconToast) shows the texts of its views.
            String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            out.append("toast \"").append(text != null ? text : texts(toast.getView())).append("\"\n");
        }
        // The requests the server answered since the last screen (images aside).
        java.util.List<String> requests = backend.getRequests();
        for (; printedRequests < requests.size(); printedRequests++) {
            if (!requests.get(printedRequests).startsWith("GET /image/")) {
                out.append("server: ").append(requests.get(printedRequests)).append('\n');
            }
        }
        // The performance-monitor events logged since the last screen (the monitor SDK stand-in logs them).
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> monitorLogs =
                org.robolectric.shadows.ShadowLog.getLogsForTag("MonitorUtils");
        for (; printedMonitorLogs < monitorLogs.size(); printedMonitorLogs++) {
            out.append("monitor: ").append(monitorLogs.get(printedMonitorLogs).msg).append('\n');
        }
        System.out.print(out);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen: " + png.getAbsolutePath());
    }

    /** The texts that a view's text views show, separated by spaces. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !text.isEmpty() ? " " : "").append(text);
        }
        return texts.toString();
    }

    private static void tree(View view, int depth, StringBuilder out) {
        out.append("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadedUrl() != null) {
            out.append(" url=").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
