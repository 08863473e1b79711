/*
 * Stand-in for okrx 0.1.x (not served): RxAdapter turns an OkGo request into an rx.Observable that, when
 * subscribed, sends the request on an I/O thread, converts a 2xx reply with the Converter and emits it once;
 * a failure or any other status ends it with onError.
 */
package com.lzy.okrx;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.BaseRequest;

import java.util.concurrent.Callable;

import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

public class RxAdapter<T> {

    public static <T> RxAdapter<T> create() {
        return new RxAdapter<>();
    }

    public Observable<T> adapt(final BaseRequest request, final Converter<T> converter) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Response response = request.execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("HTTP " + response.code() + " " + response.message());
                    }
                    return converter.convertSuccess(response);
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
