// Stand-in for the outside album screen library (not rebuilt).
package com.jd.lib.unification.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;

import java.util.ArrayList;

/**
 * Lists the device's photos with the preselected ones checked, up to canSelectMediaCount; "完成"
 * answers the checked ones as "selcteMedias", back cancels.
 */
public class PhotoAlbumActivity extends Activity {
    private final ArrayList<LocalMedia> medias = new ArrayList<>();
    private final ArrayList<CheckBox> boxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumParam param = (AlbumParam) getIntent().getSerializableExtra("albumParam");
        if (param != null && param.selectedMedia != null) medias.addAll(param.selectedMedia);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalMedia media = new LocalMedia();
                media.setPath(cursor.getString(0));
                medias.add(media);
            }
            cursor.close();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (LocalMedia media : medias) {
            CheckBox box = new CheckBox(this);
            box.setText(media.getPath());
            box.setChecked(media.isChecked());
            boxes.add(box);
            layout.addView(box);
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWithChecked(param == null ? Integer.MAX_VALUE : param.canSelectMediaCount));
        layout.addView(done);
        setContentView(layout);
    }

    private void finishWithChecked(int max) {
        ArrayList<LocalMedia> checked = new ArrayList<>();
        for (int i = 0; i < medias.size() && checked.size() < max; i++) {
            if (boxes.get(i).isChecked()) checked.add(medias.get(i));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selcteMedias", checked));
        finish();
    }
}
