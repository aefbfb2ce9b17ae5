/*
 * Binds QuestionSurveyActivity's list and description fields to their layout ids with
 * Utils.findRequiredViewAsType. unbind sets both fields and the target to null, so calling it a
 * second time throws IllegalStateException.
 */
package com.elvafen.rh.ui.activity.property;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class QuestionSurveyActivity_ViewBinding<T extends QuestionSurveyActivity> implements Unbinder {
    protected T target;

    public QuestionSurveyActivity_ViewBinding(T target, View source) {
        // The target is kept so that unbind clears the same object this constructor filled.
        this.target = target;

        target.mListQuestion = Utils.findRequiredViewAsType(source, R.id.list_question, "field 'mListQuestion'", RecyclerView.class);
        target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_question_des, "field 'mTvDes'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListQuestion = null;
        target.mTvDes = null;

        this.target = null;
    }
}
