/*
 * Shows the picked LocalMedia as thumbnails with a delete button and a video badge, plus a
 * trailing add tile while the list is below mSelectMax. A tap on the add tile goes to the listener
 * given at construction. A delete edits mList in place and rebinds everything. Both kinds of tile
 * share one layout.
 */
package com.ralrobex.upload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenmero.library.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked media in a grid, followed by an add tile while fewer than selectMax are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_MEDIA = 2;
    private final LayoutInflater mInflater;
    private final onAddPicClickListener mOnAddPicClickListener;
    private final List<LocalMedia> mList = new ArrayList<>();
    /**
     * Neither setSelectMax nor addList notifies the adapter, so the caller refreshes the grid
     * after using them.
     */
    private int mSelectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        mSelectMax = selectMax;
    }

    public void addList(List<LocalMedia> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public List<LocalMedia> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the add tile while the list is below the maximum: 3 of 9 gives 4
        // items, and 9 of 9 gives 9.
        return mList.size() < mSelectMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A full list never asks for this position, because the count then stops at the list size.
        return position == mList.size() ? TYPE_ADD : TYPE_MEDIA;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_upload_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mImg.setImageResource(R.drawable.btn_nav_add);
            // Holders are reused between kinds, so every view that a media tile changes is reset
            // here.
            holder.mVideo.setVisibility(View.GONE);
            holder.mDel.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = mList.get(position);
        ImageUtils.loadBitmapOnlyWifi(media.getPath(), holder.mImg, false, R.drawable.pic_default_new);
        holder.mVideo.setVisibility(media.getMimeType() == PictureMimeType.ofVideo() ? View.VISIBLE : View.GONE);
        holder.mDel.setVisibility(View.VISIBLE);
        // Drops a click listener left over from when this holder was the add tile.
        holder.itemView.setOnClickListener(null);
        holder.mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, because earlier deletes shift items; the
                // checks skip a holder that is no longer in the adapter.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < mList.size()) {
                    mList.remove(index);
                    // A full refresh also restores the add tile once the list drops below the
                    // maximum.
                    notifyDataSetChanged();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mVideo;
        ImageView mDel;

        ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.iv_img);
            mVideo = (ImageView) view.findViewById(R.id.iv_video);
            mDel = (ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
