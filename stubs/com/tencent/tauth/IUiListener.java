/*
 * Stand-in for the Tencent QQ open SDK (QQ sharing, an outside service, not rebuilt), written from
 * the app's callers: the outcome of a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onCancel();

    void onError(UiError e);
}
