/*
 * Drives the account screen: WeChat sign-in, the app's own login, payment, payment state and price
 * lookups, with each result reported to an IMineFragmentViews. Parameter maps come from a
 * MineFragmentModel. WeChat requests go through HttpUtils callbacks after a connectivity check,
 * and app-server requests go through NetWorks with a CommonSubscriber that addSubscribe registers.
 * getWeiXinUserInfo caches the raw user JSON that getWeiXinUserInfoFromCache reads back. getPay
 * reads a server token stored under Constant.NETTOKEN, which this class does not write. Header
 * images are downloaded on a plain thread and handed back through mHandler.
 */
package com.drarotix.erhuyueqi.mvp.persenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drarotix.erhuyueqi.bean.LoginNewBean;
import com.drarotix.erhuyueqi.bean.PayBean;
import com.drarotix.erhuyueqi.bean.PayStateBean;
import com.drarotix.erhuyueqi.bean.PriceNewBean;
import com.drarotix.erhuyueqi.bean.UnionBean;
import com.drarotix.erhuyueqi.bean.WXBean;
import com.drarotix.erhuyueqi.bean.WXUserBean;
import com.drarotix.erhuyueqi.constant.Constant;
import com.drarotix.erhuyueqi.mvp.model.MineFragmentModel;
import com.drarotix.erhuyueqi.mvp.views.IMineFragmentViews;
import com.drarotix.erhuyueqi.network.CommonSubscriber;
import com.drarotix.erhuyueqi.network.NetWorks;
import com.drarotix.erhuyueqi.utils.HttpUtils;
import com.drarotix.erhuyueqi.utils.Md5Utils;
import com.drarotix.erhuyueqi.utils.SharedPreferencesUtils;
import com.drarotix.erhuyueqi.utils.SystemUtil;
import com.drarotix.erhuyueqi.utils.Util;

import java.util.HashMap;

public class MineFragmentPersenter extends BasePresenter<IMineFragmentViews> {
    private Context mContext;
    private IMineFragmentViews views;
    private MineFragmentModel model;


    /**
     * The stored context serves getPay's SharedPreferences lookup; the WeChat methods use their
     * own context argument instead.
     */
    public MineFragmentPersenter(Context mContext, IMineFragmentViews views) {
        this.mContext = mContext;
        this.views = views;
        this.model = new MineFragmentModel();
    }

    /**
     * Exchanges an authorization code for a WXBean with a GET to Constant.WXUrl; without a network
     * connection it reports failure at once and sends nothing.
     */
    public void getWeiXinInfo(Context mContext, String code) {
        HashMap<String, String> map = model.getWXLoginParanm(code);
        SystemUtil.print("################getWeiXinInfo11111");
        if (HttpUtils.isNetWorkConnected(mContext)) {
            HttpUtils.doHttpReqeust("GET", Constant.WXUrl, map, new HttpUtils.StringCallback() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    SystemUtil.print("##########getWeiXinInfo:" + response);
                    WXBean bean = gson.fromJson(response, WXBean.class);
                    views.updateWXLoginInfo(bean);
                    views.onLoadSuccess();
                }

                @Override
                public void onFaileure(int statusCode, Exception ex) {
                    views.onLoadFailed();
                }
            });
        } else {
            views.onLoadFailed();
        }


    }

    /**
     * 从微信获取用户昵称和uninId等数据
     *
     * @param mContext
     * @param access_token
     * @param openid
     */
    public void getWeiXinUserInfo(Context mContext, String access_token, String openid) {
        SystemUtil.print("##########getWeiXinUserInfo22222222");
        HashMap<String, String> params = model.getWXUserParanm(access_token, openid);
        if (HttpUtils.isNetWorkConnected(mContext)) {
            HttpUtils.doHttpReqeust("GET", Constant.WXUserUrl, params, new HttpUtils.StringCallback() {
                @Override
                public void onSuccess(String response) {
                    // The raw JSON is cached before parsing, so getWeiXinUserInfoFromCache can
                    // skip this request next time.
                    SharedPreferencesUtils.saveStringData(mContext, Constant.WXUSERJSON, response);
                    Gson gson = new Gson();
                    SystemUtil.print("##########getWeiXinUserInfo:" + response);
                    WXUserBean bean = gson.fromJson(response, WXUserBean.class);
                    views.updateWXName(bean.getNickname());
                    // The view's union value is filled from the user's openid.
                    views.updateUnion(bean.getOpenid());
                    final String headerUrl = bean.getHeadimgurl();
                    // The image download runs off the callback thread, and the bitmap comes back
                    // through mHandler as message 1; if the download throws, only the stack trace
                    // is printed and no header update is sent.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Util.getbitmap(headerUrl);
                                Message message = new Message();
                                message.obj = bitmap;
                                message.what = 1;
                                mHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    // Success is reported before the header image arrives.
                    views.onLoadSuccess();
                }

                @Override
                public void onFaileure(int statusCode, Exception ex) {
                    views.onLoadFailed();
                }
            });
        } else {
            views.onLoadFailed();
        }

    }

    /**
     * Posts to Constant.unionUrl with the access token and a fixed unionid of "1", then passes the
     * parsed openid to the view.
     */
    public void getUnionId(Context mContext, String access_token) {
        SystemUtil.print("##########getUnionId:");
        HashMap<String, String> params = model.getUnionParanm(access_token, "1");
        if (HttpUtils.isNetWorkConnected(mContext)) {
            HttpUtils.doHttpReqeust("POST", Constant.unionUrl, params, new HttpUtils.StringCallback() {
                @Override
                public void onSuccess(String response) {
                    SystemUtil.print("##########getUnionId:" + response);
                    // A reply without "callback", or an empty one, becomes "", which Gson parses
                    // to null, so the null check below reports failure.
                    String json = dealWithUnionData(response);
                    Gson gson = new Gson();
                    UnionBean bean = gson.fromJson(json, UnionBean.class);
                    if (bean == null) {
                        views.onLoadFailed();
                        return;
                    }
                    views.updateUnion(bean.getOpenid());
                    views.onLoadSuccess();

                }

                @Override
                public void onFaileure(int statusCode, Exception ex) {
                    SystemUtil.print("##########Exception:" + ex);
                    views.onLoadFailed();
                }
            });
        } else {
            views.onLoadFailed();
        }


    }

    /**
     * 将Union数据进行转化
     *
     * @param json
     * @return
     */
    private String dealWithUnionData(String json) {
        // Keeps the text between the first '(' and the next ')': for callback({"openid":"a"}) the
        // result is {"openid":"a"}.
        if (!TextUtils.isEmpty(json) && json.contains("callback")) {
            json = json.split("\\(")[1].split("\\)")[0]; //\\是正则表达式需要 \\会被进行转义
        } else {
            json = "";
        }
        return json;
    }

    /**
     * 模拟进行登录,并获取到自己的的信息,如果没有则自动创建.
     *
     * @param unionId
     * @param uname
     */
    public void getNetToken(String unionId, String uname) {
        SystemUtil.print("##########getNetToken:");
        long unixTime = System.currentTimeMillis();
        String num = unixTime + "";
        String key = Constant.key;
        // The sign is the MD5 of unionId, the millisecond timestamp and Constant.key, joined in
        // that order; for unionId u1 at time 123 it hashes "u1123" followed by the key, and the
        // same millisecond string is sent as timestamp.
        String sign = Md5Utils.getMd5Code(unionId + unixTime + key);
        HashMap<String, String> params = model.getLoginParam("1", "login", unionId, num, uname, sign);
        addSubscribe(NetWorks.getLoginDetail(new CommonSubscriber<LoginNewBean>() {
            @Override
            public void onError(Throwable e) {
                views.onLoadFailed();
            }

            @Override
            public void onComplete() {
                views.onLoadSuccess();
            }

            @Override
            public void onNext(LoginNewBean loginBean) {
                //0表示成功
                if (loginBean != null && loginBean.getCode() == 0) {
                    views.updateNetToken(loginBean.getToken(),  loginBean.getData().getLevel(), loginBean.getData().getEnd_time(),loginBean.getData().getId());
                } else {
                    views.onLoadFailed();
                }
            }
        }, params));
    }

    /**
     * Created with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that builds the presenter; message 1 carries a header Bitmap, and other values are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    views.updateHeaderImg(bitmap);
                    break;
            }

        }
    };

    /**
     * Uses the user JSON saved by getWeiXinUserInfo when there is any, otherwise falls back to
     * that network call with the given token and openid; the cached path makes the same view
     * calls, including the background header download.
     */
    public void getWeiXinUserInfoFromCache(Context mContext, String access_token, String openid) {
        String json = SharedPreferencesUtils.getStringData(mContext, Constant.WXUSERJSON, "");
        if (TextUtils.isEmpty(json)) {
            getWeiXinUserInfo(mContext, access_token, openid);
        } else {
            Gson gson = new Gson();
            SystemUtil.print("##########getWeiXinUserInfoFromCache:" + json);
            WXUserBean bean = gson.fromJson(json, WXUserBean.class);
            views.updateWXName(bean.getNickname());
            views.updateUnion(bean.getOpenid());
            final String headerUrl = bean.getHeadimgurl();
            new Thread() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = Util.getbitmap(headerUrl);
                        Message message = new Message();
                        message.obj = bitmap;
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            views.onLoadSuccess();
        }


    }

    /**
     * Builds the pay request with the saved server token, which is "" if none was stored, and
     * passes the PayBean data to the view only when the code is 0 and the data is present.
     */
    public void getPay(String level_id, String mch_id, String title) {
        String token = SharedPreferencesUtils.getStringData(mContext, Constant.NETTOKEN, "");
        HashMap<String, String> params = model.getPayParams(token, level_id, mch_id, title);
        addSubscribe(NetWorks.getPay(new CommonSubscriber<PayBean>() {
            @Override
            public void onError(Throwable e) {
                views.onLoadFailed();
            }

            @Override
            public void onComplete() {
                views.onLoadSuccess();
            }

            @Override
            public void onNext(PayBean payBean) {
                if (payBean != null && payBean.getCode() == 0 & payBean.getData() != null) {
                    views.updatePay(payBean.getData());
                } else {
                    views.onLoadFailed();
                }
            }
        }, params));
    }

    /**
     * Looks up the payment state for the given mch_id; only a code string of "1", compared
     * ignoring case, passes the message to the view.
     */
    public void getPayState(String mch_id) {

        addSubscribe(NetWorks.getPayState(new CommonSubscriber<PayStateBean>() {
            @Override
            public void onError(Throwable e) {
                views.onLoadFailed();
            }

            @Override
            public void onComplete() {
                views.onLoadSuccess();
            }

            @Override
            public void onNext(PayStateBean payStateBean) {
                if (payStateBean != null && payStateBean.getCode().equalsIgnoreCase("1")) {
                    views.updatePayState(payStateBean.getMessage());
                } else {
                    views.onLoadFailed();
                }
            }
        }, mch_id));
    }

    /**
     * Sends level_id "12" and treats code 1 as success, passing only the money value to the view.
     */
    public void getPrice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("level_id", "12");
        addSubscribe(NetWorks.getPrice(new CommonSubscriber<PriceNewBean>() {
            @Override
            public void onError(Throwable e) {
                views.onLoadFailed();

            }

            @Override
            public void onComplete() {

                views.onLoadSuccess();

            }

            @Override
            public void onNext(PriceNewBean bean) {
                if (bean != null && bean.getCode() == 1) {
                    views.updatePrice(bean.getData().getMoney());
                } else {
                    views.onLoadFailed();

                }
            }
        }, params));
    }
}
