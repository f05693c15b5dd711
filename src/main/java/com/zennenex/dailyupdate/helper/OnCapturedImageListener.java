/*
 * Callbacks for saving a captured image by path or retrying capture.
 */
package com.zennenex.dailyupdate.helper;

public interface OnCapturedImageListener {

    void onSaveClick(String path);
    void onRetryClick();
}
