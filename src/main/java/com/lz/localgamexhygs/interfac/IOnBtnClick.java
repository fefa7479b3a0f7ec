/*
 * Varargs callback; DialogUtil passes 0 for confirm or 1 for cancel.
 */
package com.lz.localgamexhygs.interfac;

/**
 * 按钮点击回调, 参数由调用方约定
 */
public interface IOnBtnClick {
    void onClick(Object... obj);
}
