// Stand-in for PictureSelector 2.x RxUtils: runs a task's work on the io scheduler and hands its result to
// onNext on the main thread.
package com.luck.picture.lib.rxbus2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    public abstract static class RxSimpleTask<T> {
        public abstract T doSth(Object... params);

        public void onNext(T result) {}

        public void onError(Throwable e) {}
    }

    public static <T> void io(RxSimpleTask<T> task) {
        Observable.fromCallable(() -> task.doSth())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::onNext, task::onError);
    }
}
