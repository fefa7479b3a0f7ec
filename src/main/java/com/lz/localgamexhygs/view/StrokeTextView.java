/*
 * Draws text with an outline by keeping a second, unattached TextView built from the same
 * attributes, whose paint strokes the glyph edges in the stroke color. Text, size and layout
 * params are forwarded to that companion as they change. Each measure pass copies the text again
 * if the two views differ. Measure, layout and draw run the companion with the same inputs, and
 * onDraw paints it before the normal fill.
 */
package com.lz.localgamexhygs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamexhygs.R;

@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {
    /**
     * Paints only the outline. It is never added to a view hierarchy, so this class runs its
     * measure, layout and draw itself.
     */
    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        outlineTextView = new TextView(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        outlineTextView.setTextSize(unit, size);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Null while the superclass constructor runs, because field initializers and the
        // constructor's assignment happen only after super() returns.
        if (outlineTextView!=null) outlineTextView.setText(text);
    }

    public void setOutlineTextViewColor(String color){
        try{
            // An empty string leaves the color unchanged. A string that Color.parseColor rejects
            // throws, is caught below, and also leaves the color unchanged.
            if (TextUtils.isEmpty(color)) return;
            if (outlineTextView!=null) outlineTextView.setTextColor(Color.parseColor(color));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

        int strokeColor = a.getColor(R.styleable.StrokeTextView_stroke_color, getResources().getColor(android.R.color.transparent));
        // Without the attributes, the outline is transparent and 0.5 wide. getDimension returns
        // pixels, so this default is taken as raw pixels.
        float strokeWidth = a.getDimension(R.styleable.StrokeTextView_stroke_width, 0.5f);
        a.recycle();

        TextPaint tp = outlineTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(strokeColor);

        // Gravity is copied once here, so later setGravity calls on this view do not reach the
        // companion.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence t = outlineTextView.getText();
        // Covers text set while the companion was still null, or set by a path that skips setText.
        // postInvalidate schedules a redraw so the new outline shows.
        if (t == null || !t.equals(this.getText())) {
            outlineTextView.setText(this.getText());
            this.postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the stroke is drawn first so the filled text covers its inner side,
        // leaving the outer edge visible.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
