/*
 * Declares the callbacks the mine fragment view implements; it mirrors the main screen's set, but
 * its price has no title and its token update carries members, time and uid.
 */
package com.drarotix.erhuyueqi.mvp.views;

import android.graphics.Bitmap;

import com.drarotix.erhuyueqi.bean.PayBean;
import com.drarotix.erhuyueqi.bean.WXBean;

public interface IMineFragmentViews extends BaseView {
    void onLoadSuccess();

    void onLoadFailed();

    void updateUnion(String union);

    void updatePay(PayBean.Data data);

    void updatePrice(String price);

    /**
     * members and uid are ints here; the main screen's variant takes only strings.
     */
    void updateNetToken(String token, int members, String time, int uid);

    void updateWXName(String name);

    void updateWXLoginInfo(WXBean wxBean);

    void updateHeaderImg(Bitmap bitmap);

    void updatePayState(String out_trade_no);
}
