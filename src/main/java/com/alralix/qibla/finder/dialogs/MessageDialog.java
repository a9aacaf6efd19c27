/*
 * Builds a two-button confirmation dialog from the dialog_message layout, set up through chained
 * setters that each return the dialog. Both button handlers dismiss the dialog before calling the
 * optional OnActionListener, so a listener can open another dialog that stays on screen.
 * setSingleButton hides the cancel button and setCancelText shows it again.
 */
package com.alralix.qibla.finder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alralix.qibla.finder.R;

/**
 * A dialog with a title, a message and a confirm and a cancel button. A tap on either button
 * dismisses it and tells the OnActionListener.
 */
public class MessageDialog extends Dialog {
    private TextView txtTitle;
    private TextView txtMessage;
    private Button btnConfirm;
    private Button btnCancel;
    private OnActionListener onActionListener;

    /**
     * The view fields are filled once here, right after setContentView, and every setter writes to
     * them directly.
     */
    public MessageDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        txtTitle = findViewById(R.id.txtDialogTitle);
        txtMessage = findViewById(R.id.txtDialogMessage);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onActionListener != null) {
                    onActionListener.onConfirm();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onActionListener != null) {
                    onActionListener.onCancel();
                }
            }
        });
    }

    public MessageDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public MessageDialog setMessage(String message) {
        txtMessage.setText(message);
        return this;
    }

    public MessageDialog setConfirmText(String text) {
        btnConfirm.setText(text);
        return this;
    }

    /**
     * Besides changing the label, makes the cancel button visible, which undoes an earlier
     * setSingleButton.
     */
    public MessageDialog setCancelText(String text) {
        btnCancel.setText(text);
        btnCancel.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows only the confirm button, with the given text.
     */
    public MessageDialog setSingleButton(String text) {
        btnConfirm.setText(text);
        btnCancel.setVisibility(View.GONE);
        return this;
    }

    /**
     * The handlers read this field at click time, so the listener may be set or replaced after the
     * dialog is shown.
     */
    public MessageDialog setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
        return this;
    }

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }
}
