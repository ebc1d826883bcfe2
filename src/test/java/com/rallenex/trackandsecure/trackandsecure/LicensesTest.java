package com.rallenex.trackandsecure.trackandsecure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Licenses_list, as GoPurchase opens it, against the replacement server, which refuses every licence request. */
@RunWith(RobolectricTestRunner.class)
public class LicensesTest {
    Licenses_list licences;

    @Before
    public void openIt() throws Exception {
        TestSupport.ensureStarted();
        Start.MyCarIDCleared = "bnlicence";
        licences = Robolectric.buildActivity(Licenses_list.class,
                new Intent().putExtra("DeviceLicense", Start.MyCarIDCleared)).setup().get();
        TestSupport.waitFor(10, () -> shown(licences.getString(R.string.You_do_not_have_license)));
    }

    static boolean shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
        return false;
    }

    String latestMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    void choose(int menuItem, String used) {
        licences.ItemName = "7";
        licences.status_used = used;
        licences.onContextItemSelected(new RoboMenuItem(menuItem));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noLicenceIsListedAndDisablingIsRefused() {
        assertNull(((ListView) licences.findViewById(R.id.listViewItems)).getAdapter());
        assertTrue(shown(licences.getString(R.string.Long_click_on_item)));
        licences.findViewById(R.id.btnDisableMyLicense).performClick();
        assertTrue(licences.isFinishing());
        assertEquals(Licenses_list.class.getName(), shadowOf(licences).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuSetsOnlyUnusedAndReleasesOnlyUsedLicences() throws Exception {
        choose(2, "used");
        assertEquals(licences.getString(R.string.This_license_is_used), latestMessage());
        choose(4, "unused");
        assertEquals(licences.getString(R.string.This_license_unused), latestMessage());
        assertNull(shadowOf(licences).getNextStartedActivity());

        // the refused requests still end at the purchase screen
        choose(2, "unused");
        assertEquals(GoPurchase.class.getName(), shadowOf(licences).getNextStartedActivity().getComponent().getClassName());
        choose(4, "used");
        assertEquals(GoPurchase.class.getName(), shadowOf(licences).getNextStartedActivity().getComponent().getClassName());
        choose(3, "used");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoPurchase.class.getName(), shadowOf(licences).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new get_from_server_all_licenses().GetAllLicensies().size());
    }
}
