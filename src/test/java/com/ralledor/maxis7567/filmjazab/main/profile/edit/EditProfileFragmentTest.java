/*
 * Opens the edit-profile page from the profile tab and checks that the form starts with the user's
 * current details. One bad value at a time, each rule must be refused with its own toast and
 * without a loading dialog, which shows nothing was sent. Then new valid values are saved, and the
 * profile is read again from the server to confirm they were stored. refused puts the good value
 * back after each case, so every check fails on one field alone.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.edit;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.main.profile.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest extends SignedIn {

    @Test
    public void formIsPrefilledValidatedAndSaved() {
        openMain();
        View page = open(R.id.frag_profile_edit);
        EditText name = page.findViewById(R.id.frag_profile_edit_name);
        EditText lName = page.findViewById(R.id.frag_profile_edit_last_name);
        EditText displayName = page.findViewById(R.id.frag_profile_edit_display_name);
        EditText phone = page.findViewById(R.id.frag_profile_edit_phone);
        // These starting values are the backend user's stored details, shown in the form.
        assertEquals("علی", name.getText().toString());
        assertEquals("رضایی", lName.getText().toString());
        assertEquals("علی", displayName.getText().toString());
        assertEquals("09121234567", phone.getText().toString());

        // each rule refuses its own case and sends nothing
        refused(page, name, "ab", "نام باید بشتر از ۳ کاراکتر باشد");
        refused(page, lName, "ab", "نام خانوادگی باید بشتر از ۳ کاراکتر باشد");
        refused(page, displayName, "ab", "نام نمایشی خانوادگی باید بشتر از ۳ کاراکتر باشد");
        // A ten-digit number is refused while the eleven-digit one below is accepted, so the phone
        // check depends on length.
        refused(page, phone, "0912123456", "شماره موبایل نادرست است");

        name.setText("مریم");
        lName.setText("احمدی");
        displayName.setText("مریم ا");
        phone.setText("09350001122");
        page.findViewById(R.id.frag_profile_edit_save).performClick();
        // The latest dialog after saving is the loading dialog; its closing marks the end of the
        // request.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());

        // openMain clears the static profile and waits for a fresh one, so these values come from
        // the server, not from the form.
        openMain();
        assertEquals("مریم", MainActivity.profile.getfName());
        assertEquals("احمدی", MainActivity.profile.getlName());
        assertEquals("مریم ا", MainActivity.profile.getDisplayName());
        assertEquals("09350001122", MainActivity.profile.getPhone());
    }

    /**
     * Sets one field to a bad value and saves, expecting the given warning and no new dialog, then
     * restores the saved good value so the next case fails on its own field alone.
     */
    private static void refused(View page, EditText field, String bad, String warning) {
        String good = field.getText().toString();
        Dialog before = ShadowDialog.getLatestDialog();
        field.setText(bad);
        page.findViewById(R.id.frag_profile_edit_save).performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        // The same latest dialog as before means no loading dialog opened, so no request went out.
        assertSame(before, ShadowDialog.getLatestDialog());
        field.setText(good);
    }
}
