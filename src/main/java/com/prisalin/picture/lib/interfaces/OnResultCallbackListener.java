package com.prisalin.picture.lib.interfaces;

import java.util.ArrayList;

/**
 * 选择结果
 */
public interface OnResultCallbackListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
