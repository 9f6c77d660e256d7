// Stand-in for the outside camera recorder library (a device, not rebuilt).
package com.jd.lib.unification.video.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.lib.unification.album.entity.VideoParam;
import com.jd2025.xufujidriver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the recorder's layout; with no camera here, its shutter writes a plain photo file and
 * answers its path as "photoPath".
 */
public class VideoRecorderActivity extends Activity {
    private VideoRecorderView recorderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_recorder);
        VideoParam param = (VideoParam) getIntent().getSerializableExtra("videoParam");
        recorderView = new VideoRecorderView(this, param != null && param.cameraSupport == 2 ? 1 : 0);
        ((RelativeLayout) findViewById(R.id.rootLayout)).addView(recorderView, 0,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.shutter).setOnClickListener(v -> takePhoto());
    }

    private void takePhoto() {
        // No camera is opened here: the shutter saves a solid gray 640x480 JPEG, where the
        // library's recorder takes the picture from the camera.
        File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            setResult(RESULT_OK, new Intent().putExtra("photoPath", photo.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
