/*
 * Callback whose onSuccess receives an int unlock type code.
 */
package com.lz.localgamexhygs.interfac;

/**
 * 解锁回调: 0 免费，1 vip弹窗开通会员，2 看完广告，3 广告弹窗开通会员
 */
public interface IUnlockSuccess {
    void onSuccess(int type);
}
