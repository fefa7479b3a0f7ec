// Stands in for me.everything:overscroll-decor-android (OverScrollDecoratorHelper): a plain
// stand-in that gives a small vertical bounce when a list is dragged past its end.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Shifts the view by a third of each drag past its scroll limit and animates it back on release.
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(ScrollView scrollView) {
        setUpBounce(scrollView);
    }

    // Only the vertical bounce is drawn here, the one orientation the app asks for.
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Orientation is ignored, unlike the library, which throws on unknown values.
        setUpBounce(recyclerView);
    }

    private static void setUpBounce(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - mLastY;
                        mLastY = event.getRawY();
                        float old = v.getTranslationY();
                        // 到顶下拉或到底上拉时, 跟手移动三分之一
                        if (old != 0 || (dy > 0 && !v.canScrollVertically(-1)) || (dy < 0 && !v.canScrollVertically(1))) {
                            float t = old + dy / 3f;
                            if ((old > 0 && t < 0) || (old < 0 && t > 0)) {
                                t = 0;
                            }
                            v.setTranslationY(t);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (v.getTranslationY() != 0) {
                            v.animate().translationY(0).setDuration(200).start();
                        }
                        break;
                }
                return false;
            }
        });
    }
}
