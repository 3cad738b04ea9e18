/*
 * A View that shows one drawable resource stretched to a width and height fixed at construction.
 * The constructor decodes and scales the bitmap once, and onDraw paints it at the top-left corner.
 * If loading failed, it paints nothing.
 */
package com.almetro.framework.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.almetro.brslot.R;

public class LoadingView extends View {
    int width;
    int height;
    Bitmap bitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After a failed load bitmap is null, so the view draws only what super.onDraw draws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public LoadingView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        Bitmap temp = null;
        try {
            temp = BitmapFactory.decodeResource(getResources(), R.drawable.loading_static);
            if (temp != null) {
                bitmap = Bitmap.createScaledBitmap(temp, width, height, true);
                // createScaledBitmap can return the source bitmap itself when no scaling is
                // needed, so temp is recycled only when it is a separate copy.
                if (bitmap != temp) {
                    temp.recycle();
                }
            }
        } catch (Throwable t) {
            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }


}
