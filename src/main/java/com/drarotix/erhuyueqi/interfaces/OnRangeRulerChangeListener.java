package com.drarotix.erhuyueqi.interfaces;

/**
 * Description:刻度尺改变监听    (选择刻度结束后的刻度尺监听)
 */
public interface OnRangeRulerChangeListener {
    /**
     * 用户改变操作监听
     *
     * @param currentValue 当前刻度值
     */
    void onValueChanged(int currentValue);
}
