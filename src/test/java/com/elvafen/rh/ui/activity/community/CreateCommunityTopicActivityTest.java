/*
 * Robolectric tests of CreateCommunityTopicActivity, reached from TopicDetailsActivity for topic
 * 1. openPosting clicks the reply button, captures the intent the detail screen started and starts
 * the posting screen from it. The first test picks two JPEGs through the album result, types text
 * and posts. It then waits for the server's "points" record and its pictures, and delivers the
 * posting screen's result back to the detail under the same intent. The second test types only
 * spaces and checks that nothing reaches the create endpoint.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Posting a point with photos (CreateCommunityTopicActivity, reached from a topic's reply
 * button): the point goes to the stand-in, its photos follow by upload, it heads the topic's list
 * at once and is listed with its photos when the topic is opened again; an empty text is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CreateCommunityTopicActivityTest extends CommunityScreens {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a 40x30 JPEG at quality 90 into the cache directory under name, overwriting any file
     * with that name, and returns its absolute path.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** From the topic's reply button to the posting screen (asked for a result). */
    private CreateCommunityTopicActivity openPosting(TopicDetailsActivity detail, Intent[] asked) {
        LoginFlow.click(detail, R.id.iBut_reply);
        asked[0] = home.flow.started(CreateCommunityTopicActivity.class);
        assertEquals(1, asked[0].getIntExtra("topic_id", 0));
        return (CreateCommunityTopicActivity) home.flow.app.start(asked[0]);
    }

    @Test
    public void aPointWithPhotosIsPostedAndListed() throws Exception {
        TopicDetailsActivity detail = openTopic(1);
        Intent[] asked = new Intent[1];
        CreateCommunityTopicActivity screen = openPosting(detail, asked);

        // two photos from the album
        GridView photos = screen.findViewById(R.id.ps_create_community_photo_select_view);
        photos.performItemClick(null, 0, 0);
        // Item 1 of the dialog opened by the first grid cell leads to the album, as the next line
        // asserts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = home.flow.started(MultiSelectImageActivity.class);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo("a.jpg"));
        chosen.add(photo("b.jpg"));
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiSelectImageActivity.RESULT, chosen));
        assertEquals(2, ((com.elvafen.rh.ui.view.PhotoSelectView) photos).getImagePathList().size());

        LoginFlow.type(screen, R.id.et_create_community_input_content, "今天的活动照片");
        LoginFlow.click(screen, R.id.btn_create_community_upload);
        home.flow.until("posted", () -> screen.isFinishing());
        JsonObject point = server.store().find("points", "content", "今天的活动照片");
        assertEquals("1", point.get("topic_id").getAsString());
        assertEquals("10001", point.get("sender_id").getAsString());
        // The record exists before its pictures do; this wait covers the uploads that follow the
        // post.
        home.flow.until("photos uploaded", () -> point.getAsJsonArray("pictures").size() == 2);

        // the topic shows the new point first at once
        shadowOf(detail).receiveResult(asked[0], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        RecyclerView list = detail.findViewById(R.id.recycler_view_topic);
        // Position 1, because position 0 is the head.
        assertTrue(allText(HomeScreens.cell(list, 1)).contains("今天的活动照片"));

        // and lists it with its photos when opened again
        TopicDetailsActivity again = openTopic(1);
        RecyclerView fresh = again.findViewById(R.id.recycler_view_topic);
        // Five rows: the head, the new point, the two earlier points, and the closing row; the
        // same topic showed four rows before posting.
        assertEquals(5, fresh.getAdapter().getItemCount());
        android.view.View cell = HomeScreens.cell(fresh, 1);
        assertTrue(allText(cell).contains("今天的活动照片"));
        assertEquals(android.view.View.VISIBLE, cell.findViewById(R.id.ll_container_picture).getVisibility());
    }

    @Test
    public void anEmptyPointIsRefused() {
        TopicDetailsActivity detail = openTopic(1);
        CreateCommunityTopicActivity screen = openPosting(detail, new Intent[1]);
        LoginFlow.type(screen, R.id.et_create_community_input_content, "   ");
        LoginFlow.click(screen, R.id.btn_create_community_upload);
        home.flow.settle();
        assertEquals("说点什么吧", LoginFlow.toast());
        // Spaces count as empty: the toast shows and the create endpoint receives no request.
        assertEquals(0, server.hits("/v1/topic/topic/create_point"));
    }
}
