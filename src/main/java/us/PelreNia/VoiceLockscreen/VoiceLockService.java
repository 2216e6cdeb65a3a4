/*
 * Shows a full-screen overlay lock that goes away only on a matching spoken or typed password.
 * onStartCommand builds the overlay once through showLockScreen, which also wires the speak and
 * unlock buttons and creates the recognizer; all fields are set there, so the listener and click
 * handlers rely on it having run first. A spoken result is compared with the "password" preference
 * and typed text with the "backup" preference; either match calls unlock, which removes the
 * overlay and stops the service. onDestroy removes an overlay still shown and releases the
 * recognizer.
 */
package us.PelreNia.VoiceLockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VoiceLockService extends Service {
	private WindowManager windowManager;
	/**
	 * Non-null exactly while the overlay is attached to the window manager.
	 */
	private View lockView;
	/**
	 * Created once per overlay and released only in onDestroy.
	 */
	private SpeechRecognizer sr;
	private ImageView speakButton;
	private TextView status;
	private SharedPreferences prefs;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start, such as a second screen off, finds the overlay present and adds no
		// other.
		if (lockView == null)
			showLockScreen();
		// If the process is killed, the system does not restart the service, so no lock comes back
		// on its own.
		return START_NOT_STICKY;
	}

	private void showLockScreen() {
		// Preferences are read again at each comparison, so passwords saved while locked count on
		// the next try.
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		lockView = LayoutInflater.from(this).inflate(R.layout.lock, null);
		// An application overlay window needs the draw-over-other-apps permission; without it
		// addView fails.
		windowManager.addView(lockView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.OPAQUE));
		status = lockView.findViewById(R.id.status);
		final EditText backup = lockView.findViewById(R.id.backup);
		speakButton = lockView.findViewById(R.id.speak);
		sr = SpeechRecognizer.createSpeechRecognizer(this);
		sr.setRecognitionListener(new listener());

		speakButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button image switches to ggsv while listening and returns to g on any result
				// or error.
				speakButton.setImageResource(R.drawable.ggsv);
				status.setText("Say your password");
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// Only the top guess is returned, and only that one is compared.
				intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
				sr.startListening(intent);
			}
		});
		lockView.findViewById(R.id.unlock).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String typed = backup.getText().toString();
				// Empty input never unlocks, so an empty stored backup can't match either; with
				// "1234" stored, "" and "4321" fail and "1234" unlocks.
				if (typed.length() > 0 && typed.equals(prefs.getString("backup", "")))
					unlock();
				else status.setText("Wrong backup password");
			}
		});
	}

	private void unlock() {
		windowManager.removeView(lockView);
		// Cleared so onDestroy does not remove the same view a second time, which would throw.
		lockView = null;
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// Covers a stop from outside, such as LockService on a call, while still locked.
		if (lockView != null)
			windowManager.removeView(lockView);
		if (sr != null)
			sr.destroy();
		super.onDestroy();
	}

	class listener implements RecognitionListener {
		public void onReadyForSpeech(Bundle params) {
		}

		public void onBeginningOfSpeech() {
		}

		public void onRmsChanged(float rmsdB) {
		}

		public void onBufferReceived(byte[] buffer) {
		}

		public void onEndOfSpeech() {
		}

		/**
		 * Every error code gets the same message and image, leaving the button ready for a new
		 * try.
		 */
		public void onError(int error) {
			speakButton.setImageResource(R.drawable.g);
			status.setText("Can't detect, try again");
		}

		public void onResults(Bundle results) {
			speakButton.setImageResource(R.drawable.g);
			ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			String password = prefs.getString("password", "");
			// Case is ignored: with "open sesame" stored, "Open Sesame" unlocks while "open says
			// me" does not; an empty stored password never unlocks.
			if (data != null && !data.isEmpty() && data.get(0).equalsIgnoreCase(password) && password.length() > 0)
				unlock();
			else status.setText("Wrong password");
		}

		public void onPartialResults(Bundle partialResults) {
		}

		public void onEvent(int eventType, Bundle params) {
		}
	}
}
