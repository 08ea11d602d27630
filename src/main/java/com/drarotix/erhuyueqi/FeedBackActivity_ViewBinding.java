/*
 * Looks up the activity's three views by id and assigns them to its fields. unbind clears those
 * fields again and can run only once.
 */
package com.drarotix.erhuyueqi;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // The decor view is the search root, so every view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws, and the quoted field name goes into the message.
    target.back = Utils.findRequiredViewAsType(source, R.id.activity_feed_back_back, "field 'back'", ImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.activity_feed_back_submit, "field 'submit'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.activity_feed_back_edit, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.submit = null;
    target.editText = null;
  }
}
