package com.zalredor.plant.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalredor.plant.R;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.CalendarUtil;

/**
 * The logged-in user, read fresh from SpfUtils on every call: the stored access token decides
 * the login state, the stored user info (queryUserInfo) everything else. Without stored user info
 * the user counts as an ordinary, non-new user with empty texts. init must run once, from
 * MyApplication, before getInstance is used.
 */
public class UserManager {

    /**
     * Picture of each user level: LEVEL_ADVERTS[0] is V1.
     */
    private static final int[] LEVEL_ADVERTS = {
            R.drawable.img_user_level_1,
            R.drawable.img_user_level_2,
            R.drawable.img_user_level_3,
            R.drawable.img_user_level_4,
            R.drawable.img_user_level_5
    };

    private static UserManager sInstance;

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
    }

    public static UserManager getInstance() {
        return sInstance;
    }

    /**
     * Logged in while an access token is stored.
     */
    public boolean isLogin() {
        return SpfUtils.getInstance().isLogin();
    }

    /**
     * True when logged in. Otherwise opens the login screen and returns false, so the caller
     * skips the action that needs a user.
     */
    public boolean checkLoginValid(Context context) {
        if (isLogin()) {
            return true;
        }
        ActivityManager.gotoLoginActivity(context);
        return false;
    }

    /**
     * True while the user has not yet bought the new-user item.
     */
    public boolean isNewer() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo != null && userInfo.isNewer();
    }

    /**
     * Users of any type above 0 are VIP (星空居民).
     */
    public boolean isVip() {
        return getUserType() > 0;
    }

    /**
     * 0 for an ordinary user, above 0 for a VIP.
     */
    public int getUserType() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.getType();
    }

    /**
     * The type text of the logged-in user.
     */
    public String getUserTypeDesc() {
        return getUserTypeDesc(getUserType());
    }

    /**
     * The type text of any user, e.g. an invited one: 0 gives "普通居民", above 0 "星空居民".
     */
    public String getUserTypeDesc(int type) {
        return type > 0 ? "星空居民" : "普通居民";
    }

    /**
     * The level (the number shown as "V3"); 0 without stored user info.
     */
    public int getUserLevel() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.getV();
    }

    /**
     * The drawable of a user level, shown as the user's picture. Levels without a picture of their
     * own get the default avatar.
     */
    public int getUserAdvert(int level) {
        if (level >= 1 && level <= LEVEL_ADVERTS.length) {
            return LEVEL_ADVERTS[level - 1];
        }
        return R.drawable.img_avart_def;
    }

    public String getInviteCode() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null ? "" : emptyIfNull(userInfo.getInviteCode());
    }

    /**
     * The phone of the user info, or the phone stored at login when the user info has none.
     */
    public String getPhone() {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            return userInfo.getPhone();
        }
        return SpfUtils.getInstance().getUserPhoneNum();
    }

    /**
     * "男" for sex 1, "女" for sex 2, otherwise empty.
     */
    public String getSexDesc() {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo == null) {
            return "";
        }
        switch (userInfo.getSex()) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "";
        }
    }

    public String getUserNickname() {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null ? "" : emptyIfNull(userInfo.getName());
    }

    /**
     * The VIP expiry date as "yyyy-MM-dd", or empty when none is stored.
     */
    public String getVipExpress() {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo == null || userInfo.getVipExpireTime() <= 0) {
            return "";
        }
        return CalendarUtil.dateToString(CalendarUtil.DATA_FORMAT4, userInfo.getVipExpireTime());
    }

    /**
     * The stored user info while logged in, otherwise null.
     */
    private UserInfoBean getUserInfo() {
        if (!isLogin()) {
            return null;
        }
        return SpfUtils.getInstance().getUserInfo();
    }

    private static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }
}
