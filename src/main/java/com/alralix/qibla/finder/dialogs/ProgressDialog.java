/*
 * Shows a message in a title-less dialog; setMessage changes the message and returns the dialog
 * for chaining.
 */
package com.alralix.qibla.finder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.alralix.qibla.finder.R;

/**
 * A spinner with a message; a tap outside does not cancel it.
 */
public class ProgressDialog extends Dialog {
    private TextView txtMessage;

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // Only outside taps are ignored; the dialog stays cancelable in other ways.
        setCanceledOnTouchOutside(false);
        txtMessage = findViewById(R.id.txtProgressMessage);
    }

    public ProgressDialog setMessage(String message) {
        txtMessage.setText(message);
        return this;
    }
}
