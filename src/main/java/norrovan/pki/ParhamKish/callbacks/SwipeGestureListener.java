/*
 * Turns touches on a view into left or right swipe calls: onTouch feeds each event to a
 * GestureDetector whose inner listener, on a fling, calls onSwipeRight or onSwipeLeft by
 * horizontal direction.
 */
package norrovan.pki.ParhamKish.callbacks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener implements View.OnTouchListener
{
    private GestureDetector gestureDetector;

    public SwipeGestureListener(Context context)
    {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Empty here, so a leftward fling has no effect unless a subclass overrides it.
     */
    public void onSwipeLeft()
    {
    }

    public void onSwipeRight()
    {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true claims the down event, so the view keeps receiving the rest of the
            // gesture a fling needs.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY)
        {
            boolean result = false;
            try
            {
                float diffX = e2.getX() - e1.getX();
                // Only the sign of the horizontal distance counts; vertical distance and
                // velocities are ignored, e.g. x 100 to 300 gives 200, right, while 0 or less goes
                // left.
                if (diffX > 0.0f) 
                {
                	onSwipeRight();
                }
                else
                onSwipeLeft();
                result = true;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            
            return result;
        }
    }
}
