/*
 * Forwards CountDownTimer's ticks and finish to a listener, which must not be null. start and
 * cancel come from CountDownTimer, whose callbacks arrive on the thread that created the timer;
 * that thread needs a Looper.
 */
package unnamed;

import android.os.CountDownTimer;

/** A countdown (SMS code resend, page timeout) reporting each tick and the end to its listener. */
public class CodeCountDownTimer extends CountDownTimer {
    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public final OnCountDownListener listener;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, OnCountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
