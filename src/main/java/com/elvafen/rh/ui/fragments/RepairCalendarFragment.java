/*
 * Bottom-anchored booking dialog where the user picks one of the next seven days and, optionally,
 * an hour slot from 8:00 to 21:00, then confirms. onCreateView builds the day strip and the hour
 * grid. Day taps update selectedDayOffset and grid taps update selectedHour. TimeSlotAdapter reads
 * both fields on every redraw to decide whether each slot is enabled and selected; slots at or
 * before the current hour are disabled for today. On confirm, a selectedHour of 0 calls
 * onDateSelected; any other value becomes epoch milliseconds for onDateTimeSelected.
 */
package com.elvafen.rh.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约
 *
 */
@SuppressLint("InflateParams")
public class RepairCalendarFragment extends DialogFragment {

    private String[] weekdayLabels = new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private GridView gridView;
    private TimeSlotAdapter timeAdapter;
    private int selectedDayOffset = 0; // 与今天的日期差（0为今天）
    /**
     * Grid position of the chosen slot; it is used only while selectedHour is non-zero.
     */
    private int selectedTimeIndex; // 选择的时间点
    private int selectedHour = 0; // 记录选择的时间，默认为立即
    private DateSelectionListener dateSelectionListener;
    /**
     * Filled by the TimeSlotAdapter constructor; grid positions index this list, and selectedHour
     * holds one of its values or 0.
     */
    private List<Integer> hours = new ArrayList<Integer>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_repair_calendar, container, false);

        final LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        // 宽度设为屏幕宽度
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        dateLayout.getLayoutParams().width = display.getWidth();
        // 动态生成7个日期view，第一个显示为 今天，其余显示日期号
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH); // 今天是几号
        int todayWeek = calendar.get(Calendar.DAY_OF_WEEK);// 今天是星期几
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);// 当前小时
        timeAdapter = new TimeSlotAdapter(currentHour);
        // Moves the calendar to the month's last day to read the month length, e.g. 31 for May;
        // today's fields were read above, before this change.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH); // 这个月有几天

        for (int i = 0; i < 7; i++) {
            View dateView = inflater.inflate(R.layout.view_repair_calendar_date, null);
            TextView todayValue = (TextView) dateView.findViewById(R.id.tv_date);
            TextView weekValue = (TextView) dateView.findViewById(R.id.tv_week);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            // All seven views get zero width and the same weight, so they split the row evenly.
            params.weight = 7;
            if (i == 0) {
                todayValue.setText(R.string.today);
            } else {
                // Wraps into the next month: on May 28 with maxDay 31, i = 5 gives 33 - 31 = 2; a
                // single wrap is enough because i is at most 6.
                int value = today + i;
                if (value > maxDay) {
                    value = value - maxDay;
                }
                todayValue.setText(String.valueOf(value));
            }
            // DAY_OF_WEEK is 1 for Sunday, matching index 0 of the labels; on a Friday (6) with i
            // = 3 this gives (5 + 3) % 7 = 1, Monday.
            weekValue.setText(weekdayLabels[(todayWeek - 1 + i) % 7]);
            dateLayout.addView(dateView, params);

            if (i == selectedDayOffset) {
                dateView.setSelected(true);
            }

            // The tag holds the day offset that the click handler reads back.
            dateView.setTag(i);
            dateView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedDayOffset = (Integer) v.getTag();

                    int childCount = dateLayout.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        dateLayout.getChildAt(j).setSelected(false);
                    }
                    v.setSelected(true);
                    // Switching to today clears an hour that is no longer bookable: at 14:xx a
                    // chosen 14 or earlier resets to 0, while 15 or later is kept.
                    if (selectedDayOffset == 0 && selectedHour <= timeAdapter.startHour) {
                        selectedHour = 0;
                    }
                    // Redraws the grid so the enabled state of each slot follows the new day.
                    timeAdapter.notifyDataSetChanged();
                }
            });
        }

        gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setAdapter(timeAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on a disabled slot keep the current choice and re-mark the previously
                // chosen slot, if there is one.
                if (view.isEnabled()) {
                    selectedTimeIndex = position;
                    selectedHour = hours.get(position);
                    // Clears every visible cell before marking the tapped one, so only one slot
                    // looks selected.
                    for (int j = 0; j < parent.getChildCount(); j++) {
                        parent.getChildAt(j).setSelected(false);
                    }
                    view.setSelected(true);
                } else {
                    if (selectedHour != 0) {
                        parent.getChildAt(selectedTimeIndex).setSelected(true);
                    }
                }
            }
        });

        view.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dateSelectionListener != null) {
                    // No hour chosen, so the listener receives no time.
                    if (selectedHour == 0) {
                        dateSelectionListener.onDateSelected();
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        // Adding through Calendar rolls month and year over, e.g. May 30 plus 3
                        // gives June 2.
                        calendar.add(Calendar.DAY_OF_MONTH, selectedDayOffset);
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        // Zeroing minutes and finer fields places the result exactly on the hour.
                        calendar.set(Calendar.MILLISECOND, 0);

                        dateSelectionListener.onDateTimeSelected(calendar.getTimeInMillis());
                    }
                }
            }
        });

        return view;
    }

    private class TimeSlotAdapter extends BaseAdapter {

        /**
         * Hour of day when the dialog was built; for today, only slots in a later hour are
         * enabled.
         */
        private int startHour;

        /**
         * Appends hours 8 through 21, 14 entries, to the outer list; each construction appends
         * again to that same list.
         */
        public TimeSlotAdapter(int startHour) {
            this.startHour = startHour;
            hours.add(8);
            hours.add(9);
            hours.add(10);
            hours.add(11);
            hours.add(12);
            hours.add(13);
            hours.add(14);
            hours.add(15);
            hours.add(16);
            hours.add(17);
            hours.add(18);
            hours.add(19);
            hours.add(20);
            hours.add(21);
        }

        @Override
        public int getCount() {
            return hours.size();
        }

        public Integer getHourAt(int position) {
            return hours.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getHourAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the grid click handler works by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView view;
            // Recycled views keep the styling set when they were first created; only the enabled
            // state, selection and text are reset below.
            if (convertView == null) {
                view = new TextView(getActivity());
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                view.setTextColor(getResources().getColorStateList(R.color.selector_text_repair_time));
                view.setBackgroundResource(R.drawable.selector_repair_calendar_time);
                view.setGravity(Gravity.CENTER);

                convertView = view;
            } else {
                view = (TextView) convertView;
            }

            Integer hour = hours.get(position);
            // i项不可选。如果今天是5月30号8:05，那么8:00的预约时间就是i无效的，设置为不可选状态
            if (selectedDayOffset == 0 && hour <= startHour) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
            // hour is unboxed here, so this compares numbers, not Integer references.
            view.setSelected(hour == selectedHour);
            // Zero-pads single-digit hours, e.g. 8 gives "08:00" and 13 gives "13:00".
            if (hour < 10) {
                view.setText("0" + hour + ":00");
            } else {
                view.setText(hour + ":00");
            }
            return convertView;
        }
    }

    /**
     * Read when confirm is tapped; if no listener is set, confirm does nothing.
     */
    public void setDateSelectionListener(DateSelectionListener listener) {
        this.dateSelectionListener = listener;
    }

    /**
     * onDateSelected is for no chosen hour; onDateTimeSelected gets local-time epoch milliseconds
     * for the start of the chosen slot.
     */
    public interface DateSelectionListener {
        public void onDateSelected();

        public void onDateTimeSelected(long dateTime);
    }
}
