// Stand-in for the KToast library (com.onurkaganaldemir.ktoastlib, coloured custom toasts), which
// no registry serves: shows a plain android.widget.Toast at the given gravity. Its R.color.green and
// R.color.red come from stubs/res through aapt --extra-packages.
package com.onurkaganaldemir.ktoastlib;

import android.app.Activity;
import android.widget.Toast;

public class KToast {

    public static void infoToast(Activity activity, String message, int gravity, int duration) {
        show(activity, message, gravity, duration);
    }

    // The last argument of the library's five-argument forms changes only its look; unused here.
    public static void successToast(Activity activity, String message, int gravity, int duration, int unused) {
        show(activity, message, gravity, duration);
    }

    public static void warningToast(Activity activity, String message, int gravity, int duration, int unused) {
        show(activity, message, gravity, duration);
    }

    // duration is in milliseconds; Toast knows only its two lengths.
    private static void show(Activity activity, String message, int gravity, int duration) {
        Toast toast = Toast.makeText(activity, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
