/*
 * Callbacks that a photo picking flow reports to; onSuccess receives the chosen photo paths.
 */
package com.nordenia.wlbmiddleware.photopicker.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
