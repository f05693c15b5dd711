package com.zennenex.dailyupdate.helper;

/**
 * Result of an ApiRequest, delivered on the main thread.
 */
public interface ApiListener {

    void onSuccess(String response);

    void onError(String code, String message);
}
