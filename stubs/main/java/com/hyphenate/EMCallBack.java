// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: the result callback of login/logout.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
