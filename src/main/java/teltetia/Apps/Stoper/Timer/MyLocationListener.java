/*
 * Tracks whether GPS has a live fix and adds up the distance travelled by repeatedly polling the
 * last known GPS location, showing the status icon and the running total on
 * StoperandTimerActivity. All state is static, so the listener callbacks and the static
 * getLocation share it. The callbacks set isGPS, the time of the latest fix and, through
 * checkGpsFix, gps_dziala. getLocation reads new positions only while gps_dziala is true, and it
 * clears gps_dziala and start after five polls in a row with no location.
 */
package teltetia.Apps.Stoper.Timer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;


public class MyLocationListener implements LocationListener {

	/**
	 * Static and set only by the constructor, so showSettingsAlert needs an instance to have been
	 * built first.
	 */
	private static Context mContext;
	double szerokosc = 0, dlugosc = 0,szerokosc2 = 0, dlugosc2 = 0;
	/**
	 * Kilometres; distance multiplies by 1000 to return metres.
	 */
	private static Double EARTH_RADIUS = 6371D;
	static String text;
	/**
	 * start becomes true after the first reading, so that reading only seeds the previous
	 * coordinates; stoi becomes true after five sub-metre steps in a row; gps_dziala gates
	 * getLocation; isGPS follows provider enable and disable.
	 */
	static boolean brak_sygnalu = true,start,stoi = true,gps_dziala,isGPS,isGPSFix;
	/**
	 * odl is the last step in metres, razem2 is the running total in metres, and razem is that
	 * total shown in km or miles.
	 */
	static double latitude,latitude2, longitude,longitude2, speed,odl,razem,razem2;
	/**
	 * licznik counts null polls in a row, licz counts sub-metre steps in a row, and licznik2
	 * counts polls where the same Location object came back.
	 */
	static int licznik,licznik2,licz;
	static Location location, mLastLocation,location2;
	static long mLastLocationMillis;
    public MyLocationListener(Context mContext) {
    	MyLocationListener.mContext = mContext;
        
    }
    
    /**
     * Called repeatedly: it shifts the current coordinates into the previous ones, reads the new
     * fix, and adds the step to the total when it is at least one metre.
     */
    public static void getLocation() {
    	try{
    	 if(gps_dziala){
    		 // Kept so the later check can tell whether the manager returned the same object; it
    		 // compares references, not coordinates.
    		 location2 = location;
               
          	if(StoperandTimerActivity.locM != null){
                      location = StoperandTimerActivity.locM.getLastKnownLocation(
                   		   LocationManager.GPS_PROVIDER);
                      if (location != null) {
                    		  licznik =0;
                    		  brak_sygnalu = false;
                    		  // The previous coordinates are saved before being overwritten, so
                    		  // each step runs from the last reading to this one.
                    		  latitude2 = latitude;
                    		  longitude2 = longitude;
                              latitude = location.getLatitude();
                              longitude = location.getLongitude();
                              speed = location.getSpeed();
                             
                              
                              
                              
                              if(start){
                            	  
                            	  if(location!=location2){
                            		  licznik2 = 0;
                            	     odl = distance(latitude2,longitude2,latitude,longitude);
                            	    	// Steps under one metre are not added; five of them in a
                            	    	// row mark the device as standing.
                            	    	if(odl<1){
                            	    	       licz +=1;
                            	    	       if(licz>=5 ){
                            	    	       stoi =true;
                            	    	     }
                            	    	 }
                            	       else if(odl>=1){
                            	    	   stoi = false;
                            	    	   licz =0;
                            	    	   // Example: razem2 = 12345.6 m rounds to 12346, then
                            	    	   // /1000 gives 12.346 km; Metric floors to 12.34, and
                            	    	   // Imperial gives 12.346 × 0.621371192 ≈ 7.6714, floored
                            	    	   // to 7.67 miles.
                            	    	   razem2 +=odl;
                            	    	   razem = razem2;
                            	    	   razem = Math.round(razem);
                                 		    razem = razem /1000;
                                 		   if ((StoperandTimerActivity.jedn.equals("Metric"))) { 
                                		    	  razem=razem*100;
                                		    	  razem=Math.floor(razem);
                                		    	  razem=razem/100;
                                		    	  }
                                		     if ((StoperandTimerActivity.jedn.equals("Imperial"))) { 
                                		  	 razem=razem*0.621371192;
                                		  	 razem=razem*100;
                                 		 	  razem=Math.floor(razem);
                                 		 	  razem=razem/100;
                                		    	   
                                		    	  }
                                		  	 

                            	    	   }
                                		  	// Runs for every new object, including sub-metre
                                		  	// steps, which re-show the unchanged total.
                                		  	StoperandTimerActivity.tvdst.setText(razem+" "+StoperandTimerActivity.d);
                            	    	 
                            	    	 
                            		  
                            	  }
                            	  else if(location==location2){
                            		 licznik2++; 
                            	  }
                                      
                              }
                              start = true;
                              
                    	  }
                      
                      
          	      else if( location==null ){
          	      // After five null polls in a row, polling stops until checkGpsFix sets
          	      // gps_dziala again. Clearing start makes the next reading only reseed the
          	      // coordinates.
          	      licznik +=1;
          	      if(licznik>=5 ){
          	      brak_sygnalu = true; 
          	      gps_dziala = false;
          	      StoperandTimerActivity.image.setImageResource(R.drawable.gps_look);
          	     start = false;
          	      }
          	   }
          	    
           }
    			
                   
          	 }else{
          		// Clearing start while GPS is down keeps the first reading after recovery from
          		// adding the jump across the gap.
          		start = false;
          	 }
    	 }catch(Exception e){ }	 
               
    }
    
    
    
	/**
	 * Records the elapsedRealtime of each fix; a null location leaves the previous time in place.
	 */
	@Override
	public void onLocationChanged(Location loc) {
		
		if(loc == null)
	        return;
	    mLastLocation = loc;
	    mLastLocationMillis = SystemClock.elapsedRealtime();
	   checkGpsFix();
	}

    /**
     * A fix counts as live when the last onLocationChanged is under 6000 ms old. With isGPS false,
     * nothing changes and the previous isGPSFix is returned.
     */
    public static boolean checkGpsFix(){
	
    	if (isGPS) {
            Log.v("SAT -","chodzi czy nie");
            // Example: last fix at 100000 ms and now 105500 ms gives 5500, under 6000, so the fix
            // counts as live. elapsedRealtime is not affected by wall-clock changes.
            if(SystemClock.elapsedRealtime()-mLastLocationMillis<6000){
                isGPSFix = true;
                gps_dziala = true;
                StoperandTimerActivity.image.setImageResource(R.drawable.gps_ok);
                Log.v("SAT -","znalazl sygnala");
            }
            else{
                isGPSFix = false;
                mLastLocation = null;
                gps_dziala = false;
                StoperandTimerActivity.image.setImageResource(R.drawable.gps_look);
                Log.v("SAT -","nie znalazl sygnala");
            }
        }
        return isGPSFix;
	}
	@Override
	public void onProviderDisabled(String provider) {
		
		StoperandTimerActivity.image.setImageResource(R.drawable.gps_no);
		// With isGPS false, checkGpsFix stops changing the fix state.
		isGPS = false;
	 Log.v("SAT -","GPS off");
	 gps_dziala = false;
	}
	@Override
	public void onProviderEnabled(String provider) {
		 isGPS = true;
		 Log.v("SAT -","GPS on");
		  // Shows the searching icon only; gps_dziala waits for checkGpsFix.
		  StoperandTimerActivity.image.setImageResource(R.drawable.gps_look);
		
	}
	/**
	 * AVAILABLE only changes the icon; gps_dziala is set only by checkGpsFix.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	// OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE differ only in the icon.
	if(status==LocationProvider.OUT_OF_SERVICE){
		 StoperandTimerActivity.image.setImageResource(R.drawable.gps_no);
		 gps_dziala = false;
	 }
	 else if(status==LocationProvider.TEMPORARILY_UNAVAILABLE){
	 	StoperandTimerActivity.image.setImageResource(R.drawable.gps_look);
	 	gps_dziala = false;
	 }
	 else if(status==LocationProvider.AVAILABLE){
		 StoperandTimerActivity.image.setImageResource(R.drawable.gps_ok);
	 }
	}

 	
	
	
	// Great-circle distance in metres (spherical law of cosines)
	public static double distance(double startLat, double startLong,
            double endLat, double endLong) {

        // For identical points the cosine sum should be exactly 1, but rounding can push it past
        // 1, where Math.acos returns NaN.
        if (startLat == endLat && startLong == endLong) {
            return 0;
        }
        // Example: (0,0) to (1,0) gives acos(cos 1°) ≈ 0.0174533 rad × 6371000 ≈ 111195 m.
        double lat1 = Math.toRadians(startLat);
        double long1 = Math.toRadians(startLong);
        double lat2 = Math.toRadians(endLat);
        double long2 = Math.toRadians(endLong);

       // Central angle in radians times the Earth's radius in metres.
       return Math.acos(Math.cos(lat1) * Math.cos(lat2) * Math.cos(long2 - long1)
               + Math.sin(lat1) * Math.sin(lat2)) * EARTH_RADIUS * 1000;
}

    /**
     * Builds the dialog on the static mContext set by the latest constructor call.
     */
    public static void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyLocationListener.mContext);
       
        alertDialog.setTitle("GPS settings");
       
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
       
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                // Opens the system screen for location source settings.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
       
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            }
        });
       
        alertDialog.show();
    }

    public double getLatitude(){
        if(location != null){
            latitude = location.getLatitude();
        }
        return latitude;
      }
      
    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }
        return longitude;
      }
    /**
     * Unregisters this listener from the activity's LocationManager; does nothing when that
     * manager is null.
     */
    public void stopUsingGPS(){
     if(StoperandTimerActivity.locM != null){
    	 StoperandTimerActivity.locM.removeUpdates(this);
         }
      }
	
}
