// Stand-in for OpenCV's Android Bitmap <-> Mat converters (org.opencv.android is Android-only and not
// served here). Only the members the app calls: a Bitmap becomes an RGBA CV_8UC4 Mat, and a Mat of
// 1, 3 or 4 channels (gray, RGB, RGBA) is written back into an ARGB_8888 Bitmap of the same size.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    static {
        OpenCVLoader.initLocal();
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (byte) (p >> 16);
            data[i * 4 + 1] = (byte) (p >> 8);
            data[i * 4 + 2] = (byte) p;
            data[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        Mat bytes = mat;
        if (mat.depth() != CvType.CV_8U) {
            bytes = new Mat();
            mat.convertTo(bytes, CvType.CV_8U);
        }
        byte[] data = new byte[width * height * channels];
        bytes.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r, g, b, a;
            if (channels == 1) {
                r = g = b = data[i] & 0xff;
                a = 0xff;
            } else {
                r = data[i * channels] & 0xff;
                g = data[i * channels + 1] & 0xff;
                b = data[i * channels + 2] & 0xff;
                a = channels == 4 ? data[i * channels + 3] & 0xff : 0xff;
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
