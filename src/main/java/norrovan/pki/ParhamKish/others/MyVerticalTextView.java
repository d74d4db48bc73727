/*
 * Measures with width and height specs exchanged, then draws the TextView's own layout on a canvas
 * rotated so the text runs up the view.
 */
package norrovan.pki.ParhamKish.others;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn turned a quarter turn, reading bottom to top, for the narrow status strips
 * of list rows. Width and height are measured swapped.
 */
public class MyVerticalTextView extends TextView {

    public MyVerticalTextView(Context context) {
        super(context);
    }

    public MyVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the height spec as width makes TextView lay the line out along the long side; a
        // 40x200 strip is measured as 200 wide and 40 high, then reported back as 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        canvas.save();
        // TextView scrolls its unturned text into the strip's narrow width; the turned text stays put
        canvas.translate(getScrollX(), getScrollY() + getHeight());
        // Moved to the bottom-left corner first, then rotated so the x axis points up; the padding
        // offsets apply in the turned frame.
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
