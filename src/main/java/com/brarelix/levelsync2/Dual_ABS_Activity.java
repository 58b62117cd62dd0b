/*
 * Runs a two-position absolute-level calibration for the dual-axis screen. A press of the button,
 * allowed only when ConnectionActivity.stand and overange are both false, starts a 20 s countdown
 * that fills the progress bar, and the reading last passed to xyvalue is taken when it ends. The
 * first pass stores the front reading and asks for the back position; the second averages both
 * into ConnectionActivity's dual ABS offsets, turns ABS on for the dual and bubble screens and
 * finishes with RESULT_OK. Closing returns RESULT_CANCELED, and onDestroy cancels any running
 * countdown.
 */
package com.brarelix.levelsync2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class Dual_ABS_Activity extends Activity {

	/**
	 * Ticks in the current countdown; each adds 5%, so 20 ticks would reach 100%.
	 */
	private int count = 0;
	private boolean step1_done = false;

	private CountDownTimer timer_abs;
	/** The front position's reading, kept here until the back one completes the calibration. */
	private float xvalue_front, yvalue_front;
	/**
	 * Latest reading, set through xyvalue and read when a countdown ends; static so it can be
	 * written without a reference to this instance.
	 */
	private static int xvalue_abs_dual;
	private static int yvalue_abs_dual;
	
	private ProgressBar progressBar;
	private TextView tv_percentage;
	private TextView tv_instruction;

	private ImageView pic_position;
	
	public static void xyvalue(int xvalue, int yvalue) {
		xvalue_abs_dual = xvalue;
		yvalue_abs_dual = yvalue;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.abs_layout);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		count = 0;
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setProgress(0);
		
		TextView textView_abs_title = (TextView) findViewById(R.id.textView_abs_title);
		textView_abs_title.setText(getString(R.string.absolute_level_setting_2_axis));
		
		pic_position = (ImageView) findViewById(R.id.imageView_position);
		pic_position.setImageResource(R.drawable.abs_dual_front);
		
		tv_percentage = (TextView) findViewById(R.id.textView_percentage);
		tv_percentage.setText("0%");
		
	}

	@Override
	public void onStart() {
		super.onStart();
		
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

	@Override
	public void onStop() {
		super.onStop();

		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reading still running when the screen goes (close, back) must not finish later.
		if(timer_abs!=null) timer_abs.cancel();
	}
	
	/**
	 * Returns RESULT_CANCELED so DualActivity shows the ABS icon as off; a running countdown is
	 * cancelled by onDestroy after finish.
	 */
	public void btn_close(View view){
		count = 0;
		
		Intent intentIn = new Intent();
		setResult(RESULT_CANCELED, intentIn);
		
		finish();
	}
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) public void btn_abs_dual(View view){
		
		if(ConnectionActivity.stand == false && ConnectionActivity.overange == false){
			
			tv_percentage = (TextView) findViewById(R.id.textView_percentage);
			tv_instruction = (TextView) findViewById(R.id.textView_abs_dual_instruction);
			
			final Button btn_on_abs = (Button) findViewById(R.id.button_abs_dual);
			btn_on_abs.setVisibility(View.INVISIBLE);
			
			// The null check stops a second countdown from starting while one runs, and the button
			// is hidden as well; onFinish sets the timer back to null so the next press builds a
			// new one.
			if(timer_abs==null){
				timer_abs = new CountDownTimer(20*1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						count++;
						
						tv_instruction.setText(getString(R.string.pls_wait_do_not_move_the_device));
						
						tv_percentage.setText(String.valueOf(count*5)+"%");
						progressBar.setProgress(count*5);
					}

					@Override
					public void onFinish() {
						count = 0;
						
						progressBar.setProgress(0);
						tv_percentage.setText("0%");
						
						btn_on_abs.setVisibility(View.VISIBLE);
						
						if(step1_done){
							// average the readings of both positions
							ConnectionActivity.abs_offset_dual_x = (xvalue_front+xvalue_abs_dual)/2.0f;
							ConnectionActivity.abs_offset_dual_y = (yvalue_front+yvalue_abs_dual)/2.0f;
							
							Log.i("", String.valueOf(ConnectionActivity.abs_offset_dual_x));
							Log.i("", String.valueOf(ConnectionActivity.abs_offset_dual_y));
							
							btn_on_abs.setVisibility(View.INVISIBLE);
							
							timer_abs.cancel();
							timer_abs = null;
							
							// Sets the ABS flags of both the dual and bubble screens so both use
							// the new offsets; DualActivity itself only updates its icon on
							// RESULT_OK.
							DualActivity.dual_abs_on = true;
							BubbleActivity.bubble_abs_on = true;

							Intent intentIn = new Intent();
							setResult(RESULT_OK, intentIn);

							finish();
						}
						else{
							// The first position is kept raw, and the second pass averages
							// against it; the stored offsets change only then. step1_done is not
							// reset, so only a new activity instance runs step 1 again.
							xvalue_front = xvalue_abs_dual;
							yvalue_front = yvalue_abs_dual;
							
							step1_done = true;

							btn_on_abs.setText(getString(R.string.continue_));
							tv_instruction.setText(getString(R.string.abs_position2));
							
							pic_position = (ImageView) findViewById(R.id.imageView_position);
							pic_position.setImageResource(R.drawable.abs_dual_back);
							
							timer_abs.cancel();
							timer_abs = null;
						}

					}					
				}.start();
			}
		}
		else{
			// Nothing starts; the user is asked to set the device in the dual-axis position first.
			Toast.makeText(this, getString(R.string.place_device_to_dual_axis_position), Toast.LENGTH_LONG).show();
		}
	}
	
}
