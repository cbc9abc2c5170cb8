/*
 * Confirm/cancel dialog with a fixed 260 dp width, built from my_dialog_layout when it is first
 * created. The button and content views are bound in onCreate, so the setters reach them only
 * after the dialog has been shown. Before that, the one-argument setters and hideCancelButton
 * dereference null fields, while the text variants simply do nothing.
 */
package com.obronor.edit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenmero.library.utils.DeviceParameter;
import com.obronor.edit.R;
import com.obronor.edit.uitils.CheckUtils;

public class MyDialog extends Dialog {
    private Button btn_confirm;
    private Button btn_cancel;
    private TextView tv_content;
    private TextView tv_title;

    private LayoutInflater inflater;
    private Activity context;

    public MyDialog(Context context) {
        super(context, R.style.dm_alert_dialog);
        // The context must be an Activity because setDialogWindow uses its window manager; any
        // other Context fails this cast.
        this.context = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View layout = inflater.inflate(R.layout.my_dialog_layout, null);
        setContentView(layout);

        btn_confirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        tv_content = (TextView) layout.findViewById(R.id.dialog_content);

        // The back key cancels the dialog, but touches outside its window do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setDialogWindow();
    }


    private void setDialogWindow() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // get a instance of metrics object
            WindowManager manager = context.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            // Only the width is forced; the height keeps what the theme and layout give it.
            params.width = DeviceParameter.dip2px(context, 260);
            window.setAttributes(params);
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        btn_cancel.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener, String text) {
        // The listener and the label are both skipped when the text is empty per CheckUtils or the
        // button is not bound yet, so this variant cannot attach a listener without a label.
        if (!CheckUtils.isEmptyStr(text)&&null!=btn_cancel) {
            btn_cancel.setOnClickListener(listener);
            btn_cancel.setText(text);
        }
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        btn_confirm.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener, String text) {
        if (!CheckUtils.isEmptyStr(text)&& null!=btn_confirm) {
            btn_confirm.setOnClickListener(listener);
            btn_confirm.setText(text);
        }
    }

    public void setContentText(String content) {
        // Empty content leaves the layout's existing text in place.
        if (!CheckUtils.isEmptyStr(content)&&null!=tv_content) {
            tv_content.setText(content);
        }
    }

    public void hideCancelButton(){
        btn_cancel.setVisibility(View.GONE);
    }
}
