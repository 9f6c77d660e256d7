// Stand-in for the outside camera recorder library (a device, not rebuilt).
package com.jd.lib.unification.video.recorder;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** Where the camera preview would be; there is no camera here. */
public class VideoRecorderView extends FrameLayout {
    private final CameraManager cameraManager;

    public VideoRecorderView(Context context, int cameraID) {
        super(context);
        cameraManager = new CameraManager(cameraID);
        setBackgroundColor(Color.DKGRAY);
    }
}
