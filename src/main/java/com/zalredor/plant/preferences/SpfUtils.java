package com.zalredor.plant.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.bean.ConfigurationBean;
import com.zalredor.plant.bean.UserInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored values, in one SharedPreferences file. Objects and lists are kept as Gson
 * JSON. init must run once, from MyApplication, before getInstance is used.
 */
public class SpfUtils {

    private static final String SPF_NAME = "plant_spf";

    /**
     * At most this many recent search keywords are kept, newest first.
     */
    private static final int MAX_RECENT_SEARCH = 10;

    // Login and user
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_LOGINED_USER_ID = "logined_user_id";
    private static final String KEY_USER_PHONE_NUM = "user_phone_num";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_ALIPAY_NAME = "alipay_name";
    private static final String KEY_ALIPAY_ACCOUNT = "alipay_account";
    private static final String KEY_TAOBAO_AUTH_SYNC = "taobao_auth_sync";
    private static final String KEY_TAOBAO_NICK_NAME = "taobao_nick_name";
    private static final String KEY_TAOBAO_AVART_URL = "taobao_avart_url";
    private static final String KEY_GETUI_CLIENT_ID = "getui_client_id";

    // Data from the server
    private static final String KEY_APP_CONFIGURATION = "app_configuration";
    private static final String KEY_CATEGORY_LIST = "category_list";
    private static final String KEY_HOT_SEARCH = "hot_search";
    private static final String KEY_SERVER_TIME = "server_time";

    // Local state and switches
    private static final String KEY_RECENT_SEARCH = "recent_search";
    private static final String KEY_IGNORE_UPGRADE_VERSION = "ignore_upgrade_version";
    private static final String KEY_LAST_CLIPBOARD_CONTENT = "last_clipboard_content";
    private static final String KEY_SHOW_GUIDE = "show_guide";
    private static final String KEY_SHOW_NEWER_DIALOG = "show_newer_dialog";
    private static final String KEY_SHOW_PROTOCOL_DLG = "show_protocol_dlg";
    private static final String KEY_SHOW_NOTIFICATION_PERMISSION_DLG = "show_notification_permission_dlg";
    private static final String KEY_SEARCH_LIST_STAGGERED = "search_list_staggered";
    private static final String KEY_ENABLE_SEARCH_DIALOG = "enable_search_dialog";
    private static final String KEY_OPEN_TAOBAO_NATIVE = "open_taobao_native";

    private static SpfUtils sInstance;

    private final SharedPreferences mSpf;
    private final Gson mGson = new Gson();

    private SpfUtils(Context context) {
        mSpf = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new SpfUtils(context.getApplicationContext());
        }
    }

    public static SpfUtils getInstance() {
        return sInstance;
    }

    // ---------------------------------------------------------------- login and user

    public void setAccessToken(String token) {
        mSpf.edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public String getAccessToken() {
        return mSpf.getString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * Logged in while an access token is stored.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public void setLoginedUserId(String userId) {
        mSpf.edit().putString(KEY_LOGINED_USER_ID, userId).apply();
    }

    public void setUserPhoneNum(String phone) {
        mSpf.edit().putString(KEY_USER_PHONE_NUM, phone).apply();
    }

    public String getUserPhoneNum() {
        return mSpf.getString(KEY_USER_PHONE_NUM, "");
    }

    public void setUserInfo(UserInfoBean userInfo) {
        putObject(KEY_USER_INFO, userInfo);
    }

    /**
     * The user info last fetched, or null when none has been stored since login.
     */
    public UserInfoBean getUserInfo() {
        return getObject(KEY_USER_INFO, UserInfoBean.class);
    }

    public void setAliPayName(String name) {
        mSpf.edit().putString(KEY_ALIPAY_NAME, name).apply();
    }

    public String getAliPayName() {
        return mSpf.getString(KEY_ALIPAY_NAME, "");
    }

    public void setAliPayAccount(String account) {
        mSpf.edit().putString(KEY_ALIPAY_ACCOUNT, account).apply();
    }

    public String getAliPayAccount() {
        return mSpf.getString(KEY_ALIPAY_ACCOUNT, "");
    }

    public void setIsTaobaoAuthSync(boolean isSync) {
        mSpf.edit().putBoolean(KEY_TAOBAO_AUTH_SYNC, isSync).apply();
    }

    /**
     * Whether the Taobao authorisation has been sent to the server.
     */
    public boolean isTaobaoAuthSync() {
        return mSpf.getBoolean(KEY_TAOBAO_AUTH_SYNC, false);
    }

    public void setTaobaoNickName(String nickName) {
        mSpf.edit().putString(KEY_TAOBAO_NICK_NAME, nickName).apply();
    }

    public void setTaobaoAvartUrl(String avartUrl) {
        mSpf.edit().putString(KEY_TAOBAO_AVART_URL, avartUrl).apply();
    }

    /**
     * Written by the push service when it receives its client id.
     */
    public void setGetuiClientId(String clientId) {
        mSpf.edit().putString(KEY_GETUI_CLIENT_ID, clientId).apply();
    }

    public String getGetuiClientId() {
        return mSpf.getString(KEY_GETUI_CLIENT_ID, "");
    }

    /**
     * Forgets the logged-in user: token, user id, phone, user info, the bound Alipay account and
     * the Taobao authorisation. Device settings and cached server data stay.
     */
    public void logout() {
        mSpf.edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_LOGINED_USER_ID)
                .remove(KEY_USER_PHONE_NUM)
                .remove(KEY_USER_INFO)
                .remove(KEY_ALIPAY_NAME)
                .remove(KEY_ALIPAY_ACCOUNT)
                .remove(KEY_TAOBAO_AUTH_SYNC)
                .remove(KEY_TAOBAO_NICK_NAME)
                .remove(KEY_TAOBAO_AVART_URL)
                .apply();
    }

    // ---------------------------------------------------------------- data from the server

    public void setAppConfiguration(List<ConfigurationBean> list) {
        putObject(KEY_APP_CONFIGURATION, list);
    }

    public List<ConfigurationBean> getAppConfiguration() {
        return getObject(KEY_APP_CONFIGURATION, new TypeToken<List<ConfigurationBean>>() {
        }.getType());
    }

    public void setCategoryList(List<CategoryBean> list) {
        putObject(KEY_CATEGORY_LIST, list);
    }

    public List<CategoryBean> getCategoryList() {
        return getObject(KEY_CATEGORY_LIST, new TypeToken<List<CategoryBean>>() {
        }.getType());
    }

    public void setHotSearchContent(List<String> list) {
        putObject(KEY_HOT_SEARCH, list);
    }

    public List<String> getHotSearchContent() {
        return getObject(KEY_HOT_SEARCH, new TypeToken<List<String>>() {
        }.getType());
    }

    public void setServerTime(long time) {
        mSpf.edit().putLong(KEY_SERVER_TIME, time).apply();
    }

    public long getServerTime() {
        return mSpf.getLong(KEY_SERVER_TIME, 0L);
    }

    // ---------------------------------------------------------------- local state and switches

    /**
     * Puts the keyword first in the recent list. A keyword already in the list moves to the
     * front; empty keywords are not kept.
     */
    public void addRecentSearchContent(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> list = getRecentSearchContent();
        list.remove(keyword);
        list.add(0, keyword);
        while (list.size() > MAX_RECENT_SEARCH) {
            list.remove(list.size() - 1);
        }
        putObject(KEY_RECENT_SEARCH, list);
    }

    public void clearRecentSearchContent() {
        mSpf.edit().remove(KEY_RECENT_SEARCH).apply();
    }

    /**
     * The recent keywords, newest first, as a new list each call (empty when there are none).
     */
    public List<String> getRecentSearchContent() {
        List<String> list = getObject(KEY_RECENT_SEARCH, new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void setIgnoreUpgradeVersionCode(int versionCode) {
        mSpf.edit().putInt(KEY_IGNORE_UPGRADE_VERSION, versionCode).apply();
    }

    public int getIgnoreUpgradeVersionCode() {
        return mSpf.getInt(KEY_IGNORE_UPGRADE_VERSION, 0);
    }

    public void setLastClipboardContent(String content) {
        mSpf.edit().putString(KEY_LAST_CLIPBOARD_CONTENT, content).apply();
    }

    /**
     * Written by the guide when it is left; read by the splash as isShowGuide.
     */
    public void setShowGuideEnable(boolean enable) {
        mSpf.edit().putBoolean(KEY_SHOW_GUIDE, enable).apply();
    }

    public boolean isShowGuide() {
        return mSpf.getBoolean(KEY_SHOW_GUIDE, true);
    }

    public void setShowNewerDialog(boolean show) {
        mSpf.edit().putBoolean(KEY_SHOW_NEWER_DIALOG, show).apply();
    }

    public boolean isShowNewerDialog() {
        return mSpf.getBoolean(KEY_SHOW_NEWER_DIALOG, true);
    }

    public void disableShowProtocolDlg() {
        mSpf.edit().putBoolean(KEY_SHOW_PROTOCOL_DLG, false).apply();
    }

    public boolean isShowProtocolDlg() {
        return mSpf.getBoolean(KEY_SHOW_PROTOCOL_DLG, true);
    }

    public void disableShowNotificationPermissionDlg() {
        mSpf.edit().putBoolean(KEY_SHOW_NOTIFICATION_PERMISSION_DLG, false).apply();
    }

    public boolean isShowNotificationPermissionDlg() {
        return mSpf.getBoolean(KEY_SHOW_NOTIFICATION_PERMISSION_DLG, true);
    }

    /**
     * Whether goods search results start as the two-column grid (true) or a single list.
     */
    public boolean getSearchListStaggeredType() {
        return mSpf.getBoolean(KEY_SEARCH_LIST_STAGGERED, true);
    }

    /**
     * Whether copied text is searched when the main screen starts.
     */
    public boolean isEnableSearchDialog() {
        return mSpf.getBoolean(KEY_ENABLE_SEARCH_DIALOG, true);
    }

    /**
     * Whether Taobao links are opened by the Taobao app, announced by the jump dialog.
     */
    public boolean isOpenTaobaoNative() {
        return mSpf.getBoolean(KEY_OPEN_TAOBAO_NATIVE, false);
    }

    // ---------------------------------------------------------------- JSON storage

    private void putObject(String key, Object object) {
        mSpf.edit().putString(key, object == null ? null : mGson.toJson(object)).apply();
    }

    private <T> T getObject(String key, Type type) {
        String json = mSpf.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return mGson.fromJson(json, type);
    }
}
