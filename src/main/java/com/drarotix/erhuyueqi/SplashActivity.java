/*
 * Launch screen that either shows an agreement panel or moves on to SecondActivity. Every move
 * forward goes through mHandler message 0. onCreate finds the views, sizes the panel and makes the
 * link text clickable, then gotoTher picks a path from the FIRSTENTER flag. Without the panel,
 * message 0 is sent after one second, and onPause and onResume cancel it and send it again. With
 * the panel, the user must tick the check box (stored as "splash_agree") and tap agree. Link taps
 * come back through the SpannerListener callbacks and open TextWebViewActivity.
 */
package com.drarotix.erhuyueqi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.interfaces.SpannerListener;
import com.drarotix.erhuyueqi.manager.BaseApplication;
import com.drarotix.erhuyueqi.utils.AssetUtil;
import com.drarotix.erhuyueqi.utils.PermissionUtils;
import com.drarotix.erhuyueqi.utils.ScreenSizeUtils;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.utils.SpannableUtil;
import com.drarotix.erhuyueqi.utils.SystemUtil;
import com.drarotix.erhuyueqi.utils.ToastUtil;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, SpannerListener {

    /**
     * All of these are found in initView. xy holds the text whose links are made clickable in
     * initPop.
     */
    private TextView noAgree, agree, content, title,xy;
    private ImageView check;
    private LinearLayout all;

    /**
     * True while the agreement panel is shown. In that state, onResume does not schedule the
     * start, and only the agree button sends message 0.
     */
    private boolean showAll = false;

    /**
     * Message 0 is the only message handled. It initialises the SDK, opens SecondActivity and
     * closes this screen. onPause removes a pending message, so leaving the screen cancels a
     * delayed start until onResume.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SystemUtil.print("##########SecondActivity");
                BaseApplication.getInstance().initSdk();
                Intent intent = new Intent(SplashActivity.this, SecondActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SystemUtil.print("#############onCreate");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.common_black), false);
        initView();
        initPop();
        // gotoTher runs last because it changes the visibility of the panel that initView finds.
        gotoTher();
    }

    private void initPerssion() {
        SystemUtil.print("#############initPerssion");
        // On API 23 and up, runtime permissions go through PermissionUtils with its request code,
        // which onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionUtils(this);
            PermissionUtils.needPermission(PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else {
            if (showAll) {
                mHandler.sendEmptyMessage(0);
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * 获取安卓用户权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限组
     * @param grantResults 允许结果组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                // An empty grantResults array counts as a denial. A denial also sends message 0,
                // with no delay, so the app moves on either way.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SystemUtil.print("######################用户同意权限");
                    if (showAll) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    SystemUtil.print("######################用户不同意权限");
                    mHandler.sendEmptyMessage(0);
                }
                break;
            }
            default:
                break;
        }
    }


    private void gotoTher() {
        // The default is true, so a missing key is treated as the first launch.
        boolean isFirstEnter = SharedPreferencesUtils.getBooleanData(this, Constant.FIRSTENTER, true);
        if (isFirstEnter) {
            // The panel is shown and no message is sent. Only the agree button moves on from here.
            all.setVisibility(View.VISIBLE);
            showAll = true;
        } else {
            showAll = false;
            all.setVisibility(View.INVISIBLE);
            if (showAll) {
                mHandler.sendEmptyMessage(0);
            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

    }

    private void initPop() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) all.getLayoutParams();
        // The panel takes three quarters of the screen height, for example 1440 px on a 1920 px
        // screen. The cast needs the panel's parent to be a FrameLayout.
        params.height = ScreenSizeUtils.getScreenSize()[1] * 3 / 4;
        all.setLayoutParams(params);
        SpannableStringBuilder stringBuilder = SpannableUtil.setSpannable(this, xy.getText().toString(), this);
        // The movement method is set before setText, so the link spans are clickable.
        xy.setMovementMethod(LinkMovementMethod.getInstance());//设置超链接可以点击 setText要在后面
        xy.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }

    private void initView() {
        all = findViewById(R.id.activity_splash_all);
        noAgree = findViewById(R.id.activity_splash_no_agree);
        agree = findViewById(R.id.activity_splash_agree);
        content = findViewById(R.id.activity_splash_content);
        title = findViewById(R.id.activity_splash_title);
        check = findViewById(R.id.activity_splash_check);
        xy = findViewById(R.id.activity_splash_xy);
        // The panel shows the same asset, ysxy.txt, that TextWebViewActivity shows for type 0.
        content.setText(AssetUtil.getString("ysxy.txt",this));
        noAgree.setOnClickListener(this);
        agree.setOnClickListener(this);
        check.setOnClickListener(this);
        // Restores the stored tick, so a box ticked on an earlier launch stays ticked.
        boolean agree = SharedPreferencesUtils.getBooleanData(this, "splash_agree", false);
        check.setSelected(agree);


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes a pending delayed start, so the app does not jump to SecondActivity while this
        // screen is in the background. onResume sends it again.
        mHandler.removeMessages(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        SystemUtil.print("#############onResume");
        // Without the agreement panel, a start removed by onPause is sent again, one second on.
        if (!showAll && !mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_splash_no_agree:
                // The first tap only relabels the button, and a later tap finishes. The check
                // compares the label text, so that string must match the text set below exactly.
                if (noAgree.getText().toString().equals("不同意并退出")) {
                    finish();
                } else {
                    noAgree.setText("不同意并退出");
                }

                break;
            case R.id.activity_splash_agree:
                // The stored flag is read instead of check.isSelected(). The two match because
                // every toggle saves the new state at once.
                boolean agree = SharedPreferencesUtils.getBooleanData(this, "splash_agree", false);
                if (agree) {
                    BaseApplication.getInstance().initSdk();
                    all.setVisibility(View.INVISIBLE);
                    // FIRSTENTER becomes false, so the next launch skips the panel and takes the
                    // delayed path in gotoTher.
                    SharedPreferencesUtils.saveBooleanData(this, Constant.FIRSTENTER, false);
                    mHandler.sendEmptyMessage(0);
                } else {
                    ToastUtil.getlongToast(SplashActivity.this, "请勾选同意协议，再次点击").show();
                }
                break;
            case R.id.activity_splash_check:
                check.setSelected(!check.isSelected());
                SharedPreferencesUtils.saveBooleanData(this, "splash_agree", check.isSelected());
                break;
        }
    }


    @Override
    public void onYinSiClick() {
        Intent intent = new Intent(SplashActivity.this, TextWebViewActivity.class);
        intent.putExtra("url", Constant.yinSiUrl);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public void onServiceClick() {
        Intent intent = new Intent(SplashActivity.this, TextWebViewActivity.class);
        intent.putExtra("url", Constant.serviceUrl);
        intent.putExtra("type", 1);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }
}
