/*
 * Fills the ViewHolder's annotated view fields by looking up each view by id in the given root
 * view, and sets them back to null on unbind. All lookups happen once, in the constructor. unbind
 * can run only once, because it clears the stored target and a repeated call throws.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CommunityTopicDetailActivity$ViewHolder_ViewBinding<T extends CommunityTopicDetailActivity.ViewHolder> implements Unbinder {
    /**
     * The holder whose fields are assigned; it is set to null by unbind, which marks this binding
     * as used up.
     */
    protected T target;

    /**
     * Each lookup takes the view id plus a field label for the error message;
     * findRequiredViewAsType throws when source has no view with that id, so the inflated topic
     * layout must contain all eight views.
     */
    public CommunityTopicDetailActivity$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mSenderHeaderImage = Utils.findRequiredViewAsType(source, R.id.iv_sender_header_image, "field 'mSenderHeaderImage'", ImageView.class);
        target.mSenderName = Utils.findRequiredViewAsType(source, R.id.tv_sender_name, "field 'mSenderName'", TextView.class);
        target.mSenderAction = Utils.findRequiredViewAsType(source, R.id.tv_sender_action, "field 'mSenderAction'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContent'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mCreateTime'", TextView.class);
        target.mPraiseOrPunish = Utils.findRequiredViewAsType(source, R.id.tv_praise_or_punish, "field 'mPraiseOrPunish'", TextView.class);
        target.mSendComment = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mSendComment'", TextView.class);
        target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container, "field 'mCommentContainer'", CommentList.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails with an exception instead
        // of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing each field drops the holder's references to the views of the inflated layout.
        target.mSenderHeaderImage = null;
        target.mSenderName = null;
        target.mSenderAction = null;
        target.mContent = null;
        target.mCreateTime = null;
        target.mPraiseOrPunish = null;
        target.mSendComment = null;
        target.mCommentContainer = null;

        // Clearing the target last makes any later unbind hit the check above.
        this.target = null;
    }
}
