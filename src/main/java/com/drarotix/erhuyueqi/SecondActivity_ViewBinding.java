/*
 * Wires the SecondActivity fields marked with BindView to their views and clears them again, the
 * work ButterKnife.bind does for that activity. Binding looks each id up in the given root view
 * (by default the window's decor view), and a missing view or a view of the wrong type throws.
 * unbind nulls all fourteen fields and may run only once.
 */
package com.drarotix.erhuyueqi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecondActivity_ViewBinding implements Unbinder {
    private SecondActivity target;

    public SecondActivity_ViewBinding(SecondActivity target) {
        // Uses the decor view, so onCreate must call setContentView before binding.
        this(target, target.getWindow().getDecorView());
    }

    public SecondActivity_ViewBinding(SecondActivity target, View source) {
        this.target = target;

        // Each string names the field in the error thrown when the id is missing or the view has
        // another type.
        target.pager = Utils.findRequiredViewAsType(source, R.id.activity_second_pager, "field 'pager'", ViewPager.class);
        target.toolsTxt = Utils.findRequiredViewAsType(source, R.id.activity_second_tool_txt, "field 'toolsTxt'", TextView.class);
        target.tunerTxt = Utils.findRequiredViewAsType(source, R.id.activity_second_tuner_txt, "field 'tunerTxt'", TextView.class);
        target.mineTxt = Utils.findRequiredViewAsType(source, R.id.activity_second_mine_txt, "field 'mineTxt'", TextView.class);
        target.toolsImg = Utils.findRequiredViewAsType(source, R.id.activity_second_tool_img, "field 'toolsImg'", ImageView.class);
        target.tunerImg = Utils.findRequiredViewAsType(source, R.id.activity_second_tuner_img, "field 'tunerImg'", ImageView.class);
        target.mineImg = Utils.findRequiredViewAsType(source, R.id.activity_second_mine_img, "field 'mineImg'", ImageView.class);
        target.toolsAll = Utils.findRequiredViewAsType(source, R.id.activity_second_tool_all, "field 'toolsAll'", LinearLayout.class);
        target.tunerAll = Utils.findRequiredViewAsType(source, R.id.activity_second_tuner_all, "field 'tunerAll'", LinearLayout.class);
        target.mineAll = Utils.findRequiredViewAsType(source, R.id.activity_second_mine_all, "field 'mineAll'", LinearLayout.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.activity_second_mine_close, "field 'close'", LinearLayout.class);
        target.openAll = Utils.findRequiredViewAsType(source, R.id.activity_second_open_all, "field 'openAll'", LinearLayout.class);
        target.open = Utils.findRequiredViewAsType(source, R.id.activity_second_open, "field 'open'", TextView.class);
        target.openContent = Utils.findRequiredViewAsType(source, R.id.activity_second_open_content, "field 'openContent'", TextView.class);
    }

    @Override
    public void unbind() {
        SecondActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the views, so a later unbind fails fast rather than reaching
        // an already cleared activity.
        this.target = null;

        target.pager = null;
        target.toolsTxt = null;
        target.tunerTxt = null;
        target.mineTxt = null;
        target.toolsImg = null;
        target.tunerImg = null;
        target.mineImg = null;
        target.toolsAll = null;
        target.tunerAll = null;
        target.mineAll = null;
        target.close = null;
        target.openAll = null;
        target.open = null;
        target.openContent = null;
    }
}
