/*
 * Wraps one inflated cell for JsActivity that only shows text and feedback, with no status,
 * expected text or linked bottom cell. Callers place it with setGridParentAndParams, then set its
 * text. shakeGrid marks a wrong entry in orange, fillOkAnim marks a right one with the darker fill
 * and normal text color, and both hide bg1. clear shows bg1 again, restores the light fill and
 * normal color, and empties the text.
 */
package com.lz.localgamexhygs.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.JsActivity;

public class TopJsGrid implements View.OnClickListener{

    private JsActivity mActivity;
    private View mViewGrid;
    private TextView mTextView;

    private RelativeLayout mRelativeGrid;
    private View mViewBg1;
    private View mViewBg2;

    /**
     * Expects views built from a non-null activity, since it uses them without the null checks
     * that setText, shakeGrid and fillOkAnim make.
     */
    public void clear(){
        // Unlike TopGrid, clearing makes bg1 visible. shakeGrid and fillOkAnim hide it again.
        mTextView.setTextColor(Color.parseColor("#96552b"));
        mViewBg1.setVisibility(View.VISIBLE);
        GradientDrawable fillGd = (GradientDrawable) mViewBg2.getBackground().mutate();
        fillGd.setColor(Color.parseColor("#fffaeb"));
        mViewBg2.setBackground(fillGd);
        setText("");
    }

    /**
     * A null activity leaves every view null. setText, shakeGrid and fillOkAnim then return
     * early.
     */
    public TopJsGrid(JsActivity activity){
        if (activity==null) return;
        mActivity = activity;
        mViewGrid = View.inflate(activity, R.layout.view_game_js_top_grid, null);
        mTextView =  mViewGrid.findViewById(R.id.tv_grid);
        mRelativeGrid = mViewGrid.findViewById(R.id.rl_grid);
        mViewBg1 = mViewGrid.findViewById(R.id.view_grid_bg1);
        mViewBg2 = mViewGrid.findViewById(R.id.view_grid_bg2);


    }

    /**
     * 把格子加入外层父容器，并设置尺寸、边距和字号
     */
    public void setGridParentAndParams(FrameLayout parentLayout,
                                       int width,int height,int leftMargin,int topMargin){

        if (parentLayout==null || mRelativeGrid==null || width<=0 || mViewGrid==null) return;
        ViewParent parent = mViewGrid.getParent();
        // addView throws for a view that already has a parent, so the cell is detached from any
        // earlier container first.
        if (parent!=null && parent instanceof ViewGroup) ((ViewGroup)parent)
                .removeView(mViewGrid);

        parentLayout.addView(mViewGrid);
        // Requires rl_grid's parent in view_game_js_top_grid to be a LinearLayout, since the
        // params type follows the parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRelativeGrid.getLayoutParams();
        params.height = height; params.width = width; params.leftMargin = leftMargin; params.topMargin = topMargin;
        mRelativeGrid.setLayoutParams(params);


        RelativeLayout.LayoutParams fillLayoutParams = (RelativeLayout.LayoutParams) mViewBg2.getLayoutParams();
        // Width 112 gives a 100 px inner fill and 52 px text; widths that are not a multiple of 56
        // round down.
        fillLayoutParams.width = width*50/56; fillLayoutParams.height = height*50/56;
        mViewBg2.setLayoutParams(fillLayoutParams);


        int textSize = width*26/56;
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    public void setText(String text){
        if (mTextView==null) return;

        // Only the view is updated. No copy of the text is kept, so this class cannot check it
        // later.
        mTextView.setText(text);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void shakeGrid(){
        if (mTextView ==null) return;
        // Turns the text orange in every case, and it stays orange until clear or fillOkAnim
        // resets it.
        mTextView.setTextColor(Color.parseColor("#ff5a00"));
        mViewBg1.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.Shake).duration(100).playOn(mTextView);
    }

    public void fillOkAnim(){
        if (mTextView ==null) return;
        GradientDrawable fillGd = (GradientDrawable) mViewBg2.getBackground().mutate();
        fillGd.setColor(Color.parseColor("#ffefca"));
        mViewBg2.setBackground(fillGd);
        // Restores the normal text color in case an earlier shakeGrid left it orange.
        mTextView.setTextColor(Color.parseColor("#96552b"));
        mViewBg1.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(100).playOn(mTextView);
    }

}
