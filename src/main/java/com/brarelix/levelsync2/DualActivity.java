/*
 * Runs the landscape two-axis level screen. Its buttons toggle static flags and write zero points,
 * hold state and units straight into the static fields of DualView, DualViewLarge and the other
 * view classes. onCreate redraws the ABS, relative-zero, enlarge and hold icons from the dual_*
 * flags, so those toggles keep their state when the activity is recreated, and clear() resets them
 * when leaving through main. onStart sends message 55 through ConnectionActivity and starts a 500
 * ms poll that dims or re-enables buttons from ConnectionActivity.stand and overange; onStop ends
 * that poll. ABS calibration runs in Dual_ABS_Activity, which is started for a result and reported
 * back through onActivityResult.
 */
package com.brarelix.levelsync2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DualActivity extends Activity {

	/**
	 * Static, so these toggles outlive any one instance; onCreate reads the first four to pick
	 * each button image, and clear() sets those four back to false.
	 */
	static public boolean dual_abs_on;
	static public boolean dual_alt_on;
	static public boolean dual_hold_on;
	static public boolean dual_enlarge_on;
	/**
	 * Set to true just before the reminder dialog is first built in onStart, so later starts skip
	 * it while the class stays loaded; clear() does not reset it.
	 */
	static public boolean dual_abs_remainder;
	
	/**
	 * Created on the thread that builds the activity, so r runs on the main thread, where it may
	 * touch views.
	 */
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sensor landscape needs API 9; older devices keep the default orientation.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		
		// A window feature must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.dual_layout);
		
		// Sets the shared mode to 2; onStart and onResume set it again so it holds whenever this
		// screen comes back to the front.
		ConnectionActivity.mode = 2;
		
		ImageView abs = (ImageView) this.findViewById(R.id.ImageView03);
		if(dual_abs_on)
			abs.setImageResource(R.drawable.abs_on);
		else
			abs.setImageResource(R.drawable.abs);
		
		
		ImageView btn_alt = (ImageView) this.findViewById(R.id.ImageView05);
		if(dual_alt_on)
			btn_alt.setImageResource(R.drawable.altsero_on);
		else
			btn_alt.setImageResource(R.drawable.altsero);
		
		ImageView enlarge = (ImageView) this.findViewById(R.id.imageView_enlarge);
		// Enlarged look: black background and gray title here, while btn_enlarge sets the title
		// white on the same change.
		if(dual_enlarge_on){
			enlarge.setImageResource(R.drawable.minimize_on);
			RelativeLayout parentLayout = (RelativeLayout) this.findViewById(R.id.parentLayout);
			parentLayout.setBackgroundColor(Color.BLACK);

			TextView textView11 = (TextView) this.findViewById(R.id.textView11);
			textView11.setTextColor(Color.GRAY);
			textView11.setText(getString(R.string.dual_axis_angle_meter));
		}
		else{
			enlarge.setImageResource(R.drawable.enlarge);
			RelativeLayout parentLayout = (RelativeLayout) this.findViewById(R.id.parentLayout);
			parentLayout.setBackgroundResource(R.drawable.background_grey);

			TextView textView11 = (TextView) this.findViewById(R.id.textView11);
			textView11.setTextColor(Color.BLACK);
			textView11.setText(getString(R.string.dual_axis_angle_meter));
		}
			
		ImageView freeze = (ImageView) this.findViewById(R.id.ImageView_hold);
		if(dual_hold_on)
			freeze.setImageResource(R.drawable.hold_on);
		else
			freeze.setImageResource(R.drawable.hold);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Mode 2 and message 55 are sent on every start, and onResume repeats both.
		ConnectionActivity.mode = 2;
		ConnectionActivity.sendMessage(55);
		
		// Starts the 500 ms poll in r. onStop removes the callback, so one loop runs while the
		// screen is started.
		handler.post(r);
		
		// The flag is set before the dialog is built, so the reminder is not shown again even if
		// it is dismissed without pressing OK.
		if(!dual_abs_remainder)
    	{
    		dual_abs_remainder = true;
    		
    		// OK does nothing beyond the dialog's own dismiss.
    		OnClickListener _ok2 = new OnClickListener() {
    			public void onClick(DialogInterface dialog, int id) {
    			}
    		};

    		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
    		builder2.setTitle(getString(R.string.friendly_reminder));

    		builder2.setMessage(getString(R.string.perform_abs))
    				.setPositiveButton(getString(R.string.ok), _ok2);

    		AlertDialog alDialog2 = builder2.create();
    		alDialog2.show();
    		
    		// getButton and findViewById return views only after show() has built the dialog,
    		// hence the styling comes after it; the null checks skip any view that is absent.
    		Button b1 = alDialog2.getButton(DialogInterface.BUTTON_POSITIVE);
    	    if(b1!=null)
    	        b1.setTextColor(Color.RED);

    	    TextView messageText = (TextView) alDialog2.findViewById(android.R.id.message);
    	    if(messageText != null){
    	    	messageText.setTextSize(14);
    	    	messageText.setGravity(Gravity.CENTER);
    	    }
    	    
    	    // The title view has no public id, so it is looked up by name in the android package;
    	    // the null check covers a missing title.
    	    int titleId = getResources().getIdentifier("alertTitle", "id", "android");
    	    TextView text = (TextView) alDialog2.findViewById(titleId);
    	    if (text != null){
    	        text.setGravity(Gravity.CENTER);
    	    }
    	}

	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		
		ConnectionActivity.mode = 2;
		ConnectionActivity.sendMessage(55);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Without this, r would keep reposting itself every 500 ms after the screen is hidden, and
		// the next onStart would start a second loop beside it.
		handler.removeCallbacks(r);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Back handler: resets the shared hold, zero and toggle state so the next visit starts from
	 * defaults, then closes the screen.
	 */
	public void main(View view){
		clear();
		finish();
	}
	
	/**
	 * Zeroes both dual views' relative-zero values and releases their hold, then clears the four
	 * toggles; ABS offsets in ConnectionActivity and the unit flags keep their values.
	 */
	public void clear(){

		DualView.freeze = false;
		DualView.altvalue_x = 0;
		DualView.altvalue_y = 0;
		
		DualViewLarge.freeze = false;
    	DualViewLarge.altvalue_x = 0;
    	DualViewLarge.altvalue_y = 0;
		
		dual_abs_on = false;
		dual_alt_on = false;
		dual_hold_on = false;
		dual_enlarge_on = false;
	}
	
	
	/**
	 * Toggles relative zero. The current reading becomes the zero point; with ABS on, the ABS
	 * offset is taken off first. For example, x 120 with offset 20 stores 100.
	 */
	public void alt(View view){
		// abs here is the ImageView05 button, whose icon shows the relative-zero state.
		ImageView abs = (ImageView) this.findViewById(R.id.ImageView05);
		if(dual_alt_on == false){

			// Each view class keeps its own reading, so each zero point is taken from that class's
			// own xvalue_dual and yvalue_dual.
			if(dual_abs_on){
				DualView.altvalue_x = DualView.xvalue_dual-ConnectionActivity.abs_offset_dual_x;
				DualView.altvalue_y = DualView.yvalue_dual-ConnectionActivity.abs_offset_dual_y;
				
				DualViewLarge.altvalue_x = DualViewLarge.xvalue_dual-ConnectionActivity.abs_offset_dual_x;
		    	DualViewLarge.altvalue_y = DualViewLarge.yvalue_dual-ConnectionActivity.abs_offset_dual_y;
			}
			else{
				DualView.altvalue_x = DualView.xvalue_dual;
				DualView.altvalue_y = DualView.yvalue_dual;
				
				DualViewLarge.altvalue_x = DualViewLarge.xvalue_dual;
		    	DualViewLarge.altvalue_y = DualViewLarge.yvalue_dual;
			}
			
			dual_alt_on = true;
			abs.setImageResource(R.drawable.altsero_on);
		}
		else{
			// Turning off sets the zero points of both view classes back to 0.
			dual_alt_on = false;
			
			DualView.altvalue_x = 0;
			DualView.altvalue_y = 0;
			
			DualViewLarge.altvalue_x = 0;
	    	DualViewLarge.altvalue_y = 0;
			
			abs.setImageResource(R.drawable.altsero);
		}

	}
	
	
	
	/**
	 * Steps the shared unit across all six views together so every screen agrees. Model 8500
	 * cycles degree to mm to degree; other models cycle degree to mm to inch to degree. A unit that
	 * only the single screen has (mil, mrad, or inch on the 8500) goes to degree.
	 */
	public void setting(View view){
		// The current unit is read from SingleView alone. Every branch writes all three flags to
		// all six classes, so exactly one of degree, mm and inch is true afterwards. Example on
		// another model: degree true gives mm, the next press gives inch, the next gives degree.
		if(ConnectionActivity.device_model == 8500){
			if(SingleView.unit_degree){    //to mm
				SingleView.unit_mm = true;
				SingleViewLarge.unit_mm = true;
				DualView.unit_mm = true;
				DualViewLarge.unit_mm = true;
				BubbleView.unit_mm = true;
				BubbleViewLarge.unit_mm = true;
				
				SingleView.unit_degree = false;
				SingleViewLarge.unit_degree = false;
				DualView.unit_degree = false;
				DualViewLarge.unit_degree = false;
				BubbleView.unit_degree = false;
				BubbleViewLarge.unit_degree = false;
				
				SingleView.unit_inch = false;
				SingleViewLarge.unit_inch = false;
				DualView.unit_inch = false;
				DualViewLarge.unit_inch = false;
				BubbleView.unit_inch = false;
				BubbleViewLarge.unit_inch = false;
			}
			else{    //to degree
				SingleView.unit_inch = false;
				SingleViewLarge.unit_inch = false;
				DualView.unit_inch = false;
				DualViewLarge.unit_inch = false;
				BubbleView.unit_inch = false;
				BubbleViewLarge.unit_inch = false;
				
				SingleView.unit_mm = false;
				SingleViewLarge.unit_mm = false;
				DualView.unit_mm = false;
				DualViewLarge.unit_mm = false;
				BubbleView.unit_mm = false;
				BubbleViewLarge.unit_mm = false;
				
				SingleView.unit_degree = true;
				SingleViewLarge.unit_degree = true;
				DualView.unit_degree = true;
				DualViewLarge.unit_degree = true;
				BubbleView.unit_degree = true;
				BubbleViewLarge.unit_degree = true;
			}
		}
		else{
			if(SingleView.unit_degree){    //to mm
				SingleView.unit_mm = true;
				SingleViewLarge.unit_mm = true;
				DualView.unit_mm = true;
				DualViewLarge.unit_mm = true;
				BubbleView.unit_mm = true;
				BubbleViewLarge.unit_mm = true;
				
				SingleView.unit_degree = false;
				SingleViewLarge.unit_degree = false;
				DualView.unit_degree = false;
				DualViewLarge.unit_degree = false;
				BubbleView.unit_degree = false;
				BubbleViewLarge.unit_degree = false;
				
				SingleView.unit_inch = false;
				SingleViewLarge.unit_inch = false;
				DualView.unit_inch = false;
				DualViewLarge.unit_inch = false;
				BubbleView.unit_inch = false;
				BubbleViewLarge.unit_inch = false;
			}
			else if(SingleView.unit_mm){    //to inch
				SingleView.unit_mm = false;
				SingleViewLarge.unit_mm = false;
				DualView.unit_mm = false;
				DualViewLarge.unit_mm = false;
				BubbleView.unit_mm = false;
				BubbleViewLarge.unit_mm = false;
				
				SingleView.unit_degree = false;
				SingleViewLarge.unit_degree = false;
				DualView.unit_degree = false;
				DualViewLarge.unit_degree = false;
				BubbleView.unit_degree = false;
				BubbleViewLarge.unit_degree = false;
				
				SingleView.unit_inch = true;
				SingleViewLarge.unit_inch = true;
				DualView.unit_inch = true;
				DualViewLarge.unit_inch = true;
				BubbleView.unit_inch = true;
				BubbleViewLarge.unit_inch = true;
			}
			else{    //to degree
				SingleView.unit_inch = false;
				SingleViewLarge.unit_inch = false;
				DualView.unit_inch = false;
				DualViewLarge.unit_inch = false;
				BubbleView.unit_inch = false;
				BubbleViewLarge.unit_inch = false;
				
				SingleView.unit_mm = false;
				SingleViewLarge.unit_mm = false;
				DualView.unit_mm = false;
				DualViewLarge.unit_mm = false;
				BubbleView.unit_mm = false;
				BubbleViewLarge.unit_mm = false;
				
				SingleView.unit_degree = true;
				SingleViewLarge.unit_degree = true;
				DualView.unit_degree = true;
				DualViewLarge.unit_degree = true;
				BubbleView.unit_degree = true;
				BubbleViewLarge.unit_degree = true;
			}
		}

	}
	
	
	/**
	 * Swaps background and title colour only; dual_enlarge_on is what onCreate reads to restore
	 * this look after recreation.
	 */
	public void btn_enlarge(View view){
		ImageView enlarge = (ImageView) this.findViewById(R.id.imageView_enlarge);
		if(dual_enlarge_on == false){

			dual_enlarge_on = true;
			enlarge.setImageResource(R.drawable.minimize_on);
			
			RelativeLayout parentLayout = (RelativeLayout) this.findViewById(R.id.parentLayout);
			parentLayout.setBackgroundColor(Color.BLACK);
			
			TextView textView11 = (TextView) this.findViewById(R.id.textView11);
			textView11.setTextColor(Color.WHITE);
		}
		else{
			dual_enlarge_on = false;
			
			enlarge.setImageResource(R.drawable.enlarge);
			RelativeLayout parentLayout = (RelativeLayout) this.findViewById(R.id.parentLayout);
			parentLayout.setBackgroundResource(R.drawable.background_grey);
			
			TextView textView11 = (TextView) this.findViewById(R.id.textView11);
			textView11.setTextColor(Color.BLACK);
		}
	}
	
	
	
	@SuppressLint("NewApi")
	public void freeze(View view){
		
		ImageView freeze = (ImageView) this.findViewById(R.id.ImageView_hold);
		// Hold dims and locks the ABS, relative-zero, ImageView01 and enlarge buttons so the held
		// reading can't be changed under it; the hold button stays active so it can be released. r
		// skips its updates while hold is on, so this state stays.
		if(dual_hold_on == false){
			
			ImageView abs = (ImageView) this.findViewById(R.id.ImageView03);
			abs.setAlpha(0.5f);
			abs.setClickable(false);
			ImageView btn_alt = (ImageView) this.findViewById(R.id.ImageView05);
			btn_alt.setAlpha(0.5f);
			btn_alt.setClickable(false);

			ImageView setting = (ImageView) this.findViewById(R.id.ImageView01);
			setting.setAlpha(0.5f);
			setting.setClickable(false);
			
			ImageView enlarge = (ImageView) this.findViewById(R.id.imageView_enlarge);
			enlarge.setAlpha(0.5f);
			enlarge.setClickable(false);

			dual_hold_on = true;
			
			// Both view classes read freeze, so normal and enlarged displays are held together.
			DualView.freeze = true;
			DualViewLarge.freeze = true;
			
			freeze.setImageResource(R.drawable.hold_on);
		}
		else{
			
			// Release restores full alpha and clickability; r dims the ABS, relative-zero, hold
			// and ImageView01 buttons again on its next run if stand or overange is set.
			ImageView abs = (ImageView) this.findViewById(R.id.ImageView03);
			abs.setAlpha((float) 1);
			abs.setClickable(true);
			ImageView btn_alt = (ImageView) this.findViewById(R.id.ImageView05);
			btn_alt.setAlpha((float) 1);
			btn_alt.setClickable(true);

			ImageView setting = (ImageView) this.findViewById(R.id.ImageView01);
			setting.setAlpha((float) 1);
			setting.setClickable(true);
			
			ImageView enlarge = (ImageView) this.findViewById(R.id.imageView_enlarge);
			enlarge.setAlpha((float) 1);
			enlarge.setClickable(true);
			
			dual_hold_on = false;
			
			DualView.freeze = false;
			DualViewLarge.freeze = false;
			
			freeze.setImageResource(R.drawable.hold);
		}
	}
	
	
	
	/**
	 * Saves the whole window as a JPEG named from the local time, down to the second, on a 24-hour
	 * clock.
	 */
	public void btn_screenshot(View view){
		
		// Calendar months start at 0, hence the +1. Fields are not zero-padded: month index 2, day
		// 7 at 9:05:03 give 3_7_9_5_3 after the year.
		Calendar mCalendar = Calendar.getInstance();
		String year = String.valueOf(mCalendar.get(Calendar.YEAR));
		String month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		String date = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(mCalendar.get(Calendar.MINUTE));
		String second = String.valueOf(mCalendar.get(Calendar.SECOND));
		
		String file_name = year + "_" + month + "_" + date + "_" + hour + "_" + minute + "_" + second;
		
		try {
			Log.i("", mCalendar.toString());
			
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/level_sync_" + file_name + ".jpg";
            
            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            // The drawing cache has to be on for getDrawingCache to return the rendered window;
            // the bitmap is created from it before the cache is switched off again.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            
            // If the file can't be opened, the exception lands in the catch below and the failure
            // toast shows instead.
            File imageFile = new File(mPath);
            
            
            // The stream is closed even if compress throws; the catch logs the error and tells the
            // user that the picture was not saved.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                // 100 is the highest JPEG quality.
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }
            
            // Reached only when opening, compress and flush all returned without throwing.
            Toast.makeText(this, getString(R.string.picture_has_saved_to_your_device), Toast.LENGTH_LONG).show();
            
        } catch (Throwable e) {
            // errors may come from file handling
            e.printStackTrace();
            Log.i("", e.toString());
            Toast.makeText(this, getString(R.string.picture_not_saved), Toast.LENGTH_LONG).show();
        }
	}

	
	
	/**
	 * Builds a view intent for the file URI with a wildcard image type and hands it to the system
	 * to pick a viewer.
	 */
	private void openScreenshot(File imageFile) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(imageFile);
		
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);

	}
	
	/**
	 * ABS off: opens calibration with request code 1, which onActivityResult checks. ABS on:
	 * switches it off at once without calibrating; the offsets stay in ConnectionActivity, but alt
	 * stops subtracting them.
	 */
	public void btn_abs_bubble(View view) {

		if (DualActivity.dual_abs_on == false) {
			ConnectionActivity.mode = 2;
			Intent myIntent = new Intent(DualActivity.this,
					Dual_ABS_Activity.class);
			startActivityForResult(myIntent, 1);
		} else {
			DualActivity.dual_abs_on = false;

			ImageView abs = (ImageView) this.findViewById(R.id.ImageView03);
			abs.setImageResource(R.drawable.abs);
		}
	}
	
	@Override
	//Call Back method  to get the Message form other Activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// check if the request code is same as what is passed
		if(requestCode==1)
		{
			// Dual_ABS_Activity has already set dual_abs_on before returning OK, so only the icon
			// changes here; closing returns CANCELED and shows the plain icon. Other request codes
			// are ignored.
			if (resultCode == RESULT_OK) {
				ImageView abs = (ImageView) this.findViewById(R.id.ImageView03);
				abs.setImageResource(R.drawable.abs_on);
			}
			
			if (resultCode == RESULT_CANCELED) {
				ImageView abs = (ImageView) this.findViewById(
						R.id.ImageView03);
				abs.setImageResource(R.drawable.abs);
			}
			
		}
	}
	
	/**
	 * Poll loop: unless hold is on, each run enables or dims buttons from ConnectionActivity.stand
	 * and overange, then reposts itself 500 ms later. While hold is on, the views keep the state
	 * freeze() gave them, but the loop keeps running.
	 */
	final Runnable r = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {

			if(DualActivity.dual_hold_on == false){
				// Both false: ImageView03, ImageView05, the hold button and ImageView01 become
				// active; the enlarge button is not touched here.
				if(ConnectionActivity.stand == false && ConnectionActivity.overange == false){
					
					ImageView abs = (ImageView) findViewById(R.id.ImageView03);
					abs.setAlpha((float) 1);
					abs.setClickable(true);
					
					ImageView btn_alt = (ImageView) findViewById(R.id.ImageView05);
					btn_alt.setAlpha((float) 1);
					btn_alt.setClickable(true);
					
					ImageView freeze = (ImageView) findViewById(R.id.ImageView_hold);
					freeze.setAlpha((float) 1);
					freeze.setClickable(true);
					
					ImageView setting = (ImageView) findViewById(R.id.ImageView01);
					setting.setAlpha((float) 1);
					setting.setClickable(true);
				}
				else{
					// Otherwise the same four ids are dimmed and locked; the ids, not the local
					// names, decide which views change.
					ImageView setting = (ImageView) findViewById(R.id.ImageView03);
					setting.setAlpha((float) 0.5);
					setting.setClickable(false);
					
					ImageView freeze = (ImageView) findViewById(R.id.ImageView05);
					freeze.setAlpha((float) 0.5);
					freeze.setClickable(false);
					
					ImageView hold = (ImageView) findViewById(R.id.ImageView_hold);
					hold.setAlpha((float) 0.5);
					hold.setClickable(false);
					
					ImageView enlarge = (ImageView) findViewById(R.id.ImageView01);
					enlarge.setAlpha((float) 0.5);
					enlarge.setClickable(false);
				}
			}
			
			// Reposts after every run, held or not, until onStop removes it.
			handler.postDelayed(this, 500);
		}
	};

}
