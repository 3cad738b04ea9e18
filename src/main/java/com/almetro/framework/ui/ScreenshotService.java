/*
 * Captures the current frame and encodes it with the service locator's image encoder. It then
 * either writes the image to external storage or posts it as a multipart HTTP upload, reporting
 * through listener callbacks. Capture runs as a task on the post-render queue, while encoding,
 * writing and uploading run on a new worker thread. A static busy flag admits one operation at a
 * time. The flag is set when a request is accepted, and it is cleared by the current worker when
 * it ends, by the cancel methods, or on a capture failure. saveThread and uploadThread identify
 * the current worker, so cancelling interrupts that worker and detaches it from the flag.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.services.ServiceLocator;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ScreenshotService {
    public static final String UPLOAD_URL = "http://upload.example/screens/scn-upl.php";

    static boolean busy = false;

    static Thread uploadThread = null;
    static Thread saveThread = null;

    /**
     * Returns at once, without calling the listener, when another save or upload is running.
     */
    public static void saveScreenshot(final int format, final String filenameWithoutExtension, final ScreenshotListener listener) {
        if (isBusy()) {
            return;
        }

        // Setting the flag before enqueueing rejects a second request made before the task has
        // run.
        busy = true;

        ServiceLocator.getInstance().getPostRenderTaskQueue().enqueue(new AsyncTask<Object>() {
            @Override
            public Object call() {
                try {
                    // Copies the framebuffer pixels, with rows flipped, inside the queued task;
                    // only this copied array is handed to the worker.
                    final byte[] scnData = ScreenUtils.getFrameBufferPixels(true);

                    if (listener != null) {
                        listener.onError(null);
                    }

                    saveThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Pixmap pixmap = null;
                            ByteArrayOutputStream baos = null;

                            try {
                                // The Pixmap takes the current graphics size, so the captured
                                // array must hold 4 bytes for each of its pixels.
                                pixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
                                pixmap.getPixels().put(scnData);
                                baos = new ByteArrayOutputStream();
                                // The encoder writes into baos and returns the extension that
                                // completes the file name.
                                String extension = ServiceLocator.getInstance().getImageEncoder().encode(pixmap, baos, format);
                                pixmap.dispose();
                                byte[] encodedPixmap = baos.toByteArray();
                                StreamUtils.closeQuietly(baos);

                                String filename = filenameWithoutExtension + '.' + extension;
                                // Passing false overwrites any existing file of that name.
                                Gdx.files.external(filename).writeBytes(encodedPixmap, false);

                                if (listener != null) {
                                    listener.onComplete(filename, extension, null);
                                }
                            }
                            catch (Throwable e) {
                                if (listener != null) {
                                    listener.onComplete(null, null, e);
                                }
                            }
                            finally {
                                try {
                                    // Any exception from this dispose is ignored, including the
                                    // case where pixmap is still null because an earlier step
                                    // failed.
                                    pixmap.dispose();
                                }
                                catch (Exception e) {
                                }

                                StreamUtils.closeQuietly(baos);

                                // busy is cleared only once the worker thread finishes, whether it
                                // succeeded or failed, and only while it is still the current save.
                                if (saveThread == Thread.currentThread()) {
                                    busy = false;
                                }
                            }
                        }
                    });

                    saveThread.start();
                }
                catch (Throwable e) {
                    // A capture or thread-start failure is reported through onError, and the flag
                    // is freed here because no worker exists to clear it.
                    if (listener != null) {
                        listener.onError(e);
                    }

                    busy = false;
                }

                return null;
            }
        });
    }

    /**
     * Returns at once, without calling the listener, when another operation is running.
     */
    public static void uploadScreenshot(final int format, final UploadListener listener) {
        if (isBusy()) {
            return;
        }

        busy = true;

        ServiceLocator.getInstance().getPostRenderTaskQueue().enqueue(new AsyncTask<Object>() {
            @Override
            public Object call() {
                // A cancel between enqueueing and running clears busy, and these checks then drop
                // the task before and after the capture.
                if (!busy) {
                    return null;
                }

                try {
                    final byte[] scnData = ScreenUtils.getFrameBufferPixels(true);

                    if (!busy) {
                        return null;
                    }

                    uploadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Pixmap pixmap = null;
                            ByteArrayOutputStream baos = null;
                            HttpClient httpclient = null;

                            try {
                                pixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);

                                pixmap.getPixels().put(scnData);
                                baos = new ByteArrayOutputStream();
                                String extension = ServiceLocator.getInstance().getImageEncoder().encode(pixmap, baos, format);
                                pixmap.dispose();
                                byte[] encodedPixmap = baos.toByteArray();
                                StreamUtils.closeQuietly(baos);

                                // Builds the name from the current time in milliseconds and a
                                // random non-negative int, giving for example
                                // brscn-<millis>-<random>.png when the encoder returns png.
                                String filename = String.format("brscn-%d-%d." + extension, System.currentTimeMillis(), RandomUtil.getInstance().nextInt(Integer.MAX_VALUE));

                                httpclient = new DefaultHttpClient();
                                HttpPost httppost = new HttpPost(UPLOAD_URL);
                                MultipartEntity mpEntity = new MultipartEntity();
                                // The encoded bytes are sent under the part name slot-screen, with
                                // a MIME type built from the extension.
                                ByteArrayBody bab = new ByteArrayBody(encodedPixmap, "image/" + extension, filename);
                                mpEntity.addPart("slot-screen", bab);
                                httppost.setEntity(mpEntity);

                                // cancelUpload interrupts this thread. The checks before and after
                                // the request skip the callback, while finally still cleans up.
                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }

                                HttpResponse response = httpclient.execute(httppost);

                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }

                                String uploadResponse = EntityUtils.toString(response.getEntity());

                                if (listener != null) {
                                    listener.onUploaded(uploadResponse, null);
                                }
                            }
                            catch (Throwable e) {
                                if (listener != null) {
                                    listener.onUploaded(null, e);
                                }
                            }
                            finally {
                                try {
                                    pixmap.dispose();
                                }
                                catch (Exception e) {
                                }

                                StreamUtils.closeQuietly(baos);

                                if (httpclient != null) {
                                    // Shutting down the connection manager releases the client's
                                    // connections.
                                    httpclient.getConnectionManager().shutdown();
                                }

                                // Also runs on the interrupted early returns. busy is released
                                // only while this thread is still the current upload.
                                if (uploadThread == Thread.currentThread()) {
                                    busy = false;
                                }
                            }
                        }
                    });

                    uploadThread.start();
                }
                catch (Throwable e) {
                    if (listener != null) {
                        listener.onUploaded(null, e);
                    }

                    // After reporting, cancelAll clears busy, interrupts and detaches any workers,
                    // and hides the wait overlay.
                    cancelAll();
                }

                return null;
            }
        });
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void cancelAll() {
        cancelUpload();
        cancelSave();
    }

    /**
     * Clears busy, interrupts a live upload worker, and hides the wait overlay when the service
     * locator supplies one. The worker checks for the interrupt around its HTTP request.
     */
    public static void cancelUpload() {
        if (busy) {
            busy = false;
        }

        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.interrupt();
        }

        // Dropping the reference makes the old worker's finally skip clearing busy, so it cannot
        // release the flag of a later operation.
        uploadThread = null;

        if (ServiceLocator.getInstance().getWaitOverlayControl() != null) {
            ServiceLocator.getInstance().getWaitOverlayControl().hide();
        }
    }

    /**
     * Clears busy and interrupts a live save worker; unlike cancelUpload, it leaves the overlay
     * alone.
     */
    public static void cancelSave() {
        if (busy) {
            busy = false;
        }

        if (saveThread != null && saveThread.isAlive()) {
            saveThread.interrupt();
        }

        saveThread = null;
    }
}
