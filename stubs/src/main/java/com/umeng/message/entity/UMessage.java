/* Stand-in for Umeng push 6.4+ (not served): a pushed message, kept as its raw JSON. No message is
 * ever delivered here; only a test builds one. */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    private final JSONObject mRaw;

    public UMessage(JSONObject raw) {
        mRaw = raw;
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
