/*
 * Records a voice password and then asks for a numeric backup password, storing both in the
 * package-named preferences. onCreate offers to close the screen when no network is active. It
 * then wires the speak button to a SpeechRecognizer whose inner listener fills resultOfSpeech and
 * the status text. The save button accepts the phrase only when recognition is idle and a result
 * exists, and writes it as "password". It then opens a dialog whose Save writes "backup", starts
 * LockService and moves to OptTwo. Ads and back handling follow the same time gate as the other
 * screens.
 */
package us.PelreNia.VoiceLockscreen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.ArrayList;

public class OptionOne extends AppCompatActivity {
	/**
	 * Shown when listening starts and dismissed by onError or onResults.
	 */
	private ProgressDialog progress;
	private SpeechRecognizer sr;
	private TextView mText;
	/**
	 * "" means nothing recorded; the save button and onResults both test for it.
	 */
	private String resultOfSpeech = "";
	/**
	 * Set when listening starts and cleared by onEndOfSpeech or onError. While it is true, taps on
	 * speak are ignored and saving is refused.
	 */
	private boolean recognizing = false;
	private SharedPreferences prefs;
	private ImageView speakButton;
	private Context context = this;

	/**
	 * Same gate as the other screens: nothing before VoiceLauncherActivity.time, a ready Unity
	 * SHOW_AD placement if there is one, else StartApp.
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
	 * When a Unity ad is shown, the activity closes from onAdFinished instead of super.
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

	/**
	 * With no active network, getActiveNetworkInfo returns null and the result is false. A network
	 * still connecting counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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

		setContentView(R.layout.gvfvd);

		// The dialog cannot be cancelled and its button finishes the activity, but setup below
		// still runs meanwhile.
		if (!isOnline()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("NO INTERNET")
					.setMessage("This app needs internet to work properly. Please turn on the Internet and try again")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).show();
		}
		speakButton = findViewById(R.id.aaffa);
		speakButton.setImageResource(R.drawable.g);
		mText = findViewById(R.id.asasa);

		speakButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting resultOfSpeech before listening makes each attempt replace the
				// previous phrase.
				if (!recognizing) {
					speakButton.setImageResource(R.drawable.ggsv);

					progress = ProgressDialog.show(context, "Listening", "Say your password", true);
					recognizing = true;
					resultOfSpeech = "";
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent
							.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
									RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

					intent
							.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
									"voice.recognition.test");
					// Only one result is requested; onResults keeps only the first entry anyway.
					intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
					// sr is assigned later in onCreate, but this only runs on a tap, after
					// onCreate has finished.
					sr.startListening(intent);
				}
			}
		});

		sr = SpeechRecognizer.createSpeechRecognizer(this);
		sr.setRecognitionListener(new listener());

		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		ImageView save = findViewById(R.id.acxc);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recognizing || resultOfSpeech.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("No password")
							.setMessage("Please record your password first!")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ads();
								}
							})
							.setIcon(android.R.drawable.ic_dialog_alert).show();
					return;
				}
				// The voice password is committed before the backup is asked for. If no backup is
				// ever saved, OptTwo still sends the user back here because it needs both keys.
				prefs.edit().putString("password", resultOfSpeech).commit();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final EditText edittext = new EditText(context);
				// Numeric input with masking, so the backup is a string of digits.
				edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				builder.setMessage("Please enter your backup password");
				builder.setTitle("Backup password");
				builder.setView(edittext);
				builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = edittext.getText().toString();
						// The backup dialog has already closed on Save, so after an empty entry
						// the user must press save again to re-enter one.
						if (password.length() == 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("No password")
									.setMessage("Please enter your password!")
									.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ads();
										}
									})
									.setIcon(android.R.drawable.ic_dialog_alert).show();
						} else {
							startService(new Intent(context, LockService.class));
							prefs.edit().putString("backup", password).commit();
							Toast.makeText(context, "Password saved!", Toast.LENGTH_LONG).show();
							startActivity(new Intent(getApplicationContext(), OptTwo.class));
							finish();
						}
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sr.destroy();
	}


	/**
	 * Callback target for sr; only onEndOfSpeech, onError and onResults act.
	 */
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
			// Clears the busy flag before results arrive; the dialog stays open until onResults.
			recognizing = false;
		}

		/**
		 * Restores the idle icon and closes the dialog. It then shows a message per error code;
		 * codes not listed leave the text unchanged.
		 */
		public void onError(int error) {
			speakButton.setImageResource(R.drawable.g);

			progress.dismiss();
			recognizing = false;
			if (error == SpeechRecognizer.ERROR_AUDIO) {
				mText.setText("ERROR_AUDIO");
			} else if (error == SpeechRecognizer.ERROR_CLIENT) {
				mText.setText("ERROR_CLIENT");

			} else if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
				mText.setText("ERROR_INSUFFICIENT_PERMISSIONS");
			} else if (error == SpeechRecognizer.ERROR_NETWORK) {
				mText.setText("Problem with Internet");
			} else if (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
				mText.setText("Problem with Internet");
			} else if (error == SpeechRecognizer.ERROR_NO_MATCH) {
				mText.setText("Can't detect");
			} else if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
				mText.setText("Recognizer is busy");
			} else if (error == SpeechRecognizer.ERROR_SERVER) {
				mText.setText("ERROR_SERVER");
			} else if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
				mText.setText("Can't detect");
			}
		}

		public void onResults(Bundle results) {
			ArrayList<String> data = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// resultOfSpeech is "" at the start, so only the first entry is kept. For example,
			// ["open door", "open doors"] stores "open door". An empty list leaves it "", which
			// save then rejects.
			for (int i = 0; i < data.size(); i++) {
				String match = data.get(i);
				// The first recognized result becomes the password
				if (resultOfSpeech.equals("")) {
					resultOfSpeech = match;
				}

			}
			mText.setText("Password: " + resultOfSpeech);

			progress.dismiss();
			speakButton.setImageResource(R.drawable.g);

		}

		public void onPartialResults(Bundle partialResults) {
		}

		public void onEvent(int eventType, Bundle params) {

		}
	}
}
