package com.my.ocr.ui.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the camera/crop screens: saving the cropped picture and recognition
 * run here, one job after another, off the UI thread.
 */
public class CameraThreadPool {

    private static final ExecutorService cameraExecutor = Executors.newFixedThreadPool(1);

    public static void execute(Runnable runnable) {
        cameraExecutor.execute(runnable);
    }
}
