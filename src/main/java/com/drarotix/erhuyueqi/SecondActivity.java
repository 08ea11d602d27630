/*
 * Hosts three fragment pages (tools, tuner, mine) in a ViewPager with a bottom tab bar, and runs a
 * free-use timer. onCreate builds the pages, takes transient audio focus, prebuilds the popup,
 * starts the ad SDK and asks the presenter for the free time. updateTime arms mHandler; when
 * message 0 fires, a non-member gets startPayPop, which fetches the price if needed and shows the
 * login or membership popup through openVip. Cancelling the popup leaves a tip bar whose button,
 * like the popup's confirm, hands off to MineFragment for login or payment. The presenter and
 * MineFragment report back through updatePrice, updateMember, exitLogin and cancleLoginOrPay,
 * while pop_type carries the login-or-member choice between these steps.
 */
package com.drarotix.erhuyueqi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.githang.statusbar.StatusBarCompat;
import com.drarotix.erhuyueqi.adapter.BottomAdapter;
import com.drarotix.erhuyueqi.config.TTAdManagerHolder;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.customview.CustomPopupWindow;
import com.drarotix.erhuyueqi.fragment.MineFragment;
import com.drarotix.erhuyueqi.fragment.ToolsFragment;
import com.drarotix.erhuyueqi.fragment.TunerFragment;
import com.drarotix.erhuyueqi.interfaces.MineLisenter;
import com.drarotix.erhuyueqi.interfaces.TunerCallBack;
import com.drarotix.erhuyueqi.mvp.persenter.SecondActivityPersenter;
import com.drarotix.erhuyueqi.mvp.views.ISecondActivityViews;
import com.drarotix.erhuyueqi.utils.CheckAudioPermission;
import com.drarotix.erhuyueqi.utils.PermissionUtils;
import com.drarotix.erhuyueqi.utils.ScreenSizeUtils;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.utils.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for page changes, every click in the tab bar, tip bar and popup, the
 * presenter's view callbacks and the callbacks of the mine and tuner fragments.
 */
public class SecondActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ISecondActivityViews,MineLisenter, TunerCallBack {

    @BindView(R.id.activity_second_pager)
    ViewPager pager;
    @BindView(R.id.activity_second_tool_txt)
    TextView toolsTxt;

    @BindView(R.id.activity_second_tuner_txt)
    TextView tunerTxt;

    @BindView(R.id.activity_second_mine_txt)
    TextView mineTxt;

    @BindView(R.id.activity_second_tool_img)
    ImageView toolsImg;

    @BindView(R.id.activity_second_tuner_img)
    ImageView tunerImg;

    @BindView(R.id.activity_second_mine_img)
    ImageView mineImg;

    @BindView(R.id.activity_second_tool_all)
    LinearLayout toolsAll;

    @BindView(R.id.activity_second_tuner_all)
    LinearLayout tunerAll;

    @BindView(R.id.activity_second_mine_all)
    LinearLayout mineAll;

    @BindView(R.id.activity_second_mine_close)
    LinearLayout close;

    @BindView(R.id.activity_second_open_all)
    LinearLayout openAll;

    @BindView(R.id.activity_second_open)
    TextView open;

    @BindView(R.id.activity_second_open_content)
    TextView openContent;

    /**
     * Page order fixes the indexes used everywhere else: 0 is tools, 1 is tuner, 2 is mine.
     */
    private List<Fragment> fragments;
    private ToolsFragment toolsFragment;
    private TunerFragment tunerFragment;
    private MineFragment mineFragment;

    private BottomAdapter mAdapter;

    private SecondActivityPersenter mPersenter;

    /**
     * Free-use time in milliseconds; 601000 is 601 seconds, used by onResume until updateTime
     * replaces it with the server value.
     */
    private int intralTime=601000;
    private LinearLayout closePop;
    private Dialog dialog;

    /**
     * Empty means the price has not been fetched yet; startPayPop then asks the presenter instead
     * of opening the popup.
     */
    private String price = "";
    /**
     * Replaced by a fresh instance on every intedPopwindow call, so it always holds the popup
     * built last.
     */
    private CustomPopupWindow popupWindow;
    private CustomPopupWindow popupKownWindow;
    /**
     * 1 means the popup or the tip bar asks for login, any other value means it asks for
     * membership; onClick reads it to choose between loginWeiXin and payWeiXin.
     */
    private int pop_type=0;

   boolean isShowLogin=false;
   boolean isShowMember=false;

    /**
     * Stays null until TTAdSdk.start succeeds, so loadAd must not run before that callback.
     */
    private TTAdNative mTTAdNative;
    private TTAdManager ttAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_second);
        // Must come before initView, which touches the bound views such as pager and the tab
        // layouts.
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#f4f4f4"), true);
        initView();
        stopOther();
        // Builds popupWindow once up front so that onClick and openVip can call isShowing on it
        // without a null check.
        intedPopwindow(0);
        // success() asks the server whether the ad is on, and loadAd runs only on showAd(true),
        // because mTTAdNative is null until success(); on fail nothing is loaded and no ad is shown.
        initCSJ();
        initData();
    }

    private void initCSJ(){
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                ttAdManager = TTAdManagerHolder.get();
                mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
                mPersenter.getShowAd();
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    private AdLoadListener mAdLoadListener;
    /**
     * Each call makes a new listener, so the listener's one-ad guard applies per load rather than
     * across loads.
     */
    private void loadAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mAdLoadListener = new AdLoadListener(this);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListener);
    }



        /**
         * Builds a dialog pinned to the top of the window at its content size; its close view is
         * wired to onClick, where pop_close_all dismisses it.
         */
        private void initDialog() {
            dialog = new Dialog(this);
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_close, null);
            closePop = contentView.findViewById(R.id.pop_close_all);
            dialog.setContentView(contentView);
            closePop.setOnClickListener(this);
            WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
            lp.gravity= Gravity.TOP;
            lp.width= WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }

    /**
     * Asks for transient music focus with no listener, so other apps' playback is asked to pause
     * while this screen is up; any exception is only printed.
     */
    private void stopOther(){
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            try {
                mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the full-screen popup for the given type and stores that type in pop_type, which
     * the popup's buttons read later.
     */
    private void intedPopwindow(int popType) {
        this.pop_type = popType;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_cancle, null);
        // Built from Constant.title, so updatePrice must set the title before openVip rebuilds the
        // popup.
        String content="您好。您需要开通" + Constant.title +"后继续使用";
        TextView popContent = contentView.findViewById(R.id.pop_content);
        TextView popPriceNumber = contentView.findViewById(R.id.pop_price_number);
        LinearLayout popBottomAll = contentView.findViewById(R.id.pop_bottom_all);
        ImageView popMember = contentView.findViewById(R.id.pop_member);
        LinearLayout popPrice = contentView.findViewById(R.id.pop_price);
        // Type 1 is the login popup: price, bottom area and member image are hidden and the lines
        // get 1.5 spacing. Any other type shows the current price and the member parts.
        if (pop_type==1) {
            popContent.setLineSpacing(1.0f, 1.5f);
            popPrice.setVisibility(View.GONE);
            popBottomAll.setVisibility(View.GONE);
            popMember.setVisibility(View.GONE);
            content="您好，需要微信一键登录\n请前往登录";
        } else {
            popPriceNumber.setText(price);
            popContent.setLineSpacing(1.0f, 1.0f);
            popPrice.setVisibility(View.VISIBLE);
            popBottomAll.setVisibility(View.VISIBLE);
            popMember.setVisibility(View.VISIBLE);
        }
        (popupWindow = new CustomPopupWindow.Builder(this).view(contentView)
                .widthpx(ScreenSizeUtils.getScreenSize()[0]).heightpx(ScreenSizeUtils.getScreenSize()[1])
                .addViewOnclick(R.id.pop_cancle, SecondActivity.this)
                .addViewOnclick(R.id.pop_confirm, SecondActivity.this)
                .addViewOnclick(R.id.pop_bottom_member_xy, SecondActivity.this)
                .setContent(R.id.pop_content,content)
                .isFocusable(true).build()).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Message 0 ends the free-use time: a user who is not a member gets the login or membership
     * popup.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Clearing this first stops onResume from restarting the timer, and lets
                // updateMember show the member tip from now on.
                isFirstEnter = false;
                if (!Constant.isMember) {
                    startPayPop();
                }
            }
        }
    };

    /**
     * Cleared when the free-use time ends; until then every onResume restarts the timer.
     */
    private boolean isFirstEnter=true;
    /**
     * The presenter answers through updateTime, which arms the free-use timer.
     */
    private void initData() {
        mPersenter.getTime();
    }

    private void initView() {
        // The presenter is made first because fragments and callbacks set up next can lead back
        // into it.
        mPersenter = new SecondActivityPersenter(this,this);
        fragments = new ArrayList<>();
        toolsFragment = new ToolsFragment();
        fragments.add(toolsFragment);
        tunerFragment = new TunerFragment();
        tunerFragment.setCallBack(this);
        fragments.add(tunerFragment);
        mineFragment = new MineFragment();
        mineFragment.setOnMineLisenter(this);
        fragments.add(mineFragment);

        mAdapter = new BottomAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(this);
        mineAll.setOnClickListener(this);
        toolsAll.setOnClickListener(this);
        tunerAll.setOnClickListener(this);
        close.setOnClickListener(this);
        open.setOnClickListener(this);

        openAll.setVisibility(View.GONE);

        // A limit of 4 is above the three pages, so all three fragments stay alive once created,
        // which onResume and the mine fragment calls rely on.
        pager.setOffscreenPageLimit(4);
        // Opens on the tuner page without animation and marks its tab, matching the light status
        // bar set in onCreate.
        pager.setCurrentItem(1,false);
        setBottomState(1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Releases the focus taken by stopOther, using the same null listener.
        if (mAudioManager != null) mAudioManager.abandonAudioFocus(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constant.isZx makes every resume run the mine fragment's zxLogin.
        if (Constant.isZx){
            mineFragment.zxLogin();
        }
        // Guarded by isAdded and a catch, since the tools fragment may not be attached yet on the
        // first resume.
        if (toolsFragment.isAdded()){
            try {
                toolsFragment.iniData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Until the free time ends, each resume restarts the full interval; removing the pending
        // message first keeps only one timer queued.
        if (isFirstEnter){
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, intralTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the message here means time spent paused is never counted toward the free time.
        mHandler.removeMessages(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setBottomState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The request code that getAgainPermission passes to PermissionUtils.needPermission.
            case PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Log.i("用户同意权限", "user granted the permission!");
                    System.out.println("##############用户同意权限");
                } else {
                    // Permission Denied
                    SharedPreferencesUtils.saveBooleanData(SecondActivity.this, Constant.PERMISSION_REFUSE, true);
                    Log.i("用户不同意权限", "user denied the permission!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_second_tool_all:
                // The tools and mine tabs get a dark status bar with light icons, the tuner tab a
                // light bar with dark icons; a swipe through onPageSelected only changes the tabs.
                StatusBarCompat.setStatusBarColor(this,  Color.parseColor("#21212b"), false);
                setBottomState(0);
                pager.setCurrentItem(0,false);
                break;
            case R.id.activity_second_tuner_all:
                StatusBarCompat.setStatusBarColor(this,  Color.parseColor("#f4f4f4"), true);
                setBottomState(1);
                pager.setCurrentItem(1,false);
                break;
            case R.id.activity_second_mine_all:
                StatusBarCompat.setStatusBarColor(this,  Color.parseColor("#21212b"), false);
                setBottomState(2);
                pager.setCurrentItem(2,false);
                break;

            case R.id.activity_second_open:
                // The tip bar's button uses the type left by loginTip or memberTip: 1 starts
                // login, any other value starts payment.
                if (pop_type==1){
                    mineFragment.loginWeiXin(0);
                }else {
                    mineFragment.payWeiXin();
                }
                break;
            case R.id.pop_cancle:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Cancelling does not end the gate: it leaves a tip bar of the same type, whose
                // button reopens login or payment.
                Constant.isShowX=true;

                if (pop_type==1){
                    loginTip();
                }else{
                    memberTip(0);
                }

                break;
            case R.id.pop_confirm:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (pop_type==1){
                    mineFragment.loginWeiXin(0);
                }else {
                    mineFragment.payWeiXin();
                }
                break;
            // Opens the membership agreement in TextWebViewActivity; the url comes from
            // Constant.serviceUrl, with type 2 passed as an extra.
            case R.id.pop_bottom_member_xy:
                Intent intent=new Intent(this, TextWebViewActivity.class);
                intent.putExtra("url", Constant.serviceUrl);
                intent.putExtra("title","会员服务协议");
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.pop_close_all:
                dialog.dismiss();
                break;

            case R.id.activity_second_mine_close:
                // INVISIBLE keeps the view's space in the layout while hiding it.
                close.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Shows the tip bar for login and sets pop_type to 1, so the bar's button starts login.
     */
    public void loginTip() {
        SystemUtil.print("@@@@@@@@@@@@@@loginTip");
        openAll.setVisibility(View.VISIBLE);
        openContent.setText("您需要登录之后才能继续使用");
        open.setText("点击登录");
        pop_type = 1;
    }

    /**
     * The type argument is only printed; every call shows the same member text and sets pop_type
     * to 0, so the button starts payment.
     */
    public void memberTip(int type) {
        SystemUtil.print("@@@@@@@@@@@@@@memberTip:"+type);
        openAll.setVisibility(View.VISIBLE);
        openContent.setText("您需要开通会员后继续使用");
        open.setText("开通会员");
        pop_type = 0;
    }

    /**
     * Marks the tab at the given index as selected, both image and text; any index other than 0 or
     * 1 selects the mine tab.
     */
    private void setBottomState(int position) {
        if (position == 0) {
            toolsImg.setSelected(true);
            tunerImg.setSelected(false);
            mineImg.setSelected(false);

            toolsTxt.setSelected(true);
            tunerTxt.setSelected(false);
            mineTxt.setSelected(false);
        } else if (position == 1) {
            toolsImg.setSelected(false);
            tunerImg.setSelected(true);
            mineImg.setSelected(false);

            toolsTxt.setSelected(false);
            tunerTxt.setSelected(true);
            mineTxt.setSelected(false);
        } else {
            toolsImg.setSelected(false);
            tunerImg.setSelected(false);
            mineImg.setSelected(true);

            toolsTxt.setSelected(false);
            tunerTxt.setSelected(false);
            mineTxt.setSelected(true);
        }
    }

    @Override
    public void updatePrice(String prices,String title) {
        this.price=prices;
        Constant.title=title;
        SystemUtil.print("##############price:" + price);
        openVip();

    }

    @Override
    public void updateTime(String time) {
       try {
            this.intralTime=Integer.parseInt(time)*1000;
        } catch (Exception e) {
            this.intralTime=60000;
            e.printStackTrace();
        }
        SystemUtil.print("#############intralTime:" + intralTime);
        // Restarts the timer from now with the new interval, replacing the one onResume may have
        // queued.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, intralTime);
    }

    public boolean getRecord(){
        return CheckAudioPermission.checkPermission(this, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Does nothing when recording is already allowed or below API 23. After an earlier refusal it
     * offers the app's system settings page; otherwise it asks again through PermissionUtils,
     * whose answer lands in onRequestPermissionsResult.
     */
    private void getAgainPermission() {
        if (getRecord()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SharedPreferencesUtils.getBooleanData(this, Constant.PERMISSION_REFUSE, false)) {
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要开启权限才能使用此功能").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
                dialog.show();
            } else
                new PermissionUtils(this).needPermission(PermissionUtils.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }
    }


    /**
     * 登录成功或会员状态刷新
     */
    @Override
    public void updateMember(boolean isMember,int types) {
        if (types==0){
            // Type 0 is a fresh login: the mine fragment is told, and message 0 is sent at once so
            // the free-use check runs again right away.
            mineFragment.setLoginType(1);
            mHandler.removeMessages(0);
            // The message is only queued, so the isFirstEnter check below still sees the value
            // from before this login.
            mHandler.sendEmptyMessage(0);
        }

        if (isMember){
            Constant.isShowX=false;

            openAll.setVisibility(View.GONE);
        }else {
            // While the free time is still running, a non-member gets no tip bar.
            if ( !isFirstEnter){
                Constant.isShowX=true;

                memberTip(1);
            }
        }
    }
    @Override
    public void startPayPop() {
        if (TextUtils.isEmpty(price)) {
            mPersenter.getPrice();
        } else {
            openVip();
        }
    }


    @Override
    public void exitLogin() {
        // Logging out always leaves the login tip bar, whatever the free-use state.
        SystemUtil.print("@@@@@@@@@@@@exitLogin");
       Constant.isShowX=true;

        loginTip();
    }

    /**
     * 取消登录或者支付     0   登录   1   会员
     */
    @Override
    public void cancleLoginOrPay(int types) {
        SystemUtil.print("@@@@@@@@@@@@@cancleLoginOrPay:"+types);
        // Any value other than 0 is treated as a cancelled payment.
        if (types==0){
            loginTip();
        }else {
            memberTip(2);
        }
    }


    private void openVip() {
        // No saved net token means no login, so the login popup (type 1) is shown; otherwise the
        // membership popup (type 0).
        if (TextUtils.isEmpty(SharedPreferencesUtils.getStringData(this, Constant.NETTOKEN, ""))) {
            // Checked before intedPopwindow replaces popupWindow, because the new instance would
            // not know the old one is on screen; this keeps a second popup from stacking on the
            // first.
            if (popupWindow.isShowing()) {
                return;
            }

            intedPopwindow(1);
            popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0);
        } else {
            if (popupWindow.isShowing()) {
                return;
            }
            intedPopwindow(0);
            popupWindow.showAtLocation(pager, Gravity.CENTER, 0, 0);

        }
    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void initPermission() {
        getAgainPermission();
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void showAd(boolean isShow) {
        if (isShow) {
            loadAd("YOUR_AD_CODE_ID");
        }

    }

    /**
     * Static, so it holds the activity only through its own field; it shows the first ad it
     * receives for one load.
     */
    private static class AdLoadListener implements TTAdNative.FullScreenVideoAdListener {

        /**
         * Set by the first successful callback and never cleared, so this listener shows at most
         * one ad.
         */
        private TTFullScreenVideoAd mAd;
        private final Activity mActivity;

        public AdLoadListener(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            SystemUtil.print("############onError:"+message);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            SystemUtil.print("############onFullScreenVideoAdLoad");
            // Both the load and the cached callbacks pass the ad to handleAd, and the mAd guard
            // keeps it from being shown twice.
            handleAd(ttFullScreenVideoAd);
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            SystemUtil.print("############onFullScreenVideoCached");
            handleAd(ttFullScreenVideoAd);
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        /**
         * Keeps the first ad, attaches the lifecycle listener and shows it at once; any later call
         * with mAd set returns early.
         */
        public void handleAd(TTFullScreenVideoAd ad) {
            if (this.mAd != null) {
               return;
            }

                 this.mAd = ad;
            mAd.setFullScreenVideoAdInteractionListener(new AdLifeListener(this.mActivity));

                 showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

        }

        /**
         * Shows the stored ad over the activity for the given scene; without a stored ad it does
         * nothing.
         */
        public void showAd(TTAdConstant.RitScenes scenes, String sceneid) {
            if (this.mAd == null) {
                return;
            }
            this.mAd.showFullScreenVideoAd(mActivity, scenes, sceneid);
        }

        /**
         * Each callback only prints its event; the weak reference keeps it from holding the
         * context alive.
         */
        private static class AdLifeListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

            private final WeakReference<Context> mContextRef;

            public AdLifeListener(Context context) {
                this.mContextRef = new WeakReference<Context>(context);
            }

            @Override
            public void onAdShow() {
                SystemUtil.print("############onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                SystemUtil.print("############onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                SystemUtil.print("############onAdClose");
            }

            @Override
            public void onVideoComplete() {
                SystemUtil.print("############onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                SystemUtil.print("############onSkippedVideo");
            }
        }


    }
}
