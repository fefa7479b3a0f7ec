/*
 * Thickens its glyphs by drawing them filled and stroked at once.
 */
package com.lz.localgamexhygs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

@SuppressLint("AppCompatCustomView")
public class TextMidBlodTextView extends FitSizeTextView {
    public TextMidBlodTextView(Context context) {
        super(context);
    }

    public TextMidBlodTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMidBlodTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on every draw, just before the superclass paints, so the 1.3 px stroke widens each
        // glyph whatever else changed the paint in between.
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(1.3f);
        super.onDraw(canvas);
    }
}
