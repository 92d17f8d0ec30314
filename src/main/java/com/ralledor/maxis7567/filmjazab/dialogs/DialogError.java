package com.ralledor.maxis7567.filmjazab.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.ralledor.maxis7567.filmjazab.R;

/**
 * Tells that a request failed and offers to send it again. Retry closes the dialog first, then
 * calls retry(). With cancelable false (as every screen passes), retry is the only way out.
 */
public class DialogError extends AppCompatDialog {

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DialogError(Context context, boolean cancelable, final IDialogError iDialogError) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
        setContentView(view);
        setCancelable(cancelable);

        view.findViewById(R.id.dialog_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                iDialogError.retry();
            }
        });
    }

    public interface IDialogError {
        void retry();
    }
}
