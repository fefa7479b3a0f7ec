/*
 * Callback receiving the whole UserAccountBean of a login or bind.
 */
package com.lz.localgamexhygs.interfac;

import com.lz.localgamexhygs.bean.UserAccountBean;

/**
 * 微信登录/绑定结果回调
 */
public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean bean);
}
