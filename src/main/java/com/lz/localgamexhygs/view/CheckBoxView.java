/*
 * Image checkbox built on FitSizeImageView. When checked, it shows the image set in XML over a
 * colored background with the same corner radius. When unchecked, it clears the image and uses the
 * inherited drawable as its background. Each click flips the state and reports the new value to an
 * optional listener. After the first layout, its touch area is widened through a TouchDelegate on
 * the parent.
 */
package com.lz.localgamexhygs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.interfac.CustClickListener;
import com.lz.localgamexhygs.utils.ScreenUtils;

public class CheckBoxView extends FitSizeImageView {
    /**
     * Current state, flipped by each click and set directly by setChecked.
     */
    private boolean checked;
    private int background_color_checked;

    /**
     * The XML image, kept so it can be put back each time the box is checked.
     */
    private BitmapDrawable bitmap;
    private GradientDrawable drawableChecked;

    private IOnCheckBoxChanged mOnCheckBoxChanged;
    public void setmOnCheckBoxChanged(IOnCheckBoxChanged onCheckBoxChanged) {
        this.mOnCheckBoxChanged = onCheckBoxChanged;
    }

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The corner radius comes from the shared bg_params attributes and defaults to 0, meaning
        // square corners.
        TypedArray ta1 = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        float corner_radius = ta1.getDimension(R.styleable.bg_params_corner_radius, 0);
        ta1.recycle();

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxView);
        // Without a checked color, the checked background is transparent.
        background_color_checked = ta.getColor(R.styleable.CheckBoxView_background_color_checked, getResources().getColor(android.R.color.transparent));
        ta.recycle();

        drawableChecked = new GradientDrawable();
        drawableChecked.setColor(background_color_checked);

        // 选中状态的背景使用同样的圆角
        if(corner_radius > 0) {
            float fFitRadius = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius);
            // The eight values are the x and y radii of the four corners, all set to the same
            // radius.
            drawableChecked.setCornerRadii(new float[] {fFitRadius, fFitRadius, fFitRadius, fFitRadius, fFitRadius, fFitRadius, fFitRadius, fFitRadius});
        }

        // The image must be captured before setChecked(false) clears it, or it could not be shown
        // again. A src that is not a BitmapDrawable makes this cast throw.
        bitmap = (BitmapDrawable)getDrawable();

        setChecked(false);

        // 扩展可触摸范围
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the touch delegate is
                        // installed only once.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final View parent = (View) getParent();
                        if(parent != null) {
                            // Posted to the parent so the hit rect is read after the current
                            // layout pass.
                            parent.post(new Runnable() {
                                public void run() {
                                    Rect rect = new Rect();
                                    CheckBoxView.this.getHitRect(rect);
                                    // Each side grows by 100 px, so a 50x50 view at (0,0) gets a
                                    // hit rect from (-100,-100) to (150,150). A parent keeps a
                                    // single TouchDelegate, so this replaces any earlier one on
                                    // it.
                                    int num = 100;
                                    rect.top -= num;    // increase top hit area
                                    rect.bottom += num; // increase bottom hit area
                                    rect.left -= num;   // increase left hit area
                                    rect.right += num;  // increase right hit area
                                    parent.setTouchDelegate( new TouchDelegate( rect , CheckBoxView.this));
                                }
                            });
                        }
                    }
                });

        setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The state is flipped before the listener runs, so onChanged receives the new
                // value.
                setChecked(!checked);

                if(mOnCheckBoxChanged != null) {
                    mOnCheckBoxChanged.onChanged(checked);
                }
            }
        });

    }

    public boolean isChecked() {
        return checked;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
        if(checked) {
            this.setBackground(drawableChecked);
            setImageDrawable(bitmap);
        } else {
            // Here drawable is a field of FitSizeImageView, used as the unchecked background.
            this.setBackground(drawable);
            setImageDrawable(null);
        }
    }

    /**
     * Callback for clicks only; calls to setChecked do not report through it.
     */
    public interface IOnCheckBoxChanged {
        void onChanged(boolean checked);
    }
}
