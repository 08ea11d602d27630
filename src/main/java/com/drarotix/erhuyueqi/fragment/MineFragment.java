/*
 * Drives the account panel of the app: the WeChat login state, the membership level, the pay
 * buttons and links to the policy, tutorial, feedback and account pages. WeChat login runs as a
 * chain of calls. loginWeiXin sends an auth request, and eventMessage passes the returned code to
 * the presenter. The presenter then calls back updateWXLoginInfo, updateUnion and updateNetToken
 * in turn, and updateNetToken finally shows the member level and switches the login button. The
 * WeChat token, expiry, id and server token are kept in shared preferences, so initData can
 * restore a session at startup. Membership is also mirrored in the static Constant.isMember.
 */
package com.drarotix.erhuyueqi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarotix.erhuyueqi.FeedBackActivity;
import com.drarotix.erhuyueqi.R;
import com.drarotix.erhuyueqi.TextWebViewActivity;
import com.drarotix.erhuyueqi.YinSiActivity;
import com.drarotix.erhuyueqi.bean.MessageEvent;
import com.drarotix.erhuyueqi.bean.PayBean;
import com.drarotix.erhuyueqi.bean.WXBean;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.customview.CustomProgress;
import com.drarotix.erhuyueqi.interfaces.MineLisenter;
import com.drarotix.erhuyueqi.mvp.persenter.MineFragmentPersenter;
import com.drarotix.erhuyueqi.mvp.views.IMineFragmentViews;
import com.drarotix.erhuyueqi.pay.PayUtils;
import com.drarotix.erhuyueqi.utils.DateUtils;
import com.drarotix.erhuyueqi.utils.RandomUtils;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.utils.SystemUtil;
import com.drarotix.erhuyueqi.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment implements IMineFragmentViews, View.OnClickListener {

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it so the
     * fragment stops pointing at destroyed views.
     */
    private Unbinder unbinder;

    //所需绑定控件的定义
    @BindView(R.id.activity_main_header)
    ImageView headerImg;
    @BindView(R.id.activity_main_name)                 //登录状态等信息
    TextView state;
    @BindView(R.id.activity_main_exit)                 //退出登录
    TextView exit;
    @BindView(R.id.activity_main_ds)                   //微信支付
    TextView ds;
    @BindView(R.id.activity_main_yinsi)                //隐私协议
    LinearLayout yinsi;
    @BindView(R.id.activity_main_jc)                   //调音教程
    LinearLayout jc;
    @BindView(R.id.activity_main_feedback)             //意见建议
    LinearLayout feedback;
    @BindView(R.id.activity_main_zx)                   //账号注销
    LinearLayout zx;
    @BindView(R.id.activity_main_yhxy)                 //用户协议
    LinearLayout yhxy;
    @BindView(R.id.fragment_mine_header_open)          //支付开通按钮
    TextView open;


    /**
     * A fresh random value is made on every updateUnion call and sent with the union id when
     * asking for the server token.
     */
    private String uname ;
    /**
     * Kept as text, converted from the int id passed to updateNetToken.
     */
    private String uid ;

    private CustomProgress mDialog;
    private MineFragmentPersenter mPersenter;
    private PayBean.Data payData;

    /**
     * These three fields mirror the preference keys QQTOKEN, EXPIRESIN and OPENID. A session
     * counts as restorable only when all three are non-empty.
     */
    private String token;
    private String expires_in;
    /**
     * After a WeChat login this holds the value of getUnionid, not getOpenid.
     */
    private String openId;


    private IWXAPI api;
    private MineLisenter lisenter;
    /**
     * Replaced on every loginWeiXin call, so it always holds the state string of the latest auth
     * request.
     */
    public static String uuid ;

    /**
     * Passed to lisenter.updateMember. It is set by setLoginType and by loginWeiXin, and starts at
     * 1.
     */
    private int loginType = 1;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Views must be bound first, because initView attaches click listeners to them. initView
        // must also run before initData, since it creates the presenter that initData calls.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initWeiXin();
        initData();
        return view;
    }

    private void initView(){
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        mPersenter = new MineFragmentPersenter(getContext(), this);

        exit.setOnClickListener(this);
        ds.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        jc.setOnClickListener(this);
        feedback.setOnClickListener(this);
        zx.setOnClickListener(this);
        yhxy.setOnClickListener(this);
        open.setOnClickListener(this);
    }

    private void initData(){
        token = SharedPreferencesUtils.getStringData(getActivity(), Constant.QQTOKEN, "");
        expires_in = SharedPreferencesUtils.getStringData(getActivity(), Constant.EXPIRESIN, "");
        openId = SharedPreferencesUtils.getStringData(getActivity(), Constant.OPENID, "");
        // Example: if a saved token exists but openId is empty, nothing is requested and the panel
        // stays in its guest layout.
        if(!(TextUtils.isEmpty(token) || TextUtils.isEmpty(expires_in) || TextUtils.isEmpty(openId))){//登录微信方式
           mPersenter.getWeiXinUserInfoFromCache(getActivity(), token, openId);
        }
    }

    public void zxLogin(){
        // Acts only while Constant.isZx is set, and clears the flag at the end, so later calls do
        // nothing. It wipes the same four preference keys that logout clears.
        if(Constant.isZx){
            headerImg.setImageResource(R.mipmap.header_default);
            state.setText("Hi,游客");
            SharedPreferencesUtils.saveStringData(getActivity(),  Constant.QQTOKEN,"");
            SharedPreferencesUtils.saveStringData(getActivity(),  Constant.EXPIRESIN, "");
            SharedPreferencesUtils.saveStringData(getActivity(),  Constant.OPENID, "");
            SharedPreferencesUtils.saveStringData(getActivity(),  Constant.NETTOKEN, "");
            Constant.isMember = false;
            updateLoginButton(1);
            Constant.isZx = false;
        }
    }

    public void payWeiXin(){
        // A pay order is requested only once a server token has been saved by updateNetToken.
        if(TextUtils.isEmpty(SharedPreferencesUtils.getStringData(getActivity(),   Constant.NETTOKEN, ""))){
            Toast.makeText(getActivity(), "请先微信登录", Toast.LENGTH_LONG).show();
        } else {
            mPersenter.getPay("10","12", Constant.title);
        }
    }

    /**
     * Runs on the main thread because it touches views and shows toasts. State "0" is success and
     * "-2" is cancel; any other state is an error. Login type 2 marks a login callback; other
     * types mark pay callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(MessageEvent messageEvent){
        SystemUtil.print("##############eventMessage");
        if(messageEvent != null){
            String state = messageEvent.getState();
            SystemUtil.print("################eventMessage:"+messageEvent.getLoginType());
            if(state.equalsIgnoreCase("0")){
                // A login success carries an auth code, which is exchanged through the presenter.
                // A pay success instead reloads the session from the saved tokens.
                if(messageEvent.getLoginType() == 2) {
                    SystemUtil.print("################eventMessage");
                    mPersenter.getWeiXinInfo(getActivity(),messageEvent.getCode());
                }else{
                   initData();
                }
            }else if(state.equalsIgnoreCase("-2")) {
                if(messageEvent.getLoginType() == 2) {
                    // The argument to cancleLoginOrPay is 0 for login outcomes and 1 for pay
                    // outcomes.
                    lisenter.cancleLoginOrPay(0);
                    ToastUtil.getlongToast(getActivity(), "登录取消").show();
                }else{
                    lisenter.cancleLoginOrPay(1);
                    ToastUtil.getlongToast(getActivity(), "支付取消").show();
                }
            } else {
                // For errors, type 2 means authorization was refused and type 1 means bad pay
                // parameters. Any other type is reported as a cancelled payment.
                if(messageEvent.getLoginType() == 2)  {
                    lisenter.cancleLoginOrPay(0);
                    ToastUtil.getlongToast(getActivity(), "微信授权被拒绝").show();
                }else if(messageEvent.getLoginType() == 1){
                    lisenter.cancleLoginOrPay(1);
                    ToastUtil.getlongToast(getActivity(), "支付参数有误").show();
                }else{
                    lisenter.cancleLoginOrPay(1);
                    ToastUtil.getlongToast(getActivity(), "支付取消").show();
                }
            }
        }
    }

    private void initWeiXin(){
        // The API must be created and registered with APP_ID before loginWeiXin can send requests.
        // Otherwise api stays null and login shows the not-installed toast.
        api = WXAPIFactory.createWXAPI(getActivity(), Constant.APP_ID);
        api.registerApp(Constant.APP_ID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound before the event bus unregisters, so an event arriving in between
        // would find the view fields null.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onLoadSuccess() {
        closeProgressDialog();
    }

    @Override
    public void onLoadFailed() {
        closeProgressDialog();
        Toast.makeText(getActivity(), "网络开小差,请检查网络", Toast.LENGTH_LONG).show();
    }


    @Override
    public void updateWXLoginInfo(WXBean data) {
        // The values are persisted so that initData can restore the session on the next launch.
        // LOGINTYPE is marked "2".
        token = data.getAccess_token();
        expires_in = data.getExpires_in();
        openId = data.getUnionid();
        SharedPreferencesUtils.saveStringData(getActivity(),  Constant.QQTOKEN, token);
        SharedPreferencesUtils.saveStringData(getActivity(),  Constant.EXPIRESIN, expires_in);
        SharedPreferencesUtils.saveStringData(getActivity(),  Constant.OPENID, openId);
        SharedPreferencesUtils.saveStringData(getActivity(), Constant.LOGINTYPE, "2");
        mPersenter.getWeiXinUserInfo(getActivity() ,data.getAccess_token(), data.getOpenid());
    }

    @Override
    public void updatePrice(String price) {
    }

    @Override
    public void updateWXName(String name) {
        state.setText(name);
    }

    @Override
    public void updateHeaderImg(Bitmap bitmap) {
        headerImg.setImageBitmap(bitmap);
    }

    @Override
    public void updateUnion(String union) {
         uname = RandomUtils.getRundom();
        System.out.println("##########uname:"+uname);
        mPersenter.getNetToken(union ,uname);
    }

    public void setOnMineLisenter(MineLisenter lisenter){
        this.lisenter = lisenter;
    }

    @Override
    public void updateNetToken(String token,int members,String time,int uid) {
        SystemUtil.print("###########updateNetToken");
        // Returns early if the fragment is detached, since preference writes and toasts need the
        // activity.
        if(getActivity() == null)return;
        SharedPreferencesUtils.saveStringData(getActivity(),  Constant.NETTOKEN, token);
        this.uid = uid+"";
        Constant.isMember = true;
        SystemUtil.print("###########updateNetToken.members:"+members);
        String stateText ;
        // Example: members 1 gives the label "开通会员", and updateLoginButton(0) then leaves the open
        // button visible. Any other value, such as 2, gives "续费", and the button is hidden.
        if(members == 1){
            Constant.isMember = false;
            open.setText("开通会员");
            stateText ="账号等级:普通用户";
        } else {
            open.setText("续费");
            Constant.isMember = true;
            stateText ="账号等级:会员用户";
        }

        // The listener is told the final membership before the status text is built.
        if(lisenter != null)lisenter.updateMember(Constant.isMember, loginType);

        // If DateUtils.timeslashData throws, the assignment in the else branch never happens.
        // stateText then keeps only the level line, and the id is not added.
        try {
            if(TextUtils.isEmpty(time)){
                stateText = stateText + "  \n账号ID:" + uid;
            }else {
                stateText = stateText + "  \n账号ID:" + uid + "  \n时间:" + DateUtils.timeslashData(time);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        state.setText(stateText);
        // Must come after the open text is set above, because updateLoginButton decides the
        // button's visibility from that text.
        updateLoginButton(0);
        ToastUtil.getlongToast(getActivity(), "登录成功").show();
    }

    @Override
    public void updatePay(PayBean.Data data) {
        payData = data;
        // The order returned by the presenter is handed to PayUtils with mode 1, and the data is
        // kept in payData.
        PayUtils payUtils=PayUtils.getInstance(getActivity());
        payUtils.pay(1,data);
    }

    @Override
    public void updatePayState(String state) {
        closeProgressDialog();
        // Only "SUCCESS", in any letter case, counts as paid. A success reloads the saved session,
        // so the membership shown is refreshed through updateNetToken.
        if(state.equalsIgnoreCase("SUCCESS")){
            ToastUtil.getlongToast(getActivity(), "支付成功").show();
            initData();
        } else {
            ToastUtil.getlongToast(getActivity(), "支付失败").show();
        }
    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both pay buttons only open the listener's pay popup. With no listener set, clicking
            // them does nothing.
            case R.id.fragment_mine_header_open:{
                if(lisenter != null)lisenter.startPayPop();
                break;
            }
            case R.id.activity_main_ds:{
                if(lisenter != null)lisenter.startPayPop();
                break;
            }
            case R.id.activity_main_exit:{
                // The button's own text records the state. If it reads "微信登录", a login starts with
                // type 1. Otherwise the user is logged out: the four saved keys are cleared and
                // the panel goes back to guest.
                if(exit.getText().toString().equalsIgnoreCase("微信登录")) {
                    loginWeiXin(1);
                }else{
                    headerImg.setImageResource(R.mipmap.header_default);
                    state.setText("Hi,游客");
                    Constant.isMember = false;
                    SharedPreferencesUtils.saveStringData(getActivity(),  Constant.QQTOKEN,"");
                    SharedPreferencesUtils.saveStringData(getActivity(),  Constant.EXPIRESIN, "");
                    SharedPreferencesUtils.saveStringData(getActivity(),  Constant.OPENID, "");
                    SharedPreferencesUtils.saveStringData(getActivity(),  Constant.NETTOKEN, "");
                    updateLoginButton(1);
                }
                break;
            }
            case R.id.activity_main_yinsi:{
                Intent intent = new Intent(getActivity(), TextWebViewActivity.class);
                // TextWebViewActivity picks its text by type: 0 here for the privacy policy, 1
                // below for the user agreement.
                intent.putExtra("type",0);
                intent.putExtra("title","隐私政策");
                startActivity(intent);

            } break;
            case R.id.activity_main_jc:{
                Intent intent = new Intent(getActivity(), YinSiActivity.class);
                intent.putExtra("url", Constant.TYJC);
                intent.putExtra("title","调音教程");
                startActivity(intent);

            }break;
            case R.id.activity_main_feedback:{
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }break;
            case R.id.activity_main_zx:{
                Intent intent = new Intent(getActivity(), YinSiActivity.class);
                intent.putExtra("url", Constant.zhuXiao);
                intent.putExtra("title","账号注销");
                startActivity(intent);
            }break;
            case R.id.activity_main_yhxy:{
                Intent intent = new Intent(getActivity(), TextWebViewActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }break;
        }
    }

    public void setLoginType(int type){
        loginType = type;
    }

    /**
     * Only sends the request and does not wait for an answer. A login result reaches eventMessage
     * as a login-type-2 event carrying a code. The scope snsapi_userinfo asks for profile access,
     * and a new random UUID is used as the request state.
     */
    public void loginWeiXin(int type) {
        System.out.println("#########loginWeiXin ");
        loginType = type;
        // When no WeChat client is installed, or initWeiXin has not run, no request is sent and a
        // toast is shown.
        if (api != null && api.isWXAppInstalled()) {
            uuid = UUID.randomUUID().toString();
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = uuid;
            System.out.println("#########state: " + uuid);
            api.sendReq(req);
        } else {
            Toast.makeText(getActivity(), "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show();
        }
    }

    private void updateLoginButton(int type){
        // Type 1 means logged out: the pay button is hidden and the listener is told. Any other
        // type means logged in, and the pay button shows only while its label is not the renewal
        // text.
        if(type == 1){ //--未登录
            exit.setText("微信登录");
            open.setVisibility(View.INVISIBLE);
            if(lisenter != null)lisenter.exitLogin();
        }else{ //--登录
            exit.setText("退出登录");
           if(open.getText().toString().equalsIgnoreCase("续费")){
               open.setVisibility(View.INVISIBLE);
           }else {
               open.setVisibility(View.VISIBLE);
           }
        }
    }

    /**
     * 等待框
     */
    public void showProgressDialog() {
        // Any earlier dialog is closed first, so at most one dialog is tracked in mDialog.
        closeProgressDialog();
        mDialog = CustomProgress.show(getActivity(), getResources().getString(R.string.progress_content), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A user cancel clears the reference, so a later closeProgressDialog does not
                // dismiss an already cancelled dialog.
                mDialog = null;
            }
        });
    }

    public void closeProgressDialog() {
        // The null check makes repeated calls harmless, which lets onLoadSuccess and onLoadFailed
        // close the dialog even when none was shown.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
