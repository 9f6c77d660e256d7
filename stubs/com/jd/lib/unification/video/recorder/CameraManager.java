// Stand-in for the outside camera recorder library (a device, not rebuilt).
package com.jd.lib.unification.video.recorder;

/** The camera in use: 0 back, 1 front. */
public class CameraManager {
    private int cameraID;

    CameraManager(int cameraID) {
        this.cameraID = cameraID;
    }

    public int getCameraID() {
        return cameraID;
    }
}
