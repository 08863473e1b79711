/* Stand-in for the app's copy of the imagepicker library (not served): the shared picker settings
 * that ui.ImageGridActivity reads, and the result code/extra it answers with. */
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {

    /**
     * Result code of ImageGridActivity when images were picked; the list is in EXTRA_RESULT_ITEMS
     * (an ArrayList of bean.ImageItem).
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker sInstance;

    private ImageLoader mImageLoader;
    private boolean mShowCamera = true;
    private boolean mCrop = true;
    private boolean mMultiMode = true;
    private boolean mSaveRectangle = false;
    private int mSelectLimit = 9;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        mSaveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        mSelectLimit = selectLimit;
    }

    public boolean isMultiMode() {
        return mMultiMode;
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }
}
