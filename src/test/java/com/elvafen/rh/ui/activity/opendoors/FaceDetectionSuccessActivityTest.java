/*
 * Seeds 20 face pictures for user 10001 before the service entry is tapped, so opening face
 * enrolment lands on FaceDetectionSuccessActivity instead of enrolment. Choosing "enter again"
 * must delete every picture, reset the user's `face_status` to "0" and hand over to
 * FaceDetectionMainActivity.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.google.gson.JsonObject;
import com.talleno.face.FaceProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A user whose face the face service already holds: the service entry opens the success page
 * (the face's picture id kept by the app); "enter again" deletes the face at the service and
 * goes back to enrolment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class FaceDetectionSuccessActivityTest {

    private StubServer server;
    private DoorScreens doors;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        doors = new DoorScreens(server);
        synchronized (server.store()) {
            // The pictures are added after DoorScreens has logged in. Their md5 values run from
            // face-0 to face-19, all for userId "10001".
            for (int i = 0; i < 20; i++) {
                JsonObject picture = new JsonObject();
                picture.addProperty("userId", "10001");
                picture.addProperty("md5", "face-" + i);
                server.store().list("face_pictures").add(picture);
            }
        }
    }

    /**
     * Stops the server and clears the SDK statics, as TestBase would for a class that extends it.
     */
    @After
    public void tearDown() {
        server.stop();
        DoorScreens.clearSdkState();
    }

    @Test
    public void anEnrolledFaceShowsTheSuccessPageAndEnteringAgainDeletesIt() {
        FaceDetectionSuccessActivity page = doors.openService("人脸录入", "ojzh://oefacediff", FaceDetectionSuccessActivity.class);
        // The kept picture id is face-19, the last picture seeded.
        assertEquals("face-19", FaceProxy.getPicUrl());
        assertTrue(page.findViewById(R.id.tv_retry_enter).performClick());
        doors.home.flow.reach(FaceDetectionMainActivity.class);
        // The success page closes itself once enrolment is reached.
        assertTrue(page.isFinishing());
        assertEquals(0, doors.facePictures());
        assertEquals("0", doors.doorUser().get("face_status").getAsString());
    }
}
