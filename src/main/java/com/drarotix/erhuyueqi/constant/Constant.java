package com.drarotix.erhuyueqi.constant;

/**
 * Keys, hosts and defaults. The fields that SeetingUtil or the code assign stay non-final; the ids
 * and keys here are placeholders, and the URLs use the hosts the code already names.
 */
public class Constant {
    //微信
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String key_wet = "YOUR_WECHAT_APP_SECRET";
    public static String key_wet1 = "YOUR_WECHAT_MCH_KEY";
    public static String WXUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static String WXUserUrl = "https://api.weixin.qq.com/sns/userinfo";
    public static String unionUrl = "https://graph.qq.com/oauth2.0/me";

    //服务器登录签名
    public static String key = "YOUR_SIGN_KEY";

    //网页
    public static String serviceUrl = "http://www.app-site.example/service.html";
    public static String yinSiUrl = "http://www.app-site.example/privacy.html";
    public static String TYJC = "http://www.app-site.example/tutorial.html";
    public static String zhuXiao = "http://www.app-site.example/cancel.html";

    //会员名称
    public static String title = "VIP会员";

    //存储的键
    public static final String QQTOKEN = "qq_token";
    public static final String EXPIRESIN = "expires_in";
    public static final String OPENID = "open_id";
    public static final String NETTOKEN = "net_token";
    public static final String LOGINTYPE = "login_type";
    public static final String WXUSERJSON = "wx_user_json";
    public static final String FIRSTENTER = "first_enter";
    public static final String PERMISSION_REFUSE = "permission_refuse";

    //网络超时，单位秒
    public static final int CONNECT_TIME = 10;
    public static final int READ_TIME = 10;
    public static final int WRITE_TIME = 10;

    //状态
    public static boolean isMember = false;
    public static boolean isShowX = false;
    public static boolean isZx = false;
}
