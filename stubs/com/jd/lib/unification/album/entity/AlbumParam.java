// Stand-in for the outside album screen library (not rebuilt).
package com.jd.lib.unification.album.entity;

import java.io.Serializable;
import java.util.List;

/** What the album screen is opened with. */
public class AlbumParam implements Serializable {
    public int cameraOrVideoAction;
    public int loadCameraOrVideo;
    public int canSelectMediaCount;
    public int videoEditorAction;
    public List<LocalMedia> selectedMedia;
}
