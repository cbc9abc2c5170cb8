package com.obronor.edit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The README's start command: starts the stub server, opens the launcher activity, runs the
 * user's steps (-Dsteps="type:id=text;tap:id or text;back;wait:ms"), prints the screen's texts
 * and writes it to a PNG (-Dpng, default target/screen.png). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        System.out.println("stub server at " + host.server.url());
        host.launch();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] parts = step.trim().split(":", 2);
            if (parts[0].equals("tap")) {
                host.tap(parts[1]);
            } else if (parts[0].equals("type")) {
                String[] field = parts[1].split("=", 2);
                host.type(field[0], field[1]);
            } else if (parts[0].equals("back")) {
                host.back();
            } else if (parts[0].equals("wait")) {
                long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
                host.waitFor(() -> System.currentTimeMillis() > end);
                // The device's clock moves on too, so animations and delayed work run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                host.idle();
            }
        }
        System.out.println(host.texts());
        File png = new File(System.getProperty("png", "target/screen.png"));
        host.png(png);
        System.out.println("screen: " + png.getAbsolutePath());
        host.stop();
    }
}
