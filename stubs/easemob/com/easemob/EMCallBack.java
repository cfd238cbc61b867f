// Stand-in for the Easemob chat SDK (com.easemob): not the real library, only the members this app calls.
package com.easemob;

/**
 * Result of an asynchronous chat call.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
