/* Stand-in for the app's copy of the imagepicker library (not served): the device gallery/camera is
 * a device part, so this activity shows no grid. It finishes at once with RESULT_CANCELED and no
 * data, unless a test preset the picked images with setTestPickedItems: then it answers
 * ImagePicker.RESULT_CODE_ITEMS with those items (at most the select limit, one when multi mode is
 * off) in ImagePicker.EXTRA_RESULT_ITEMS. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    private static ArrayList<ImageItem> sTestPickedItems;

    /**
     * Test hook: the next ImageGridActivity answers with these items (used once; null clears).
     */
    public static synchronized void setTestPickedItems(List<ImageItem> items) {
        sTestPickedItems = items == null ? null : new ArrayList<>(items);
    }

    private static synchronized ArrayList<ImageItem> takeTestPickedItems() {
        ArrayList<ImageItem> items = sTestPickedItems;
        sTestPickedItems = null;
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> items = takeTestPickedItems();
        if (items == null) {
            setResult(RESULT_CANCELED);
        } else {
            ImagePicker picker = ImagePicker.getInstance();
            int limit = picker.isMultiMode() ? picker.getSelectLimit() : 1;
            ArrayList<ImageItem> picked = new ArrayList<>();
            for (ImageItem item : items) {
                if (picked.size() >= limit) break;
                picked.add(item);
            }
            Intent data = new Intent();
            data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked);
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        }
        finish();
    }
}
