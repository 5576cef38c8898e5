// Stand-in for CameraLibrary (com.cjt2325.cameralibrary), which no registry serves; written from the app's calls.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * Stand-in for CameraLibrary's camera view (com.cjt2325.cameralibrary), which no registry serves.
 * Recording needs a device camera that can't be had here: the view shows its tip and a back
 * button (the left-click listener), keeps its settings, and on onResume tells the error listener
 * when Android reports no camera or no camera permission. A tap on the view takes a plain picture
 * of the view's size and hands it to the listener's captureSuccess; it never makes up a video.
 */
public class JCameraView extends FrameLayout {
    private final TextView tipView;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private String saveVideoPath;
    private int features;
    private int mediaQuality;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        setOnClickListener(v -> {
            if (cameraListener != null) {
                Bitmap picture = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.DKGRAY);
                cameraListener.captureSuccess(picture);
            }
        });
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void onResume() {
        boolean permitted = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if ((Camera.getNumberOfCameras() == 0 || !permitted) && errorListener != null) {
            errorListener.onError();
        }
    }

    public void onPause() {
    }
}
