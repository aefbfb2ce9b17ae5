/*
 * Shows, as a plain list of names, the recipients of one comment. The comment goes into the
 * fragment's arguments through newInstance, and onCreateDialog reads it back to build the names.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.elvafen.rh.bridge.CommentBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the people a comment rewarded or punished (its recipients), opened from a comment's label.
 */
public class RewardOrPunishPersonDialogFragment extends DialogFragment {

    private static final String ARG_COMMENT = "comment";

    public static RewardOrPunishPersonDialogFragment newInstance(CommentBean comment) {
        RewardOrPunishPersonDialogFragment fragment = new RewardOrPunishPersonDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments and not in a field, so the comment is still there when the system
        // recreates the fragment.
        args.putParcelable(ARG_COMMENT, comment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments, a missing comment or a null recipient list all give a dialog with no
        // rows.
        CommentBean comment = getArguments() == null ? null : (CommentBean) getArguments().getParcelable(ARG_COMMENT);
        List<String> names = new ArrayList<>();
        if (comment != null && comment.getTo() != null) {
            for (DynamicPersonInfoBean person : comment.getTo()) {
                String name = person.getTruename();
                // The real name wins; the nickname is used only when it is null or empty, and a
                // null nickname shows as a blank row.
                if (TextUtils.isEmpty(name)) {
                    name = person.getNickname();
                }
                names.add(name == null ? "" : name);
            }
        }
        // The rows have no click listener, so they only display the names.
        return new AlertDialog.Builder(getActivity())
                .setItems(names.toArray(new String[0]), null)
                .create();
    }
}
