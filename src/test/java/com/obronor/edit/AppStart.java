/*
 * Runs the steps in order against a single Host. Each step is a name, a colon and an argument,
 * split only at the first colon, so a tap on text that holds a colon still works. An unknown name
 * does nothing, and neither does an empty steps property, which yields one empty step. After the
 * last step it prints the screen texts, draws the screen and stops the Host together with its
 * server.
 */
package com.obronor.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralrobex.business.telteria.WLocationUtil;
import com.telteria.location.Position;
import com.telteria.location.TelteriaLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The README's start command: starts the stub server, opens the launcher activity, runs the
 * user's steps (-Dsteps="type:id=text;tap:id or text;back;gps:lat,lon;wait:ms;start:activity class;
 * peer:userId,nickName,lat,lon" - a colleague's phone sharing its position),
 * prints the screen's texts and writes it to a PNG (-Dpng, default target/screen.png); -Dstorage
 * names a folder that serves as the device's external storage. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Installed as with "adb install -g": the manifest's permissions are granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Creating the Host starts the server and binds the chat service before anything launches.
        Host host = new Host();
        if (System.getProperty("storage") != null) {
            // The device's external storage, where the picker finds pictures and videos.
            ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("storage")).toPath());
        }
        System.out.println("stub server at " + host.server.url());
        host.launch();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] parts = step.trim().split(":", 2);
            if (parts[0].equals("tap")) {
                host.tap(parts[1]);
            } else if (parts[0].equals("type")) {
                // Split at the first '=' only, so the typed text may itself contain '='.
                String[] field = parts[1].split("=", 2);
                host.type(field[0], field[1]);
            } else if (parts[0].equals("gps")) {
                String[] latLon = parts[1].split(",");
                host.gps(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            } else if (parts[0].equals("back")) {
                host.back();
            } else if (parts[0].equals("wait")) {
                // Real time passes first while Host keeps idling, so background threads can finish
                // their work.
                long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
                host.waitFor(() -> System.currentTimeMillis() > end);
                // The device's clock moves on as much, in small steps.
                for (long ms = 0; ms < Long.parseLong(parts[1]); ms += 100) {
                    // The count rounds up to whole steps: wait:250 runs three 100 ms steps, for
                    // 300 ms of looper time.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                // Idling afterwards opens or closes the activities that the delayed tasks started
                // or finished.
                host.idle();
            } else if (parts[0].equals("peer")) {
                // A colleague's phone shares its position, as LocationSyn does for the user's own.
                String[] peer = parts[1].split(",");
                // peer takes the userId, nickname, latitude and longitude in that order. The
                // nickname travels in a JSON object as the position's last argument, and the
                // position is stamped with the current time.
                JsonObject user = new JsonObject();
                user.addProperty("nickName", peer[1]);
                new TelteriaLocation(WLocationUtil.getInstance().getReferece()).setPosition(peer[0], new Position(
                        Double.parseDouble(peer[2]), Double.parseDouble(peer[3]), System.currentTimeMillis(), user.toString()));
                host.idle();
            } else if (parts[0].equals("start")) {
                // Request code -1 marks a plain start, so Host sends no result back when this
                // activity closes.
                host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[1]), -1);
            }
        }
        System.out.println(host.texts());
        File png = new File(System.getProperty("png", "target/screen.png"));
        host.png(png);
        System.out.println("screen: " + png.getAbsolutePath());
        // Tears down the activities from the top first, then stops the server.
        host.stop();
    }
}
