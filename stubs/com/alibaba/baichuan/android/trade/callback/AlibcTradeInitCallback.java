/*
 * Stand-in for the Alibaba Baichuan trade SDK (an outside service, not rebuilt), written from the
 * app's callers: the result of the SDK's start-up.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
