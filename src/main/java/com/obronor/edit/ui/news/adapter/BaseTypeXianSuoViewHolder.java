/*
 * Binds one news row with a title, a single thumbnail, provider, time and a views-and-uses count,
 * and opens the news detail for the group when tapped. Only the first media item is shown: an
 * "img" type loads as an image, a "video" type loads its first frame and shows a play badge.
 */
package com.obronor.edit.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.TimeUtils;
import com.zenmero.library.utils.VideoCoverCache;
import com.obronor.edit.R;
import com.obronor.edit.bean.data.LiveUserData;
import com.obronor.edit.bean.data.MediaInfo;
import com.obronor.edit.bean.data.NewsGroup;
import com.obronor.edit.ui.news.detail.NewsDetailActivity;
import com.obronor.edit.uitils.CheckUtils;

import java.util.List;

public class BaseTypeXianSuoViewHolder extends RecyclerView.ViewHolder {
    private ImageView mImg;
    private TextView mAuthor;
    private TextView mNum;
    private TextView mTitle;
    private TextView mTime;
    private ImageView mVideo_icon;

    public BaseTypeXianSuoViewHolder(View itemView) {
        super(itemView);
        mImg = (ImageView) itemView.findViewById(R.id.img);
        mAuthor = (TextView) itemView.findViewById(R.id.author);
        mNum = (TextView) itemView.findViewById(R.id.num);
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mTime = (TextView) itemView.findViewById(R.id.time);
        mVideo_icon = (ImageView) itemView.findViewById(R.id.video_icon);

    }

    public static BaseTypeXianSuoViewHolder newInstance(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_xiansuo, null);
        return new BaseTypeXianSuoViewHolder(view);

    }

    public void onBindViewHolder(final NewsGroup newsGroup, int position, final Context context, boolean isWifi) {
        mTitle.setText(newsGroup.getTitle());
        List<MediaInfo> mediaInfos = newsGroup.getMedias();

        // With no media the thumbnail collapses and the badge hides; with media the thumbnail is
        // made visible before loading.
        if(CheckUtils.isNoEmptyList(mediaInfos)){
            mImg.setVisibility(View.VISIBLE);
            String path = mediaInfos.get(0).getUrl();
            String type = mediaInfos.get(0).getType();
            // Constant-first equals means a null type matches neither branch; for any type other
            // than "img" or "video" the view is shown but nothing is loaded and the badge keeps
            // its earlier state.
            if("img".equals(type)) {
                ImageUtils.loadBitmapOnlyWifi(path, mImg, false, R.drawable.pic_default_new);
                mVideo_icon.setVisibility(View.INVISIBLE);
            }else if("video".equals(type)){
                mVideo_icon.setVisibility(View.VISIBLE);
                VideoCoverCache.getInstance().loadFirstFrameCover(mImg, path, R.drawable.pic_default_new);
            }


        }else{
            mImg.setVisibility(View.GONE);
            mVideo_icon.setVisibility(View.INVISIBLE);
        }

        LiveUserData userData = newsGroup.getUser();

        // Provider text is empty when the group has no user.
        if(userData != null){
            String userName = userData.getNickName();
            mAuthor.setText("提供人："+userName);
        }else{
            mAuthor.setText("");
        }


        mTime.setText(TimeUtils.formatNewsTime(newsGroup.getTime()));
        // Set on every bind so a recycled row opens the group it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入新闻详情
                NewsDetailActivity.start(context, newsGroup);
            }
        });
        // Joins hits and uses around fixed labels, e.g. 12 hits and 3 uses give "12预览/3采用".
        mNum.setText(newsGroup.getHits() + "预览/" + newsGroup.getUseNum() + "采用");
    }
}
