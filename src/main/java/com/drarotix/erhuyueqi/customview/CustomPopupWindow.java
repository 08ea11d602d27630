/*
 * Wraps an Android PopupWindow that is configured through a fluent Builder and created by build().
 * The builder gathers a content view, a size in px, dp or dimension resources, fullscreen flags,
 * touch and focus flags and an animation style. The private constructor then measures the view,
 * turns those settings into PopupWindow calls, and clears the background. On API 24 and above,
 * both showAsDropDown overrides replace the height with the screen space below the anchor just
 * before showing. getWidth reports the measured content width, so callers can use it for offsets
 * before the popup is shown.
 */
package com.drarotix.erhuyueqi.customview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CustomPopupWindow extends PopupWindow {

    private CustomPopupWindow(Builder builder) {
        super(builder.context);
        // Measuring with UNSPECIFIED specs gives the content its natural size, which getWidth
        // later returns.
        builder.view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        //设置view
        setContentView(builder.view);
        //设置高度
        if (builder.isHeightFullscreen||builder.isFullscreen) {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            // A height of 0 means none was set, so the content wraps. Calling heightpx(0) has the
            // same effect.
            if (builder.height == 0) {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                setHeight(builder.height);
            }
        }
        //设置宽度
        if (builder.isWidthFullscreen||builder.isFullscreen) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // As with height, a width of 0 falls back to WRAP_CONTENT.
            if (builder.width == 0) {
                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                setWidth(builder.width);
            }
        }
        //设置背景
        setBackgroundDrawable(null);
        //设置外部是否可点击
        if (builder.cancelTouchout) {
            // Only called when the flag is true, so a false flag leaves PopupWindow's default
            // outside-touch setting unchanged.
            setOutsideTouchable(builder.cancelTouchout);
        }
        //设置焦点

        setFocusable(builder.isFocusable);

        //Touch事件
        setTouchable(builder.isTouchable);
        //设置弹窗动画
        if(builder.animStyle!=0){
            // An animStyle of 0 means none was set, and the platform default animation is kept.
            setAnimationStyle(builder.animStyle);
        }

        initedView();
    }


    /**
     * 获取写入的宽度
     */
    @Override
    public int getWidth() {
        // Returns the measured content width rather than the value given to setWidth, which may be
        // the MATCH_PARENT or WRAP_CONTENT constant instead of a pixel count.
        return getContentView().getMeasuredWidth();
    }


    /**
     * 点击父控件+偏移值
     *
     * @param anchor
     * @param offsetX
     * @param offsetY
     */
    @Override
    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        // 7.0 及以上将高度设为锚点下方剩余的屏幕高度

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Screen height minus the anchor's visible bottom edge. For example, a 2000px screen
            // and an anchor ending at 300px give a 1700px popup. This replaces any height set
            // through the builder.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }

        super.showAsDropDown(anchor, offsetX, offsetY);
    }

    /**
     * 点击父控件
     *
     * @param anchor
     */
    @Override
    public void showAsDropDown(View anchor) {
        // 7.0 及以上将高度设为锚点下方剩余的屏幕高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }

        super.showAsDropDown(anchor);
    }



    /**
     * Holds settings until build(). view must be set before addViewOnclick, setContent or build,
     * because each of them dereferences it.
     */
    public static final class Builder {
        private Context context;
        private int height;
        private int width;
        private boolean cancelTouchout;
        /**
         * Focusable and touchable are on unless turned off explicitly.
         */
        private boolean isFocusable = true;
        private boolean isTouchable = true;
        private boolean isWidthFullscreen = false;
        private boolean isHeightFullscreen = false;
        private boolean isFullscreen = false;
        private int animStyle;
        public View view;


        public Builder(Context context) {
            this.context = context;

        }


        /**
         * 设置弹窗内容布局
         *
         * @param resLayoutId
         * @return
         */
        public Builder view(int resLayoutId) {
            // Inflating with a null parent means the root's layout_width and layout_height
            // attributes are not applied, so the size comes from the builder or from measuring.
            this.view = LayoutInflater.from(context).inflate(resLayoutId, null);
            return this;
        }

        /**
         * 设置弹窗内容布局
         *
         * @param view
         * @return
         */
        public Builder view(View view) {
            this.view= view;
            return this;
        }
        public View getView(){
            return view;
        }

        /**
         * 设置高度
         *
         * @param height
         * @return
         */
        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置宽度
         *
         * @param width
         * @return
         */
        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置高度
         *
         * @param height
         * @return
         */
        public Builder heightdp(int height) {
            // Converts dp to px with the context's display density; see dip2px.
            this.height = dip2px(context, height);
            return this;
        }

        /**
         * 设置宽度
         *
         * @param width
         * @return
         */
        public Builder widthdp(int width) {
            this.width = dip2px(context, width);
            return this;
        }

        /**
         * Res/dimens文件设置高度
         *
         * @param heightDimenResId
         * @return
         */
        public Builder heightDimenRes(int heightDimenResId) {
            // getDimensionPixelOffset truncates the dimension to a whole number of pixels.
            this.height = context.getResources().getDimensionPixelOffset(heightDimenResId);
            return this;
        }

        /**
         * Res/dimens文件设置宽度
         *
         * @param widthDimenResId
         * @return
         */
        public Builder widthDimenRes(int widthDimenResId) {
            this.width = context.getResources().getDimensionPixelOffset(widthDimenResId);
            return this;
        }

        /**
         * 设置外部是否可触摸
         *
         * @param touchout
         * @return
         */
        public Builder cancelTouchout(boolean touchout) {
            this.cancelTouchout = touchout;
            return this;
        }

        /**
         * 设置焦点
         *
         * @param is
         * @return
         */
        public Builder isFocusable(boolean is) {
            this.isFocusable = is;
            return this;
        }

        /**
         * 设置Touch
         *
         * @param is
         * @return
         */
        public Builder isTouchable(boolean is) {
            this.isTouchable = is;
            return this;
        }

        /**
         * Affects only later inflation and dp or resource conversions, and the context passed to
         * the popup at build time.
         */
        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * 设置宽度是否充满全屏
         *
         * @param is
         * @return
         */
        public Builder isWidthFullscreen(boolean is) {
            this.isWidthFullscreen = is;
            return this;
        }
        /**
         * When true, this overrides both the width and height settings with MATCH_PARENT.
         */
        public Builder isFullScreen(boolean is) {
            this.isFullscreen = is;
            return this;
        }
        /**
         * 设置高度是否充满全屏
         *
         * @param is
         * @return
         */
        public Builder isHeightFullscreen(boolean is) {
            this.isHeightFullscreen = is;
            return this;
        }

        /**
         * 设置弹窗动画
         * 需要在style中加入自定义动画
         */
        public Builder animStyle(int animStyle){
            this.animStyle=animStyle;
            return this;
        }

        /**
         * 设置子View，点击事件
         *
         * @param viewId
         * @param listener
         * @return
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            // Throws if view is unset or viewId is not found in it.
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        /**
         * 设置内容
         *
         * @param viewId
         * @param text
         * @return
         */
        public Builder setContent(int viewId, String text) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }


        /**
         * 构建弹窗
         * @return
         */
        public CustomPopupWindow build() {
            // Every setting is read once here, so changing the builder afterwards does not affect
            // this popup.
            return new CustomPopupWindow(this);
        }
    }
    private void initedView(){

    }
    public static int dip2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }



}
