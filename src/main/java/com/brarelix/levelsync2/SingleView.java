/*
 * Draws one live tilt reading on a custom View and takes all its input from static fields: the raw
 * count in xvalue_single, a reference in altvalue, the unit and freeze flags declared here, and
 * the mode, model and connection flags on ConnectionActivity and SingleActivity. Each onDraw picks
 * scale factors for the device model and checks the raw count against that model's range. It then
 * turns the count into the value x, which a static field keeps between frames so freeze can hold
 * it, and prints x in the first selected unit. With enlarge on it draws text only; otherwise it
 * draws a dial bitmap, left/right arrows and a red needle rotated by x. The mm/M and In/Ft helpers
 * read the static negativesign that the dial path sets, and onDraw ends with invalidate so the
 * view keeps redrawing.
 */
package com.brarelix.levelsync2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Holds almost no state of its own: most of what it draws comes from public static fields, so any
 * code that writes them changes the next frame of every instance. Because every frame ends with
 * invalidate, no extra notification is needed after those writes.
 */
public class SingleView extends View {
	
    /**
     * Recomputed at the start of every onDraw from the canvas size, so each text and bitmap
     * position below is relative to the current canvas centre.
     */
    int center_x = 0, center_y = 0;
	Paint text_alt = new Paint();
	Paint text = new Paint();
	Paint paint = new Paint();
	/**
	 * Filled by onMeasure from the measure specs; onDraw takes its sizes from the canvas instead.
	 */
	private int parentWidth,parentHeight;
	int window_x = 0,window_y = 0;
	static public ImageView setting = null;
	Bitmap background_x3000=null;
	/**
	 * Display density; every pixel offset in onDraw is a constant times this value, so 70 *
	 * screenscale is 140 pixels at a density of 2.0.
	 */
	public static float screenscale;
	public static int viewHeight =0, viewWidth=0;

	/**
	 * Raw reading in device counts; onDraw divides it by a model-dependent factor to get x.
	 * xyvalue is one way to set it.
	 */
	public static int xvalue_single;
	/**
	 * Reference reading in the same raw counts as xvalue_single. It is subtracted in the REL modes
	 * and shown, converted the same way, on the secondary line.
	 */
	public static float altvalue;

	/**
	 * onDraw tests the unit flags in the order degree, mm, inch, mil, mrad and prints only the
	 * first one that is true; if none is true, no reading line is drawn. freeze stops x from being
	 * recomputed and also lets a reading show when the stand flag is false.
	 */
	public static boolean unit_degree=true,unit_inch=false,unit_mil=false,unit_mm=false,unit_mrad=false,freeze=false;
	
	/**
	 * Last converted reading, static so it survives between frames. While freeze is true onDraw
	 * skips the assignment and keeps drawing this value.
	 */
	private static float x;
	/**
	 * Sign of the last nonzero x seen on the dial path; conversion_mm_m and conversion_in_ft use
	 * it to take the tangent of the magnitude and then restore the sign.
	 */
	private static boolean negativesign =false;
	int divide_value=1000; // if iOS then 1,000,000
	int max_3500_range = 20050; // if iOS then 20,050,000
	
	/**
	 * This constructor and the layout's (context, attrs) one set screenscale. Because the field is
	 * static, views built through the third use the density stored by an earlier construction.
	 */
	public SingleView(Context context) {
		super(context);
		screenscale = getResources().getDisplayMetrics().density;
	}
	
	public SingleView(Context context,AttributeSet attrs) {
		super(context,attrs);
		screenscale = getResources().getDisplayMetrics().density;
	}
	
	public SingleView(Context context,AttributeSet attrs, int defStyle) {
		 super(context,attrs,defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		// Takes the size the parent offers straight from the specs, with no minimum or
		// wrap-content handling.
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(parentWidth, parentHeight);

        // Runs after the explicit setMeasuredDimension, so the size that View.onMeasure stores
        // from the same specs is the one the layout uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Stores the raw count statically; the next frame, already scheduled by invalidate, converts
	 * and draws it.
	 */
	public void xyvalue(int x_value) {
		xvalue_single = x_value;
	}

	@Override
	@SuppressLint("NewApi")
	public void onDraw(Canvas canvas) {                
        super.onDraw(canvas);
        
        // Chosen on every frame, so changing ConnectionActivity.IOS_Device takes effect on the
        // next redraw. For model 3500 a raw count of 12345 gives x = 12.345 with the 1000 divisor;
        // the million-scale values give the same x for a count a thousand times larger.
        if(ConnectionActivity.IOS_Device==true){
        	divide_value = 1000000;
        	max_3500_range = 20050000;
        }else{
        	divide_value = 1000;
        	max_3500_range = 20050;
        }
        
        // The canvas size rather than the measured size is used, so the layout follows whatever
        // surface the framework hands in.
        window_x = canvas.getWidth();
        window_y = canvas.getHeight();
        center_x = window_x/2;
        center_y = window_y/2;
        
        // Only state 3 draws a reading; any other state shows the red message from the final else
        // branch.
        if(ConnectionActivity.state == 3) {
			text_alt.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
	        text_alt.setColor(Color.WHITE);
	        text_alt.setTextAlign(Paint.Align.CENTER);

	        // software large size
	        if(SingleActivity.single_enlarge_on== true) {
		        // Text-only layout: the main reading is drawn in the largest size at the exact
		        // centre, and the reference line sits above it.
		        text.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));
		        text.setColor(Color.GREEN);
		        text.setTextAlign(Paint.Align.CENTER);
				// Only the four model codes below are handled; any other value draws nothing in
				// this branch.
				switch (ConnectionActivity.device_model) {
				case 9000:
					// With freeze on, the reading is still drawn when the stand flag is false,
					// because the frozen x is shown.
					if (ConnectionActivity.stand == true || freeze == true) {
						// The range test always uses the live raw count, even while frozen, so an
						// out-of-range count replaces the frozen value with the over-range text.
						// Here 72,000,000 counts equals x = 2.0 after division by 36.0e6.
						if (xvalue_single < -72000000 || xvalue_single > 72000000) {
							ConnectionActivity.overange = true;
							canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y, text);
						} else {
						    ConnectionActivity.overange = false;
							 // Skipped while frozen, so x keeps the value from the last unfrozen
							 // frame.
							 if (freeze == false) {
								// Four combinations of the ABS and ALT flags: REL subtracts
								// altvalue, ABS subtracts abs_offset_single, both subtracts both,
								// and neither uses the raw count alone. The same divisor applies
								// in every case.
								if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
									x = ((float)xvalue_single - altvalue) / (float)36.0e6;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
									x = ((xvalue_single - ConnectionActivity.abs_offset_single) / (float)36.0e6);
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
									x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / (float)36.0e6;
								} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
									x = ((float)xvalue_single / (float)36.0e6);
								}
							 }

                            // x times 3600 equals raw count / 10000, so a count of 12300 gives
                            // x_sec = 1.23.
                            float x_sec = x*3600;
                            // Rounds to a multiple of 0.2. For 1.23: (12.3 + 1) / 2 = 6.65,
                            // truncated to 6, and 6 * 2 / 10 = 1.2. For 1.3: 14 / 2 = 7, giving
                            // 1.4, so odd tenths round up in magnitude.
                            float x_sec_digit1 = ((x_sec*10)+1)/2;
                            x_sec_digit1 = (int)x_sec_digit1;
                            if (x_sec > 0) {
                                x_sec = (x_sec_digit1*2)/10;
                            } else {
                                // Mirror of the positive case. For -1.23: (-12.3 - 1) / 2 = -6.65,
                                // truncated toward zero to -6, giving -1.2. Zero also lands here:
                                // -0.5 truncates to 0.
                                x_sec_digit1 = ((x_sec * 10) - 1) / 2;
                                x_sec_digit1 = (int) x_sec_digit1;
                                x_sec = (x_sec_digit1*2)/10 ;
                            }

                            // Dividing by 10000 puts the reference on the same scale as x_sec,
                            // since altvalue / 36.0e6 * 3600 equals altvalue / 10000. The same 0.2
                            // rounding follows.
                            float altvalue_sec = (float)altvalue/(float)10000.0;
                            float altvalue_sec_digit1 = ((altvalue_sec*10)+1)/2;
                            altvalue_sec_digit1 = (int)altvalue_sec_digit1;
                            if (altvalue_sec > 0) {
                            	altvalue_sec = (altvalue_sec_digit1*2)/10;
                            } else {
                                altvalue_sec_digit1 = ((altvalue_sec * 10) - 1) / 2;
                                altvalue_sec_digit1 = (int) altvalue_sec_digit1;
                                altvalue_sec = (altvalue_sec_digit1*2)/10 ;
                            }

							// Only the first true unit flag is drawn. The reference line uses the
							// same unit and precision as the main line.
							if (unit_degree) {
								canvas.drawText(String.format("X: %.1f\"", x_sec), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									// The ref_x resource text becomes the start of the format
									// pattern, with the number format appended after a space. The
									// line sits 70 scaled pixels above the main reading.
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.1f\"", altvalue_sec), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mm == true){
                                // conversion_mm_m reads negativesign, which only the dial branch
                                // updates, so this path uses whatever sign that branch last left.
                                canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m((float) altvalue/(float)36.0e6)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_inch == true){
								canvas.drawText(String.format("X: %.5fIn/Ft", conversion_in_ft(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.5fIn/Ft", conversion_in_ft((float)altvalue /(float)36.0e6)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mil == true) {
							    // For model 9000 the mil and mrad helpers divide by 3600, so
							    // passing the rounded x_sec yields the same scale as x but keeps
							    // the 0.2 rounding.
							    canvas.drawText(String.format("X: %.4fmil", conversion_mil(x_sec)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmil", conversion_mil(altvalue_sec)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mrad == true) {
								canvas.drawText(String.format("X: %.4fmrad", conversion_mrad(x_sec)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmrad", conversion_mrad(altvalue_sec)), center_x, center_y - 70 * screenscale, text_alt);
								}
							}
						}
					}else{
						 // Without the stand flag and without freeze, a two-line prompt replaces
						 // the reading. The larger text size set here stays on the shared Paint
						 // for later frames until it is set again.
						 text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						 // Japanese chooses a different first-line string; the second line is the
						 // same in both languages.
						 if (Locale.getDefault().getLanguage().equals("ja")) {
							 canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 } else {
							 canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 }
					 }
				    break;
				// Raw counts are divided by 1.0e6 here, and the range limit of 4,000,000 counts
				// equals x = 4.0.
				case 8500:
					if (ConnectionActivity.stand == true || freeze == true) {
						if (xvalue_single < -4000000 || xvalue_single > 4000000) {
							ConnectionActivity.overange = true;
							canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y, text);
						} else {
							ConnectionActivity.overange = false;
							 if (freeze == false) {
								if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
									// Same four-way mode choice as above, with 1.0e6 as the
									// divisor.
									x = ((float)xvalue_single - altvalue) / (float)1.0e6;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
									x = (xvalue_single - ConnectionActivity.abs_offset_single) / (float)1.0e6;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
									x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / (float)1.0e6;
								} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
									x = ((float)xvalue_single / (float)1.0e6);
								}
							 }

							 if (unit_degree) {
								 // Shown as x * 3600 with no decimals and no 0.2 rounding; x =
								 // 0.0015 prints as 5".
								 canvas.drawText(String.format("X: %.0f\"", x * (float)3600.0), center_x, center_y, text);
								 if (SingleActivity.single_alt_on) {
									 // The reference is scaled the same way as the main value, so
									 // altvalue = 1500 prints 5".
									 canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.0f\"", (float)altvalue *(float)3600.0/(float)1.0e6), center_x, center_y - 70 * screenscale, text_alt);
								 }
							 } else if(unit_mm == true){
								canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m((float) altvalue/(float)1.0e6)), center_x, center_y - 70 * screenscale, text_alt);
								}
							 } else if(unit_inch == true){
								canvas.drawText(String.format("X: %.5fIn/Ft", conversion_in_ft(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.5fIn/Ft", conversion_in_ft((float)altvalue /(float)1.0e6)), center_x, center_y - 70 * screenscale, text_alt);
								}
							 } else if(unit_mil == true) {
								// Unlike model 9000, x is passed directly, and the helpers do not
								// divide by 3600 for this model.
								canvas.drawText(String.format("X: %.4fmil", conversion_mil(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmil", conversion_mil((float)altvalue/(float)1.0e6)), center_x, center_y - 70 * screenscale, text_alt);
								}
							 } else if(unit_mrad == true) {
								canvas.drawText(String.format("X: %.4fmrad", conversion_mrad(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmrad", conversion_mrad((float)altvalue/(float)1.0e6)), center_x, center_y - 70 * screenscale, text_alt);
								}
							 }
						 }
					 }else{
						 text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						 if (Locale.getDefault().getLanguage().equals("ja")) {
							 canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 } else {
							 canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 }
					 }
				    break;
				// The range limit and divisor come from max_3500_range and divide_value, which
				// onDraw set at the start of this frame.
				case 3500:
					if (ConnectionActivity.stand == true || freeze == true) {
						// Prints to standard output on every frame while this branch runs, and
						// every frame is redrawn.
						System.out.println("HEY 3500 big screen stand is " + ConnectionActivity.stand);
						// With divisor 1000 the limit of 20050 counts equals x = 20.05.
						if (xvalue_single < -max_3500_range || xvalue_single > max_3500_range) {
							ConnectionActivity.overange = true;
							canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y, text);
						} else {
						    ConnectionActivity.overange = false;
							 if (freeze == false) {
								if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
									// A count of 12345 with divide_value 1000 gives x = 12.345,
									// drawn as "X: 12.345°" in degree mode.
									x = ((float)xvalue_single - altvalue) / (float)divide_value;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
									x = (xvalue_single - ConnectionActivity.abs_offset_single) / divide_value;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
			                        x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / (float)divide_value;
								} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
									x = ((float)xvalue_single / (float)divide_value);
								}
							 }

							if (unit_degree) {
								// Three decimals for this model; the mm/M and In/Ft lines below
								// use three and four.
								canvas.drawText(String.format("X: %.3f°", x), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3f°", (float)altvalue /divide_value), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mm == true){
								canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m((float) altvalue/divide_value)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_inch == true){
								canvas.drawText(String.format("X: %.4fIn/Ft", conversion_in_ft(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fIn/Ft", conversion_in_ft((float)altvalue /divide_value)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mil == true) {
								canvas.drawText(String.format("X: %.3fmil", conversion_mil(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmil", conversion_mil((float)altvalue/divide_value)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mrad == true) {
								canvas.drawText(String.format("X: %.3fmrad", conversion_mrad(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmrad", conversion_mrad((float)altvalue/divide_value)), center_x, center_y - 70 * screenscale, text_alt);
								}
							}
						}
					}else{
						 System.out.println("HEY 3500 big screen stand is " + ConnectionActivity.stand);
						 text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						 if (Locale.getDefault().getLanguage().equals("ja")) {
							 canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 } else {
							 canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 }
					 }
				     break;
				// Fixed divisor of 100 and a range of ±9300 counts, which equals x = ±93.00.
				case 3000:
					if (ConnectionActivity.stand == true || freeze == true) {
						if (xvalue_single < -9300 || xvalue_single > 9300) {
							ConnectionActivity.overange = true;
							canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y, text);
						} else {
							ConnectionActivity.overange = false;
							 if (freeze == false) {
								if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
									// A count of 1234 gives x = 12.34, shown as "X: 12.34°" with
									// two decimals.
									x = ((float)xvalue_single - altvalue) / (float)100.0;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
									x = (xvalue_single - ConnectionActivity.abs_offset_single) / (float)100.0;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
			                        x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / 100;
								} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
			                        x = ((float)xvalue_single / (float)100.0);
								}
							 }

							if (unit_degree) {
								// In mrad this x would give 12.34 * 17.453293 = 215.37.
								canvas.drawText(String.format("X: %.2f°", x), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2f°", (float)altvalue /(float)100.0), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mm == true){
								canvas.drawText(String.format("X: %.2fmm/M", conversion_mm_m(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmm/M", conversion_mm_m((float) altvalue/(float)100.0)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_inch == true){
								canvas.drawText(String.format("X: %.3fIn/Ft", conversion_in_ft(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fIn/Ft", conversion_in_ft((float)altvalue /(float)100.0)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mil == true) {
								canvas.drawText(String.format("X: %.2fmil", conversion_mil(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmil", conversion_mil((float)altvalue /(float)100.0)), center_x, center_y - 70 * screenscale, text_alt);
								}
							} else if(unit_mrad == true) {
								canvas.drawText(String.format("X: %.2fmrad", conversion_mrad(x)), center_x, center_y, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmrad", conversion_mrad((float)altvalue /(float)100.0)), center_x, center_y - 70 * screenscale, text_alt);
								}
							}
						}
					}else{
						 text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						 if (Locale.getDefault().getLanguage().equals("ja")) {
							 canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 } else {
							 canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
							 canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 20 * screenscale, text);
						 }
					 }
				     break;
				}
	        // hardware large size
	        } else {
				// In the dial layout the reference line sits inside the dial, so it gets the
				// smallest text size.
				if(SingleActivity.single_alt_on== true) {
					text_alt.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
				}
				//Arrow
		     	Bitmap clock_arrow_left = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
		     	// Both arrow bitmaps are decoded on every frame, before the model is known; which
		     	// ones are drawn depends on the sign of x.
		     	Bitmap clock_arrow_right = BitmapFactory.decodeResource(getResources(), R.drawable.arrow2);	
		     	Bitmap clock_arrow_img = null;
		     	
		     	// Only colour and alignment are set here; each branch sets its own text size,
		     	// because the size left from a previous frame would otherwise carry over.
		     	text.setColor(Color.GREEN);
		     	text.setTextAlign(Paint.Align.CENTER);
	
				// Each case first draws its dial bitmap, then either the reading with arrows and
				// needle, the over-range text, or the placement prompt.
				switch (ConnectionActivity.device_model) {
				case 9000:
					// Models 9000 and 8500 share the same dial image. It is centred horizontally
					// and raised 17 scaled pixels, the same point the needle later rotates about.
					clock_arrow_img =  BitmapFactory.decodeResource(getResources(), R.drawable.singleclock_8500);
					canvas.drawBitmap(clock_arrow_img, (window_x / 2) - (clock_arrow_img.getWidth() / 2) - (1 * screenscale), (window_y / 2) - (clock_arrow_img.getHeight() / 2) - (17 * screenscale), paint);
					// Same gate as the text-only layout: a reading needs the stand flag or freeze.
					if (ConnectionActivity.stand == true || freeze == true) {
						if (xvalue_single < -72000000 || xvalue_single > 72000000) {
							ConnectionActivity.overange = true;
							// The over-range text goes just below the dial centre, where the
							// reading would be.
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y + 75 * screenscale, text);
						} else {
						    ConnectionActivity.overange = false;
							 if (freeze == false) {
								if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
									x = ((float)xvalue_single - altvalue) / (float)36.0e6;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
									x = (xvalue_single - ConnectionActivity.abs_offset_single) / (float)36.0e6;
								} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
			                        x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / (float)36.0e6;
								} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
									x = ((float)xvalue_single / (float)36.0e6);
								}
							 }

							 // Sets negativesign for the unit helpers. At exactly zero both arrows
							 // are drawn and negativesign keeps its previous value. Each arrow is
							 // drawn 75 scaled pixels left or right of centre, just below the
							 // centre line.
							 if (x == 0) {
								// X 0
								canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
								canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
                            } else if (x < 0) {
								// X negative (left)
								negativesign = true;
								canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
							} else {
								// X possitive (right)
								negativesign = false;
								canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);		
							}

                            // Same 0.2 rounding as in the text-only layout; 1.23 becomes 1.2 and
                            // -1.23 becomes -1.2.
                            float x_sec = x*3600;
                            float x_sec_digit1 = ((x_sec*10)+1)/2;
                            x_sec_digit1 = (int)x_sec_digit1;
                            if (x_sec > 0) {
                                x_sec = (x_sec_digit1*2)/10;
                            } else {
                                x_sec_digit1 = ((x_sec * 10) - 1) / 2;
                                x_sec_digit1 = (int) x_sec_digit1;
                                x_sec = (x_sec_digit1*2)/10 ;
                            }

                            float altvalue_sec = (float)altvalue/(float)10000.0;
                            float altvalue_sec_digit1 = ((altvalue_sec*10)+1)/2;
                            altvalue_sec_digit1 = (int)altvalue_sec_digit1;
                            if (altvalue_sec > 0) {
                            	altvalue_sec = (altvalue_sec_digit1*2)/10;
                            } else {
                                altvalue_sec_digit1 = ((altvalue_sec * 10) - 1) / 2;
                                altvalue_sec_digit1 = (int) altvalue_sec_digit1;
                                altvalue_sec = (altvalue_sec_digit1*2)/10 ;
                            }

							// Degree mode uses the bigger text at +80 scaled pixels; the other
							// units use smaller text at +76.
							if (unit_degree) {
								text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
								canvas.drawText(String.format("X: %.1f\"", x_sec), center_x, center_y + 80 * screenscale, text);
								if (SingleActivity.single_alt_on) {

									// Formats the reference in tenths as a whole number, e.g. 1.2
									// becomes "12". If that count is odd, 0.1 is added so the
									// shown value lands on an even tenth.
									double altvalue_sec_decimal = Double.parseDouble(String.format("%.0f", altvalue_sec*10));
									if(altvalue_sec_decimal % 2 != 0 ){
										altvalue_sec = (float) (altvalue_sec + 0.1);
									}

									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.1f\"", altvalue_sec), center_x, center_y + 20 * screenscale, text_alt);
								}
							} else if(unit_mm == true){
								text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
								// The reference line for every unit sits 20 scaled pixels below
								// centre, above the main reading.
								canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x)), center_x, center_y + 76 * screenscale, text);
								if (SingleActivity.single_alt_on) {				
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m((float)altvalue/(float)36.0e6)), center_x, center_y + 20 * screenscale, text_alt);
								}
							} else if(unit_inch == true){
								text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
								canvas.drawText(String.format("X: %.5fIn/Ft", conversion_in_ft(x)), center_x, center_y + 76 * screenscale, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.5fIn/Ft", conversion_in_ft((float)altvalue/(float)36.0e6)), center_x, center_y + 20 * screenscale, text_alt);
								}
							} else if(unit_mil == true) {
								text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
								// As in the text-only 9000 branch, mil and mrad take the rounded
								// x_sec, which the helpers divide back by 3600 for this model.
								canvas.drawText(String.format("X: %.4fmil", conversion_mil(x_sec)), center_x, center_y + 76 * screenscale, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmil", conversion_mil(altvalue_sec)), center_x, center_y + 20 * screenscale, text_alt);
								}
							} else if(unit_mrad == true) {
								text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
								canvas.drawText(String.format("X: %.4fmrad", conversion_mrad(x_sec)), center_x, center_y + 76 * screenscale, text);
								if (SingleActivity.single_alt_on) {
									canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmrad", conversion_mrad(altvalue_sec)), center_x, center_y + 20 * screenscale, text_alt);
								}
							}
	                        
	                        // Red Arrow
	            			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	            			// This local Paint shadows the field of the same name for the rest of
	            			// the block; the field, used for bitmaps, is left untouched.
	            			paint.setStrokeWidth(1);
	            			paint.setColor(Color.RED);
	            			paint.setStyle(Paint.Style.FILL);    
	            			paint.setAntiAlias(true);
	            			// Thin triangle: an 8-scaled-pixel base just below centre and a tip
	            			// 140 scaled pixels above, so unrotated it points straight up.
	            			Path p=new Path();
	            			p.setFillType(Path.FillType.EVEN_ODD);
	            			p.moveTo(center_x-(4*screenscale), center_y+(1*screenscale)); 	// 三角形
	            			p.lineTo(center_x+(4*screenscale), center_y+(1*screenscale) ); 
	            			p.lineTo(center_x, center_y - (140*screenscale) );
	            			p.lineTo(center_x-(4*screenscale), center_y + (1*screenscale));
	            			p.close();
	            			
	            			// The factor is 15; Canvas.rotate reads the value as degrees, so x =
	            			// 2.0, the model 9000 range limit, turns the needle 30 degrees
	            			// clockwise.
	            			float radians = (x*9.0e7f/6.0e6f);
	            			// Rotates about the dial centre, 17 scaled pixels above the canvas
	            			// centre, matching the dial bitmap offset. Only the path drawn after
	            			// it is affected, since it is the last drawing of the frame.
	            			canvas.rotate(radians,center_x,center_y - (17*screenscale)); 
	            			canvas.drawPath(p, paint);
						}
			    // no stand
				} else {
					// In the dial layout the prompt goes below centre in the smallest size, so the
					// dial image stays visible above it.
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
					// If language JA
					if (Locale.getDefault().getLanguage().equals("ja")) {
						canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					} else {
						canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					}
				}
				break;
			case 8500: 	
				// Same dial image and placement as model 9000.
				clock_arrow_img =  BitmapFactory.decodeResource(getResources(), R.drawable.singleclock_8500);
				canvas.drawBitmap(clock_arrow_img, (window_x / 2) - (clock_arrow_img.getWidth() / 2) - (1 * screenscale), (window_y / 2) - (clock_arrow_img.getHeight() / 2) - (17 * screenscale), paint); 
				if(ConnectionActivity.stand == true || freeze == true) {
					// ±4,000,000 counts, i.e. x = ±4.0 after division by 1.0e6.
					if(xvalue_single < -4000000 || xvalue_single > 4000000) {
						ConnectionActivity.overange = true;
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
						canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y + 75 * screenscale, text);
					} else {
						ConnectionActivity.overange = false;
						 if (freeze == false) {
							if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
								x = ((float)xvalue_single - altvalue) / (float)1.0e6;
							} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
								x = (xvalue_single - ConnectionActivity.abs_offset_single) / (float)1.0e6;
							} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
		                        x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / (float)1.0e6;
							} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
								x = ((float)xvalue_single / (float)1.0e6);
							}
						 }
						 
						 // Same arrow and negativesign logic as model 9000.
						 if (x == 0) {
							// X 0
							canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
							canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
						} else if (x < 0){										
							// X negative (left) 
							negativesign = true;
							canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
						} else {
							// X possitive (right)
							negativesign = false;
							canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);		
						}

						if (unit_degree) {
							// Not rounded here, and printed with no decimals, so x = 0.0015 shows
							// as 5".
							float x_sec = x*3600;
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
							canvas.drawText(String.format("X: %.0f\"", x_sec), center_x, center_y + 80 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								// altvalue * 3600 / 1.0e6 matches the main line's scale; altvalue
								// = 1500 gives 5".
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.0f\"", (float)altvalue*(float)3600 / (float)1.0e6), center_x, center_y + 20 * screenscale, text_alt);
							}		
						} else if(unit_mm == true){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m((float)altvalue/(float)1.0e6)), center_x, center_y + 20 * screenscale, text_alt);
							}
						} else if(unit_inch == true){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.5fIn/Ft", conversion_in_ft(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.5fIn/Ft", conversion_in_ft((float)altvalue/(float)1.0e6)), center_x, center_y + 20 * screenscale, text_alt);
							}		
						} else if(unit_mil == true) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.4fmil", conversion_mil(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmil", conversion_mil((float)altvalue/(float)1.0e6)), center_x, center_y + 20 * screenscale, text_alt);
							}		
						} else if(unit_mrad == true) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.4fmrad", conversion_mrad(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fmrad", conversion_mrad((float)altvalue/(float)1.0e6)), center_x, center_y + 20 * screenscale, text_alt);
							}
						}

	    				// Needle as for model 9000, drawn over the whole range this case accepts.
	    				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    				paint.setStrokeWidth(1);
	    				paint.setColor(Color.RED);
	    				paint.setStyle(Paint.Style.FILL);    
	    				paint.setAntiAlias(true);
	    				Path p=new Path();
	    				p.setFillType(Path.FillType.EVEN_ODD);
	    				p.moveTo(center_x-(4*screenscale), center_y+(1*screenscale)); 	// 三角形
	    				p.lineTo(center_x+(4*screenscale), center_y+(1*screenscale) ); 
	    				p.lineTo(center_x, center_y - (140*screenscale) );
	    				p.lineTo(center_x-(4*screenscale), center_y + (1*screenscale));
	    				p.close();
	    				
	    				// Factor 15 again, so x = 4.0, the range limit here, turns the needle 60
	    				// degrees.
	    				float radians = (x*9.0e7f/6.0e6f);
	    				canvas.rotate(radians,center_x,center_y - (17*screenscale)); 
	    				canvas.drawPath(p, paint);
					}
				} else {
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
					if (Locale.getDefault().getLanguage().equals("ja")) {
						canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					} else {
						canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					}
	            }
				  break;
			case 3500:
				// Model 3500 uses its own dial image, positioned like the others.
				clock_arrow_img =  BitmapFactory.decodeResource(getResources(), R.drawable.singleclock_3500);
				canvas.drawBitmap(clock_arrow_img, (window_x / 2) - (clock_arrow_img.getWidth() / 2) - (1 * screenscale), (window_y / 2) - (clock_arrow_img.getHeight() / 2) - (17 * screenscale), paint); 
				if(ConnectionActivity.stand == true || freeze == true) {
					System.out.println("HEY 3500 stand is " + ConnectionActivity.stand);
					// Range in raw counts from max_3500_range, so the limit scales with
					// divide_value.
					if(xvalue_single < -max_3500_range || xvalue_single > max_3500_range) {
						ConnectionActivity.overange = true;
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
						canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y + 75 * screenscale, text);
					} else {
						ConnectionActivity.overange = false;
						 if (freeze == false) {
							if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
								x = ((float)xvalue_single - altvalue) / (float)divide_value;
							} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
								// x = 12345 / 1000 = 12.345 for this count with the smaller
								// divisor.
								x = (xvalue_single - ConnectionActivity.abs_offset_single) / divide_value;
							} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
		                        x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / (float)divide_value;
							} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
								x = ((float)xvalue_single / (float)divide_value);
							}
						 }
						 
						 if (x == 0) {
							// X 0
							canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
							canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
						} else if (x < 0){										
							// X negative (left) 
							negativesign = true;
							canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
						} else {
							// X possitive (right)
							negativesign = false;
							canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);		
						}

						// Same unit order as every other branch; degree mode uses the bigger text
						// at +80.
						if (unit_degree) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
							canvas.drawText(String.format("X: %.3f°", x), center_x, center_y + 80 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3f°", (float)altvalue/(float)divide_value), center_x, center_y + 20 * screenscale, text_alt);
							}		
						} else if(unit_mm == true){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m((float)altvalue/(float)divide_value)), center_x, center_y + 20 * screenscale, text_alt);
							}
						} else if(unit_inch == true){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.4fIn/Ft", conversion_in_ft(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fIn/Ft", conversion_in_ft((float)altvalue/(float)divide_value)), center_x, center_y + 20 * screenscale, text_alt);
							}		
						} else if(unit_mil == true) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.3fmil", conversion_mil(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmil", conversion_mil((float)altvalue/(float)divide_value)), center_x, center_y + 20 * screenscale, text_alt);
							}
						} else if(unit_mrad == true) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.3fmrad", conversion_mrad(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmrad", conversion_mrad((float)altvalue/(float)divide_value)), center_x, center_y + 20 * screenscale, text_alt);
							}
						}
	    				// The needle is drawn only within ±22.5; beyond that the dial shows text
	    				// and arrows but no needle.
	    				if(x>= -22.5 && x<= 22.5 ) {	
		    				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    				paint.setStrokeWidth(1);
		    				paint.setColor(Color.RED);
		    				paint.setStyle(Paint.Style.FILL);    
		    				paint.setAntiAlias(true);
		    				Path p=new Path();
		    				p.setFillType(Path.FillType.EVEN_ODD);
		    				p.moveTo(center_x-(4*screenscale), center_y+(1*screenscale)); 	// 三角形
		    				p.lineTo(center_x+(4*screenscale), center_y+(1*screenscale) ); 
		    				p.lineTo(center_x, center_y - (140*screenscale) );
		    				p.lineTo(center_x-(4*screenscale), center_y + (1*screenscale));
		    				p.close();
		    				
		    				// Factor 4, so x = 22.5 turns the needle 90 degrees and x = -22.5
		    				// turns it -90 degrees.
		    				float radians = (x*90000.0f/22500.0f);
		    				canvas.rotate(radians,center_x,center_y - (17*screenscale));
		    				canvas.drawPath(p, paint);
	    				}
					}
				} else {
					System.out.println("HEY 3500 stand is " + ConnectionActivity.stand);
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
					if (Locale.getDefault().getLanguage().equals("ja")) {
						canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					} else {
						canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					}
	            }
				  break;
			case 3000: 
				// Model 3000 has its own dial image, placed like the others.
				clock_arrow_img =  BitmapFactory.decodeResource(getResources(), R.drawable.singleclock_3000);
				canvas.drawBitmap(clock_arrow_img, (window_x / 2) - (clock_arrow_img.getWidth() / 2) - (1 * screenscale), (window_y / 2) - (clock_arrow_img.getHeight() / 2) - (17 * screenscale), paint); 
				if(ConnectionActivity.stand == true || freeze == true) {
					// ±9300 raw counts equals x = ±93.00 after division by 100.
					if(xvalue_single < -9300 || xvalue_single > 9300) {
						ConnectionActivity.overange = true;
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
						// Placed 70 scaled pixels below centre here, where other models use 75.
						canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y + 70 * screenscale, text);
					} else {
						ConnectionActivity.overange = false;
						 if (freeze == false) {
							if(SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == true){ //REL
								x = ((float)xvalue_single - altvalue) / (float)100.0;
							} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == false){ //ABS
								x = (xvalue_single - ConnectionActivity.abs_offset_single) / (float)100.0;
							} else if (SingleActivity.single_abs_on == true && SingleActivity.single_alt_on == true) {
		                        x = (((float)xvalue_single - altvalue) - ConnectionActivity.abs_offset_single) / (float)100.0;
							} else if (SingleActivity.single_abs_on == false && SingleActivity.single_alt_on == false) {
		                        x = ((float)xvalue_single / (float)100.0);
							}
						 }
						 
						 if (x == 0) {
							// X 0
							canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
							canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
						} else if (x < 0){										
							// X negative (left) 
							negativesign = true;
							canvas.drawBitmap(clock_arrow_left,(float)center_x - (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);
						} else {
							// X possitive (right)
							negativesign = false;
							canvas.drawBitmap(clock_arrow_right,(float)center_x + (75 * screenscale) - (clock_arrow_right.getWidth()/2), center_y + (1 * screenscale), paint);		
						}

						if (unit_degree) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
							// Degree text here sits at +76 like the other units, not at +80 as on
							// the other dials.
							canvas.drawText(String.format("X: %.2f°", x), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2f°", (float)altvalue/(float)100.0), center_x, center_y + 20 * screenscale, text_alt);
							}		
						} else if(unit_mm == true){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.2fmm/M", conversion_mm_m(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmm/M", conversion_mm_m((float)altvalue/(float)100.0)), center_x, center_y + 20 * screenscale, text_alt);
							}
						} else if(unit_inch == true){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.3fIn/Ft", conversion_in_ft(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fIn/Ft", conversion_in_ft((float)altvalue/(float)100.0)), center_x, center_y + 20 * screenscale, text_alt);
							}		
						} else if(unit_mil == true) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.2fmil", conversion_mil(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmil", conversion_mil((float)altvalue/(float)100.0)), center_x, center_y + 20 * screenscale, text_alt);
							}
						} else if(unit_mrad == true) {
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
							canvas.drawText(String.format("X: %.2fmrad", conversion_mrad(x)), center_x, center_y + 76 * screenscale, text);
							if (SingleActivity.single_alt_on) {
								canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmrad", conversion_mrad((float)altvalue/(float)100.0)), center_x, center_y + 20 * screenscale, text_alt);
							}
						}

						// The needle is drawn only within ±90, a narrower window than the ±93
						// accepted range.
						if(x>= -90 && x<= 90 ) {	
		    				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    				paint.setStrokeWidth(1);
		    				paint.setColor(Color.RED);
		    				paint.setStyle(Paint.Style.FILL);    
		    				paint.setAntiAlias(true);
		    				Path p=new Path();
		    				p.setFillType(Path.FillType.EVEN_ODD);
		    				p.moveTo(center_x-(4*screenscale), center_y+(1*screenscale)); 	// 三角形
		    				p.lineTo(center_x+(4*screenscale), center_y+(1*screenscale) ); 
		    				p.lineTo(center_x, center_y - (140*screenscale) );
		    				p.lineTo(center_x-(4*screenscale), center_y + (1*screenscale));
		    				p.close();

		    				// No scale factor: x is used directly as the rotation in degrees, so x
		    				// = 12.34 turns the needle 12.34 degrees.
		    				canvas.rotate(x,center_x,center_y - (17*screenscale));
		    				canvas.drawPath(p, paint);
		    			}
					}
	            } else {
	            	text.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
					if (Locale.getDefault().getLanguage().equals("ja")) {
						canvas.drawText(getResources().getString(R.string.place_device_single), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					} else {
						canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y + 60 * screenscale, text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position), center_x, center_y + 80 * screenscale, text);
					}
				}
				  break;
			}
		    // hardware
			}   	
		// Bluetooth is not available
	    } else {
			// Reached for every state except 3; the text is red, small and centred, and no reading
			// is drawn.
			text.setColor(Color.RED);
			text.setTextAlign(Paint.Align.CENTER);
			text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
			canvas.drawText(getResources().getString(R.string.bluetooth_is_not_available), center_x, center_y , text);
		} 
		// Schedules another draw straight away, so the view repaints continuously and picks up
		// changes to the static fields without being told.
		invalidate();
	}

	/**
	 * Scales by 17.453293 per unit of x; x = 1 gives 17.453293. For model 9000 the input is x_sec,
	 * so dividing by 3600 returns it to the scale of x: x_sec = 3600 also gives 17.453293.
	 */
	private float conversion_mrad(float x) {

		if(ConnectionActivity.device_model==9000)
			x = (float) (x*17.453293f /(float)3600);
		else
			x = (float) (x*17.453293f) ;
		return x;

	}
	
	/**
	 * Same structure as conversion_mrad with factor 17.777779: x = 1 gives 17.777779. For model
	 * 9000 the result is divided by 3600 because its callers pass x_sec.
	 */
	private float conversion_mil (float x) {

		if(ConnectionActivity.device_model==9000)
			x = (x*17.777779f /(float)3600);
		else
			x = (x*17.777779f) ;
		return x;

	}
	
	/**
	 * Returns the tangent of the angle times 1000. With negativesign false, x = 1 gives tan(1°) *
	 * 1000 = 17.455, and x = 60 gives tan(30°) * 1000 = 577.35 after the fold below.
	 */
	private float conversion_mm_m(float x){
		float angle_x = x;
		// Takes the tangent of the magnitude; with negativesign true and x = -1, angle_x becomes 1
		// and the result is negated at the end, giving -17.455.
		if(negativesign == true) {
			angle_x = -x;
		}

		float angle;
		// An exact 45 returns 1000 directly. The comparison uses the signed x, so -45 goes through
		// the general path.
		if(x == (float)45.0) {
			angle = 1;
		} else {
			// Brings angle_x above 90 back by 90 before the tangent, so 100 becomes 10.
			if(angle_x > (float)90.0) {
				angle_x = angle_x - (float)90.0;
			}
			// Beyond 45 degrees either way, the slope is taken from the vertical.
			if(Math.abs(x) > (float)45.0) {
				angle_x = (float)90.0 - angle_x;
			}
			
			// The degrees are converted to radians for Math.tan; the result is cast back to float.
			angle = (float)Math.tan(angle_x / (float)180.0 *Math.PI);
			if(negativesign == true) {
				angle = -angle;
			}
		}
		// Scales the tangent to the mm/M figure; the caller's format string rounds it, to three
		// decimals for most models.
		return angle*(float)1000.0;
	}
	
	/**
	 * Same fold and sign handling as conversion_mm_m, but the tangent is scaled by 12. x = 1 with
	 * negativesign false gives 0.017455 * 12 = 0.20946.
	 */
	private float conversion_in_ft(float x) {
		float angle_x = x;
		if(negativesign == true) {
			angle_x = -x;
		}
		
		float angle;
		// An exact 45 returns 12 directly; -45 takes the general path.
		if(x == (float)45.0) {
			angle = 1;
		} else {
			if(angle_x > (float)90.0) {
				angle_x = angle_x - (float)90.0;
			}
			// Beyond 45 degrees either way, the slope is taken from the vertical.
			if(Math.abs(x) > (float)45.0) {
				angle_x = (float)90.0 - angle_x;
			}

			angle = (float)Math.tan(angle_x / (float)180.0 *Math.PI);
			if(negativesign == true) {
				angle = -angle;
			}
		}
		// 12 times the tangent; the caller prints it to three, four or five decimals depending on
		// the model.
		return angle*(float)12.0;
	}
	
}
