package com.lorsalin.CityGame.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.lorsalin.CityGame.R;

/**
 * Asks for a connection to the Internet: with no network it opens the Wi-Fi settings. Either way
 * it finishes, so that the map redraws the route on resume.
 */
public class CheckInternetActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network and a network that is not connected are handled the same way.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(this, R.string.nurn_on_net, Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        // This screen finishes even after opening the settings, so it never stays on the back
        // stack.
        finish();
    }
}
