package in.co.tp.jobwallet;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes on into swipes (1 up, 2 down, 3 left, 4 right) and double taps.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }

    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
            listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
            return true;
        }
        if (Math.abs(dy) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
            listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        listener.onDoubleTap();
        return true;
    }
}
