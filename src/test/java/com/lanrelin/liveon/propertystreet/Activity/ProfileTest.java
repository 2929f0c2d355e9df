/*
 * Drives ProfileActivity and the three edit screens it opens under Robolectric against the
 * AppTestBase backend. The tests check the values both profile fragments show for the full user,
 * that each edit screen is filled from its intent or the backend, that a save lands in the
 * backend's user record and returns to the profile, and that bad input is refused with a toast and
 * no navigation. The profile() helper waits for both fragments' answers before any assertion reads
 * the screen.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanrelin.liveon.propertystreet.AppTestBase;
import com.lanrelin.liveon.propertystreet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile: the profile screen and its three edit screens. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsBothFragments() {
        signInFullUser();
        DashboardActivity d = start(DashboardActivity.class);
        click(d, R.id.btn_setup);
        // awaitStarted gives the intent the dashboard started, so ProfileActivity runs with the
        // extras the tile sent.
        ProfileActivity p = profile(awaitStarted(d, ProfileActivity.class));
        assertEquals(FULL_MOBILE, text(p, R.id.mobileTv));
        assertEquals("anita.sharma@example.com", text(p, R.id.emailTv));
        assertEquals("26-35", text(p, R.id.ageTv));
        assertEquals("Professional", text(p, R.id.occupationTv));
        assertEquals("Anita Sharma", text(p, R.id.txt_accname));
        assertEquals("State Bank", text(p, R.id.txt_bankname));
        assertEquals("MG Road", text(p, R.id.txt_branch));
        assertEquals("123456789012", text(p, R.id.txt_accno));
        assertEquals("SBIN0000123", text(p, R.id.txt_ifsc));
    }

    @Test
    public void editGeneralDetailsPreselectsAndSaves() {
        signInFullUser();
        ProfileActivity p = profile(new Intent(context(), ProfileActivity.class));
        click(p, R.id.img_edit);
        // The edit screen gets the intent the profile started, so it reads the extras the profile
        // passed.
        EditGeneralActivity e = start(EditGeneralActivity.class, awaitStarted(p, EditGeneralActivity.class));
        Spinner age = e.findViewById(R.id.spinner_age), job = e.findViewById(R.id.spinner_profession);
        await(() -> age.getAdapter() != null && job.getAdapter() != null);
        assertEquals("Anita Sharma", text(e, R.id.et_name));
        // With this data each position is one less than the saved id: age position 3 saves "4",
        // and occupation position 2 saves "3".
        assertEquals(1, age.getSelectedItemPosition());
        assertEquals(2, job.getSelectedItemPosition());
        ((EditText) e.findViewById(R.id.et_name)).setText("Anita Rao");
        age.setSelection(3);
        // Lets the spinner's selection reach the screen before the form is sent.
        idle();
        click(e, R.id.btn_sub);
        awaitStarted(e, ProfileActivity.class);
        Map<String, String> u = backend.user(FULL_MOBILE);
        assertEquals("Anita Rao", u.get("stafffirstname"));
        assertEquals("4", u.get("agegroupid"));
        assertEquals("3", u.get("occupationid"));
    }

    @Test
    public void editBankDetailsPrefillsAndSaves() {
        signInFullUser();
        ProfileActivity p = profile(new Intent(context(), ProfileActivity.class));
        // Both fragments have an img_edit view, so the bank one is found inside the lay_bank
        // fragment's own view; an activity-wide lookup opened the general editor above.
        assertTrue(p.getSupportFragmentManager().findFragmentById(R.id.lay_bank).getView().findViewById(R.id.img_edit).performClick());
        EditBankActivity e = start(EditBankActivity.class, awaitStarted(p, EditBankActivity.class));
        assertEquals("State Bank", text(e, R.id.et_bankname));
        assertEquals("Anita Sharma", text(e, R.id.et_username));
        assertEquals("123456789012", text(e, R.id.et_accno));
        assertEquals("SBIN0000123", text(e, R.id.et_ifsc));
        ((EditText) e.findViewById(R.id.et_branch)).setText("FC Road");
        click(e, R.id.btn_sub);
        awaitStarted(e, ProfileActivity.class);
        // Only the branch was changed, and the saved record must show it.
        assertEquals("FC Road", backend.user(FULL_MOBILE).get("branch"));
    }

    @Test
    public void editProfilePrefillsAndSaves() {
        signInFullUser();
        ProfileActivity p = profile(new Intent(context(), ProfileActivity.class));
        click(p, R.id.txt_edit);
        AddProfileActivity e = start(AddProfileActivity.class, awaitStarted(p, AddProfileActivity.class));
        assertEquals("Anita Sharma", text(e, R.id.et_name));
        assertEquals(FULL_MOBILE, text(e, R.id.et_mobile));
        ((EditText) e.findViewById(R.id.et_email)).setText("anita@example.com");
        click(e, R.id.btn_sub);
        awaitStarted(e, ProfileActivity.class);
        assertEquals("anita@example.com", backend.user(FULL_MOBILE).get("emailid"));
    }

    @Test
    public void refusedSavesToastTheAnswerAndBackAsks() {
        signInFullUser();
        // An empty name must be refused before any request is sent.
        Intent general = new Intent(context(), EditGeneralActivity.class).putExtra("Staffid", FULL_STAFFID)
                .putExtra("Name", "").putExtra("Mob", FULL_MOBILE).putExtra("Email", "").putExtra("age_id", "").putExtra("occupation_id", "");
        EditGeneralActivity g = start(EditGeneralActivity.class, general);
        refused(g, "Enter Name");
        g.onBackPressed();
        // Not now keeps the screen; Yes starts ProfileActivity and finishes the editor.
        latestPopup().findViewById(R.id.notButton).performClick();
        assertFalse(g.isFinishing());
        g.onBackPressed();
        latestPopup().findViewById(R.id.yesButton).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());

        // The empty Branch extra is enough to refuse the bank save.
        Intent bank = new Intent(context(), EditBankActivity.class).putExtra("Staffid", FULL_STAFFID).putExtra("Bank", "State Bank")
                .putExtra("Acname", "Anita Sharma").putExtra("Acno", "1").putExtra("Branch", "").putExtra("Ifsc", "X");
        refused(start(EditBankActivity.class, bank), "Fill all bank details");
        // A name of one space is refused like an empty one.
        refused(start(AddProfileActivity.class, new Intent(context(), AddProfileActivity.class).putExtra("per_name", " ")), "Enter Name");
        // The stored name is unchanged, so no refused save reached the backend.
        assertEquals("Anita Sharma", backend.user(FULL_MOBILE).get("stafffirstname"));
    }

    @Test
    public void failedRequestsCloseTheLoaderAndToast() {
        signInFullUser();
        backend.stop();
        int shown = ShadowToast.shownToastCount();
        start(ProfileActivity.class);
        // Valid age and occupation ids, so the submit passes the checks and reaches the stopped
        // backend.
        EditGeneralActivity g = start(EditGeneralActivity.class, new Intent(context(), EditGeneralActivity.class)
                .putExtra("Staffid", FULL_STAFFID).putExtra("Name", "Anita Sharma").putExtra("Mob", FULL_MOBILE)
                .putExtra("Email", "").putExtra("age_id", "2").putExtra("occupation_id", "3"));
        click(g, R.id.btn_sub);
        click(start(EditBankActivity.class, new Intent(context(), EditBankActivity.class).putExtra("Staffid", FULL_STAFFID)
                .putExtra("Bank", "State Bank").putExtra("Acname", "Anita Sharma").putExtra("Acno", "1")
                .putExtra("Branch", "MG Road").putExtra("Ifsc", "X")), R.id.btn_sub);
        click(start(AddProfileActivity.class, new Intent(context(), AddProfileActivity.class).putExtra("per_name", "Anita")), R.id.btn_sub);
        // Two profile fragments, two lookups and three saves.
        await(() -> !loadingShown() && ShadowToast.shownToastCount() == shown + 7);
        assertEquals("Error occured", ShadowToast.getTextOfLatestToast());
    }

    /** Starts ProfileActivity and waits for both fragments' answers. */
    private ProfileActivity profile(Intent intent) {
        ProfileActivity p = start(ProfileActivity.class, intent);
        // Waits for a value from each fragment, the name from one and the IFSC from the other.
        await(() -> text(p, R.id.nameTv).length() > 0 && text(p, R.id.txt_ifsc).length() > 0);
        assertEquals("Anita Sharma", text(p, R.id.nameTv));
        return p;
    }

    /**
     * A refusal shows the toast and starts no screen.
     */
    private void refused(Activity a, String msg) {
        click(a, R.id.btn_sub);
        awaitToast(msg);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static Dialog latestPopup() {
        Dialog found = null;
        // ProgressDialog is not a support AlertDialog, so no loading filter is needed here; the
        // loop keeps the newest dialog still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) found = d;
        return found;
    }
}
