/*
 * Shows a text box for reporting a broken link on one post. Send trims the text, refuses it when
 * empty, and otherwise calls Api.reportLink with the post id and text. Success toasts and closes
 * the dialog. A server or connection failure only toasts, so the dialog stays open with the text
 * for another try.
 */
package com.ralledor.maxis7567.filmjazab.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.JsonObject;
import com.onurkaganaldemir.ktoastlib.KToast;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

/**
 * Sends a broken-link report for one post. An empty text is refused before anything is sent. The
 * context must be an Activity, for the toasts.
 */
public class DialogLinkReport extends AppCompatDialog {

    /**
     * postId is captured by the send listener and goes with every attempt from this dialog.
     */
    public DialogLinkReport(Context context, int postId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_link_report, null);
        setContentView(view);

        // Read at each send, so edits made after a failed attempt are what is sent next.
        EditText input = view.findViewById(R.id.dialog_link_report_input);

        view.findViewById(R.id.dialog_link_report_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_link_report_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both what is checked and what is sent, so input made only of
                // spaces counts as empty.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    KToast.warningToast((Activity) context, "متن گزارش را بنویسید.", Gravity.BOTTOM, 2000, 12323);
                    return;
                }
                Api.reportLink(context, new Response<JsonObject>() {
                    @Override
                    public void respond(JsonObject response) {
                        KToast.successToast((Activity) context, "گزارش شما ارسال شد.", Gravity.BOTTOM, 2000, 12323);
                        // The dialog closes only here, after the server accepts the report.
                        dismiss();
                    }
                }, new ResponseError<JsonObject>() {
                    @Override
                    public void error(RespondError<JsonObject> error) {
                        // Server and connection failures share one message and leave the dialog
                        // open.
                        KToast.warningToast((Activity) context, "ارسال گزارش ناموفق بود.", Gravity.BOTTOM, 2000, 12323);
                    }
                }, new LocalError() {
                    @Override
                    public void error(String error) {
                        KToast.warningToast((Activity) context, "ارسال گزارش ناموفق بود.", Gravity.BOTTOM, 2000, 12323);
                    }
                }, postId, text);
            }
        });
    }
}
