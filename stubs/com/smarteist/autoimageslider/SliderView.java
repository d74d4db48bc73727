// Stand-in for the "Auto Image Slider" library (com.smarteist:autoimageslider), which Maven
// Central does not serve: only what the app calls, written from its callers.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Image slider: a ViewPager showing the adapter's pages, a row of dots at the bottom marking the
 * current page, and a move to the next page (wrapping to the first) every few seconds while
 * the view is on screen.
 */
public class SliderView extends FrameLayout {
    private static final long CYCLE_MS = 4000;

    private final ViewPager pager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable cycle = this::showNextPage;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        pager.setAdapter(adapter);
        invalidate();
    }

    /** Only SWAP exists: the highlighted dot jumps to the current page. */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
        invalidate();
    }

    /** Only SIMPLETRANSFORMATION exists, which is the ViewPager's own slide. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
        pager.setPageTransformer(false, null);
    }

    private void showNextPage() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count > 1)
            pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
        postDelayed(cycle, CYCLE_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count < 2)
            return;
        // Dots have a fixed look here (3 dp radius, 10 dp apart, 10 dp above the bottom, centred),
        // so with 3 pages on a 300 px view at density 1 they sit at x 140, 150 and 160; the
        // library's own indicator takes its colours and sizes from its setters instead.
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density, gap = 10 * density;
        float x = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() - 10 * density;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, y, radius, dotPaint);
        }
    }
}
