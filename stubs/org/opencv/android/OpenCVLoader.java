// Stand-in for OpenCV's Android loader (org.opencv.android is Android-only and not served here):
// loads the host natives bundled with org.openpnp:opencv instead of the Android .so.
package org.opencv.android;

public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initLocal() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return loaded;
    }
}
