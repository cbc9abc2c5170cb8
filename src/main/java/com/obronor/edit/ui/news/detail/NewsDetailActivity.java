/*
 * Shows the detail screen of one news item passed in the starting intent: title, expandable
 * content, a three-column grid of its media and, depending on the item's type string, a location
 * line, an audit timeline and an action button. onCreate reads the item, initView fills the views
 * and assigns type, and setListener wires the action button to the next screen for that type.
 * getTitleText reads type, which is assigned only in initView, so it must not run before initView.
 * The inner ImageAdapter binds image and video thumbnails and opens PeopleExternalPreviewActivity
 * at the tapped position.
 */
package com.obronor.edit.ui.news.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.business.base.AbsTitleBarActivity;
import com.ralrobex.upload.RecyclerSpace;
import com.ralrobex.upload.UploadPicActivity;
import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.TimeUtils;
import com.zenmero.library.utils.VideoCoverCache;
import com.zenmero.library.widget.ExpandTextView;
import com.obronor.edit.R;
import com.obronor.edit.bean.data.LiveUserData;
import com.obronor.edit.bean.data.MediaInfo;
import com.obronor.edit.bean.data.NewsGroup;
import com.obronor.edit.ui.news.MediaUtils;
import com.obronor.edit.uitils.CheckUtils;

import java.util.List;

public class NewsDetailActivity extends AbsTitleBarActivity {

    private TextView mTitle, mLocation, mTime_author, mCreate, mShenhe, mShenhe_name, mShenhe_time, mShenbao_name, mShenbao_time;
    private ExpandTextView mContent;
    private RelativeLayout mContent_lay;
    private ImageView mIcon_location, mPoint_1, mPoint_2;

    private View mPoint_line;
    private RecyclerView mRecyclerView;
    private ImageAdapter adapter;
    private NewsGroup newsGroup;
    private String type,viewType;
    private RelativeLayout mShenhe_lay;//审核

    /**
     * The item travels as the "data" extra and is read back with getParcelableExtra in onCreate,
     * so NewsGroup must be Parcelable.
     */
    public static void start(Context context, NewsGroup newsGroup) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("data", newsGroup);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the item is already set if the base class calls
        // initView during its own onCreate.
        newsGroup = getIntent().getParcelableExtra("data");
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getTitleText() {
        return getTypeTitle();
    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.activity_detail_sucai;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        mContent_lay = (RelativeLayout) findViewById(R.id.content_lay);
        mTitle = (TextView) findViewById(R.id.contentTitle);
        mContent = (ExpandTextView) findViewById(R.id.content);
        mIcon_location = (ImageView) findViewById(R.id.icon_location);
        mLocation = (TextView) findViewById(R.id.location);
        mTime_author = (TextView) findViewById(R.id.time_author);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mShenhe_lay = (RelativeLayout) findViewById(R.id.shenhe_lay);
        mShenhe = (TextView) findViewById(R.id.shenhe);
        mPoint_1 = (ImageView) findViewById(R.id.point_1);
        mPoint_line = findViewById(R.id.point_line);
        mPoint_2 = (ImageView) findViewById(R.id.point_2);
        mShenhe_name = (TextView) findViewById(R.id.shenhe_name);
        mShenhe_time = (TextView) findViewById(R.id.shenhe_time);
        mCreate = (TextView) findViewById(R.id.create);
        mShenbao_time = (TextView) findViewById(R.id.shenbao_time);
        mShenbao_name = (TextView) findViewById(R.id.shenbao_name);
        // Three columns with 2 dp spacing drawn by the divider drawable.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerSpace space = new RecyclerSpace(DeviceParameter.dip2px(this, 2), ContextCompat.getDrawable(this,
                R.drawable.detail_default_divider_drawable));
        mRecyclerView.addItemDecoration(space);
        mTitle.setText(newsGroup.getTitle());
        mContent.setText(newsGroup.getContent());
        adapter = new ImageAdapter();
        mRecyclerView.setAdapter(adapter);
        // type must be non-null, because the branches below, setListener and getTypeTitle all call
        // equals on it directly.
        type = newsGroup.getType();
        if (CheckUtils.isNoEmptyList(newsGroup.getMedias())) {
            adapter.setDatas(newsGroup.getMedias());
            adapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

        // The location and provider line appear only for types "3" and "4" that have a non-empty
        // address.
        if (CheckUtils.isNoEmptyStr(newsGroup.getAddress()) && (type.equals("3") || type.equals("4"))) {
            mIcon_location.setVisibility(View.VISIBLE);
            mLocation.setVisibility(View.VISIBLE);
           try {
               String latlon = newsGroup.getLatLon();
               if (CheckUtils.isNoEmptyStr(latlon)) {
                   // The address is shown and made clickable only when latLon splits on a comma
                   // into exactly two parts, e.g. "30.5,114.3" hands "30.5" and "114.3" to
                   // MapActivity; any other value leaves the location text unset, and exceptions
                   // are swallowed.
                   String[] ll = latlon.split(",");
                   if (ll.length == 2) {
                       mLocation.setText(newsGroup.getAddress());
                       mLocation.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               MapActivity.start(NewsDetailActivity.this, ll[0], ll[1], newsGroup.getAddress());

                           }
                       });
                   }
               }
           }catch (Exception e){}
            mTime_author.setVisibility(View.VISIBLE);
            // The provider name stays empty when the item has no user.
            String name = "";
            if (newsGroup.getUser() != null) {
                name = newsGroup.getUser().getNickName();
            }
            mTime_author.setText(TimeUtils.formatNewsDetailTime(newsGroup.getTime()) + "    提供人：" + name);
        }

        // Sets the button label per type; setListener chooses the click target using the same type
        // strings.
        if (type.equals("1") || type.equals("2")) {
            mCreate.setText("采用");
        } else if (type.equals("3")) {
            mCreate.setText("申报选题");
        } else if (type.equals("gaojian")) {
            mCreate.setText("创建稿件");
        } else if (type.equals("4")) {
            mCreate.setText("生产稿件");
            // The audit section appears only for type "4" whose admin user has a non-empty
            // nickname.
            if (newsGroup.getAdminUser() != null && !TextUtils.isEmpty(newsGroup.getAdminUser().getNickName())) {
                mShenhe_lay.setVisibility(View.VISIBLE);
                mShenhe_name.setText("[" + newsGroup.getAdminUser().getNickName() + "]   审核已通过");
                String time = newsGroup.getTime();
                // The audit time is the item time plus one hour in milliseconds: a time of "1000"
                // becomes 3601000; a non-numeric time makes parseLong throw, which leaves the
                // audit time text unset.
                int hour = 60 * 60 * 1000;
                try {
                    long timeLong = (Long.parseLong(time)+hour);
                    mShenhe_time.setText(TimeUtils.formatNewsDetailTime(timeLong + ""));
                } catch (Exception e) {

                }
                // The submitter line uses the same item time without the one-hour offset.
                if (newsGroup.getUser() != null) {
                    mShenbao_name.setText("[" + newsGroup.getUser().getNickName() + "]   申报了选题");
                    String time2 = newsGroup.getTime();
                    try {
                        mShenbao_time.setText(TimeUtils.formatNewsDetailTime(time2 + ""));
                    } catch (Exception e) {

                    }
                }

            }

        }
        setListener();

    }

    /**
     * Types "1" and "2" open EmptyActivity with an empty title; a type matching no branch does
     * nothing on click.
     */
    public void setListener() {
        mCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type "3" passes the admin user's name and id, empty when it has no admin user.
                if (type.equals("3")) {
                    // Launches the upload screen prefilled with the title, the content and the
                    // medias converted by MediaUtils, with "4" as the last argument.
                    LiveUserData adminUser = newsGroup.getAdminUser();
                    UploadPicActivity.start(NewsDetailActivity.this, newsGroup.getTitle(), newsGroup.getContent(), adminUser == null ? "" : adminUser.getNickName(), adminUser == null ? "" : adminUser.getUserId() + "", MediaUtils.mediatToLoaclMedia(newsGroup.getMedias()), "4");
                } else if (type.equals("4")) {
                    EmptyActivity.start(NewsDetailActivity.this, "生产稿件");
                }else if(type.equals("gaojian")){
                    EmptyActivity.start(NewsDetailActivity.this, "创建稿件");
                }
                else if (type.equals("1")||type.equals("2")) {
                    EmptyActivity.start(NewsDetailActivity.this,"");

                }


            }
        });
    }

    /**
     * Types "1", "2", "gaojian" and any unlisted type all get the same material title; type must
     * already be set by initView.
     */
    public String getTypeTitle() {
        if (type.equals("1")) {
            return "素材详情";
        } else if (type.equals("2")) {
            return "素材详情";
        } else if (type.equals("4")) {
            return "选题详情";
        } else if (type.equals("3")) {
            return "线索详情";
        }
        return "素材详情";

    }

    class ImageVH extends RecyclerView.ViewHolder {
        private ImageView img,mVideo_icon;

        public ImageVH(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            mVideo_icon=(ImageView)itemView.findViewById(R.id.video_icon);
        }
    }


    /**
     * Holds the item's media list by reference and hands that same list to the preview.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageVH> {
        private List<MediaInfo> datas;

        public void setDatas(List<MediaInfo> datas) {
            this.datas = datas;
        }

        @Override
        public ImageVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without a parent, so the grid's layout params are not applied at inflate
            // time.
            return new ImageVH(LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.item_detail_img, null));
        }

        /**
         * Any type other than "video" is loaded as an image with the play icon hidden; a click
         * opens the preview at this position with the whole list.
         */
        @Override
        public void onBindViewHolder(ImageVH holder, final int position) {
            MediaInfo mediaInfo = datas.get(position);
            String type=mediaInfo.getType();
            if("video".equals(type)){
                VideoCoverCache.getInstance().loadFirstFrameCover(holder.img, mediaInfo.getUrl(), R.drawable.pic_default_new);
                holder.mVideo_icon.setVisibility(View.VISIBLE);
            }else {
                ImageUtils.loadBitmapOnlyWifi(mediaInfo.getUrl(), holder.img, false, R.drawable.pic_default_new);
                holder.mVideo_icon.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PeopleExternalPreviewActivity.externalPreview(NewsDetailActivity.this, position, datas);

                }
            });

        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }
    }
}
