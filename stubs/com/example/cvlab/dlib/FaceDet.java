// Stand-in for dlib's face-landmark detector (native code with a trained model). The face is the box
// around the pixels that clearly differ from the top-left one; its landmarks are the corners of
// that box widened by a tenth on each side, as dlib's jaw points reach past the face.
package com.example.cvlab.dlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class FaceDet {
    private static final int THRESHOLD = 40;

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (differs(pixels[y * width + x], pixels[0])) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        List<VisionDetRet> faces = new ArrayList<>();
        if (right < 0)
            return faces;
        int dx = (right - left + 1) / 10, dy = (bottom - top + 1) / 10;
        ArrayList<Point> landmarks = new ArrayList<>();
        landmarks.add(new Point(left - dx, top - dy));
        landmarks.add(new Point(right + dx, top - dy));
        landmarks.add(new Point(left - dx, bottom + dy));
        landmarks.add(new Point(right + dx, bottom + dy));
        faces.add(new VisionDetRet(landmarks));
        return faces;
    }

    private static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) > THRESHOLD
                || Math.abs(Color.green(a) - Color.green(b)) > THRESHOLD
                || Math.abs(Color.blue(a) - Color.blue(b)) > THRESHOLD;
    }
}
