/*
 * TextView that counts down from a number of seconds. init schedules a TimerTask every second on a
 * Timer thread. Each tick lowers mSeconds and sends a message to mHandler, which shows the
 * formatted time and calls onTimeCutDown. Once mSeconds reaches -1, it calls onTimeFinish instead.
 * reset stops the current task, and detaching the view cancels the Timer.
 */
package com.lz.localgamexhygs.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownLifeTextView extends AppCompatTextView {
    /**
     * Message code sent from the Timer thread and checked in handleMessage.
     */
    final int what_count_down_tick = 1;

    String TAG = "CountdownTextView";
    Timer timer;
    TimerTask mTimerTask;

    /**
     * Remaining seconds, read and written both by the Timer thread and by the handler.
     */
    long mSeconds;
    public void setiOnTimeFinished(IOnTimeFinished iOnTimeFinished) {
        this.iOnTimeFinished = iOnTimeFinished;
    }
    public void setiOnTimeCutDown(IOnTimeCutDown iOnTimeCutDown) {
        this.iOnTimeCutDown = iOnTimeCutDown;
    }

    private IOnTimeFinished iOnTimeFinished;
    private IOnTimeCutDown iOnTimeCutDown;

    /**
     * The no-argument Handler uses the looper of the thread that creates the view, so text and
     * callbacks run there, not on the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            if (msg.what == what_count_down_tick) {
                // Trace for init(2): the ticks leave mSeconds at 1, 0 and -1. The view shows
                // "00:01" and "00:00", then finish is called. The starting value itself is never
                // displayed.
                if (mSeconds <= -1) {
                    if(iOnTimeFinished != null) {
                        iOnTimeFinished.onTimeFinish();
                    }
                } else {
                    String s = second2TimeSecond(mSeconds);
                    setText(s);
                    if(iOnTimeCutDown != null) {
                        iOnTimeCutDown.onTimeCutDown(s);
                    }
                }
            }
        }
    };

    public CountdownLifeTextView(Context context) {
        super(context);
    }

    public CountdownLifeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownLifeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // init
    public void init(long seconds) {
        mSeconds = seconds;
        // Cancels the earlier task so that two tasks do not both lower the same counter.
        if(mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The check stops the task from sending more messages after -1, so onTimeFinish is
                // called once per countdown.
                if (mSeconds >= 0) {
                    --mSeconds;
                    mHandler.sendEmptyMessage(what_count_down_tick);
                }
            }
        };

        // The first tick runs at once, then every 1000 ms on the view's Timer thread.
        if (timer == null) {
            // One Timer is reused across init calls until the view is detached.
            timer = new Timer();
        }
        timer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Stops ticking but keeps mSeconds, the shown text and the Timer thread. A later init sets a
     * new count.
     */
    public void reset() {
        if(mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The Timer thread ends with the view; a later init starts a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void removeOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        // Logs at error level on each call, then does the normal removal.
        Log.e(TAG, "removeOnLayoutChangeListener");
        super.removeOnLayoutChangeListener(listener);
    }

    @Override
    public void removeOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
        Log.e(TAG, "removeOnAttachStateChangeListener");
        super.removeOnAttachStateChangeListener(listener);
    }

    // 将秒转化为时间
    private String second2TimeSecond(long second) {
        // Whole days are dropped: 90061 s gives hour 1, minute 1 and second 1, and 86400 s gives
        // 0:0:0.
        long hour = (second % (24 * 60 * 60)) / 3600;
        long minute = (second % 3600) / 60;
        long second_second = second % 60;

        // Each of the three parts is padded to two digits: 0 gives "00", 5 gives "05" and 12 gives
        // "12".
        String strHour = "";
        if (hour < 10) {
            if (hour == 0) {
                strHour += "0";
                strHour += "0";
            } else {
                strHour += "0";
                strHour += String.valueOf(hour);
            }
        } else {
            strHour += String.valueOf(hour);
        }

        String strMin = "";
        if (minute < 10) {
            if (minute == 0) {
                strMin += "0";
                strMin += "0";
            } else {
                strMin += "0";
                strMin += String.valueOf(minute);
            }
        } else {
            strMin += String.valueOf(minute);
        }

        String strSec = "";
        if (second_second < 10) {
            if (second_second == 0) {
                strSec += "0";
                strSec += "0";
            } else {
                strSec += "0";
                strSec += String.valueOf(second_second);
            }
        } else {
            strSec += String.valueOf(second_second);
        }

        // Hours are shown only when non-zero: 3725 gives "01:02:05", and 125 gives "02:05".
        if(hour > 0) {
            return strHour + ":" + strMin + ":" + strSec;
        } else {
            return strMin + ":" + strSec;
        }
    }

    /**
     * Called on the handler's thread when the count passes zero.
     */
    public interface IOnTimeFinished {
        void onTimeFinish();
    }

    /**
     * Receives the same formatted string that was just set as the text.
     */
    public interface IOnTimeCutDown {
        void onTimeCutDown(String strTime);
    }
}
