package hu.lanneria.iskolaerettsegi.util;

import android.os.CountDownTimer;

/**
 * The games' time limit: counts down the total in steps of the interval on the main thread,
 * calling onTick at each step and onFinish at the end.
 */
public abstract class MyCountDownTimer extends CountDownTimer {

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
