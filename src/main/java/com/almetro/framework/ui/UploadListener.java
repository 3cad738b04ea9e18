/*
 * Receives the upload's response body, or the Throwable when the upload fails.
 */
package com.almetro.framework.ui;

public abstract class UploadListener {
    public abstract void onUploaded(String uploadResponse, Throwable t);
}
