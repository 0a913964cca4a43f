/*
 * Stand-in for the capture activity of the zxing capture helpers (not served by Maven Central).
 * There is no camera: the "camera" (CameraManager) is opened on the subclass's preview surface,
 * and a picture is decoded with zxing core instead of camera frames. The picture is the one the
 * activity was started with (its intent's data, a content or file Uri), or one handed to
 * decodeImage. A code found in it reaches the subclass's dealDecode.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public abstract class BaseCaptureActivity extends Activity {

    private static final String TAG = "BaseCaptureActivity";

    protected CameraManager cameraManager;
    private Uri decodedUri;

    /** The surface the camera preview goes to. */
    public abstract SurfaceView getSurfaceView();

    /** A code was found: its text, the picture it was found in, and the picture's scale. */
    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            cameraManager.openDriver(surfaceView.getHolder());
        }
        Uri picture = getIntent().getData();
        if (picture != null && !picture.equals(decodedUri)) {
            decodedUri = picture;
            Bitmap bitmap = load(picture);
            if (bitmap != null) {
                decodeImage(bitmap);
            }
        }
    }

    @Override
    protected void onPause() {
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        super.onPause();
    }

    private Bitmap load(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // already read
                }
            }
        }
    }

    /** Looks for a code in the picture; one found goes to dealDecode. Returns whether one was. */
    public boolean decodeImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result;
            try {
                result = new MultiFormatReader().decode(image);
            } catch (NotFoundException e) {
                // a saved picture of a code alone, with no camera scene around it
                result = new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
            }
            dealDecode(result, bitmap, 1f);
            return true;
        } catch (NotFoundException e) {
            Log.i(TAG, "no code in the picture");
            return false;
        }
    }

    /** Tells the person a code was read: a short beep and/or a short vibration. */
    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            try {
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tone.release();
                    }
                }, 300L);
            } catch (RuntimeException e) {
                Log.w(TAG, "no beep", e);
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null) {
                    vibrator.vibrate(200L);
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no vibration", e);
            }
        }
    }
}
