/*
 * Runs a workout stopwatch: Start records t0 and schedules tik, which once a second recomputes
 * elapsed time, top speed, average speed and calories from MyLocationListener's static totals.
 * Stop runs one last tick and shows the results in an Okno dialog. Settings come from Okno2 and
 * are read again each time its dialog is dismissed. The history dialog Okno3 is filled from
 * sat/trainigs.txt, where a row can be opened or deleted. State lives in static fields so the
 * dialogs and MyLocationListener can read and update it, and onCreate must run before any tick
 * because it binds the views and creates the location listener.
 */
package teltetia.Apps.Stoper.Timer;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;

/**
 * The start: a stopwatch that polls MyLocationListener for the distance, the GPS status icon and
 * the buttons that open the settings (Okno2), results (Okno, Okno4) and history (Okno3) dialogs.
 */
public class StoperandTimerActivity extends Activity implements View.OnClickListener {

	/**
	 * Display strings shared with the dialogs: d and p are the distance and speed units that match
	 * jedn, and cza holds the last formatted elapsed time that wyniki reports.
	 */
	static String aktywnosc = "Running", jedn = "Metric", d = "km", p = "km/h", cza = "00:00:00";
	/**
	 * Average and top speed of the current workout in p units; Start resets both to 0.
	 */
	static double pred, v_max;
	static int razem_kal_w;
	static LocationManager locM;
	static TextView tvdst;
	static ImageView image;
	static Button hist;

	/** MET of each entry of Okno2.items, in the same order. */
	static final double[] MET = {9.8, 3.5, 7.5, 7.0, 7.5, 7.3, 7.0, 7.3, 7.0, 6.5, 7.0, 5.8, 6.0};
	static final String ETYKIETY = "Activity:\nTime:\nDistance:\nAverage speed:\nTop speed:\nCalories:";

	/**
	 * Body weight in kilograms for the calorie formula; onCreate replaces it through ustawienia.
	 */
	double kg = 78;
	long t0;
	/**
	 * True between Start and Stop, so onClick knows which of the two the same button performs.
	 */
	boolean dziala;
	TextView czas;
	Button startStop;
	MyLocationListener listener;
	final Handler handler = new Handler();
	/**
	 * Posts itself again after every tick, so it keeps running once a second until removeCallbacks
	 * in Stop or onDestroy.
	 */
	final Runnable tik = new Runnable() {
		public void run() {
			tick();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		image = (ImageView) findViewById(R.id.image);
		czas = (TextView) findViewById(R.id.czas);
		tvdst = (TextView) findViewById(R.id.tvdst);
		startStop = (Button) findViewById(R.id.start);
		hist = (Button) findViewById(R.id.hist);
		czas.setOnClickListener(this);
		startStop.setOnClickListener(this);
		hist.setOnClickListener(this);
		findViewById(R.id.ustawienia).setOnClickListener(this);
		ustawienia(new Okno2(this));
		tvdst.setText(MyLocationListener.razem + " " + d);

		locM = (LocationManager) getSystemService(LOCATION_SERVICE);
		listener = new MyLocationListener(this);
		MyLocationListener.isGPS = locM.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Fixes are requested every 1000 ms with a 0 m minimum distance, so each fix is delivered
		// however little the device moved.
		locM.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
		if (!MyLocationListener.isGPS) {
			image.setImageResource(R.drawable.gps_no);
			MyLocationListener.showSettingsAlert();
		}
		// The flag is set before the thread starts and is cleared in onDestroy, alongside removing
		// tik and stopping GPS.
		Sprawdzacz.start = true;
		new Sprawdzacz(this).start();
	}

	@Override
	protected void onDestroy() {
		Sprawdzacz.start = false;
		handler.removeCallbacks(tik);
		listener.stopUsingGPS();
		super.onDestroy();
	}

	/** Takes the saved settings that a new Okno2 has read from settings.dat. */
	void ustawienia(Okno2 o) {
		aktywnosc = o.aktywnosc;
		// Any value other than "Imperial" falls back to metric.
		jedn = o.jednos.equals("Imperial") ? "Imperial" : "Metric";
		d = jedn.equals("Imperial") ? "mi" : "km";
		p = jedn.equals("Imperial") ? "mph" : "km/h";
		// Imperial weight is in pounds and is turned into kilograms, e.g. 176 lb × 0.45359237 =
		// 79.83 kg, so calories always use kilograms.
		kg = jedn.equals("Imperial") ? o.waga * 0.45359237 : o.waga;
	}

	void tick() {
		// Whole seconds since t0 on elapsedRealtime, so wall-clock changes don't affect the time
		// and a late tick still shows the right value.
		long s = (SystemClock.elapsedRealtime() - t0) / 1000;
		double h = s / 3600.0;
		cza = String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		czas.setText(cza);
		MyLocationListener.getLocation();
		// speed is in metres per second: ×3.6 gives km/h and ×2.23693629 gives mph, e.g. 10 m/s
		// becomes 36.0 km/h.
		double v = MyLocationListener.speed * (jedn.equals("Imperial") ? 2.23693629 : 3.6);
		v_max = Math.max(v_max, Math.round(v * 100) / 100.0);
		// Skipped at second 0, where h is 0 and the division would give infinity; e.g. 1.0 km
		// after 120 s gives 1.0 / (1/30) = 30.0 km/h.
		if (s > 0) pred = Math.round(MyLocationListener.razem / h * 100) / 100.0;
		// Calories are MET × kilograms × hours, and aktywnosc must be one of Okno2.items for
		// indexOf to find its MET; e.g. MET 9.8, 78 kg and 120 s give 9.8 × 78 / 30 = 25.48,
		// rounded to 25.
		razem_kal_w = (int) Math.round(MET[Arrays.asList(Okno2.items).indexOf(aktywnosc)] * kg * h);
	}

	String wyniki() {
		// Six values in the order of the ETYKIETY labels, so the two TextViews line up row by row.
		return aktywnosc + "\n" + cza + "\n" + MyLocationListener.razem + " " + d + "\n" + pred + " " + p
				+ "\n" + v_max + " " + p + "\n" + razem_kal_w + " kcal";
	}

	public void onClick(View v) {
		// Start clears both distance totals, the listener's start flag and the speeds, so a
		// workout never carries values over from the one before.
		if (v == startStop && !dziala) {
			MyLocationListener.razem = 0;
			MyLocationListener.razem2 = 0;
			MyLocationListener.start = false;
			v_max = pred = 0;
			t0 = SystemClock.elapsedRealtime();
			dziala = true;
			startStop.setText("Stop");
			// The first tick comes one second after Start.
			handler.postDelayed(tik, 1000);
		} else if (v == startStop) {
			// The pending tick is removed first, so the results are computed once, at the moment
			// of Stop.
			handler.removeCallbacks(tik);
			tick();
			dziala = false;
			startStop.setText("Start");
			Okno o = new Okno(this);
			Okno.co.setText(ETYKIETY);
			Okno.wyniki.setText(wyniki());
			o.show();
		} else if (v == czas) {
			Okno4 o = new Okno4(this);
			Okno4.co.setText(ETYKIETY);
			Okno4.wyniki.setText(wyniki());
			o.show();
		} else if (v == hist) {
			historia();
		} else if (v == Okno3.del) {
			File plik = new File(Environment.getExternalStorageDirectory() + "/sat/", "trainigs.txt");
			// The record and its ';' are cut from the index text and the rest is rewritten; an
			// identical duplicate record is removed as well.
			String reszta = czytaj(plik).replace(Okno3.dousu + ";", "");
			try (FileWriter out = new FileWriter(plik)) {
				out.write(reszta);
			} catch (Exception e) { Log.v("SAT -", "blad " + e); }
			// Okno3.path was set when the row was opened, so this deletes that workout's detail
			// file.
			new File(Okno3.path).delete();
			// After deletion, control passes to the click handler of Okno3's okButton2.
			Okno3.okButton2.performClick();
		} else {
			Okno2 o = new Okno2(this);
			o.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// A fresh Okno2 is built on dismiss to read back the saved settings, whether
					// or not they changed.
					ustawienia(new Okno2(StoperandTimerActivity.this));
				}
			});
			o.show();
		}
	}

	/** Fills Okno3's list page from sat/trainigs.txt: "date,activity,id,kcal,distance,unit;" a record. */
	void historia() {
		Okno3 o = new Okno3(this);
		final String sat = Environment.getExternalStorageDirectory() + "/sat/";
		int kcal = 0;
		double dystans = 0;
		// Records are split on ';'. A missing or empty file gives "", and that blank piece, like
		// the one after the last ';', fails the length check and is skipped.
		for (final String rekord : czytaj(new File(sat, "trainigs.txt")).split(";")) {
			final String[] f = rekord.split(",");
			if (f.length < 6) continue;
			kcal += Integer.parseInt(f[3]);
			double x = Double.parseDouble(f[4]);
			// Distances saved in the other unit are converted to d before summing, e.g. 1.0 km
			// shown in mi adds 0.62.
			if (!f[5].equals(d)) x = d.equals("mi") ? x * 0.621371192 : x / 0.621371192;
			dystans += x;
			TextView wiersz = new TextView(this);
			wiersz.setText(f[0] + "  " + f[1] + "  " + f[4] + " " + f[5]);
			// rekord and f are final, so each row's listener keeps its own record.
			wiersz.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Okno3.dousu = rekord;
					Okno3.num = f[2];
					Okno3.path = sat + "workouts/" + f[2] + ".txt";
					Okno3.co2.setText("Date:\nActivity:\nCalories [kcal]:\nDistance:\nUnit:\nAverage speed:\nTop speed:\nTime:");
					// The detail file is one comma-separated line, shown one value per line
					// against the co2 labels.
					Okno3.wyniki2.setText(czytaj(new File(Okno3.path)).replace(',', '\n'));
					// Child 1 of the flipper is the detail page.
					Okno3.vf.setDisplayedChild(1);
				}
			});
			Okno3.lay.addView(wiersz);
		}
		Okno3.kal.setText(kcal + " kcal");
		// The total is rounded to two decimals, e.g. 1.0 + 0.5 km shows 1.5 km.
		Okno3.dst.setText(Math.round(dystans * 100) / 100.0 + " " + d);
		Okno3.del.setOnClickListener(this);
		o.show();
	}

	/** The whole file, or "" when it can't be read. */
	static String czytaj(File plik) {
		// The \A delimiter makes next() return the whole content as one token; an empty file makes
		// next() throw, which also yields "".
		try (Scanner s = new Scanner(plik).useDelimiter("\\A")) {
			return s.next();
		} catch (Exception e) {
			return "";
		}
	}
}
