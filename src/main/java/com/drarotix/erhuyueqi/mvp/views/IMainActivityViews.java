/*
 * Declares the callbacks a main screen view implements to receive load success or failure, login
 * failure, a header bitmap, union text, pay data, price and title, six network token fields, a WX
 * name, WXBean login info and a pay state keyed by out_trade_no.
 */
package com.drarotix.erhuyueqi.mvp.views;

import android.graphics.Bitmap;

import com.drarotix.erhuyueqi.bean.PayBean;
import com.drarotix.erhuyueqi.bean.WXBean;

public interface IMainActivityViews extends BaseView {
    void onLoadSuccess();

    void loginFailed();

    void onLoadFailed();

    void updateHeaderImg(Bitmap bitmap);

    void updateUnion(String union);

    void updatePay(PayBean.Data data);

    void updatePrice(String price, String title);

    void updateNetToken(String userid, String token, String groud, String username, String bohao, String usergroupname);

    void updateWXName(String name);

    void updateWXLoginInfo(WXBean wxBean);

    void updatePayState(String out_trade_no);
}
