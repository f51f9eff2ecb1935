package com.zalredor.plant.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * TextView counting down a time span once a second, shown as mm:ss (HH:mm:ss from one hour up).
 * setTime sets the span and the listener, start runs it, and isFinish turns true when it has run
 * out.
 */
public class CountDownTimeTextView extends AppCompatTextView {

    private long mTime;
    private OnFinishListener mOnFinishListener;
    private CountDownTimer mTimer;
    private boolean mIsFinish;

    public CountDownTimeTextView(Context context) {
        super(context);
    }

    public CountDownTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param millis   time span in milliseconds
     * @param listener called once when the time has run out
     */
    public void setTime(long millis, OnFinishListener listener) {
        mTime = millis;
        mOnFinishListener = listener;
    }

    /**
     * Starts counting from the time set; a running countdown is replaced.
     */
    public void start() {
        stop();
        mIsFinish = false;
        setText(formatTime(mTime));
        mTimer = new CountDownTimer(mTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mIsFinish = true;
                mTimer = null;
                setText(formatTime(0));
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * Stops the countdown without calling the listener. Safe when it never started.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * True once the time has run out.
     */
    public boolean isFinish() {
        return mIsFinish;
    }

    private static String formatTime(long millis) {
        // Rounded up, so the display reaches 00:00 only when the time is over.
        long totalSeconds = (millis + 999) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
