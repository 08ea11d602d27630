/*
 * Gives presenters an Android Context from any view they hold.
 */
package com.drarotix.erhuyueqi.mvp.views;

import android.content.Context;

public interface BaseView {
    Context getViewContext();
}
