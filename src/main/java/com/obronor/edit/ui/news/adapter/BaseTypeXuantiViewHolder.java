/*
 * Binds one row of the news list: the title, a cover taken from the first media item, the user's
 * nickname after an editor prefix, a formatted time and a status label chosen from the list's type
 * and status strings. NewsListAdapter creates it through newInstance and calls onBindViewHolder
 * for each position. A tap on the row opens NewsDetailActivity for the bound item.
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

public class BaseTypeXuantiViewHolder extends RecyclerView.ViewHolder {
    private ImageView mImg,mVideo_icon;
    private TextView mTitle, mAuthor, mTime,mStatus;

    public BaseTypeXuantiViewHolder(View itemView) {
        super(itemView);
        mImg = (ImageView) itemView.findViewById(R.id.img);
        mTime=(TextView)itemView.findViewById(R.id.time);
        mStatus=(TextView)itemView.findViewById(R.id.status);
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mAuthor = (TextView) itemView.findViewById(R.id.author);
        mVideo_icon=(ImageView)itemView.findViewById(R.id.video_icon);
    }

    /**
     * Inflates item_xuanti without a parent, so the RecyclerView's layout params are not applied
     * at inflate time; the constructor then looks up every child view once.
     */
    public static BaseTypeXuantiViewHolder newInstance(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_xuanti, null);
        return new BaseTypeXuantiViewHolder(view);
    }


    /**
     * Runs on every bind, including for recycled holders, so any view a branch leaves untouched
     * keeps the previous row's content; position and isOnlyWifi are not read here.
     */
    public void onBindViewHolder(final NewsGroup newsGroup, final int position, final Context context, final boolean isOnlyWifi, String cType,String status) {
        mTitle.setText(newsGroup.getTitle());
        List<MediaInfo> mediaInfos = newsGroup.getMedias();
        if (CheckUtils.isNoEmptyList(mediaInfos)) {
            mImg.setVisibility(View.VISIBLE);
            // Only the first media item decides the cover: "img" loads it as a bitmap with a
            // placeholder and hides the play icon, "video" loads its first frame and shows the
            // icon, and any other type leaves both views as last set.
            String path = mediaInfos.get(0).getUrl();
            String type=mediaInfos.get(0).getType();
            if("img".equals(type)){
                ImageUtils.loadBitmapOnlyWifi(path, mImg, false, R.drawable.pic_default_new);
                mVideo_icon.setVisibility(View.INVISIBLE);
            }else if("video".equals(type)){
                VideoCoverCache.getInstance().loadFirstFrameCover(mImg, path, R.drawable.pic_default_new);
                mVideo_icon.setVisibility(View.VISIBLE);
            }
        } else {
            mImg.setVisibility(View.GONE);
            mVideo_icon.setVisibility(View.INVISIBLE);
        }



        // A missing user clears the author text so a recycled row does not keep the previous
        // author.
        LiveUserData userData = newsGroup.getUser();
        if (userData != null) {
            mAuthor.setText("责编：" + userData.getNickName());
        } else {
            mAuthor.setText("");
        }

        mTime.setText(TimeUtils.formatNewsTime(newsGroup.getTime()));
        // cType must be non-null because it is dereferenced directly. For "4", only status "0" or
        // "2" sets a label; any other status keeps the old text. For "gaojian", every status
        // except "1" shows the completed label.
        if(cType.equals("4")){
            if("0".equals(status)){
                mStatus.setText("待审核");
            }else if("2".equals(status)){
                mStatus.setText("已驳回");
            }
        }else if(cType.equals("gaojian")){
            if("1".equals(status)){
                mStatus.setText("采编中");
            }else {
                mStatus.setText("已完成");
            }
        }


        // The listener is replaced on each bind and captures the current newsGroup and context, so
        // a recycled row opens the item it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.start(context, newsGroup);


            }
        });
    }


}
