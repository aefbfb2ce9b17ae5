/*
 * Fluent base builder that turns subclass-supplied arguments into a fragment-based dialog and adds
 * it to a fragment manager. Subclasses return their own type from self(), so chained setters keep
 * returning the subclass, and they supply createArguments() for the dialog's own settings. show()
 * instantiates the dialog class by name, adds the touch-outside and request-code entries to the
 * bundle, and commits the dialog under a fixed tag.
 */
package com.elvafen.rh.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class DialogBuilder<T extends DialogBuilder<T>> {
    protected final FragmentManager fragmentManager;
    protected final Context context;
    protected final Class<? extends BaseDialogFragment> dialogClass;
    private boolean cancelable = true;
    private boolean cancelableOnTouchOutside = true;
    private String tag = "simple_dialog";
    private Fragment targetFragment;
    private int requestCode = -42;

    public DialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> dialogClass) {
        this.fragmentManager = fragmentManager;
        // Keeps the application context so that the builder does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.dialogClass = dialogClass;
    }

    protected abstract T self();

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    public T setCanceledOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        // Touch-outside cancelling implies cancelable; passing false leaves cancelable unchanged.
        if (cancelableOnTouchOutside) {
            cancelable = true;
        }
        return self();
    }

    /**
     * create bundle
     * @return bundle
     */
    protected abstract Bundle createArguments();

    public DialogFragment show() {
        Bundle args = createArguments();
        if (args == null) {
            args = new Bundle();
        }
        BaseDialogFragment dialog = (BaseDialogFragment)Fragment.instantiate(context, dialogClass.getName(), args);
        args.putBoolean("cancelable_oto", cancelableOnTouchOutside);

        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, requestCode);
        } else {
            args.putInt("request_code", requestCode);
        }
        dialog.setCancelable(cancelable);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets show() run after the activity's state is saved, at the cost
        // of the add possibly being lost on restore.
        fragmentTransaction.add(dialog, tag).commitAllowingStateLoss();
        return dialog;
    }
}
