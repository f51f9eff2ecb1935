package com.zalredor.plant.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalredor.plant.bean.TkGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite goods, kept on the device only (as Gson JSON in preferences). init must
 * run once, from MyApplication, before getInstance is used.
 */
public class FavorManager {

    private static final String SPF_NAME = "favor_spf";
    private static final String KEY_FAVOR_LIST = "favor_list";

    private static FavorManager sInstance;

    private final SharedPreferences mSpf;
    private final Gson mGson = new Gson();

    /**
     * The one list every screen shares. getFavorList hands out this list, so a screen that edits
     * it and one that re-reads it see the same favourites.
     */
    private List<TkGoodsBean> mFavorList;

    private FavorManager(Context context) {
        mSpf = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new FavorManager(context.getApplicationContext());
        }
    }

    public static FavorManager getInstance() {
        return sInstance;
    }

    /**
     * The favourites, newest first. Never null, and changeable: callers add and remove goods and
     * then store the list with setFavorList.
     */
    public List<TkGoodsBean> getFavorList() {
        if (mFavorList == null) {
            mFavorList = load();
        }
        return mFavorList;
    }

    /**
     * Stores the list as the favourites.
     */
    public void setFavorList(List<TkGoodsBean> list) {
        mFavorList = list == null ? new ArrayList<TkGoodsBean>() : list;
        mSpf.edit().putString(KEY_FAVOR_LIST, mGson.toJson(mFavorList)).apply();
    }

    private List<TkGoodsBean> load() {
        String json = mSpf.getString(KEY_FAVOR_LIST, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<TkGoodsBean> list = mGson.fromJson(json, new TypeToken<List<TkGoodsBean>>() {
        }.getType());
        return list == null ? new ArrayList<TkGoodsBean>() : list;
    }
}
