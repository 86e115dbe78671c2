package com.ixvorio.agent.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.ixvorio.agent.R;

/**
 * 年月日选择框：dates 为打开时的年、月、日（如 "2020"、"03"、"15"），
 * 点“确定”后把所选日期按 {年, 月(1-12), 日} 交给 ChooseDateInterface。
 */
public class ChooseDateDialog {

    /**
     * Both the clamp below and the picker range use these bounds.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    private NumberPicker yearPicker, monthPicker, dayPicker;

    public void createDialog(Context context, String[] dates, final ChooseDateInterface chooseDateInterface) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_date);
        yearPicker = (NumberPicker) dialog.findViewById(R.id.np_year);
        monthPicker = (NumberPicker) dialog.findViewById(R.id.np_month);
        dayPicker = (NumberPicker) dialog.findViewById(R.id.np_day);

        // Out-of-range values are clamped: "1850" opens at 1900 and month "13" at 12. Text that is
        // not a number throws NumberFormatException.
        int year = Math.min(Math.max(Integer.parseInt(dates[0]), MIN_YEAR), MAX_YEAR);
        int month = Math.min(Math.max(Integer.parseInt(dates[1]), 1), 12);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        dayPicker.setMinValue(1);
        // The day range must come from the year and month before the day is set, so a valid day
        // such as 31 in March is accepted.
        updateDays();
        // Only the lower bound is applied here; the picker's range decides the upper one.
        dayPicker.setValue(Math.max(Integer.parseInt(dates[2]), 1));

        // 年、月变了，当月天数跟着变（如 2 月只有 28 或 29 天）
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);

        dialog.findViewById(R.id.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_date_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the day range again before reading, so the returned day fits the
                // chosen month.
                updateDays();
                dialog.dismiss();
                chooseDateInterface.sure(new int[]{yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()});
            }
        });
        dialog.show();
    }

    private void updateDays() {
        // setMaxValue 会把超出的日子压到当月最后一天
        dayPicker.setMaxValue(DateUtil.getNumberOfDays(yearPicker.getValue(), monthPicker.getValue()));
    }
}
