package com.rallenex.trackandsecure.trackandsecure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import billing.BillingStandIn;

/**
 * Purchase screen: buys a license through the app store's billing and opens the license list of
 * this device.
 */
public class GoPurchase extends AppCompatActivity {
    static BillingStandIn billing = new BillingStandIn();
    TextView txtPurchaseStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_purchase);
        getSupportActionBar().hide();
        txtPurchaseStatus = (TextView) findViewById(R.id.txtPurchaseStatus);
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.btnBuyLicense:
                if (billing.purchase("full_license")) {
                    txtPurchaseStatus.setText(R.string.Purchase_paid);
                    OpenLicenses();
                } else {
                    txtPurchaseStatus.setText(R.string.Purchase_not_paid);
                }
                break;
            case R.id.btnLicenses:
                OpenLicenses();
                break;
        }
    }

    void OpenLicenses() {
        Intent intent = new Intent(this, Licenses_list.class);
        intent.putExtra("DeviceLicense", Start.MyCarIDCleared);
        startActivity(intent);
    }
}
