/*
 * Base subscriber for RxJava 1. Subclasses implement _onNext and _onError, which receive the
 * onNext and onError events. io_main() is a Transformer meant for compose(): it runs the source on
 * the io scheduler and delivers results on the Android main thread.
 */
package cn.com.telnevan.i.utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxJava订阅者：onNext/onError转给 _onNext/_onError；io_main()在io线程执行、主线程回调
 */
public abstract class RxJavaHelper<T> extends Subscriber<T> {

    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn sets where the source's work runs. observeOn moves the notifications
                // after it to the main thread, so subscriber callbacks may touch views.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Completion is ignored. A subclass that needs it must override this method.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        _onError(e);
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    public abstract void _onNext(T t);

    public abstract void _onError(Throwable e);
}
