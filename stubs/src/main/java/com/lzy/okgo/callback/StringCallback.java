/* Stand-in for OkGo 2.x (not served): callback.StringCallback, the reply body as a String. */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    private final StringConvert convert = new StringConvert();

    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = convert.convertSuccess(response);
        response.close();
        return s;
    }
}
