/* Stand-in for the app's copy of the imagepicker library (not served): one picked image. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /**
     * File path of the image.
     */
    public String path;
}
