/*
 * A View.OnClickListener whose onClick forwards every click to the subclass's onViewClick, with no
 * filtering added.
 */
package com.lz.localgamexhygs.interfac;

import android.view.View;

/**
 * 点击监听, 子类实现 onViewClick
 */
public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
