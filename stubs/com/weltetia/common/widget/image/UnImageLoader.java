// Stand-in for the outside image loader library (not rebuilt): it loads nothing.
package com.weltetia.common.widget.image;

/** Set up by ImagePickerDelegate before the album opens; the album stand-in shows no thumbnails. */
public class UnImageLoader {
    private static final UnImageLoader instance = new UnImageLoader();

    public static UnImageLoader getUnImageLoader() {
        return instance;
    }

    public void init(int type) {
    }
}
