/*
 * Shows a full-screen settings screen whose one checkbox is tied to the "running" preference,
 * default true, and starts or stops LockService to match each change.
 */
package us.PelreNia.VoiceLockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

public class Scr extends AppCompatActivity {
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scr);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        CheckBox box = findViewById(R.id.running);
        // With nothing stored, the box shows checked.
        box.setChecked(prefs.getBoolean("running", true));
        // The listener is attached after setChecked, so setting the saved state does not itself
        // start or stop the service.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Commit writes synchronously, so the stored flag already matches the box before
                // the service is started or stopped.
                prefs.edit().putBoolean("running", isChecked).commit();
                Intent i = new Intent(getApplicationContext(), LockService.class);
                if (isChecked)
                    startService(i);
                else stopService(i);
            }
        });
    }
}
