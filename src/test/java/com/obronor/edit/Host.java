/*
 * mStack and mRequestCodes are parallel lists, with one entry per open activity and the top last,
 * and they always change together. start pushes an activity, pausing and stopping the one below in
 * the device's order. idle then repeatedly runs the main looper, closes finishing activities and
 * opens any that the app started, until a pass changes nothing. waitFor wraps idle with sleeps so
 * background threads can deliver, and tap, type, back and gps each end in idle, so every call
 * returns the activity on top once things settle.
 */
package com.obronor.edit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.service.WebSocketService;
import com.obronor.edit.ui.news.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the device's part for the tests and the start command: runs the stub server, launches
 * the activities the app starts (delivering results back), taps and types as a user does, and
 * reads or draws the screen.
 */
public class Host {
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    /**
     * The first activity opened; idle reads its shadow for newly started activities.
     */
    private Activity mFirst;

    public Host() throws IOException {
        // Port 0 lets the system pick a free port; server.url() gives the real address.
        server = new StubServer().start(0);
        // The device runs the app's chat service for the activities that bind it.
        Application app = RuntimeEnvironment.getApplication();
        // The binder of a created WebSocketService is registered for its component, so bindService
        // from the app connects to it.
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebSocketService.class), service.onBind(null));
    }

    /** Opens the launcher activity that the manifest names. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Request code -1, so the launcher sends no result back when it closes.
        return start(intent, -1);
    }

    /** The app's text for a string resource. */
    public static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Opens the launcher and logs in as a user does; returns Home. */
    public Activity login(String name, String password) {
        launch();
        type("et_username", name);
        type("et_passwd", password);
        tap("iv_login_phone_next");
        // Login counts as done once HomeActivity is on top within waitFor's ten seconds.
        return waitFor(() -> activity() instanceof HomeActivity);
    }

    /**
     * The intent must name its activity class explicitly; a requestCode below 0 means no result is
     * sent back when the activity closes.
     */
    public Activity start(Intent intent, int requestCode) {
        if (!mStack.isEmpty()) {
            // The current top pauses before the new activity is built and stops only after the new
            // one is set up, in the order a device runs them.
            top().pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (!mStack.isEmpty()) {
                top().stop();
            }
            mStack.add(controller);
            if (mFirst == null) {
                mFirst = controller.get();
            }
            mRequestCodes.add(requestCode);
            // Runs what setup posted, so layout is done and views have sizes before their surfaces
            // are created.
            shadowOf(Looper.getMainLooper()).idle();
            surfaces(controller.get().getWindow().getDecorView());
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown window's SurfaceViews get their surfaces, sized as laid out. */
    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // Iterates over a copy, since a callback may add or remove callbacks on the holder
            // while it runs.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                // E.g. a SurfaceView laid out at 1080 by 600 gets surfaceChanged with 1080 and
                // 600.
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The permissions a live broadcast asks for are granted already. */
    public static void grantLivePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The user answers the system's dialog for the permissions the top activity asked for. */
    public Activity answerPermissions(boolean allow) {
        // The top activity must have asked for permissions; otherwise request is null and this
        // throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so allowing needs no fill.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        // The activity gets the answer directly, as it would when the system dialog closes.
        activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return idle();
    }

    private ActivityController<? extends Activity> top() {
        // Callers make sure the stack is not empty.
        return mStack.get(mStack.size() - 1);
    }

    public Activity activity() {
        // null when no activity is open.
        return mStack.isEmpty() ? null : top().get();
    }

    /** Runs the main looper, closes what finished and opens what was started, until quiet. */
    public Activity idle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Scanning from the top down means that removing entry i does not shift the entries
            // still to be checked.
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Activity activity = mStack.get(i).get();
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
            // The started activities are kept for the whole app, whichever activity's shadow reads them.
            ShadowActivity.IntentForResult next = mFirst == null ? null : shadowOf(mFirst).getNextStartedActivityForResult();
            // Only intents naming a component are opened. Each pass opens at most one, and the
            // loop repeats until none are left.
            if (next != null && next.intent.getComponent() != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
        }
        // Whatever ends up on top, or null if everything closed.
        return activity();
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = mStack.remove(index);
        int requestCode = mRequestCodes.remove(index);
        // The index is compared with the size after removal: closing index 2 of three entries
        // leaves size 2, so it was the top.
        boolean wasTop = index == mStack.size();
        Activity closed = controller.get();
        if (wasTop) {
            // Only the top is resumed, so only it needs pausing; the entries below are already
            // stopped.
            controller.pause();
        }
        if (wasTop && !mStack.isEmpty()) {
            // The result reaches the new top before it restarts and resumes, matching the device's
            // order, in which onActivityResult comes before onResume.
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(closed);
                shadowOf(activity()).receiveResult(closed.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            top().restart().resume();
        }
        // Stop and destroy come last, so the closed activity ends only after the one below is
        // back.
        controller.stop().destroy();
    }

    /** Idles until the condition holds, letting background work run, for up to ten seconds. */
    public Activity waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The timeout message carries the current screen texts, to show where things
                // stuck.
                throw new AssertionError("timed out; screen: " + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Each idle may also open or close activities, so the condition is checked against the
            // settled stack.
            idle();
        }
        return activity();
    }

    public View view(String idName) {
        // Ids are resolved by name in the app's package. A showing dialog is searched before the
        // top activity, so its view wins when both hold the id.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.obronor.edit");
        View root = dialogRoot();
        View view = root == null ? null : root.findViewById(id);
        return view != null ? view : activity().findViewById(id);
    }

    /** Taps the view with this id name, or else the view showing this text; a view that takes no
     * clicks passes the tap to the nearest one holding it that does. */
    public Activity tap(String target) {
        View view = view(target);
        if (view == null) {
            // Falls back to the first shown TextView, buttons included, whose whole text equals
            // the target, searching the dialog if one is showing.
            view = withText(dialogRoot() != null ? dialogRoot() : activity().getWindow().getDecorView(), target);
        }
        if (view == null) {
            throw new AssertionError("nothing to tap: " + target + "; screen: " + texts());
        }
        // As a touch does, the tap reaches the nearest clickable view, or the list item it falls in.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // E.g. tapping text inside a list row climbs to the row, whose parent is the list,
                // and clicks the item at that row's position instead.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return idle();
            }
            view = (View) view.getParent();
        }
        view.performClick();
        return idle();
    }

    public Activity type(String idName, String text) {
        // The id must name an EditText in a showing dialog or in the top activity.
        EditText field = (EditText) view(idName);
        field.setText("");
        field.getText().append(text);
        return idle();
    }

    /** The device's GPS gets a fix. */
    public Activity gps(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager hands the fix to the app's registered listeners, and idle
        // then runs whatever they posted.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        return idle();
    }

    /** Presses and releases the back key. */
    public Activity back() {
        // A back press is a down event followed by an up event, both sent to the top activity.
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return idle();
    }

    private View dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing; a dismissed one is ignored.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static View withText(View view, String text) {
        // Depth-first in child order, so the first match found wins; the whole text must match,
        // and hidden views are skipped.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so nothing below it is read.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are joined with " | ", giving e.g. "HomeActivity: News | Live | ".
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts on the screen: the top activity, a dialog over it and the last toast. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        if (activity() != null) {
            out.append(activity().getClass().getSimpleName()).append(": ");
            collect(activity().getWindow().getDecorView(), out);
        }
        if (dialogRoot() != null) {
            out.append("\ndialog: ");
            collect(dialogRoot(), out);
        }
        // The latest toast ShadowToast recorded so far, which may have come from an earlier
        // screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    /** Draws the top activity's window into a PNG file. */
    public void png(File file) throws IOException {
        // Creates any missing parent folders first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screen as drawn now: the top activity's window and a dialog over it. */
    public Bitmap screen() {
        View root = activity().getWindow().getDecorView();
        // The top window must already be laid out, since a zero width or height cannot make a
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialogRoot() != null) {
            Canvas canvas = new Canvas(bitmap);
            // The dialog is drawn centred across and against the bottom: a 1080 by 1920 window
            // with a 900 by 600 dialog moves it to (90, 1320).
            canvas.translate((root.getWidth() - dialogRoot().getWidth()) / 2f, root.getHeight() - dialogRoot().getHeight());
            dialogRoot().draw(canvas);
        }
        return bitmap;
    }

    public void stop() throws IOException {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            // Activities are torn down from the top, then the server is stopped.
            mStack.get(i).pause().stop().destroy();
        }
        server.stop();
    }
}
