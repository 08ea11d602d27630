/*
 * Callback that receives one double value through updateFb.
 */
package com.drarotix.erhuyueqi.interfaces;

public interface TunerFbLisenter {
    void updateFb(double fb);
}
