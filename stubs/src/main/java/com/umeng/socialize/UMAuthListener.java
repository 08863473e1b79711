/* Stand-in for Umeng share-core 7.x (not served): OAuth sign-in / profile callback. The int is the
 * action (UMShareAPI.ACTION_AUTHORIZE or ACTION_GET_PROFILE). */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA share_media);

    void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data);

    void onError(SHARE_MEDIA share_media, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media, int action);
}
