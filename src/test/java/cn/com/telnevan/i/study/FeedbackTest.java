package cn.com.telnevan.i.study;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import org.junit.Test;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.activity.cws.VideoCwActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E9: rating a courseware and reporting an error from a player's feedback button. */
public class FeedbackTest extends StudyTests {

    /** The feedback page a player's button opens (in WebViewActivity). */
    static String feedbackPage(int buttonId) {
        VideoCwActivity player = player("2001", 5001, 1);
        waitUntil("video", () -> "cc7001".equals(player.videoPlayer.url));
        player.findViewById(buttonId).performClick();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    static String fetch(String url) throws Exception {
        return OkGo.get(url).execute().body().string();
    }

    @Test
    public void aCoursewareIsRated() throws Exception {
        String url = feedbackPage(R.id.action_pk);
        assertTrue(url, url.startsWith("https://api.learnhub.example/survey/surveys/0?coursewareId=7001&"));
        assertTrue(fetch(url).contains("第一章 会计概述-1.1 会计的概念"));
        // the user picks 4 points in the page and sends it
        String reply = OkGo.post("https://api.learnhub.example/survey/surveys/0/save").params("coursewareId", "7001")
                .params("score", "4").params("content", "讲得清楚").execute().body().string();
        assertTrue(reply.contains("感谢您的评价"));
        JSONObject saved = server.store().find("cwEvaluations", "userId", "1001");
        assertEquals("5001", saved.getString("coursewareId"));
        assertEquals(4, saved.getIntValue("score"));
    }

    @Test
    public void anErrorReportNeedsAnEntitledUserAndADescription() throws Exception {
        String url = feedbackPage(R.id.action_jc);
        String form = url.substring(0, url.indexOf('?'));
        assertTrue(OkGo.post(form).params("kind", "内容错误").params("content", " ").execute().body().string()
                .contains("请描述错误内容"));
        // the class of courseware 5021 has expired
        assertTrue(OkGo.post(form.replace("/7001/", "/5021/")).params("kind", "内容错误").params("content", "第2分钟字幕有误")
                .execute().body().string().contains("您没有该课件的学习权限"));
        assertNull(server.store().find("cwCorrections", "userId", "1001"));
        assertTrue(OkGo.post(form).params("kind", "音视频问题").params("content", "第2分钟没有声音").execute().body().string()
                .contains("感谢您的纠错"));
        assertEquals("第2分钟没有声音", server.store().find("cwCorrections", "coursewareId", "5001").getString("content"));
    }
}
