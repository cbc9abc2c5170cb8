/*
 * Exercises TelteriaLocation over a SyncDatabase reference under Robolectric: stored positions,
 * circle queries, recorded paths and live tracing. Callbacks arrive on the main looper, so each
 * test changes data, idles the looper, then compares the callback log in mEvents with the expected
 * order. GPS fixes are fed through the shadow LocationManager, each 5 s of elapsed time after the
 * last, to an AMapLocationProvider that recording and tracing read from.
 */
package com.telteria.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.telteria.client.SyncDatabase;
import com.telteria.client.SyncError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelteriaLocationTest {

    private TelteriaLocation mLocation;
    /**
     * Callback log, one string per event, compared as an ordered list.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Elapsed-realtime nanos of the last simulated fix; it starts at 0, so the first fix is at 5
     * s.
     */
    private long mFixTime;
    /**
     * The last snapshot any pathRecorder received.
     */
    private PathSnapshot mSnapshot;

    @Before
    public void setUp() {
        mLocation = new TelteriaLocation(new SyncDatabase().getReference());
    }

    private static void idle() {
        // Runs everything queued on the main looper, where the listeners are called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's GPS gives a fix, 5 s after the last. */
    private void fix(double lat, double lon) throws InterruptedException {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // 5_000_000_000 ns is 5 s, so each fix is strictly newer than the last.
        mFixTime += 5_000_000_000L;
        l.setElapsedRealtimeNanos(mFixTime);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        // Delivers the fix and its callbacks before returning.
        idle();
        // Lets the wall clock move on at least 2 ms between fixes.
        Thread.sleep(2);
    }

    private TelteriaLocation.PositionListener recorder() {
        return new TelteriaLocation.PositionListener() {
            @Override
            public void onDataChange(String key, Position location) {
                // Logs "key lat,lon", or "key null" when no position is stored.
                mEvents.add(key + " " + (location == null ? null : location.latitude + "," + location.longitude));
            }

            @Override
            public void onCancelled(SyncError error) {
                mEvents.add(error.toString());
            }
        };
    }

    @Test
    public void setGetAndRemovePosition() {
        mLocation.setPosition("a", new Position(39.9, 116.4, 1000, "{}"));
        mLocation.getPosition("a", recorder());
        idle();
        mLocation.removePosition("a");
        mLocation.getPosition("a", recorder());
        idle();
        // After removal, the same read reports null rather than nothing.
        assertEquals(Arrays.asList("a 39.9,116.4", "a null"), mEvents);
    }

    @Test
    public void circleQueryFollowsKeysInAndOut() {
        mLocation.setPosition("in", new Position(39.901, 116.401));
        mLocation.setPosition("near", new Position(39.915, 116.4));
        // With center 39.9,116.4 and radius 1, "in" is about 0.14 km away and "near" about 1.67 km
        // (0.015° × 111.2 km), so only "in" enters. The radius reads in kilometres, as these cases
        // show.
        CircleQuery query = mLocation.getCircleQuery(new Position(39.9, 116.4), 1);
        query.addCircleQueryEventListener(new CircleQueryListener() {
            public void onKeyEntered(String key, Position p) { mEvents.add("enter " + key); }
            public void onKeyExited(String key) { mEvents.add("exit " + key); }
            public void onKeyMoved(String key, Position p) { mEvents.add("move " + key); }
            public void onCircleQueryReady() { mEvents.add("ready"); }
            public void onCircleQueryError(SyncError error) { mEvents.add(error.toString()); }
        });
        idle();
        // Still inside, so a move; "new" is about 0.11 km south and enters.
        mLocation.setPosition("in", new Position(39.902, 116.402));
        mLocation.setPosition("new", new Position(39.899, 116.4));
        idle();
        // 39.95 is about 5.6 km north, so "in" exits; removing "new" makes it exit too.
        mLocation.setPosition("in", new Position(39.95, 116.4));
        mLocation.removePosition("new");
        idle();
        assertEquals(Arrays.asList("enter in", "ready", "move in", "enter new", "exit in", "exit new"), mEvents);
        mEvents.clear();
        // Radius 2 takes in "near" at 1.67 km. Recentring on 39.95 then brings in "in", which sits
        // there now, and drops "near", about 3.9 km away. Each change ends with its own ready.
        query.setRadius(2);
        idle();
        query.setCenter(new Position(39.95, 116.4));
        idle();
        // Events within one change may come in any order, so they are sorted before comparing.
        Collections.sort(mEvents);
        assertEquals(Arrays.asList("enter in", "enter near", "exit near", "ready", "ready"), mEvents);
    }

    private PathQueryListener pathRecorder(final String name) {
        return new PathQueryListener() {
            public void onLocationResult(PathSnapshot snapshot) {
                mSnapshot = snapshot;
                // Logs the number of points, or null for a null snapshot.
                mEvents.add(name + " " + (snapshot == null ? null : snapshot.getPoints().size()));
            }

            public void onCancelled(SyncError syncError) {
                mEvents.add(syncError.toString());
            }
        };
    }

    @Test
    public void recordedPathIsQueriedInOrder() throws InterruptedException {
        // Start of the query window, taken before any fix.
        Date from = new Date();
        AMapLocationProvider provider = mLocation.initAMapLocationProviderWithTime(1000);
        mLocation.startRecordingPath("car", provider);
        fix(39.90, 116.40);
        fix(39.91, 116.41);
        fix(39.92, 116.42);
        mLocation.stopRecordingPath("car");
        // Made while recording is stopped, so this point is absent from the path.
        fix(39.93, 116.43);
        mLocation.startRecordingPath("car", provider);
        fix(39.94, 116.44);
        final List<Position> points = new ArrayList<>();
        mLocation.getPathQuery("car", from, new Date()).addPathQueryListener(new PathQueryListener() {
            public void onLocationResult(PathSnapshot snapshot) {
                // Each result carries the whole path, so the list is replaced, not appended to.
                points.clear();
                points.addAll(snapshot.getPoints());
            }

            public void onCancelled(SyncError syncError) {
            }
        });
        idle();
        assertEquals(Arrays.asList(new Position(39.90, 116.40), new Position(39.91, 116.41),
                new Position(39.92, 116.42), new Position(39.94, 116.44)), points);
    }

    @Test
    public void pathListenersAddedAfterLoadingShareEachPointOnce() throws InterruptedException {
        PathQuery query = mLocation.getPathQuery("bike");
        PathQueryListener first = pathRecorder("first");
        query.addPathQueryListener(first);
        // The empty path gives the first listener no result, as the log shows.
        idle();
        query.addPathQueryListener(pathRecorder("second"));
        mLocation.startRecordingPath("bike", mLocation.initAMapLocationProviderWithTime(1000));
        fix(39.90, 116.40);
        fix(39.91, 116.41);
        // The single listener gets the current two-point snapshot once.
        query.addPathQuerySingleListener(pathRecorder("single"));
        idle();
        // After both removals, the third fix reaches no listener.
        query.removePathListener(first);
        query.removeAllPathListener();
        fix(39.92, 116.42);
        assertEquals(Arrays.asList("first 1", "second 1", "first 2", "second 2", "single 2"), mEvents);
        // The snapshot already handed out still holds 2 points after the third fix.
        assertEquals("removed listeners' snapshot stays", 2, mSnapshot.getPoints().size());
    }

    @Test
    public void tracingKeepsPositionCurrentWhileStarted() throws InterruptedException {
        AMapLocationProvider provider = mLocation.initAMapLocationProviderWithTime(1000);
        assertNull("no fix yet", provider.getCurrentPosition());
        TelteriaLocation.PositionListener listener = recorder();
        mLocation.startTracingPosition("bus", provider);
        // A new listener is told the current value at once, here null, which logs "bus null".
        mLocation.addPositionListener("bus", listener);
        fix(39.90, 116.40);
        fix(39.91, 116.41);
        // The fix made while stopped is not written.
        mLocation.stopTracingPosition("bus");
        fix(39.92, 116.42);
        mLocation.startTracingPosition("bus", provider);
        fix(39.93, 116.43);
        // Removing the listener first keeps the removal's null out of the log.
        mLocation.removePositionListener(listener);
        mLocation.removePosition("bus");
        idle();
        assertEquals(Arrays.asList("bus null", "bus 39.9,116.4", "bus 39.91,116.41", "bus 39.93,116.43"), mEvents);
    }
}
