/*
 * Only shows the activity_vpn layout; the list and the result come from the fragment inside it.
 */
package net.zalravo.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * VPN server list; the layout holds VipServersFragment, which returns the chosen server as this
 * activity's result.
 */
public class VpnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn);
    }
}
