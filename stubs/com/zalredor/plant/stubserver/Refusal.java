/*
 * Stand-in for the app's backend server (see StubServer): a refused request.
 */
package com.zalredor.plant.stubserver;

/** A request the server refuses: it is answered with success=false, this code and this message. */
final class Refusal extends Exception {

    /** Phone already registered (checkRegistPhone; the app then logs in instead of registering). */
    static final int PHONE_REGISTERED = 2021;
    /** No more VIP rebate goods (checked by the app). */
    static final int NO_MORE_VIP_GOODS = 2902;
    /** Goods unknown or not a rebate item (checked by the app). */
    static final int NOT_REBATE_GOODS = 9995;
    /** The access token is missing or unknown. */
    static final int NOT_LOGGED_IN = 1001;
    /** Any other refusal; the message says why. */
    static final int REFUSED = 1000;

    final int code;

    Refusal(int code, String message) {
        super(message);
        this.code = code;
    }

    Refusal(String message) {
        this(REFUSED, message);
    }
}
