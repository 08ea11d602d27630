/*
 * Connects a ToolsFragment's @BindView fields to views in its inflated layout and clears them
 * again. ButterKnife.bind creates it, and the constructor looks up each id in source and stores it
 * in the matching field. unbind, reached through the Unbinder the fragment keeps, nulls the same
 * 16 fields so the fragment holds no views after onDestroyView.
 */
package com.drarotix.erhuyueqi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarotix.erhuyueqi.R;

public class ToolsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; the first unbind sets it to null, which is how a repeat call is
   * detected.
   */
  private ToolsFragment target;

  public ToolsFragment_ViewBinding(ToolsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field, e.g. "field 'display'", when source
    // lacks the id or holds a view of another type, so a layout missing any of these views stops
    // binding at once.
    target.display = Utils.findRequiredViewAsType(source, R.id.activity_setting_display, "field 'display'", LinearLayout.class);
    target.mode = Utils.findRequiredViewAsType(source, R.id.activity_setting_mode, "field 'mode'", LinearLayout.class);
    target.tunning = Utils.findRequiredViewAsType(source, R.id.activity_setting_tuning, "field 'tunning'", LinearLayout.class);
    target.sw_display = Utils.findRequiredViewAsType(source, R.id.activity_setting_sw_display, "field 'sw_display'", Switch.class);
    target.sw_mode = Utils.findRequiredViewAsType(source, R.id.activity_setting_sw_mode, "field 'sw_mode'", Switch.class);
    target.display_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_display_txt, "field 'display_txt'", TextView.class);
    target.mode_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_mode_txt, "field 'mode_txt'", TextView.class);
    target.tunning_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_tuning_txt, "field 'tunning_txt'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.activity_setting_back, "field 'back'", ImageView.class);
    target.permisson = Utils.findRequiredViewAsType(source, R.id.activity_setting_permisson, "field 'permisson'", LinearLayout.class);
    target.permisson_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_permisson_txt, "field 'permisson_txt'", TextView.class);
    target.yin = Utils.findRequiredViewAsType(source, R.id.activity_setting_yin, "field 'yin'", LinearLayout.class);
    target.yin_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_yin_txt, "field 'yin_txt'", TextView.class);
    target.yin_mode = Utils.findRequiredViewAsType(source, R.id.activity_setting_yin_mode, "field 'yin_mode'", Switch.class);
    target.ds = Utils.findRequiredViewAsType(source, R.id.activity_setting_ds, "field 'ds'", LinearLayout.class);
    target.ds_txt = Utils.findRequiredViewAsType(source, R.id.activity_setting_ds_txt, "field 'ds_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    ToolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws rather than
    // running again.
    this.target = null;

    // Only view fields are cleared; the fragment's popups, adapter and preference state are left
    // as they are.
    target.display = null;
    target.mode = null;
    target.tunning = null;
    target.sw_display = null;
    target.sw_mode = null;
    target.display_txt = null;
    target.mode_txt = null;
    target.tunning_txt = null;
    target.back = null;
    target.permisson = null;
    target.permisson_txt = null;
    target.yin = null;
    target.yin_txt = null;
    target.yin_mode = null;
    target.ds = null;
    target.ds_txt = null;
  }
}
