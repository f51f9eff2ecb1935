/*
 * Stand-in for the Alibaba account SDK's Session (an outside service, not rebuilt), written from
 * the app's callers: the Taobao user a login gives.
 */
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
    public String topAccessToken;
}
