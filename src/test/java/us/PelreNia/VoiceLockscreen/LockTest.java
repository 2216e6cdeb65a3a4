/*
 * Tests how LockService reacts to screen-off and ringing broadcasts and how VoiceLockService's
 * overlay unlocks and cleans up. The @Before method stores a spoken and a backup password for
 * every test. broadcast sends an intent and idles the main looper so registered receivers run;
 * ring sets "calls" and sends a ringing phone state. overlays lists views held by the shadow
 * window manager, and lock starts the lock service twice, checks there is one overlay and returns
 * it, keeping the controller in lock for later destroy or stop checks.
 */
package us.PelreNia.VoiceLockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preference file the services read, so values written here reach their comparisons.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    @Before
    public void passwords() {
        // Runs before each test, so every test unlocks with "open sesame" or "1234".
        prefs.edit().putString("password", "open sesame").putString("backup", "1234").commit();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered through the main looper, so receivers only run once it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ring(boolean calls) {
        // Written before the broadcast because the receiver reads "calls" only when the broadcast
        // arrives.
        prefs.edit().putBoolean("calls", calls).commit();
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
    }

    private List<View> overlays() {
        // The window manager's shadow records every added view not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Kept so tests can destroy the lock service or check that it stopped itself.
     */
    private ServiceController<VoiceLockService> lock;

    /** Starts the lock screen as OptTwo's start button does, twice. */
    private View lock() {
        // Two start commands stand for two screen offs; the second must not add a second overlay.
        lock = Robolectric.buildService(VoiceLockService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, overlays().size());
        return overlays().get(0);
    }

    private static String status(View screen) {
        return ((TextView) screen.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void screenOffStartsLockScreenOnce() {
        // One LockService is created and destroyed, then a live one created; a single recorded
        // start proves the destroyed one hears nothing.
        Robolectric.buildService(LockService.class).create().destroy();
        Robolectric.buildService(LockService.class).create();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(VoiceLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void callTakesLockScreenAwayOnlyWithCallsOn() {
        Robolectric.buildService(LockService.class).create();
        lock();
        // With "calls" off, ringing stops nothing.
        ring(false);
        assertNull(shadowOf(app).getNextStoppedService());
        ring(true);
        // With "calls" on, ringing records a stop of VoiceLockService.
        assertEquals(VoiceLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying while still locked removes the overlay and releases the recognizer.
        lock.destroy();
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    @Test
    public void spokenPasswordUnlocks() {
        View screen = lock();
        ImageView speak = screen.findViewById(R.id.speak);
        speak.performClick();
        assertEquals(R.drawable.ggsv, shadowOf(speak.getDrawable()).getCreatedFromResId());
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // A no-match error shows the retry message and resets the image.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(R.drawable.g, shadowOf(speak.getDrawable()).getCreatedFromResId());
        assertEquals("Can't detect, try again", status(screen));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("open says me")));
        recognizer.triggerOnResults(results);
        // A wrong phrase leaves the overlay up.
        assertEquals("Wrong password", status(screen));
        assertEquals(1, overlays().size());
        // Differs from the stored password only in case, so it unlocks.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("Open Sesame")));
        recognizer.triggerOnResults(results);
        assertTrue(overlays().isEmpty());
        // Unlocking stops the service from inside through stopSelf.
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
    }

    @Test
    public void backupPasswordUnlocks() {
        View screen = lock();
        EditText backup = screen.findViewById(R.id.backup);
        // The overlay must still be up before each try; "" and "4321" fail and only "1234" removes
        // it.
        for (String typed : new String[] {"", "4321", "1234"}) {
            assertFalse(overlays().isEmpty());
            backup.setText(typed);
            screen.findViewById(R.id.unlock).performClick();
        }
        assertTrue(overlays().isEmpty());
    }
}
