/*
 * Static helpers that wrap camera, EXIF, touch, web settings and activity transition calls. Two of
 * them gate on the API level by parsing Build.VERSION.SDK and comparing it with ECLAIR.
 */
package com.mt.tools;

import android.app.Activity;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import com.mt.mtgifx.R;

import java.io.IOException;
import java.util.List;

public class VerifyMothod {

    /**
     * Camera.open throws a RuntimeException when the camera cannot be connected.
     */
    public static Camera OpenCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    /**
     * 从下方进入的动画效果
     */
    public static void doFromBottomAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_bottom,
                R.anim.slide_out_top);
    }

    /**
     * Platform slide animations: the new screen enters from the left and the old one leaves to the
     * right.
     */
    public static void doInAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * App animations for entering from the right and leaving to the left.
     */
    public static void doOutAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    public static String getAttri(String file) {
        // The SDK string is parsed. Below ECLAIR the result is "0" without reading EXIF.
        int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);

        return sdkVersion < Build.VERSION_CODES.ECLAIR ? "0" : getJpgOrit(file);

    }

    public static String getJpgOrit(String file) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file);
        } catch (IOException e) {
            Logger.logException(e);
        }
        // Returns the raw orientation tag string, which is null when the tag is absent or the file
        // cannot be read.
        return exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
    }

    public static int getPointer(MotionEvent event) {
        return event.getPointerCount();
    }

    /**
     * Raw List of the Camera.Size entries the parameters report.
     */
    public static List getSupportedPreviewSizes(Camera.Parameters parameter) {
        return parameter.getSupportedPreviewSizes();
    }

    /**
     * Coordinate of pointer index i, truncated toward zero to whole pixels.
     */
    public static int getX(MotionEvent event, int i) {

        return (int) event.getX(i);
    }

    public static int getY(MotionEvent event, int i) {
        return (int) event.getY(i);

    }

    /**
     * More than one camera counts as having a front camera; the facing of each camera is not
     * checked.
     */
    public static boolean isHaveFrontCamera() {
        int cameraCount = android.hardware.Camera.getNumberOfCameras();
        Logger.log("TEMP", "______-isHaveFrontCamera cameraCount=" + cameraCount);
        return cameraCount > 1;
    }

    public static void setDefaultZoom(WebSettings webSettings) {
        // The zoom default is set only on ECLAIR and up.
        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

    }

    public static void setFlashMode(Camera.Parameters parameter,
                                    boolean flashOnOff) {
        // The torch mode keeps the flash lit while on.
        parameter.setFlashMode(flashOnOff ? Camera.Parameters.FLASH_MODE_TORCH
                : Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * The mode string is passed to the parameters unchecked.
     */
    public static void setFocusMode(Camera.Parameters parameter, String focusMode) {
        parameter.setFocusMode(focusMode);
    }

}
