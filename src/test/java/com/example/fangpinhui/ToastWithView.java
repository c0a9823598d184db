package com.example.fangpinhui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: on a device, a toast made for this app's target SDK (19) has a view, a
 * LinearLayout holding the text, which the app adds pictures to; Robolectric's toast has none.
 */
@Implements(Toast.class)
public class ToastWithView extends ShadowToast {

    /**
     * Builds the toast as ShadowToast does, then gives it a LinearLayout whose only child shows
     * the text, so getView() is not null.
     */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout view = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        view.addView(message);
        toast.setView(view);
        return toast;
    }
}
