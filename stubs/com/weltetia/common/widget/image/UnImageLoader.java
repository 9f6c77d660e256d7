// Stand-in for the outside image loader library (not rebuilt).
package com.weltetia.common.widget.image;

/** The album's image loader; init takes the loader kind. */
public class UnImageLoader {
    private static final UnImageLoader instance = new UnImageLoader();
    private int type;

    public static UnImageLoader getUnImageLoader() {
        return instance;
    }

    public void init(int type) {
        this.type = type;
    }
}
