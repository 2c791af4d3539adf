/*
 * A WebView that, on every touch it gets, tells its parent views not to intercept the gesture.
 * This keeps, for example, an enclosing scroll view from taking over the drag.
 */
package in.co.tp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {

    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchyWebView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Keep parent views from intercepting touches on this view
        this.requestDisallowInterceptTouchEvent(true);
        // After that request, the event still gets the normal WebView handling.
        return super.onTouchEvent(event);
    }
}
