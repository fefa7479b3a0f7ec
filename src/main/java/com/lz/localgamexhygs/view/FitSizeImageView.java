/*
 * Rounds a plain colour background. The constructor reads corner_radius from bg_params. When it is
 * positive and the layout background is a ColorDrawable, it swaps in a GradientDrawable of the
 * same colour with the scaled radius. The protected drawable field holds whichever background the
 * view ends construction with, so subclasses can read it.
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
import android.widget.ImageView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.utils.ScreenUtils;

/**
 * ImageView that keeps its layout background in {@link #drawable}; a solid colour background is
 * drawn with the corner_radius of bg_params.
 */
@SuppressLint("AppCompatCustomView")
public class FitSizeImageView extends ImageView {
    protected Drawable drawable;

    public FitSizeImageView(Context context) {
        this(context, null);
    }

    public FitSizeImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bg_params);
        // getDimension returns pixels, which are then scaled by screen width: 10dp at density 3 is
        // 30 px, drawn as 29 px on a 360dp-wide screen.
        float cornerRadius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        ta.recycle();

        drawable = getBackground();
        if (cornerRadius > 0 && drawable instanceof ColorDrawable) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(((ColorDrawable) drawable).getColor());
            gd.setCornerRadius(ScreenUtils.getFitScreenSizePx2Px(context, cornerRadius));
            drawable = gd;
            setBackground(drawable);
        }
    }
}
