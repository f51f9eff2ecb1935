package com.zalredor.plant.bean;

/**
 * Profile of the logged-in user (queryUserInfo), kept in preferences. v is the level, type the user
 * type (0 ordinary, above 0 VIP), sex 1 male and 2 female, vipExpireTime the VIP expiry (epoch ms), newer
 * true while the user has not yet bought the new-user item.
 */
public class UserInfoBean {

    private String id;
    private String name;
    private int v;
    private int type;
    private String memberCode;
    private String inviteCode;
    private String phone;
    private int sex;
    private long vipExpireTime;
    private boolean newer;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getV() {
        return v;
    }

    public int getType() {
        return type;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public boolean isNewer() {
        return newer;
    }
}
