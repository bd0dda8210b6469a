/*
 * Counts down on a CountDownTimer and, on each tick, has the listener turn the remaining
 * milliseconds into styled text for the given TextView, then tells it when time runs out; with no
 * listener both steps do nothing.
 */
package com.example.ecrbtb.widget;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

public class CountDownView extends CountDownTimer {
    private CountDownTimeListener mListener;
    private TextView tv;

    public CountDownView(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(mListener!=null){
            tv.setText(mListener.getSpannableStringByMillisTime(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onTimerFinishe();
        }
    }

    public interface CountDownTimeListener {
        SpannableString getSpannableStringByMillisTime(long millisTime);

        void onTimerFinishe();
    }

    /**
     * May be set after the timer starts; it is read on every tick, so a new listener takes effect
     * from the next one.
     */
    public void setCountDownTimeListener(CountDownTimeListener l){
        this.mListener = l;
    }
}
