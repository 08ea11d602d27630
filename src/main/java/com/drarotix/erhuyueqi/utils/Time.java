/*
 * Nanosecond clock reading, with SECOND as nanoseconds per second.
 */
package com.drarotix.erhuyueqi.utils;

/*
   计时功能
 */
public class Time {
    public static final long SECOND = 1000000000L;
    public static long getTime() {
        return System.nanoTime();
    }
}
