/*
 * Callback for member status and level, cancelled login or payment by type, the pay popup and
 * logout.
 */
package com.drarotix.erhuyueqi.interfaces;

public interface MineLisenter {
    void updateMember(boolean isMember,int level);
    void cancleLoginOrPay(int type);
    void startPayPop();
    void exitLogin();
}
