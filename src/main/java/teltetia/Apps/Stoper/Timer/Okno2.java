/*
 * Profile dialog for sex, height, weight, activity and unit system, stored in the app-private file
 * settings.dat as "sex,height,weight,activityIndex,units". The constructor loads and shows the
 * saved values. OK, or a tap on the background or scroll area, writes them back and closes the
 * dialog. The unit toggle converts the typed numbers between metric and imperial in place.
 */
package teltetia.Apps.Stoper.Timer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Okno2  extends Dialog implements android.view.View.OnClickListener, OnItemSelectedListener{
	
	private LinearLayout layout;
	private ScrollView scroll;
	private RadioGroup radioSexGroup;
	private RadioButton radioSexButton;
	private RadioButton m,f;
	public EditText height;
	public EditText  weight;
	ToggleButton jedn;
	public static TextView wyniki,co,tx_h,tx_w;
	public static Spinner	spin;
	Button okButton;
    
	/**
	 * The saved index points into this array, so reordering it changes which activity a saved file
	 * selects.
	 */
	static String[] items = new String[] {"Running","Walking","Cycling","Skating","Roller skating","Tennis","Rowing","Aerobics","Football","Basketball","Skiing","Canoeing","Swimming"};
	ArrayAdapter aa;
	
    
	/**
	 * jednos stores the toggle's text; on load only "Metric" and "Imperial" update the toggle and
	 * the labels.
	 */
	String wynik,jednos="";
	String aktywnosc="Running",plec="Male";
	/**
	 * Defaults used when no settings file exists. A parse failure partway keeps the fields read so
	 * far but skips every UI update.
	 */
	int waga=78,wzrost=185,pozycja=0;

	public Okno2(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup2);
		okButton = (Button)findViewById(R.id.OkButton);
		okButton.setOnClickListener(this);
		jedn = (ToggleButton)findViewById(R.id.jedn);
		jedn.setOnClickListener(this);
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(this);
		height = (EditText) findViewById(R.id.editText1);
		weight = (EditText) findViewById(R.id.editText2);
		radioSexGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		m = (RadioButton) findViewById(R.id.radio0);
		f = (RadioButton) findViewById(R.id.radio1);
		layout = (LinearLayout)findViewById(R.id.LinearLayout01);
		layout.setOnClickListener(this);
		scroll = (ScrollView)findViewById(R.id.scrollView1);
		scroll.setOnClickListener(this);
		co = (TextView) findViewById(R.id.co2);
		tx_h = (TextView) findViewById(R.id.textView3);
		tx_w = (TextView) findViewById(R.id.textView5);
		co.setOnClickListener(this);
		
		
		
		aa = new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item, items);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aa);
		
	try{	
		// ReadSettings returns null when the file is missing; split then throws and the catch
		// keeps the defaults. trim also strips the NUL padding of the 255-char buffer from the
		// last field.
		String mess = ReadSettings(context);
	     String[] spt = mess.split(",");
	    plec = spt[0].trim();
	     wzrost = Integer.parseInt(spt[1].trim());
	   waga = Integer.parseInt(spt[2].trim());
	   pozycja = Integer.parseInt(spt[3].trim());
	    jednos = spt[4].trim();
	    
	    // An index outside 0..12 throws here and skips the rest of the loading.
	    aktywnosc = items[pozycja];
	    if(jednos.equals("Metric")){
	    	jedn.setChecked(false);
	    	tx_h.setText("Your Height[cm]:");
	 		tx_w.setText("Your Weight[kg]:");
	 	}
	    if(jednos.equals("Imperial")){
	    	jedn.setChecked(true);
	    	tx_h.setText("Your Height[inches]:");
	 		tx_w.setText("Your Weight[lbs]:");
	 	}
	    height.setText(""+wzrost);
		weight.setText(""+waga);
	 	if (plec.equals("Male")) m.setChecked(true);  
        if (plec.equals("Female")) f.setChecked(true);  
	
		
        spinner.setSelection(pozycja);
	}catch(Exception e){}
		 
		}
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
			long arg3) {
		// The position is what gets saved; the name is looked up again from items on load.
		aktywnosc = items[pos];
		 pozycja = pos;
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	public void onClick(View v) {
		if (v == okButton ||v == layout ||v== scroll||v == wyniki) {   
			int selectedId = radioSexGroup.getCheckedRadioButtonId();
		       radioSexButton = (RadioButton) findViewById(selectedId);
		       jednos = jedn.getText().toString();
		        plec = radioSexButton.getText().toString();
		       // An empty field keeps the dialog open, shows a toast and saves nothing.
		       if(height.getText().toString().equals("") || weight.getText().toString().equals("")){
						Toast.makeText(getContext(), "All fields must be filled !",Toast.LENGTH_SHORT).show( );
					}
				else{
		        wzrost = Integer.parseInt(height.getText().toString());
		        waga = Integer.parseInt(weight.getText().toString());
		        // Example: "Male,185,78,0,Metric".
		        String mess = plec+","+wzrost+","+waga+","+pozycja+","+jednos;
		    	WriteSettings(getContext(), mess);
		    	this.dismiss();
					}
			}
		if(v == jedn) {
		boolean on = jedn.isChecked();

        if (on) {
            tx_h.setText("Your Height[inches]:");
            tx_w.setText("Your Weight[lbs]:");
          // An empty field stays empty, as there is nothing to convert.
          if (!height.getText().toString().equals("")) {
          // Example: 185 cm × 0.3937 ≈ 72.8, giving 73 in; 78 kg × 2.2046 ≈ 172.0, giving 172 lbs.
          // Each toggle rounds again, so small values drift: 1 cm becomes 0 in.
          int hh= (int)Math.round( Integer.parseInt(height.getText().toString())*0.393700787); 
          height.setText(""+hh);
          }
          if (!weight.getText().toString().equals("")) {
          int ww = (int)Math.round( Integer.parseInt(weight.getText().toString())*2.20462262);
  		  weight.setText(""+ww);
          }
          
        }
        if (!on) {
            tx_h.setText("Your Height[cm]:");
            tx_w.setText("Your Weight[kg]:");
          if (!height.getText().toString().equals("")) {
          // Example: 73 in × 2.54 = 185.42, giving 185 cm; 172 lbs × 0.45359 ≈ 78.02, giving 78
          // kg.
          int hh= (int)Math.round( Integer.parseInt(height.getText().toString())*2.54); 
          height.setText(""+hh);
          }
          if (!weight.getText().toString().equals("")) {
          int ww = (int)Math.round( Integer.parseInt(weight.getText().toString())*0.45359237);
  		  weight.setText(""+ww);
          }
        }
	}
	}
	/**
	 * MODE_PRIVATE replaces the file's whole content; failures are only printed.
	 */
	private void WriteSettings(Context context, String data) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
      
        try{
            fOut = context.openFileOutput("settings.dat",
                                         Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut); 
            osw.write(data);
            osw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (osw != null) osw.close();
                if (fOut != null) fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * A single read into a 255-char buffer; the returned string is always 255 chars long, padded
	 * with '\0', or null if opening fails.
	 */
	public String ReadSettings(Context context) {
        FileInputStream fIn = null;
        InputStreamReader isr = null;
        
        char[] inputBuffer = new char[255];
        String data = null;
        
        try{
            fIn = context.openFileInput("settings.dat"); 
            isr = new InputStreamReader(fIn);
            isr.read(inputBuffer);
            data = new String(inputBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) isr.close();
                if (fIn != null) fIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return data;
    }
	



}
