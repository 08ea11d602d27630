/*
 * Shows a web page in a configured WebView, taking its heading and address from the launching
 * Intent's "title" and "url" extras. onCreate sets the window colours, then initView finds the
 * views, reads the extras through getIntentData and only afterwards loads webUrl. The agree button
 * opens SecondActivity and closes this screen, back just closes it, and the zx row sets the static
 * Constant.isZx flag before closing. The page callbacks from WebPageChangedLisenter are empty.
 */
package com.drarotix.erhuyueqi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.interfaces.WebPageChangedLisenter;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.utils.StatusBarUtils;
import com.drarotix.erhuyueqi.web.GuitarClient;

public class YinSiActivity extends AppCompatActivity implements WebPageChangedLisenter, View.OnClickListener {

    private String webUrl;
    WebView webView;//网页视图
    TextView agree;//我同意
    ImageView back;//返回主页面
    TextView title;//标题
    LinearLayout zx;//注销
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.TRANSPARENT); //虚拟按键透明，沉到底部
        setContentView(R.layout.activity_yin_si);
        StatusBarUtils.with(this).setColor(Color.parseColor("#21212b")).init();
        initView();
    }

    private void getIntentData() {
        String titleS = getIntent().getStringExtra("title");
        title.setText(titleS);
        // Both conditions must hold: a non-empty token stored under Constant.NETTOKEN and a title
        // equal to "账号注销" ignoring case; a stored token with any other title, or no token at all,
        // leaves the row GONE.
        if(!TextUtils.isEmpty(SharedPreferencesUtils.getStringData(this, Constant.NETTOKEN,""))&&titleS.equalsIgnoreCase("账号注销")){
            zx.setVisibility(View.VISIBLE);
        }else{
            zx.setVisibility(View.GONE);
        }
        webUrl = getIntent().getStringExtra("url");
        back.setOnClickListener(this);
        zx.setOnClickListener(this);
    }

    private void initView() {
        webView = findViewById(R.id.activity_yin_si_webview);
        agree = findViewById(R.id.activity_yin_si_agree);
        back = findViewById(R.id.activity_yin_si_back);
        title = findViewById(R.id.activity_yin_si_title);
        zx = findViewById(R.id.activity_yin_si_zx);
        agree.setOnClickListener(this);
        // getIntentData uses title, zx and back, so it must run after these findViewById calls.
        getIntentData();
        /**web处理**/
        WebSettings webSettings = webView.getSettings();
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting only exists from API 21 on, so older versions skip it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        webSettings.setBlockNetworkImage(false);// 不阻止加载网络图片
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on through the built-in controls while the on-screen zoom buttons are
        // hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.supportMultipleWindows();//允许多个窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);//H5缓存设置
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);//支持JavaScript
        webSettings.setAllowFileAccess(false); // 页面都是网址，不允许访问本地文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/com.yunzhichu.main/databases/");
        webSettings.setDomStorageEnabled(true);
        // This activity is registered as GuitarClient's page-change listener before the client is
        // attached to the WebView.
        GuitarClient gc = new GuitarClient();
        gc.setOnWebPageChangedLisenter(this);
        webView.setWebViewClient(gc);
        // Initial scale is in percent, so 200 starts the page at twice its default size.
        webView.setInitialScale(200);
        webView.loadUrl(webUrl);
    }

    @Override
    public void webPaeChage(String pageUrl) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_yin_si_agree:
                // Calling finish after startActivity drops this screen from the back stack, so
                // going back from SecondActivity does not return here.
                startActivity(new Intent(this, SecondActivity.class));
                finish();
                break;
            case R.id.activity_yin_si_back:
                finish();
                break;
            case R.id.activity_yin_si_zx:
                // The flag is static and is set before finish, so it is already true once this
                // screen has closed.
                Constant.isZx=true;
                finish();
                break;
        }
    }
}
