/*
 * Shrinks each picked photo to a JPEG in the app cache and hands the caller the new paths, or a
 * single failure message.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 压缩照片：长边缩到 MAX_SIDE 以内，JPEG 质量 QUALITY，写入缓存目录，回调新文件的路径
 */
public class ImageCompressDelegate {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 80;
    private final Context context;

    public ImageCompressDelegate(Context context) {
        this.context = context;
    }

    public void compress(ArrayList<String> paths, ImageCompressCallback callback) {
        ArrayList<String> files = new ArrayList<>();
        for (String path : paths) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Reads only the image size, without allocating pixels, to choose the sample size.
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the long side fits. For 4000×3000, size 2 gives 2000,
            // still over 1280, so size 4 gives 1000.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // An unreadable file stops the whole batch here: onSuccess is never called, and files
            // already written stay in the cache.
            if (bitmap == null) {
                callback.onFail("不能读取图片 " + path);
                return;
            }
            // The output is JPEG whatever the source format or extension.
            File out = new File(context.getCacheDir(), "compress_" + new File(path).getName());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } catch (IOException e) {
                callback.onFail("压缩失败 " + e.getMessage());
                return;
            }
            files.add(out.getAbsolutePath());
        }
        callback.onSuccess(files);
    }

    public interface ImageCompressCallback {
        void onSuccess(ArrayList<String> files);

        void onFail(String errorMsg);
    }
}
