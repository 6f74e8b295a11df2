/*
 * Shows the results dialog without a title bar, built from the popup4 layout. Tapping the OK
 * button, the background layout, the scroll area or the results text closes it. Tapping co does
 * not close it, even though co has a listener.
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

//okno z wynikami
public class Okno4 extends Dialog implements android.view.View.OnClickListener{
	Context mContext;
	Button okButton;
	Button save;
	private LinearLayout layout;
	private ScrollView scroll;
	String wynik;
	/**
	 * Static, so other code can set the text shown here. Each new Okno4 replaces these references
	 * with its own views.
	 */
	public static TextView wyniki;
	public static TextView co;
	public Okno4(Context context) {		
		super(context);		
		mContext = context;		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.popup4);
		
		okButton = (Button)findViewById(R.id.OkButton);	
		okButton.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.LinearLayout01);
		layout.setOnClickListener(this);
		scroll = (ScrollView) findViewById(R.id.scrollView1);
		scroll.setOnClickListener(this);
				
		wyniki = (TextView)findViewById(R.id.wyniki);	
		wyniki.setOnClickListener(this);
		co = (TextView)findViewById(R.id.co);	
		co.setOnClickListener(this);
		// Alpha 50 out of 255 leaves the results background mostly transparent.
		wyniki.getBackground().setAlpha(50);
	}
	//okno zamyka klikniecie przycisku OK, tla, przewijanego obszaru lub wynikow
	
	@Override	
	public void onClick(View v) {
		if (v == okButton)		dismiss();
		else if (v == layout)	dismiss();
		else if (v == scroll)	dismiss();
		else if (v == wyniki)	dismiss();
		
	}
	
	
}
