/*
 * Draws a single-axis tilt reading on a custom View, either as large centred text or as a dial
 * with a background image, direction arrows and a rotating red needle. Other classes push the raw
 * reading in through xyvalue and set the public static fields such as altvalue, freeze and the
 * unit flags. onDraw reads those together with flags in ConnectionActivity and SingleActivity to
 * choose the device model, the display mode and the unit. On each frame it turns the raw count
 * into degrees in the static field x, using the optional reference and absolute offsets and a
 * per-model divisor, and writes the over-range result back to ConnectionActivity.overange. The
 * unit helpers at the end turn degrees into mm/m, in/ft, mil or mrad, and the first two also read
 * x and negativesign as onDraw left them.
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
 * Suppresses the lint warning about allocations during drawing, because onDraw decodes bitmaps and
 * builds a Paint and a Path on every frame.
 */
@SuppressLint("DrawAllocation")
public class SingleViewLarge extends View {
	/**
	 * Size taken from the measure specs and used only to set the measured dimension; drawing uses
	 * the canvas size instead.
	 */
	private int parentWidth;
	private int parentHeight;
	public static int viewWidth;
	public static int viewHeight;
	/**
	 * Current reading in degrees, recomputed in onDraw and kept between frames. While freeze is
	 * true it is not recomputed, so the last value stays on screen. Being static, it is shared by
	 * every instance and read by the tangent-based unit helpers.
	 */
	private static float x;
	/**
	 * Set in the dial branch of onDraw when x is below zero and cleared when x is above zero; left
	 * unchanged when x is exactly zero. The mm/m and in/ft helpers use it to fold the angle and
	 * then restore the sign.
	 */
	private static boolean negativesign;
	/**
	 * Canvas size and its centre, refreshed at the start of each onDraw. All text, bitmaps and the
	 * needle are placed relative to center_x and center_y.
	 */
	int window_x=0;
	int window_y=0;
	int center_x=0;
	int center_y=0;
	/**
	 * Raw signed count from the device, stored by xyvalue. Its scale depends on the model:
	 * hundredths of a degree for 3000, millionths for 8500, and thousandths or millionths for
	 * 3500.
	 */
	public static int xvalue_single;
	/**
	 * Reference reading in the same raw counts as xvalue_single. It is subtracted when
	 * SingleActivity.single_alt_on is set and is shown on the REF line.
	 */
	public static float altvalue;
	/**
	 * Display density, used to scale every dp offset in onDraw; for example 70*screenscale is 140
	 * px at density 2.
	 */
	public static float screenscale;
	public static ImageView setting;
	Bitmap background_x3000=null; // 背景画像3000
	/**
	 * Divisor and over-range limit for the 3500 model, reset at each onDraw from
	 * ConnectionActivity.IOS_Device to either 1000 and 20050 or 1000000 and 20050000. Both pairs
	 * give a limit of 20.05 degrees.
	 */
	int divide_value = 1000;
	int max_3500_range = 20050;
	/**
	 * When true, onDraw enters the reading branch even if ConnectionActivity.stand is false, and
	 * it skips recomputing x so the last reading is held.
	 */
	public static boolean freeze=false;
	
	// 単位変換用のフラグ
	public static boolean unit_degree=true;
	/**
	 * onDraw tests the unit flags in the order degree, mm, inch, mil, mrad and uses the first one
	 * that is true. If none is true, no value text is drawn.
	 */
	public static boolean unit_mil=false;
	public static boolean unit_mm=false;
	public static boolean unit_mrad=false;
	public static boolean unit_inch=false;

	/**
	 * Shared static paints: text_alt draws the REF line, text draws the main value and the
	 * messages, and paint draws the bitmaps. onDraw changes text's size and colour in place, so a
	 * change made in one frame carries into the next unless a branch sets it again.
	 */
	public static Paint text_alt=new Paint();
	public static Paint text=new Paint();
	public static Paint paint=new Paint();
	public SingleViewLarge(Context context){
		super(context);
		// screenscale and the text_alt style are set here and in the layout's (context, attrs)
		// constructor.
		screenscale=getResources().getDisplayMetrics().density;
		text_alt.setColor(getResources().getColor(R.color.white));
		text_alt.setTextAlign(Paint.Align.CENTER);

	}
	public SingleViewLarge(Context context, AttributeSet attrs){
		super(context,attrs);
		screenscale=getResources().getDisplayMetrics().density;
		text_alt.setColor(getResources().getColor(R.color.white));
		text_alt.setTextAlign(Paint.Align.CENTER);
	// レイアウト生成の初回実行時に呼ばれる
	}

	/**
	 * Passes the default style through to View and sets no fields, so screenscale and text_alt
	 * keep whatever another constructor last stored in the shared statics.
	 */
	public SingleViewLarge(Context context, AttributeSet attrs, int defStyleAttr){
	// レイアウト生成の初回実行時に呼ばれる(coustomAttr)

		super(context, attrs, defStyleAttr);
		}
	/**
	 * Takes the full size offered by the parent's measure specs. super.onMeasure then measures
	 * again with View's default rules, which also give the spec size for EXACTLY and AT_MOST
	 * specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// 親Viewのサイズ算出
		parentWidth=MeasureSpec.getSize(widthMeasureSpec);
		parentHeight=MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(parentWidth,parentHeight);
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);


	}

	/**
	 * Only stores the raw reading. It appears on the next frame, and the invalidate call at the
	 * end of onDraw keeps those frames coming.
	 */
	public void xyvalue(int singleviewvalue){
		xvalue_single=singleviewvalue;

	}
	/**
	 * Chooses what to draw from ConnectionActivity.state, SingleActivity.single_enlarge_on and
	 * ConnectionActivity.device_model, which must be 3000, 3500 or 8500; any other model draws
	 * nothing in the connected branches. For each model a reading is shown only when
	 * ConnectionActivity.stand or freeze is set; otherwise placement instructions are shown.
	 */
	@Override
	public void onDraw(Canvas canvas){
	// 描画
		super.onDraw(canvas);
		// Only the 3500 branches use divide_value and max_3500_range; the 3000 and 8500 branches
		// use fixed divisors and limits.
		if(ConnectionActivity.IOS_Device){
			divide_value = 1000000;
			max_3500_range = 20050000;
		}else{
			divide_value = 1000;
			max_3500_range = 20050;
		}

		// 背景画像
		Bitmap background=BitmapFactory.decodeResource(getResources(),R.drawable.singleclock_3000);

		// 表示領域のサイズ
		window_x=canvas.getWidth();
		window_y=canvas.getHeight();
		center_x = window_x/2;
		center_y = window_y/2;	
		// Any state other than 3 falls through to the red message at the end.
		if(ConnectionActivity.state==3)
		{
		if(SingleActivity.single_enlarge_on){
			text_alt.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
			text.setColor(Color.GREEN);
			text.setTextAlign(Paint.Align.CENTER);

			text.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));
			switch(ConnectionActivity.device_model){
			case 3000:
				if(ConnectionActivity.stand || freeze){

					// ±9300 counts at 1/100 degree is ±93.00 degrees. ConnectionActivity.overange
					// is rewritten from this test on every frame.
					if(xvalue_single<-9300 || xvalue_single>9300){

						ConnectionActivity.overange=true;
						canvas.drawText(getResources().getString(R.string.over_range),center_x,center_y,text);
					}else{
						ConnectionActivity.overange=false;

					// The offsets follow the two SingleActivity flags: ALT subtracts altvalue, ABS
					// subtracts ConnectionActivity.abs_offset_single, and both together subtract
					// both. For example, raw 1234 with altvalue 200 and ABS off gives
					// (1234-200)/100 = 10.34 degrees.
					if(freeze!=true){
					
						if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==true){
							x=((float)xvalue_single-altvalue)/100;
						}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==false){
							x=((float)xvalue_single-ConnectionActivity.abs_offset_single)/100;
						}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==true){
							x=((float)xvalue_single-altvalue-ConnectionActivity.abs_offset_single)/100;
						}else if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==false){
							x=((float)xvalue_single)/100;
						}
					}

					if(unit_degree){
						// %.2f matches the 1/100 degree resolution. String.format uses the default
						// locale, so the decimal separator can be a comma.
						canvas.drawText(String.format("X: %.2f°",x),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							// The REF line shows altvalue itself converted to the chosen unit,
							// drawn with text_alt.
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2f°",altvalue/100),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}
					else if(unit_mm){
						// mm/m and in/ft go through the tangent helpers, which also read the field
						// x and negativesign, not just the argument.
						canvas.drawText(String.format("X: %.2fmm/M",conversion_mm_m(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmm/M",conversion_mm_m(altvalue/100)),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}
					else if(unit_inch){
						canvas.drawText(String.format("X: %.3fIn/Ft",conversion_in_ft(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fIn/Ft",conversion_in_ft(altvalue/100)),center_x,(center_y)-(70*screenscale),text_alt);
						}

					}
					else if(unit_mil){
						// mil and mrad are linear scalings of degrees: 10 degrees gives 177.78 mil
						// or 174.53 mrad.
						canvas.drawText(String.format("X: %.2fmil",conversion_mil(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmil",conversion_mil(altvalue/100)),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}
					else if(unit_mrad){
						canvas.drawText(String.format("X: %.2fmrad",conversion_mrad(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmrad",conversion_mrad(altvalue/100)),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}
					}
				}else{
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
					// Only the language code is compared, so any Japanese locale gets
					// place_device_single; the second line is the same in both cases.
					if(Locale.getDefault().getLanguage().equals("ja")){
						canvas.drawText(getResources().getString(R.string.place_device_single),center_x,(center_y)-(25.0f*screenscale),text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+(25*screenscale),text);
					}else{
						canvas.drawText(getResources().getString(R.string.place_device),center_x,(center_y)-(25.0f*screenscale),text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+(25*screenscale),text);
					}
				}
				break;
			case 3500:
				System.out.println("HEY ConnectionActivity DWL3500 called");
				if(ConnectionActivity.stand || freeze){
					// ±20050 counts at 1/1000 degree, or ±20050000 at 1/1000000, is ±20.05
					// degrees.
					if(xvalue_single<-max_3500_range || xvalue_single>max_3500_range){
						ConnectionActivity.overange=true;
						canvas.drawText(getResources().getString(R.string.over_range),center_x,center_y,text);
					}else{
						ConnectionActivity.overange=false;
						if(freeze!=true){
					
						// Example: raw 1500 with no offsets and divide_value 1000 gives 1.500
						// degrees, shown with three decimals.
						if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==true){
							x=((float)xvalue_single-altvalue)/divide_value;
						}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==false){
							x=((float)xvalue_single-ConnectionActivity.abs_offset_single)/divide_value;
						}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==true){
							x=((float)xvalue_single-altvalue-ConnectionActivity.abs_offset_single)/divide_value;
						}else if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==false){
							x=((float)xvalue_single)/divide_value;
						}
					}
					if(unit_degree){
						canvas.drawText(String.format("X: %.3f°",x),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3f°",altvalue / divide_value),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}
					else if(unit_mm){
						canvas.drawText(String.format("X: %.3fmm/M",conversion_mm_m(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M",conversion_mm_m(altvalue  / divide_value)),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}
					else if(unit_inch){
						// Each unit gets one more decimal here than in the 3000 branch, matching
						// the finer resolution.
						canvas.drawText(String.format("X: %.4fIn/Ft",conversion_in_ft(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fIn/Ft",conversion_in_ft(altvalue  / divide_value)),center_x,(center_y)-(70*screenscale),text_alt);
						}

					}
					else if(unit_mil){
						canvas.drawText(String.format("X: %.4fmil",conversion_mil(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmil",conversion_mil(altvalue  / divide_value)),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}else if(unit_mrad){
						canvas.drawText(String.format("X: %.4fmrad",conversion_mrad(x)),center_x,(center_y),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmrad",conversion_mrad(altvalue  / divide_value)),center_x,(center_y)-(70*screenscale),text_alt);
						}
					}
					}
				}else{
					// Unlike the 3000 branch, text keeps the ultralargesize set above, and the
					// lines sit 20 dp either side of centre.
					if(Locale.getDefault().getLanguage().equals("ja")){
						canvas.drawText(getResources().getString(R.string.place_device_single),center_x,(center_y)-(20.0f*screenscale),text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+(20*screenscale),text);
					}else{
						canvas.drawText(getResources().getString(R.string.place_device),center_x,(center_y)-(20.0f*screenscale),text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+(20*screenscale),text);
					}
				}
				break;
			case 8500:
				if(ConnectionActivity.stand || freeze){

					// ±4000000 counts at 1/1000000 degree is ±4 degrees.
					if(xvalue_single<-4000000 || xvalue_single>4000000){
						ConnectionActivity.overange=true;
						canvas.drawText(getResources().getString(R.string.over_range),center_x,center_y,text);
					}else{
						ConnectionActivity.overange=false;
						if(freeze!=true){
						
							if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==true){
								x=((float)xvalue_single-altvalue)/1000000;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==false){
								x=((float)xvalue_single-ConnectionActivity.abs_offset_single)/1000000;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==true){
								x=((float)xvalue_single-altvalue-ConnectionActivity.abs_offset_single)/1000000;
							}else if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==false){
								x=((float)xvalue_single)/1000000;
							}
						}
						if(unit_degree){
							// Degrees are shown as whole arc seconds: raw 250000 is 0.25 degrees,
							// and times 3600 gives 900.
							canvas.drawText(String.format("X: %.0f\"",x*3600),center_x,(center_y),text);
							if(SingleActivity.single_alt_on){
								// altvalue*3600/1000000 converts the raw reference straight to arc
								// seconds in the same way.
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.0f\"",altvalue*3600/1000000),center_x,(center_y)-(70*screenscale),text_alt);
							}
						}
						else if(unit_mm){
							canvas.drawText(String.format("X: %.3fmm/M",conversion_mm_m(x)),center_x,(center_y),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M",conversion_mm_m(altvalue/1000000)),center_x,(center_y)-(70*screenscale),text_alt);
							}
						}
						else if(unit_inch){
							canvas.drawText(String.format("X: %.5fIn/Ft",conversion_in_ft(x)),center_x,(center_y),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.5fIn/Ft",conversion_in_ft(altvalue/1000000)),center_x,(center_y)-(70*screenscale),text_alt);
							}

						}
						else if(unit_mil){
							canvas.drawText(String.format("X: %.4fmil",conversion_mil(x)),center_x,(center_y),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmil",conversion_mil(altvalue/1000000)),center_x,(center_y)-(70*screenscale),text_alt);
							}
						}
						else if(unit_mrad){
							canvas.drawText(String.format("X: %.4fmrad",conversion_mrad(x)),center_x,(center_y),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmrad",conversion_mrad(altvalue  / 1000000)),center_x,(center_y)-(70*screenscale),text_alt);
							}
						}
					}
				}else{
					// Uses bigsize here, whereas the 3000 branch uses largesize and the 3500
					// branch keeps ultralargesize.
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
					if(Locale.getDefault().getLanguage().equals("ja")){
						canvas.drawText(getResources().getString(R.string.place_device_single),center_x,(center_y)-(20.0f*screenscale),text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+(20*screenscale),text);
					}else{
						canvas.drawText(getResources().getString(R.string.place_device),center_x,(center_y)-(20.0f*screenscale),text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+(20*screenscale),text);	
					}
				}
				break;
			}
			
		}
		else{
			// Dial mode. text_alt is resized only when ALT is on, because the REF line is the only
			// thing drawn with it.
			if(SingleActivity.single_alt_on){
				text_alt.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
			}
			// arrow marks negative tilt on the left and arrow2 positive tilt on the right; both
			// are decoded every frame.
			Bitmap arrow=BitmapFactory.decodeResource(getResources(),R.drawable.arrow);
			Bitmap arrow2=BitmapFactory.decodeResource(getResources(),R.drawable.arrow2);
			text.setColor(Color.GREEN);
			text.setTextAlign(Paint.Align.CENTER);
			
			switch(ConnectionActivity.device_model){
			case 3000:
			// Centred on the canvas but pushed 25 dp down, to match the needle pivot at
			// center_y+25 dp.
			canvas.drawBitmap(background,(window_x/2)-(background.getWidth()/2),(window_y/2)-(background.getHeight()/2)+(25*screenscale), paint);
				if(ConnectionActivity.stand || freeze){
					// An over-range reading replaces the value text, but the background stays and
					// no arrows or needle are drawn.
					if(xvalue_single<-9300 || xvalue_single>9300){
						ConnectionActivity.overange=true;
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(getResources().getString(R.string.over_range),center_x,center_y+(170.0f*screenscale),text);
					}else{
						ConnectionActivity.overange=false;
						if(freeze!=true){
						
							if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==true){
								x=((float)xvalue_single-altvalue)/100;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==false){
								x=((float)xvalue_single-ConnectionActivity.abs_offset_single)/100;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==true){
								x=((float)xvalue_single-altvalue-ConnectionActivity.abs_offset_single)/100;
							}else if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==false){
								x=(float)xvalue_single/100;
							}
						}

						// 傾斜がない場合は両方の矢印を表示
						if(x==0){
							// The arrows sit 75 dp either side of centre and 55 dp below it. The x
							// offset uses arrow2's width for both arrows.
							canvas.drawBitmap(arrow, (center_x-75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
							canvas.drawBitmap(arrow2, (center_x+75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
						}
						else if(x<0){
							// Recorded here for the conversion helpers, which fold negative angles
							// through it.
							negativesign=true;
							canvas.drawBitmap(arrow, (center_x-75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
						}
						else{
							negativesign=false;
							canvas.drawBitmap(arrow2,(center_x+75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
						}
					
						if(unit_degree){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
							// Degree text uses largesize 173 dp below centre; the other units use
							// bigsize at 170 dp.
							canvas.drawText(String.format("X: %.2f°",x),center_x,(center_y+(173.0f*screenscale)),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2f°",altvalue/100),center_x,(center_y)+(60*screenscale),text_alt);
							}
						}
						else if(unit_mm){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
							canvas.drawText(String.format("X: %.2fmm/M",conversion_mm_m(x)),center_x,(center_y+(170.0f*screenscale)),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmm/M",conversion_mm_m(altvalue/100)),center_x,(center_y)+(60*screenscale),text_alt);
							}
						}
						else if(unit_inch){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
							canvas.drawText(String.format("X: %.3fIn/Ft",conversion_in_ft(x)),center_x,(center_y+(170.0f*screenscale)),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fIn/Ft",conversion_in_ft(altvalue/100)),center_x,(center_y)+(60*screenscale),text_alt);
							}
						}
						else if(unit_mil){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
							canvas.drawText(String.format("X: %.2fmil",conversion_mil(x)),center_x,(center_y+(170.0f*screenscale)),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmil",conversion_mil(altvalue/100)),center_x,(center_y)+(60*screenscale),text_alt);
							}
						}
						else if(unit_mrad){
							text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
							canvas.drawText(String.format("X: %.2fmrad",conversion_mrad(x)),center_x,(center_y+(170.0f*screenscale)),text);
							if(SingleActivity.single_alt_on){
								canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmrad",conversion_mrad(altvalue/100)),center_x,(center_y)+(60*screenscale),text_alt);
							}
						}

						// 針は±90°の範囲でのみ描画
						if(x>=-90 && x<=90){
							// A local Paint for the needle only, hiding the field paint; it fills
							// red with anti-aliasing.
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							paint.setStrokeWidth(1);
							paint.setColor(Color.RED);
							paint.setStyle(Paint.Style.FILL);
							paint.setAntiAlias(true);

							// A thin triangle with an 8 dp base centred on the pivot (center_x,
							// center_y+25 dp) and its tip 170 dp above centre, so it is 195 dp
							// long and points straight up at zero.
							Path path = new Path();
							path.setFillType(Path.FillType.EVEN_ODD);
							path.moveTo(center_x-(4*screenscale), center_y+(25*screenscale));
							path.lineTo(center_x+(4*screenscale), center_y+(25*screenscale));
							path.lineTo(center_x, center_y-(170*screenscale));
							path.lineTo(center_x-(4*screenscale), center_y+(25*screenscale));
							path.close();

							// Rotates about the base by x degrees, so 10 degrees of tilt turns the
							// needle 10 degrees clockwise. The canvas stays rotated, so the needle
							// must be the last thing drawn.
							canvas.rotate(x,center_x,center_y+(25*screenscale));
							canvas.drawPath(path,paint);
						}
					}
				}else{
					// In dial mode the instructions go below the dial, 145 and 175 dp under
					// centre.
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
					if(Locale.getDefault().getLanguage().equals("ja")){
						canvas.drawText(getResources().getString(R.string.place_device_single),center_x,(center_y)+145*screenscale,text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+175*screenscale,text);
					}else{
						canvas.drawText(getResources().getString(R.string.place_device),center_x,(center_y)+145*screenscale,text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+175*screenscale,text);
					}
				}
				break;
			case 3500:
				// The 3500 dial uses its own background, decoded on every frame.
				Bitmap background3500=BitmapFactory.decodeResource(getResources(),R.drawable.singleclock_3500);

				canvas.drawBitmap(background3500,(window_x/2)-(background3500.getWidth()/2),(window_y/2)-(background3500.getHeight()/2)+(25*screenscale), paint);

				if(ConnectionActivity.stand || freeze){
					// Same ±20.05 degree limit as in the enlarged 3500 branch.
					if(xvalue_single<-max_3500_range || xvalue_single>max_3500_range){
						ConnectionActivity.overange=true;
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(getResources().getString(R.string.over_range),center_x,center_y+(170.0f*screenscale),text);
					}else{
						ConnectionActivity.overange=false;
						if(freeze!=true){
						
							if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==true){
								// Example: raw 1500 with no offsets gives 1.5 degrees when
								// divide_value is 1000.
								x=((float)xvalue_single-altvalue)/divide_value;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==false){
								x=((float)xvalue_single-ConnectionActivity.abs_offset_single)/divide_value;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==true){
								x=((float)xvalue_single-altvalue-ConnectionActivity.abs_offset_single)/divide_value;
							}else if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==false){
								x=(float)xvalue_single/divide_value;
							}
						}

					// 傾斜がない場合は両方の矢印を表示
					if(x==0){
						canvas.drawBitmap(arrow, (center_x-75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
						canvas.drawBitmap(arrow2, (center_x+75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
					}
					else if(x<0){
						negativesign=true;
						canvas.drawBitmap(arrow, (center_x-75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
					}
					else{
						negativesign=false;
						canvas.drawBitmap(arrow2,(center_x+75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
					}
				
					if(unit_degree){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
						canvas.drawText(String.format("X: %.3f°",x),center_x,(center_y+(173.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3f°",altvalue / divide_value),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					else if(unit_mm){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.3fmm/M",conversion_mm_m(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M",conversion_mm_m(altvalue  / divide_value)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					else if(unit_inch){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.4fIn/Ft",conversion_in_ft(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fIn/Ft",conversion_in_ft(altvalue  / divide_value)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					else if(unit_mil){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.4fmil",conversion_mil(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmil",conversion_mil(altvalue  / divide_value)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}else if(unit_mrad){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.4fmrad",conversion_mrad(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmrad",conversion_mrad(altvalue  / divide_value)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
				
					// Unlike the 3000 dial, the needle is drawn for every in-range reading, with
					// no angle limit.
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setStrokeWidth(1);
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);

					Path path = new Path();
					path.setFillType(Path.FillType.EVEN_ODD);
					path.moveTo(center_x-(4*screenscale), center_y+(25*screenscale));
					path.lineTo(center_x+(4*screenscale), center_y+(25*screenscale));
					path.lineTo(center_x, center_y-(170*screenscale));
					path.lineTo(center_x-(4*screenscale), center_y+(25*screenscale));
					path.close();
					// Scales the angle by 90000/22500 = 4, so the ±20.05 degree range spans about
					// ±80 degrees of needle; 1.5 degrees turns it 6 degrees.
					canvas.rotate((x*90000)/22500,center_x,center_y+(25*screenscale));

					
					canvas.drawPath(path,paint);
					}
				}else{
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
					if(Locale.getDefault().getLanguage().equals("ja")){
						canvas.drawText(getResources().getString(R.string.place_device_single),center_x,(center_y)+145*screenscale,text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+175*screenscale,text);
					}else{
						canvas.drawText(getResources().getString(R.string.place_device),center_x,(center_y)+145*screenscale,text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+175*screenscale,text);
					}
				}
				break;
			case 8500:
				// The 8500 dial uses its own background, decoded on every frame.
				Bitmap background8500=BitmapFactory.decodeResource(getResources(),R.drawable.singleclock_8500);
				canvas.drawBitmap(background8500,(window_x/2)-(background8500.getWidth()/2),(window_y/2)-(background8500.getHeight()/2)+(25*screenscale), paint);
				if(ConnectionActivity.stand || freeze){
					// ±4000000 counts is ±4 degrees, as in the enlarged 8500 branch.
					if(xvalue_single<-4000000 || xvalue_single>4000000){
						ConnectionActivity.overange=true;
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(getResources().getString(R.string.over_range),center_x,center_y+(170.0f*screenscale),text);
					}else{
						ConnectionActivity.overange=false;
						if(freeze!=true){
						
							if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==true){
								x=((float)xvalue_single-altvalue)/1000000;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==false){
								x=((float)xvalue_single-ConnectionActivity.abs_offset_single)/1000000;
							}else if(SingleActivity.single_abs_on==true && SingleActivity.single_alt_on==true){
								x=((float)xvalue_single-altvalue-ConnectionActivity.abs_offset_single)/1000000;
							}else if(SingleActivity.single_abs_on==false && SingleActivity.single_alt_on==false){
								x=(float)xvalue_single/1000000;
							}
						}
					// Zero shows both arrows, negative shows the left one and positive the right
					// one, updating negativesign as it goes.
					if(x==0){
						canvas.drawBitmap(arrow, (center_x-75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
						canvas.drawBitmap(arrow2, (center_x+75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
					}
					else if(x<0){
						negativesign=true;
						canvas.drawBitmap(arrow, (center_x-75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
					}
					else{
						negativesign=false;
						canvas.drawBitmap(arrow2,(center_x+75*screenscale)-arrow2.getWidth()/2,(center_y+55*screenscale), paint);
					}
					if(unit_degree){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
						// Arc seconds again: x*3600, so 0.01 degrees shows as 36.
						canvas.drawText(String.format("X: %.0f\"",x*3600),center_x,(center_y+(173.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.0f\"",altvalue*3600/1000000),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					else if(unit_mm){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.3fmm/M",conversion_mm_m(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M",conversion_mm_m(altvalue/1000000)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					else if(unit_inch){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.5fIn/Ft",conversion_in_ft(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.5fIn/Ft",conversion_in_ft(altvalue/1000000)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					else if(unit_mil){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.4fmil",conversion_mil(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmil",conversion_mil(altvalue/1000000)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					else if(unit_mrad){
						text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
						canvas.drawText(String.format("X: %.4fmrad",conversion_mrad(x)),center_x,(center_y+(170.0f*screenscale)),text);
						if(SingleActivity.single_alt_on){
							canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fmrad",conversion_mrad(altvalue  / 1000000)),center_x,(center_y)+(60*screenscale),text_alt);
						}
					}
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setStrokeWidth(1);
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					Path path = new Path();
					path.setFillType(Path.FillType.EVEN_ODD);
					path.moveTo(center_x-(4*screenscale), center_y+(25*screenscale));
					path.lineTo(center_x+(4*screenscale), center_y+(25*screenscale));
					path.lineTo(center_x, center_y-(170*screenscale));
					path.lineTo(center_x-(4*screenscale), center_y+(25*screenscale));
					path.close();
					// Scales the angle by 90000000/6000000 = 15, so ±4 degrees maps to ±60 degrees
					// of needle; 2 degrees turns it 30 degrees.
					canvas.rotate((x*90000000)/6000000,center_x,center_y+(25*screenscale));
					canvas.drawPath(path,paint);
					}
				}else{
					text.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
					if(Locale.getDefault().getLanguage().equals("ja")){
						canvas.drawText(getResources().getString(R.string.place_device_single),center_x,(center_y)+145*screenscale,text);	
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+175*screenscale,text);
					}else{
						canvas.drawText(getResources().getString(R.string.place_device),center_x,(center_y)+145*screenscale,text);
						canvas.drawText(getResources().getString(R.string.to_single_axis_position),center_x,(center_y)+175*screenscale,text);
					}
				}
				break;
			}
		}
		}else{
			// Shown when ConnectionActivity.state is not 3. text turns red here, and the connected
			// branches set it back to green.
			text.setColor(Color.RED);
			text.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
			canvas.drawText(getResources().getString(R.string.bluetooth_is_not_available),center_x,center_y,text);
		}
		
	// 常に再描画を要求する
		invalidate();


	}
	/**
	 * Converts degrees to a slope in mm per metre: tan(angle)*1000. For example, 1 degree gives
	 * about 17.455. It folds the angle through negativesign, and beyond 45 degrees either way
	 * takes the slope from the vertical. The 45 and >45 tests read the static field x, not the x2
	 * argument, so the ALT reading's result depends on the current X value. When x is exactly 45
	 * it returns 1000 whatever x2 is.
	 */
	private float conversion_mm_m(float x2) {
		// Works on a positive angle: a negative x2 is flipped when negativesign is set, and the
		// sign is restored at the end. For example, -1 gives tan(1°)*1000 = 17.455 and returns
		// -17.455.
		if(negativesign)x2=0-x2;
		if(x==45)return 1000;
		// Angles past 90 are shifted down by 90 before the tangent is taken.
		if(x2>90){
			x2=x2-90;
		}															
		// Past 45 degrees of the current reading the complement is used, so 60 becomes
		// tan(30°)*1000 ≈ 577.35.
		if(Math.abs(x)>45){
			x2=90-x2;
		}
		// Converts degrees to radians with x2/180*π before the tangent.
		float slope=(float)Math.tan(x2/180*Math.PI);
		if(negativesign)return -slope*1000;
		else return  slope*1000;
	}
	/**
	 * Same folding as conversion_mm_m, but scaled to inches per foot: tan(angle)*12. For example,
	 * 1 degree gives about 0.2095. When the field x is exactly 45 it returns 12.
	 */
	private float conversion_in_ft(float x2) {
		// Follows conversion_mm_m step for step; only the final factor, 12, differs.
		if(negativesign)x2=0-x2;
		if(x==45)return 12;
		if(x2>90){
			x2=x2-90;
		}
		if(Math.abs(x)>45){
			x2=90-x2;
		}
		float slope=(float)Math.tan(x2/180*Math.PI);
		if(negativesign)return -slope*12;
		else return  slope*12;
	}
	/**
	 * Degrees to mils at 6400 per full circle: 6400/360 = 17.777779, so 1 degree is about 17.78
	 * mil.
	 */
	private float conversion_mil(float x2) {
		return x2*17.777779f;
	}
	/**
	 * Degrees to milliradians: 1000*π/180 = 17.453293, so 5 degrees is about 87.27 mrad.
	 */
	private float conversion_mrad(float x2) {
		return x2*17.453293f;
	}
	private void arrow(float value) {
		
	}
}
