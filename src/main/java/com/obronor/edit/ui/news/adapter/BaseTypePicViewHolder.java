/*
 * Binds one news row that shows a title, up to three thumbnails, uploader and time. The media list
 * decides how tall the thumbnail strip is and which of the three image views show; each of the
 * first three items loads as a video first frame or as an image by its type. The group's type
 * decides the clicks: "1" opens each thumbnail in the preview at its index and the row in the news
 * detail, while "2" sends both the first thumbnail and the row to the preview at index 0.
 * getPicLocalMedia turns media items into image entries for the picture library.
 */
package com.obronor.edit.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.TimeUtils;
import com.zenmero.library.utils.VideoCoverCache;
import com.obronor.edit.R;
import com.obronor.edit.bean.data.LiveUserData;
import com.obronor.edit.bean.data.MediaInfo;
import com.obronor.edit.bean.data.NewsGroup;
import com.obronor.edit.ui.news.detail.NewsDetailActivity;
import com.obronor.edit.ui.news.detail.PeopleExternalPreviewActivity;
import com.obronor.edit.uitils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseTypePicViewHolder extends RecyclerView.ViewHolder {
    private TextView mTitle;
    private LinearLayout mPic_Lay;
    private ImageView mImg0;
    private ImageView mImg1;
    private ImageView mImg2;
    private TextView mAuthor;
    private TextView mTime;
    private TextView mPic_count;
    private ImageView mVideo_icon;

    public BaseTypePicViewHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mPic_Lay = (LinearLayout) itemView.findViewById(R.id.pic_Lay);
        mImg0 = (ImageView) itemView.findViewById(R.id.img0);
        mImg1 = (ImageView) itemView.findViewById(R.id.img1);
        mImg2 = (ImageView) itemView.findViewById(R.id.img2);
        mAuthor = (TextView) itemView.findViewById(R.id.author);
        mTime = (TextView) itemView.findViewById(R.id.time);
        mPic_count = (TextView) itemView.findViewById(R.id.pic_count);
        mVideo_icon = (ImageView) itemView.findViewById(R.id.video_icon);
    }

    public static BaseTypePicViewHolder newInstance(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic, null);
        return new BaseTypePicViewHolder(view);

    }

    public void onBindViewHolder(final NewsGroup newsGroup, int position, final Context context, boolean isWifi) {
        mTitle.setText(newsGroup.getTitle());
        final List<MediaInfo> mediaInfos = newsGroup.getMedias();
        String type = newsGroup.getType();

        // Strip width used when there are two or more thumbnails: screen width minus 44 dp, split
        // into three columns below.
        int width = (int) (DeviceParameter.getScreenWidth(context) - DeviceParameter.dip2px(context, 44));

        if (CheckUtils.isNoEmptyList(mediaInfos)) {

            int size = mediaInfos.size();

            if (size == 0) {
                mPic_Lay.setVisibility(View.GONE);
            } else if (size == 1) {
                // A single item gets a wider 4:3 box from the screen width minus 40 dp; for
                // example 1040 px gives a strip 780 px high.
                int singleWidth = (int) (DeviceParameter.getScreenWidth(context) - DeviceParameter.dip2px(context, 40));
                mPic_Lay.getLayoutParams().height = singleWidth * 3 / 4;
                //显示一张照片
                mPic_Lay.setVisibility(View.VISIBLE);
                mImg0.setVisibility(View.VISIBLE);
                mImg1.setVisibility(View.GONE);
                mImg2.setVisibility(View.GONE);
            } else if (size == 2) {
                // Integer math on one column's width: with width 1036, 1036 / 3 = 345, times 3 is
                // 1035, divided by 4 gives 258.
                mPic_Lay.getLayoutParams().height = width / 3 * 3 / 4;
                //显示两张图片
                mImg0.setVisibility(View.VISIBLE);
                mImg1.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, keeps the third slot in the layout while only two images
                // show.
                mImg2.setVisibility(View.INVISIBLE);
                mPic_Lay.setVisibility(View.VISIBLE);
            } else if (size >= 3) {
                mPic_Lay.getLayoutParams().height = width / 3 * 3 / 4;
                //显示三张图片
                mImg0.setVisibility(View.VISIBLE);
                mImg1.setVisibility(View.VISIBLE);
                mImg2.setVisibility(View.VISIBLE);
                mPic_Lay.setVisibility(View.VISIBLE);
            }
            String img_url = null;
            String mimeType = null;
            // Loops over every item, but only indexes 0, 1 and 2 load anything; later items affect
            // just the count label.
            for (int i = 0; i < size; i++) {
                img_url = mediaInfos.get(i).getUrl();
                mimeType = mediaInfos.get(i).getType();
                if (i == 0) {
                    // The video badge follows the first item only: a video there shows it, an
                    // image hides it, whatever the later items are.
                    if (mimeType.equals("video")) {
                        VideoCoverCache.getInstance().loadFirstFrameCover(mImg0, img_url, R.drawable.pic_default_new);
                        mVideo_icon.setVisibility(View.VISIBLE);
                    } else {
                        // Images here pass false as the Wi-Fi flag rather than the isWifi
                        // argument.
                        ImageUtils.loadBitmapOnlyWifi(img_url, mImg0, false, R.drawable.pic_default_new);
                        mVideo_icon.setVisibility(View.INVISIBLE);
                    }
                } else if (i == 1) {
                    if (mimeType.equals("video")) {
                        VideoCoverCache.getInstance().loadFirstFrameCover(mImg1, img_url, R.drawable.pic_default_new);

                    } else {
                        ImageUtils.loadBitmapOnlyWifi(img_url, mImg1, false, R.drawable.pic_default_new);
                    }
                } else if (i == 2) {
                    if (mimeType.equals("video")) {
                        VideoCoverCache.getInstance().loadFirstFrameCover(mImg2, img_url, R.drawable.pic_default_new);

                    } else {
                        ImageUtils.loadBitmapOnlyWifi(img_url, mImg2, false, R.drawable.pic_default_new);
                    }
                }

            }
        } else {
            // No media hides the strip and the badge; the count label is then set by the type
            // branch below.
            mPic_Lay.setVisibility(View.GONE);
            mVideo_icon.setVisibility(View.INVISIBLE);
        }


        // For any type other than "1" or "2" no listeners are set and the count label is left as
        // it was.
        if (type.equals("1")) {
            mImg0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PeopleExternalPreviewActivity.externalPreview((Activity) context, 0, mediaInfos);

                }
            });
            mImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PeopleExternalPreviewActivity.externalPreview((Activity) context, 1, mediaInfos);

                }
            });
            mImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PeopleExternalPreviewActivity.externalPreview((Activity) context, 2, mediaInfos);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailActivity.start(context, newsGroup);
                }
            });
            // The count shows only past three items, since three thumbnails are already on screen;
            // for example 5 items show "05".
            if (mediaInfos != null && mediaInfos.size() > 3) {
                mPic_count.setVisibility(View.VISIBLE);
                mPic_count.setText("0" + mediaInfos.size());
            } else {
                mPic_count.setVisibility(View.INVISIBLE);
            }
        } else if (type.equals("2")) {
            mImg0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PeopleExternalPreviewActivity.externalPreview((Activity) context, 0, mediaInfos);
                }
            });
            // Type "2" never shows a count, and only the first thumbnail has its own listener.
            mPic_count.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PeopleExternalPreviewActivity.externalPreview((Activity) context, 0, mediaInfos);
                }
            });
        }

        LiveUserData userData = newsGroup.getUser();

        // Author text is empty when the group has no user.
        if (userData != null) {
            String userName = userData.getNickName();
            mAuthor.setText("上传者：" + userName);
        } else {
            mAuthor.setText("");
        }
        mTime.setText(TimeUtils.formatNewsTime(newsGroup.getTime()));
    }


    /**
     * Builds one LocalMedia per item, in list order, with the item URL as path, marked as an image
     * and as neither cut nor compressed, whatever the item's own type.
     */
    public List<LocalMedia> getPicLocalMedia(List<MediaInfo> mediaInfos) {
        List<LocalMedia> selectList = new ArrayList<LocalMedia>();
        for (MediaInfo media : mediaInfos) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setCut(false);
            localMedia.setCompressed(false);
            localMedia.setMimeType(PictureMimeType.ofImage());
            localMedia.setPath(media.getUrl());
            selectList.add(localMedia);
        }
        return selectList;
    }
}
