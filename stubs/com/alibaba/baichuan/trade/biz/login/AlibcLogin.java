/*
 * Stand-in for the Alibaba Baichuan login SDK (an outside service, not rebuilt), written from the
 * app's callers. A login completes at once with a Taobao session made on this machine (random
 * openId, nick and access token), so the app's own authorisation can go on to its server; the
 * session lives in memory until logout or the end of the process.
 */
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

import java.security.SecureRandom;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom mRandom = new SecureRandom();
    private volatile Session mSession;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return mSession != null;
    }

    /** Null while logged out. */
    public Session getSession() {
        return mSession;
    }

    /** Keeps the current session if there is one; otherwise makes a new one. */
    public void showLogin(final AlibcLoginCallback callback) {
        if (mSession == null) {
            Session session = new Session();
            session.openId = randomHex(16);
            session.nick = "tb" + (10000000 + mRandom.nextInt(90000000));
            session.avatarUrl = "";
            session.topAccessToken = randomHex(20);
            mSession = session;
        }
        final Session session = mSession;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, session.openId, session.nick);
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        mSession = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, null, null);
            }
        });
    }

    private String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        mRandom.nextBytes(buffer);
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
