/*
 * Puts up the voice lock screen whenever the screen turns off, and takes it away when a call rings
 * or is answered, if the "calls" preference is on. The receiver below is registered in onCreate
 * and unregistered in onDestroy, so it only acts while this started, unbound service is alive. It
 * does nothing itself but start or stop VoiceLockService, which owns the overlay.
 */
package us.PelreNia.VoiceLockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

public class LockService extends Service {
    /**
     * Hears broadcasts only between onCreate and onDestroy; a destroyed LockService no longer
     * starts anything.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same explicit intent serves both to start and to stop, so a stop matches the
            // lock started on screen off; another start while locked only reaches onStartCommand,
            // which keeps the one overlay.
            Intent lock = new Intent(context, VoiceLockService.class);
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
                startService(lock);
            else if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("calls", false)) {
                // Take the lock screen away so that the call can be answered
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // The idle state is not handled, so after a call the lock returns only on the next
                // screen off.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
                    stopService(lock);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Screen-off broadcasts reach only receivers registered at run time, which is why this is
        // done here and not in the manifest.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Leaving the receiver registered past onDestroy would leak it.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means no binding; the service is only started and stopped.
        return null;
    }
}
