/*
 * Finds the video file URL of a Flash courseware: it downloads the XML descriptor as text, parses
 * it with CoursewareCatalogParse and hands the result to the caller's StringCallback in place of
 * the raw XML.
 */
package cn.com.telnevan.i.model.my_study;

import cn.com.telnevan.i.courseware.CoursewareCatalogParse;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

public class FlashCwModle {

  public static void getFlvPath(String flashXmlUrl, final StringCallback listener) {
    OkGo.get(flashXmlUrl)
            .execute(new StringCallback() {
              @Override
              public void onSuccess(String s, Call call, Response response) {
                try {
                  // The text is turned back into UTF-8 bytes because the parser reads a stream.
                  // The caller's onSuccess receives the original call and response together with
                  // the parsed URL.
                  String flvUrl = CoursewareCatalogParse.parseFlashFlvUrl(new ByteArrayInputStream(s.getBytes("UTF-8")));
                    listener.onSuccess(flvUrl, call, response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
              }
            });
  }
}
