package com.ralledor.maxis7567.filmjazab.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ralledor.maxis7567.filmjazab.R;

/**
 * Update prompt. When isUpdateRequired is set, close and cancel also finish the host Activity.
 */
public class DialogUpdate extends AppCompatDialog {

    private View view;
    private final WindowManager windowManager;

    // The content view is attached straight to the window manager instead of the dialog window
    @Override
    public void show() {
        // super.show() is not called. The view is added directly to the window manager using the
        // dialog window's attributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        windowManager.addView(view, params);
    }

    @Override
    public void dismiss() {
        // Removes the view added in show(), so dismiss must follow a show().
        windowManager.removeViewImmediate(view);
    }

    public DialogUpdate(Context context, final boolean isUpdateRequired, final IUpdate iUpdate){
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        if (isUpdateRequired) ((TextView)view.findViewById(R.id.dialog_update_message)).setText("نسخه جدید فیلم جذاب منتشر شده. برای استفاده از اپلیکیشن فیلم جذاب باید بروزرسانی کنید.");
        else ((TextView)view.findViewById(R.id.dialog_update_message)).setText("نسخه جدید فیلم جذاب منتشر شده. برای تجربه بهتر و امکانات جدید اپلیکیشن فیلم جذاب بروزرسانی کنید.");

        view.findViewById(R.id.dialog_link_report_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity for this cast. The prompt goes in both cases, so
                // that it doesn't outlive the Activity.
                if (isUpdateRequired) ((Activity)context).finish();
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is removed before update() runs.
                dismiss();
                iUpdate.update();
            }
        });

        view.findViewById(R.id.dialog_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpdateRequired) ((Activity)context).finish();
                else iUpdate.cancel();
                dismiss();
            }
        });
    }


    public interface IUpdate{
        void update();
        void cancel();
    }
}
