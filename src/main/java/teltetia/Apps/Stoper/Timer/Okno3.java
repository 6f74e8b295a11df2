/*
 * History dialog built from popup3, with a ViewFlipper and result, calorie and distance views held
 * in static fields for other classes to fill. OK, or a tap on the background, the scroll area or
 * the results text, closes it. The second OK button closes it through the first button's click and
 * then triggers the activity's hist button.
 */
package teltetia.Apps.Stoper.Timer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class Okno3  extends Dialog implements android.view.View.OnClickListener {
	
	private LinearLayout layout;
	/**
	 * Static views are replaced on each construction, so they always point at the latest dialog.
	 */
	static LinearLayout lay,lay2;
	private ScrollView scroll;
	public static TextView wyniki,co,wyniki2,co2;
	static Button okButton,okButton2,del;
	 Context mContext;
	String wynik;
	static ViewFlipper vf;
	static String dousu;
	public static TextView kal,dst;
	static String path,num;
	
	public Okno3(Context context) {
		super(context);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.popup3);
		okButton = (Button)findViewById(R.id.OkButton);
		okButton.setOnClickListener(this);
		del = (Button)findViewById(R.id.del);
		okButton2 = (Button)findViewById(R.id.OkButton2);
		okButton2.setOnClickListener(this);
		layout = (LinearLayout)findViewById(R.id.LinearLayout01);
		layout.setOnClickListener(this);
		lay = (LinearLayout)findViewById(R.id.linearLayout3);
		lay2 = (LinearLayout)findViewById(R.id.linearLayout12);
		scroll = (ScrollView)findViewById(R.id.scrollView1);
		scroll.setOnClickListener(this);
		wyniki = (TextView) findViewById(R.id.wyniki);
		wyniki2 = (TextView) findViewById(R.id.wyniki2);
		wyniki.setOnClickListener(this);
		co = (TextView) findViewById(R.id.co);
		kal = (TextView) findViewById(R.id.kal);
		dst = (TextView) findViewById(R.id.dst);
		co2 = (TextView) findViewById(R.id.co2);
		co.setOnClickListener(this);
		
		vf = (ViewFlipper) findViewById(R.id.viewFlipper1);
	}
	

	public void onClick(View v) {
		
		// co is registered but matches no branch, so tapping it is ignored.
		if (v == okButton ||v == layout ||v== scroll||v == wyniki) {   
			this.dismiss();   
			}
		else if (v == okButton2 ) {   
			
			// Dismisses this dialog through onClick before running the hist button's handler.
			okButton.performClick();
			StoperandTimerActivity.hist.performClick();
			}
		
			
	
	}
	
	
	
}
