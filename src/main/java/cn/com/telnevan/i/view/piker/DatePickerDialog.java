/*
 * Shows a date picker dialog that cannot be cancelled, passes its OK and Cancel clicks to an
 * OnPickerListener, and reads back the chosen date as text. show must run before getPickerValue.
 * The value is read through the fragment that show creates and the calendar view that the fragment
 * finds in onCreateDialog. Once the fragment is destroyed, that view reference is cleared.
 */
package cn.com.telnevan.i.view.piker;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.listener.OnPickerListener;
import cn.com.telnevan.i.utils.DensityUtils;
import cn.com.telnevan.i.view.calendar.view.GregorianLunarCalendarView;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.util.Calendar;

public class DatePickerDialog implements PickerDialog {

    private OnPickerListener mListener;

    public DatePickerDialogFragment mDialogFragment;

    public DatePickerDialog(OnPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        // Theme index 0 selects the light dialog style, and any other index selects the default
        // style.
        boolean light = (ThemeManager.getInstance().getCurrentTheme() == 0);
        Dialog.Builder builder = new SimpleDialog.Builder(light ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                if (null != mListener) {
                    mListener.onPositiveActionClicked(DatePickerDialog.this);
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                if (null != mListener) {
                    mListener.onNegativeActionClicked(DatePickerDialog.this);
                }
                super.onNegativeActionClicked(fragment);
            }
        }.positiveAction(BaseApplication.getInstance().getString(R.string.str_ok))
                .negativeAction(BaseApplication.getInstance().getString(R.string.str_cancel));

        builder.contentView(R.layout.layout_date);

        mDialogFragment = DatePickerDialogFragment.newInstance(builder);
        // Back presses and outside touches do not close the dialog, which leaves the two action
        // buttons as the way out.
        mDialogFragment.setCancelable(false);
        mDialogFragment.show(manager, null);
    }

    @Override
    public String getPickerValue() {
        // Requires show to have run and the dialog to have been created. Before that or after
        // onDestroy, mDialogFragment or GLCView is null.
        Calendar calendar = mDialogFragment.GLCView.getCalendarData().getCalendar();
        // Calendar.MONTH is zero-based, so month index 2 is written as 3. Fields are not
        // zero-padded, which gives strings such as year-3-5.
        return calendar.get(Calendar.YEAR)
                + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static class DatePickerDialogFragment extends DialogFragment {

        /**
         * Puts the builder straight into the inherited mBuilder field, which the base
         * onCreateDialog uses to build the dialog.
         */
        public static DatePickerDialogFragment newInstance(Builder builder) {
            DatePickerDialogFragment f = new DatePickerDialogFragment();
            f.mBuilder = builder;
            return f;
        }

        public GregorianLunarCalendarView GLCView;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The view can only be found after super has built the dialog with the layout_date
            // content. It is then initialised and given a minimum height of 250dp.
            GLCView = dialog.findViewById(R.id.calendar_view);
            GLCView.init();
            GLCView.setMinimumHeight(DensityUtils.dp2px(250.0F));
            return dialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops the view reference along with the fragment, so a later getPickerValue finds it
            // null.
            if (null != GLCView) {
                GLCView = null;
            }
        }
    }
}
