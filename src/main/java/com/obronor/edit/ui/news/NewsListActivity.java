/*
 * Shows two swipeable lists of NewsListFragment pages under a two-tab header, with tab labels, an
 * action button and per-page query arguments all chosen by the "sysCode" string passed to start().
 * The ViewPager and the tabs stay in step: a swipe reaches setTab through the page listener, and a
 * tab tap moves the pager, which fires that same listener. VpAdapter builds each page's fragment
 * from type through getUserId and getStaus, so type must hold the extra before initView runs.
 */
package com.obronor.edit.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.business.base.MActivity;
import com.ralrobex.upload.UploadPicActivity;
import com.zenmero.library.base.BaseApplication;
import com.obronor.edit.R;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.ui.news.detail.EmptyActivity;

public class NewsListActivity extends MActivity{

    private ImageView mBack;
    private TextView mBtn;
    private TextView mLeft_text;
    private View mLeft_line;
    private View mCenter;
    private TextView mRight_text;
    private View mRight_line;
    private ImageView mRight_btn;
    private RelativeLayout mTitle_lay;
    private RelativeLayout mLeft_lay;
    private RelativeLayout mRight_lay;
    private ViewPager mContent_main;
    private VpAdapter adapter;

    /**
     * Page selector taken from the intent; every branch in initView, getUserId and getStaus
     * compares against it.
     */
    private String type = "";



    /**
     * Entry point; type travels as the "sysCode" extra, the same key later put into each page
     * fragment's arguments.
     */
    public static void start(Context context,String type){
        Intent intent = new Intent(context,NewsListActivity.class);
        intent.putExtra("sysCode",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so that type already holds the extra if the base class
        // runs its view setup there; initView and VpAdapter both read it.
        type = getIntent().getStringExtra("sysCode");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getTopLayoutId() {
        return 0;
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.activity_sucai;
    }

    @Override
    public int getBottomLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mTitle_lay = (RelativeLayout) findViewById(R.id.title_lay);
        mBack = (ImageView) findViewById(R.id.back);
        mLeft_lay = (RelativeLayout) findViewById(R.id.left_lay);
        mLeft_text = (TextView) findViewById(R.id.left_text);
        mLeft_line = findViewById(R.id.left_line);
        mCenter = findViewById(R.id.center);
        mRight_lay = (RelativeLayout) findViewById(R.id.right_lay);
        mRight_text = (TextView) findViewById(R.id.right_text);
        mRight_line = findViewById(R.id.right_line);
        mRight_btn = (ImageView) findViewById(R.id.right_btn);
        mContent_main = (ViewPager) findViewById(R.id.content_main);
        mBtn = (TextView) findViewById(R.id.btn);

        // FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is only
        // called for pages it does not already hold.
        adapter = new VpAdapter(getSupportFragmentManager());
        mContent_main.setAdapter(adapter);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mContent_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colours and underline in step when the user swipes between pages.
                setTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mLeft_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the pager fires onPageSelected, which restyles the tabs, so no direct
                // setTab call is needed here.
                mContent_main.setCurrentItem(0);
            }
        });
        mRight_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContent_main.setCurrentItem(1);
            }
        });

        // Initial styling: onPageSelected is not fired for the starting page 0.
        setTab(0);

        // Types "1" and "2" get the top-right icon, while "3", "4" and "gaojian" get the bottom
        // text button instead; any other type leaves both buttons as the layout defines them.
        if(type.equals("1") || type.equals("2") ){
            mRight_btn.setVisibility(View.VISIBLE);
            mRight_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UploadPicActivity.start(NewsListActivity.this, type);
                }
            });
        }else if(type.equals("3") || type.equals("gaojian") || type.equals("4")){
            mBtn.setVisibility(View.VISIBLE);
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The "gaojian" type opens EmptyActivity with the button's own caption as its
                    // argument; "3" and "4" open the upload screen with the type.
                    if (type.equals("gaojian")) {
                        EmptyActivity.start(NewsListActivity.this, "创建稿件");
                    } else {
                        UploadPicActivity.start(NewsListActivity.this, type);
                    }
                }
            });
        }

        // Tab captions per type; "1" and "2" share the same pair, and other types keep the
        // layout's text.
        if(type.equals("1")){
            mLeft_text.setText("全部");
            mRight_text.setText("我的");
        }else if(type.equals("2")){
            mLeft_text.setText("全部");
            mRight_text.setText("我的");
        }else if(type.equals("3")){
            mLeft_text.setText("线索库");
            mRight_text.setText("我的线索");
            mBtn.setText("提供线索");

        }else if(type.equals("4")){
            mLeft_text.setText("待审核");
            mRight_text.setText("已驳回");
            mBtn.setText("报选题");
        }else if(type.equals("gaojian")){
            mLeft_text.setText("采编中");
            mRight_text.setText("已完成");
            mBtn.setText("创建稿件");
        }
    }

    public void onClick(View v) {

    }

    /**
     * Two fixed pages matching the two tabs: position 0 is the left tab and position 1 the right.
     */
    class VpAdapter extends FragmentPagerAdapter{
        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // categoryId is always "3" here. Example: type "4" at position 1 gives userId "" and
            // status "2"; type "1" at position 1 gives the logged-in user's id and status "".
            NewsListFragment fragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("categoryId","3");
            bundle.putString("sysCode",type);
            bundle.putString("userId", getUserId(type, position));
            bundle.putString("status", getStaus(type,position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * Only types "1", "2" and "3" filter by user, and only on the right page; appending "" turns
     * whatever getUserId returns into a String.
     */
    public String getUserId(String type, int position){
        if (type.equals("1") || type.equals("2") || type.equals("3")) {
            if (position == 0) {
                return "";
            } else {
                return UserManager.getUserId(BaseApplication.getAppContext()) + "";
            }
        }
         return "";

    }

    /**
     * Only "4" and "gaojian" get a status. For "gaojian", page 0 sends "1", which NewsListModel
     * routes to a different article query, and page 1 sends an empty status.
     */
    public String getStaus(String type, int position){
        if (type.equals("4")) {
            if (position == 0){
                return "0";
            } else {
                return "2";
            }
        } else if (type.equals("gaojian")) {
            if (position == 0){
                return "1";
            } else {
                return "";
            }
        }
        return "";

    }

    /**
     * Positions other than 0 and 1 change nothing. The selected tab gets theme_color and a visible
     * underline; the other gets main_title_2p_color and an INVISIBLE underline that still keeps
     * its space.
     */
    private void setTab(int position){
        if(position == 0){
            mLeft_text.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
            mLeft_line.setVisibility(View.VISIBLE);
            mRight_text.setTextColor(ContextCompat.getColor(this,R.color.main_title_2p_color));
            mRight_line.setVisibility(View.INVISIBLE);
        }else if(position == 1){
            mLeft_text.setTextColor(ContextCompat.getColor(this,R.color.main_title_2p_color));
            mLeft_line.setVisibility(View.INVISIBLE);
            mRight_text.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
            mRight_line.setVisibility(View.VISIBLE);
        }
    }
}
