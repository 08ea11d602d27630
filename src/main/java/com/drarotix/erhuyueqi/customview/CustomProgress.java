/*
 * A Dialog that shows the progress_style layout with an optional message; the static show method
 * builds it, configures it and displays it in one call. The message view is hidden when the
 * message is null or empty. The dialog is centered and the screen behind it is lightly dimmed.
 */
package com.drarotix.erhuyueqi.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarotix.erhuyueqi.R;

/**
 * 自定义 ProgressDialog
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context){
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Overridden with an empty body and without calling super.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){

    }

    /**
     * Works only after the progress_style layout is set, as show does. A null or empty message
     * leaves the view's visibility and text unchanged.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.progress_style_message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.progress_style_message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    /**
     * 创建并显示Dialog
     * @param context
     * @param message  提示
     * @param cancelable  用户是否可以使用“后退”按钮取消
     * @param cancelListener 被取消，取消监听器
     * @return
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.dialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_style);
        // Hiding the view with GONE removes its space, so the layout shrinks to the progress
        // content alone.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.progress_style_message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.progress_style_message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // lp and params both come from getAttributes on the same window, so the centering set here
        // is also applied by setAttributes below.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dims the content behind the dialog to 20%.
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        return dialog;
    }
}
