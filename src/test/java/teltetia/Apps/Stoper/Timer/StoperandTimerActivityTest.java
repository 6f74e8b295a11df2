/*
 * Robolectric tests that drive StoperandTimerActivity end to end. The shadow LocationManager feeds
 * simulated GPS fixes, the main looper is advanced by hand so tik runs at chosen seconds, and
 * results are read from the dialogs, toasts and files the activity produces. uruchom must run
 * first: it sets the GPS provider state before the activity is created and stores the activity in
 * a. trening then plays a whole workout. zamknij destroys the activity after each test, and
 * because Sprawdzacz runs on a real thread, gap checks need real sleeping through sprawdzacz.
 */
package teltetia.Apps.Stoper.Timer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoperandTimerActivityTest {
	/** Degrees of latitude that MyLocationListener.distance counts as 10 m. */
	static final double KROK = Math.toDegrees(10 / 6.371E06);

	ActivityController<StoperandTimerActivity> c;
	StoperandTimerActivity a;

	void uruchom(boolean gps) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Must be set before setup(), because onCreate reads isProviderEnabled only once.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		c = Robolectric.buildActivity(StoperandTimerActivity.class).setup();
		a = c.get();
	}

	@After
	public void zamknij() {
		// Destroying runs onDestroy, which clears Sprawdzacz.start, removes tik and stops the GPS
		// listener, so none of them outlives the test.
		if (c != null) c.destroy();
	}

	void fix(double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(21);
		// 10 m/s, which tick turns into a top speed of 36.0 km/h.
		l.setSpeed(10);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(StoperandTimerActivity.locM).simulateLocation(l);
	}

	void sekunda() {
		// One second of looper time, so a running tik fires once.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Lets the real-time Sprawdzacz thread run a check on the main looper. */
	void sprawdzacz() throws InterruptedException {
		// Sprawdzacz runs on a real thread outside the paused looper, so the test sleeps in real
		// time and then drains what that thread posted.
		Thread.sleep(2000);
		shadowOf(getMainLooper()).idle();
	}

	int ikona() {
		// The resource id the icon was last set from, compared with R.drawable values.
		return shadowOf(StoperandTimerActivity.image.getDrawable()).getCreatedFromResId();
	}

	/** Start, a fix a second moving 10 m for kroki steps, standing still until the given second, Stop. */
	Okno trening(int kroki, int sekundy) {
		a.findViewById(R.id.start).performClick();
		for (int i = 0; i < sekundy; i++) {
			// KROK is 10 m over an Earth radius of 6 371 000 m in radians, turned into degrees.
			// Latitude grows by KROK while i < kroki and then stays put, so the track is kroki ×
			// 10 m; e.g. trening(100, 120) covers 1.0 km in 120 s.
			fix(52 + Math.min(i, kroki) * KROK);
			// Advances exactly to the next whole second after t0, so tick i+1 runs after fix i and
			// the final elapsed time is exactly sekundy.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(a.t0 + 1000L * (i + 1) - SystemClock.elapsedRealtime()));
		}
		a.findViewById(R.id.start).performClick();
		// Stop has just shown Okno, so it is the newest dialog.
		return (Okno) ShadowDialog.getLatestDialog();
	}

	File sat() {
		return new File(Environment.getExternalStorageDirectory(), "sat");
	}

	@Test
	public void gpsIconFollowsTheFix() throws Exception {
		uruchom(true);
		fix(52);
		assertEquals(R.drawable.gps_ok, ikona());
		// Seven seconds without a fix, followed by a Sprawdzacz check, switch the icon from gps_ok
		// to gps_look.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
		sprawdzacz();
		assertEquals(R.drawable.gps_look, ikona());
	}

	@Test
	public void gpsOffShowsIconAndSettingsAlert() {
		uruchom(false);
		assertEquals(R.drawable.gps_no, ikona());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The positive button must start the system location settings screen.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void settingsSaveConvertAndComeBack() {
		uruchom(true);
		a.findViewById(R.id.ustawienia).performClick();
		Okno2 o = (Okno2) ShadowDialog.getLatestDialog();
		// A blank height must give a toast and save nothing.
		o.height.setText("");
		o.okButton.performClick();
		assertEquals("All fields must be filled !", ShadowToast.getTextOfLatestToast());
		assertFalse(a.getFileStreamPath("settings.dat").exists());
		o.weight.setText("78");
		// Switching units with an empty height leaves it empty and converts 78 kg to 172 lb (78 /
		// 0.45359237 = 171.96).
		o.jedn.performClick();
		assertEquals("", o.height.getText().toString());
		assertEquals("172", o.weight.getText().toString());
		o.jedn.performClick();

		((Spinner) o.findViewById(R.id.spinner1)).setSelection(1);
		// Item 1, which the later assertion shows is Walking, is selected, and idling lets the
		// selection callback run.
		shadowOf(getMainLooper()).idle();
		o.height.setText("180");
		o.weight.setText("80");
		o.jedn.performClick();
		assertEquals("Imperial", o.jedn.getText().toString());
		// 180 cm / 2.54 = 70.87 rounds to 71 in, and 80 kg gives 176.37, which rounds to 176 lb.
		assertEquals("71", o.height.getText().toString());
		assertEquals("176", o.weight.getText().toString());
		o.okButton.performClick();
		assertFalse(o.isShowing());
		shadowOf(getMainLooper()).idle();
		assertEquals("Walking", StoperandTimerActivity.aktywnosc);
		assertEquals("Imperial", StoperandTimerActivity.jedn);
		assertEquals("mi", StoperandTimerActivity.d);
		assertEquals("mph", StoperandTimerActivity.p);
		// The activity converts the saved 176 lb back to kilograms.
		assertEquals(176 * 0.45359237, a.kg, 1e-9);

		a.findViewById(R.id.ustawienia).performClick();
		Okno2 o2 = (Okno2) ShadowDialog.getLatestDialog();
		// Reopening the dialog shows the saved imperial choice, weight and spinner position.
		assertTrue(o2.jedn.isChecked());
		assertEquals("176", o2.weight.getText().toString());
		assertEquals(1, o2.pozycja);
	}

	@Test
	public void workoutShowsResultsAndTimeTapShowsThemAgain() {
		uruchom(true);
		Okno o = trening(100, 120);
		assertTrue(o.isShowing());
		// 1.0 km in 120 s gives an average of 30.0 km/h, a top of 10 m/s = 36.0 km/h, and with 78
		// kg 9.8 × 78 × 120 / 3600 = 25.48, which rounds to 25 kcal.
		String wyniki = "Running\n00:02:00\n1.0 km\n30.0 km/h\n36.0 km/h\n25 kcal";
		assertEquals(wyniki, Okno.wyniki.getText().toString());
		assertEquals("1.0 km", StoperandTimerActivity.tvdst.getText().toString());

		a.findViewById(R.id.czas).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof Okno4);
		assertEquals(wyniki, Okno4.wyniki.getText().toString());
	}

	@Test
	public void distanceRules() throws Exception {
		uruchom(true);
		a.findViewById(R.id.start).performClick();
		// steps of half a metre are not added, however many
		for (int i = 0; i < 30; i++) {
			// Each fix is KROK/20, i.e. 0.5 m, from the last one; 30 of them span 14.5 m, yet
			// razem2 stays 0, so each step is judged on its own.
			fix(52 + i * KROK / 20);
			sekunda();
		}
		assertEquals(0, MyLocationListener.razem2, 0);
		// One 10 m step from the last fix is counted, in metres.
		fix(52 + 29 * KROK / 20 + KROK);
		sekunda();
		assertEquals(10, MyLocationListener.razem2, 0.01);
		// signal lost: the first fix after it, 1 km away, adds nothing; the next step does
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
		sprawdzacz();
		sekunda();
		// The first fix after the gap lies about 975 m from the previous one and adds nothing; the
		// 10 m step after it counts again.
		fix(52 + 100 * KROK);
		sekunda();
		assertEquals(10, MyLocationListener.razem2, 0.01);
		fix(52 + 101 * KROK);
		sekunda();
		assertEquals(20, MyLocationListener.razem2, 0.01);
	}

	@Test
	public void saveWritesBothFiles() {
		uruchom(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Okno o = trening(100, 120);
		o.save.performClick();
		assertFalse(o.isShowing());
		String rekord = StoperandTimerActivity.czytaj(new File(sat(), "trainigs.txt"));
		// The record holds date and time, activity, a numeric id, kcal, distance and unit, and
		// ends with ';'.
		assertTrue(rekord, rekord.matches("\\d\\d/\\d\\d/\\d{4} [\\d:]{8},Running,\\d+,25,1\\.0,km;"));
		String id = rekord.split(",")[2];
		String szczegoly = StoperandTimerActivity.czytaj(new File(sat(), "workouts/" + id + ".txt"));
		// The detail file, named by the id, repeats date, activity, kcal, distance and unit, then
		// adds average speed, top speed and duration.
		assertEquals(rekord.split(",")[0] + ",Running,25,1.0,km,30.0 km/h,36.0 km/h,00:02:00", szczegoly);
	}

	@Test
	public void saveWithoutStorageWritesNothing() {
		uruchom(true);
		// With storage unmounted, saving must show a toast and never create the sat folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Okno o = trening(1, 2);
		o.save.performClick();
		assertEquals("Can't find SD card", ShadowToast.getTextOfLatestToast());
		assertFalse(sat().exists());
	}

	@Test
	public void historyWithNoFileIsEmpty() {
		uruchom(true);
		StoperandTimerActivity.hist.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// With no file, only the four children the dialog already holds remain, and both totals
		// are zero.
		assertEquals(4, Okno3.lay.getChildCount());
		assertEquals("0 kcal", Okno3.kal.getText().toString());
		assertEquals("0.0 km", Okno3.dst.getText().toString());
	}

	@Test
	public void historyListsDetailsAndDeletes() {
		uruchom(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		trening(100, 120).save.performClick();
		// 0.5 km in 60 s also averages 30.0 km/h, and 9.8 × 78 / 60 = 12.74 rounds to 13 kcal, so
		// the totals become 25 + 13 = 38 kcal and 1.5 km.
		trening(50, 60).save.performClick();
		StoperandTimerActivity.hist.performClick();
		// Two rows follow the four fixed children, so child 5 is the second workout.
		assertEquals(6, Okno3.lay.getChildCount());
		assertEquals("38 kcal", Okno3.kal.getText().toString());
		assertEquals("1.5 km", Okno3.dst.getText().toString());
		TextView wiersz = (TextView) Okno3.lay.getChildAt(5);
		assertTrue(wiersz.getText().toString().endsWith("  Running  0.5 km"));

		wiersz.performClick();
		assertEquals(1, Okno3.vf.getDisplayedChild());
		// Opening a row stores the record to delete, its id and its detail path.
		assertTrue(Okno3.dousu.endsWith(",13,0.5,km"));
		assertEquals(Okno3.dousu.split(",")[2], Okno3.num);
		assertTrue(Okno3.wyniki2.getText().toString().endsWith("\nRunning\n13\n0.5\nkm\n30.0 km/h\n36.0 km/h\n00:01:00"));

		Okno3 stare = (Okno3) ShadowDialog.getLatestDialog();
		// Delete rewrites the index without the record, removes its detail file and leaves a new
		// history dialog with one row and 25 kcal.
		Okno3.del.performClick();
		assertFalse(stare.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(5, Okno3.lay.getChildCount());
		assertEquals("25 kcal", Okno3.kal.getText().toString());
		assertEquals(1, StoperandTimerActivity.czytaj(new File(sat(), "trainigs.txt")).split(";").length);
		assertEquals(1, new File(sat(), "workouts").list().length);
	}
}
