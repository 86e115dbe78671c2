package com.ixvorio.agent.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.ixvorio.agent.R;

/**
 * 底部滚轮选择框：从 "dialog_wheel" 的字符串数组里选一项。
 * 参数：dialog_back 返回键关闭，dialog_cancelable 可取消，dialog_cancelable_touch_out_side 点外面关闭。
 * 滚动时回调 onValueChanged，点右边“确定”回调 onClickRight，两者都带当前选中的值。
 */
public class WheelDialogFragment extends DialogFragment {

    private String[] values;
    private NumberPicker wheel;
    private OnWheelDialogListener wheelDialogListener;

    /**
     * Uses the class's no-argument constructor. An abstract class or one without that constructor
     * gives an IllegalArgumentException. Works for any DialogFragment subclass.
     */
    public static DialogFragment newInstance(Class<? extends DialogFragment> clazz, Bundle bundle) {
        DialogFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setWheelDialogListener(OnWheelDialogListener wheelDialogListener) {
        this.wheelDialogListener = wheelDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold a non-empty "dialog_wheel" array. An empty array makes the picker
        // maximum -1, and a missing one fails in onCreateView.
        values = getArguments().getStringArray("dialog_wheel");
        // Defaults to true when the key is absent.
        setCancelable(getArguments().getBoolean("dialog_cancelable", true));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("dialog_cancelable_touch_out_side", true));
        final boolean back = getArguments().getBoolean("dialog_back", true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Acts on key-up only, so one press dismisses once. With dialog_back false, the
                // key falls through to the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && back) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wheel, container, false);
        wheel = (NumberPicker) view.findViewById(R.id.np_wheel);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // No wrapping, so the first and last entries are the ends of the wheel.
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheelDialogListener != null) {
                    // newVal indexes values directly, because the picker range is 0 to
                    // values.length - 1.
                    wheelDialogListener.onValueChanged(WheelDialogFragment.this, values[newVal]);
                }
            }
        });
        view.findViewById(R.id.btn_wheel_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the listener is not called.
                dismiss();
            }
        });
        view.findViewById(R.id.btn_wheel_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheelDialogListener != null) {
                    wheelDialogListener.onClickRight(WheelDialogFragment.this, values[wheel.getValue()]);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog window exists, so the dialog spans the full width at the
        // bottom.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnWheelDialogListener {
        /**
         * 点“确定”，value 为选中的值；关不关窗口由调用方决定
         */
        void onClickRight(DialogFragment dialog, String value);

        /**
         * Called on every wheel step, not only when scrolling stops.
         */
        void onValueChanged(DialogFragment dialog, String value);
    }
}
