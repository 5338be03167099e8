/*
 * Runs a bound background service that counts a shared static value down on a timer and pushes
 * each new value to every registered client. Clients bind, take the binder from onBind, and send
 * code 1 or code 2 with their replyTo Messenger to register or unregister. Each tick decrements
 * sleepAdsTimer and sends it through sendMessageToUI, and onDestroy stops the timer.
 */
package com.renronor.freesongmp3.appservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.renronor.freesongmp3.configuration.ConstantConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppService extends Service {
    /**
     * Public and static, so the countdown outlives a single service instance and can be read from
     * outside the service.
     */
    public static int sleepAdsTimer = ConstantConfig.TIMER_ADS_COUNT;
    private static boolean isRunning = false;
    private Timer mTimer = new Timer();
    private int incrementBy = 2;
    /**
     * Changed on the handler's thread and iterated on the timer thread, so every access holds the
     * service's monitor.
     */
    private List<Messenger> mClients = new ArrayList<>(); // Keeps track of all current registered clients.
    private int mValue = 0;
    private final Messenger mMessenger = new Messenger(new IncomingMessageHandler());
    private long timeBefore = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        showNotification();

        timeBefore = System.currentTimeMillis();
        // The first tick comes after TIMER_ADS_DELAY ms and then every TIMER_ADS_SERVICE ms, on
        // the Timer's own thread.
        mTimer.scheduleAtFixedRate(new MyTask(), ConstantConfig.TIMER_ADS_DELAY, ConstantConfig.TIMER_ADS_SERVICE);

        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    private void showNotification() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Synchronized on the service so a register or unregister cannot change the list
     * mid-iteration; a value of 5 goes out as arg1 5 under code 3 and as "ab5cd" under key str1
     * under code 4.
     */
    private synchronized void sendMessageToUI(int intvaluetosend) {
        Iterator<Messenger> messengerIterator = mClients.iterator();
        while (messengerIterator.hasNext()) {
            Messenger messenger = messengerIterator.next();
            try {
                // Send data as an Integer (message code 3)
                messenger.send(Message.obtain(null, 3, intvaluetosend, 0));
                // Send data as a String (message code 4)
                Bundle b = new Bundle();
                b.putString("str1", "ab" + intvaluetosend + "cd");
                Message msg = Message.obtain(null, 4);
                msg.setData(b);
                messenger.send(msg);

            } catch (RemoteException e) {
                // The client is dead. Remove it from the list.
                messengerIterator.remove();
            }
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }

    private class IncomingMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // register client
                    synchronized (AppService.this) {
                        mClients.add(msg.replyTo);
                    }
                    break;
                case 2: // unregister client
                    synchronized (AppService.this) {
                        mClients.remove(msg.replyTo);
                    }
                    break;
                case 3: // set int value
                    incrementBy = msg.arg1;
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private class MyTask extends TimerTask {

        @Override
        public void run() {

            try {
                // Starting from 3, ticks send 2, 1, 0 and -1, and the task cancels itself right
                // after sending -1.
                sleepAdsTimer--;

                sendMessageToUI(sleepAdsTimer);

                if (sleepAdsTimer < 0) {
                    // This cancels only this task; the Timer thread keeps running until onDestroy
                    // cancels it.
                    cancel();
                }

            } catch (Throwable t) {
                Log.e("TimerTick", "Timer Tick Failed.", t);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTimer != null)
            mTimer.cancel();

        Log.i("MyService", "Service Stopped.");

        isRunning = false;
    }

}
