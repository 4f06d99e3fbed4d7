package com.rallato.greendao.video;

/**
 * Row of the current-play-video table; nothing reads its values.
 */
public class CurrentPlayVideo implements java.io.Serializable {

    private Long id;

    public CurrentPlayVideo(Long id) {
        this.id = id;
    }

    public CurrentPlayVideo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
