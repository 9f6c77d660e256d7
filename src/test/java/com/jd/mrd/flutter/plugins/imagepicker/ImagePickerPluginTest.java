/*
 * Tests drive the image picker plugin through its Flutter method channel on an app started by
 * AppStart. Each test opens the album or recorder screen that the plugin launched, then feeds that
 * screen's result back into MainActivity. The helpers must run in order: open takes MainActivity's
 * next started-for-result intent and builds the screen from it, and answer hands the finished
 * screen's result back. Calls use a zero timeout, so a reply stays pending (kind null) until the
 * screen's result has been delivered.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.jd2025.xufujidriver.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ImagePickerPluginTest {
    /**
     * Every call sends to this channel name, so it has to match the name the plugin registers.
     */
    private static final String CHANNEL = "plugins.flutter.io/image_picker";

    /** Runs the screen the picker opened and hands its answer back to MainActivity. */
    private static <T extends Activity> T open(AppStart app, Class<T> screen) {
        // getNextStartedActivityForResult consumes the recorded launch, so each call to open sees
        // the next screen the plugin started.
        ShadowActivity main = shadowOf(app.activity());
        Intent opened = main.getNextStartedActivityForResult().intent;
        // Fails the test at once if the plugin started a different screen from the one expected.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    private static void answer(AppStart app, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // Passing the screen's own starting intent lets the shadow find the request code it was
        // started with, so MainActivity's onActivityResult gets the same code the plugin asked
        // for.
        shadowOf(app.activity()).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * The paths entry is the preselection and may be null for none. The other entries are fixed
     * values that both gallery calls share.
     */
    private static Map<String, Object> galleryArgs(List<String> paths) {
        Map<String, Object> args = new HashMap<>();
        args.put("maxPickSize", 9);
        args.put("paths", paths);
        args.put("cameraOrVideoAction", 0);
        args.put("loadCameraOrVideo", 0);
        args.put("videoEditorAction", 0);
        return args;
    }

    @Test
    public void galleryAnswersThePreselectedPathsOrNullOnCancel() throws Exception {
        AppStart app = new AppStart().start();
        // With a zero timeout, call idles the main looper once and returns, so this reply is still
        // pending while the album is open.
        AppStart.Reply reply = app.call(CHANNEL, "chooseImageFromGallery", galleryArgs(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")), 0);
        PhotoAlbumActivity album = open(app, PhotoAlbumActivity.class);
        // A second gallery call while the first is open is refused with the error code
        // "already_active", and the first reply stays unanswered.
        AppStart.Reply second = app.call(CHANNEL, "chooseImageFromGallery", galleryArgs(null), 0);
        assertEquals("already_active", second.code);
        assertNull(reply.kind);

        ViewGroup list = (ViewGroup) album.findViewById(android.R.id.content);
        LinearLayout layout = (LinearLayout) list.getChildAt(0);
        ((Button) layout.getChildAt(layout.getChildCount() - 1)).performClick();
        answer(app, album);
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), reply.value);

        reply = app.call(CHANNEL, "chooseImageFromGallery", galleryArgs(null), 0);
        album = open(app, PhotoAlbumActivity.class);
        // Finishing without setting a result cancels the album. The plugin still answers success,
        // with a null value rather than an error.
        album.finish();
        answer(app, album);
        assertEquals("success", reply.kind);
        assertNull(reply.value);
    }

    @Test
    public void cameraAnswersTheCompressedPhotoAndLaysTheMaskOnce() throws Exception {
        AppStart app = new AppStart().start();
        Map<String, Object> args = new HashMap<>();
        // With these arguments the recorder is expected to hold exactly one CameraMaskView among
        // rootLayout's direct children.
        args.put("cameraSupport", 2);
        args.put("cameraSupportMask", 1);
        AppStart.Reply reply = app.call(CHANNEL, "takeImageWithCamera", args, 0);
        ShadowActivity main = shadowOf(app.activity());
        Intent opened = main.getNextStartedActivityForResult().intent;
        // Pausing, stopping and restarting after setup checks that coming back to the screen does
        // not lay a second mask.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, opened).setup().pause().stop().start().resume().get();
        ViewGroup root = recorder.findViewById(R.id.rootLayout);
        int masks = 0;
        // Only direct children of rootLayout are counted, so one mask found there gives masks
        // equal to 1.
        for (int i = 0; i < root.getChildCount(); i++) masks += root.getChildAt(i) instanceof CameraMaskView ? 1 : 0;
        assertEquals(1, masks);

        recorder.findViewById(com.jd2025.xufujidriver.R.id.shutter).performClick();
        answer(app, recorder);
        // The reply is a list whose first entry is a path to a file that exists. It differs from
        // the recorder's photoPath extra, so the plugin answers with a new file and not the
        // recorder's own.
        String photo = ((List<?>) reply.value).get(0).toString();
        assertTrue(new File(photo).isFile());
        assertNotEquals(shadowOf(recorder).getResultIntent().getStringExtra("photoPath"), photo);
    }
}
