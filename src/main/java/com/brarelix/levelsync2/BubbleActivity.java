/*
 * Drives the bubble level screen, keeping its button state in public static flags that outlive any
 * one instance of the activity and can be read by other classes. onCreate rebuilds the button
 * images and the background from those flags. onStart and onResume set ConnectionActivity.mode to
 * 2 and send message 55, and onStart also starts a 500 ms polling runnable that onStop removes.
 * The click handlers write shared fields in BubbleView, BubbleViewLarge and the unit flags of the
 * single and dual views, so a tap here changes what those views draw. The main button calls clear
 * to reset that shared state before the activity finishes.
 */
package com.brarelix.levelsync2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * The setAlpha(float) calls on the option buttons exist on View only from Honeycomb, which is the
 * level this annotation and the NewApi suppressions refer to.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BubbleActivity extends Activity{
////////////////////////////////////////////////////////////////////////////////////////////////////
// Following public static boolean defined as variable to be use globally.
////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static boolean bubble_abs_on;
	//This variable use to indicate the status of device either ABS ON mode.
	//true value indicate the device is in BUBBLE ABS ON mode.
	
	public static boolean bubble_abs_remainder;
	//This variable indicates whether the ABS reminder dialog has already been shown.

	public static boolean bubble_alt_on;
	//This variable use to indicate the status of device either ALT ON mode.
	//true value indicate the device is in BUBBLE ALT mode.

	public static boolean bubble_hold_on;
	//This variable use to indicate the status of device either FREEZE ON mode.
	//true value indicate the device is in BUBBLE FREEZE mode.
	
	public static boolean bubble_enlarge_on;
	
////////////////////////////////////////////////////////////////////////////////////////////////////
// This runnable is re-posted on the handler every 500 ms.
////////////////////////////////////////////////////////////////////////////////////////////////////	

	Handler handler = new Handler();		
	/**
	 * Polls ConnectionActivity's stand and over-range flags, so the option buttons follow the
	 * device state for as long as the screen is visible.
	 */
	final Runnable r = new Runnable() 
	{
        // Skipping the update while the bubble is held keeps the dimming that freeze() applied;
        // otherwise the else branch below would re-enable ABS, alt and unit on the next tick.
        @Override
        @SuppressLint("NewApi")
        public void run() 
        {
        	//Enables or disables the level bubble option buttons depending on
        	//whether the device is on its stand or over range.
        	//Nothing is changed while the bubble is held.
        	
        	///////////////////////////////////////////////////////////////////
        	//These set of code on level bubble option button 
        	///////////////////////////////////////////////////////////////////
        	
        	
        	if(!bubble_hold_on)
        	{
        		// Either flag dims the ABS, alt, hold and unit buttons to half alpha and makes
        		// them unclickable, while the enlarge button is left as it is. Because this runs
        		// every 500 ms, a change in either flag shows on screen at the next tick.
        		if (ConnectionActivity.stand || ConnectionActivity.overange)
        		{
        			ImageView btn_abs = (ImageView)findViewById(R.id.ImageView03);
        			btn_abs.setAlpha(0.5f);
        			btn_abs.setClickable(false);
        				
        			ImageView btn_altsero = (ImageView)findViewById(R.id.ImageView05);
        			btn_altsero.setAlpha(0.5f);
        			btn_altsero.setClickable(false);
        				
        			ImageView btn_freeze = (ImageView)findViewById(R.id.ImageView_hold);
        			btn_freeze.setAlpha(0.5f);
        			btn_freeze.setClickable(false);
					
        			ImageView btn_setting = (ImageView)findViewById(R.id.ImageView01);
        			btn_setting.setAlpha(0.5f);
        			btn_setting.setClickable(false);
        		}
        		else
        		{
        			// Neither flag set, so all four buttons return to full alpha and become
        			// clickable, and the same values are written again on every tick while nothing
        			// changes.
        			ImageView btn_abs = (ImageView)findViewById(R.id.ImageView03);
            		btn_abs.setAlpha(1.0f);
            		btn_abs.setClickable(true);
            			
            		ImageView btn_altsero = (ImageView)findViewById(R.id.ImageView05);
            		btn_altsero.setAlpha(1.0f);
            		btn_altsero.setClickable(true);
            			
            		ImageView btn_freeze = (ImageView)findViewById(R.id.ImageView_hold);
            		btn_freeze.setAlpha(1.0f);
            		btn_freeze.setClickable(true);
            			
            		ImageView btn_setting = (ImageView)findViewById(R.id.ImageView01);
            		btn_setting.setAlpha(1.0f);
            		btn_setting.setClickable(true);	
        		}
        	}
        	// Re-posted even while held, so polling resumes by itself once the hold is released.
        	// onStart posts it on every start and onStop removes it, so one chain runs at a time.
        	handler.postDelayed(this, 500);
        	//End of level bubble option button. 
        }
	};
	//End of runnable variable.
	
//////////////////////////////////////////////////////////////////////////////////////////////////// 

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes landscape orientation
////////////////////////////////////////////////////////////////////////////////////////////////////

		if (Build.VERSION.SDK_INT >= 9)
		{
			// Sensor landscape lets the screen turn between the two landscape directions with the
			// device. The SDK check guards the constant, which first appeared at API level 9.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// requestWindowFeature must be called before setContentView or Android throws, which is
		// why all the window setup comes before the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display from timing out while the level is being read without the screen being
		// touched.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
////////////////////////////////////////////////////////////////////////////////////////////////////
//The image button of level bubble option.
////////////////////////////////////////////////////////////////////////////////////////////////////
		
		setContentView(R.layout.smart_layout);
		// Mode 2 is written here, in onStart, in onResume and before opening the ABS screen, so
		// ConnectionActivity holds this screen's mode again after any return to it.
		ConnectionActivity.mode = 2;
		
		// Images come from the static flags because those flags outlive the activity; after a
		// rotation or a return to this screen, each image matches the state that is still stored.
		ImageView btn_abs = (ImageView)findViewById(R.id.ImageView03);
		if (bubble_abs_on)
		{
			btn_abs.setImageResource(R.drawable.abs_on);
		}
		else
		{
			btn_abs.setImageResource(R.drawable.abs);
		}
		
		ImageView btn_altsero = (ImageView)findViewById(R.id.ImageView05);
		if (bubble_alt_on)
		{
			btn_altsero.setImageResource(R.drawable.altsero_on);
		}
		else
		{
			btn_altsero.setImageResource(R.drawable.altsero);
		}

////////////////////////////////////////////////////////////////////////////////////////////////////
//This code restores the enlarged or normal background according to the saved state.
////////////////////////////////////////////////////////////////////////////////////////////////////

		
		ImageView btn_enlarge = (ImageView)findViewById(R.id.imageView_enlarge);

		// Enlarged state gives a black background with gray title text, and normal state gives the
		// grey drawable with black text. The title string is set the same way in both branches.
		if (bubble_enlarge_on)
		{
			btn_enlarge.setImageResource(R.drawable.minimize_on);
			RelativeLayout main_bubble = (RelativeLayout)findViewById(R.id.parentLayout);
			main_bubble.setBackgroundColor(Color.BLACK);
			
			TextView textview_smart = (TextView)findViewById(R.id.textView11);
			textview_smart.setTextColor(Color.GRAY);
			textview_smart.setText(getString(R.string.smart_2d_bubble));
		}
		else
		{
			btn_enlarge.setImageResource(R.drawable.enlarge);
			RelativeLayout main_bubble = (RelativeLayout)findViewById(R.id.parentLayout);
			main_bubble.setBackgroundResource(R.drawable.background_grey);
			
			TextView textview_smart = (TextView)findViewById(R.id.textView11);
			textview_smart.setTextColor(Color.BLACK);
			textview_smart.setText(getString(R.string.smart_2d_bubble));
		}

////////////////////////////////////////////////////////////////////////////////////////////////////
//This code for hold bubble.
////////////////////////////////////////////////////////////////////////////////////////////////////
		
		ImageView btn_hold = (ImageView)findViewById(R.id.ImageView_hold);
		// Only the hold image is restored from bubble_hold_on; BubbleView.freeze and
		// BubbleViewLarge.freeze keep whatever freeze() or clear() last wrote.
		if (bubble_hold_on)
		{
			btn_hold.setImageResource(R.drawable.hold_on);
		}
		else
		{
			btn_hold.setImageResource(R.drawable.hold);
		}
		
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////
//The following is for START of class activity STARTS
	
	public void onStart() 
	{
		super.onStart();
		ConnectionActivity.mode = 2;
		// Sent on every start and again in onResume, so an ordinary launch sends message 55 twice.
		ConnectionActivity.sendMessage(55);
		// Posting here and removing in onStop gives one polling chain per visible period. The
		// first check runs after onStart returns, when the layout is already set.
		handler.post(r);
		
////////////////////////////////////////////////////////////////////////////////////////////////////
//Reminder to do abs, just open once, not repeatedly open while onstop/onstart within an application.			
////////////////////////////////////////////////////////////////////////////////////////////////////

		
		if (!bubble_abs_remainder)
			
		{
			// The flag is set before the dialog is built, so the reminder shows at most once per
			// process. clear() does not reset it, so leaving and reopening this screen does not
			// bring it back.
			bubble_abs_remainder = true;
			
			// Both cases only break, so a tap does nothing beyond the dialog's own dismissal.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					switch (which)
					{
						case DialogInterface.BUTTON_POSITIVE:
		                    break;
		                case DialogInterface.BUTTON_NEGATIVE:
		                	break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(BubbleActivity.this);
        	builder.setTitle(getString(R.string.friendly_reminder));
        	builder.setMessage(getString(R.string.perform_abs)).setPositiveButton(getString(R.string.ok), dialogClickListener);
        	// The dialog is created and shown before its views are styled, because the buttons and
        	// text views are looked up inside the shown dialog.
        	AlertDialog alerts = builder.create();
        	alerts.show();
        	// AlertDialog creates its buttons when it is shown, so getButton can return null
        	// before show(); the null check covers that case.
        	Button nbutton = alerts.getButton(DialogInterface.BUTTON_POSITIVE);
    		if(nbutton != null) 
    		{
    		    nbutton.setTextColor(Color.RED);
    		}
    		// The message view is looked up by the platform id; if it cannot be found, the text
    		// keeps its default size and alignment.
    		TextView message = (TextView)alerts.findViewById(android.R.id.message);
			if(message != null)
			{
				message.setTextSize(14);
				message.setGravity(Gravity.CENTER);
			}
    		// The title view is looked up by its platform resource name, and the null check below
    		// covers a dialog layout that has no view with that id.
    		int alertTitleId = this.getResources().getIdentifier("alertTitle", "id", "android"); 
			TextView alertdailogtextview = (TextView) alerts.findViewById(alertTitleId); 
			if(alertdailogtextview != null)
			{
				alertdailogtextview.setGravity(Gravity.CENTER); 
			}
		}		
	}
	
//The preceding is for START of class activity ENDS
////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public synchronized void onResume()
	{
		// Repeats what onStart does, so coming back from a paused state without a stop also sets
		// the mode and sends message 55 again.
		super.onResume();
		ConnectionActivity.mode = 2;
		ConnectionActivity.sendMessage(55);
	}
	
	public synchronized void onPause()
	{
		super.onPause();
	}
 
	public void onStop()
	{
		super.onStop();
		// Ends the polling chain. Without this, the runnable would keep re-posting itself against
		// a stopped activity, and the next onStart would add a second chain.
		handler.removeCallbacks(r);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes button for back to Main Activity when the main button press. 
////////////////////////////////////////////////////////////////////////////////////////////////////

		
	public void main(View view)
	{ 	
		// Resets the shared bubble state and the button flags before finishing, so the next
		// opening of this screen starts with ABS, alt, hold and enlarge off.
		clear();
		finish();
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes button for take screenshot(capture screen). 
////////////////////////////////////////////////////////////////////////////////////////////////////
		
	public void btn_screenshot(View view)
	{
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added. HOUR_OF_DAY is the 24-hour field, so 14:05:09
		// gives 14, 5 and 9, with no zero padding.
		String FinalDateTime = String.valueOf(cal.get(Calendar.YEAR)) + "_" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "_" + String.valueOf(cal.get(Calendar.DATE)) + "_" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + "_" + String.valueOf(cal.get(Calendar.MINUTE)) + "_" + String.valueOf(cal.get(Calendar.SECOND));
		try
		{
			Log.i("", cal.toString());
			// The file goes to the root of external storage as level_sync_ plus the time string
			// plus .jpg. Two shots taken within the same second get the same name, and the second
			// overwrites the first.
			String mPath = Environment.getExternalStorageDirectory().toString() + "/level_sync_" + FinalDateTime + ".jpg";
		    // Uses the root of the window's decor view, so the capture covers all content drawn in
		    // this window, not just the layout.
		    View v1 = getWindow().getDecorView().getRootView();
		    v1.setDrawingCacheEnabled(true);
		    // The bitmap is created while the drawing cache is enabled, and caching is then turned
		    // off again. If getDrawingCache returns null, createBitmap throws and the catch below
		    // shows the failure toast.
		    Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
		    v1.setDrawingCacheEnabled(false);
		    File imageFile = new File(mPath);
		    // Try-with-resources closes the stream even when compress or flush throws. A quality
		    // of 100 is the highest JPEG setting.
		    try (FileOutputStream outputStream = new FileOutputStream(imageFile))
		    {
		        int quality = 100;
		        bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
		        outputStream.flush();
		    }
		    // Reached only if building the bitmap and writing the file raised no exception.
		    Toast.makeText(this, getString(R.string.picture_has_saved_to_your_device), Toast.LENGTH_LONG).show();
		}
		catch(Throwable e)
		{
		    // Catching Throwable means any failure, whether a file that cannot be opened, an I/O
		    // error or running out of memory while building the bitmap, ends in the same failure
		    // toast.
		    e.printStackTrace();
		    Log.i("", e.toString());
		    Toast.makeText(this, getString(R.string.picture_not_saved), Toast.LENGTH_LONG).show();
		}	
	}
	private void openScreenshot(File imageFile) 
	{
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    Uri uri = Uri.fromFile(imageFile);
	    intent.setDataAndType(uri, "image/*");
	    startActivity(intent);
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes button for ENLARGE SCREEN. 
////////////////////////////////////////////////////////////////////////////////////////////////////

	public void btn_enlarge(View view) 
	{		
		// Toggles the enlarge flag that onCreate reads. Only the button image, the background and
		// the title colour change here.
		ImageView btn_enlarge = (ImageView)findViewById(R.id.imageView_enlarge);

		if (!bubble_enlarge_on)
		{
			bubble_enlarge_on = true;
			btn_enlarge.setImageResource(R.drawable.minimize_on);
			
			RelativeLayout main_bubble = (RelativeLayout)findViewById(R.id.parentLayout);
			main_bubble.setBackgroundColor(Color.BLACK);
			
			TextView title_bubble = (TextView)findViewById(R.id.textView11);
			title_bubble.setTextColor(Color.WHITE);
		}
		else
		{
			bubble_enlarge_on = false;
			btn_enlarge.setImageResource(R.drawable.enlarge);
			
			RelativeLayout main_bubble = (RelativeLayout)findViewById(R.id.parentLayout);
			main_bubble.setBackgroundResource(R.drawable.background_grey);
			
			TextView title_bubble = (TextView)findViewById(R.id.textView11);
			title_bubble.setTextColor(Color.BLACK);
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes button for ABS. 
//This code starts the dual ABS activity from the bubble screen
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void btn_abs_bubble(View view)
	{	
		// With ABS off, a tap opens Dual_ABS_Activity with request code 1, and the result arrives
		// in onActivityResult. With ABS on, a tap turns it off here without opening anything.
		if (!bubble_abs_on)
		{
			ConnectionActivity.mode = 2;
			Intent absButton = new Intent(BubbleActivity.this, Dual_ABS_Activity.class);
			startActivityForResult(absButton, 1);
		}
		else
		{
			// Once this flag is false, alt() stores the raw bubble position and no longer
			// subtracts ConnectionActivity's dual abs offsets.
			bubble_abs_on = false;
			ImageView btn_calibrate = (ImageView)findViewById(R.id.ImageView03);
			btn_calibrate.setImageResource(R.drawable.abs);
		}
	}
	/**
	 * Only the ABS image is updated from the result code, and bubble_abs_on is not touched here.
	 * Any result other than OK or CANCELED leaves the image unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == 1)
		{
			if(resultCode == RESULT_OK)
			{
				ImageView btn_calibrate = (ImageView)findViewById(R.id.ImageView03);
				btn_calibrate.setImageResource(R.drawable.abs_on);
			}
			if(resultCode == RESULT_CANCELED)
			{
				ImageView btn_calibrate = (ImageView)findViewById(R.id.ImageView03);
				btn_calibrate.setImageResource(R.drawable.abs);
			}
		}
	}
	
	/**
	 * Resets the freeze state and the alt reference in both bubble views, then clears the four
	 * button flags. bubble_abs_remainder is kept, so the reminder stays once per process.
	 */
	public void clear()
	{
///////////////////////////////////////////////////////////////////////////////////////
//Bubble views
///////////////////////////////////////////////////////////////////////////////////////
		
		BubbleView.freeze = false;
		BubbleView.altvalue_x = 0f;
		BubbleView.altvalue_y = 0f;
		
		BubbleViewLarge.freeze = false;
		BubbleViewLarge.altvalue_x = 0f;
		BubbleViewLarge.altvalue_y = 0f;
		
///////////////////////////////////////////////////////////////////////////////////////
//Bubble button states
///////////////////////////////////////////////////////////////////////////////////////
	
		bubble_abs_on = false;
		bubble_alt_on = false;
		bubble_hold_on = false;
		bubble_enlarge_on = false;
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes button for alt on bubble solid elipse. 
////////////////////////////////////////////////////////////////////////////////////////////////////

	public void alt(View view)
	{
		// The first tap stores the current bubble position as the alt reference in both views, and
		// the second tap zeroes it. Zero is also the value clear() writes, so zero stands for no
		// reference.
		ImageView btn_altsero = (ImageView)findViewById(R.id.ImageView05);
		if (!bubble_alt_on)
		{
			if (bubble_abs_on)
			{
				// With ABS on, the reference is the position minus the dual abs offset. For
				// example, xvalue_bubble 1.5 with abs_offset_dual_x 0.4 gives altvalue_x 1.1.
				BubbleView.altvalue_x = BubbleView.xvalue_bubble - ConnectionActivity.abs_offset_dual_x;
				BubbleView.altvalue_y = BubbleView.yvalue_bubble - ConnectionActivity.abs_offset_dual_y;
				BubbleViewLarge.altvalue_x = BubbleViewLarge.xvalue_bubble - ConnectionActivity.abs_offset_dual_x;
				BubbleViewLarge.altvalue_y = BubbleViewLarge.yvalue_bubble - ConnectionActivity.abs_offset_dual_y;
			}
			else
			{
				// Without ABS, the raw positions are stored for both views.
				BubbleView.altvalue_x = BubbleView.xvalue_bubble;
				BubbleView.altvalue_y = BubbleView.yvalue_bubble;
				BubbleViewLarge.altvalue_x = BubbleViewLarge.xvalue_bubble;
				BubbleViewLarge.altvalue_y = BubbleViewLarge.yvalue_bubble;
			}

			bubble_alt_on = true;
			btn_altsero.setImageResource(R.drawable.altsero_on);
		}
		else
		{
			bubble_alt_on = false;
			BubbleView.altvalue_x = 0f;
			BubbleView.altvalue_y = 0f;
			BubbleViewLarge.altvalue_x = 0f;
			BubbleViewLarge.altvalue_y = 0f;

			btn_altsero.setImageResource(R.drawable.altsero);
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes button for setting level bubble unit. 
//Model 8500: DEGREE->mm->DEGREE...
//Other models: DEGREE->mm->INCH->DEGREE...
////////////////////////////////////////////////////////////////////////////////////////////////////

	public void setting(View view)
	{      
		// The next unit is decided from SingleView's flags alone and then written to all six view
		// classes, which keeps them in step. Each branch sets exactly one of degree, mm and inch.
		if (ConnectionActivity.device_model == 8500)
		{
			// Degree goes to mm. Inch is cleared as well, so only one unit stays true.
			if (SingleView.unit_degree == true)
			{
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
			else // to degree, from mm or a unit that only the single screen has
			{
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
		
		else
		{
			// Other models cycle degree to mm to inch and back, so three taps starting from degree
			// return to degree.
			if (SingleView.unit_degree == true)
			{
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
			else if(SingleView.unit_mm == true)
			{
				// Reached when SingleView shows mm, and moves every view to inch.
				SingleView.unit_inch = true;
				SingleViewLarge.unit_inch = true;
				DualView.unit_inch = true;
				DualViewLarge.unit_inch = true;
				BubbleView.unit_inch = true;
				BubbleViewLarge.unit_inch = true;
				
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
			}
			else // to degree, from inch or a unit that only the single screen has
			{
				// Reached from inch, or whenever neither SingleView's degree flag nor its mm flag
				// is set.
				SingleView.unit_degree = true;
				SingleViewLarge.unit_degree = true;
				DualView.unit_degree = true;
				DualViewLarge.unit_degree = true;
				BubbleView.unit_degree = true;
				BubbleViewLarge.unit_degree = true;
				
				SingleView.unit_mm = false;
				SingleViewLarge.unit_mm = false;
				DualView.unit_mm = false;
				DualViewLarge.unit_mm = false;
				BubbleView.unit_mm = false;
				BubbleViewLarge.unit_mm = false;
				
				SingleView.unit_inch = false;
				SingleViewLarge.unit_inch = false;
				DualView.unit_inch = false;
				DualViewLarge.unit_inch = false;
				BubbleView.unit_inch = false;
				BubbleViewLarge.unit_inch = false;
			}
		}
	}

////////////////////////////////////////////////////////////////////////////////////////////////////
//This code makes button to freeze value on bubble function
////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void freeze(View view)
	{
		// Holding dims the ABS, alt, unit and enlarge buttons and makes them unclickable. The hold
		// button itself is never dimmed here, so the same button releases the hold.
		ImageView btn_hold = (ImageView)findViewById(R.id.ImageView_hold);
		if(!bubble_hold_on)
		{
			ImageView btn_calibrate = (ImageView)findViewById(R.id.ImageView03);
			btn_calibrate.setAlpha(0.5f);
			btn_calibrate.setClickable(false);
			
			ImageView btn_altsero = (ImageView)findViewById(R.id.ImageView05);
			btn_altsero.setAlpha(0.5f);
			btn_altsero.setClickable(false);
			
			ImageView btn_setting = (ImageView)findViewById(R.id.ImageView01);
			btn_setting.setAlpha(0.5f);
			btn_setting.setClickable(false);
			
			ImageView btn_enlarge3 = (ImageView)findViewById(R.id.imageView_enlarge);
			btn_enlarge3.setAlpha(0.5f);
			btn_enlarge3.setClickable(false);
			
			// The view freeze flags are set together with bubble_hold_on. While that flag is true,
			// the runnable leaves the dimmed buttons alone.
			bubble_hold_on = true;
			BubbleView.freeze = true;
			BubbleViewLarge.freeze = true;
			
			btn_hold.setImageResource(R.drawable.hold_on);
		}
		else
		{
			// Releasing re-enables all four buttons. If the device is on its stand or over range,
			// the next runnable tick dims ABS, alt, hold and unit again, while enlarge stays
			// enabled.
			ImageView btn_calibrate = (ImageView)findViewById(R.id.ImageView03);
			btn_calibrate.setAlpha(1.0f);
			btn_calibrate.setClickable(true);
			
			ImageView btn_altsero = (ImageView)findViewById(R.id.ImageView05);
			btn_altsero.setAlpha(1.0f);
			btn_altsero.setClickable(true);
			
			ImageView btn_setting = (ImageView)findViewById(R.id.ImageView01);
			btn_setting.setAlpha(1.0f);
			btn_setting.setClickable(true);
			
			ImageView btn_enlarge3 = (ImageView)findViewById(R.id.imageView_enlarge);
			btn_enlarge3.setAlpha(1.0f);
			btn_enlarge3.setClickable(true);
			
			bubble_hold_on = false;
			BubbleView.freeze = false;
			BubbleViewLarge.freeze = false;
			
			btn_hold.setImageResource(R.drawable.hold);
		}
	}
}
