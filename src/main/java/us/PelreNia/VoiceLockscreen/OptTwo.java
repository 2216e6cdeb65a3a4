/*
 * Main menu shown once both a voice password and a backup password are stored. onCreate makes the
 * window full screen, initializes the Unity, Flurry and StartApp SDKs, and restarts LockService
 * when "running" is true or unset. If either stored password is empty, it sends the user to
 * OptionOne and closes. Its buttons reopen OptionOne to re-record, start VoiceLockService, or open
 * Scr. ads() and onBackPressed share one time gate and prefer a ready Unity "video" placement over
 * a StartApp ad.
 */
package us.PelreNia.VoiceLockscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class OptTwo extends AppCompatActivity {
    /**
     * Keeps the activity as a Context for the anonymous listeners below, where "this" would be the
     * listener.
     */
    private Context context = this;

    private ImageView startButton;
    private ImageView setupButton;
    private ImageView settingsButton;
    private SharedPreferences prefs;

    /**
     * Does nothing before VoiceLauncherActivity.time. Otherwise it shows the Unity "video"
     * placement only when it is ready and of type SHOW_AD, and falls back to StartApp only when
     * the placement is not ready.
     */
    private void ads() {


        if (System.currentTimeMillis() > VoiceLauncherActivity.time) {
            if (UnityMonetization.isReady("video")) {
                final PlacementContent placementContent =
                        UnityMonetization.getPlacementContent("video");

                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {


                    ((ShowAdPlacementContent) placementContent).show(this, null);
                }
            } else {
                StartAppAd.showAd(this);
            }
        }
    }

    /**
     * When a Unity ad is shown, the activity closes from onAdFinished rather than through super,
     * whatever the finish state. A ready placement of another type, or a press before the time
     * gate, takes the default back behaviour.
     */
    @Override
    public void onBackPressed() {


        if (System.currentTimeMillis() > VoiceLauncherActivity.time) {
            if (UnityMonetization.isReady("video")) {
                final PlacementContent placementContent =
                        UnityMonetization.getPlacementContent("video");

                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {


                    ((ShowAdPlacementContent) placementContent).show(this, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String s) {

                        }

                        @Override
                        public void onAdFinished(String placementId, UnityAds.FinishState result) {
                            finish();
                        }
                    });
                } else super.onBackPressed();
            } else {
                StartAppAd.onBackPressed(this);

                super.onBackPressed();
            }
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UnityMonetization.initialize(this, VoiceLauncherActivity.unityID, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, VoiceLauncherActivity.flurryID);
        StartAppSDK.init(this, VoiceLauncherActivity.startapp, false);

        StartAppAd.disableSplash();
        setContentView(R.layout.gsds);
        // The file is named after the package and shared with the other screens, so "password",
        // "backup" and "running" mean the same thing everywhere.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Restart the lock service when it is enabled
        if (prefs.getBoolean("running", true)) {
            // Stopping first makes an already running service be recreated. The default of true
            // also starts it on a first run.
            stopService(new Intent(context, LockService.class));
            startService(new Intent(context, LockService.class));

        }
        // "" is the default for both keys, so a missing value and an empty one both count as
        // unset. finish() does not end onCreate, so the listeners below are still attached.
        if (prefs.getString("password", "").equals("") || prefs.getString("backup", "").equals("")) {
            Intent i = new Intent(getApplicationContext(), OptionOne.class);
            startActivity(i);
            finish();

        }
        setupButton = findViewById(R.id.afafdfa);

        setupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), OptionOne.class);
                startActivity(i);
            }
        });


        startButton = findViewById(R.id.aswd);


        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reread on each click because OptionOne may have written the keys since onCreate.
                if (prefs.getString("password", "").equals("") || prefs.getString("backup", "").equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("No password")
                            .setMessage("Please set your password!")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ads();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();


                } else {
                    Intent i = new Intent(getApplicationContext(), VoiceLockService.class);

                    i
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startService(i);
                }
            }
        });

        findViewById(R.id.axzxc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Scr.class);
                startActivity(i);
            }

        });


    }


}
