/*
 * Shows a small centered dialog with no title, an animated spinner image and an optional line of
 * text, built from the progress_hud layout. Callers use the static show method, which builds,
 * styles and displays the dialog and returns it so it can be dismissed later. setMessage can then
 * replace the text. The spinner is started each time window focus changes, because the
 * AnimationDrawable on the image's background only runs after start is called.
 */
package com.normelor.emmawatson.classes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.emmawatson.R;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Assumes setContentView has already loaded a layout whose spinnerImageView has an
        // AnimationDrawable background; otherwise the lookup or the cast throws.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // Null or empty text is ignored, leaving the current label and its visibility as they are.
        // Otherwise the label is made visible again in case show hid it with GONE.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Any exception while building or showing is printed and swallowed, so callers may get
        // null back, or a dialog that was never shown.
        ProgressHUD dialog = null;
        try {
            dialog = new ProgressHUD(context, R.style.ProgressHUD);
            dialog.setTitle("");
            dialog.setContentView(R.layout.progress_hud);
            // With no message the label is set to GONE so it takes no space next to the spinner.
            if (message == null || message.length() == 0) {
                dialog.findViewById(R.id.message).setVisibility(View.GONE);
            } else {
                TextView txt = dialog.findViewById(R.id.message);
                txt.setText(message + "");
            }
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Gravity is set on the live attributes object and then applied again through
            // setAttributes together with the dim amount. On a scale from 0 (no dim) to 1 (fully
            // dark), 0.2 leaves the screen behind lightly dimmed.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;

    }

}
