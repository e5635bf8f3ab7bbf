/*
 * Handler that stops accepting posts once destroy is called and, on destroy, removes the delayed
 * runnables it recorded. postDelayedSafely records and posts under a lock; postSafely only checks
 * the destroyed flag and does not record the runnable.
 */
package com.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SafeHandler extends Handler {

    private Object lock = new Object();
    private List<Runnable> list;
    private boolean destroyed = false;

    public SafeHandler(){}

    public SafeHandler(Looper looper){
        super(looper);
    }

    public void destroy(){
        synchronized (lock){
            destroyed = true;
            if(list != null && !list.isEmpty()){
                for (Runnable runnable : list){
                    removeCallbacks(runnable);
                }
            }
        }
    }

    public void postDelayedSafely(Runnable runnable, long delay){
        synchronized (lock){
            if(list == null){
                list = new ArrayList<Runnable>();
            }

            // After destroy the runnable is neither recorded nor posted.
            if(!destroyed){
                list.add(runnable);
                super.postDelayed(runnable, delay);
            }
        }
    }

    public boolean postSafely(Runnable r) {
        if(!destroyed){
            return super.post(r);
        }
        return false;
    }
}
