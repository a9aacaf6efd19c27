/*
 * Shows a compass that points toward a fixed destination coordinate, turning device headings into
 * rotations of a dial, a destination marker and a small compass. onCreate checks for a compass
 * sensor and for location permission. getLocation then polls GPSTracker once a second until both
 * coordinates are non-zero, works out bearingToKaaba and fills the degree and place labels. The
 * Compass object passes each new azimuth to adjustArrow, which animates from the last stored
 * heading to the new one and, when vibration is on, buzzes once on entering the facing window.
 * Lifecycle methods start and stop the compass and the location retries, and the back button leads
 * to a rating flow until a rating is submitted, then to an exit confirmation.
 */
package com.alralix.qibla.finder.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.alralix.qibla.finder.R;
import com.alralix.qibla.finder.classes.App;
import com.alralix.qibla.finder.classes.Compass;
import com.alralix.qibla.finder.classes.GPSTracker;
import com.alralix.qibla.finder.dialogs.MessageDialog;
import com.alralix.qibla.finder.dialogs.ProgressDialog;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class MainActivity extends AppCompatActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    private Compass compass;
    private ConstraintLayout clCompass;
    private ConstraintLayout clKaaba;
    private ImageView imgSmallCompass;
    private TextView txtHoldHorizontal;
    private TextView txtQiblaDirection;
    private TextView txtMainDegree;
    private TextView txtMainLocation;
    /**
     * Heading in degrees that the last animation ended on. Each new animation starts from here, so
     * the views turn on from where they stopped instead of jumping; it starts at 0.
     */
    private float currentAzimuth;
    /**
     * Bearing from the device fix to the destination, kept in [0, 360) by getLocation. It stays 0
     * until the first fix, so the marker points north until then.
     */
    private float bearingToKaaba;
    private FloatingActionButton vibrateFab;
    /**
     * Created only when permissions were already granted or have just been granted, so it is null
     * on the other paths and every use checks for null. While it is showing, onResume takes that
     * as a sign that a location is still being sought.
     */
    private ProgressDialog progressDialog;
    // This is used to make sure the vibration works once when destination changes.
    private boolean vibrateIsPlayed = false;
    // This is used to store the last state of vibrate when user turns vibrate on or off.
    SharedPreferences vibrateStatePrefs;
    // This value is go true after user turns vibrate on.
    private boolean vibrateActive = false;
    /**
     * Written by the compass phone-state listener and false by default, so adjustArrow drops every
     * reading until the first callback reports the phone flat.
     */
    private boolean isPhoneFlat;

    private AlertDialog rateDialog;
    /**
     * One dialog is reused for the exit confirmation and the location prompt; each use replaces
     * its title, texts and listener.
     */
    MessageDialog messageDialog;

    private AdView adView;

    /**
     * The "Settings" preferences, read here only for the language icon.
     */
    private SharedPreferences prefs;
    // Runs the once-a-second retries of getLocation while no fix has arrived.
    private final Handler locationHandler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity; this
        // has to happen here, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * This method gets the status bar height, used to set
     * margin to the toolbar and keeps it exactly below the status bar.
     *
     * @return - Height of Status Bar.
     */
    public int getStatusBarHeight() {
        // Falls back to 0 when the platform has no status_bar_height dimension, which leaves the
        // toolbar with no top margin.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageDialog = new MessageDialog(this);
        prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        vibrateStatePrefs = getSharedPreferences("vibrateState", MODE_PRIVATE);

        // The saved theme and language have to be set before setContentView, or the inflated
        // layout will not use them.
        App.applySettings(this);

        // Restores the vibrate switch saved under "vibrateState"; with nothing saved it stays off.
        if (vibrateStatePrefs.getBoolean("vibrateState", false)) {
            vibrateActive = true;

        } else
            vibrateActive = false;

        setContentView(R.layout.activity_main);

        initUI();
        // Tints the button to match the restored switch; initUI must already have looked up
        // vibrateFab.
        if (vibrateActive) {
            vibrateFab.setBackgroundTintList(getResources().getColorStateList(R.color.colorTxtVibrateActive));
        } else {
            vibrateFab.setBackgroundTintList(getResources().getColorStateList(R.color.colorTxtVibrateInactive));
        }

        vibrateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibrate settings open in their own screen and this activity finishes, so the
                // saved state is read afresh in onCreate whenever this activity is started again.
                startActivity(new Intent(MainActivity.this, VibrateActivity.class));
                finish();
            }
        });

        // Instantiate an AdView view
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // The banner is added to the layout's banner_container before loading, and onDestroy
        // releases it.
        adView.loadAd();

        // check if phone has compass
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {

            // Without a compass sensor only a closing dialog appears and no location lookup
            // starts; the Compass setup below still runs on every path.
            new MessageDialog(this)
                    .setTitle(getString(R.string.sensor_unavailable))
                    .setMessage(getString(R.string.sensor_unavailable_desc))
                    .setSingleButton(getString(R.string.close_app))
                    .setOnActionListener(new MessageDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        } else {

            // Permission is first explained in a dialog. Cancelling it closes the activity, and
            // confirming sends request code 1, which onRequestPermissionsResult handles.
            if (!App.hasPermissions(this)) {
                final String[] PERMISSIONS = new String[]{
                        ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION
                };
                new MessageDialog(MainActivity.this)
                        .setTitle(getString(R.string.permission))
                        .setMessage(getString(R.string.request_permission))
                        .setConfirmText(getString(R.string.ok))
                        .setCancelText(getString(R.string.cancel))
                        .setOnActionListener(new MessageDialog.OnActionListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 1);
                            }
                        }).show();
            } else {
                // instantiate progress dialog
                progressDialog = new ProgressDialog(this).setMessage(getString(R.string.finding_location));

                // The dialog is shown only while the activity is not finishing, so no window is
                // added to an activity that is already closing.
                if (!MainActivity.this.isFinishing()) {
                    // showing ProgressDialog
                    progressDialog.show();
                }
                // Starts the first lookup. onResume may call getLocation again right after, which
                // does no harm because getLocation first cancels any pending retry.
                getLocation();
            }
        }

        // setCompassListener returns the same Compass, so both listeners attach in one chain:
        // headings go to adjustArrow, and flat-state changes set isPhoneFlat, which gates
        // adjustArrow.
        compass = new Compass(this);
        compass.setCompassListener(new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(float azimuth) {
                adjustArrow(azimuth);
            }
        }).setPhoneStateListener(new Compass.PhoneStateListener() {
            @Override
            public void onPhoneStateChanged(boolean isFlat) {
                isPhoneFlat = isFlat;
                // UI for the two phone states: when isFlat is false the compass views fade to
                // 30% and adjustArrow ignores readings.
                if (isFlat) {
                    imgSmallCompass.setVisibility(View.VISIBLE);
                    txtQiblaDirection.setVisibility(View.VISIBLE);
                    txtHoldHorizontal.setVisibility(View.INVISIBLE);
                    clCompass.setAlpha(1.0f);
                    clKaaba.setAlpha(1.0f);
                } else {
                    imgSmallCompass.setVisibility(View.INVISIBLE);
                    txtQiblaDirection.setVisibility(View.INVISIBLE);
                    txtHoldHorizontal.setVisibility(View.VISIBLE);
                    clCompass.setAlpha(0.3f);
                    clKaaba.setAlpha(0.3f);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setRunningActivity(MainActivity.this);
        // Sensor readings flow only while the activity is resumed; onPause and onStop stop them.
        compass.start();
        // A progress dialog that is still showing means no fix arrived before the last pause, so
        // the retry chain that onPause cancelled is started again.
        if (progressDialog != null && progressDialog.isShowing()) {
            getLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        compass.stop();
        // Stops the location retries; onResume starts them again while the progress dialog shows.
        locationHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        compass.stop();
    }


    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Dialogs are closed before super.onDestroy so none stays attached to the window of the
        // destroyed activity.
        dismissProgressDialog();
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // firstRating stays true until a rating is submitted from the rating dialog, so until then
        // every back press opens that dialog; after that, back asks for exit confirmation.
        SharedPreferences preferences = getSharedPreferences("rateSettings", MODE_PRIVATE);
        if (preferences.getBoolean("firstRating", true)) {
            showRatingDialog();
        } else {
            messageDialog
                    .setTitle(getString(R.string.close_app))
                    .setMessage(getString(R.string.close_app_message))
                    .setConfirmText(getString(R.string.yes))
                    .setCancelText(getString(R.string.no))
                    .setOnActionListener(new MessageDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions,
                                           @NotNull int[] grantResults) {
        // Only request code 1, the one sent from onCreate, is handled.
        switch (requestCode) {
            case 1: {
                // An empty result starts nothing and leaves the screen as it is, while any single
                // denial closes the activity.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            finish();
                            return;
                        }
                    }
                    // instantiate progress dialog
                    progressDialog = new ProgressDialog(this).setMessage(getString(R.string.finding_location));

                    if (!MainActivity.this.isFinishing()) {
                        // showing ProgressDialog
                        progressDialog.show();
                    }
                    getLocation();
                }
                break;
            }
        }
    }

    /**
     * This method rotates the compass, Kaaba and small compass views to the current degree.
     * @param currentDegree - The current Degree of the Compass.
     */
    private void adjustArrow(float currentDegree) {

        // Readings taken while the phone is not flat are dropped without updating currentAzimuth,
        // so the next flat reading animates from the last accepted heading.
        if (!isPhoneFlat) {
            return;
        }

        // Each view turns around its own centre, from the angle it was left at to the new one. The
        // dial turns by minus the heading so its north stays on real north; for example, heading
        // 30 leaves the dial at -30.
        Animation dialAnimation = new RotateAnimation(-currentAzimuth, -currentDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        dialAnimation.setDuration(500);
        dialAnimation.setRepeatCount(0);
        // Fill-after holds each view at its end angle once the 500 ms run is over; without it the
        // view would snap back to 0 and would no longer match the next animation's start angle.
        dialAnimation.setFillAfter(true);

        clCompass.startAnimation(dialAnimation);

        // The marker sits at bearing minus heading, measured from the top: bearing 120 and heading
        // 100 put it 20 degrees clockwise, and it reaches 0 when the phone faces the bearing.
        Animation kaabaAnimation = new RotateAnimation(bearingToKaaba - currentAzimuth,
                bearingToKaaba - currentDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        kaabaAnimation.setDuration(500);
        kaabaAnimation.setRepeatCount(0);
        kaabaAnimation.setFillAfter(true);

        clKaaba.startAnimation(kaabaAnimation);

        // The small compass uses the marker's angle turned a further 180 degrees.
        Animation smallCompassAnimation = new RotateAnimation(bearingToKaaba - currentAzimuth - 180,
                bearingToKaaba - currentDegree - 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        smallCompassAnimation.setDuration(500);
        smallCompassAnimation.setRepeatCount(0);
        smallCompassAnimation.setFillAfter(true);

        imgSmallCompass.startAnimation(smallCompassAnimation);
        // Stored only after all three animations are built, because each of them used the previous
        // heading as its start angle.
        currentAzimuth = currentDegree;
        // The facing check runs only when vibration is on; otherwise the small compass image and
        // text keep whatever they last showed.
        if (vibrateActive) {
            // Open window of ±5 degrees: with bearing 120, headings strictly between 115 and 125
            // count as facing, and with bearing 2 those above 357 or below 7.
            float offset = Math.abs(currentDegree - bearingToKaaba);
            if (offset < 5 || offset > 355) {
                imgSmallCompass.setImageResource(R.drawable.ic_small_compass_active);
                txtQiblaDirection.setText(R.string.facing_qibla);
                txtQiblaDirection.setTextColor(getResources().getColor(R.color.colorTxtVibrateActive));
                // vibrateIsPlayed limits the 400 ms buzz, or the no-vibrator toast, to once per
                // entry into the window; leaving the window clears the flag.
                if (!vibrateIsPlayed) {
                    Vibrator vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                    if (vibrator != null) {
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(400);
                        } else {
                            Toast.makeText(MainActivity.this, R.string.support_vibrate, Toast.LENGTH_SHORT).show();
                        }
                    }
                    vibrateIsPlayed = true;
                }
            } else {
                vibrateIsPlayed = false;
                imgSmallCompass.setImageResource(R.drawable.ic_small_compass);
                txtQiblaDirection.setText(R.string.qibla_direction);
                txtQiblaDirection.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }

    }

    /**
     * Binds the views and sets up the toolbar margin, language icon and moon pulse; it must run
     * after setContentView and before onCreate touches vibrateFab.
     */
    private void initUI() {

        LinearLayout toolbarLayout = findViewById(R.id.llToolbar);
        ImageView languageIcon = findViewById(R.id.imgLanguage);
        PulsatorLayout pulsatorLayout = findViewById(R.id.plMoon);

        clCompass = findViewById(R.id.clCompass);
        clKaaba = findViewById(R.id.clKaaba);
        imgSmallCompass = findViewById(R.id.imgSmallCompass);
        txtHoldHorizontal = findViewById(R.id.txtHoldHorizontal);
        txtMainLocation = findViewById(R.id.txtMainLocation);
        txtMainDegree = findViewById(R.id.txtMainDegree);
        txtQiblaDirection = findViewById(R.id.txtQiblaDirection);

        // Pushes the toolbar down by the status bar height so it sits just below the status bar.
        setMargins(toolbarLayout, getStatusBarHeight());

        // Shows the icon stored under "languageIcon", falling back to the English icon.
        languageIcon.setImageResource(prefs.getInt("languageIcon", R.drawable.ic_lan_en));
        languageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a language also finishes this activity, so the next MainActivity
                // created applies the settings anew in onCreate.
                startActivity(new Intent(MainActivity.this, LanguageActivity.class));
                finish();
            }
        });

        pulsatorLayout.start();

        vibrateFab = findViewById(R.id.vibrateFab);

    }

    private void setMargins(View view, int marginTopValue) {
        // Only views whose layout params carry margins are changed. Their left, right and bottom
        // margins are set to 0, replacing any values from the layout.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, marginTopValue, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * This method gets the address from the latitude and longitude
     *
     * @param latitude  - Latitude
     * @param longitude - Longitude
     */
    private void getAddress(double latitude, double longitude) {
        //Set Address
        Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
        try {
            // Asks for at most one result and shows it as "locality / country"; when there is no
            // result or an IOException, the label keeps its current text.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                txtMainLocation.setText(addresses.get(0).getLocality() + " / " + addresses.get(0).getCountryName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Either computes the bearing from a fix, schedules a retry, or asks the user to turn on
     * location. It is called from onCreate, onRequestPermissionsResult, onResume, its own retries
     * and the dialog's try-again button.
     */
    private void getLocation() {
        // A call while a retry is pending replaces it, so only one chain of retries runs.
        locationHandler.removeCallbacksAndMessages(null);
        GPSTracker gpsTracker = new GPSTracker();
        gpsTracker.setContext(MainActivity.this);
        if (gpsTracker.canGetLocation()) {
            // A coordinate of exactly 0.0 is treated as no fix yet, and the lookup is tried again
            // after 1000 ms until both coordinates are non-zero.
            if (gpsTracker.getLongitude() != 0.0 && gpsTracker.getLatitude() != 0.0) {
                Location location = new Location("service Provider");
                location.setLongitude(gpsTracker.getLongitude());
                location.setLatitude(gpsTracker.getLatitude());
                getAddress(gpsTracker.getLatitude(), gpsTracker.getLongitude());

                Location destination = new Location("service Provider");

                // Fixed destination that bearingToKaaba is measured to.
                destination.setLatitude(21.422487);
                destination.setLongitude(39.826206);

                // bearingTo gives degrees east of true north in (-180, 180]; negative values get
                // 360 added, so -60 becomes 300 and the result lands in [0, 360).
                bearingToKaaba = location.bearingTo(destination);

                if (bearingToKaaba < 0) {
                    bearingToKaaba += 360;
                }

                // The cast truncates, so a bearing of 300.8 shows as 300°.
                txtMainDegree.setText((int) bearingToKaaba + "\u00b0");

                Log.i("QFLOG", (int) bearingToKaaba + "\u00b0");
                // Dismissing the progress dialog
                dismissProgressDialog();
            } else {
                // Retries go through locationHandler, so onPause and the next getLocation call can
                // cancel them.
                locationHandler.postDelayed(new Runnable() {
                    public void run() {
                        getLocation();
                    }
                }, 1000);

            }
        } else {
            // When GPSTracker cannot supply a location and permissions are held, the user can try
            // again or open the system location settings; after returning from settings, onResume
            // retries while the progress dialog still shows.
            if (App.hasPermissions(this)) {
                // One dialog is reused, so a second lookup does not stack another over it.
                messageDialog
                        .setTitle(getString(R.string.location))
                        .setMessage(getString(R.string.enable_gps))
                        .setConfirmText(getString(R.string.try_again))
                        .setCancelText(getString(R.string.enable_location))
                        .setOnActionListener(new MessageDialog.OnActionListener() {
                            @Override
                            public void onCancel() {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }

                            @Override
                            public void onConfirm() {
                                getLocation();
                            }
                        }).show();
            }
        }
    }

    /**
     * This method shows a rating dialog; a low rating turns it into a feedback form.
     */
    private void showRatingDialog() {
        LayoutInflater li = getLayoutInflater();
        final View dialogView = li.inflate(R.layout.custom_dialog_exit, findViewById(R.id.dialogLayoutRoot));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this).setView(dialogView);

        // Kept in a field so the button handlers and onDestroy can dismiss it.
        rateDialog = dialogBuilder.create();
        rateDialog.show();

        final Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        final RatingBar mRatingBar = dialogView.findViewById(R.id.mRatingBar);
        final TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);


        // Starts at 5; if user sets the rate to something less than 1, assigns 1 to rate.
        mRatingBar.setRating(5);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 1) {
                    ratingBar.setRating(1);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changes the title of dialog and the button view from rate to send feedback
                // if the user's rating is below 4.
                if ((int) mRatingBar.getRating() < 4) {
                    // firstRating is cleared at once, so back no longer reopens this dialog even
                    // if no feedback is ever sent.
                    SharedPreferences preferences = App.getContext().getSharedPreferences("rateSettings", Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("firstRating", false).apply();
                    final EditText etFeedback = dialogView.findViewById(R.id.edtFeedBack);
                    etFeedback.setVisibility(View.VISIBLE);
                    etFeedback.requestFocus();
                    mRatingBar.setVisibility(View.GONE);
                    btnSubmit.setText(R.string.feedback);
                    dialogTitle.setText(R.string.help_us);
                    String emailAddress = "feedback@mail.example";
                    final String[] recipients = {emailAddress};
                    // The submit button's listener is replaced, so its next tap sends the typed
                    // text instead of checking the rating again.
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no text typed, only a toast appears and the dialog stays open.
                            if (etFeedback.getText().toString().matches("")) {
                                Toast
                                        .makeText(getApplicationContext(), getResources().getString(R.string.write_feedeback), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                String subject = "FeedBack";
                                String message = etFeedback.getText().toString();
                                // The dialog stays open after the email app starts.
                                shareToGMail(recipients, subject, message);
                            }
                        }
                    });
                }
                // gets the user to rate the app if the rate given by user is equal and above 4.
                else {
                    // Opens this package's page in the store app; if no app handles that scheme,
                    // the ActivityNotFoundException branch opens the same page on the web store
                    // instead.
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task.
                    Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // gets out of app live list.
                    gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(gotoMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                    // firstRating is cleared after the store opens, so from then on back presses
                    // ask for exit confirmation.
                    SharedPreferences preferences = App.getContext().getSharedPreferences("rateSettings", Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("firstRating", false).apply();
                    rateDialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes both the dialog and the activity without clearing firstRating, so
                // the next back press in a later run shows the rating dialog again.
                rateDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND email. Among the activities that can take it, the last one
     * whose package ends in ".gm" or whose name contains "gmail" is targeted; with no such match
     * the intent stays implicit and the system picks the handler.
     */
    public void shareToGMail(final String[] recipients, String subject, String message) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        startActivity(emailIntent);
    }

    /**
     * This method dismisses ProgressDialog
     */
    private void dismissProgressDialog() {
        // Needs the null check because progressDialog exists only on the permission-granted paths;
        // it is called from getLocation and onDestroy.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


}
