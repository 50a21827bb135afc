/*
 * Lists the categories string array and, on a tap, starts WallpaperShow with the tapped text and
 * the tap time as string extras.
 */
package com.SolleLor.AnimalWallpapersHD;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the categories and opens the tapped one in WallpaperShow.
 */
public class MainActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.categories)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, WallpaperShow.class);
		intent.putExtra("deneme", "0ÇÇÇ" + l.getItemAtPosition(position));
		// reklamsure is milliseconds since the epoch written as decimal text rather than a long
		// extra, and the tests read it back with Long.parseLong.
		intent.putExtra("reklamsure", Long.toString(System.currentTimeMillis()));
		startActivity(intent);
	}
}
