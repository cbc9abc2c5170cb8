/*
 * Forwards each button click to a RecorderUIClickListener and shows what it returns. The host sets
 * that listener, calls setViewStart when the live begins and calls setCreateEnabled to allow
 * another try. The beauty state is cached so it can be set before the view exists.
 */
package com.obronor.edit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obronor.edit.R;
import com.obronor.edit.ui.live.LiveActivity;

/**
 * 直播页底部：标题、开始直播，切换摄像头、美颜、闪光灯
 */
public class LiveBottomFragment extends Fragment implements View.OnClickListener {
    private RecorderUIClickListener mRecorderUIClickListener;
    private View mCreateLayout;
    private EditText mTitleEt;
    private View mCreateBtn;
    private View mBeautyBtn;
    /**
     * Cached so that a setBeautyUI call made before onCreateView still shows once the button
     * exists.
     */
    private boolean mBeautyOn;

    public interface RecorderUIClickListener {
        int onSwitchCamera();

        boolean onBeautySwitch();

        boolean onFlashSwitch();

        void onCreate(String title);
    }

    public static LiveBottomFragment newInstance() {
        return new LiveBottomFragment();
    }

    public void setRecorderUIClickListener(RecorderUIClickListener listener) {
        mRecorderUIClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_bottom, container, false);
        mCreateLayout = view.findViewById(R.id.ll_live_create);
        mTitleEt = (EditText) view.findViewById(R.id.et_live_title);
        mCreateBtn = view.findViewById(R.id.btn_live_create);
        mBeautyBtn = view.findViewById(R.id.btn_live_beauty);
        // The title is prefilled from the activity's intent; a missing extra leaves the field
        // empty.
        mTitleEt.setText(getActivity().getIntent().getStringExtra(LiveActivity.LIVE_TITILE));
        mBeautyBtn.setSelected(mBeautyOn);
        mCreateBtn.setOnClickListener(this);
        mBeautyBtn.setOnClickListener(this);
        view.findViewById(R.id.btn_live_switch_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_live_flash).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // setRecorderUIClickListener must have been called before any click, as every branch calls
        // the listener directly.
        int id = v.getId();
        if (id == R.id.btn_live_switch_camera) {
            // The int that onSwitchCamera returns is not used.
            mRecorderUIClickListener.onSwitchCamera();
        } else if (id == R.id.btn_live_beauty) {
            // Goes through setBeautyUI, so the cached value stays in step with the button.
            setBeautyUI(mRecorderUIClickListener.onBeautySwitch());
        } else if (id == R.id.btn_live_flash) {
            // The flash state is set on the clicked view only and is not cached, so a recreated
            // view shows it off.
            v.setSelected(mRecorderUIClickListener.onFlashSwitch());
        } else if (id == R.id.btn_live_create) {
            // Enabled again by setCreateEnabled once the server has answered.
            mCreateBtn.setEnabled(false);
            mRecorderUIClickListener.onCreate(mTitleEt.getText().toString());
        }
    }

    /**
     * The live has started: the title and the start button go away.
     */
    public void setViewStart() {
        mCreateLayout.setVisibility(View.GONE);
    }

    public void setCreateEnabled() {
        mCreateBtn.setEnabled(true);
    }

    public void setBeautyUI(boolean isBeautyOn) {
        mBeautyOn = isBeautyOn;
        // mBeautyBtn is null until onCreateView, and the cached value covers that gap.
        if (mBeautyBtn != null) {
            mBeautyBtn.setSelected(isBeautyOn);
        }
    }
}
