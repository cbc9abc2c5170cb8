/*
 * Shows a list of media full-screen in a ViewPager, one fragment per item, opening at the index
 * that externalPreview passed. Each page's fragment class follows the item's type, and the
 * fragment receives the item under the "data" argument. It also holds one progress dialog that its
 * public methods show and dismiss.
 */
package com.obronor.edit.ui.news.detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.obronor.edit.R;
import com.obronor.edit.bean.data.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through an item's media, opened at the tapped one: pictures in ImageFragment, videos in
 * VideoFragment.
 */
public class PeopleExternalPreviewActivity extends AppCompatActivity {
    private ProgressDialog mDialog;

    public static void externalPreview(Activity activity, int position, List<MediaInfo> medias) {
        Intent intent = new Intent(activity, PeopleExternalPreviewActivity.class);
        intent.putExtra("position", position);
        // Copied into an ArrayList because this extra only takes that type, which also requires
        // Parcelable items.
        intent.putParcelableArrayListExtra("medias", new ArrayList<>(medias));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        final List<MediaInfo> medias = getIntent().getParcelableArrayListExtra("medias");
        ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the exact type "video" gets a VideoFragment; any other type, or null, gets
                // an ImageFragment.
                Fragment fragment = "video".equals(medias.get(position).getType()) ? new VideoFragment() : new ImageFragment();
                Bundle args = new Bundle();
                args.putParcelable("data", medias.get(position));
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return medias.size();
            }
        });
        // Opens at the passed index, or at 0 when the extra is missing.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    public void showPleaseDialog() {
        mDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
    }

    public void dismissDialog() {
        // Does nothing if showPleaseDialog has never been called.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
