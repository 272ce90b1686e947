/*
 * Contract for drawing the image at a path into a gallery view at a given width and height, and
 * for clearing the in-memory image cache; implementations must be Serializable.
 */
package com.nordenia.wlbmiddleware.photopicker.inter;

import android.app.Activity;
import android.content.Context;

import com.nordenia.wlbmiddleware.photopicker.widget.GalleryImageView;

import java.io.Serializable;

public interface PhotoPickerImageLoader extends Serializable {
    void displayImage(final Activity activity, final Context context, String path,
                      GalleryImageView imageView, int width, int height);

    void clearMemoryCache();
}
