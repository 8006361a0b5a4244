/*
 * Keeps a background thread alive for the service's lifetime that logs a running message every 3
 * seconds, and hands binding clients the service instance through MyBinder.getService.
 */
package com.renrovio.zbqt.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.renrovio.zbqt.utils.MyLog;

public class MainService extends Service {

    /**
     * Loop flag for that thread: set in onDestroy so the loop exits after its current sleep.
     */
    private boolean threadDisable=false;

    private MyBinder myBinder=new MyBinder();

    public class MyBinder extends Binder{
        public MainService getService(){
            return MainService.this;
        }
    }

    @Override
    public void onCreate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(!threadDisable){
                    try {
                        // An interrupt during sleep is swallowed and the loop just checks the flag
                        // again.
                        Thread.sleep(3000);
                        MyLog.tlog("info","服务运行中=================");
                    } catch (InterruptedException e) {

                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        threadDisable=true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }


}
