package com.rallenex.trackandsecure.trackandsecure;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import billing.BillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** GoPurchase, which Start's purchase button opens: the store's answer decides. */
@RunWith(RobolectricTestRunner.class)
public class GoPurchaseTest {

    @After
    public void unpaidAgain() {
        GoPurchase.billing = new BillingStandIn();
    }

    @Test
    public void anUnpaidPurchaseOpensNothingAndAPaidOneTheLicences() {
        GoPurchase buy = Robolectric.buildActivity(GoPurchase.class).setup().get();
        buy.findViewById(R.id.btnBuyLicense).performClick();
        assertEquals(buy.getString(R.string.Purchase_not_paid), TestSupport.text(buy, R.id.txtPurchaseStatus));
        assertNull(shadowOf(buy).getNextStartedActivity());

        // paid: set by the test alone
        GoPurchase.billing = new BillingStandIn() {
            public boolean purchase(String sku) {
                return true;
            }
        };
        buy.findViewById(R.id.btnBuyLicense).performClick();
        assertEquals(buy.getString(R.string.Purchase_paid), TestSupport.text(buy, R.id.txtPurchaseStatus));
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(Licenses_list.class.getName(), next.getComponent().getClassName());
        assertEquals(Start.MyCarIDCleared, next.getStringExtra("DeviceLicense"));
    }
}
