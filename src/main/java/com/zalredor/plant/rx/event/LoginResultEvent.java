/*
 * Event carrying two mutable flags, isLogin and isNewer, both set by the constructor (login flag
 * first) and exposed through paired getters and setters.
 */
package com.zalredor.plant.rx.event;

public class LoginResultEvent extends Event {

    private boolean isLogin;
    private boolean isNewer;

    public LoginResultEvent(boolean isLoginSuccess, boolean isNewer) {
        this.isLogin = isLoginSuccess;
        this.isNewer = isNewer;
    }

    public boolean isNewer() {
        return isNewer;
    }

    public void setNewer(boolean newer) {
        isNewer = newer;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean loginSuccess) {
        this.isLogin = loginSuccess;
    }
}
