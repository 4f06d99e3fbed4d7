/*
 * Pairs a video's id with a position value, set together by the full constructor or separately by
 * the setters.
 */
package com.rallato.greendao.video;

/**
 * The playback position (ms) last reached in a video, stored under its videoId.
 */
public class VideoPlayerPosition implements java.io.Serializable {

    private String videoId;
    /**
     * A primitive long, so a bean from the no-argument constructor has position 0, never null.
     */
    private long position;

    public VideoPlayerPosition(String videoId, long position) {
        this.videoId = videoId;
        this.position = position;
    }

    public VideoPlayerPosition() {
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

}
