/*
 * Interface for receiving a note name, a frequency in hertz and an integer middle position to
 * display.
 */
package com.drarotix.erhuyueqi.interfaces;

public interface DisplayLisenter {
    void updateNote(String note);
    void updateHz(float hz);
    void updateMiddlePosition(int position);
}
