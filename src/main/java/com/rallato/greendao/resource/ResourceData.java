/*
 * Holds one cached JSON payload under the key md5Key, with the time it was added and the time it
 * was last updated, as a Serializable bean. Both times are Long, so they can be null. The no-arg
 * constructor sets both to 0, and the full constructor stores whatever it is given.
 */
package com.rallato.greendao.resource;

import java.io.Serializable;

/**
 * app缓存的数据。
 */
public class ResourceData implements Serializable {

    /**
     * A fixed serialization id keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 536871008;

    // 用来区分数据的键
    private String md5Key;

    // 缓存的内容的json
    private String content;

    // 最新的更新时间，默认为0
    private Long lastUpdateTime = 0L;

    // 添加时间
    private Long addTime;

    public ResourceData() {
        addTime = lastUpdateTime = 0L;
    }

    public ResourceData(String md5Key, String content, Long lastUpdateTime, Long addTime) {
        this.lastUpdateTime = 0L;
        this.md5Key = md5Key;
        this.content = content;
        // This overwrites the 0L set just above, so passing null leaves lastUpdateTime null.
        this.lastUpdateTime = lastUpdateTime;
        this.addTime = addTime;
    }

    public Long getAddTime() {
        return this.addTime;
    }

    public String getContent() {
        return this.content;
    }

    public Long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getMd5Key() {
        return this.md5Key;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

}
