package com.zalredor.plant.bean;

/**
 * Result of tbkConvertUrl: the affiliate url and pid to open the goods with.
 */
public class TkConvertBean {

    private String url;
    private String pid;

    public String getUrl() {
        return url;
    }

    public String getPid() {
        return pid;
    }
}
