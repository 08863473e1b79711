/* Stand-in for OkGo 2.x (not served): convert.StringConvert, the reply body as a String. */
package com.lzy.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert implements Converter<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) return null;
        return body.string();
    }
}
