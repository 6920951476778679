/*
 * Prepares a game in the background by recreating the user table for the current locale, then
 * starts GameActivity with "start_game" set to false in a cleared task. Back, Home or pausing the
 * screen cancel an unfinished load. A cancelled load drops the user table, and returnToMain
 * decides whether the main menu opens (key press) or the screen just closes (pause).
 */
package com.lorsalin.CityGame.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsalin.CityGame.MainActivity;
import com.lorsalin.CityGame.R;

import app.citydb.CityDatabase;

import java.util.Locale;

public class LoadingProgressActivity extends BaseActivity {
	ProgressBar progressBar;
	DataLoadTask loadTask;
	/**
	 * Read by onCancelled; it can be set just after cancel() because onCancelled runs later on the
	 * same UI thread.
	 */
	boolean returnToMain;
	TextView statusText;
	SharedPreferences prefs;
	CityDatabase cityDatabase;

	class DataLoadTask extends AsyncTask<Void, Integer, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Cancellation is checked only here; once recreateUserTable starts it runs to the end,
			// and AsyncTask then calls onCancelled instead of onPostExecute.
			if(isCancelled()){
				return null;
			}
			
			String locale = Locale.getDefault().toString();	

			cityDatabase.recreateUserTable(locale);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
		    String is_load = getResources().getString(R.string.is_load);
		    statusText.setText(is_load);
		    
				// Reached only when the load was not cancelled.
				Intent intent = new Intent(LoadingProgressActivity.this, GameActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("start_game", false);
				startActivity(intent);
				finish();
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// remove the user table
			String locale = Locale.getDefault().toString();
			// Runs on every cancellation, whether or not the table was already rebuilt.
			cityDatabase.dropUserTable(locale);
			
			if(returnToMain){
				// If user goes to the main menu then we will not proceed loading data
				Intent intent = new Intent(LoadingProgressActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				finish();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		    String game_loading = getResources().getString(R.string.game_loading);
		    statusText.setText(game_loading);			
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_layout);
		progressBar = findViewById(R.id.progress);
		statusText = findViewById(R.id.tvInfo);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		/* forming a variable that stores the game on of the font */
		boolean defaultFont = prefs.getBoolean("font", false);
		Typeface typeface;
		if(defaultFont){
			typeface = Typeface.DEFAULT;
		} else {
			typeface = Typeface.createFromAsset(getAssets(), "V_10centcomics.ttf");
		}
		statusText.setTypeface(typeface);
		cityDatabase = new CityDatabase(this);
		loadTask = new DataLoadTask();
		loadTask.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) { // If you press the "Back" or "Home"
			// A finished load is not cancelled, and the key is then simply consumed.
			if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
				loadTask.cancel(true);			
				returnToMain = true;
			}
			return true; // button action not done
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// cancel the loading when the activity is paused
		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
			// returnToMain is set to false so onCancelled only finishes instead of opening the
			// main menu.
			loadTask.cancel(true);			
			// do not go to the main menu
			returnToMain = false;
			finish();
		}		
	}

}
