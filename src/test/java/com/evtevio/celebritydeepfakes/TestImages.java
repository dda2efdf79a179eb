/*
 * Gives the tests the directory where saved faces live, encoded pictures with an optional face
 * box, and a way to write bytes to a file after creating its directories.
 */
package com.evtevio.celebritydeepfakes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Pictures for the tests: a white background with, where given, a solid "face" rectangle. */
class TestImages {

    static File dataDir() {
        // Same DCIM path that FaceMorphActivity scans, so files written here show up in faceList.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Celebrity Face Morph/.data");
    }

    static byte[] picture(int width, int height, Bitmap.CompressFormat format, Rect face) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (face != null) {
            Paint paint = new Paint();
            // Each channel differs from white by far more than FaceDet's threshold of 40: by 105,
            // 165 and 195.
            paint.setColor(Color.rgb(150, 90, 60));
            new Canvas(bitmap).drawRect(face, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 applies to JPEG; PNG is lossless and ignores it.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] data) throws Exception {
        // Creates any missing parent directories so the first write into the data directory does
        // not fail.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        // Returns the file so a caller can write it and use it in one expression.
        return file;
    }
}
