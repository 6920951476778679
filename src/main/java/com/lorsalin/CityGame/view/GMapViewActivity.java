package com.lorsalin.CityGame.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lorsalin.CityGame.App;
import com.lorsalin.CityGame.MainActivity;
import com.lorsalin.CityGame.R;

import app.citydb.CityDatabase;
import app.citydb.CityHistory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Map screen with two modes: the whole route of collected cities (all_cities_mode extra) or a
 * single city passed by name and country.
 */
public class GMapViewActivity extends BaseActivity implements OnMapReadyCallback {
	GoogleMap map;
	MarkerOptions markerOptions;
	CityHistory distance;
	TextView statusText;
	Typeface typeface;
	CityDatabase cityDatabase;
	String locale;
	boolean allCitiesMode;
	boolean wasPaused;
	boolean estimateMode;
	/**
	 * Counts launches of CheckInternetActivity from showRouteDistance; it stops after two, so the
	 * route can be redrawn on resume without looping forever.
	 */
	byte settingsRedirects = 0;
		
	int userCityCount;
	int pointCount;
	String thousandsPart;
	int playServicesStatus;
	
	/**
	 * Restored from the "isRoated" key in onCreate; when true the trip is not stored again after a
	 * screen rotation.
	 */
	private boolean wasRotated = false; // was rotated yes/no 
	
	/**
	 * Stores one record for the finished game; it must run after showRouteDistance, which fills
	 * userCityCount, pointCount and the distance.
	 */
	private void saveTrip(){
		App.settings.update();

		// Rounded to whole km, e.g. 1234.6 becomes 1235.
		int dist = (int) Math.round(distance.getDistance()); // round distance
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy");
		String currentDate = dateFormat.format(new Date());
		String lang = App.settings.isRussian(locale) ? "ru" : "en";
		cityDatabase.insertRecord(pointCount, userCityCount, dist, lang, currentDate);
		
	} 
	
    /**
     * Sums the great-circle length of the route, writes it to statusText and, when Play Services
     * are available, draws the line and numbered markers.
     */
    public void showRouteDistance(){
    	String youSaid = getResources().getString(R.string.you_said);
    	String all_was = getResources().getString(R.string.all_was);
    	String km = getResources().getString(R.string.km);
    	String gone_the_way1 = getResources().getString(R.string.gone_the_way);
    	String gone_the_way2 = getResources().getString(R.string.gone_the_way2);
    	// The cities the player named (query 2); saveTrip stores it as the record's part.
    	userCityCount = cityDatabase.countCities(2, locale);
    	pointCount = cityDatabase.countCities(3, locale);
    	String cityCount = formatCityCount(userCityCount);
    	
    	/* Calc distance between alll points on the map */
		distance.setDistance(0);
		// Earth radius in km, so every leg and the total are in km.
		double earthRadius = 6378.245;
		double dLat;
		double dLon; 
		double a;
		double c; 
		double result; 
		ArrayList<LatLng> listOfPoints = cityDatabase.getCityLatLngs(locale);
		// Visits pointCount-1 consecutive pairs; with zero or one point the loop does not run and
		// the distance stays 0. It expects getCityLatLngs to return at least pointCount entries.
		for (int i = 0; i < pointCount-1; i++) {
		// Get two points for calc distance;
		double latStart =  listOfPoints.get(i).latitude; // latitude of the first point
		double lonStart =  listOfPoints.get(i).longitude; // longitude of the first point
		double latEnd =  listOfPoints.get(i+1).latitude; // latitude of the end point
		double lonEnd =  listOfPoints.get(i+1).longitude; // longitude of the end point
			 // distance = radius * 2 * ATAN2(SQRT(a),SQRT(1-a));
			 // a = (SIN(dLat / 2) * SIN(dLat / 2)) + COS(lat1) * COS(lat2) * (SIN(dLon / 2) * SIN(dLon / 2));
			 // radius = 6378.245 km;
	         dLat = Math.toRadians(latEnd - latStart);
	         dLon = Math.toRadians(lonEnd - lonStart);
			 latStart = Math.toRadians(latStart);
			 latEnd = Math.toRadians(latEnd);
			 
			 // Haversine term; dLat and dLon are already in radians, while the latitudes are
			 // converted on the lines just above.
			 a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(latStart) * Math.cos(latEnd);
	         c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));	         
	         // Running total: each leg is added to the value stored so far.
	         result = (earthRadius * c) + distance.getDistance();
	         distance.setDistance(result);
		}
		
		/* Distance over a million km */
		if(distance.getDistance() > 1000000){
			// Split into millions and thousands, e.g. 2 345 678.9 km gives millions = 2 and
			// thousands = 345.
			int millions = new BigDecimal(distance.getDistance() / 1000000).setScale(0, RoundingMode.DOWN).intValue(); // million	
			int thousands = new BigDecimal((distance.getDistance() - (millions * 1000000)) / 1000).setScale(0, RoundingMode.DOWN).intValue(); // thousands of kilometers
			// assign a value to the variable "thousandsPart"
			if(thousands >= 100) {
				thousandsPart = String.valueOf(thousands);
			} else if(thousands >= 10) {
				thousandsPart = "0" + thousands;
			} else {
				thousandsPart = "00" + thousands;
			}
			
			// Remainder below 1000 km, e.g. 1234.5 gives 234.500.
			double belowThousand = distance.getDistance() % 1000;
			statusText.setText(youSaid + " " + cityCount + all_was + " " + pointCount + gone_the_way1 + " " + millions + " " + thousandsPart + " " + String.format("%.3f", belowThousand) + " " + km);
		
		/* Distance over 1000 km */
		} else if(distance.getDistance() > 1000){
			// Whole thousands, e.g. 1234.5 km gives 1, printed before the 234.500 remainder.
			int thousands = new BigDecimal(distance.getDistance() / 1000).setScale(0, RoundingMode.DOWN).intValue();
			double belowThousand = distance.getDistance() % 1000;
			statusText.setText(youSaid + " " + cityCount + all_was + " " + pointCount + gone_the_way1 + " " + thousands + " " + String.format("%.3f", belowThousand) + " " + km);
			
		/* Distance less 1000 km */
		} else {
			statusText.setText(youSaid + " " + cityCount + all_was + " " + pointCount + gone_the_way2 + " " + String.format("%.3f", distance.getDistance()) + " " + km);
		}
		
		if(playServicesStatus != ConnectionResult.SUCCESS)  // Google Play Services are not available
	    {
		    // Display an error dialog
		    GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 10).show();
		} else {
			/* Set the options of the line that connects all cities */
			PolylineOptions lineOptions = new PolylineOptions();
			
			/* Add the options to the line */
			lineOptions.addAll(listOfPoints);

			/* Set the color and width of the line */
			lineOptions.width(1);
			lineOptions.color(Color.RED);

			/* Plot the line on Google Maps */
			map.addPolyline(lineOptions);
			
			/* Add a mark for each city */
			int num = 0;
			// Reuses one MarkerOptions and only moves its position; titles are numbered from 1 in
			// route order.
			for (LatLng point : listOfPoints) {
				num = num + 1;
				markerOptions.position(point);
				Marker mark = map.addMarker(markerOptions);
				mark.setTitle("  " + num); // mark in the form of a point, and its number at the title 
			}
			
			// demand connection to the Internet and the download level past 2 times then it stops
			if(settingsRedirects < 2){
				settingsRedirects++;
				Intent intent = new Intent();
				intent.setClass(this, CheckInternetActivity.class);
				startActivity(intent);				
			}
		}
   } 

	/** The count with the word "city" in its plural form. */
	String formatCityCount(int count) {
		return getResources().getQuantityString(R.plurals.cities, count, count);
	}

	/**
	 * Shows one city from the "city_to_map" and "sent_country" extras; the data array is read as
	 * name, country, then latitude and longitude at indexes 3 and 4.
	 */
	public void showCityOnMap() {
		String cityName = getIntent().getStringExtra("city_to_map"); // name of the city
		cityName = cityDatabase.formatName(cityName, 0);
		String countryName = getIntent().getStringExtra("sent_country"); // name of its country
		
		/* Get the city's coordinates, and other data */
		String[] citiesArrayData = cityDatabase.getRandomCity(cityName, countryName, 4, locale); 

		String city = citiesArrayData[0]; 
		String country = citiesArrayData[1];
		double latitude = Double.parseDouble(citiesArrayData[3]);
		double longitude = Double.parseDouble(citiesArrayData[4]);	
		String lat = getResources().getString(R.string.latitude);
		String lon = getResources().getString(R.string.longitude);
		statusText.setText(" " + city + ", " + country + lat + " " + latitude + lon + " " + longitude);

		if(playServicesStatus != ConnectionResult.SUCCESS)  // Google Play Services are not available
	    {
		    // Display an error dialog
		    GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 10).show();
	    }  else {
			/* Extract the latitude and longitude of the town missing from the map */
			LatLng latLong = new LatLng(latitude, longitude);
			
			markerOptions.position(latLong);
			Marker mark = map.addMarker(markerOptions);
			mark.setTitle(cityName);
			
			map.moveCamera(CameraUpdateFactory.newLatLng(latLong)); // set position - centred on the city
			// Centres first, then animates to zoom level 12 around that centre.
			map.animateCamera(CameraUpdateFactory.zoomTo(12));  // zoom the map
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A saved state is only present after recreation, and onSaveInstanceState always stores
      // true.
      if (savedInstanceState != null) { // before rotation
    	  wasRotated = savedInstanceState.getBoolean("isRoated"); // rotated - yes
      }
      setContentView(R.layout.map);
      /* get the current system locale */
      locale = Locale.getDefault().toString(); 
      
      /* get the game mode */
      estimateMode = App.settings.getPreferences().getBoolean("estimate", false);

      statusText = findViewById(R.id.tv_location);
      
      /* forming a variable that stores the game on of the font */
      boolean defaultFont = App.settings.getPreferences().getBoolean("font", false);
      if(defaultFont){
      	typeface = Typeface.DEFAULT;
      } else {
      	typeface = Typeface.createFromAsset(getAssets(), "V_10centcomics.ttf");
      }
      statusText.setTypeface(typeface);
      
      /* define the state of the game */
      allCitiesMode = getIntent().getBooleanExtra("all_cities_mode", false);

      cityDatabase = new CityDatabase(this); // database helper
      
      /* Get the availability status of Google Play Services */
      playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
      /* Play Services are available */
      if(playServicesStatus == ConnectionResult.SUCCESS)
      {
        markerOptions = new MarkerOptions(); // MarkerOptions == the game point on the map
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)); // for the point to the picture

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().
        		findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
      }	    
    }

// *************** Needed for all cities search game mode ***************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
   	 /* in the all-cities mode the "back" button removes the collected cities
   	  * and returns to the main menu */
   	 if (allCitiesMode && (keyCode == KeyEvent.KEYCODE_BACK)){ // If you press the "Back"
   		Intent intent = new Intent();
   		/* remove user table */
   		cityDatabase.dropUserTable(locale);
		finish();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(this, MainActivity.class);
   		startActivity(intent);
   		 return true;
   	 } else {
   		return super.onKeyDown(keyCode, event);
   	 } 	    
    } 
// *****************************************************************

@Override
public void onMapReady(GoogleMap googleMap) {
    // Drawing waits for this callback, because map is null until it arrives.
    this.map = googleMap;
    if (allCitiesMode) { // <- if the "allCities" mode is activated
		/* Initializing the variable for calculation the distance */
    	distance = new CityHistory();
		showRouteDistance(); // method draws a line to each city
		/* Record in the database the data of the last game */
		if(!wasRotated){ // the screen has not been rotated
			saveTrip();
		}
	} else { // otherwise display city on the map
		showCityOnMap();
	}
}

// *************** Needed for all cities search game mode ***************
// save the game after exiting the Internet settings
 @Override
 protected void onPause() {
 	super.onPause();
 	// Lets onResume redraw the route after returning from CheckInternetActivity or the settings.
 	wasPaused = true; // for Internet settings
 }
 // reload the game after returning from the browser settings 
 @Override
 protected void onResume() {
 	super.onResume();
 	if (wasPaused) {
 		wasPaused = false;
 		// the route exists only once the all-cities map is ready
 		if (distance != null) {
 			showRouteDistance(); // and draw the game again
 		}
 	}
 }
// *********************************************************************
   
 // *************** Save at screen rotation  ***************
 @Override
 protected void onSaveInstanceState (Bundle outState){
     super.onSaveInstanceState(outState);
     // Always true, so any restore counts as a rotation and skips saveTrip.
     outState.putBoolean("isRoated", true);
 }
   
} // end class
