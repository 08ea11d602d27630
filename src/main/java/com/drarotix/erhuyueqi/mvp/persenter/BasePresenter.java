/*
 * Collects the Disposables of network subscriptions in one CompositeDisposable; subclasses
 * register each one through addSubscribe.
 */
package com.drarotix.erhuyueqi.mvp.persenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 收集各个网络请求的订阅
 */
public class BasePresenter<V> {
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected void addSubscribe(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }
}
