/*
 * Lets the user write a title and body, attach picked media, and hand everything to UploadManager,
 * after which the screen closes. The sysCode extra becomes type, which sets the selection limit,
 * the screen title and the kind of media the picker offers. onAddPicClick opens PictureSelector
 * for the slots still free. onActivityResult appends the chosen items to the grid adapter. submit
 * validates the form and sends the title, body and adapter list.
 */
package com.ralrobex.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralrobex.business.base.AbsTitleBarActivity;
import com.ralrobex.upload.manager.UploadManager;
import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.library.utils.NetWorkUtils;
import com.zenmero.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadPicActivity extends AbsTitleBarActivity
        implements GridImageAdapter.onAddPicClickListener, View.OnClickListener {
    /**
     * This default is replaced in onCreate by getMaxSelectNum, which depends on type.
     */
    private int maxSelectNum = 9;
    private GridImageAdapter adapter;
    private RecyclerView mRecyclerView;
    private EditText mTitle, mContent;

    /**
     * Overwritten in onCreate by the sysCode extra. The value must be non-null, because
     * getMaxSelectNum and submit call type.equals on it.
     */
    private String type = "1";//图集

    /**
     * Starts a fresh post. Only sysCode is passed, so title and content come back null and show as
     * empty text, the reviewer row stays hidden, and no media is preset.
     */
    public static void start(Context context, String sysCode) {
        Intent intent = new Intent(context, UploadPicActivity.class);
        intent.putExtra("sysCode", sysCode);
        context.startActivity(intent);
    }

    /**
     * This overload puts the reviewer's name and id, and a non-empty name shows the reviewer row.
     * selectList becomes the initial grid contents.
     */
    public static void start(Context context, String title, String content, String name, String id, ArrayList<LocalMedia> selectList, String sysCode) {
        Intent intent = new Intent(context, UploadPicActivity.class);
        intent.putExtra("sysCode", sysCode);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putParcelableArrayListExtra("media", selectList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // type and maxSelectNum are set before super.onCreate runs, so they are already in place
        // for any setup the base class starts.
        type = getIntent().getStringExtra("sysCode");
        maxSelectNum = getMaxSelectNum();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // The title bar's right text acts as the submit button and routes its clicks to onClick.
        setRightText("提交");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        imgBack.setImageResource(R.drawable.btn_nav_closed);
        hideTitleLine();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTitle = (EditText) findViewById(R.id.mtitle);
        mContent = (EditText) findViewById(R.id.content);
        mShenhe_lay = findViewById(R.id.shenhe_lay);
        mName = (TextView) findViewById(R.id.name);

        mTitle.setText(getIntent().getStringExtra("title"));
        mContent.setText(getIntent().getStringExtra("content"));

        // The reviewer row appears only when a name was passed. Its click listener does nothing.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            mShenhe_lay.setVisibility(View.VISIBLE);
            mName.setText("审核人：" + getIntent().getStringExtra("name"));
            mShenhe_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


        adapter = new GridImageAdapter(this, this);
        // The grid has three columns. The 2 dp spacing below is converted to pixels for the
        // divider decoration.
        final FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        RecyclerSpace decoration = new RecyclerSpace(DeviceParameter.dip2px(this, 2), ContextCompat.getDrawable(this, R.drawable.pic_divider));
        mRecyclerView.addItemDecoration(decoration);


        // The adapter gets its limit before the grid is pre-filled with media from the second
        // start overload.
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        adapter.addList(getIntent().getParcelableArrayListExtra("media"));

        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher checks only its own field. Typing a title enables submit even while
                // the body is empty, so submit repeats the emptiness checks.
                right.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                right.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This stops the parent from intercepting touches, so the multi-line body can
                // scroll itself. Returning false still lets the EditText handle the event
                // normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }


    private View mShenhe_lay;
    private TextView mName;

    @Override
    public int getCenterLayoutId() {
        return R.layout.upload;
    }

    @Override
    public int getBottomLayoutId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return getTypeTitle();
    }

    @Override
    public void onAddPicClick() {
        // The picker allows only the free slots. For example, a limit of 9 with 3 items already in
        // the grid allows 6 more. The result comes back through CHOOSE_REQUEST to
        // onActivityResult.
        PictureSelector.create(UploadPicActivity.this)
                .openGallery(getPicSelecterType())
                .theme(R.style.picture_mobile_style)
                .maxSelectNum(maxSelectNum - adapter.getList().size())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(0, 0)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled, the grid is left unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    // New picks are appended to the existing list, and then the whole grid is
                    // redrawn.
                    adapter.addList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right:
                submit();
                break;
        }
    }

    /**
     * Checks run in this order: network, title, body, then title length. Only the title is
     * measured against 2000 characters. Media is required only for types 1 and 2, so types 3 and 4
     * may be sent with none.
     */
    public void submit() {
        String title = mTitle.getText().toString();
        String content = mContent.getText().toString();


        List<LocalMedia> localMedias = adapter.getList();
        if (!NetWorkUtils.isNetConnected(this)) {
            ToastUtils.showShort(this, R.string.no_net);
        } else if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(this, "请填写标题");
            Log.e("People", "请填写标题");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(this, "请填写内容");
            Log.e("People", "请填写内容");
        } else if (title.length() > 2000) {
            ToastUtils.showShort(this, "字数不能超过2000");
            Log.e("People", "字数不能超过2000");
        } else {
            if (type.equals("1")) {
                if (localMedias == null || localMedias.size() == 0) {
                    ToastUtils.showShort(this, "请选择图片");
                    Log.e("People", "请选择图片");
                    return;
                }
            } else if (type.equals("2")) {
                if (localMedias == null || localMedias.size() == 0) {
                    ToastUtils.showShort(this, "请选择视频");
                    Log.e("People", "请选择视频");
                    return;
                }
            }
            Log.e("People", "1111111111111111");
            // The screen closes right after handing the data to UploadManager and does not wait
            // for the upload to finish.
            UploadManager.getInstance().submit(type, title, content, localMedias);
            finish();
        }
    }

    /**
     * Mapping: type 1 allows 9, type 2 allows 1, types 3 and 4 allow 9, and any other type allows
     * 1.
     */
    public int getMaxSelectNum() {
        int num;
        if (type.equals("1")) {
            num = 9;
        } else if (type.equals("2")) {
            num = 1;
        } else if (type.equals("4") || type.equals("3")) {
            num = 9;
        } else {
            num = 1;
        }
        return num;
    }

    /**
     * An unknown type falls back to the same title as type 1.
     */
    public String getTypeTitle() {
        return type.equals("1") ? "上传图集" :
                type.equals("2") ? "上传视频" :
                        type.equals("4") ? "申报选题" :
                                type.equals("3") ? "新建线索" : "上传图集";
    }

    /**
     * Types 3 and 4 offer every media kind, type 2 offers only video, and type 1 and any other
     * type offer only images.
     */
    public int getPicSelecterType() {
        return type.equals("1") ? PictureMimeType.ofImage() :
                type.equals("2") ? PictureMimeType.ofVideo() :
                        type.equals("4") ? PictureMimeType.ofAll() :
                                type.equals("3") ? PictureMimeType.ofAll() : PictureMimeType.ofImage();
    }
}
