/*
 * Relays an incoming intent: stores its custCd, armId and tranMetr extras through
 * GasnoConfig.setLogin, brings MainActivity to the front and closes itself.
 */
package com.veltetec.gasno1.activity;

import android.content.Intent;
import android.os.Bundle;

import com.veltetec.gasno1.GasnoConfig;

public class PushActivity extends BaseWebActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent internIntent = getIntent();

        String custCd = internIntent.getStringExtra("custCd");
        String armId = internIntent.getStringExtra("armId");
        String tranMetr = internIntent.getStringExtra("tranMetr");

        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT reuses a running MainActivity, whose onNewIntent then sends the stored
        // values to its page.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        GasnoConfig.setLogin(custCd, armId, tranMetr);
        startActivity(intent);
        finish();

    }
}
