package com.drarotix.erhuyueqi.network;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 网络请求的订阅者；可取消，所以 NetWorks 能把 subscribeWith 的结果作为 Disposable 返回，
 * 由 BasePresenter 收集。onNext、onError、onComplete 由各个调用处实现。
 */
public abstract class CommonSubscriber<T> extends DisposableSubscriber<T> {
}
