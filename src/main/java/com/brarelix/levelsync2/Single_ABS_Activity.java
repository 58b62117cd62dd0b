/*
 * Guides a two-pass calibration of an absolute x-axis offset. onCreate shows a warning dialog,
 * forces fullscreen landscape and shows the front-position picture with an empty progress bar. The
 * static xyvalue setter takes readings from outside the activity, and btn_abs_dual runs a
 * 20-second countdown whose end keeps the latest reading. The first pass stores the front reading
 * and switches to the back picture. The second pass averages both readings into
 * ConnectionActivity.abs_offset_single, sets SingleActivity.single_abs_on and finishes with
 * RESULT_OK.
 */
package com.brarelix.levelsync2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

@TargetApi(5)
public class Single_ABS_Activity extends Activity{
	private TextView tv_percentage,tv_instruction;
	/**
	 * Latest x reading. It is static, so it is shared by every instance, and whatever it holds
	 * when a countdown ends becomes that pass's reading.
	 */
	private static int xvalue_abs_single;
	private ProgressBar progressBar;
	private int count=0;
	private boolean step1_done=false;
	private ImageView pic_position;
	private CountDownTimer timer_abs;
	// The front position's reading, kept here until the back one completes the calibration.
	private float xvalue_front;
 
	public static void xyvalue(int xvalue)
	{
		xvalue_abs_single=xvalue;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//alert box
		DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {
			// The dialog's single button only dismisses it, and nothing waits on the answer.
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
		    	case DialogInterface.BUTTON_POSITIVE:
		        	break;
				}
			}
		};
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("Warning!");
		ad.setMessage("Absolute Level only perform on mobile apps.").setPositiveButton(
				getString(R.string.ok), dialogClickListener3).show();						
		
		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from API 9, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.abs_layout);
		//prevent the screen to go black
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		count=0;
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setProgress(0);
		TextView tv_title=(TextView)findViewById(R.id.textView_abs_title);
		tv_title.setText(getString(R.string.absolute_level_setting_x_axis));		
		
		pic_position=(ImageView)findViewById(R.id.imageView_position);
		pic_position.setImageResource(R.drawable.abs_single_front);
		
		tv_percentage=(TextView)findViewById(R.id.textView_percentage);
		tv_percentage.setText("0%");
	}

	public void onStart()
	{
		super.onStart();
		// Sent from both onStart and onResume, so a first launch sends it twice and each return to
		// the foreground sends it again.
		ConnectionActivity.sendMessage(55);
		
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();	
		ConnectionActivity.sendMessage(55);

	}
	
	@Override
    public synchronized void onPause() {
        super.onPause();
    	
    }
	public void onStop()
	{
		super.onStop();
		
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		// A reading still running when the screen goes (close, back) must not finish later.
		if(timer_abs!=null) timer_abs.cancel();
	}
	
	public void btn_close(View view)
	{
		
		// Leaves with RESULT_CANCELED and stores no offset; onDestroy cancels any countdown still
		// running.
		count=0;
		setResult(Activity.RESULT_CANCELED, new Intent());		
		finish();		
	}
	@TargetApi(11)
	public void btn_abs_dual(final View view)
	{
		
		// Calibration proceeds only while ConnectionActivity reports stand and no overange;
		// otherwise a toast asks for the single-axis position.
		if(ConnectionActivity.stand&&!ConnectionActivity.overange) {
			
					
			tv_percentage=(TextView)findViewById(R.id.textView_percentage);
			tv_instruction=(TextView)findViewById(R.id.textView_abs_dual_instruction);
						
			final Button btn_on_abs = (Button)findViewById(R.id.button_abs_dual);
			// Hiding the button blocks a second tap during a pass, and the null check stops a
			// second timer from being built.
			btn_on_abs.setVisibility(View.INVISIBLE);				
				if(timer_abs==null){				
					// 20000 ms with 1000 ms ticks gives about 20 ticks, each adding 5, so count 20
					// shows 100%.
					timer_abs=new CountDownTimer(20000,1000) {
						public void onTick(long millisUntilFinished) {					
							
							count++;
							tv_instruction.setText(getString(R.string.pls_wait_do_not_move_the_device));
							tv_percentage.setText(String.valueOf(count*5)+"%");
							progressBar.setProgress(count*5);
						}
						public void onFinish() {					
							
								// The display is reset before either branch, so the second pass
								// also starts from 0%.
								count=0;
								progressBar.setProgress(0);
								tv_percentage.setText("0%");								
								btn_on_abs.setVisibility(View.VISIBLE);
								
							if(step1_done){
								
								// For example, a front reading of 10 and a back reading of 13 give
								// (10+13)/2F = 11.5, and the float division keeps the half.
								ConnectionActivity.abs_offset_single=(xvalue_front+Single_ABS_Activity.xvalue_abs_single)/2F;
								btn_on_abs.setVisibility(View.INVISIBLE);
								timer_abs.cancel();
								timer_abs=null;
								
								SingleActivity.single_abs_on=true;
								
													
								Intent intent = new Intent();									
								setResult(Activity.RESULT_OK, intent);				
								finish();
								
							}
							else
							{
								// The first pass only keeps the front reading; the average, and
								// the stored offset, come on the second pass.
								xvalue_front=Single_ABS_Activity.xvalue_abs_single;
								step1_done=true;
								// The button returns with "continue" text, so the next tap starts
								// the back-position pass.
								btn_on_abs.setText(getString(R.string.continue_));
								tv_instruction.setText(getString(R.string.abs_position2));
								pic_position=(ImageView)findViewById(R.id.imageView_position);
								pic_position.setImageResource(R.drawable.abs_single_back);

								// Clearing timer_abs lets the next tap build a fresh timer,
								// because btn_abs_dual only creates one when it is null.
								timer_abs.cancel();
								timer_abs=null;							
														
								
							}
													
						} 
					}.start();
				}				
					
			
		}
		else
			Toast.makeText(this, getString(R.string.place_device_to_single_axis_position), Toast.LENGTH_LONG).show();
	}




}
