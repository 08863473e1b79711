/*
 * Shows a gender picker in a dialog that cannot be cancelled, forwarding OK and Cancel to an
 * OnPickerListener the same way the date dialog does, but through a plain DialogFragment. The
 * selected value is not cached. Each getPickerValue call looks up the picker inside the live
 * dialog, so show must have run and the dialog must still exist.
 */
package cn.com.telnevan.i.view.piker;

import androidx.fragment.app.FragmentManager;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.listener.OnPickerListener;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

public class GenderDialog implements PickerDialog {

    private OnPickerListener mListener;

    private DialogFragment mDialogFragment;

    public GenderDialog(OnPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void show(FragmentManager manager) {
        boolean light = (ThemeManager.getInstance().getCurrentTheme() == 0);
        Dialog.Builder builder = new SimpleDialog.Builder(light ? R.style.SimpleDialogLight : R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                if (null != mListener) {
                    mListener.onPositiveActionClicked(GenderDialog.this);
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                if (null != mListener) {
                    mListener.onNegativeActionClicked(GenderDialog.this);
                }
                super.onNegativeActionClicked(fragment);
            }
        }.positiveAction(BaseApplication.getInstance().getString(R.string.str_ok))
                .negativeAction(BaseApplication.getInstance().getString(R.string.str_cancel));

        builder.contentView(R.layout.layout_gender);

        mDialogFragment = DialogFragment.newInstance(builder);
        mDialogFragment.setCancelable(false);
        mDialogFragment.show(manager, null);
    }

    @Override
    public String getPickerValue() {
        // Looks the picker up in the fragment's current dialog on every call instead of keeping a
        // view reference.
        NumberPickerView picker = mDialogFragment.getDialog().findViewById(R.id.picker_gender);
        // Returns the displayed text of the selected entry, not its numeric value.
        return picker.getContentByCurrValue();
    }
}
