/*
 * Stand-in for the Alibaba Baichuan login SDK (an outside service, not rebuilt), written from the
 * app's callers: the result of a Taobao login or logout.
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
