/*
 * Holds one list row for a live stream: its cover, streamer avatar and nickname, and title.
 * newInstance inflates the row and records the context in a static field shared by every instance,
 * and startIntoLivingRoom later uses that field to open PlayLiveActivity. onBindViewHolder sizes
 * the cover to a 4:3 box from the screen width, loads the first media item's image, and makes the
 * row open the first media item's play URL with the group's live status.
 */
package com.obronor.edit.ui.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.library.utils.ImageUtils;
import com.obronor.edit.R;
import com.obronor.edit.bean.data.LiveUserData;
import com.obronor.edit.bean.data.MediaInfo;
import com.obronor.edit.bean.data.NewsGroup;
import com.obronor.edit.ui.live.PlayLiveActivity;
import com.obronor.edit.uitils.CheckUtils;
import com.obronor.edit.widget.RoundImageView;

import java.util.List;

public class BaseTypeLiveViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static, so all holders share the context from the most recent newInstance call;
     * startIntoLivingRoom starts the player with it, not with the context passed to
     * onBindViewHolder.
     */
    private static Context mContext;
    private TextView mTv_live_title;
    private RelativeLayout mRl_img_content;
    private SimpleDraweeView mLive_info_item_pic;
    private RoundImageView mUser_avatar;
    private TextView mUser_name;
    private ImageView mLive_info_item_play;

    public BaseTypeLiveViewHolder(View itemView) {
        super(itemView);
        mTv_live_title = (TextView) itemView.findViewById(R.id.tv_live_title);
        mRl_img_content = (RelativeLayout) itemView.findViewById(R.id.rl_img_content);
        mLive_info_item_pic = (SimpleDraweeView) itemView.findViewById(R.id.live_info_item_pic);
        mUser_avatar = (RoundImageView) itemView.findViewById(R.id.user_avatar);
        mUser_name = (TextView) itemView.findViewById(R.id.user_name);
        mLive_info_item_play = (ImageView) itemView.findViewById(R.id.live_info_item_play);

    }

    public static BaseTypeLiveViewHolder newInstance(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_live_info_item, null);
        mContext = context;
        return new BaseTypeLiveViewHolder(view);

    }

    public void onBindViewHolder(final NewsGroup newsGroup, int position, Context context, boolean isWifi) {
        // A null group leaves the row exactly as an earlier bind left it.
        if (newsGroup != null) {
            String image = "";
            final List<MediaInfo> mediaInfos = newsGroup.getMedias();
            // Only the first media item supplies the cover; any other items are not read here.
            if(CheckUtils.isNoEmptyList(mediaInfos)){
                image = mediaInfos.get(0).getImage();
            }

            // Width is the screen width minus 20 dp, and height is three quarters of it; for
            // example 1080 px wide with 20 dp equal to 60 px gives 1020 by 765.
            mRl_img_content.getLayoutParams().width = DeviceParameter.getIntScreenWidth(context) - DeviceParameter.dip2px(context, 20);
            mRl_img_content.getLayoutParams().height = mRl_img_content.getLayoutParams().width * 3 / 4;

            final LiveUserData user = newsGroup.getUser();

            // Avatar, cover and nickname are set only when the group has a user; with no user
            // these views keep whatever an earlier bind showed.
            if(user != null){
                if(CheckUtils.isNoEmptyStr(user.getAvatar())){
                    String avatar = user.getAvatar();
                    // The same fallback drawable is passed for a real and an empty avatar URL, and
                    // isWifi is handed to the loader unchanged.
                    ImageUtils.loadBitmapOnlyWifi(avatar, mUser_avatar, isWifi, R.drawable.sliding_account_avatar);
                }else{
                    ImageUtils.loadBitmapOnlyWifi("", mUser_avatar, isWifi, R.drawable.sliding_account_avatar);
                }

                if(CheckUtils.isNoEmptyStr(image)){
                    ImageUtils.loadBitmapOnlyWifiFromNet(image, mLive_info_item_pic, isWifi, R.drawable.pic_default_new);
                }else{
                    ImageUtils.loadBitmapOnlyWifiFromNet("", mLive_info_item_pic, isWifi, R.drawable.pic_default_new);
                }


                if(CheckUtils.isNoEmptyStr(user.getNickName())){
                    String userName = user.getNickName();
                    mUser_name.setText(userName);
                }else{
                    mUser_name.setText("");
                }

            }

            String title = newsGroup.getTitle();

            if(CheckUtils.isNoEmptyStr(title)){
                mTv_live_title.setText(title);
            }else{
                mTv_live_title.setText("");
            }
            // The click uses the media list and user captured at bind time; with no media the tap
            // does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(CheckUtils.isNoEmptyList(mediaInfos)){
                        String playUrl = mediaInfos.get(0).getUrl();
                        int live_status = newsGroup.getLive_status();
                        //点击进入直播间
                        startIntoLivingRoom(user, playUrl, live_status);
                    }

                }
            });

        }
    }


    public void startIntoLivingRoom(LiveUserData userData,String playUrl, int live_status) {
        // A null user or an empty play URL starts nothing.
        if(userData != null){
            if(CheckUtils.isEmptyStr(playUrl)){
                return;
            }else{
                //点击进入直播间
                Intent intent = new Intent(mContext, PlayLiveActivity.class);
                // The four extras carry the play URL, live status, and the user's nickname and
                // avatar under these string keys.
                intent.putExtra("live_play_url",playUrl);
                intent.putExtra("live_status",live_status);
                intent.putExtra("live_user_name",userData.getNickName());
                intent.putExtra("live_avatar",userData.getAvatar());
                mContext.startActivity(intent);
            }
        }

    }

}
