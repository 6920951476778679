/*
 * Shows a small window for one city whose content depends on network state. refreshConnectionState
 * sets the connected flag and the texts, and onClick reads that flag. When a network is up, the
 * two buttons open the city on GMapViewActivity or a Wikipedia page in the browser; when none is
 * up, they open the Wi-Fi or the mobile data settings. After returning from a pause, the window
 * reopens itself with the same extras so the connection is checked again.
 */
package com.lorsalin.CityGame.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsalin.CityGame.R;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	Button mapButton, wikiButton;
	TextView messageView;
	/**
	 * Starts true, so the buttons act as connected until refreshConnectionState finds no network.
	 */
	boolean connected = true; // default picture the Internet connection	
	Intent intent;
	String cityName;
	String countryName;
	
// ***************
	boolean wifiConnected = false; // for connection test wifi
	boolean mobileConnected = false; // for connection test 3G/2G
	boolean wasPaused = false;

	/**
	 * Texts are rewritten for each network entry, so the last entry decides what is shown; for
	 * example [MOBILE off, WIFI on] first shows the nurn_on_net text and then switches to the city
	 * text. With an empty array the loop does not run, connected stays true and the views keep
	 * their layout text.
	 */
	public void refreshConnectionState(){
 		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
     	wifiConnected = false; // reset 
     	mobileConnected = false; // reset 
     	connected = true;
     	NetworkInfo[] networkInfoList = connectivityManager.getAllNetworkInfo();
    	 
     	for (NetworkInfo networkInfo : networkInfoList) {
         	// Only entries typed WIFI or MOBILE count; a flag once set stays true for the rest of
         	// the loop.
         	if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
         		if (networkInfo.isConnected()){
         			wifiConnected = true;
         		}
         	if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
         		if (networkInfo.isConnected()){
         			mobileConnected = true;
         		}
			if(!wifiConnected && !mobileConnected ) { // if the Internet don`t connected
				connected = false;
				String nurn_on_net = getResources().getString(R.string.nurn_on_net);
				messageView.setText(nurn_on_net);
				mapButton.setText("Wi-Fi");
				wikiButton.setText("mobile net");
			} else { // if the Internet have connected
					Drawable mapIcon = getResources().getDrawable(R.drawable.maps); 
					mapButton.setCompoundDrawablesWithIntrinsicBounds(mapIcon, null, null, null);
					Drawable wikiIcon = getResources().getDrawable(R.drawable.wikipedia); 
					wikiButton.setCompoundDrawablesWithIntrinsicBounds(wikiIcon, null, null, null);
					String town = getResources().getString(R.string.town);
					String wantknowmore = getResources().getString(R.string.explore_city);
					String maps = getResources().getString(R.string.map);
					String wiki = getResources().getString(R.string.wiki);
					messageView.setText(town + " " + cityName + ", " + countryName + wantknowmore);
					mapButton.setText(maps);
					wikiButton.setText(wiki);
					connected = true;
				}
	    	}
 	}
// ***************
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.map_button:
	        	if(!connected){ // if don`t connect
	        		// open the shed settings wifi
	        		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	        	} else { // if connect
	        		intent = new Intent(this, GMapViewActivity.class);
	        		intent.putExtra("city_to_map", cityName);
	        		intent.putExtra("sent_country", countryName);
	        		startActivity(intent);
	        	} 
	        	break;
	        case R.id.wiki_button:
	        	if(!connected){ // if don`t connect
	        		// Before Jelly Bean the intent explicitly targets the phone app's settings
	        		// class; if no activity can handle it, a toast is shown instead of a crash.
	        		intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
	        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        			intent.setClassName("com.android.phone", "com.android.phone.Settings");
	        		}
	        		try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MessageActivity.this, "there is exception", Toast.LENGTH_SHORT).show();						
					}

	        	} else { // if connect
	        		// The city name is appended as given to the Russian Wikipedia article path and
	        		// opened by whichever app handles the view intent.
	        		String search = "http://ru.wikipedia.org/wiki/";
	        		startActivity(new Intent(Intent.ACTION_VIEW,
	                        Uri.parse(search + cityName)));
	        	} 
	    }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.message);
		// let touches outside the window reach the windows behind it
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// get notified of touches outside the window
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH); 
		// receive messages
      Intent intent = getIntent();
      // Both extras are passed on unchanged to the map screen and the restarted window.
      cityName = intent.getStringExtra("sent_message");
      countryName = intent.getStringExtra("sent_country");

      messageView = findViewById(R.id.message_container);
      mapButton = findViewById(R.id.map_button);
      mapButton.setOnClickListener( this ); // assign listener (check)
      wikiButton = findViewById(R.id.wiki_button);
      wikiButton.setOnClickListener( this ); // assign listener (check)
      
      Typeface typeface;
  	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	if(prefs.getBoolean("font", false)){
		typeface = Typeface.DEFAULT;
	} else {
		typeface = Typeface.createFromAsset(getAssets(), "V_10centcomics.ttf");
	}
      
      mapButton.setTypeface(typeface);
      wikiButton.setTypeface(typeface);
      messageView.setTypeface(typeface);
       
      // determine of the possibility of an Internet connection method
      refreshConnectionState();
    }

// *************** to recall the method in the settings after changing them ************************
    @Override
    protected void onDestroy() {
 		super.onDestroy();
 		}    
    
     @Override
     protected void onPause() {
       super.onPause();
       // Marks the pause so that the next onResume rechecks the network.
       this.wasPaused = true;
     }
     
     @Override
     protected void onResume() {
       super.onResume();
       // False on the first resume after creation, so the restart happens only when the window
       // comes back from a pause, such as after leaving the settings screens.
       if (this.wasPaused) {
         this.connected = true; // default picture the Internet connection	
         this.wifiConnected = false; // for connection test wifi
      	  this.mobileConnected = false; // for connection test 3G/2G
         this.wasPaused = false;
   		// The current window finishes and a new instance with the same city and country starts,
   		// which runs refreshConnectionState again in its onCreate.
   		finish();
         refreshConnectionState();
   		intent = new Intent();
		intent.setClass(this, MessageActivity.class);
		intent.putExtra("sent_message", cityName);
		intent.putExtra("sent_country", countryName);
 		startActivity(intent);
       }
     }
//***********************************************************************************     
}
