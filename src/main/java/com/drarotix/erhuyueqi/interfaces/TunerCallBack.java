/*
 * Single-method callback that asks its implementer to set up permissions.
 */
package com.drarotix.erhuyueqi.interfaces;

public interface TunerCallBack {
    void initPermission();
}
