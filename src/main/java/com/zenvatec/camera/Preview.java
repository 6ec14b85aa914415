package com.zenvatec.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The live camera preview. The camera is opened when the surface is created and released when it
 * is destroyed. The camera's picture size is kept in mCameraHWWidth and mCameraHWHeight, so a
 * saved or uploaded photo gets that size.
 */
class Preview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static, so save and upload code can read the size without this view. Stays 0 until the first
     * surfaceChanged.
     */
    public static int mCameraHWWidth = 0;
    public static int mCameraHWHeight = 0;

    Camera mCamera;

    Preview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // Releases the camera so it is not left open when the display can't be attached.
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Runs after surfaceCreated. The picture size is read before the preview starts, again on each
     * size change.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Camera.Size size = mCamera.getParameters().getPictureSize();
        mCameraHWWidth = size.width;
        mCameraHWHeight = size.height;
        mCamera.startPreview();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview before releasing. The next surfaceCreated opens the camera afresh.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
