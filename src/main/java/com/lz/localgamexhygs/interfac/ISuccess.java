/*
 * No-argument callback, a separate type from IOnSuccess.
 */
package com.lz.localgamexhygs.interfac;

/**
 * 成功回调
 */
public interface ISuccess {
    void success();
}
