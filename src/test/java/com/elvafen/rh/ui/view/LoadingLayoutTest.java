/*
 * Checks that LoadingLayout shows one state view at a time over a single content child. setUp
 * builds a fresh layout and adds a TextView as its content. Each test then calls the show methods
 * and inspects the children through visibleStates. The checks look only at visibility, so they
 * hold however many state views the layout keeps as children.
 */
package com.elvafen.rh.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingLayoutTest {

    private LoadingLayout layout;
    private TextView content;

    @Before
    public void setUp() {
        layout = new LoadingLayout(RuntimeEnvironment.getApplication());
        content = new TextView(RuntimeEnvironment.getApplication());
        // The content is added after construction, and the tests expect the layout to treat this
        // added child as the one it hides and restores.
        layout.addView(content);
    }

    /** The children other than the content, each with its visibility. */
    private List<View> visibleStates() {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Comparing by identity leaves the content out, and children that are GONE or
            // INVISIBLE are skipped, so a result of size 1 means exactly one visible state view.
            if (child != content && child.getVisibility() == View.VISIBLE) {
                shown.add(child);
            }
        }
        return shown;
    }

    @Test
    public void eachStateHidesTheContentAndTheOtherStates() {
        layout.showLoading();
        assertEquals(View.GONE, content.getVisibility());
        List<View> loading = visibleStates();
        assertEquals(1, loading.size());

        layout.showEmpty();
        List<View> empty = visibleStates();
        assertEquals(1, empty.size());
        // Reference inequality shows that showEmpty uses a different view than showLoading. The
        // loading view, still held from the earlier list, must now be GONE: it is hidden rather
        // than reused for the empty state.
        assertTrue(empty.get(0) != loading.get(0));
        assertEquals(View.GONE, loading.get(0).getVisibility());

        layout.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(visibleStates().isEmpty());

        layout.showLoading();
        // hide after showLoading must leave the same result as showContent: content visible and no
        // state view showing.
        layout.hide();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(visibleStates().isEmpty());
    }

    @Test
    public void tappingTheErrorStateRetries() {
        // A one-element array lets the anonymous listener change a counter, since a captured local
        // must be effectively final.
        final int[] retries = {0};
        layout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        List<View> error = visibleStates();
        assertEquals(1, error.size());
        assertEquals(View.GONE, content.getVisibility());

        error.get(0).performClick();
        assertEquals(1, retries[0]);

        // Shown again without a retry action, the same view no longer retries.
        layout.showError();
        // This clicks the reference taken after the first showError, so the unchanged count shows
        // that the listener on that view was cleared, not just that some other view lacks one.
        error.get(0).performClick();
        assertEquals(1, retries[0]);
    }
}
