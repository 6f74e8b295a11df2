/*
 * Background thread that asks the activity's UI thread to run a GPS fix check every 1.5 s while
 * start stays true.
 */
package teltetia.Apps.Stoper.Timer;

import android.util.Log;

//watek co 1,5 s sprawdzajacy fix GPS w watku UI
public class Sprawdzacz extends Thread {
	int i = 0;
	StoperandTimerActivity mainactivity2;
	public Sprawdzacz(StoperandTimerActivity mainactivity) {
		mainactivity2 = mainactivity;
	}

	/**
	 * Must be true before start(), or the loop ends at once. Setting it false stops the thread
	 * after the current sleep.
	 */
	static boolean start;
	@Override
	public void run(){
		try {
			while(start)
			{
				mainactivity2.runOnUiThread(new Runnable() 
				{	
					@Override
					public void run() {

						MyLocationListener.checkGpsFix();
						
					}
				});	
				// An interrupt here is caught below and logged, which ends the thread.
				sleep(1500);
			}				
		} 
		catch (Exception e) 
		{Log.v("watkowy blad", "" + e);} 

	}
}
