/*
 * Displays a place's address and its latitude and longitude as text, all three carried in as
 * String extras put there by start.
 */
package com.obronor.edit.ui.news.detail;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obronor.edit.R;
import com.ralrobex.business.base.AbsTitleBarActivity;

/**
 * Shows one place: its address and coordinates.
 */
public class MapActivity extends AbsTitleBarActivity {

    /**
     * The coordinates travel as strings and are shown exactly as given, with no parsing or
     * rounding.
     */
    public static void start(Context context, String latitude, String longitude, String address) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.map_title);
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Fills both text views from the extras; the coordinates go through the map_lat_lon format,
     * latitude first.
     */
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
        ((TextView) findViewById(R.id.lat_lon)).setText(getString(R.string.map_lat_lon,
                getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longitude")));
    }
}
