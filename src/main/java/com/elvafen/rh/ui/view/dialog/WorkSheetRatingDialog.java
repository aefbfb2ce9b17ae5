/*
 * Rating dialog for a work order, with separate star and flower ratings for a worker and a
 * housekeeper plus a suggestion with a counter against 100 characters. onCreate binds the views,
 * the listeners and the order details in that order; the finish button checks the stars and posts
 * the rating through PortBusinessApi. While the request runs, a loading area replaces the finish
 * button, and each server reply shows a tip for 1500 ms before the listener is told the outcome.
 * The complaint link closes the dialog and calls onCancel, while the close icon only dismisses it.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.view.ActivityRatingWorkView;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

public class WorkSheetRatingDialog extends Dialog implements View.OnClickListener {

    /**
     * Both IDs are taken from the order once in the constructor and sent with the rating.
     */
    private long orderId;
    private long starId;

    private ImageView thumbnailView;
    private TextView dateView;
    private TextView expressView;
    private TextView descriptionView;


    private ActivityRatingWorkView workerRatingView;
    private ActivityRatingWorkView housekeeperRatingView;
    private EditText suggestionInput;
    private TextView wordCountView;
    private Button finishButton;
    private TextView complaintButton;


    /**
     * Latest suggestion text, kept in step by the text watcher; it stays null until the user first
     * edits, because the initial reset runs before the watcher is added.
     */
    private String suggestion;
    private LinearLayout loadingView;
    private TextView tipsView;
    private ProgressBar progressBar;
    private WorkSheetNewBean.RowsBean order;
    private WorkSheetRatingListener listener;


    public WorkSheetRatingDialog(Context context, WorkSheetNewBean.RowsBean order, WorkSheetRatingListener listener) {
        super(context, R.style.select_dialog_style);
        this.order = order;
        this.listener = listener;
        orderId = order.getOrder_id();

        WorkSheetNewBean.RowsBean.StarinfoBean starinfo = order.getStarinfo();
        // A null star info or star ID is sent as 0.
        starId = (starinfo == null || starinfo.getStarID() == null) ? 0 : starinfo.getStarID();
    }

    public static interface WorkSheetRatingListener {

        void onRatingSuccess();

        void onBalanceInsufficient();

        void onRatingFailed();

        void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating_worksheet_double);
        // initViews must come first because the listeners and the order binding use the views it
        // looks up.
        initViews();
        bindListeners();
        bindOrderInfo();
    }

    private void bindOrderInfo() {
        String url = "https://api.worksheet.example" + order.getOrder_thumbpic();
        // The order's thumbnail path is appended to a fixed host prefix.
        ImageLoaderUtils.displayImageWithPlaceholder(url, thumbnailView, R.drawable.worksheet_empty);
        if (order.getOrder_isexpress() == 0) {
            expressView.setVisibility(View.GONE);
        } else {
            expressView.setVisibility(View.VISIBLE);
            expressView.setText(order.getOrder_express());
        }
        descriptionView.setText(order.getOrder_description());
        // create_time is in seconds and is multiplied to milliseconds; for example, 90 becomes
        // 90000. The L makes the product a long.
        String date = DateUtils2.formatDateTimeWithSeconds(order.getCreate_time() * 1000L);
        dateView.setText(date);
    }

    private void bindListeners() {
        suggestionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                suggestion = editable.toString();
                // The remaining count is 100 minus the length; for example, 37 characters show
                // 63/100.
                int leftWordsCounts = 100 - suggestion.length();
                String s = leftWordsCounts + "/100";
                wordCountView.setText(s);
                // Red is applied only when exactly 100 characters are entered.
                if (leftWordsCounts == 0) {
                    wordCountView.setTextColor(Color.RED);
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading hides the finish button at once, so a second tap cannot submit again
                // while this one is pending.
                setLoading(true);
                // A suggestion that was never typed stays null, and an empty one stays empty; only
                // non-empty text is trimmed.
                String suggest = TextUtils.isEmpty(suggestion) ? suggestion : suggestion.trim();
                int worker_flower = workerRatingView.getFlowerNumber();
                int worker_star = workerRatingView.getRatingStar();
                int housekeeper_flower = housekeeperRatingView.getFlowerNumber();
                int housekeeper_star = housekeeperRatingView.getRatingStar();
                // Both star counts must be nonzero; flower counts may be zero.
                if (worker_star != 0 && housekeeper_star != 0) {
                    submitRating(suggest, worker_star, housekeeper_star, worker_flower, housekeeper_flower);
                } else {
                    ToastUtils.show(getOwnerActivity(), R.string.evaluate_can_not_for_zero);
                    setLoading(false);
                }
            }
        });
        complaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then reports the cancel, unlike the close icon, which
                // notifies no one.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Flower counts arrive as int and are widened to long for the API call.
     */
    private void submitRating(String suggest, int worker_star, int housekeeper_star, long worker_flower, long housekeeper_flower) {
        boolean connected = NetworkUtils.isNetworkAvailable(getContext());
        if (!connected) {
            ToastUtils.show(getContext(), "网络无法连接,请稍后再评价");
            // Without a network, the dialog closes with a toast and the listener is not called.
            dismiss();
            return;
        }
        // Nothing is sent when no listener is set, since every result path reports to it.
        if (listener == null) {
            return;
        }
        PortBusinessApi.getInstance().evaluateWorkOrder(orderId, starId, worker_star, housekeeper_star, suggest, worker_flower, housekeeper_flower, "", new BusinessCallback<String>() {
            @Override
            public void onSuccess(String object) {
                showSuccess(object);
            }

            public void showSuccess(String msg) {
                // The server's reply text is not shown; a fixed success message is used instead.
                String message = "评价成功!";
                showTips(message);
                // The Handler is bound to the looper of the thread running this callback, and the
                // 1500 ms delay keeps the tip visible before the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // Resetting after dismiss sets the stars to 5 and the flowers to 0 and
                        // clears the suggestion, which also fires the text watcher.
                        resetForm();
                        setLoading(false);
                        listener.onRatingSuccess();
                    }
                }, 1500);
            }

            @Override
            public void onError(Request response, ResponseException exception) {
                // Error code 110110 keeps the dialog open and restores the finish button before
                // calling onBalanceInsufficient; every other error closes the dialog and resets
                // the form.
                if (exception.getCode() == 110110) {
                    String message = "评价失败!花朵余额不足,请去购买!";
                    showTips(message);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            listener.onBalanceInsufficient();
                        }
                    }, 1500);
                } else {
                    // A null or empty message leaves the previous tip text in place.
                    showTips(exception.getMessage());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            resetForm();
                            setLoading(false);
                            listener.onRatingFailed();
                        }
                    }, 1500);
                }
            }
        });

    }

    private void initViews() {
        thumbnailView = (ImageView) findViewById(R.id.iv_dialog_double_rating_worksheet_img);
        dateView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_calendar);
        expressView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_middle_line);
        descriptionView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_desc);
        ImageView imageViewClose = (ImageView) findViewById(R.id.tv_dialog_double_rating_worksheet_cancel);
        imageViewClose.setOnClickListener(this);
        workerRatingView = (ActivityRatingWorkView) findViewById(R.id.wsrv_dialog_double_rating_worksheet_worker);
        housekeeperRatingView = (ActivityRatingWorkView) findViewById(R.id.wsrv_dialog_double_rating_worksheet_housekeeper);
        suggestionInput = (EditText) findViewById(R.id.et_dialog_double_rating_worksheet_suggestion);

        wordCountView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_words_counts);
        finishButton = (Button) findViewById(R.id.btn_dialog_double_rating_worksheet_finish);

        loadingView = (LinearLayout) findViewById(R.id.ll_dialog_double_rating_worksheetloading);
        tipsView = (TextView) findViewById(R.id.tv_dialog_double_rating_worksheet_tips);
        progressBar = (ProgressBar) findViewById(R.id.pb_dialog_double_rating_worksheet_progressbar);

        complaintButton = (TextView) findViewById(R.id.ll_worksheet_dialog_btn_complaint);
        // Underlines the complaint text and smooths its edges.
        complaintButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        complaintButton.getPaint().setAntiAlias(true);
        int visibility = View.VISIBLE;
        // The complaint link is shown for every service type except 1.
        if (order.getOrder_service_type() != 1) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        complaintButton.setVisibility(visibility);

        // Only the worker view gets a photo, taken from the order's star info when it is present.
        if (order.getStarinfo() != null) workerRatingView.setRoundIcon(order.getStarinfo().getUserPhoto());
        // Starts every new dialog at 5 stars and 0 flowers for both people.
        resetForm();
    }

    private void resetForm() {
        workerRatingView.setFlowerNumber(0);
        workerRatingView.setRatingStar(5);

        housekeeperRatingView.setFlowerNumber(0);
        housekeeperRatingView.setRatingStar(5);

        suggestionInput.setText("");
    }


    @Override
    public void onClick(View view) {
        // The close icon dismisses the dialog without calling any listener.
        if (view.getId() == R.id.tv_dialog_double_rating_worksheet_cancel) {
            dismiss();
        }
    }


    /**
     * Swaps the loading area and the finish button so that exactly one of them is visible.
     */
    private void setLoading(boolean isSetting) {
        if (isSetting) {
            loadingView.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        }
    }

    private void showTips(String msg) {
        // Hides the spinner once a reply arrives, so only the tip remains in the loading area.
        progressBar.setVisibility(View.GONE);
        if (TextUtils.isEmpty(msg) == false) {
            tipsView.setText(msg);
        }
    }

}
