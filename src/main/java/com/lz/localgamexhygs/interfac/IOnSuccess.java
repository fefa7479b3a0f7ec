/*
 * No-argument callback with a single onSuccess method and no result.
 */
package com.lz.localgamexhygs.interfac;

/**
 * 成功回调
 */
public interface IOnSuccess {
    void onSuccess();
}
