/*
 * Rating dialog for an enquiry: a five-star bar with a level caption and a comment box, submitted
 * through a listener together with the enquiry set by setEnquiry. Views are built in the
 * constructor, and every show resets the form to five stars with an empty caption and comment.
 * Cancelling is forwarded to the optional cancel listener; a zero rating shows a toast instead of
 * submitting.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.EnquiryEntity;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

public class EnquiryDialog extends Dialog implements View.OnClickListener {

	public static final String TAG = "d";

	private Context context;

	private EnquiryEntity enquiry;
	private OnEnquirySubmitListener submitListener;
	private OnCancelListener cancelListener;

	private RatingBar ratingBar;
	private EditText commentInput;
	private Button submitButton;
	private TextView levelText;

	public EnquiryDialog(Context context,
						 OnEnquirySubmitListener submitListener,
						 OnCancelListener cancelListener) {
		super(context, R.style.select_dialog_style);
		this.submitListener = submitListener;
		this.cancelListener = cancelListener;
		this.context = context;
		initViews();
	}

	public void setEnquiry(EnquiryEntity enquiry) {
		this.enquiry = enquiry;
	}

	private void initViews() {

		setCanceledOnTouchOutside(true);

		setCancelable(true);

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
			}
		});

		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
				if (cancelListener != null)
					cancelListener.onCancel(dialog);
			}
		});

		setContentView(R.layout.dialog_enquiry);
		// Captions are read at index 5 - rating: 5 stars reads index 0 and 1 star reads index 4,
		// so the array needs at least five entries.
		final String[] levels = context.getResources().getStringArray(R.array.user_evaluation_level);

		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (rating < 1.0f)
					return;
				int levelIndex = 5 - (int) rating;
				levelText.setText(levels[levelIndex]);
			}
		});
		commentInput = (EditText) findViewById(R.id.editText);
		submitButton = (Button) findViewById(R.id.ok);
		levelText = (TextView) findViewById(R.id.evalution_level);

		submitButton.setOnClickListener(this);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ratingBar.setRating(5.0f);
				// Cleared after setRating, so any caption set by the rating-change callback is
				// wiped and the caption starts empty.
				levelText.setText("");
				commentInput.setText("");
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {

			// Fractional ratings are truncated; for example, 3.5 becomes 3.
			int ratingNum = (int) ratingBar.getRating();
			if (ratingNum == 0)
			{
				ToastUtils.show(context, R.string.thanks_for_support);
				return;
			}
			String comment = commentInput.getText().toString().trim();
			// The enquiry may still be null if setEnquiry was never called.
			submitListener.onSubmit(ratingNum, comment, this.enquiry);
			// The dialog is dismissed only after submitting; the cancel listener is not called on
			// this path.
			dismiss();
		}
	}

	public interface OnEnquirySubmitListener {
		void onSubmit(int rating, String comment, EnquiryEntity enquiry);
	}
}
