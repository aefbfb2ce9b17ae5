/*
 * Shows SimpleDialogFragment through its builder in a Robolectric FragmentActivity and clicks its
 * buttons. A click goes to a listener set on the fragment when there is one. Otherwise it goes to
 * the host activity through ISimpleDialogListener, and either way the dialog is dismissed. The
 * main looper is idled after each show and click so posted fragment transactions run before the
 * checks. A dialog with only a message gets a single close button in the positive slot.
 */
package com.elvafen.rh.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.rh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogFragmentTest {

    /** An activity that takes the clicks of dialogs that were given no listener. */
    public static class HostActivity extends FragmentActivity implements ISimpleDialogListener {
        /**
         * Records clicks that reach the activity. The class is public and static so Robolectric
         * can build it by class. Entries are "positive" or "negative" plus the request code, so
         * one string check covers both the button and the code.
         */
        final List<String> clicks = new ArrayList<>();

        @Override
        public void onPositiveClick(int requestCode) {
            clicks.add("positive " + requestCode);
        }

        @Override
        public void onNegativeClick(int requestCode) {
            clicks.add("negative " + requestCode);
        }
    }

    private HostActivity activity;
    private final List<String> listened = new ArrayList<>();
    /**
     * Uses the same record format as HostActivity but its own list, so a test can tell which
     * receiver got a click.
     */
    private final ISimpleDialogListener listener = new ISimpleDialogListener() {
        @Override
        public void onPositiveClick(int requestCode) {
            listened.add("positive " + requestCode);
        }

        @Override
        public void onNegativeClick(int requestCode) {
            listened.add("negative " + requestCode);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume so its fragment manager can
        // show dialogs.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private SimpleDialogFragment showConfirm() {
        SimpleDialogFragment dialog = (SimpleDialogFragment) SimpleDialogFragment.builder(activity, activity.getSupportFragmentManager())
                .setTitle("Delete")
                .setMessage("Delete this house?")
                .setPositiveButton("Yes")
                .setNegativeButton("No")
                .show();
        // Idling runs the pending transaction, so getDialog and its views exist when the caller
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Button button(SimpleDialogFragment dialog, int id) {
        // Views are found in the Dialog window. findViewById returns null for an absent id, which
        // the no-buttons test relies on.
        return (Button) dialog.getDialog().findViewById(id);
    }

    @Test
    public void eachButtonReachesTheListenerAndCloses() {
        SimpleDialogFragment dialog = showConfirm();
        // The listener is set only after show, so it must be consulted at click time rather than
        // at creation.
        dialog.setListener(listener);
        assertEquals("Delete this house?", ((TextView) dialog.getDialog().findViewById(R.id.sdl__message)).getText().toString());

        button(dialog, R.id.sdl__positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a target fragment the builder's default request code travels in the arguments.
        assertEquals("[positive -42]", listened.toString());
        // isAdded being false shows that the click also removed the fragment once the looper ran.
        assertFalse(dialog.isAdded());

        // A second dialog is needed because the first is gone. listened keeps growing, hence the
        // two-entry string.
        SimpleDialogFragment second = showConfirm();
        second.setListener(listener);
        button(second, R.id.sdl__negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[positive -42, negative -42]", listened.toString());
        // The activity recorded nothing, so a set listener receives the click instead of the
        // activity, not in addition to it.
        assertTrue(activity.clicks.isEmpty());
    }

    @Test
    public void withoutAListenerTheHostActivityGetsTheClick() {
        SimpleDialogFragment dialog = showConfirm();

        // No idle follows the click, yet the activity's record is already there, so the callback
        // runs within performClick.
        button(dialog, R.id.sdl__negative_button).performClick();

        assertEquals("[negative -42]", activity.clicks.toString());
    }

    @Test
    public void aDialogWithNoButtonsGetsACloseButton() {
        // Only a message, with no title and no buttons.
        SimpleDialogFragment dialog = (SimpleDialogFragment) SimpleDialogFragment.builder(activity, activity.getSupportFragmentManager())
                .setMessage("Saved")
                .show();
        shadowOf(Looper.getMainLooper()).idle();

        Button close = button(dialog, R.id.sdl__positive_button);
        assertNotNull(close);
        // The close button sits under the positive id with the app's close string, and no negative
        // button exists.
        assertEquals(activity.getString(R.string.close), close.getText().toString());
        assertNull(button(dialog, R.id.sdl__negative_button));
    }
}
