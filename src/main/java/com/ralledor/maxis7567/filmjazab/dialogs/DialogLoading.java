package com.ralledor.maxis7567.filmjazab.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatDialog;

import com.ralledor.maxis7567.filmjazab.R;

/**
 * Modal progress spinner shown while a request runs. Back and taps outside do not close it; the
 * caller dismisses it when the answer or the error arrives. dismiss() without show() does nothing.
 */
public class DialogLoading extends AppCompatDialog {

    @Override
    public void show() {
        super.show();
        // only the spinner shows, without the dialog's frame
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public DialogLoading(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null));
        setCancelable(false);
    }
}
