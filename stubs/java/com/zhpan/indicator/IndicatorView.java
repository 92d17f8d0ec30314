// Stand-in for the zhpan ViewPager indicator library (com.zhpan.indicator.IndicatorView), which no
// registry serves: draws one round dot per page of a ViewPager2, the current page's dot brighter,
// and follows page changes.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dot = new RectF();
    private final int normalColor = Color.parseColor("#80FFFFFF");
    private final int checkedColor = Color.WHITE;
    private float sliderWidth;
    private float sliderHeight;
    private ViewPager2 viewPager;
    private int current;

    private final ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sliderWidth = sliderHeight = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setSliderWidth(float width) {
        sliderWidth = width;
        requestLayout();
    }

    public void setSliderHeight(float height) {
        sliderHeight = height;
        requestLayout();
    }

    /**
     * Follows this pager from now on (a later call replaces the earlier pager). The dot count is
     * read from the pager's adapter on every draw.
     */
    public void setupWithViewPager(ViewPager2 pager) {
        if (viewPager != null) viewPager.unregisterOnPageChangeCallback(callback);
        viewPager = pager;
        current = pager.getCurrentItem();
        pager.registerOnPageChangeCallback(callback);
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) return 0;
        return viewPager.getAdapter().getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // dots with one dot's width between them
        int width = (int) Math.ceil(count > 0 ? (2 * count - 1) * sliderWidth : 0)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(sliderHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) return;
        // centred in the view; right to left when the layout is, as ViewPager2 pages are
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float total = (2 * count - 1) * sliderWidth;
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - sliderHeight) / 2f;
        float radius = Math.min(sliderWidth, sliderHeight) / 2f;
        for (int i = 0; i < count; i++) {
            int slot = rtl ? count - 1 - i : i;
            float x = left + 2 * slot * sliderWidth;
            dot.set(x, top, x + sliderWidth, top + sliderHeight);
            paint.setColor(i == current ? checkedColor : normalColor);
            canvas.drawRoundRect(dot, radius, radius, paint);
        }
    }
}
