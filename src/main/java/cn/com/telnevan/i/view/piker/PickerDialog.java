/*
 * Contract for a dialog that is shown first and then read back as text.
 */
package cn.com.telnevan.i.view.piker;

import androidx.fragment.app.FragmentManager;

public interface PickerDialog {

    void show(FragmentManager manager);

    String getPickerValue();
}
