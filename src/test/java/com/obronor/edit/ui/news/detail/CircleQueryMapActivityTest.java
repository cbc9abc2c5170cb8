/*
 * Tests that the circle query map lists other users' positions that lie inside the circle and
 * updates that list as positions change. Positions are written to a TelteriaLocation built on
 * WLocationUtil's reference both before and after the app_layout0 tile opens the map. The user's
 * own position under key "1" is read back through a listener to show it is shared but not listed.
 */
package com.obronor.edit.ui.news.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.obronor.edit.Host;
import com.ralrobex.business.telteria.WLocationUtil;
import com.telteria.client.SyncError;
import com.telteria.location.Position;
import com.telteria.location.TelteriaLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleQueryMapActivityTest {
    private Host mHost;

    @After
    public void tearDown() throws Exception {
        mHost.stop();
    }

    private static Position near(double lat, String name) {
        // Only the latitude varies; the longitude is fixed, and the nickName in the custom
        // attributes is what the screen lists.
        return new Position(lat, 116.470514, System.currentTimeMillis(), "{\"nickName\":\"" + name + "\"}");
    }

    @Test
    public void listsColleaguesInsideTheCircleAsTheyMove() throws Exception {
        // Granted before the Host is built, so location is available from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mHost = new Host();
        mHost.login("13800000001", "abc123");

        TelteriaLocation positions = new TelteriaLocation(WLocationUtil.getInstance().getReferece());
        positions.setPosition("2", near(39.92, "李华"));
        mHost.tap("app_layout0");
        // Written after the map has opened, to show that later changes reach the screen too.
        positions.setPosition("3", near(40.5, "王芳"));
        mHost.idle();
        assertTrue(mHost.texts(), mHost.texts().contains("李华"));
        assertFalse(mHost.texts().contains("王芳"));
        assertFalse("the user's own position is not listed", mHost.texts().contains("张明"));

        final List<String> own = new ArrayList<>();
        positions.getPosition("1", new TelteriaLocation.PositionListener() {
            @Override
            public void onDataChange(String key, Position location) {
                // A removed or absent position records null, so own.get(0) fails instead of
                // silently passing.
                own.add(location == null ? null : location.getCustomAttributes());
            }

            @Override
            public void onCancelled(SyncError error) {
            }
        });
        mHost.idle();
        assertTrue("LocationSyn shares the user's position", own.get(0).contains("张明"));

        // Moving a listed user out of the circle must take them off the list.
        positions.setPosition("2", near(40.5, "李华"));
        mHost.idle();
        assertFalse(mHost.texts().contains("李华"));
    }
}
