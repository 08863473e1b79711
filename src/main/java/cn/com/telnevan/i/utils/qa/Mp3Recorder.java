/* Stand-in for the microphone MP3 recorder (a device part, not available here): no audio is
 * captured. startRecording creates the .mp3 file and notes the start time; stopRecording fills
 * it with silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono) covering the time recorded,
 * so the file is a valid MP3 that players can open and time. */
package cn.com.telnevan.i.utils.qa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制 mp3 格式的语音
 */
public class Mp3Recorder {

    /** 一帧 1152 个采样，44.1kHz 下约 26.12 毫秒 */
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;
    /** 32kbit/s、44.1kHz 无填充的帧长：144 * 32000 / 44100 = 104 字节 */
    private static final int FRAME_LENGTH = 104;

    private final String dirPath;
    private File recordFile;
    private long startTime;
    private boolean recording = false;

    /**
     * @param dirPath 录音文件存放目录
     */
    public Mp3Recorder(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * 开始录音
     *
     * @return 录音文件路径
     */
    public String startRecording() throws IOException {
        if (recording) {
            return recordFile.getAbsolutePath();
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recordFile = new File(dir, System.currentTimeMillis() + ".mp3");
        recordFile.createNewFile();
        startTime = System.currentTimeMillis();
        recording = true;
        return recordFile.getAbsolutePath();
    }

    /**
     * 停止录音，没有在录音时不做任何事
     */
    public void stopRecording() throws IOException {
        if (!recording) {
            return;
        }
        recording = false;
        long duration = System.currentTimeMillis() - startTime;
        int frames = Math.max(1, (int) Math.ceil(duration / FRAME_MILLIS));
        byte[] frame = new byte[FRAME_LENGTH];
        // 帧头：同步字 + MPEG-1 Layer III 无 CRC，32kbit/s，44.1kHz，单声道；其余为零即静音
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        FileOutputStream out = new FileOutputStream(recordFile, false);
        try {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } finally {
            out.close();
        }
    }
}
