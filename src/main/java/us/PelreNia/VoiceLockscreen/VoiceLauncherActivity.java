/*
 * Entry screen that gathers permissions before opening the OptTwo menu. It holds the constants the
 * other screens read: the time after which ads may appear and the three SDK keys. The open button
 * may first ask for a rating, then clickedRunApp requests RECORD_AUDIO. onRequestPermissionsResult
 * and onActivityResult send the user to the overlay settings through checkPermission until drawing
 * over apps is allowed, and then open OptTwo. A checkbox stores "calls", requesting
 * READ_PHONE_STATE first when it is turned on.
 */
package us.PelreNia.VoiceLockscreen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class VoiceLauncherActivity extends AppCompatActivity {
    // Ads are only shown after this point in time
    public static final long time = 1605340800000L;
    /**
     * SDK keys passed to StartAppSDK.init, UnityMonetization.initialize and the Flurry builder,
     * here and in OptTwo and OptionOne.
     */
    public static final String startapp = "YOUR_STARTAPP_APP_ID", unityID = "YOUR_UNITY_GAME_ID", flurryID = "YOUR_FLURRY_API_KEY";
    private Context context = this;
    private ImageView open, settings;
    private SharedPreferences prefs;

    /**
     * Only after time: a ready Unity "video" placement is shown if it is SHOW_AD, otherwise a
     * StartApp ad.
     */
    private void ads() {


        if (System.currentTimeMillis() > time) {
            if (UnityMonetization.isReady("video")) {
                final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");

                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {

                    ((ShowAdPlacementContent) placementContent).show(this, null);
                }
            } else {
                StartAppAd.showAd(this);
            }
        }
    }

    /**
     * A shown Unity ad closes the activity from onAdFinished; every other case ends in
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {


        if (System.currentTimeMillis() > time) {
            if (UnityMonetization.isReady("video")) {
                final PlacementContent placementContent = UnityMonetization.getPlacementContent("video");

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

    /**
     * Returns false at the first permission not granted. Below API 23, or with a null context or
     * array, it returns true without checking. An empty array also yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 1 comes from clickedRunApp (RECORD_AUDIO) and code 2 from the checkbox
        // (READ_PHONE_STATE). The grant is rechecked through hasPermissions rather than
        // grantResults. A denial or any other code only shows an ad.
        if (requestCode == 1 && hasPermissions(context, permissions)) {

            // Audio is granted but overlays are still blocked, so the overlay settings open and
            // the answer comes back through onActivityResult with code 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))
                checkPermission();
            else {
                startActivity(new Intent(getApplicationContext(), OptTwo.class));


            }
        } else if (requestCode == 2 && hasPermissions(context, permissions)) {
            ads();
            prefs.edit().putBoolean("calls", true).commit();
        } else ads();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the code checkPermission uses. While overlays stay refused, each return reopens
        // the settings page, and OptTwo opens only once they are allowed.
        if (requestCode == 11) {
            //Check if the permission is granted or not.
            if (!Settings.canDrawOverlays(this)) {
                checkPermission();
            } else { //Permission is granted
                startActivity(new Intent(getApplicationContext(), OptTwo.class));
            }
        }
    }

    /**
     * Does nothing below API 23. On newer versions it always shows the toast, but opens the
     * overlay settings for this package only while drawing is not yet allowed.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(context, "Please allow our app to draw over other apps", Toast.LENGTH_LONG).show();
            //If the draw over permission is not available open the settings screen
            //to grant the permission.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 11);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // An empty builder enables no checks or penalties, so this replaces the process VM policy
        // with one that reports nothing. It is set before super.onCreate.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UnityMonetization.initialize(this, unityID, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, flurryID);

        StartAppSDK.init(this, startapp, false);
        StartAppAd.disableSplash();
        setContentView(R.layout.gffdgf);
        CheckBox box = findViewById(R.id.abhyh);
        // Mirrors "calls", which defaults to false.
        box.setChecked(prefs.getBoolean("calls", false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On API 23 and later, "calls" becomes true only once READ_PHONE_STATE is held; a
                // request here finishes in onRequestPermissionsResult with code 2. Unchecking
                // always stores false.
                if (isChecked)
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        String[] permissions = new String[1];
                        permissions[0] = Manifest.permission.READ_PHONE_STATE;
                        if (!hasPermissions(context, permissions))
                            requestPermissions(permissions, 2);
                        else {
                            ads();
                            prefs.edit().putBoolean("calls", true).commit();
                        }
                    } else {
                        ads();
                        prefs.edit().putBoolean("calls", true).commit();
                    }
                else prefs.edit().putBoolean("calls", false).commit();
            }
        });
        open = findViewById(R.id.aazxaxa);
        settings = findViewById(R.id.axzxc);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap goes straight on. Later taps ask for a rating until "rate" is
                // true. Yes tries the store, falls back to an ad, always records "rate" and does
                // not continue to clickedRunApp. No continues to it.
                if (prefs.getBoolean("OpeningFirstTime", true))
                    clickedRunApp();

                else if (!prefs.getBoolean("rate", false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Rating question")
                            .setMessage("Can you help us by giving us a good rating on Google Play?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ads();
                                    }
                                    prefs.edit().putBoolean("rate", true).commit();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    clickedRunApp();
                                }
                            }).show();
                } else clickedRunApp();

                // Written right away, before the dialog is answered, so every later tap reaches
                // the rating check.
                prefs.edit().putBoolean("OpeningFirstTime", false).commit();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Scr.class);
                startActivity(i);
            }
        });
    }

    /**
     * On API 23 and later, a missing RECORD_AUDIO is requested and the flow resumes in
     * onRequestPermissionsResult with code 1. If it is already held, OptTwo opens directly without
     * the overlay check, as it does on older versions.
     */
    private void clickedRunApp() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.RECORD_AUDIO;
            if (!hasPermissions(context, permissions))
                requestPermissions(permissions, 1);
            else
                startActivity(new Intent(getApplicationContext(), OptTwo.class));
        } else {
            startActivity(new Intent(getApplicationContext(), OptTwo.class));

        }

    }


}
