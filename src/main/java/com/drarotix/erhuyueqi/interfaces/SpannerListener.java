/*
 * Click callback with one method for each of two clickable items; neither method takes arguments.
 */
package com.drarotix.erhuyueqi.interfaces;

/**
 * 按钮的点击事件接口
 */
public interface SpannerListener {
    public void onYinSiClick();
    public  void onServiceClick();


}
