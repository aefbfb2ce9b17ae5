/*
 * Runs a scan-to-charge screen for one charging pile. It starts and stops a session through
 * PortBusinessApi, and it follows the session through command messages pushed by the chat SDK and
 * through polling with queryCharging. startCharging stores the session seq and waits about 5 s for
 * a charge_start push, then falls back to polling. While charging, each second startElapsedTimer
 * advances the clock and checks how long pushes have been silent. The stop paths, settleTimer
 * polls, charge_stop and charge_end, end in a settlement dialog. exitWithResult reports the
 * charging flag, pile id and seq through a local broadcast and saves is_charging before finishing.
 */
package com.elvafen.rh.ui.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ChargingStartBean;
import com.elvafen.rh.bridge.ChargingStateBean;
import com.elvafen.rh.bridge.WalletOverviewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.DialogHelper;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SweepCodeChargeActivity extends BaseActivity {

    /**
     * This is the one flag that the button, checkBalance and exitWithResult branch on. A start or
     * base push, or a poll that reports a started session, sets it true. A stop or end push, a
     * poll that reports a stopped session, or stop error 500014 sets it false.
     */
    private boolean charging = false;

    private TextView chargeAmountText;
    private TextView pricePerText;
    private TextView accountBalanceText;
    private TextView consumptionBalanceText;
    private TextView chargeTimeText;
    private TextView chargeStateText;
    private TextView alertText;

    private Button chargeButton;
    /**
     * Holds the balance from the intent extras, or from the wallet overview fetched after the
     * wallet page returns. It is the only value checkBalance gets when the button is pressed.
     */
    private float userMoney;
    private float price;
    /**
     * A balance below this gets a warning. Below 2 while idle, checkBalance blocks the start
     * instead.
     */
    private float minBalance = 5;
    private String walletUrl = "https://h5.wallet-service.example/wallet";
    /**
     * The connect and settle tasks share this counter and decrement it once per tick. They fire on
     * the immediate first tick and every second after, so counting down from 5 reaches -1 on the
     * sixth tick, about 5 s after scheduling.
     */
    private int countdown = 5;
    /**
     * Drives the wait after a stop request. timeTimer runs the elapsed clock, and connectTimer
     * runs the wait after a start request.
     */
    private Timer settleTimer = new Timer();
    private Timer timeTimer = new Timer();
    private Timer connectTimer = new Timer();
    /**
     * Wall-clock milliseconds of the last start push, base push or started poll. The elapsed timer
     * compares it with a 60 s limit.
     */
    private volatile long lastMessageTime;
    private String pileId;
    private String seq;
    private EMEventListener eventListener;
    /**
     * Keeps the low-balance warning to one showing. A started poll also sets it, so a resumed
     * session does not warn.
     */
    private volatile boolean balanceWarned = false;
    /**
     * Set when a poll returns stopped or started. It stops the elapsed timer from polling again
     * while pushes stay silent, and it is cleared once a push arrives within 60 s again.
     */
    private volatile boolean stateReceived = false;
    /**
     * Makes sure the elapsed clock starts only once. The first accepted charge_start push starts
     * it from 0; the first started poll starts it from the server's elapsed time.
     */
    private volatile boolean firstSync = true;

    @Override
    protected int getContentRes() {
        return R.layout.activity_home_sweep_code_charge;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.sweep_code_charge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithResult();
            }
        });
    }

    /**
     * LocalBroadcastManager delivers this intent only to receivers registered with it in the same
     * process. is_charging is saved before finish so the state outlives this screen.
     */
    private void exitWithResult() {
        Intent intent = new Intent("com.elvafen.rh.ui.activity.property.MY_BROADCAST");
        intent.putExtra("charging_state", charging);
        intent.putExtra("pile_id", pileId);
        intent.putExtra("seq", seq);
        SPUtils.getInstance().put("is_charging",charging);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitWithResult, so the opener always gets the charging state instead
        // of a plain finish.
        exitWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run first because readIntentExtras writes to the views. readIntentExtras
        // creates eventListener, which bindListeners then registers; in the other order a null
        // listener would be registered.
        bindViews();
        readIntentExtras();
        bindListeners();
    }

    private void bindViews() {
        chargeAmountText = (TextView) findViewById(R.id.tv_charging_charge_amount);
        pricePerText = (TextView) findViewById(R.id.tv_charging_per_price);
        accountBalanceText = (TextView) findViewById(R.id.tv_charging_account_balance);
        consumptionBalanceText = (TextView) findViewById(R.id.tv_charging_consumption_balance);
        chargeTimeText = (TextView) findViewById(R.id.tv_charging_charge_time);
        chargeStateText = (TextView) findViewById(R.id.tv_charging_charge_state);
        alertText = (TextView) findViewById(R.id.tv_alert_text);
        chargeButton = (Button) findViewById(R.id.btn_charging);

    }

    private void readIntentExtras() {
        // There are two entry paths. A fresh scan shows the price and balance passed in. If
        // from_where is true or pile_can is 1, a session is already running: seq comes from the
        // extras and the screen switches straight to the charging state.
        boolean fromLogin = getIntent().getBooleanExtra("from_where", false);
        int pile_can = getIntent().getIntExtra("pile_can", 0);
        pileId = getIntent().getStringExtra("pile_id");
        if (!fromLogin && pile_can != 1) {
            price = getIntent().getFloatExtra("price", 0);
            userMoney = getIntent().getFloatExtra("user_money", 0);
            pricePerText.setText(getString(R.string.charging_price, price));
            accountBalanceText.setText(getString(R.string.money, userMoney));
        } else {
            seq = getIntent().getStringExtra("seq");
            charging = true;
            chargeButton.setText("结束充电");
            chargeStateText.setText("正在充电");
            // Mode 1 looks for a started session and retries every 3 s until one is reported. A
            // stopped session also ends it.
            queryChargeState(1);
        }
        eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                // Only new command-message events are registered, so the event data is cast to a
                // message. View changes in the handler go through runOnUiThread.
                EMMessage message = (EMMessage) event.getData();
                handleCmdMessage(message);
            }
        };
    }

    private void handleCmdMessage(EMMessage message) {
        // The action string chooses the case, and unknown actions are ignored. Each case reads the
        // JSON from the message_body attribute. If the attribute is missing, the empty default
        // makes the JSONObject constructor throw, and the case's catch swallows that.
        CmdMessageBody cmdBody = (CmdMessageBody) message.getBody();
        final String action = cmdBody.action;
        Logger.logError(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
        switch (action) {
            case "charge_start": {
                try {
                    // A push has arrived, so the fallback poll that the connect countdown would
                    // trigger is not needed.
                    connectTimer.cancel();
                    lastMessageTime = new Date().getTime();
                    String msg = message.getStringAttribute("message_body", "");
                    Logger.logDebug("shangfaling_new_message_remind", msg);
                    final JSONObject json = new JSONObject(msg);
                    // A result of 0 marks the start as accepted. Any other value shows the failure
                    // dialog, and its confirm leaves the screen.
                    if (json.optInt("result") == 0) {
                        charging = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.getInstance().dismissLoading();
                                // Duplicate start pushes would otherwise start a second elapsed
                                // clock.
                                if (firstSync) {
                                    firstSync = false;
                                    startElapsedTimer(0);
                                }
                                chargeStateText.setText("正在充电");
                                chargeButton.setText("结束充电");
                            }
                        });
                    } else {
                        showConfirmDialog("", getString(R.string.charge_start_failed), false, R.string.confirm, new ISimpleDialogListener() {
                            @Override
                            public void onPositiveClick(int which) {
                                exitWithResult();
                            }

                            @Override
                            public void onNegativeClick(int which) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "charge_base": {
                try {
                    // Progress push. Refreshing lastMessageTime keeps the silence alert hidden. It
                    // also sets charging if the start push was missed.
                    lastMessageTime = new Date().getTime();
                    if (!charging) {
                        charging = true;
                        DialogHelper.getInstance().dismissLoading();
                    }
                    String msg = message.getStringAttribute("message_body", "");
                    Logger.logDebug("shangfaling_new_message_remind", msg);
                    final JSONObject json = new JSONObject(msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // optDouble gives NaN for a missing key. user_money still goes through
                            // checkBalance, so a falling balance can raise the one-time
                            // low-balance warning. checkBalance starts no session from here while
                            // charging stays true.
                            Float energy = (float) json.optDouble("energy");
                            Float money = (float) json.optDouble("money");
                            Float user_money = (float) json.optDouble("user_money");
                            checkBalance(user_money);
                            accountBalanceText.setText(getString(R.string.money, user_money));
                            consumptionBalanceText.setText(getString(R.string.money, money));
                            chargeAmountText.setText(getString(R.string.tv_charging_amount, energy));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "charge_stop": {
                try {
                    String msg = message.getStringAttribute("message_body", "");
                    Logger.logDebug("shangfaling_new_message_remind", msg);
                    final JSONObject json = new JSONObject(msg);
                    // charging is cleared at once. The final amount comes 1 s later from a mode -1
                    // poll, or from a charge_end push. Until one of them arrives, the settlement
                    // loading dialog stays up.
                    charging = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int stop_reason = json.optInt("stop_reason");
                            String[] reasons = getResources().getStringArray(R.array.charge_stop_reason);
                            // Reason 1 counts as a normal stop and gets no toast. Any other value
                            // is used as an index into the charge_stop_reason array.
                            if (stop_reason != 1)
                                ToastUtils.show(SweepCodeChargeActivity.this, reasons[stop_reason]);
                            chargeButton.setText("开始充电");
                            chargeStateText.setText("未开始");
                            timeTimer.cancel();
                            DialogHelper.getInstance().showLoading((Activity) SweepCodeChargeActivity.this, "费用结算中");
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryChargeState(-1);
                                        }
                                    });
                                }
                            };
                            // The one-shot delay uses its own new Timer, so it does not touch the
                            // three field timers.
                            new Timer().schedule(task, 1000);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Settlement push carrying the final money. It cancels the settle polling, clears the
            // loading dialog, and shows the amount in a dialog whose confirm exits.
            case "charge_end": {
                try {
                    String msg = message.getStringAttribute("message_body", "");
                    Logger.logDebug("shangfaling_new_message_remind", msg);
                    final JSONObject json = new JSONObject(msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settleTimer.cancel();
                            charging = false;
                            DialogHelper.getInstance().dismissLoading();
                            float money = (float) json.optDouble("money");
                            consumptionBalanceText.setText(getString(R.string.money, money));
                            showConfirmDialog("", getString(R.string.charge_end_alert, money), false, R.string.confirm, new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int which) {
                                    exitWithResult();
                                }

                                @Override
                                public void onNegativeClick(int which) {

                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void bindListeners() {
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChargeButtonClick();
            }
        });
        // Only EventNewCMDMessage is requested, which the cast in handleCmdMessage relies on.
        EMChatManager.getInstance().registerEventListener(eventListener, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewCMDMessage
        });
    }

    /**
     * When idle, the button does not start charging directly; checkBalance decides between
     * starting and sending the user to the wallet.
     */
    private void onChargeButtonClick() {
        if (charging) {
            stopCharging();
        } else {
            checkBalance(userMoney);
        }
    }

    /**
     * Worked cases with minBalance 5. At 1.5 while idle, a blocking dialog appears: confirm opens
     * the wallet and cancel finishes. At 3.0 on the first press, a warning appears: confirm opens
     * the wallet and cancel starts charging; a second press at 3.0 starts directly. At 6.0 it
     * starts at once.
     */
    private void checkBalance(float Balance) {
        //钱少于最低限额
        if (Balance < minBalance) {
            //未在充电且可用余额少于2元
            if (Balance < 2 && !charging) {
                showConfirmDialog(getResources().getString(R.string.balance_insufficient), null, false, R.string.confirm, R.string.cancel, new ISimpleDialogListener() {//余额不足
                    @Override
                    public void onPositiveClick(int which) {
                        if (walletUrl == null)
                            return;
                        Intent intent = new Intent(SweepCodeChargeActivity.this, WebBrowserActivity.class);
                        intent.putExtra("extra_url", walletUrl);
                        // Request code 96 pairs with onActivityResult, which reloads the balance
                        // when the wallet page closes.
                        startActivityForResult(intent, 96);
                    }

                    @Override
                    public void onNegativeClick(int which) {
                        finish();
                    }
                });
            } else if (!balanceWarned) {
                balanceWarned = true;
                showConfirmDialog(getResources().getString(R.string.balance_insufficient1), null, false, R.string.confirm, R.string.cancel, new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int which) {
                        if (walletUrl == null)
                            return;
                        Intent intent = new Intent(SweepCodeChargeActivity.this, WebBrowserActivity.class);
                        intent.putExtra("extra_url", walletUrl);
                        startActivityForResult(intent, 96);
                    }

                    @Override
                    public void onNegativeClick(int which) {
                        // When this warning shows during a session, cancel does nothing because
                        // charging is already true.
                        if (!charging)
                            startCharging();
                    }
                });
            } else {
                if (!charging) startCharging();
            }
        } else {
            if (!charging)
                startCharging();
        }
    }

    private void startCharging() {
        // The success reply carries the seq that stopCharging and queryCharging both need later. A
        // loading dialog then covers the wait for the charge_start push.
        PortBusinessApi.getInstance().startCharging(pileId, new BusinessCallback<ChargingStartBean>() {
            @Override
            public void onSuccess(ChargingStartBean response) {
                handleStartResponse(response);
            }

            public void handleStartResponse(ChargingStartBean bean) {
                seq = bean.getSeq();
                DialogHelper.getInstance().showLoading((Activity) SweepCodeChargeActivity.this, "等待连接");
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdown--;
                                if (countdown < 0) {
                                    countdown = 5;
                                    connectTimer.cancel();
                                    queryChargeState(1);
                                }
                            }
                        });

                    }
                };
                // If no charge_start push has cancelled connectTimer after about 5 s, the
                // countdown resets to 5 and a mode 1 poll takes over. That poll retries every 3 s.
                connectTimer.schedule(task, 0, 1000);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                // Only code 100014 leaves the screen. Any other error leaves the screen idle with
                // the button unchanged.
                if (error.getCode() == 100014) {
                    exitWithResult();
                }
            }
        });
    }

    private void stopCharging() {
        // Without a seq there is no session to name, so the press does nothing.
        if (seq == null)
            return;
        PortBusinessApi.getInstance().stopCharging(pileId, seq, new BusinessCallback<ChargingStartBean>() {
            @Override
            public void onSuccess(ChargingStartBean response) {
                handleStopResponse(response);
            }

            public void handleStopResponse(ChargingStartBean bean) {
                // Loading stays up until a stopped poll or a charge_end push clears it.
                DialogHelper.getInstance().showLoading((Activity) SweepCodeChargeActivity.this, "费用结算中");
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                countdown--;
                                if (countdown < 0) {
                                    queryChargeState(-1);
                                    settleTimer.cancel();
                                }
                            }
                        });

                    }
                };
                // On the tick where countdown drops below 0, one mode -1 poll runs; that poll
                // repeats every 3 s until the pile reports stopped. A charge_end push cancels this
                // timer first.
                settleTimer.schedule(task, 0, 1000);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                // Code 500014 is treated as the session being over: the flag is cleared and the
                // screen exits.
                if (error.getCode() == 500014) {
                    charging = false;
                    exitWithResult();
                }
            }
        });

    }


    /**
     * mode 1 waits for "started" and mode -1 for "stopped"; a "stopped" reply also ends mode 1. Both
     * reschedule themselves every 3 s until then. mode 0 accepts either and runs once, with no retry.
     * Errors are ignored, which also ends any retry chain.
     */
    private void queryChargeState(final int mode) {
        PortBusinessApi.getInstance().queryCharging(pileId, seq, new BusinessCallback<ChargingStateBean>() {
            @Override
            public void onSuccess(ChargingStateBean response) {
                handleStateResponse(response);
            }

            public void handleStateResponse(ChargingStateBean bean) {
                // The stopped check comes first, so a stop report wins in every mode, even when
                // started is also 1.
                if (bean.getStoped().intValue() == 1) {
                    stateReceived = true;
                    charging = false;
                    DialogHelper.getInstance().dismissLoading();
                    SPUtils.getInstance().put("is_charging",false);
                    // The reason indexes the same array as the charge_stop push, and reason 1
                    // again gets no toast.
                    int reason = bean.getStop_reason().intValue();
                    String[] reasons = getResources().getStringArray(R.array.charge_stop_reason);
                    if (reason != 1)
                        ToastUtils.show(SweepCodeChargeActivity.this, reasons[reason]);
                    chargeButton.setText("开始充电");
                    chargeStateText.setText("未开始");
                    timeTimer.cancel();
                    consumptionBalanceText.setText(getString(R.string.money, bean.getTrade_money().floatValue()));
                    // The labels are updated first. If the activity is already finishing, for
                    // example after exitWithResult, the dialog is skipped.
                    if (isFinishing()) return;
                    showConfirmDialog("", getString(R.string.charge_end_alert, bean.getTrade_money().floatValue()), false, R.string.confirm, new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int which) {
                            exitWithResult();
                        }

                        @Override
                        public void onNegativeClick(int which) {

                        }
                    });
                } else if (mode != -1 && bean.getStarted().intValue() == 1) {
                    // Copies the server's snapshot into every label. Setting balanceWarned stops a
                    // resumed session from raising the low-balance warning.
                    stateReceived = true;
                    lastMessageTime = new Date().getTime();
                    charging = true;
                    balanceWarned = true;
                    SPUtils.getInstance().put("is_charging",true);
                    DialogHelper.getInstance().dismissLoading();
                    chargeStateText.setText("正在充电");
                    chargeButton.setText("结束充电");
                    pricePerText.setText(getString(R.string.charging_price, bean.getPrice().floatValue()));
                    chargeAmountText.setText(getString(R.string.tv_charging_amount, bean.getEnergy().floatValue()));
                    consumptionBalanceText.setText(getString(R.string.money, bean.getMoney().floatValue()));
                    accountBalanceText.setText(getString(R.string.money, bean.getUser_money().floatValue()));
                    if (firstSync) {
                        // showElapsed treats the difference as seconds. For example, start_time
                        // 1000 and timestamp 1750 give 750, so the first tick shows 751, which is
                        // 00:12:31.
                        long elapse = bean.getTimestamp().longValue() - bean.getStart_time().longValue();
                        startElapsedTimer(elapse);
                        firstSync = false;
                    }
                } else if (mode != 0) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    queryChargeState(mode);
                                }
                            });

                        }
                    };
                    new Timer().schedule(task, 3000);
                }
            }

            @Override
            public void onError(Request call, ResponseException error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timeTimer != null && charging) {
            timeTimer.cancel();
            timeTimer = null;
        }
        // Unregistering keeps pushes that arrive after destroy away from this activity's views.
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        super.onDestroy();
    }

    /**
     * For example, 3725 s gives 1 h, 125 / 60 = 2 m and 5 s, which shows as 01:02:05.
     */
    private void showElapsed(long sec) {
        long h = sec / 3600;
        long m = sec % 3600 / 60;
        long s = sec % 60;
        String time = String.format("%02d:%02d:%02d", h, m, s);
        chargeTimeText.setText(time);
    }

    private void startElapsedTimer(long startSec) {
        // A one-element array lets the anonymous task change a counter captured from a final
        // local.
        final long[] sec = {startSec};
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count goes up before it is shown, so the first tick displays
                        // startSec + 1.
                        sec[0]++;
                        showElapsed(sec[0]);
                        // After 60 s without a push, the alert appears. With the network off it
                        // shows the network message. With the network up and no poll reply yet, a
                        // one-shot mode 0 poll is sent on every tick until a reply sets
                        // stateReceived.
                        if (new Date().getTime() - lastMessageTime > 60 * 1000) {
                            alertText.setVisibility(View.VISIBLE);
                            if (!NetworkUtils.isNetworkAvailable(SweepCodeChargeActivity.this)) {//网络未开
                                alertText.setText(getString(R.string.charge_network_failed));
                            } else {//网络已开
                                if (!stateReceived) {//收不到推送
                                    queryChargeState(0);
                                }
                            }
                        } else {
                            // A push within 60 s clears stateReceived, so the next silence polls
                            // again. It also preloads the receive-failed text, which is what shows
                            // if a later silence happens while the network is up.
                            stateReceived = false;
                            alertText.setText(getString(R.string.charge_receive_failed));
                            alertText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        timeTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the wallet page triggers a reload, with 0L and 10 as the overview
        // arguments. Only userMoney and its label change; the user must press the button again to
        // start.
        if (requestCode == 96) {
            PortBusinessApi.getInstance().getWalletOverview(0L, 10, new BusinessCallback<WalletOverviewBean>() {
                @Override
                public void onSuccess(WalletOverviewBean response) {
                    handleWalletOverview(response);
                }

                public void handleWalletOverview(WalletOverviewBean bean) {
                    // Float.valueOf throws NumberFormatException if the balance string is not a
                    // number.
                    userMoney = Float.valueOf(bean.getBalance());
                    accountBalanceText.setText(getString(R.string.money, userMoney));
                }

                @Override
                public void onError(Request call, ResponseException error) {

                }
            });
        }
    }
}
