/*
 * Screen for switching one on/off vibration setting, stored in the private preferences file
 * "vibrateState" under a key of the same name. onCreate pushes the toolbar below the status bar,
 * loads the stored flag into vibrateBtnActive and draws the toggle to match. Each tap on the
 * toggle vibrates once, flips the flag, redraws the toggle and writes the new value back. The back
 * key and the back image both open MainActivity and close this screen.
 */
package com.alralix.qibla.finder.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alralix.qibla.finder.R;

public class VibrateActivity extends AppCompatActivity {

    /**
     * Read once in onCreate to restore the toggle; writes go through editor, which is opened on
     * the same named file, so both see one store.
     */
    SharedPreferences vibrateStatePrefs;
    private ImageView imgBack;
    /**
     * In-memory copy of the stored flag. The click handler flips this instead of reading the
     * preferences again, so onCreate must set it before any tap can happen.
     */
    private boolean vibrateBtnActive = false;
    private SharedPreferences.Editor editor;

    /**
     * Vibrates once for 200 ms. If the system returns no vibrator service, nothing happens and no
     * message is shown; the toast appears only when the service exists but reports no vibrator
     * hardware.
     */
    private void doVibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(200);// immediately start vibrating 200 ms
            } else {
                Toast.makeText(VibrateActivity.this, R.string.support_vibrate, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets the margins to (0, top, 0, 0), which clears any left, right or bottom margin from the
     * layout. Views whose params have no margins are left as they are. requestLayout is needed for
     * the new margin to take effect.
     */
    private void setMargins(View view, int top) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(0, top, 0, 0);
            view.requestLayout();
        }
    }

    /**
     * Returns the platform status bar height in pixels. If the framework dimension is not found,
     * getIdentifier gives 0, so the result stays 0 and the toolbar gets no extra top margin.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Opens MainActivity explicitly and finishes this screen, the same as tapping the back image.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(VibrateActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibrate);
        // Add statusBar height to the toolbar view
        setMargins(findViewById(R.id.llToolbarVibrate), getStatusBarHeight());

        final LinearLayout activeLayout = findViewById(R.id.layoutActiveVibrate);
        final TextView statusText = findViewById(R.id.txtVibrateStatus);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VibrateActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        vibrateStatePrefs = getSharedPreferences("vibrateState", MODE_PRIVATE);
        editor = getSharedPreferences("vibrateState", MODE_PRIVATE).edit();

        ImageView imgShake = findViewById(R.id.imgShake);
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        imgShake.startAnimation(shakeAnimation);

        // A missing key reads as false, so on first launch the toggle shows as inactive.
        if (vibrateStatePrefs.getBoolean("vibrateState", false)) {
            vibrateBtnActive = true;
            activeLayout.setBackgroundResource(R.drawable.vibrate_active);
            statusText.setText(R.string.active);
            statusText.setTextColor(getResources().getColor(R.color.colorTxtVibrateActive));
        } else {
            activeLayout.setBackgroundResource(R.drawable.vibrate_inactive);
            statusText.setText(R.string.inactive);
            vibrateBtnActive = false;
            statusText.setTextColor(getResources().getColor(R.color.colorTxtVibrateInactive));
        }

        activeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibrates on every tap, whether the toggle is being switched on or off.
                doVibrate();
                if (vibrateBtnActive) {
                    activeLayout.setBackgroundResource(R.drawable.vibrate_inactive);
                    statusText.setText(R.string.inactive);
                    vibrateBtnActive = false;
                    statusText.setTextColor(getResources().getColor(R.color.colorTxtVibrateInactive));

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background; the next onCreate reads this value back.
                    editor.putBoolean("vibrateState", false);
                    editor.apply();
                } else {
                    activeLayout.setBackgroundResource(R.drawable.vibrate_active);
                    statusText.setText(R.string.active);
                    vibrateBtnActive = true;
                    statusText.setTextColor(getResources().getColor(R.color.colorTxtVibrateActive));

                    editor.putBoolean("vibrateState", true);
                    editor.apply();
                }
            }
        });
    }
}
