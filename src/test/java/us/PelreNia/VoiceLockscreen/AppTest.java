/*
 * Drives the app's screens under Robolectric through their views, dialogs and permission
 * callbacks, checking which activities and services are started or stopped and which preferences
 * are written. start builds an activity up to resumed, next takes the next started activity intent
 * off the queue, dialog fetches the newest alert dialog and checks its title, press clicks a
 * dialog button and runs pending main-looper work, and speak hands results to the newest speech
 * recognizer. Robolectric gives each test a fresh application, so preferences and recorded intents
 * start empty in every test.
 */
package us.PelreNia.VoiceLockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same file name and private mode as the app code uses, so tests read and write the very
     * preferences the screens use.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    private <T extends Activity> T start(Class<T> screen) {
        // setup runs the activity through create, start and resume before handing it back.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private Intent next() {
        // Each call removes one intent from the queue and gives null once it is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        // Only the component class name is compared; a null or implicit intent makes this throw
        // rather than fail cleanly.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static AlertDialog dialog(String title) {
        // Only the newest dialog is reachable, so each check must come right after the step that
        // showed it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Dialog button clicks are handled through a main-looper message, so idling is what runs
        // the click listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void speak(String... words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        // The newest recognizer is the one the screen under test created.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // End of speech comes before results, in the order a real recognizer reports them.
        recognizer.triggerOnEndOfSpeech();
        recognizer.triggerOnResults(results);
    }

    @Test
    public void launcherOpensStartScreenAndSettings() {
        // The launch intent comes from the manifest, so this also checks which activity is the
        // launcher.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertOpens(VoiceLauncherActivity.class, main);
        Activity screen = Robolectric.buildActivity(VoiceLauncherActivity.class, main).setup().get();
        assertFalse(((CheckBox) screen.findViewById(R.id.abhyh)).isChecked());
        screen.findViewById(R.id.axzxc).performClick();
        assertOpens(Scr.class, next());
        Activity menu = start(OptTwo.class);
        // Starting the menu here queues its own redirect; clearing the queue leaves next() to see
        // only the click below.
        shadowOf(app).clearNextStartedActivities();
        menu.findViewById(R.id.axzxc).performClick();
        assertOpens(Scr.class, next());
    }

    @Test
    public void callsOptionAsksForPhoneState() {
        VoiceLauncherActivity screen = start(VoiceLauncherActivity.class);
        CheckBox box = screen.findViewById(R.id.abhyh);
        box.setChecked(true);
        // The calls option asks for phone state under request code 2.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // -1 is a denial, after which "calls" must stay off; 0 below is a grant.
        screen.onRequestPermissionsResult(2, phone, new int[] {-1});
        assertFalse(prefs.getBoolean("calls", false));
        shadowOf(app).grantPermissions(phone);
        screen.onRequestPermissionsResult(2, phone, new int[] {0});
        assertTrue(prefs.getBoolean("calls", false));
        // A new launcher instance shows the saved choice.
        assertTrue(((CheckBox) start(VoiceLauncherActivity.class).findViewById(R.id.abhyh)).isChecked());
        // Unchecking turns the preference off with no permission round.
        box.setChecked(false);
        assertFalse(prefs.getBoolean("calls", true));
    }

    @Test
    public void firstOpenAsksForMicrophoneThenOverlay() {
        VoiceLauncherActivity screen = start(VoiceLauncherActivity.class);
        screen.findViewById(R.id.aazxaxa).performClick();
        // The microphone is requested under request code 1.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        shadowOf(app).grantPermissions(mic);
        screen.onRequestPermissionsResult(1, mic, new int[] {0});
        Intent overlay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Overlays are allowed before the result comes back, so the return leads on to OptTwo.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(overlay, Activity.RESULT_OK, null);
        assertOpens(OptTwo.class, next());
    }

    @Test
    public void laterOpensAskForRating() {
        // Marks the app as opened before, which is what puts the rating question in front of the
        // menu.
        prefs.edit().putBoolean("OpeningFirstTime", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceLauncherActivity screen = start(VoiceLauncherActivity.class);
        screen.findViewById(R.id.aazxaxa).performClick();
        // Declining goes straight to the menu.
        press(dialog("Rating question"), DialogInterface.BUTTON_NEGATIVE);
        assertOpens(OptTwo.class, next());
        screen.findViewById(R.id.aazxaxa).performClick();
        // Accepting opens the store page and records "rate" as true.
        press(dialog("Rating question"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=us.PelreNia.VoiceLockscreen", next().getDataString());
        assertTrue(prefs.getBoolean("rate", false));
        // Once rated, the same click opens the menu directly.
        screen.findViewById(R.id.aazxaxa).performClick();
        assertOpens(OptTwo.class, next());
    }

    @Test
    public void recordAndSavePasswords() {
        OptionOne screen = start(OptionOne.class);
        ImageView speak = screen.findViewById(R.id.aaffa);
        screen.findViewById(R.id.acxc).performClick();
        // Saving before anything was spoken shows the "No password" dialog.
        press(dialog("No password"), DialogInterface.BUTTON_POSITIVE);
        speak.performClick();
        assertEquals(R.drawable.ggsv, shadowOf(speak.getDrawable()).getCreatedFromResId());
        assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
        // Two guesses are given; only the first appears as the password.
        speak("open sesame", "open says me");
        assertEquals("Password: open sesame", ((TextView) screen.findViewById(R.id.asasa)).getText().toString());
        assertEquals(R.drawable.g, shadowOf(speak.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.acxc).performClick();
        AlertDialog backup = dialog("Backup password");
        // An empty backup entry is refused and nothing is stored.
        press(backup, DialogInterface.BUTTON_POSITIVE);
        dialog("No password");
        assertEquals("", prefs.getString("backup", ""));
        ((EditText) shadowOf(backup).getView()).setText("1234");
        press(backup, DialogInterface.BUTTON_POSITIVE);
        assertEquals("open sesame", prefs.getString("password", ""));
        assertEquals("1234", prefs.getString("backup", ""));
        // Saving both passwords starts LockService, shows a toast and then opens the menu.
        assertOpens(LockService.class, shadowOf(app).getNextStartedService());
        assertEquals("Password saved!", ShadowToast.getTextOfLatestToast());
        assertOpens(OptTwo.class, next());
    }

    @Test
    public void recognizerErrorsAndNoInternetAreShown() {
        OptionOne screen = start(OptionOne.class);
        ImageView speak = screen.findViewById(R.id.aaffa);
        speak.performClick();
        // A network error gets its own message and resets the button image.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals("Problem with Internet", ((TextView) screen.findViewById(R.id.asasa)).getText().toString());
        assertEquals(R.drawable.g, shadowOf(speak.getDrawable()).getCreatedFromResId());

        // With no active network, the next OptionOne started shows "NO INTERNET", and pressing OK
        // finishes it.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen = start(OptionOne.class);
        press(dialog("NO INTERNET"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuSendsToSetupUntilBothPasswordsThenLocks() {
        OptTwo menu = start(OptTwo.class);
        // Without stored passwords the menu forwards to setup and finishes itself.
        assertOpens(OptionOne.class, next());
        assertTrue(menu.isFinishing());
        menu.findViewById(R.id.aswd).performClick();
        dialog("No password");

        prefs.edit().putString("password", "open sesame").putString("backup", "1234").commit();
        // Drops earlier services so the checks below see only what the new menu starts.
        shadowOf(app).clearStartedServices();
        menu = start(OptTwo.class);
        assertNull(next());
        // With both passwords present the menu stays, stops LockService and starts it again.
        assertOpens(LockService.class, shadowOf(app).getNextStoppedService());
        assertOpens(LockService.class, shadowOf(app).getNextStartedService());
        menu.findViewById(R.id.aswd).performClick();
        // aswd starts the lock screen and afafdfa goes back to setup.
        assertOpens(VoiceLockService.class, shadowOf(app).getNextStartedService());
        menu.findViewById(R.id.afafdfa).performClick();
        assertOpens(OptionOne.class, next());
    }

    @Test
    public void settingsScreenTurnsLockServiceOnAndOff() {
        Scr settings = start(Scr.class);
        CheckBox box = settings.findViewById(R.id.running);
        // Checked by default because "running" is unset.
        assertTrue(box.isChecked());
        box.setChecked(false);
        assertFalse(prefs.getBoolean("running", true));
        assertOpens(LockService.class, shadowOf(app).getNextStoppedService());
        start(OptTwo.class);
        // With "running" off, opening the menu starts no LockService.
        assertNull(shadowOf(app).getNextStartedService());
        box.setChecked(true);
        assertOpens(LockService.class, shadowOf(app).getNextStartedService());
    }

    @Test
    public void adsGoThroughStartAppAndBackFinishes() {
        // Phone state is granted up front, so checking the box needs no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        VoiceLauncherActivity launcher = start(VoiceLauncherActivity.class);
        ((CheckBox) launcher.findViewById(R.id.abhyh)).setChecked(true);
        // Ad calls are logged under the StartAppAd tag; the first entry is the showAd call.
        assertEquals("showAd", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
        for (Activity screen : new Activity[] {launcher, start(OptionOne.class), start(OptTwo.class)}) {
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
        // Four entries in all are expected across the check and the three back presses.
        assertEquals(4, ShadowLog.getLogsForTag("StartAppAd").size());
    }
}
