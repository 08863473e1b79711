/*
 * Tests the live class screen: the stream, a recording, chat history, sending messages, and the
 * member list that changes as others join and leave. A second participant is a plain socket.io
 * client that logs in as another user, joins the same room, and records every message broadcast to
 * it; this lets the test check both directions of the chat. The fragment and tab helpers find
 * views by visible text, and an @After method destroys the screen, because the chat socket, timers
 * and player outlive one test.
 */
package cn.com.telnevan.i.player;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import com.edu.videoplayer_lib.player.AbsVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.RunApp;
import cn.com.telnevan.i.ServerTest;
import cn.com.telnevan.i.activity.cws.LiveActivity;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.Transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live class: stream, chat over socket.io (history, sending, others joining and talking), people, recordings. */
@Config(qualifiers = "w480dp-h1200dp")
public class LiveTest extends ServerTest {

    /**
     * Every piece of visible text under the screen's decor view; the tests poll this list for chat
     * lines and tab labels.
     */
    static List<String> texts(LiveActivity a) {
        return RunApp.visibleTexts(a.getWindow().getDecorView());
    }

    /** Another participant (the teacher) in the chat, as a plain socket.io client with the session cookie. */
    Socket teacher(List<String> heard) throws Exception {
        // Logs user 1002 in on the server and uses the returned token as the authorization cookie,
        // so the server sees this socket as that user.
        String token = server.store().login("1002");
        IO.Options own = new IO.Options();
        // forceNew opens a separate connection; a shared one would make the app and the teacher
        // look like the same client.
        own.forceNew = true;                                           // its own connection, not the app's
        Socket s = IO.socket("https://api.learnhub.example/chatroom", own);
        // Adds the cookie to the request headers of every transport the manager creates, including
        // one made after an upgrade.
        s.io().on("transport", args -> ((Transport) args[0]).on("requestHeaders", h ->
                ((Map<String, List<String>>) h[0]).put("Cookie", Arrays.asList("authorization=" + token))));
        // Joins room301 on every connect, so the teacher is also back in the room after a
        // reconnect.
        s.on(Socket.EVENT_CONNECT, args -> s.emit("join", "room301"));
        // Socket callbacks run on other threads while the test polls heard, which is why callers
        // pass a CopyOnWriteArrayList.
        s.on("newMessage", args -> heard.add(args[0].toString()));
        s.connect();
        return s;
    }

    /** The view of the shown fragment tagged tag, among the fragments nested in fm. */
    static android.view.View shown(androidx.fragment.app.FragmentManager fm, String tag) {
        // Searches depth-first through each fragment and its child fragments; the first fragment
        // with a matching tag and a non-null view wins.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            android.view.View v = tag.equals(f.getTag()) ? f.getView() : shown(f.getChildFragmentManager(), tag);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Matches by prefix because a tab label can carry a count, such as the member tab that shows
     * (1) or (2).
     */
    static android.view.View tab(LiveActivity a, String title) {
        for (String text : texts(a)) {
            if (text.startsWith(title)) {
                return (android.view.View) viewWithText(a, text).getParent();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private ActivityController<LiveActivity> live;

    /** Leaves the room (the chat's socket, timers and player are app-wide). */
    @After
    public void leave() {
        // Null when the test failed before the screen was opened.
        if (live != null) {
            live.pause().stop().destroy();
        }
    }

    /** The seed student in the live room's screen, opened on the seed live courseware. */
    static ActivityController<LiveActivity> openLive() {
        loginAsStudent();
        Courseware cw = new Courseware();
        // Type 10 routes to the live screen, as PlayersTest checks; the id and URL must match the
        // seeded live room.
        cw.tenantCoursewareId = 5004;
        cw.coursewareType = 10;
        cw.coursewareName = "考前直播答疑";
        cw.coursewareHtmlUrl = "https://api.learnhub.example/live/room/301/cas/enter";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("courseware", cw);
        return Robolectric.buildActivity(LiveActivity.class, i).setup();
    }

    /** Taps the chat's input bar, types text and sends it. */
    static void send(LiveActivity a, String text) {
        a.findViewById(R.id.layout_chat).performClick();              // the input (KeyMapDialog)
        // The input panel is a nested fragment added after the click, so it is polled for before
        // its views are read.
        waitUntil("input", () -> shown(a.getSupportFragmentManager(), "LiveChatFragment") != null);
        android.view.View input = shown(a.getSupportFragmentManager(), "LiveChatFragment");
        ((EditText) input.findViewById(R.id.edit_message)).setText(text);
        input.findViewById(R.id.button_send).performClick();
    }

    @Test
    public void liveRoomPlaysTheStreamAndChatsWithThePeopleInIt() throws Exception {
        live = openLive();
        LiveActivity a = live.get();
        waitUntil("channel", () -> texts(a).containsAll(Arrays.asList("进入直播室", "第一次直播答疑回放")));

        viewWithText(a, "第一次直播答疑回放").performClick();             // a recording plays in its own screen
        waitUntil("recording", () -> a.findViewById(R.id.player_live_record) != null);
        // The recording's URL carries uid=1001, the logged-in student.
        assertTrue(((AbsVideoPlayer) a.findViewById(R.id.player_live_record)).url
                .startsWith("https://media.learnhub.example/cws/media/7005_sd.mp4?uid=1001&"));
        a.onBackPressed();
        waitUntil("back to the room", () -> viewWithText(a, "进入直播室") != null);
        // Once the recording is closed, the keep-screen-on flag must be cleared.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        viewWithText(a, "进入直播室").performClick();
        waitUntil("chat history", () -> texts(a).contains("王老师 : 同学们好，今晚答疑现在开始。"));
        assertEquals("rtmp://live.learnhub.example/live/room301", ((AbsVideoPlayer) a.findViewById(R.id.player_live)).url);
        tab(a, "在线成员").performClick();                               // the people tab lists who is in the room
        // Before the teacher connects, only the student is in the room, so the count is 1.
        waitUntil("people", () -> texts(a).containsAll(Arrays.asList("在线成员(1)", "林晓")));

        List<String> heard = new CopyOnWriteArrayList<>();
        Socket t = teacher(heard);
        try {
            waitUntil("teacher joins", () -> texts(a).containsAll(Arrays.asList("在线成员(2)", "王敏")));
            tab(a, "聊天室").performClick();
            assertTrue(texts(a).contains("王敏 加入直播"));
            // The teacher sends newMessage with the room and a text payload; the app must show it
            // prefixed by the sender's name.
            t.emit("newMessage", "room301", new org.json.JSONObject("{\"type\":\"text\",\"text\":\"有问题请提问\"}"));
            waitUntil("teacher's message", () -> texts(a).contains("王敏 : 有问题请提问"));

            send(a, "借贷记账法怎么理解？");
            // Seeing the student's text in heard proves the server broadcast it to the room, and
            // not only that the app showed it.
            waitUntil("sent to the room", () -> heard.toString().contains("借贷记账法怎么理解？"));
            assertEquals("借贷记账法怎么理解？", server.store().find("liveMessages", "text", "借贷记账法怎么理解？").getString("text"));
            assertEquals("1001", server.store().find("liveMessages", "text", "借贷记账法怎么理解？").getString("userId"));
        } finally {
            // Disconnecting in finally keeps the teacher's socket from outliving a failed
            // assertion.
            t.disconnect();
        }
        // Disconnecting drops the teacher from the room, and the count goes back to 1.
        waitUntil("teacher leaves", () -> texts(a).contains("在线成员(1)"));
    }

    @Test
    public void aLiveRoomRecreatedAfterTurningTheScreenShowsTheChatAndSendsAgain() throws Exception {
        live = openLive();
        waitUntil("channel", () -> texts(live.get()).contains("进入直播室"));
        viewWithText(live.get(), "进入直播室").performClick();
        waitUntil("chat history", () -> texts(live.get()).contains("王老师 : 同学们好，今晚答疑现在开始。"));

        // recreate() destroys the activity and builds a new instance, so a is read only after this
        // line.
        live.recreate();                                                  // as after turning the screen
        LiveActivity a = live.get();
        // The new instance must load the chat history again and must not stay empty.
        waitUntil("chat history again", () -> texts(a).contains("王老师 : 同学们好，今晚答疑现在开始。"));
        List<String> heard = new CopyOnWriteArrayList<>();
        Socket t = teacher(heard);
        try {
            waitUntil("teacher joins", () -> texts(a).contains("王敏 加入直播"));
            send(a, "转回来后还能提问吗？");
            waitUntil("sent to the room", () -> heard.toString().contains("转回来后还能提问吗？"));
            // The student's own message is shown in the screen's chat as well as being heard by
            // the teacher.
            assertTrue(texts(a).contains("小林 : 转回来后还能提问吗？"));
        } finally {
            t.disconnect();
        }
    }
}
