/*
 * Instance helper that shows a short or long Android toast; its name shadows the platform Toast,
 * hence the fully qualified calls.
 */
package com.example.fangpinhui.tools;

import android.content.Context;

public class Toast {

    public void showShortToast(Context context, String string) {
        android.widget.Toast.makeText(context, string, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(Context context, String string) {
        android.widget.Toast.makeText(context, string, android.widget.Toast.LENGTH_LONG).show();
    }
}
