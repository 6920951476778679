/*
 * Shows a searchable list of cities. Each edit of the search box starts a new background search in
 * the database for the formatted text. A finished search replaces the list's backing data and
 * builds a fresh adapter on the UI thread, while an unfinished earlier search is cancelled first
 * so its result is dropped. Tapping a row or its button opens MessageActivity with the city as
 * "sent_message" and its country as "sent_country", and Back returns to the main menu in a cleared
 * task.
 */
package com.lorsalin.CityGame.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorsalin.CityGame.MainActivity;
import com.lorsalin.CityGame.R;

import app.citydb.CityDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ListOfCitiesActivity extends BaseActivity {
	private ListView cityList;
	/**
	 * Backing data for the adapter; it starts empty, so the list shows nothing until the first
	 * search succeeds, and each successful result replaces it.
	 */
	private List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
	private Typeface typeface = null;
	/**
	 * Overwritten for every row that getView draws, so it holds the last drawn row rather than the
	 * user's choice.
	 */
	private HashMap<String, String> selectedCity;
	private EditText searchBox;
	private CityDatabase cityDatabase;
	private SimpleAdapter cityAdapter;
	
	/**
	 * Written by the text watcher on the UI thread just before a task is started, then read by
	 * that task's doInBackground.
	 */
	String searchText;
	String locale;
	CitySearchTask searchTask;
	
	/**
	 * Builds a new adapter over the current cities list on every call instead of notifying the old
	 * one, so the list always shows the latest search result.
	 */
	private void refreshList() {
		cityAdapter = new SimpleAdapter(this, cities, R.layout.list_item, 
				   new String[] {"toptext", "bottomtext", "iconfromdrawable"}, 
				   new int[] {R.id.android_or_human, R.id.text_city, R.id.text_country, R.id.icon}) {
					
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row view when the list offers one and inflates list_item only
				// when none is available.
				if(convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.list_item, null);
				}
				TextView cityText = convertView.findViewById(R.id.text_city);
				// Each row map carries the city under "toptext", the country under "bottomtext"
				// and a drawable resource id under "iconfromdrawable"; the cast requires the
				// search to return HashMap rows.
				selectedCity = (HashMap<String, String>)cityList.getItemAtPosition(position);
				cityText.setText(selectedCity.get("toptext"));
				cityText.setTypeface(typeface);
				
				TextView countryText = convertView.findViewById(R.id.text_country);
				countryText.setText(selectedCity.get("bottomtext"));
				countryText.setTypeface(typeface);
				
				ImageView body = convertView.findViewById(R.id.android_or_human);
	
				ImageView icon = convertView.findViewById(R.id.icon);
				// The row's icon comes from the drawable id stored in the same row map under
				// "iconfromdrawable".
				icon.setBackgroundResource(((HashMap<String, Integer>)cityList.getItemAtPosition(position)).get("iconfromdrawable"));
				return convertView;
			}
		};		
		cityList.setAdapter(cityAdapter);
		cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	/**
	 * Runs searchCities off the UI thread; searchText and locale must be set before execute is
	 * called.
	 */
	class CitySearchTask extends AsyncTask<Void, Integer, List<Map<String, Object>>>{
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			List<Map<String, Object>> result;
			try {
				result = cityDatabase.searchCities(searchText, locale);
			} catch (Throwable e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			if(result != null){
				cities = result;
			}
			refreshList();
		}
		
	}
	
	/**
	 * Row button handler; like a row click it passes the city and its country as "sent_country".
	 */
	public void cityInfo(View view) {
		// Finds the row that contains the tapped button, so one handler serves every row.
		int index = cityList.getPositionForView(view);
		HashMap<String, String> item = (HashMap<String, String>)cityList.getItemAtPosition(index);
		String cityName = item.get("toptext");
		String countryName = item.get("bottomtext");
		Intent intent = new Intent();
		intent.setClass(this, MessageActivity.class);
		intent.putExtra("sent_message", cityName);
		intent.putExtra("sent_country", countryName);
		startActivity(intent);
	}
// ****************************************************************************	
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.list_of_cities);
      
      cityDatabase = new CityDatabase(this);

      searchBox = findViewById(R.id.edit_city_name_list);
      
      TextView textList = findViewById(R.id.text_list);
      
 	 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
 	/* get the current system locale */
 	locale = Locale.getDefault().toString(); 
 	 
	if(prefs.getBoolean("font", false)){
		typeface = Typeface.DEFAULT;
	} else {
		typeface = Typeface.createFromAsset(getAssets(), "V_10centcomics.ttf");
	}
	searchBox.setTypeface(typeface);
	textList.setTypeface(typeface);
	cityList = findViewById(R.id.list_all_citiess);
// ****************************************************************************
      
   searchBox.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty result or a lone apostrophe is replaced by a single space, so the search
			// never runs with either of these values.
			searchText = cityDatabase.formatName(s.toString(), 0);
			if("'".equals(searchText) ||
					"".equals(searchText) 
				){
				searchText = " ";
			}
			try{
				// A fresh task is needed for each change because one AsyncTask instance can be
				// executed only once.
				searchTask = new CitySearchTask();
				searchTask.execute();
			} catch (Exception e){
				searchTask.cancel(true);	
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Cancels a search that has not finished yet, so its onPostExecute never runs and an
			// older result cannot replace a newer one.
			if(searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED){
				searchTask.cancel(true);	
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	});	      
      
      cityList.setOnItemClickListener(new AdapterView.OnItemClickListener () {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         	 // Same extras as cityInfo, taken from the clicked row's map.
         	 HashMap<String, String> item = (HashMap<String, String>)cityList.getItemAtPosition(position);
     		String cityName = item.get("toptext"); 	  
     		Intent intent = new Intent();
     		intent.setClass(ListOfCitiesActivity.this, MessageActivity.class);
     		intent.putExtra("sent_message", cityName);
     		intent.putExtra("sent_country", item.get("bottomtext"));
     		startActivity(intent);
          }
      });
}
    
// **********************************************************************************

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	
      // Back opens the main menu as a new task that clears the current one, then closes this
      // screen.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
           Intent intent = new Intent();
       		intent.setClass(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      		startActivity(intent);
      		finish();
          return true;
      } else {

        return super.onKeyDown(keyCode, event);
      }
    } 
}
