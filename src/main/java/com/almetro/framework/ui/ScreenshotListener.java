/*
 * Receives the results of ScreenshotService.saveScreenshot, covering capture and file writing.
 */
package com.almetro.framework.ui;

public abstract class ScreenshotListener {
    public abstract void onError(Throwable t);

    public abstract void onComplete(String filename, String extension, Throwable t);
}
