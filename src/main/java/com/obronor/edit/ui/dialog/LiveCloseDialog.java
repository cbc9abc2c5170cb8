/*
 * Non-cancelable end-of-live dialog: the message travels in the arguments and is shown in
 * onCreateView, and the confirm button dismisses the dialog and finishes the activity. isShow
 * reports whether the window is currently up.
 */
package com.obronor.edit.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obronor.edit.R;

/**
 * Tells that the live has ended; its button closes the screen.
 */
public class LiveCloseDialog extends DialogFragment {
    public static final String TAG = "LiveCloseDialog";
    private static final String KEY_MESSAGE = "message";

    public static LiveCloseDialog newInstance(String message) {
        LiveCloseDialog dialog = new LiveCloseDialog();
        Bundle args = new Bundle();
        // Kept in the arguments so the text survives the system recreating the dialog.
        args.putString(KEY_MESSAGE, message);
        dialog.setArguments(args);
        // Back presses and outside taps can't dismiss it, so the button, which always finishes the
        // activity, is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    public boolean isShow() {
        // False before the dialog is shown and after it is dismissed.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_close, container, false);
        ((TextView) view.findViewById(R.id.tv_live_close_message)).setText(getArguments().getString(KEY_MESSAGE));
        view.findViewById(R.id.btn_live_close_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getActivity().finish();
            }
        });
        return view;
    }
}
