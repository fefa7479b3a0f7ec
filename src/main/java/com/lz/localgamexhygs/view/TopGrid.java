/*
 * Wraps one inflated cell layout for GameActivity, holding its display status, the text filled in
 * and the text it is expected to hold. Callers place it with setGridParentAndParams, set the
 * expected and filled text, and switch status. The status decides whether the selection background
 * shows and which fill color is used. A tap on the cell is handed to the activity's
 * onTopGridClick. A BottomGrid can be linked to the cell and is dropped by clear.
 */
package com.lz.localgamexhygs.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import com.lz.localgamexhygs.activity.GameActivity;

public class TopGrid implements View.OnClickListener{

    public static int STATUS_NORMAL = 1;     //普通状态
    public static int STATUS_FILLED = 2;     //填充状态
    public static int STATUS_SELECTED = 3;   //被选择待删除的状态
    /**
     * Has no initializer, so it holds 0 unless assigned. setmIntStatus and shakeGrid compare
     * against whatever value it has at call time.
     */
    public static int STATUS_DEFAULT_FILL; //从题目那里默认过来的值
    private int mIntStatus;
    private String mStringFillText;
    private String mStringRightText;
    public void setmIntStatus(int status){
        mIntStatus = status;
        // Every status change resets the text to the normal color, which undoes the orange set by
        // shakeGrid.
        mTextView.setTextColor(Color.parseColor("#96552b"));
        if (status==STATUS_SELECTED) mViewBg1.setVisibility(View.VISIBLE);
        else mViewBg1.setVisibility(View.INVISIBLE);

        // mutate() gives this cell its own drawable state, so recoloring does not spread to other
        // views sharing the same background resource.
        GradientDrawable fillGd = (GradientDrawable) mViewBg2.getBackground().mutate();
        // Only the default-fill status gets the darker fill; every other status, including FILLED,
        // uses the light one.
        if (status==STATUS_DEFAULT_FILL) fillGd.setColor(Color.parseColor("#ffefca"));
        else fillGd.setColor(Color.parseColor("#fffaeb"));
        mViewBg2.setBackground(fillGd);

    }public int getmIntStatus(){return mIntStatus;}

    public void setmStringRightText(String rightText) { this.mStringRightText = rightText;}

    private GameActivity mActivity;
    private View mViewGrid;
    private TextView mTextView;

    private RelativeLayout mRelativeGrid;
    private View mViewBg1;
    private View mViewBg2;

    private BottomGrid mBottomGrid;
    public BottomGrid getmBottomGrid() {
        return mBottomGrid;
    }
    public void setmBottomGrid(BottomGrid mBottomGrid) {
        this.mBottomGrid = mBottomGrid;
    }
    /**
     * setText("") also empties mStringFillText. With the expected text emptied too, isFilledRight
     * returns false after clear.
     */
    public void clear(){
        setmIntStatus(STATUS_NORMAL);
        mStringFillText = "";
        mStringRightText = "";
        mBottomGrid = null;
        setText("");
    }

    public TopGrid(GameActivity activity){
        // With a null activity every view stays null, and setText, shakeGrid, fillOkAnim and
        // setGridParentAndParams then return without doing anything.
        if (activity==null) return;
        mActivity = activity;
        mViewGrid = View.inflate(activity, R.layout.view_game_top_grid, null);
        mTextView =  mViewGrid.findViewById(R.id.tv_grid);
        mRelativeGrid = mViewGrid.findViewById(R.id.rl_grid);
        mRelativeGrid.setOnClickListener(this);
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
        // addView throws for a view that already has a parent, so the cell is detached first,
        // which lets it move between containers.
        if (parent!=null && parent instanceof ViewGroup) ((ViewGroup)parent)
                .removeView(mViewGrid);

        parentLayout.addView(mViewGrid);
        // The cast needs rl_grid's parent in the layout file to be a LinearLayout, because a
        // child's layout params take their type from the parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRelativeGrid.getLayoutParams();
        params.height = height; params.width = width; params.leftMargin = leftMargin; params.topMargin = topMargin;
        mRelativeGrid.setLayoutParams(params);


        RelativeLayout.LayoutParams fillLayoutParams = (RelativeLayout.LayoutParams) mViewBg2.getLayoutParams();
        // Integer math: width 56 gives a 50 px inner fill and 26 px text. Width 60 gives 3000/56 =
        // 53 and 1560/56 = 27, with the fractions dropped.
        fillLayoutParams.width = width*50/56; fillLayoutParams.height = height*50/56;
        mViewBg2.setLayoutParams(fillLayoutParams);


        int textSize = width*26/56;
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    public void setText(String text){
        if (mTextView==null) return;
        mStringFillText = text;
        mTextView.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rl_grid){
            if (mActivity ==null) return;
            mActivity.onTopGridClick(this);
        }
    }

    public void shakeGrid(){
        if (mTextView ==null) return;
        // Default-fill cells keep their color. Others turn orange until the next setmIntStatus
        // call.
        if (mIntStatus!=STATUS_DEFAULT_FILL) mTextView.setTextColor(Color.parseColor("#ff5a00"));
        YoYo.with(Techniques.Shake).duration(100).playOn(mTextView);
    }

    public void fillOkAnim(){
        if (mTextView ==null) return;
        // Applies the darker fill without changing mIntStatus, so the next setmIntStatus call sets
        // the fill its status implies.
        GradientDrawable fillGd = (GradientDrawable) mViewBg2.getBackground().mutate();
        fillGd.setColor(Color.parseColor("#ffefca"));
        mViewBg2.setBackground(fillGd);
        YoYo.with(Techniques.ZoomIn).duration(100).playOn(mTextView);
    }

    public boolean isFilledRight(){
        // An empty expected text never matches, even when the filled text is empty too. Otherwise
        // the match is exact: "A" against "A" is true, "A" against "" is false.
        if (TextUtils.isEmpty(mStringRightText)) return false;
        if (mStringRightText.equals(mStringFillText)) return true;
        return false;
    }
}
