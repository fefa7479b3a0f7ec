/*
 * Draws background colours through its own GradientDrawable so they get rounded corners. The
 * constructor sets the radius from corner_radius, scaled by screen width. It reroutes a layout
 * colour background through the overridden setBackgroundColor. Later setBackgroundColor calls
 * recolour the same drawable and reinstall it.
 */
package com.lz.localgamexhygs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.utils.ScreenUtils;

/**
 * TextView whose solid background colour is drawn with rounded corners (attr corner_radius or
 * setCornerRadius).
 */
@SuppressLint("AppCompatCustomView")
public class FitSizeTextView extends TextView {
    private GradientDrawable mDrawableBg;

    public FitSizeTextView(Context context) {
        this(context, null);
    }

    public FitSizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bg_params);
        float cornerRadius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        ta.recycle();

        mDrawableBg = new GradientDrawable();
        // Without corner_radius the dimension is 0, giving square corners.
        mDrawableBg.setCornerRadius(ScreenUtils.getFitScreenSizePx2Px(context, cornerRadius));
        // 布局里给的纯色背景也画成圆角
        Drawable background = getBackground();
        // Other background kinds are left as set; the rounded drawable is installed only once
        // setBackgroundColor runs.
        if (background instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    public void setCornerRadius(float radius) {
        // Takes pixels as given, without the screen-width scaling applied to the attribute.
        mDrawableBg.setCornerRadius(radius);
    }

    @Override
    public void setBackgroundColor(int color) {
        mDrawableBg.setColor(color);
        setBackground(mDrawableBg);
    }
}
