/*
 * One cell of the game's bottom grid. It inflates its own layout, is placed into a FrameLayout at
 * a given square size and margins, and shows a text. Clicks are forwarded to
 * GameActivity.onBottomGridClick. The status decides whether the text and second background are
 * visible and whether clicks are passed on. A cell in STATUS_FILL hides both and ignores clicks.
 */
package com.lz.localgamexhygs.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.GameActivity;

public class BottomGrid implements View.OnClickListener {
    /**
     * Status values are plain public static ints, not constants; code compares against them by
     * value.
     */
    public static int STATUS_DEFAULT = 0;
    public static int STATUS_FILL = 1;

    private GameActivity mActivity;
    private View mViewGrid;
    private RelativeLayout mRelativeGrid;
    private TextView mTextView;
    private View mViewBg2;

    private int mIntStatus;

    public void setmIntStatus(int nStatus) {
        mIntStatus = nStatus;

        // Only STATUS_DEFAULT shows the text and second background; any other value hides both.
        if(mIntStatus == STATUS_DEFAULT) {
            mViewBg2.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.VISIBLE);
        } else {
            mViewBg2.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.INVISIBLE);
        }
    }

    public int getmIntStatus() {
        return mIntStatus;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /**
     * Returns the cell to its default status and empty text, the state a fresh cell shows.
     */
    public void clear() {
        setmIntStatus(STATUS_DEFAULT);
        setText("");
    }

    /**
     * With a null activity the views are never inflated. setText and setGridParentAndParams then
     * return early because of their null checks.
     */
    public BottomGrid(GameActivity activity) {
        if(activity == null) {
            return;
        }

        this.mActivity = activity;
        mViewGrid = View.inflate(activity, R.layout.view_game_bottom_grid, null);
        mTextView = mViewGrid.findViewById(R.id.tv_grid);
        mRelativeGrid = mViewGrid.findViewById(R.id.rl_grid);
        mRelativeGrid.setOnClickListener(this);
        mViewBg2 = mViewGrid.findViewById(R.id.view_grid_bg2);
    }

    public void setGridParentAndParams(FrameLayout parent, int nGridSize, int nLeftMargin, int nTopMargin) {
        if(parent == null || mRelativeGrid == null || nGridSize <= 0 || mViewGrid == null) {
            return;
        }

        // A view can have only one parent, and addView throws if it already has one. So the cell
        // is first taken off any earlier parent, which lets it be moved between layouts.
        ViewParent viewParent = mViewGrid.getParent();
        if(viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup)viewParent).removeView(mViewGrid);
        }
        parent.addView(mViewGrid);

        // set Grid Params
        FrameLayout.LayoutParams paramGrid = (FrameLayout.LayoutParams)mViewGrid.getLayoutParams();
        // The cast holds because addView on a FrameLayout gives the child
        // FrameLayout.LayoutParams.
        paramGrid.width = nGridSize;
        paramGrid.height = nGridSize;
        paramGrid.leftMargin = nLeftMargin;
        paramGrid.topMargin = nTopMargin;
        mViewGrid.setLayoutParams(paramGrid);

        // set RelativeLayout Params
        LinearLayout.LayoutParams paramRelative = (LinearLayout.LayoutParams)mRelativeGrid.getLayoutParams();
        // The cast assumes rl_grid sits inside a LinearLayout in view_game_bottom_grid. Below, the
        // text size is set to nGridSize*22/43 px in integer math; for example, 86 px gives 44 px.
        paramRelative.height = nGridSize;
        paramRelative.width = nGridSize;
        mRelativeGrid.setLayoutParams(paramRelative);

        // set TextSize
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nGridSize * 22 / 43);
    }

    public void setText(String strText) {
        if(mTextView == null) {
            return;
        }
        mTextView.setText(strText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks reach the activity only from the grid area, with a non-null activity and a cell
        // not in STATUS_FILL.
        if(id == R.id.rl_grid && mActivity != null && mIntStatus != STATUS_FILL) {
            mActivity.onBottomGridClick(this);
        }
    }
}
