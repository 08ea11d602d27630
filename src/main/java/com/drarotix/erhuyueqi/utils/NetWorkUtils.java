/*
 * Checks connectivity with BaseApplication's context, so callers without a Context of their own
 * can ask.
 */
package com.drarotix.erhuyueqi.utils;

import com.drarotix.erhuyueqi.manager.BaseApplication;

/**
 * 网络状态，供拦截器判断是否读缓存
 */
public class NetWorkUtils {

    public static boolean isConnected() {
        return HttpUtils.isNetWorkConnected(BaseApplication.getContext());
    }
}
