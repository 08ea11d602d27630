/*
 * Fills TunerFragment's ten view fields from the inflated layout by id and clears them again on
 * unbind. findRequiredViewAsType fails with the given field description if a view is missing or
 * has another type. The instance returned by ButterKnife.bind in TunerFragment is unbound in
 * onDestroyView.
 */
package com.drarotix.erhuyueqi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarotix.erhuyueqi.Display;
import com.drarotix.erhuyueqi.R;
import com.drarotix.erhuyueqi.customview.RangeSeekBar;
import com.drarotix.erhuyueqi.customview.VoiceLineView;

public class TunerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private TunerFragment target;

    public TunerFragment_ViewBinding(TunerFragment target, View source) {
        this.target = target;

        // The quoted field name appears only in the failure message.
        target.display = Utils.findRequiredViewAsType(source, R.id.activity_main_display, "field 'display'", Display.class);
        target.voicLine = Utils.findRequiredViewAsType(source, R.id.activity_main_voicLine, "field 'voicLine'", VoiceLineView.class);
        target.bottom = Utils.findRequiredViewAsType(source, R.id.activity_main_bottom, "field 'bottom'", ImageView.class);
        target.displayTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_display_txt, "field 'displayTxt'", RangeSeekBar.class);
        target.hzTxt = Utils.findRequiredViewAsType(source, R.id.activity_main_display_hz, "field 'hzTxt'", TextView.class);
        target.setting = Utils.findRequiredViewAsType(source, R.id.fragment_truner_setting, "field 'setting'", ImageView.class);
        target.permissionAll = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_permission_all, "field 'permissionAll'", LinearLayout.class);
        target.start = Utils.findRequiredViewAsType(source, R.id.fragment_tuner_permission_start, "field 'start'", TextView.class);
        target.rightA = Utils.findRequiredViewAsType(source, R.id.activity_main_right_a, "field 'rightA'", TextView.class);
        target.rightD = Utils.findRequiredViewAsType(source, R.id.activity_main_right_d, "field 'rightD'", TextView.class);
    }

    @Override
    public void unbind() {
        TunerFragment target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references to the destroyed view hierarchy while
        // the fragment itself lives on.
        target.display = null;
        target.voicLine = null;
        target.bottom = null;
        target.displayTxt = null;
        target.hzTxt = null;
        target.setting = null;
        target.permissionAll = null;
        target.start = null;
        target.rightA = null;
        target.rightD = null;
    }
}
