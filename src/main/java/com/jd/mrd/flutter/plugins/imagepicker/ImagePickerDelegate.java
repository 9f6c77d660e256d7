/*
 * Handles image picking for a Flutter channel. chooseImageFromGallery opens PhotoAlbumActivity and
 * takeImageWithCamera opens VideoRecorderActivity, each started for a result under its own request
 * code. Only one call may be pending: setPendingMethodCallAndResult claims the slot and
 * finishWithSuccess frees it. onActivityResult sends the returned intent to a handler that
 * collects paths, compressing camera shots first, and answers the pending result. A lifecycle
 * callback registered in the constructor adjusts VideoRecorderActivity when it starts, switching
 * camera ID 1 to 0 and overlaying a CameraMaskView when the mask extra is set.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.video.recorder.CameraManager;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.jd.lib.unification.video.recorder.VideoRecorderView;
import com.weltetia.common.widget.image.UnImageLoader;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerDelegate implements PluginRegistry.ActivityResultListener {
    public static final String TAG = "ImagePickerDelegate";
    /**
     * The two codes let onActivityResult tell the two flows apart and pass any other code on.
     */
    static final int REQUEST_CODE_CHOOSE_IMAGE_FROM_GALLERY = 2342;
    static final int REQUEST_CODE_TAKE_IMAGE_WITH_CAMERA = 2343;
    /**
     * Intent extra key that carries the mask flag from takeImageWithCamera to the lifecycle
     * callback.
     */
    static final String IS_SUPPORT_CAMERA_MASK = "isSupportCameraMask";
    final String fileProviderName;

    private final Activity activity;

    // Pending method call to obtain an image
    private MethodCall methodCall;
    private MethodChannel.Result pendingResult;

    public ImagePickerDelegate(final Activity activity, File externalFilesDirectory) {
        this(activity, externalFilesDirectory, null, null);
    }

    ImagePickerDelegate(
            final Activity activity,
            File externalFilesDirectory,
            final MethodChannel.Result result,
            final MethodCall methodCall) {
        this.activity = activity;
        // Derived from the host package name; for example, a package com.example.app gives
        // com.example.app.flutter.image_provider.
        this.fileProviderName = activity.getPackageName() + ".flutter.image_provider";
        // The package-private constructor can start with a call already pending. The public one
        // passes nulls, so nothing is pending.
        this.pendingResult = result;
        this.methodCall = methodCall;

        // Registered on the Application, so it sees every activity in the process. Only
        // onActivityStarted does any work, and only for VideoRecorderActivity.
        this.activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity startedActivity) {
                if (startedActivity instanceof VideoRecorderActivity) {
                    VideoRecorderActivity videoRecorderActivity = (VideoRecorderActivity) startedActivity;
                    // When the intent carries a VideoParam, the mask logic goes on only if its
                    // cameraSupport is 2. An intent without a VideoParam skips this check.
                    if (videoRecorderActivity.getIntent().getSerializableExtra("videoParam") instanceof VideoParam) {
                        VideoParam videoParam = (VideoParam) videoRecorderActivity.getIntent()
                                .getSerializableExtra("videoParam");
                        if (videoParam == null) {
                            return;
                        } else {
                            if (videoParam.cameraSupport != 2) return;
                        }
                    }
                    // The overlay is applied only when the extra equals 1. A missing extra reads
                    // as 0, which stops here.
                    int isSupportMask = videoRecorderActivity.getIntent().getIntExtra(IS_SUPPORT_CAMERA_MASK, 0);
                    Log.d("DDD", "=====onActivityStarted ====" + startedActivity + " isSupportMask:" + isSupportMask);
                    //是否支持掩膜
                    if (isSupportMask != 1) return;

                    //修复掩膜效果BUG
                    changeCameraFaceingBUG(videoRecorderActivity);

                    // Relies on the recorder layout's ids rootLayout, playview, bottomLayout,
                    // titleLayout and centerTv. A missing rootLayout skips the overlay.
                    RelativeLayout rootLayout = videoRecorderActivity.findViewById(R.id.rootLayout);
                    if (rootLayout == null) return;
                    // onActivityStarted fires each time the recorder comes back to the foreground.
                    // The tag lookup makes sure the overlay is built and added only once.
                    CameraMaskView cameraMaskView = rootLayout.findViewWithTag("custom_view");
                    if (cameraMaskView == null) {
                        cameraMaskView = new CameraMaskView(videoRecorderActivity);
                        cameraMaskView.setTag("custom_view");
                        cameraMaskView.setBackgroundColor(Color.TRANSPARENT);
                        // The mask is inserted at child index 2, then playview is moved to index
                        // 2. This reorders the two views, since in a RelativeLayout later children
                        // draw on top.
                        rootLayout.addView(cameraMaskView, 2, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        View playView = rootLayout.findViewById(R.id.playview);
                        rootLayout.removeViewInLayout(playView);
                        rootLayout.addView(playView, 2);
                        View bottomLayout = rootLayout.findViewById(R.id.bottomLayout);
                        // The title and bottom bars are made transparent and the center text is
                        // hidden, so the mask shows through them.
                        bottomLayout.setBackgroundColor(Color.TRANSPARENT);

                        View titleLayout = rootLayout.findViewById(R.id.titleLayout);
                        titleLayout.setBackgroundColor(Color.TRANSPARENT);

                        View centerTv = rootLayout.findViewById(R.id.centerTv);
                        centerTv.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 修复掩膜效果CameraID BUG
     */
    private void changeCameraFaceingBUG(VideoRecorderActivity videoRecorderActivity) {
        //修复掩膜效果BUG
        try {
            // Reads the private recorderView and cameraManager fields by reflection, and if the
            // manager reports camera ID 1, writes 0 into its cameraID field. If a field is not
            // found or cannot be accessed, the exception is only logged and the camera is left
            // unchanged.
            Field recorderViewField = VideoRecorderActivity.class.getDeclaredField("recorderView");
            recorderViewField.setAccessible(true);
            VideoRecorderView videoRecorderView = (VideoRecorderView) recorderViewField.get(videoRecorderActivity);
            Log.d("DDD", "=====onActivityStarted ====" + videoRecorderView);

            Field cameraManagerField = VideoRecorderView.class.getDeclaredField("cameraManager");
            cameraManagerField.setAccessible(true);
            CameraManager cameraManager = (CameraManager) cameraManagerField.get(videoRecorderView);
            Log.d("DDD", "=====onActivityStarted ====" + cameraManager);

            int cameraID = cameraManager.getCameraID();
            Log.d("DDD", "=====onActivityStarted ====cameraID:" + cameraID);

            Field cameraIDField = CameraManager.class.getDeclaredField("cameraID");

            if (cameraID == 1) {
                Log.e("DDD", "=====onActivityStarted ====需要改变cameraID -> 0");
                cameraIDField.setAccessible(true);
                cameraIDField.setInt(cameraManager, 0);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A call made while another is pending gets already_active, and the first call keeps its
     * result.
     */
    public void chooseImageFromGallery(MethodCall methodCall, MethodChannel.Result result) {
        if (!setPendingMethodCallAndResult(methodCall, result)) {
            finishWithAlreadyActiveError(result);
            return;
        }
        UnImageLoader.getUnImageLoader().init(1);
        Integer maxPickSize = methodCall.argument("maxPickSize");
        List<String> paths = methodCall.argument("paths");
        // These three are unboxed to int, so each must be present in the call; a null would throw
        // on unboxing.
        int cameraOrVideoAction = methodCall.argument("cameraOrVideoAction");
        int loadCameraOrVideo = methodCall.argument("loadCameraOrVideo");
        int videoEditorAction = methodCall.argument("videoEditorAction");

        List<LocalMedia> localMedias = new ArrayList<>();
        Log.e("ddd", "paths=====0" + paths);
        // Earlier chosen paths become checked, picked LocalMedia entries, so the album opens with
        // them already selected.
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(paths.get(i));
                Log.e("ddd", "paths===22==" + paths.get(i));
                localMedia.setPicked(true);
                localMedia.setChecked(true);
                localMedias.add(localMedia);
            }
        }

        AlbumParam albumParam = new AlbumParam();
        albumParam.cameraOrVideoAction = cameraOrVideoAction;
        albumParam.loadCameraOrVideo = loadCameraOrVideo;
        albumParam.canSelectMediaCount = maxPickSize;
        albumParam.videoEditorAction = videoEditorAction;
        albumParam.selectedMedia = localMedias;
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("albumParam", albumParam);
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE_FROM_GALLERY);
    }

    public void takeImageWithCamera(MethodCall methodCall, MethodChannel.Result result) {
        if (!setPendingMethodCallAndResult(methodCall, result)) {
            finishWithAlreadyActiveError(result);
            return;
        }
        // Optional arguments default to 0 when absent, which turns off both the cameraSupport
        // check and the mask.
        int cameraSupport = 0;
        if (methodCall.hasArgument("cameraSupport")) {
            cameraSupport = methodCall.argument("cameraSupport");
        }
        int isSupportCameraMask = 0;
        if (methodCall.hasArgument("cameraSupportMask")) {
            isSupportCameraMask = methodCall.argument("cameraSupportMask");
        }

        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        VideoParam videoParam = new VideoParam();
        // Fixed recorder settings. cameraSupport and the mask extra are read back by the lifecycle
        // callback, which overlays the mask only when they are 2 and 1.
        videoParam.recordFunctionControl = 2;
        videoParam.needEditorPic = false;
        videoParam.editorFunctionControl = 0;
        videoParam.cameraSupport = cameraSupport;
        intent.putExtra("videoParam", videoParam);
        intent.putExtra(IS_SUPPORT_CAMERA_MASK, isSupportCameraMask);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_IMAGE_WITH_CAMERA);
    }

    /**
     * Returns false for unknown request codes so that other listeners can handle them. Both known
     * codes are consumed, even when the user cancelled.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_IMAGE_FROM_GALLERY:
                handleChooseImageResult(resultCode, data);
                break;
            case REQUEST_CODE_TAKE_IMAGE_WITH_CAMERA:
                handleCaptureImageResult(resultCode, data);
                break;
            default:
                return false;
        }

        return true;
    }

    private void handleChooseImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Maps each selected LocalMedia to its path, so two picks give a two-element list. A
            // cancelled pick or missing data answers success with null rather than an error.
            List<LocalMedia> selcteMedias = data.getParcelableArrayListExtra("selcteMedias");
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia localMedia : selcteMedias) {
                paths.add(localMedia.getPath());
            }
            handleImageResult(paths);
        } else {
            finishWithSuccess(null);
        }
    }

    private void handleCaptureImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The recorder returns a single photoPath, which is wrapped in a list and compressed,
            // and the compressed paths are sent back. If compression fails, the call still
            // succeeds, with null.
            String path = data.getStringExtra("photoPath");
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            ImageCompressDelegate delegate = new ImageCompressDelegate(activity);
            delegate.compress(paths, new ImageCompressDelegate.ImageCompressCallback() {
                @Override
                public void onSuccess(ArrayList<String> files) {
                    handleImageResult(files);
                }

                @Override
                public void onFail(String errorMsg) {
                    Log.e(TAG, "" + errorMsg);
                    handleImageResult(null);
                }
            });
        } else {
            finishWithSuccess(null);
        }
    }

    /**
     * A result that arrives with no pending call is only logged and never answered.
     */
    private void handleImageResult(List<String> path) {
        if (pendingResult != null) {
            finishWithSuccess(path);
        } else {
            Log.e(TAG, "Received image from picker that was not requested");
        }
    }

    private boolean setPendingMethodCallAndResult(
            MethodCall methodCall, MethodChannel.Result result) {
        if (pendingResult != null) {
            return false;
        }

        this.methodCall = methodCall;
        pendingResult = result;

        return true;
    }

    /**
     * Any exception thrown while answering is logged, and the pending state is cleared either way,
     * so the next request can start.
     */
    private void finishWithSuccess(List<String> imagePath) {
        try {
            if (pendingResult != null) {
                pendingResult.success(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearMethodCallAndResult();
    }

    /**
     * Answers only the new caller; the pending call keeps its slot.
     */
    private void finishWithAlreadyActiveError(MethodChannel.Result result) {
        result.error("already_active", "Image picker is already active", null);
    }

    private void finishWithError(String errorCode, String errorMessage) {
        try {
            if (pendingResult != null) {
                pendingResult.error(errorCode, errorMessage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearMethodCallAndResult();
    }

    /**
     * Resetting both fields lets the delegate accept the next pick or capture.
     */
    private void clearMethodCallAndResult() {
        methodCall = null;
        pendingResult = null;
    }
}
