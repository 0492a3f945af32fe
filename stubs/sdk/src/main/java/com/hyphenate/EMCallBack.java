// Stand-in for the Hyphenate IM SDK (com.hyphenate.EMCallBack): the result callback of login, send and download.
// Written in Java so that callers may override with String or String? parameters, as they do.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
