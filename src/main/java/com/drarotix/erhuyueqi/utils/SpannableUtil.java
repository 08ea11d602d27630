/*
 * Builds styled text with two clickable links, each drawn in R.color.btn_color without underline,
 * and forwards their clicks to the listener's onYinSiClick and onServiceClick.
 */
package com.drarotix.erhuyueqi.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.drarotix.erhuyueqi.R;
import com.drarotix.erhuyueqi.interfaces.SpannerListener;

public class SpannableUtil {
    public static SpannableStringBuilder setSpannable(Context mContext, String text, SpannerListener listener) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(text);
        // The first link starts at the first 《 and covers six characters; for "Read 《ABCD》 and
        // 《EFGH》" the spans are 5–11 and 16–22. The text must contain 《 with six characters from
        // it, or setSpan throws.
        int yinsiStart = text.indexOf("《");
        int yinsiEnd = yinsiStart + 6;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener leaves the link clickable but without effect.
                if (listener != null) {
                    listener.onYinSiClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.btn_color));
                ds.setUnderlineText(false);
            }
        }, yinsiStart, yinsiEnd, 0);

        // The second link starts at the last 《, so with only one 《 both spans cover the same
        // range.
        int serviceStart = text.lastIndexOf("《");
        int serviceEnd = serviceStart + 6;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onServiceClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.btn_color));
                ds.setUnderlineText(false);
            }
        }, serviceStart, serviceEnd, 0);
        return spannableString;
    }
}
