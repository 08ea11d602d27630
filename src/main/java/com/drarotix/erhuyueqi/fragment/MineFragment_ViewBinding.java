/*
 * Connects MineFragment's ten view fields to the inflated layout and later releases them. The
 * constructor looks up each view by id, and MineFragment gets this object back from
 * ButterKnife.bind as its Unbinder. Calling unbind nulls every field, and a second call is
 * refused.
 */
package com.drarotix.erhuyueqi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarotix.erhuyueqi.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on the first unbind call, which is how a repeat call is detected.
   */
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type. A layout that lacks any of these views therefore fails at bind time, not at first use.
    target.headerImg = Utils.findRequiredViewAsType(source, R.id.activity_main_header, "field 'headerImg'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.activity_main_name, "field 'state'", TextView.class);
    target.exit = Utils.findRequiredViewAsType(source, R.id.activity_main_exit, "field 'exit'", TextView.class);
    target.ds = Utils.findRequiredViewAsType(source, R.id.activity_main_ds, "field 'ds'", TextView.class);
    target.yinsi = Utils.findRequiredViewAsType(source, R.id.activity_main_yinsi, "field 'yinsi'", LinearLayout.class);
    target.jc = Utils.findRequiredViewAsType(source, R.id.activity_main_jc, "field 'jc'", LinearLayout.class);
    target.zx = Utils.findRequiredViewAsType(source, R.id.activity_main_zx, "field 'zx'", LinearLayout.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.activity_main_feedback, "field 'feedback'", LinearLayout.class);
    target.yhxy = Utils.findRequiredViewAsType(source, R.id.activity_main_yhxy, "field 'yhxy'", LinearLayout.class);
    target.open = Utils.findRequiredViewAsType(source, R.id.fragment_mine_header_open, "field 'open'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the fragment does not keep views after onDestroyView.
    target.headerImg = null;
    target.state = null;
    target.exit = null;
    target.ds = null;
    target.yinsi = null;
    target.jc = null;
    target.zx = null;
    target.feedback = null;
    target.yhxy = null;
    target.open = null;
  }
}
