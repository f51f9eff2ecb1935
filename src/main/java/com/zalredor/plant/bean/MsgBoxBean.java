/*
 * Read-only holder for one system message's title, body and creation time, read through getters
 * only, with no setters.
 */
package com.zalredor.plant.bean;

/**
 * A system message (querySystemMessage).
 */
public class MsgBoxBean {

    private String title;
    private String content;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
