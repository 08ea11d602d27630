/*
 * Forwards three WebViewClient callbacks to one optional listener: page start, page finish and
 * visited-history updates. Each forward runs after the default handling. With no listener set, the
 * client behaves like a plain WebViewClient.
 */
package com.drarotix.erhuyueqi.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarotix.erhuyueqi.interfaces.WebPageChangedLisenter;

/**
 * 网页客户端：把页面开始、结束和地址变化告诉 WebPageChangedLisenter
 */
public class GuitarClient extends WebViewClient {
    /**
     * Null until set, and every forward checks it, so a listener set late simply misses the
     * earlier events.
     */
    private WebPageChangedLisenter lisenter;

    public void setOnWebPageChangedLisenter(WebPageChangedLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (lisenter != null) lisenter.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (lisenter != null) lisenter.onPageFinished(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Also called on reloads (isReload true), so webPaeChage may receive the same url more
        // than once.
        if (lisenter != null) lisenter.webPaeChage(url);
    }
}
