/*
 * Fetches the price, a time value and an ad switch for the second screen, each through NetWorks
 * with a CommonSubscriber that addSubscribe registers. Results go to ISecondActivityViews. Price
 * and time failures go to onLoadFailed, while the ad check only ever answers through showAd.
 */
package com.drarotix.erhuyueqi.mvp.persenter;

import android.content.Context;

import com.drarotix.erhuyueqi.bean.PriceBean;
import com.drarotix.erhuyueqi.bean.PriceNewBean;
import com.drarotix.erhuyueqi.bean.ShowAdBean;
import com.drarotix.erhuyueqi.mvp.model.SecondActivityModel;
import com.drarotix.erhuyueqi.mvp.views.ISecondActivityViews;
import com.drarotix.erhuyueqi.network.CommonSubscriber;
import com.drarotix.erhuyueqi.network.NetWorks;

import java.util.HashMap;

public class SecondActivityPersenter extends BasePresenter<ISecondActivityViews> {
    private Context mContext;
    private ISecondActivityViews views;
    private SecondActivityModel model;

    public SecondActivityPersenter(Context mContext, ISecondActivityViews views) {
        this.mContext = mContext;
        this.views = views;
        this.model = new SecondActivityModel();
    }


    /**
     * Sends level_id "12"; a code of 0 passes both the money and the title to the view.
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
                if (bean != null && bean.getCode() == 0) {
                    views.updatePrice(bean.getData().getMoney(), bean.getData().getTitle());
                } else {
                    views.onLoadFailed();

                }
            }
        }, params));
    }

    /**
     * Takes no parameters; a code of 1 passes the bean's time to the view.
     */
    public void getTime() {
        addSubscribe(NetWorks.getTime(new CommonSubscriber<PriceBean>() {
            @Override
            public void onError(Throwable e) {
                views.onLoadFailed();

            }

            @Override
            public void onComplete() {

                views.onLoadSuccess();

            }

            @Override
            public void onNext(PriceBean bean) {
                if (bean != null && bean.getCode() == 1) {
                    views.updateTime(bean.getTime());
                } else {
                    views.onLoadFailed();

                }
            }
        }));
    }

    /**
     * Ads show only when the code is 1 and kaiqi equals "1"; a null bean, a null kaiqi, any other
     * value or an error all hide them.
     */
    public void getShowAd() {
        addSubscribe(NetWorks.getShowAd(new CommonSubscriber<ShowAdBean>() {
            @Override
            public void onError(Throwable e) {
                views.showAd(false);

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ShowAdBean bean) {
                if (bean != null && bean.getCode() == 1) {
                    if (bean.getKaiqi() != null && bean.getKaiqi().equals("1")) {
                        views.showAd(true);
                    } else {
                        views.showAd(false);
                    }

                } else {
                    views.showAd(false);
                }
            }
        }));
    }
}
