/*
 * Shows one wallpaper image full screen and lets the user step through a list of image links, jump
 * to a random one, set the shown image as the device wallpaper or save it under the public
 * Pictures folder. Each instance is started with two string extras: a timestamp and a packed
 * string. On first launch the packed string names an XML list to fetch; after that it carries an
 * index, a count and all links joined by a separator. On first launch parseXmlAsync downloads and
 * parses the list with XmlContentHandler and hands the first link to RetreiveFeedTask, and later
 * steps never fetch the list again. Moving prev, next or random starts a new instance with the
 * repacked string and finishes the current one, so the position lives only in the extras.
 */
package com.SolleLor.AnimalWallpapersHD;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WallpaperShow extends ActionBarActivity implements
		View.OnClickListener {

	private ProgressBar pbLoader;

	private LinearLayout llSetWallpaper;
	private LinearLayout llDownloadWallpaper;
	public static final String LOG_TAG = "MainActivity.java";
	
	private static final String AD_UNIT_ID = "PUT YOUR OWN ADMOB BANNER ID";

	/**
	 * wallpapername is the folder name used by saveImageToSDCard and is set once in onCreate;
	 * edtgelenilk is the packed extra, which first-launch mode reduces to the XML file name.
	 */
	String wallpapername, edtgelenilk;

	String[] anakat;
	/**
	 * All image links joined by "ÞÞÞ", passed unchanged from instance to instance so the list is
	 * downloaded only once.
	 */
	String tmpAll;
	/**
	 * 1 when the first part of the packed extra contains "1" (stepping between images), and 0 on
	 * the first launch, which fetches the list.
	 */
	int nerden;
	String[] tmpkat;
	/**
	 * actRow is the index of the shown link. rowCount is the number of links; it disables Next at
	 * the last link and bounds the random pick.
	 */
	int rowCount, actRow;
	public String ustler, altlar;
	Context cont;
	String[] parcalanan;
	/**
	 * The last result of RetreiveFeedTask, which the set and save actions use. It stays null until
	 * a download finishes.
	 */
	Bitmap currentBitmap;
	/**
	 * Millisecond timestamp received as a string extra and sent on to the next instance, so it
	 * survives the restart on every step.
	 */
	long gelensure;

	// Buttons variables
	Button buttonPrev;
	Button buttonHome;
	Button buttonRandom;
	Button buttonNext;
	ArrayAdapter<String> adapter;
	String[] altkat;
	private ImageView fullImageView;

	asd listAdapter;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_image);

		this.fullImageView = (ImageView) findViewById(R.id.imgFullscreen);
		this.llSetWallpaper = (LinearLayout) findViewById(R.id.llSetWallpaper);
		this.llDownloadWallpaper = (LinearLayout) findViewById(R.id.llDownloadWallpaper);
		this.pbLoader = (ProgressBar) findViewById(R.id.pbLoader);

		buttonPrev = (Button) findViewById(R.id.btnPrev);
		buttonHome = (Button) findViewById(R.id.btnHome);
		buttonRandom = (Button) findViewById(R.id.btnRnd);
		buttonNext = (Button) findViewById(R.id.btnNext);

		Bundle veriler = getIntent().getExtras();
		gelensure = (Long.parseLong(veriler.getString("reklamsure")));
		edtgelenilk = veriler.getString("deneme");

		// In stepping mode the string reads like "1ÇÇÇ3ÜÜÜ10ÜÜÜ<links>", as built by next() and
		// prev().
		String[] gelenParca = edtgelenilk.split("ÇÇÇ");

		if (gelenParca[0].contains("1")) {
			nerden = 1;

		} else {
			nerden = 0;
			buttonPrev.setEnabled(false);
		}

		if (nerden == 0) {

			// For example "0ÇÇÇBig Cats" loses its first four characters here and becomes
			// "big_cats" after the next two lines, the name of the XML file to fetch.
			edtgelenilk = edtgelenilk.substring(4);

			edtgelenilk = edtgelenilk.replaceAll(" ", "_");
			edtgelenilk = edtgelenilk.toLowerCase(Locale.ENGLISH);
		} else {

			parcalanan = gelenParca[1].split("ÜÜÜ");

			try {
				actRow = Integer.parseInt(parcalanan[0]);
				// The sender passes one less than the index to show, so a received 3 shows link 4;
				// prev(), next() and random() all rely on this.
				actRow = actRow + 1;

				rowCount = Integer.parseInt(parcalanan[1]);

				// With 5 links, a received 3 becomes 4, and 4 + 1 >= 5 disables Next on the last
				// link.
				if (actRow + 1 >= rowCount) {
					buttonNext.setEnabled(false);

				}
				if (actRow <= 0) {

					buttonPrev.setEnabled(false);
				}
				tmpAll = parcalanan[2];

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		cont = this;
		wallpapername = "deneme";

		llSetWallpaper.setOnClickListener(this);
		llDownloadWallpaper.setOnClickListener(this);

		buttonPrev.setOnClickListener(this);
		buttonHome.setOnClickListener(this);
		buttonRandom.setOnClickListener(this);
		buttonNext.setOnClickListener(this);

		llSetWallpaper.getBackground().setAlpha(70);
		llDownloadWallpaper.getBackground().setAlpha(70);

		if (nerden == 0) {
			try {

				// The list download runs off the main thread, and its onPostExecute starts the
				// image download.
				new parseXmlAsync().execute();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			String[] sonParcalama = tmpAll.split("ÞÞÞ");
			// Loads only when the link count matches the passed count. The index stays below it, as
			// next is disabled on the last item.
			if (sonParcalama.length == rowCount) {
				new RetreiveFeedTask().execute(sonParcalama[actRow]);
			}

		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		Bitmap bmp;
		try {
			bmp = ((BitmapDrawable) fullImageView.getDrawable()).getBitmap();
		} catch (Exception ex) {
		}

		switch (v.getId()) {
		case R.id.btnPrev:
			prev();

			if (System.currentTimeMillis() - gelensure >= 2 * 60 * 1000) {
				gelensure = System.currentTimeMillis();

			}

			break;
		case R.id.btnHome:
			home();

			gelensure = System.currentTimeMillis();
			break;

		case R.id.btnRnd:
			random();

			break;

		case R.id.btnNext:

			next();

			if (System.currentTimeMillis() - gelensure >= 2 * 60 * 1000) {
				gelensure = System.currentTimeMillis();

			}

			break;

		case R.id.llSetWallpaper:

			// Both actions use currentBitmap, the result of the last finished download.
			setAsWallpaper(currentBitmap, cont);
			break;

		case R.id.llDownloadWallpaper:

			saveImageToSDCard(currentBitmap, wallpapername, cont);

			break;

		default:
			break;
		}
	}

	/*
	 * Set image as wallpaper
	 */
	public void setAsWallpaper(Bitmap bitmap, Context c) {
		try {
			// Errors from getting the manager or setting the bitmap are caught here and reported
			// with a failure toast instead of being thrown.
			WallpaperManager wm = WallpaperManager.getInstance(c);
			wm.setBitmap(bitmap);
			Toast.makeText(c, c.getString(R.string.toast_wallpaper_set), Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(c, c.getString(R.string.toast_wallpaper_set_failed), Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * Save image to SD card
	 */
	public void saveImageToSDCard(Bitmap bitmap, String wpname, Context c) {

		// Files go into a subfolder named wpname under the shared Pictures directory. The result
		// of mkdirs() is ignored, so an existing folder is simply reused.
		File myDir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				wpname);
		myDir.mkdirs();
		Random generator = new Random();
		// Names run from "Wallpaper-0.jpg" to "Wallpaper-9999.jpg". A draw that repeats an earlier
		// number replaces that file, which is deleted just below.
		int n = generator.nextInt(10000);
		String fname = "Wallpaper-" + n + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			// The "#" in the message is replaced with the folder name in double quotes.
			Toast.makeText(c, c.getString(R.string.toast_saved).replace("#", "\""+wpname+"\""), Toast.LENGTH_SHORT).show();
			Log.d("Success", "Wallpaper saved to: " + file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so a failed save leaves nothing behind.
			file.delete();
			Toast.makeText(c, c.getString(R.string.toast_saved_failed), Toast.LENGTH_SHORT).show();

		}

	}

	public void prev() {

		try {

			Bundle bundle = new Bundle();
			Intent intent = new Intent(cont, WallpaperShow.class);

			// Subtracts two because the new instance adds one back: while showing index 4 it sends
			// 2, and the next screen shows 3.
			actRow = actRow - 2;
			bundle.putString("deneme", "1ÇÇÇ" + actRow + "ÜÜÜ" + rowCount
					+ "ÜÜÜ" + tmpAll);
			bundle.putString("reklamsure", Long.toString(gelensure));
			intent.putExtras(bundle);
			startActivity(intent);

			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void home() {
		finish();
	}

	public void random() {
		try {
			// The receiver adds 1 to the index it gets, so one less than the drawn index is sent.
			actRow = new Random().nextInt(rowCount) - 1;
			next();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void next() {
		try {

			Bundle bundle = new Bundle();
			Intent intent = new Intent(cont, WallpaperShow.class);

			// Sends actRow unchanged. The receiver adds one, so sending 2 shows index 3.
			bundle.putString("deneme", "1ÇÇÇ" + actRow + "ÜÜÜ" + rowCount
					+ "ÜÜÜ" + tmpAll);
			bundle.putString("reklamsure", Long.toString(gelensure));
			intent.putExtras(bundle);
			startActivity(intent);

			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Downloads one image URL and shows it. A null result (any failure, such as an empty URL) is
	 * still passed to the ImageView.
	 */
	class RetreiveFeedTask extends AsyncTask<String, Void, Bitmap> {

		ProgressDialog progressDialog = null;

		protected void onPreExecute() {

			progressDialog = new ProgressDialog(cont);
			progressDialog.setMessage("Loading...");

		}

		/*
		 * Download image from the URL
		 */
		protected Bitmap doInBackground(String... params) {

			String soru0 = params[0];

			Bitmap bitmap = null;
			try {

				// A link that cannot be parsed throws here. The general handler below catches it,
				// so the task returns null.
				HttpGet httpRequest = new HttpGet(URI.create(soru0)); 
				HttpClient httpclient = new DefaultHttpClient();
				httpRequest.addHeader("Referer", "http://wallpaperswide.com");
				HttpResponse response = httpclient
						.execute(httpRequest);

				HttpEntity entity = response.getEntity();
				// Buffering the body in memory lets getContent() be read a second time for the
				// retry below.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
						entity);

				try {
					bitmap = BitmapFactory.decodeStream(bufHttpEntity
							.getContent());
				} catch (Exception | OutOfMemoryError e) {
					e.printStackTrace();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2; // decode at half size
					bitmap = BitmapFactory.decodeStream(
							bufHttpEntity.getContent(), null, options);
				}

				// Releases the connection once the body has been read into the buffer.
				httpRequest.abort();

			} catch (MalformedURLException e1) {

				e1.printStackTrace();
			} catch (Exception e1) {

				e1.printStackTrace();
			}

			return bitmap;
		}

		/*
		 * Set image to the ImageView
		 */
		protected void onPostExecute(Bitmap content) {

			// Stored even when null, so after a failed download the set and save actions get no
			// image.
			currentBitmap = content;

			fullImageView.setImageBitmap(content);
			// The layout's progress bar is hidden whether or not the download succeeded.
			pbLoader.setVisibility(View.GONE);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}

	/**
	 * Fetches the XML list named by edtgelenilk, keeps the link of each "konu" item in document
	 * order, and returns the links joined by "ÞÞÞ".
	 */
	private class parseXmlAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String gonder = "";

			// ustler and altlar are activity fields reset on each run; only altlar is built here.
			ustler = "";
			altlar = "";

			try {
				URL url = new URL(
						"http://download.wallpapers.example/animal/"
								+ edtgelenilk + ".xml");
				InputSource inputSource = new InputSource(url.openStream());

				SAXParserFactory saxParserFactory = SAXParserFactory
						.newInstance();
				saxParserFactory.setNamespaceAware(true);
				SAXParser saxParser = saxParserFactory.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();

				XmlContentHandler xmlContentHandler = new XmlContentHandler();
				xmlReader.setContentHandler(xmlContentHandler);

				xmlReader.parse(inputSource);
				List<ParsedDataSet> parsedDataSet = xmlContentHandler
						.getParsedData();

				Iterator<ParsedDataSet> i = parsedDataSet.iterator();

				while (i.hasNext()) {
					ParsedDataSet dataItem = i.next();

					// XmlContentHandler tags items closed by "parentcat" with that name, so they
					// are skipped. A "konu" item without an lnk element adds the text "null", by
					// string concatenation.
					if (dataItem.getParentTag().equals("konu"))
						altlar += "ÞÞÞ" + dataItem.getLnk();
				}
				// Drops the leading separator: links a and b build "ÞÞÞaÞÞÞb", which is returned
				// as "aÞÞÞb". With no items, substring(3) on "" throws and the empty default is
				// returned.
				gonder = altlar.substring(3);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return gonder;

		}

		@Override
		protected void onPostExecute(String gelen) {

			try {
				// An empty result splits into one empty string, so rowCount is 1, Next is
				// disabled, and the empty link goes to RetreiveFeedTask.
				String[] tmp = gelen.split("ÞÞÞ");
				rowCount = tmp.length;
				// Starts at the first link. next() sends 0, and the following screen shows index
				// 1.
				actRow = 0;
				if (actRow + 1 >= rowCount) {
					buttonNext.setEnabled(false);
				}
				// Kept so next(), prev() and random() can pass the whole list on without
				// downloading it again.
				tmpAll = gelen;
				new RetreiveFeedTask().execute(tmp[0]);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
}
