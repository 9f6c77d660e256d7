// Stand-in for the outside album screen library (not rebuilt).
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

/** What the recorder screen is opened with; cameraSupport 2 is the front camera. */
public class VideoParam implements Serializable {
    public int recordFunctionControl;
    public boolean needEditorPic;
    public int editorFunctionControl;
    public int cameraSupport;
}
