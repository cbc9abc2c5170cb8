// Stand-in for PictureSelector 2.x's picker screen (not served by Maven Central): lists the device's
// pictures and/or videos, lets the user tick up to the maximum and returns them as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PictureSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
    static final String EXTRA_MIME_TYPE = "mimeType";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_MAX = "maxSelectNum";
    static final String EXTRA_MIN = "minSelectNum";
    static final String EXTRA_SPAN = "imageSpanCount";
    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_GIF = "isGif";
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    private final List<LocalMedia> mMedias = new ArrayList<>();
    private final HashMap<String, Long> mDates = new HashMap<>();
    private final ArrayList<LocalMedia> mSelected = new ArrayList<>();
    private int mMax, mMin, mCellSize;
    private boolean mGif;
    private TextView mOk;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        if (in.getIntExtra(EXTRA_THEME, 0) != 0) {
            setTheme(in.getIntExtra(EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        int mimeType = in.getIntExtra(EXTRA_MIME_TYPE, PictureConfig.TYPE_ALL);
        mMax = in.getBooleanExtra(EXTRA_SINGLE, false) ? 1 : in.getIntExtra(EXTRA_MAX, 9);
        mMin = in.getIntExtra(EXTRA_MIN, 0);
        mGif = in.getBooleanExtra(EXTRA_GIF, true);
        int span = in.getIntExtra(EXTRA_SPAN, 4);
        mCellSize = getResources().getDisplayMetrics().widthPixels / span;
        loadMedia(mimeType);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF393A3E);
        TextView cancel = barText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView title = barText(mimeType == PictureConfig.TYPE_IMAGE ? "图片"
                : mimeType == PictureConfig.TYPE_VIDEO ? "视频" : "图片和视频");
        title.setGravity(Gravity.CENTER);
        mOk = barText("完成");
        mOk.setId(android.R.id.button1);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, mSelected));
                finish();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mOk);
        root.addView(bar);

        // One flat grid of everything found, newest first. PictureSelector's screen also sorts
        // media into folders and can open a preview on tap; this stub has neither, so a tap only
        // ticks or unticks a cell.
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(span);
        grid.setOnItemClickListener(this);
        mAdapter = new MediaAdapter();
        grid.setAdapter(mAdapter);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片或视频");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        grid.setEmptyView(empty);
        setContentView(root);
        updateOk();
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalMedia media = mMedias.get(position);
        if (mSelected.contains(media)) {
            mSelected.remove(media);
        } else if (mSelected.size() < mMax) {
            mSelected.add(media);
        } else {
            Toast.makeText(this, "你最多可以选择" + mMax + "项", Toast.LENGTH_SHORT).show();
            return;
        }
        mAdapter.notifyDataSetChanged();
        updateOk();
    }

    private void updateOk() {
        int n = mSelected.size();
        mOk.setText(n == 0 ? "完成" : "完成(" + n + "/" + mMax + ")");
        mOk.setEnabled(n > 0 && n >= mMin);
    }

    /** MediaStore first; where it gives nothing, the external storage is scanned by file extension. */
    private void loadMedia(int mimeType) {
        if (mimeType != PictureConfig.TYPE_VIDEO) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PictureConfig.TYPE_IMAGE);
        }
        if (mimeType != PictureConfig.TYPE_IMAGE) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PictureConfig.TYPE_VIDEO);
        }
        if (mMedias.isEmpty()) {
            scan(Environment.getExternalStorageDirectory(), mimeType);
        }
        Collections.sort(mMedias, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia a, LocalMedia b) {
                return Long.compare(mDates.get(b.getPath()), mDates.get(a.getPath()));
            }
        });
    }

    private void query(Uri uri, int kind) {
        String[] columns = kind == PictureConfig.TYPE_VIDEO
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor c = getContentResolver().query(uri, columns, null, null, null);
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            long duration = kind == PictureConfig.TYPE_VIDEO ? c.getLong(3) : 0;
            add(c.getString(0), c.getString(1), kind, duration, c.getLong(2) * 1000);
        }
        c.close();
    }

    private void scan(File dir, int mimeType) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, mimeType);
                continue;
            }
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            int kind = IMAGE_EXT.contains(ext) ? PictureConfig.TYPE_IMAGE
                    : VIDEO_EXT.contains(ext) ? PictureConfig.TYPE_VIDEO : -1;
            if (kind == -1 || (mimeType != PictureConfig.TYPE_ALL && mimeType != kind)) {
                continue;
            }
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type == null) {
                type = (kind == PictureConfig.TYPE_IMAGE ? "image/" : "video/") + (ext.equals("jpg") ? "jpeg" : ext);
            }
            add(file.getPath(), type, kind, kind == PictureConfig.TYPE_VIDEO ? videoDuration(file.getPath()) : 0,
                    file.lastModified());
        }
    }

    private void add(String path, String type, int kind, long duration, long date) {
        if (path == null || (!mGif && "image/gif".equals(type)) || mDates.containsKey(path)) {
            return;
        }
        mMedias.add(new LocalMedia(path, duration, kind, type));
        mDates.put(path, date);
    }

    private static long videoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMedias.size();
        }

        @Override
        public LocalMedia getItem(int position) {
            return mMedias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PictureSelectorActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                ImageView image = new ImageView(PictureSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.DKGRAY);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView info = new TextView(PictureSelectorActivity.this);
                info.setTextColor(Color.WHITE);
                cell.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
                TextView check = new TextView(PictureSelectorActivity.this);
                check.setTextColor(Color.WHITE);
                check.setGravity(Gravity.CENTER);
                cell.addView(check, new FrameLayout.LayoutParams(mCellSize / 4, mCellSize / 4, Gravity.TOP | Gravity.END));
            }
            LocalMedia media = mMedias.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            // Videos get no picture here, only the grey background and their duration, whereas
            // PictureSelector shows a frame of each video. Images are decoded on the main thread
            // in this stub rather than loaded through Glide.
            image.setImageBitmap(media.getMimeType() == PictureConfig.TYPE_IMAGE ? thumbnail(media.getPath()) : null);
            long s = media.getDuration() / 1000;
            ((TextView) cell.getChildAt(1)).setText(media.getMimeType() == PictureConfig.TYPE_VIDEO
                    ? String.format(Locale.US, "视频 %02d:%02d", s / 60, s % 60) : new File(media.getPath()).getName());
            int order = mSelected.indexOf(media) + 1;
            TextView check = (TextView) cell.getChildAt(2);
            check.setText(order > 0 ? String.valueOf(order) : "");
            check.setBackgroundColor(order > 0 ? 0xFF57C05B : 0x80000000);
            return cell;
        }

        private Bitmap thumbnail(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= mCellSize
                    && options.outHeight / (options.inSampleSize * 2) >= mCellSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
