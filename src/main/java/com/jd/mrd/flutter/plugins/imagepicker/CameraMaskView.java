/*
 * Builds a vertical LinearLayout whose only child is the inflated layout_mask. ImagePickerDelegate
 * adds it at full width to the camera screen of VideoRecorderActivity and replaces the white
 * background set here with a transparent one, so only the mask layout shows over the preview.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetia.common.DpiUtil;

public class CameraMaskView extends LinearLayout {
    private Context mContext;
    private int widthScreen;
    private int heightScreen;

    public CameraMaskView(Context context) {
        super(context);
        mContext = context;
        widthScreen = DpiUtil.getWidth(mContext);
        heightScreen = DpiUtil.getHeight(mContext);
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View maskView = inflater.inflate(R.layout.layout_mask, null);
        addView(maskView);
    }
}
