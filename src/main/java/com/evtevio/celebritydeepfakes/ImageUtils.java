package com.evtevio.celebritydeepfakes;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * Returns a new bitmap scaled, aspect ratio kept, to the largest size that fits maxWidth x
     * maxHeight; it grows a smaller bitmap as well. The given bitmap is left as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return resized == bitmap ? bitmap.copy(bitmap.getConfig(), true) : resized;
    }
}
