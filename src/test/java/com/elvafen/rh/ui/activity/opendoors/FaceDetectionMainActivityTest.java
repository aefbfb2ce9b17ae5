/*
 * Opens face enrolment from the service list, passes the intro dialog and then feeds Base64 JPEGs
 * straight to `onResult`, as the camera view would. Each test then checks the progress text, the
 * pictures the server keeps for user 10001, the user's `face_status`, the dialogs and the
 * `detecting` flag. TestBase gives every test a new server and login, so picture counts always
 * start at zero.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickNegative;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Face enrolment for the doors, from the village's service list: the app logs in to the face
 * service, finds no face and opens the enrolment screen; its intro, then the camera's frames
 * (handed to the screen as the camera view does; Robolectric's camera gives none) are sent to the
 * stand-in, which keeps good pictures and refuses the others with their reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class FaceDetectionMainActivityTest extends DoorScreens.TestBase {

    /**
     * Shared start for every test. The tagged intro dialog must be showing, and tapping its begin
     * button must remove it and switch detection on. `settle` lets the fragment removal commit
     * before the tag lookup.
     */
    private FaceDetectionMainActivity openAndBegin() {
        FaceDetectionMainActivity screen = doors.openService("人脸录入", "ojzh://oefacediff", FaceDetectionMainActivity.class);
        DialogFragment intro = (DialogFragment) screen.getFragmentManager().findFragmentByTag("faceDialog");
        assertTrue(intro.getDialog().isShowing());
        assertTrue(intro.getDialog().findViewById(R.id.tv_begin_enter).performClick());
        doors.home.flow.settle();
        assertNull(screen.getFragmentManager().findFragmentByTag("faceDialog"));
        assertTrue(FaceDetectionSurfaceView.detecting);
        return screen;
    }

    @Test
    public void twentyGoodFramesEnrolTheFaceAndOpenTheSuccessPage() {
        FaceDetectionMainActivity screen = openAndBegin();
        // Logging in to the face service must have created the door user with userId "10001", the
        // id `facePictures` counts.
        assertEquals("10001", server.store().find("door_users", "name", "13800000001").get("userId").getAsString());
        TextView progress = (TextView) screen.findViewById(R.id.progress_tv);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Sends 19 good frames (i from 1 to 19). The progress reads 95% after them and the server
        // keeps 19 pictures, so the twentieth frame is the one that completes enrolment.
        for (int i = 1; i < 20; i++) {
            screen.onResult(DoorScreens.facePicture());
        }
        assertEquals("95%", progress.getText().toString());
        assertEquals(19, doors.facePictures());
        screen.onResult(DoorScreens.facePicture());
        assertEquals(20, doors.facePictures());
        // the face service was told the face is collected
        assertEquals("1", doors.doorUser().get("face_status").getAsString());

        SimpleDialogFragment done = dialog(screen);
        assertTrue(texts(done.getDialog().getWindow().getDecorView()).contains("录入成功"));
        // The positive button of the success dialog leads to FaceDetectionSuccessActivity.
        clickPositive(done);
        FaceDetectionSuccessActivity success = doors.home.flow.reach(FaceDetectionSuccessActivity.class);
        assertTrue(success.findViewById(R.id.tv_retry_enter).isShown());
    }

    @Test
    public void framesWithNoFaceAreNotCountedAndTheThirdBringsTheTip() {
        FaceDetectionMainActivity screen = openAndBegin();
        // The first two frames with no face are refused by the server and keep nothing, and they
        // bring no dialog yet.
        screen.onResult(DoorScreens.emptyPicture());
        screen.onResult(DoorScreens.emptyPicture());
        assertEquals(0, doors.facePictures());
        // The third such frame brings the tip with the `face_status_4` text and pauses detection.
        screen.onResult(DoorScreens.emptyPicture());
        SimpleDialogFragment tip = dialog(screen);
        assertTrue(texts(tip.getDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.face_status_4)));
        assertFalse(FaceDetectionSurfaceView.detecting);
        // retry switches detection on again
        clickPositive(tip);
        assertTrue(FaceDetectionSurfaceView.detecting);
        // Retrying starts the count over at 0%, and the refused frames are still not kept.
        assertEquals("0%", ((TextView) screen.findViewById(R.id.progress_tv)).getText().toString());
        assertEquals(0, doors.facePictures());
    }

    @Test
    public void withoutAFrontCameraTheScreenTellsTheUserAndLeaves() {
        FaceDetectionMainActivity screen = openAndBegin();
        FaceDetectionSurfaceView camera = (FaceDetectionSurfaceView) screen.findViewById(R.id.detection_surface_view);
        // the window gives the camera view its surface; Robolectric's device has no camera
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(camera).getFakeSurfaceHolder();
        // Calls every registered callback, as the window does when it creates the surface. This is
        // what makes the view try to open the front camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        SimpleDialogFragment tip = dialog(screen);
        assertTrue(texts(tip.getDialog().getWindow().getDecorView()).contains("当前检测您的手机没有前置摄像头"));
        assertFalse(FaceDetectionSurfaceView.detecting);
        // The negative button closes the screen, and no picture has been sent.
        clickNegative(tip);
        assertTrue(screen.isFinishing());
        assertEquals(0, doors.facePictures());
    }
}
