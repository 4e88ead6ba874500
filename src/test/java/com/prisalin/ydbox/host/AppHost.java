package com.prisalin.ydbox.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Android host's part under Robolectric: launches an activity, runs the main looper and the
 * clock, and brings each activity that the app starts to the front, the way the system would.
 */
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private File screens;
    private boolean print;
    private int shot;

    /** Prints each activity that comes to the front and writes a PNG of its window to dir. */
    public AppHost show(File dir) {
        screens = dir;
        print = true;
        dir.mkdirs();
        return this;
    }

    /** The launcher intent of the manifest, as a home screen sends it. */
    public static Intent launcherIntent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Grants every permission the manifest asks for, as a user who allows them all would. */
    public AppHost grantAll() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(permissions);
        return this;
    }

    public Activity start(Intent intent) {
        launch(intent);
        return front();
    }

    /** Runs the main looper and the clock in 100 ms steps, starting what the app asks to start. */
    public Activity run(Duration time) {
        for (long ms = 0; ms <= time.toMillis(); ms += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
            }
            dropFinished();
            describeNewDialog();
            try {
                Thread.sleep(100); // work off the main thread (network, timers) runs in real time
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return front();
    }

    /** Runs until an activity of the given class is in front, or the time is over. */
    public Activity runUntil(Class<? extends Activity> target, Duration time) {
        for (long ms = 0; ms <= time.toMillis(); ms += 100) {
            run(Duration.ofMillis(100));
            if (target.isInstance(front())) {
                return front();
            }
        }
        return front();
    }

    public Activity front() {
        dropFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            if (print) System.out.println("[host] intent for another app: " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                if (!c.get().isFinishing()) c.get().finish();
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        showWindow(controller.get());
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause().stop();
        }
        dropFinished();
        if (print && controller.get() == front()) {
            describe(controller.get());
        }
    }

    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                if (i > 0) deliverResult(stack.get(i - 1).get(), c.get());
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    top.restart().resume();
                    if (print) describe(top.get());
                }
            }
        }
    }

    /** Prints the activity's class and visible texts, and writes a PNG of its window. */
    public void describe(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[host] front: " + activity.getClass().getName() + " " + texts);
        if (screens == null || root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("[host] screen: " + file);
        } catch (Exception e) {
            System.out.println("[host] no screen: " + e);
        }
    }

    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Hands a finished activity's result to the activity below it when that one started it for a result. */
    private static void deliverResult(Activity caller, Activity finished) {
        if (caller.isFinishing()) return;
        try {
            Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                    Shadows.shadowOf(finished).getResultIntent());
        } catch (NullPointerException e) {
            // "No intent matches": started with startActivity, no result goes back
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
        }
    }

    private android.app.Dialog shownDialog;

    /** Prints a dialog that came up since the last step (its window's texts) and writes a PNG of it. */
    private void describeNewDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!print || dialog == null || dialog == shownDialog || !dialog.isShowing()) return;
        shownDialog = dialog;
        View root = dialog.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[host] dialog: " + dialog.getClass().getName() + " " + texts);
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-dialog.png", ++shot));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("[host] screen: " + file);
        } catch (Exception e) {
            System.out.println("[host] no screen: " + e);
        }
    }

    /** The window manager tells the app its window is shown (Robolectric's window session leaves it hidden). */
    private static void showWindow(Activity activity) {
        Object root = activity.getWindow().getDecorView().getViewRootImpl();
        if (root != null) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
    }

    /** Closes every activity still open, as the system does when the task goes away. */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /**
     * Connects the app's bindService calls for its own service cls to the service's onBind binder, as the system
     * would (Robolectric alone hands them a null binder); connections made before this call are connected again.
     */
    public static void serveBinding(Class<? extends android.app.Service> cls) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        ComponentName name = new ComponentName(app, cls);
        android.os.IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        for (android.content.ServiceConnection c : Shadows.shadowOf(app).getBoundServiceConnections()) {
            if (c.getClass().getName().startsWith("com.prisalin.")) c.onServiceConnected(name, binder);
        }
    }

    /** Runs the main looper until the condition holds or the time is over; work off the main thread runs meanwhile. */
    public static boolean await(java.util.function.BooleanSupplier condition, Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
