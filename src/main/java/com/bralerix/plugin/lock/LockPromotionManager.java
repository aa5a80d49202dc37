/*
 * Holds a promotion counter and a 10-second CountDownTimer whose finish zeroes mBackTime, and
 * starts the shared locker app list fetch on construction; reset clears the counter and cancels
 * that manager's requests.
 */
package com.bralerix.plugin.lock;

import android.os.CountDownTimer;

public class LockPromotionManager {

    private int mBackTime;
    private CountDownTimer mCountDownTimer;
    private int mCurrentPromotionCount = 0;

    public LockPromotionManager() {
        setCountDownTimer();
        LockerAppListManager.getInstance().fetchLockerAppList();
    }

    private void setCountDownTimer() {
        // Built only if absent, so repeat calls keep the first timer.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(10 * 1000, 10 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mBackTime = 0;
                }
            };
        }
    }

    public void reset() {
        mCurrentPromotionCount = 0;
        LockerAppListManager.getInstance().reset();
    }

}
