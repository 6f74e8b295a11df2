/*
 * Results dialog whose Save button records the finished workout on external storage and then
 * closes the dialog. Each save appends a summary record to sat/trainigs.txt and writes a detail
 * file sat/workouts/<id>.txt, linked to the summary by a random id. Both files take their values
 * from static fields of StoperandTimerActivity and MyLocationListener.razem. Tapping OK, the
 * background, the scroll area or the results text closes the dialog without saving.
 */
package teltetia.Apps.Stoper.Timer;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Okno  extends Dialog implements android.view.View.OnClickListener{
	
	private LinearLayout layout;
	private ScrollView scroll;
	/**
	 * Static, so other classes can fill them; each new Okno replaces them with its own views.
	 */
	public static TextView wyniki,co;
	Button okButton,save;
	 Context mContext;
	String wynik;
	static String dousu;
	 
	public Okno(Context context) {
		super(context);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.popup);
		okButton = (Button)findViewById(R.id.OkButton);
		okButton.setOnClickListener(this);
		save = (Button)findViewById(R.id.save);
		save.setOnClickListener(this);
		layout = (LinearLayout)findViewById(R.id.LinearLayout01);
		layout.setOnClickListener(this);
		scroll = (ScrollView)findViewById(R.id.scrollView1);
		scroll.setOnClickListener(this);
		wyniki = (TextView) findViewById(R.id.wyniki);
		wyniki.setOnClickListener(this);
		co = (TextView) findViewById(R.id.co);
		co.setOnClickListener(this);
		wyniki.getBackground().setAlpha(50);
	}


	public void onClick(View v) {
		// co is registered as a listener but matches neither branch, so tapping it does nothing.
		if (v == okButton ||v == layout ||v== scroll||v == wyniki) {   
			this.dismiss();   
			}	
		if (v == save) {   
			    	
			 String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sciezka = Environment.getExternalStorageDirectory()+"/sat/";
				try {
					
				 if (new File(sciezka).exists() == false) {
					 new File(sciezka).mkdirs();
					}
				 Random r = new Random();
				 // Id in 0..9999998; two saves drawing the same id share one detail file, which
				 // the second write replaces.
				 int rInt = r.nextInt(9999999);
				File file = new File(sciezka,"trainigs.txt");
				 // Append mode: records accumulate as timestamp, activity, id, calories, distance
				 // and unit, separated by commas, with each record ending in ';'.
				 try (FileWriter out = new FileWriter(file, true)) {
				    out.append(timeStamp+","+StoperandTimerActivity.aktywnosc+","+rInt+","+StoperandTimerActivity.razem_kal_w+","+MyLocationListener.razem+","+StoperandTimerActivity.d+";");
				    out.flush(); 
				 }
				    szczegoly (timeStamp,""+rInt,sciezka);


				} catch (Exception e) { Log.v("SAT -", "blad "+ e);}
				// Closes the dialog even when writing threw, after only logging the error.
				this.dismiss();
			}else{
				 Toast.makeText(mContext, "Can't find SD card",Toast.LENGTH_SHORT).show();
				 Log.v("SAT -", "brak karty SD");
			}
			
			
			}	
	
	}


    /**
     * d is the base directory and must end in '/'. The file for the id is overwritten, and any
     * error is dropped silently.
     */
    public void szczegoly (String time,String id ,String d){
		try{
		    String sciezka2 = d+"workouts/";
		    if (new File(sciezka2).exists() == false) {
				 new File(sciezka2).mkdirs();
				}
			String nazwa = id.trim()+".txt";
		    File file = new File(sciezka2,nazwa);
			try (FileWriter out = new FileWriter(file)) {
			out.append(time+","+StoperandTimerActivity.aktywnosc+","+StoperandTimerActivity.razem_kal_w+","+MyLocationListener.razem+","+StoperandTimerActivity.d+","+StoperandTimerActivity.pred+" "+StoperandTimerActivity.p+","+StoperandTimerActivity.v_max+" "+StoperandTimerActivity.p+","+StoperandTimerActivity.cza);
			out.flush(); 
			}

	    	    }catch(Exception e){}
			}





}
