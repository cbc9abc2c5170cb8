/*
 * Publishes the signed-in user's position under their user id, with nickname and avatar as JSON
 * attributes. It keeps one text row for each other user that a circle query around the starting
 * position reports. The query's enter, move and exit callbacks keep mUserViews and the mUsers
 * layout in step. initView sets up both the sync and the listener, and onDestroy undoes them.
 */
package com.obronor.edit.ui.news.detail;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obronor.edit.R;
import com.obronor.edit.manager.UserManager;
import com.ralrobex.business.LocationManager;
import com.ralrobex.business.base.AbsTitleBarActivity;
import com.ralrobex.business.telteria.LocationSyn;
import com.ralrobex.business.telteria.WLocationUtil;
import com.telteria.client.SyncError;
import com.telteria.location.CircleQuery;
import com.telteria.location.CircleQueryListener;
import com.telteria.location.Position;
import com.telteria.location.TelteriaLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the user's own position through LocationSyn and lists the colleagues that a circle query
 * around it finds, as they enter, move and leave.
 */
public class CircleQueryMapActivity extends AbsTitleBarActivity implements CircleQueryListener {
    /** In kilometres, as CircleQuery takes it. */
    private static final double RADIUS = 5;
    private LocationSyn mLocationSyn;
    private CircleQuery mCircleQuery;
    private Position mCenter;
    private LinearLayout mUsers;
    /**
     * Holds a row only for ids that went through onKeyEntered, which is how moves and exits find
     * or skip them.
     */
    private final Map<String, TextView> mUserViews = new HashMap<>();
    private String mUserId;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CircleQueryMapActivity.class));
    }

    @Override
    public String getTitleText() {
        return getString(R.string.circle_query_title);
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.activity_circle_query;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mUsers = (LinearLayout) findViewById(R.id.users);
        // Made a string so it can be compared with query keys, which arrive as strings.
        mUserId = "" + UserManager.getUserId(mContext);
        String latitude = LocationManager.getLatitude();
        String longitude = LocationManager.getLongitude();
        JsonObject user = new JsonObject();
        user.addProperty("nickName", UserManager.getNickName(mContext));
        user.addProperty("avatar", UserManager.getAvatar(mContext));

        mLocationSyn = new LocationSyn(mUserId);
        mLocationSyn.initAMapLocationProviderWithTime();
        mLocationSyn.start(latitude, longitude, user.toString());

        // Parsed from the same strings given to start; distances shown later are measured from
        // this fixed point.
        mCenter = new Position(Double.parseDouble(latitude), Double.parseDouble(longitude));
        mCircleQuery = new TelteriaLocation(WLocationUtil.getInstance().getReferece()).getCircleQuery(mCenter, RADIUS);
        mCircleQuery.addCircleQueryEventListener(this);
    }

    @Override
    public void onKeyEntered(String key, Position result) {
        // The user's own entry gets no row, so its later moves and exit find nothing and are
        // ignored.
        if (mUserId.equals(key)) {
            return;
        }
        TextView view = new TextView(this);
        // setPadding takes pixels and setTextSize(float) takes sp, so the two 16s differ in unit.
        view.setPadding(0, 16, 0, 16);
        view.setTextSize(16);
        mUsers.addView(view);
        mUserViews.put(key, view);
        onKeyMoved(key, result);
    }

    @Override
    public void onKeyMoved(String key, Position result) {
        TextView view = mUserViews.get(key);
        if (view != null) {
            String name = key;
            try {
                // Null attributes, bad JSON or a missing nickName throw, and the empty catch keeps
                // the raw key as the name.
                name = new Gson().fromJson(result.getCustomAttributes(), JsonObject.class).get("nickName").getAsString();
            } catch (Exception e) {
            }
            // The cast drops the fraction, so 1234.9 shows as 1234.
            view.setText(getString(R.string.circle_query_user, name, (int) TelteriaLocation.getDistance(mCenter, result)));
        }
    }

    @Override
    public void onKeyExited(String key) {
        // Null for keys without a row, such as the user's own.
        TextView view = mUserViews.remove(key);
        if (view != null) {
            mUsers.removeView(view);
        }
    }

    @Override
    public void onCircleQueryReady() {

    }

    @Override
    public void onCircleQueryError(SyncError error) {

    }

    @Override
    protected void onDestroy() {
        mLocationSyn.stop();
        mCircleQuery.removeAllCircleQueryListeners();
        super.onDestroy();
    }
}
