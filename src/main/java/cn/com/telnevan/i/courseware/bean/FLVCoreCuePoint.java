package cn.com.telnevan.i.courseware.bean;

import java.util.List;

/**
 * Cue points for the video at flvUrl. items may be null.
 */
public class FLVCoreCuePoint {
    public String flvUrl;
    public List<CuePoint> items;
}
