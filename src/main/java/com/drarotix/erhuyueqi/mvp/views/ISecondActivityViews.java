/*
 * Callbacks for a second screen: load outcome, price with title, a time string and whether to show
 * an ad.
 */
package com.drarotix.erhuyueqi.mvp.views;

public interface ISecondActivityViews extends BaseView {
    void onLoadSuccess();

    void onLoadFailed();

    void updatePrice(String price, String title);

    void updateTime(String time);

    void showAd(boolean showAd);
}
