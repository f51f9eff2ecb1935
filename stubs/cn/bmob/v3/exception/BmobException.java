/*
 * Stand-in for the Bmob cloud SDK's BmobException (the SDK is not served by any registry the build
 * uses), written from the app's callers: the error type its BmobSubscriber tells apart.
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    public BmobException(String message) {
        super(message);
    }
}
