/*
 * Runs the single-axis angle screen. It restores its toolbar icons from static flags, sets
 * ConnectionActivity.mode to 1 and sends ConnectionActivity a message on start and resume, and
 * polls every 500 ms to enable or dim four controls based on ConnectionActivity.stand and
 * overange. Unit state lives in static fields on the view classes, so a unit change made here is
 * seen by SingleView, DualView, BubbleView and their Large variants. The freeze, alt, screenshot
 * and enlarge handlers open an upgrade dialog instead of acting, and the abs button launches
 * Single_ABS_Activity and updates its icon from the result.
 */
package com.brarelix.levelsync2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Activity shown full screen with no title and the display kept on. Its static flags persist
 * across recreations in the same process, so onCreate can rebuild the icons, and clear() is the
 * place in this class that resets them when the user leaves through main().
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SingleActivity extends Activity 
{
	    /**
	     * Created while the activity is being constructed on the main thread, so refresher runs on
	     * the main looper, where findViewById and view changes are allowed.
	     */
	    Handler handler=new Handler();
	    // Every 500 ms, enables or greys out the controls depending on whether the reading is valid
	    final Runnable refresher =new Runnable()
	    {	    	
	    	// While hold is on, the controls keep whatever state they had. The repost at the end
	    	// still happens, so polling picks up again once hold turns off.
	    	@SuppressLint({ "NewApi", "Override" })@Override
			public void run() 
	    	{ 		 		    		

                    if(!single_hold_on)
                    {
                    	// Both conditions must pass. A reading that is stand but over range still
                    	// greys out the same four controls: the abs, alt and hold icons and
                    	// ImageView01.
                    	if(ConnectionActivity.stand && !ConnectionActivity.overange)
                			{
                				 ImageView im30 = (ImageView)findViewById(R.id.ImageView03);
                				 im30.setAlpha(1.0f);
                			     im30.setClickable(true);
                			                				     			              
                			     ImageView im50 = (ImageView)findViewById(R.id.ImageView05);
                			     im50.setAlpha(1.0f);
                			     im50.setClickable(true);                				
                				
                			     ImageView img51 = (ImageView)findViewById(R.id.ImageView_hold);
                			     img51.setAlpha(1.0f);
                			     img51.setClickable(true); 
                			     
                			     ImageView im10 = (ImageView)findViewById(R.id.ImageView01);
                			     im10.setAlpha(1.0f);
                			     im10.setClickable(true);
                			}
                			else
                			{
                				 ImageView im30 = (ImageView)findViewById(R.id.ImageView03);
                				 // Setting clickable to false is what blocks taps; the 0.5 alpha
                				 // is only the visual cue. View.setAlpha(float) needs API 11,
                				 // which the HONEYCOMB TargetApi on the class covers.
                				 im30.setAlpha(0.5f);
                			     im30.setClickable(false);
                			                				 
                			     ImageView im50 = (ImageView)findViewById(R.id.ImageView05);
                			     im50.setAlpha(0.5f);
                			     im50.setClickable(false);
                				 
                				 ImageView img51 = (ImageView)findViewById(R.id.ImageView_hold);
                			     img51.setAlpha(0.5f);
                			     img51.setClickable(false); 
                			     
                			     ImageView im10 = (ImageView)findViewById(R.id.ImageView01);
                			     im10.setAlpha(0.5f);
                			     im10.setClickable(false);
                			}	 
                    }
                
    		  	// Reposting at the end times each 500 ms gap from the end of a run. The chain only
    		  	// stops when onStop removes it.
    		  	handler.postDelayed(this, 500);
	 		}    
	    };	    

	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	     
	        // The orientation request is made only on SDK versions above 8; older devices keep
	        // their default orientation.
	        if(Build.VERSION.SDK_INT>8)
	        setRequestedOrientation (0x00000006);
	        
	        // requestWindowFeature must run before setContentView below, or the framework throws.
	        // The flags that follow make the window full screen and keep the display on while this
	        // screen is visible.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	        setTitle(getString(R.string.single_axis_angle_meter));
	        setContentView(R.layout.single_layout);
	        // Mode 1 is written again in onStart, onResume and before launching the abs screen, so
	        // the value is 1 whenever this activity is returned to, whatever another screen set in
	        // the meantime.
	        ConnectionActivity.mode=1;
	        
	        // The icons are chosen from static flags, so after a rotation or relaunch in the same
	        // process the buttons show the state the last instance left behind.
	        ImageView im = (ImageView)findViewById(R.id.ImageView03);if(single_abs_on){im.setImageResource(R.drawable.abs_on);}else {im.setImageResource(R.drawable.abs);}
	        ImageView im2 = (ImageView)findViewById(R.id.ImageView05);if(single_alt_on){im2.setImageResource(R.drawable.altsero_on);}else {im2.setImageResource(R.drawable.altsero);}
	        // In enlarge mode the background turns black and the title gray; otherwise the grey
	        // drawable background and a black title are used. The title text is the same either
	        // way.
	        ImageView im3 = (ImageView)findViewById(R.id.imageView_enlarge); if(single_enlarge_on){im3.setImageResource(R.drawable.minimize_on);RelativeLayout rlayout=(RelativeLayout)findViewById(R.id.parentLayout);rlayout.setBackgroundColor(Color.BLACK);TextView title=(TextView)findViewById(R.id.textView11);title.setTextColor(Color.GRAY);title.setText(getString(R.string.single_axis_angle_meter));}else {im3.setImageResource(R.drawable.enlarge);RelativeLayout rlayout=(RelativeLayout)findViewById(R.id.parentLayout);rlayout.setBackgroundResource(R.drawable.background_grey);TextView title=(TextView)findViewById(R.id.textView11);title.setTextColor(Color.BLACK);title.setText(getString(R.string.single_axis_angle_meter));}
	        ImageView im4 = (ImageView)findViewById(R.id.ImageView_hold); if(single_hold_on){im4.setImageResource(R.drawable.hold_on);}else {im4.setImageResource(R.drawable.hold);}
	
	     }

@Override
	public void onStart(){super.onStart();
	    
	    ConnectionActivity.mode=1;
		// onResume sends the same message, so on a normal start it goes out twice: once here and
		// once in onResume.
		ConnectionActivity.sendMessage(0x00000091);
		
		// This starts the 500 ms polling loop. Each onStart posts the runnable again, and onStop
		// removes it.
		handler.post(refresher);
		
		// single_abs_remainder is static and is set before the dialog shows, so the reminder
		// appears only once per process; clear() does not reset it.
		if(!single_abs_remainder){
		
			single_abs_remainder=true;
		
			// The positive button needs no action of its own, because the dialog dismisses itself
			// on click.
			DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() 
			   	{
	    	    	 public void onClick(DialogInterface dialog, int which)
		    		 {
		    			 switch (which)
		    			 {
		    			 case AlertDialog.BUTTON_POSITIVE:
		    				
		    				 
		    			 break;
		    			 }  
		    		 }		    
			  };

			  AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);		 
			 
			  // dialog title
			  mDialogBuilder.setTitle(getString(R.string.friendly_reminder));
			  // dialog message
			  mDialogBuilder.setMessage(getString(R.string.perform_abs)).setPositiveButton(getString(R.string.ok), dialoglistener);
			 
			  // create alert dialog
			  AlertDialog dialog = mDialogBuilder.create();
			 
			  // show it
			  dialog.show();
			  
			  // getButton returns null until show() has built the dialog, which is why all styling
			  // comes after show().
			  Button nbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		      if(nbutton!=null){nbutton.setTextColor(Color.RED);}	
		      
		      // alertTitle is looked up by name in the android package. getIdentifier returns 0
		      // when no such id exists, and the null check covers a dialog layout without that
		      // view.
		      int titleId = getResources().getIdentifier("alertTitle", "id", "android");
		         TextView titleDivider = (TextView)dialog.findViewById(titleId);
		         if(titleDivider!=null) titleDivider.setGravity(Gravity.CENTER);
		         
		         TextView textView = (TextView)dialog.findViewById(android.R.id.message);
		         if (textView != null) {
		 	        textView.setTextSize(14);
		 	        textView.setGravity(Gravity.CENTER);
		 	    }
		         
		
			}
	}
        
	@Override
	public synchronized void onResume(){ super.onResume();
	    
	    ConnectionActivity.mode=1;
		ConnectionActivity.sendMessage(0x00000091);
	}
		
	@Override
	public synchronized void onPause(){super.onPause();
	
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// removeCallbacks drops every pending post of refresher, so each onStart begins one fresh
		// chain rather than stacking a second.
		handler.removeCallbacks(refresher);
	}

	
	@Override
	public void onDestroy(){ super.onDestroy();
		
		
	}
        
	/**
	 * Leaving through main resets the shared state first, so the next visit starts unfrozen, with
	 * a zero alt value and all four toggles off.
	 */
	public void main(View view)
		{
		 clear();
		 finish();		 		  		
		}
	
	/**
	 * Resets only the freeze and alt state of the two single views and the four toggle flags. The
	 * unit flags and single_abs_remainder keep their values.
	 */
	public void clear()
	{
		 SingleView.freeze=false;		
		 SingleView.altvalue=0.0f;
		 SingleViewLarge.freeze=false;		
		 SingleViewLarge.altvalue=0.0f;		
		
		 single_abs_on=false;
		 single_alt_on=false;
		 single_hold_on=false;
		 single_enlarge_on=false;
		
	}

	
	
		
	/**
	 * Freeze, like alt, screenshot and enlarge, only offers the upgrade dialog; no freeze state
	 * changes here.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void freeze(View view)
	{
		purchasedialog();
		
	}	
	
	public void alt(View view)
	{
				 
		purchasedialog();
		
	}
	
	// Cycles the display unit of all views: degree -> mm -> inch -> mil -> mrad -> degree
	public void setting(View view)
	{   
		// Each branch clears all five unit flags in all six view classes and sets exactly one, so
		// the flags stay mutually exclusive and in step; the chain tests only SingleView's flags.
		// Example: with unit_inch set, one call sets unit_mil everywhere and the next sets
		// unit_mrad.
		if(ConnectionActivity.device_model==8500){
		if(SingleView.unit_degree){
		   		 	
			SingleView.unit_mm=true;
			SingleViewLarge.unit_mm=true;
			DualView.unit_mm=true;
			DualViewLarge.unit_mm=true;
			BubbleView.unit_mm=true;
			BubbleViewLarge.unit_mm=true;
			
			SingleView.unit_degree=false;
			SingleViewLarge.unit_degree=false;
			DualView.unit_degree=false;
			DualViewLarge.unit_degree=false;
			BubbleView.unit_degree=false;
			BubbleViewLarge.unit_degree=false;
		    
			SingleView.unit_inch=false;
			SingleViewLarge.unit_inch=false;
			DualView.unit_inch=false;	
			DualViewLarge.unit_inch=false;	
			BubbleView.unit_inch=false;
			BubbleViewLarge.unit_inch=false;
			
			SingleView.unit_mil=false;
			SingleViewLarge.unit_mil=false;
			DualView.unit_mil=false;	
			DualViewLarge.unit_mil=false;	
			BubbleView.unit_mil=false;
			BubbleViewLarge.unit_mil=false;
			
			SingleView.unit_mrad=false;
			SingleViewLarge.unit_mrad=false;
			DualView.unit_mrad=false;
			DualViewLarge.unit_mrad=false;
			BubbleView.unit_mrad=false;
			BubbleViewLarge.unit_mrad=false;
			
			
		}else if(SingleView.unit_mm){
			
			SingleView.unit_inch=true;
			SingleViewLarge.unit_inch=true;
			DualView.unit_inch=true;	
			DualViewLarge.unit_inch=true;
			BubbleView.unit_inch=true;
			BubbleViewLarge.unit_inch=true;
				  			
			SingleView.unit_mm=false;
			SingleViewLarge.unit_mm=false;
			DualView.unit_mm=false;	
			DualViewLarge.unit_mm=false;	
			BubbleView.unit_mm=false;
			BubbleViewLarge.unit_mm=false;
			
			SingleView.unit_degree=false;
			SingleViewLarge.unit_degree=false;
			DualView.unit_degree=false;
			DualViewLarge.unit_degree=false;
			BubbleView.unit_degree=false;
			BubbleViewLarge.unit_degree=false;
			
			SingleView.unit_mil=false;
			SingleViewLarge.unit_mil=false;
			DualView.unit_mil=false;	
			DualViewLarge.unit_mil=false;	
			BubbleView.unit_mil=false;
			BubbleViewLarge.unit_mil=false;
			
			SingleView.unit_mrad=false;
			SingleViewLarge.unit_mrad=false;
			DualView.unit_mrad=false;
			DualViewLarge.unit_mrad=false;
			BubbleView.unit_mrad=false;
			BubbleViewLarge.unit_mrad=false;
				
		}else if(SingleView.unit_inch){
			
			SingleView.unit_inch=false;
			SingleViewLarge.unit_inch=false;
			DualView.unit_inch=false;	
			DualViewLarge.unit_inch=false;
			BubbleView.unit_inch=false;
			BubbleViewLarge.unit_inch=false;
			
			SingleView.unit_mm=false;
			SingleViewLarge.unit_mm=false;
			DualView.unit_mm=false;	
			DualViewLarge.unit_mm=false;	
			BubbleView.unit_mm=false;
			BubbleViewLarge.unit_mm=false;
			
			SingleView.unit_degree=false;
			SingleViewLarge.unit_degree=false;
			DualView.unit_degree=false;
			DualViewLarge.unit_degree=false;
			BubbleView.unit_degree=false;
			BubbleViewLarge.unit_degree=false;
			
			SingleView.unit_mil=true;
			SingleViewLarge.unit_mil=true;
			DualView.unit_mil=true;	
			DualViewLarge.unit_mil=true;	
			BubbleView.unit_mil=true;
			BubbleViewLarge.unit_mil=true;
			
			SingleView.unit_mrad=false;
			SingleViewLarge.unit_mrad=false;
			DualView.unit_mrad=false;
			DualViewLarge.unit_mrad=false;
			BubbleView.unit_mrad=false;
			BubbleViewLarge.unit_mrad=false;
				
		}else if(SingleView.unit_inch){
			
			SingleView.unit_inch=false;
			SingleViewLarge.unit_inch=false;
			DualView.unit_inch=false;	
			DualViewLarge.unit_inch=false;
			BubbleView.unit_inch=false;
			BubbleViewLarge.unit_inch=false;
			
			SingleView.unit_mm=false;
			SingleViewLarge.unit_mm=false;
			DualView.unit_mm=false;	
			DualViewLarge.unit_mm=false;	
			BubbleView.unit_mm=false;
			BubbleViewLarge.unit_mm=false;
			
			SingleView.unit_degree=false;
			SingleViewLarge.unit_degree=false;
			DualView.unit_degree=false;
			DualViewLarge.unit_degree=false;
			BubbleView.unit_degree=false;
			BubbleViewLarge.unit_degree=false;
			
			SingleView.unit_mil=true;
			SingleViewLarge.unit_mil=true;
			DualView.unit_mil=true;	
			DualViewLarge.unit_mil=true;	
			BubbleView.unit_mil=true;
			BubbleViewLarge.unit_mil=true;
			
			SingleView.unit_mrad=false;
			SingleViewLarge.unit_mrad=false;
			DualView.unit_mrad=false;
			DualViewLarge.unit_mrad=false;
			BubbleView.unit_mrad=false;
			BubbleViewLarge.unit_mrad=false;
				
		}else if(SingleView.unit_mil){
			
			SingleView.unit_inch=false;
			SingleViewLarge.unit_inch=false;
			DualView.unit_inch=false;	
			DualViewLarge.unit_inch=false;
			BubbleView.unit_inch=false;
			BubbleViewLarge.unit_inch=false;
			
			SingleView.unit_mm=false;
			SingleViewLarge.unit_mm=false;
			DualView.unit_mm=false;	
			DualViewLarge.unit_mm=false;	
			BubbleView.unit_mm=false;
			BubbleViewLarge.unit_mm=false;
			
			SingleView.unit_degree=false;
			SingleViewLarge.unit_degree=false;
			DualView.unit_degree=false;
			DualViewLarge.unit_degree=false;
			BubbleView.unit_degree=false;
			BubbleViewLarge.unit_degree=false;
			
			SingleView.unit_mil=false;
			SingleViewLarge.unit_mil=false;
			DualView.unit_mil=false;	
			DualViewLarge.unit_mil=false;	
			BubbleView.unit_mil=false;
			BubbleViewLarge.unit_mil=false;
			
			SingleView.unit_mrad=true;
			SingleViewLarge.unit_mrad=true;
			DualView.unit_mrad=true;
			DualViewLarge.unit_mrad=true;
			BubbleView.unit_mrad=true;
			BubbleViewLarge.unit_mrad=true;
				
		}else if(SingleView.unit_mrad){
			
			SingleView.unit_inch=false;
			SingleViewLarge.unit_inch=false;
			DualView.unit_inch=false;	
			DualViewLarge.unit_inch=false;
			BubbleView.unit_inch=false;
			BubbleViewLarge.unit_inch=false;
			
			SingleView.unit_mm=false;
			SingleViewLarge.unit_mm=false;
			DualView.unit_mm=false;	
			DualViewLarge.unit_mm=false;	
			BubbleView.unit_mm=false;
			BubbleViewLarge.unit_mm=false;
			
			SingleView.unit_degree=true;
			SingleViewLarge.unit_degree=true;
			DualView.unit_degree=true;
			DualViewLarge.unit_degree=true;
			BubbleView.unit_degree=true;
			BubbleViewLarge.unit_degree=true;
			
			SingleView.unit_mil=false;
			SingleViewLarge.unit_mil=false;
			DualView.unit_mil=false;	
			DualViewLarge.unit_mil=false;	
			BubbleView.unit_mil=false;
			BubbleViewLarge.unit_mil=false;
			
			SingleView.unit_mrad=false;
			SingleViewLarge.unit_mrad=false;
			DualView.unit_mrad=false;
			DualViewLarge.unit_mrad=false;
			BubbleView.unit_mrad=false;
			BubbleViewLarge.unit_mrad=false;
				
		}
		}else{
			// The branch for other device models takes the same steps as the 8500 branch. If no
			// SingleView unit flag is set, no branch matches and nothing changes.
			if(SingleView.unit_degree){
			   		 	
				SingleView.unit_mm=true;
				SingleViewLarge.unit_mm=true;
				DualView.unit_mm=true;	
				DualViewLarge.unit_mm=true;	
				BubbleView.unit_mm=true;	
				BubbleViewLarge.unit_mm=true;	
				
				SingleView.unit_degree=false;
				SingleViewLarge.unit_degree=false;
				DualView.unit_degree=false;
				DualViewLarge.unit_degree=false;
				BubbleView.unit_degree=false;
				BubbleViewLarge.unit_degree=false;
			    
				SingleView.unit_inch=false;
				SingleViewLarge.unit_inch=false;
				DualView.unit_inch=false;	
				DualViewLarge.unit_inch=false;	
				BubbleView.unit_inch=false;
				BubbleViewLarge.unit_inch=false;
				
				SingleView.unit_mil=false;
				SingleViewLarge.unit_mil=false;
				DualView.unit_mil=false;	
				DualViewLarge.unit_mil=false;	
				BubbleView.unit_mil=false;
				BubbleViewLarge.unit_mil=false;
				
				SingleView.unit_mrad=false;
				SingleViewLarge.unit_mrad=false;
				DualView.unit_mrad=false;
				DualViewLarge.unit_mrad=false;
				BubbleView.unit_mrad=false;
				BubbleViewLarge.unit_mrad=false;
				
				
			}else if(SingleView.unit_mm){
				
				SingleView.unit_inch=true;
				SingleViewLarge.unit_inch=true;
				DualView.unit_inch=true;	
				DualViewLarge.unit_inch=true;
				BubbleView.unit_inch=true;
				BubbleViewLarge.unit_inch=true;
					  			
				SingleView.unit_mm=false;
				SingleViewLarge.unit_mm=false;
				DualView.unit_mm=false;	
				DualViewLarge.unit_mm=false;	
				BubbleView.unit_mm=false;
				BubbleViewLarge.unit_mm=false;
				
				SingleView.unit_degree=false;
				SingleViewLarge.unit_degree=false;
				DualView.unit_degree=false;
				DualViewLarge.unit_degree=false;
				BubbleView.unit_degree=false;
				BubbleViewLarge.unit_degree=false;
				
				SingleView.unit_mil=false;
				SingleViewLarge.unit_mil=false;
				DualView.unit_mil=false;	
				DualViewLarge.unit_mil=false;	
				BubbleView.unit_mil=false;
				BubbleViewLarge.unit_mil=false;
				
				SingleView.unit_mrad=false;
				SingleViewLarge.unit_mrad=false;
				DualView.unit_mrad=false;
				DualViewLarge.unit_mrad=false;
				BubbleView.unit_mrad=false;
				BubbleViewLarge.unit_mrad=false;	
					
			}else if(SingleView.unit_inch){
				
				SingleView.unit_degree=false;
				SingleViewLarge.unit_degree=false;
				DualView.unit_degree=false;	
				DualViewLarge.unit_degree=false;	
				BubbleView.unit_degree=false;	
				BubbleViewLarge.unit_degree=false;	
				
				SingleView.unit_mm=false;
				SingleViewLarge.unit_mm=false;
				DualView.unit_mm=false;	
				DualViewLarge.unit_mm=false;	
				BubbleView.unit_mm=false;
				BubbleViewLarge.unit_mm=false;
				
				SingleView.unit_inch=false;
				SingleViewLarge.unit_inch=false;
				DualView.unit_inch=false;
				DualViewLarge.unit_inch=false;
				BubbleView.unit_inch=false;
				BubbleViewLarge.unit_inch=false;
				
				SingleView.unit_mil=true;
				SingleViewLarge.unit_mil=true;
				DualView.unit_mil=true;	
				DualViewLarge.unit_mil=true;	
				BubbleView.unit_mil=true;
				BubbleViewLarge.unit_mil=true;
				
				SingleView.unit_mrad=false;
				SingleViewLarge.unit_mrad=false;
				DualView.unit_mrad=false;
				DualViewLarge.unit_mrad=false;
				BubbleView.unit_mrad=false;
				BubbleViewLarge.unit_mrad=false;
					
			}else if(SingleView.unit_mil){
				
				SingleView.unit_degree=false;
				SingleViewLarge.unit_degree=false;
				DualView.unit_degree=false;	
				DualViewLarge.unit_degree=false;	
				BubbleView.unit_degree=false;	
				BubbleViewLarge.unit_degree=false;	
				
				SingleView.unit_mm=false;
				SingleViewLarge.unit_mm=false;
				DualView.unit_mm=false;	
				DualViewLarge.unit_mm=false;	
				BubbleView.unit_mm=false;
				BubbleViewLarge.unit_mm=false;
				
				SingleView.unit_inch=false;
				SingleViewLarge.unit_inch=false;
				DualView.unit_inch=false;
				DualViewLarge.unit_inch=false;
				BubbleView.unit_inch=false;
				BubbleViewLarge.unit_inch=false;

				SingleView.unit_mil=false;
				SingleViewLarge.unit_mil=false;
				DualView.unit_mil=false;	
				DualViewLarge.unit_mil=false;	
				BubbleView.unit_mil=false;
				BubbleViewLarge.unit_mil=false;
				
				SingleView.unit_mrad=true;
				SingleViewLarge.unit_mrad=true;
				DualView.unit_mrad=true;
				DualViewLarge.unit_mrad=true;
				BubbleView.unit_mrad=true;
				BubbleViewLarge.unit_mrad=true;				
			}else if(SingleView.unit_mrad){
				
				SingleView.unit_degree=true;
				SingleViewLarge.unit_degree=true;
				DualView.unit_degree=true;	
				DualViewLarge.unit_degree=true;	
				BubbleView.unit_degree=true;	
				BubbleViewLarge.unit_degree=true;	
				
				SingleView.unit_mm=false;
				SingleViewLarge.unit_mm=false;
				DualView.unit_mm=false;	
				DualViewLarge.unit_mm=false;	
				BubbleView.unit_mm=false;
				BubbleViewLarge.unit_mm=false;
				
				SingleView.unit_inch=false;
				SingleViewLarge.unit_inch=false;
				DualView.unit_inch=false;
				DualViewLarge.unit_inch=false;
				BubbleView.unit_inch=false;
				BubbleViewLarge.unit_inch=false;

				SingleView.unit_mil=false;
				SingleViewLarge.unit_mil=false;
				DualView.unit_mil=false;	
				DualViewLarge.unit_mil=false;	
				BubbleView.unit_mil=false;
				BubbleViewLarge.unit_mil=false;
				
				SingleView.unit_mrad=false;
				SingleViewLarge.unit_mrad=false;
				DualView.unit_mrad=false;
				DualViewLarge.unit_mrad=false;
				BubbleView.unit_mrad=false;
				BubbleViewLarge.unit_mrad=false;				
			}			
		}
	
		
	}
	
	/**
	 * Shows an image plus an upgrade message. The negative button carries the yes label and opens
	 * the store, while the positive button carries the no label and only dismisses the dialog.
	 */
	private void purchasedialog()
	{
		
   		 DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() 
		   	{
   	    	 
   	    	 public void onClick(DialogInterface dialog, int which)
   		 	{
					switch (which)
					{
					 	case AlertDialog.BUTTON_NEGATIVE:				 		
					    try 
   	    				{
    						// The market scheme is tried first. If no installed app handles it,
    						// ActivityNotFoundException leads to the web store page for the same
    						// package id.
    						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.brarelix.levelsyncpro2")));
			    		}catch (ActivityNotFoundException anfe)
   	    				{
    						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.brarelix.levelsyncpro2")));
    					}
					break;
					case AlertDialog.BUTTON_POSITIVE:
					
					
					break;			  

					}  
    		 }
   	    	 
		  };
		
		  AlertDialog.Builder mDialogBuilder=new AlertDialog.Builder(this);

		  ImageView uiv=new ImageView(this);
		  uiv.setImageResource(R.drawable.comparison);
		  mDialogBuilder.setView(uiv).setMessage(getString(R.string.upgrade_to_pro_version)).setNegativeButton(getString(R.string.yes), dialoglistener).setPositiveButton(getString(R.string.no), dialoglistener);
		  // create alert dialog
		  AlertDialog dialog = mDialogBuilder.create();
		 
		  // show it
		  dialog.show();
		  
		  
		  // This must run after show(), since getButton returns null before the dialog is shown.
		  Button nbutton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE); 
	 	  // BufferType.SPANNABLE makes getText return a Spannable, so the cast below succeeds.
	 	  nbutton.setText("U.P.: USD59.90   Now: USD49.90", TextView.BufferType.SPANNABLE);	 	 
		  nbutton.setTextColor(getApplication().getResources().getColor(R.color.blue));		  	
		  Spannable spn = (Spannable) nbutton.getText();
		  // The span offsets are tied to this exact string. 'U.P.: USD59.90' is 14 chars, so 0-14
		  // strikes through, colours red and italicises the old price; 15-30 bolds two of the
		  // three spaces plus 'Now: USD49.90', ending at the length of 30. Changing the text means
		  // recounting, because an end beyond the length throws IndexOutOfBoundsException.
		  spn.setSpan(new StrikethroughSpan(), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//first
		  spn.setSpan(new ForegroundColorSpan(Color.RED), 0, 14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//first
		  spn.setSpan(new StyleSpan(Typeface.ITALIC),0,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//first
		  spn.setSpan(new StyleSpan(Typeface.BOLD),15,30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//second
		  
		  
	}
		
	/**
	 * Closes without calling clear(), so the shared flags survive, unlike leaving through main().
	 */
	public void stop()
	{
		finish();
	}
	
	public void btn_screenshot(View view)
	{
		purchasedialog();
	}
	
	public void btn_enlarge(View view)
	{

		 purchasedialog();
		
		
	}
	
	private void openScreenshot(File imageFile)
	   	{
	    	Intent intent = new Intent();
	    	intent.setAction(Intent.ACTION_VIEW);
	    	Uri uri = Uri.fromFile(imageFile);
	    	intent.setDataAndType(uri, "image/*");
	    	startActivity(intent);
	    }
	
	/**
	 * When abs is off, this opens Single_ABS_Activity with request code 1, and onActivityResult
	 * turns its result into an icon. When abs is on, it switches off at once without opening
	 * another screen.
	 */
	public void btn_abs_single(View view)
		{  
		
		if(!single_abs_on){
	        ConnectionActivity.mode=1;
	        Intent i = new Intent(this, Single_ABS_Activity.class);
	        startActivityForResult(i, 1);
		}else {
			single_abs_on=false;
			ImageView im = (ImageView)findViewById(R.id.ImageView03); im.setImageResource(R.drawable.abs);
			
		}
		 
		}
	
@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
	        // Only request code 1 is handled. RESULT_OK shows the active icon and RESULT_CANCELED
	        // the plain one; any other result code leaves the icon as it is, and only the icon is
	        // changed here.
	        if(requestCode==1)
	        {
	            if (resultCode == RESULT_OK)
	            {
	            	
	            	ImageView im = (ImageView)findViewById(R.id.ImageView03); im.setImageResource(R.drawable.abs_on);
	            	
	            }
	            if (resultCode == RESULT_CANCELED)
	            {           	
	            	ImageView im = (ImageView)findViewById(R.id.ImageView03); im.setImageResource(R.drawable.abs);
	            	
	            }
	        }
	    }


/**
 * These are static, so the state is shared with other code and outlives each instance. onCreate
 * reads all four to restore the icons, and clear() resets all four.
 */
public static	boolean single_abs_on=false;
public static   boolean single_alt_on=false;
public static   boolean single_hold_on=false;
public static   boolean single_enlarge_on=false;

/**
 * Set once the abs reminder has been shown, and stays true for the rest of the process.
 */
public static   boolean single_abs_remainder=false;



}
