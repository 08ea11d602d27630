/*
 * Collects feedback text and fakes a submission delay. A tap on submit with a non-empty field
 * shows a progress dialog and queues handler message 0 for 3000 ms later. When that message
 * arrives, the dialog is closed and a full-screen success popup is shown centred over the window;
 * its confirm button dismisses it. mDialog, popupWindow and the queued message 0 are shared by the
 * click handler, the dialog cancel listener, onPause and the handler. A cancel or onPause removes
 * the pending message, so the popup then never appears.
 */
package com.drarotix.erhuyueqi;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarotix.erhuyueqi.customview.CustomPopupWindow;
import com.drarotix.erhuyueqi.customview.CustomProgress;
import com.drarotix.erhuyueqi.utils.ScreenSizeUtils;
import com.drarotix.erhuyueqi.utils.StatusBarUtils;

/**
 * One listener serves three views: the back and submit views bound below, and the confirm button
 * inside the popup.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.activity_feed_back_back)
    ImageView back;

    @BindView(R.id.activity_feed_back_submit)
    TextView submit;

    @BindView(R.id.activity_feed_back_edit)
    EditText editText;

    private CustomProgress mDialog;

    private CustomPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_feed_back);
        StatusBarUtils.with(this).setColor(Color.parseColor("#21212b")).init();
        // Binding must happen before initView, which sets listeners on the bound fields; before
        // binding those fields are null.
        ButterKnife.bind(this);
        initView();
        // popupWindow is built here so it exists before onClick or the handler uses it.
        intedPopwindow();

    }

    private void intedPopwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_success, null);
        popupWindow = new CustomPopupWindow.Builder(this)
                .view(view)
                .widthpx(ScreenSizeUtils.getScreenSize()[0])
                .heightpx(ScreenSizeUtils.getScreenSize()[1])
                .addViewOnclick(R.id.popwindow_success_confirm, this)
                .isFocusable(true)
                .build();



    }

    private void initView() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_feed_back_back:
                finish();
                break;
            case R.id.activity_feed_back_submit:
                // TextUtils.isEmpty is true only for null or zero length, so whitespace-only text
                // passes.
                if (TextUtils.isEmpty(editText.getText().toString())){
                    Toast.makeText(this,"内容不能为空",Toast.LENGTH_LONG).show();
                }else {
                    // Each tap on submit queues another message 0. If several are queued, each one
                    // closes the dialog and shows the popup again.
                    showProgressDialog();
                    // the success popup is shown after a fixed delay
                    mHandler.sendEmptyMessageDelayed(0,3000);
                }
                break;
            case R.id.popwindow_success_confirm:
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // removeMessages(0) drops every pending message 0, not just the latest one.
        mHandler.removeMessages(0);
        closeProgressDialog();
    }

    public void showProgressDialog() {
        // Closing any earlier dialog first keeps only one dialog referenced by mDialog.
        closeProgressDialog();
        mDialog = CustomProgress.show(this, getResources().getString(R.string.progress_content),
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clearing the field on user cancel keeps closeProgressDialog from
                        // dismissing an already-cancelled dialog; a cancel also drops the
                        // pending success popup.
                        mDialog = null;
                        mHandler.removeMessages(0);
                    }
                });
    }

    public void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                closeProgressDialog();
                // Dismissing first means a repeated message shows the popup from a hidden state.
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                popupWindow.showAtLocation(submit, Gravity.CENTER,0,0);
            }
        }
    };
}
