/*
 * Tests MainActivity under Robolectric against fake hardware: a sensor manager with an added
 * accelerometer and magnetometer, a location manager with only GPS enabled, shadowed Geocoders,
 * and the shadow vibrator, toasts and dialogs. Helpers set a GPS fix in Paris, start the screen
 * with or without location permission, and send paired gravity and magnetic events for a chosen
 * heading. The tests cover the location lookup and its retries, the permission and missing-sensor
 * dialogs, how headings turn and dim the compass, vibration on facing the qibla, and the rating
 * and close dialogs shown on back.
 */
package com.alralix.qibla.finder.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alralix.qibla.finder.R;
import com.alralix.qibla.finder.dialogs.MessageDialog;
import com.alralix.qibla.finder.dialogs.ProgressDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * These sensors are registered in setUp, so Compass finds them as the default accelerometer
     * and magnetic sensor.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void setUp() {
        // Every test starts with a compass feature reported and only GPS enabled, so a lookup
        // finds one provider and reads its last known location.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A Geocoder that places every fix in Paris. */
    @Implements(Geocoder.class)
    public static class ParisGeocoder {
        /**
         * Shadows Geocoder.getFromLocation so that any coordinates resolve to one address with
         * locality Paris and country France, which the screen shows as "Paris / France".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address paris = new Address(Locale.getDefault());
            paris.setLocality("Paris");
            paris.setCountryName("France");
            return Collections.singletonList(paris);
        }
    }

    /** A Geocoder with no backend, which finds nothing. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        /**
         * Returns null from getFromLocation for every coordinate, so no address comes back.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    /**
     * Sets the GPS last known location to central Paris. The screen only picks it up on its next
     * lookup, and the tests expect a bearing of 119 degrees from it.
     */
    private void fixInParis() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.8566);
        location.setLongitude(2.3522);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * setup() runs create, start and resume, so the screen's first lookup and its dialogs have
     * already happened when this returns. Without a grant, the permission dialog is what shows.
     */
    private MainActivity start(boolean permitted) {
        if (permitted) {
            shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends a gravity reading and a magnetic field whose north lies at the given heading. */
    private void sense(float[] gravity, double heading) {
        // The magnetic vector is (-20 sin h, 20 cos h, -40), whose horizontal part points at north
        // in screen coordinates. With FLAT gravity, heading 0 gives (0, 20, -40), with north along
        // the screen's top. Heading 90 gives (-20, 0, -40), with north to the left, which Compass
        // reports as 90. Gravity is sent first so that the heading computed on the magnetic event
        // uses it.
        double angle = Math.toRadians(heading);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
                new float[]{(float) (-20 * Math.sin(angle)), (float) (20 * Math.cos(angle)), -40}).build());
    }

    /**
     * FLAT puts all of gravity on z, which Compass counts as flat; UPRIGHT puts it on y, which
     * Compass does not count as flat.
     */
    private static final float[] FLAT = {0, 0, 9.81f};
    private static final float[] UPRIGHT = {0, 9.81f, 0};

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    @Config(shadows = ParisGeocoder.class)
    public void showsBearingAndPlaceOnceTheFixArrives() {
        // With permission but no fix, the lookup leaves a ProgressDialog showing.
        MainActivity main = start(true);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        fixInParis();
        // One second of main-looper time lets the next retry find the fix, dismiss the progress
        // dialog and fill in the bearing and the place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(progress.isShowing());
        assertEquals("119\u00b0", ((TextView) main.findViewById(R.id.txtMainDegree)).getText().toString());
        assertEquals("Paris / France", ((TextView) main.findViewById(R.id.txtMainLocation)).getText().toString());
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void aFixWhosePlaceIsNotFoundStillShowsTheBearing() {
        // The fix exists before start, so the first lookup succeeds. A null geocoder result must
        // neither keep the progress dialog up nor hide the bearing.
        fixInParis();
        MainActivity main = start(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("119\u00b0", ((TextView) main.findViewById(R.id.txtMainDegree)).getText().toString());
    }

    @Test
    public void withoutAFixOneLookupRetriesEachSecondWhileTheScreenShows() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Each lookup asks for location updates once.
        int lookups = shadowOf(locationManager).getLocationUpdateListeners().size();
        // One second later, one more lookup has registered one more listener.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(lookups + 1, shadowOf(locationManager).getLocationUpdateListeners().size());

        // While the screen is paused, no retries run even over three seconds.
        screen.pause();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(lookups + 1, shadowOf(locationManager).getLocationUpdateListeners().size());
        fixInParis();
        // Resuming looks up again and picks up the fix set while the screen was paused.
        screen.resume();
        assertEquals("119\u00b0", ((TextView) screen.get().findViewById(R.id.txtMainDegree)).getText().toString());
    }

    @Test
    public void headingsTurnTheCompassOnlyWhileThePhoneLiesFlat() {
        fixInParis();
        MainActivity main = start(true);
        View compass = main.findViewById(R.id.clCompass);

        // Held upright, the screen shows the hold-flat hint, dims the dial to alpha 0.3 and starts
        // no rotation animation.
        sense(UPRIGHT, 30);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtHoldHorizontal).getVisibility());
        assertEquals(0.3f, compass.getAlpha(), 0.001);
        assertNull(compass.getAnimation());

        // Once the phone is flat, the hint hides, the dial is fully opaque, and the compass, Kaaba
        // and small-compass views all get animations.
        sense(FLAT, 30);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.txtHoldHorizontal).getVisibility());
        assertEquals(1f, compass.getAlpha(), 0.001);
        assertNotNull(compass.getAnimation());
        assertNotNull(main.findViewById(R.id.clKaaba).getAnimation());
        assertNotNull(main.findViewById(R.id.imgSmallCompass).getAnimation());
    }

    @Test
    public void asksForLocationPermissionAndLooksUpOnceGranted() {
        MainActivity main = start(false);
        // Confirming the explanation dialog requests both location permissions with request code
        // 1, the same code passed to the result handler below.
        click(ShadowDialog.getLatestDialog(), R.id.btnConfirm);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Granting both permissions starts a lookup, shown by a new ProgressDialog, and the screen
        // stays open.
        main.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusingLocationPermissionClosesTheScreen() {
        MainActivity cancelled = start(false);
        // Cancelling the explanation dialog finishes the screen, and so does a denied result for
        // request code 1.
        click(ShadowDialog.getLatestDialog(), R.id.btnCancel);
        assertTrue(cancelled.isFinishing());

        MainActivity denied = start(false);
        denied.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void withoutCompassSensorTheOnlyButtonClosesTheApp() {
        // Without the compass feature, the screen shows a single-button MessageDialog titled
        // sensor_unavailable, and its confirm button finishes the screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, false);
        MainActivity main = start(true);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sensor_unavailable),
                ((TextView) dialog.findViewById(R.id.txtDialogTitle)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        click(dialog, R.id.btnConfirm);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withLocationOffAsksToTryAgainOrOpenSettings() {
        // With GPS off as well, no provider is enabled, so the lookup asks the user to try again
        // or open location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = start(true);
        // onCreate and onResume both look up, yet one dialog shows.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof MessageDialog && dialog.isShowing()).distinct().count());
        Dialog first = ShadowDialog.getLatestDialog();
        // Confirm retries, and the still-disabled provider brings up a fresh MessageDialog.
        click(first, R.id.btnConfirm);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof MessageDialog && second.isShowing());

        // Cancel on that dialog opens the system location source settings.
        click(second, R.id.btnCancel);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void withVibrateOnFacingTheKaabaHighlightsAndVibratesOncePerEntry() {
        // commit writes synchronously, so the screen reads the vibrate flag when it starts, and
        // the vibrate button then shows the active tint.
        app.getSharedPreferences("vibrateState", Context.MODE_PRIVATE).edit().putBoolean("vibrateState", true).commit();
        fixInParis();
        MainActivity main = start(true);
        assertEquals(main.getColor(R.color.colorTxtVibrateActive),
                ((FloatingActionButton) main.findViewById(R.id.vibrateFab)).getBackgroundTintList().getDefaultColor());
        ImageView smallCompass = main.findViewById(R.id.imgSmallCompass);
        TextView direction = main.findViewById(R.id.txtQiblaDirection);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // With the qibla at 119 degrees, a heading of 121 counts as facing it. The small compass
        // switches to its active image, the direction text becomes facing_qibla in the active
        // colour, and the phone vibrates for 400 ms.
        sense(FLAT, 121);
        assertEquals(R.drawable.ic_small_compass_active, shadowOf(smallCompass.getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.facing_qibla), direction.getText().toString());
        assertEquals(main.getColor(R.color.colorTxtVibrateActive), direction.getCurrentTextColor());
        assertEquals(400, shadowOf(vibrator).getMilliseconds());

        // From here a vibration shows the no-vibrator toast instead.
        shadowOf(vibrator).setHasVibrator(false);
        // 117 is still inside the facing range, so no new vibration is tried and no toast appears.
        sense(FLAT, 117);
        assertNull(ShadowToast.getLatestToast());
        // 200 leaves the range, which restores the normal image and the qibla_direction text.
        sense(FLAT, 200);
        assertEquals(R.drawable.ic_small_compass, shadowOf(smallCompass.getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.qibla_direction), direction.getText().toString());
        // Coming back to 119 is a new entry, so a vibration is tried; with no vibrator, the
        // support_vibrate toast shows instead.
        sense(FLAT, 119);
        assertEquals(main.getString(R.string.support_vibrate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withVibrateOffFacingTheKaabaChangesNothing() {
        fixInParis();
        MainActivity main = start(true);
        assertEquals(main.getColor(R.color.colorTxtVibrateInactive),
                ((FloatingActionButton) main.findViewById(R.id.vibrateFab)).getBackgroundTintList().getDefaultColor());
        // Without the stored vibrate flag, even facing exactly 119 keeps the normal image and does
        // not vibrate.
        sense(FLAT, 119);
        assertEquals(R.drawable.ic_small_compass,
                shadowOf(((ImageView) main.findViewById(R.id.imgSmallCompass)).getDrawable()).getCreatedFromResId());
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * While firstRating is true or unset, back opens the rating AlertDialog instead of leaving the
     * screen.
     */
    private AlertDialog ratingDialog(MainActivity main) {
        main.onBackPressed();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the flag with a default of true, so a missing key counts as not yet rated.
     */
    private boolean firstRating() {
        return app.getSharedPreferences("rateSettings", Context.MODE_PRIVATE).getBoolean("firstRating", true);
    }

    @Test
    public void ratingFourOrMoreOpensTheStorePageOrItsWebLink() {
        MainActivity main = start(true);
        AlertDialog rating = ratingDialog(main);
        assertEquals(5, ((RatingBar) rating.findViewById(R.id.mRatingBar)).getRating(), 0);
        // The bar starts at five stars. Submitting a rating of four or more opens the store's
        // market link, records that a rating was given and dismisses the dialog.
        rating.findViewById(R.id.btnSubmit).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alralix.qibla.finder", store.getDataString());
        assertFalse(firstRating());
        assertFalse(rating.isShowing());

        // Where no app takes the market link, the web page opens.
        app.getSharedPreferences("rateSettings", Context.MODE_PRIVATE).edit().clear().commit();
        // A browser activity is registered only for http VIEW intents. checkActivities(true) makes
        // starting an activity that no handler resolves throw, so the market link fails and the
        // screen falls back to the http page.
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        MainActivity offline = start(true);
        ((RatingBar) ratingDialog(offline).findViewById(R.id.mRatingBar)).setRating(4);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.alralix.qibla.finder",
                shadowOf(offline).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingBelowFourAsksForFeedbackByMail() {
        MainActivity main = start(true);
        AlertDialog rating = ratingDialog(main);
        ((RatingBar) rating.findViewById(R.id.mRatingBar)).setRating(3);
        // A rating of three swaps the bar for a feedback field and records that a rating was
        // given.
        rating.findViewById(R.id.btnSubmit).performClick();
        assertFalse(firstRating());
        EditText feedback = rating.findViewById(R.id.edtFeedBack);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(View.GONE, rating.findViewById(R.id.mRatingBar).getVisibility());

        // Submitting with an empty feedback field only shows the write_feedeback toast and starts
        // nothing.
        rating.findViewById(R.id.btnSubmit).performClick();
        assertEquals(main.getString(R.string.write_feedeback), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With text in the field, submit sends an ACTION_SEND mail whose subject is FeedBack and
        // whose body is the typed text.
        feedback.setText("The dial is slow");
        rating.findViewById(R.id.btnSubmit).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("FeedBack", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The dial is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancellingTheRatingClosesTheAppAndOnceRatedBackAsksToClose() {
        MainActivity cancelled = start(true);
        AlertDialog rating = ratingDialog(cancelled);
        // Cancelling the rating dismisses it and finishes the screen but leaves firstRating true,
        // so the next back asks for a rating again.
        rating.findViewById(R.id.btnCancel).performClick();
        assertFalse(rating.isShowing());
        assertTrue(cancelled.isFinishing());
        assertTrue(firstRating());

        app.getSharedPreferences("rateSettings", Context.MODE_PRIVATE).edit().putBoolean("firstRating", false).commit();
        MainActivity main = start(true);
        // Once a rating is recorded, back shows a MessageDialog with close_app_message; cancel
        // keeps the screen open and confirm finishes it.
        main.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.close_app_message),
                ((TextView) close.findViewById(R.id.txtDialogMessage)).getText().toString());
        click(close, R.id.btnCancel);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.btnConfirm);
        assertTrue(main.isFinishing());
    }
}
