// Stand-in for mirko.android.datetimepicker.date.DatePickerDialog (a date picker DialogFragment library that no
// registry serves): a DialogFragment over the platform's android.app.DatePickerDialog that reports the date set.
package mirko.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        /** monthOfYear counts from 0, as in Calendar. */
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    private OnDateSetListener mCallBack;

    public DatePickerDialog() {
    }

    /** The dialog opens on the given date (month from 0). */
    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new android.app.DatePickerDialog(getActivity(), this,
                args.getInt(KEY_YEAR), args.getInt(KEY_MONTH), args.getInt(KEY_DAY));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // the next opening starts on the date just set
        getArguments().putInt(KEY_YEAR, year);
        getArguments().putInt(KEY_MONTH, monthOfYear);
        getArguments().putInt(KEY_DAY, dayOfMonth);
        if (mCallBack != null) {
            mCallBack.onDateSet(this, year, monthOfYear, dayOfMonth);
        }
    }
}
