/*
 * Draws a two-axis level readout from the raw readings that other code stores in the static fields
 * through xyvalue, and redraws it on every frame. Each onDraw pass first checks
 * ConnectionActivity.state, then BubbleActivity.bubble_enlarge_on to choose between a large-text
 * screen and a bubble screen, then ConnectionActivity.device_model to pick that model's
 * raw-to-degree divisor, range limit and scale steps. The reading, minus the reference and/or
 * absolute offsets that the BubbleActivity flags select, goes into the static x_dual and y_dual
 * unless freeze holds them. It is then printed in degrees, mm/M or In/Ft through the two tangent
 * converters, and in bubble mode also placed as a ball on a tiered scale background. Along the way
 * onDraw writes ConnectionActivity.overange for other code, and it ends by calling invalidate so
 * drawing never stops.
 */
package com.brarelix.levelsync2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Silences the lint check on allocations inside onDraw, where bitmaps and rectangles are created
 * on every pass.
 */
@SuppressLint("DrawAllocation")
public class BubbleView extends View {

    /**
     * Latest raw readings, static so every instance and other classes share them. Their scale
     * depends on the model: 3500 readings are divided by 1000, or by 1000000 when IOS_Device is
     * set, 8500 readings by 1000000 and 3000 readings by 100 to get degrees.
     */
    public static int xvalue_bubble;
    public static int yvalue_bubble;

    public static int viewWidth, viewHeight;
    /**
     * Half sizes of the background and ball bitmaps, refreshed in bubble mode on every pass and
     * used to center those bitmaps on the gauge point.
     */
    public static int center_background_x, center_background_y, center_bubble_x, center_bubble_y;

    /**
     * Display density that multiplies every dp offset, box corner and text position below. It is
     * static, so the value set by the most recently constructed view is the one all instances use.
     */
    public static float screenscale;

    /**
     * onDraw tests unit_degree, then unit_mm, then unit_inch, and the first true one picks the
     * format. unit_degree starts true, so it must be cleared before either of the other units can
     * show.
     */
    public static boolean unit_degree = true;
    public static boolean unit_mm, unit_inch, unit_mil, unit_mrad;

    /**
     * Paints for the reference (ref_x / ref_y) lines; onDraw sets them to a 20-size dimension in
     * large-text mode and then to a much smaller size in bubble mode.
     */
    Paint text_alt_x = new Paint();
    Paint text_alt_y = new Paint();
    Paint paint = new Paint();
    /**
     * Paint for the two readout boxes in bubble mode, switched between black fill and white 2 px
     * stroke for each box.
     */
    Paint paint_roundrect= new Paint();
    /**
     * Paint for the centered prompt and over-range messages in large-text mode.
     */
    Paint text = new Paint();
    /**
     * Main X and Y readout paints. Their size and color are set again on each pass before use,
     * because some branches shrink them and the change would otherwise carry over to the next
     * frame.
     */
    Paint text_x = new Paint();
    Paint text_y = new Paint();
    /**
     * Canvas size and its center, recomputed on every pass; only the large-text mode positions its
     * text from these.
     */
    int window_x = 0;
    int window_y = 0;
    int center_x = 0;
    int center_y = 0;
    private boolean negativesign_x_dual = false;
    private boolean negativesign_y_dual = false;
    /**
     * Top-left pixel of the ball bitmap for the current frame, computed from the angle and the
     * active scale tier.
     */
    int x = 0;
    int y = 0;

    /**
     * When true, x_dual and y_dual are not recomputed, so the last values stay on screen. It also
     * suppresses the placement prompt and, in bubble mode only, bypasses the over-range test.
     */
    public static boolean  freeze = false;
    /**
     * Last computed angles in degrees after any offsets are subtracted. They are static and
     * survive between frames, which is what lets freeze keep showing them.
     */
    static float x_dual,y_dual;

    /**
     * Raw sizes from the measure specs; bubble mode uses them for the canvas scale factor and for
     * placing the gauge at one quarter of the width and half of the height.
     */
    private int parentWidth;
    private int parentHeight;

    /**
     * This constructor and the layout's (context, attrs) one set screenscale.
     */
    public BubbleView(Context context) {
        super(context);
        screenscale = getResources().getDisplayMetrics().density;

    }

    /**
     * Unlike the other two constructors, this one leaves screenscale alone, so it keeps whatever
     * value the static field already holds, which is 0 if no other BubbleView was built first.
     */
    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenscale = getResources().getDisplayMetrics().density;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the view fills the whole space given by the parent
        parentWidth  = View.MeasureSpec.getSize(widthMeasureSpec);
        // The spec mode is ignored, so a wrap_content parent still hands over its full offered
        // size.
        parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(parentWidth, parentHeight);
        // super.onMeasure runs after and sets the measured dimension again, so its result is the
        // one that stands. parentWidth and parentHeight still keep the raw spec sizes that onDraw
        // uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the two readings. No redraw is requested here, because onDraw invalidates itself
     * and picks up the new values on its next pass.
     */
    public void xyvalue(int xvalue_bubbletmp, int yvalue_bubbletmp) {

        xvalue_bubble = xvalue_bubbletmp;
        yvalue_bubble = yvalue_bubbletmp;


    }

    /**
     * Reference readings in the same raw units as the live ones. They are subtracted when
     * bubble_alt_on is set and shown on the ref lines after the same division to degrees.
     */
    public static float altvalue_x,altvalue_y;

    // for 3500
    int divide_value = 1000 ;
    /**
     * Both pairs give the same 11.25° limit: 11250 / 1000 = 11.25 and 11250000 / 1000000 = 11.25.
     * The pair is reset at the start of every onDraw from IOS_Device.
     */
    int max_3500_range = 11250;

    @SuppressLint("NewApi")
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // IOS_Device switches 3500 readings between 1000 and 1000000 raw units per degree, so the
        // divisor and the limit scale together.
        if (ConnectionActivity.IOS_Device) {
            divide_value = 1000000 ;
            max_3500_range = 11250000;
        } else {
            divide_value = 1000 ;
            max_3500_range = 11250;

        }

        // canvas.getWidth and getHeight are read before any scaling, so the center found here is
        // in unscaled pixels.
        window_x = canvas.getWidth();
        window_y = canvas.getHeight();

        center_x = window_x / 2;
        center_y = window_y / 2;

        // Sizes set here serve the large-text layout; the bubble branch below overwrites them with
        // a smaller dimension when it runs.
        if (BubbleActivity.bubble_alt_on){
            text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20 ));

            text_alt_x.setColor(Color.WHITE);

            text_alt_x.setTextAlign(Paint.Align.CENTER);
            text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
            text_alt_y.setColor(Color.WHITE);

            text_alt_y.setTextAlign(Paint.Align.CENTER);
        }
        // Every scale background is decoded on each pass; the tier logic later picks which one to
        // draw. Only the bubble branch actually draws them.
        Bitmap background = BitmapFactory .decodeResource(getResources(), R.drawable.bubblebackground);
        Bitmap background005 = BitmapFactory .decodeResource(getResources(), R.drawable.bubblebackground005);
        Bitmap background1 = BitmapFactory .decodeResource(getResources(), R.drawable.bubblebackground1);
        Bitmap background4 = BitmapFactory .decodeResource(getResources(), R.drawable.bubblebackground4);
        Bitmap background12 = BitmapFactory .decodeResource(getResources(), R.drawable.bubblebackground12);
        Bitmap background8500 = BitmapFactory .decodeResource(getResources(), R.drawable.bubblebackground8500);


        Bitmap centerball = BitmapFactory .decodeResource(getResources(), R.drawable.centerballv5);

      // Only state 3 draws readings; any other state shows the bluetooth_is_not_available message
      // at the bottom of this method.
      if (ConnectionActivity.state == 3)   {
          // Large-text mode: only text, centered on the canvas, with no bitmaps and no canvas
          // scaling.
          if (BubbleActivity.bubble_enlarge_on) {

              // 文字
              text.setColor(Color.GREEN);
              text.setTextAlign(Paint.Align.CENTER);
              text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));

              text_x.setColor(Color.GREEN);
              text_y.setColor(Color.GREEN);

              text_x.setTextAlign(Paint.Align.CENTER);
              text_y.setTextAlign(Paint.Align.CENTER);

              text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));
              text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));

              // Each model has its own divisor, limit and number format. A device_model other than
              // 3500, 8500 or 3000 draws nothing in this mode.
              switch (ConnectionActivity.device_model) {

                  case 3500:  //3500
                      // While stand is set and values are not frozen, a two-line placement prompt
                      // replaces the reading. A Japanese locale uses place_device_dual for the
                      // first line and all others use place_device; the second line is shared.
                      if (ConnectionActivity.stand && (freeze == false)) {

                          if (Locale.getDefault().getLanguage().equals("ja")) {
                              canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                          } else {
                              canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                          }

                      } else {
                          // over range
                          if (((xvalue_bubble > -max_3500_range) && (xvalue_bubble < max_3500_range) && (yvalue_bubble > -max_3500_range)) && (yvalue_bubble < max_3500_range)) {

                              ConnectionActivity.overange = false;

                              // The four branches cover every combination of the abs and alt
                              // flags, and each computes (raw − selected offsets) / divisor.
                              // Example with neither iOS nor abs: xvalue_bubble 1500, altvalue_x
                              // 500 gives (1500 − 500) / 1000 = 1.0°.
                              if (freeze == false) {
                                  if (!BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - altvalue_x ) / divide_value;
                                      y_dual = (yvalue_bubble - altvalue_y ) / divide_value;
                                  } else if (BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                      y_dual = (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / divide_value;
                                  } else if (BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {

                                      x_dual = (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                      y_dual = (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / divide_value;

                                  } else if (!BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      // The cast matters because xvalue_bubble and divide_value
                                      // are both int; without it 1500 / 1000 would give 1 instead
                                      // of 1.5.
                                      x_dual = (float)xvalue_bubble / divide_value;
                                      y_dual = (float)yvalue_bubble / divide_value;
                                  }
                              }

                              // X is drawn 43 dp above the center and Y 43 dp below, three
                              // decimals of a degree.
                              if (unit_degree){
                                  canvas.drawText(String.format("X: %.3f°",  x_dual), center_x, center_y - 43 * screenscale , text_x);
                                  canvas.drawText(String.format("Y: %.3f°",  y_dual), center_x, center_y + 43 * screenscale , text_y);

                                  // Both ref lines sit above the center, at 105 dp and 18 dp, so
                                  // ref Y falls between the X and Y readings.
                                  if (BubbleActivity.bubble_alt_on){

                                      // The reference is divided by the same divisor as the
                                      // reading so that it shows in degrees too.
                                      float altvalue_x_float = (float) altvalue_x/ divide_value;
                                      float altvalue_y_float = (float) altvalue_y/ divide_value;
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3f°", altvalue_x_float), center_x, center_y - 105 * screenscale , text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y)  + " %.3f°", altvalue_y_float), center_x, center_y - 18 * screenscale , text_alt_y);

                                  }


                              } else if (unit_mm) {
                                  // The degree value is turned into a slope by conversion_mm_m;
                                  // for example 0.5° gives about 8.727 mm/M.
                                  canvas.drawText(String.format("X: %.3fmm/M",  conversion_mm_m(x_dual)), center_x, center_y - 43 * screenscale , text_x);
                                  canvas.drawText(String.format("Y: %.3fmm/M",  conversion_mm_m(y_dual)), center_x, center_y + 43 * screenscale , text_y);

                                  if (BubbleActivity.bubble_alt_on){

                                      float altvalue_x_float = (float) altvalue_x/ divide_value;
                                      float altvalue_y_float = (float) altvalue_y/ divide_value;
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m(altvalue_x_float)), center_x, center_y - 105 * screenscale , text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3fmm/M", conversion_mm_m(altvalue_y_float)), center_x, center_y - 18 * screenscale , text_alt_y);

                                  }


                              } else if (unit_inch) {
                                  // Inch output gets four decimals, as the In/Ft values are about
                                  // 83 times smaller than mm/M for the same angle.
                                  canvas.drawText(String.format("X: %.4fIn/Ft",  conversion_in_ft(x_dual)), center_x, center_y - 43 * screenscale , text_x);
                                  canvas.drawText(String.format("Y: %.4fIn/Ft",  conversion_in_ft(y_dual)), center_x, center_y + 43 * screenscale , text_y);

                                  if (BubbleActivity.bubble_alt_on){

                                      float altvalue_x_float = (float) altvalue_x/ divide_value;
                                      float altvalue_y_float = (float) altvalue_y/ divide_value;
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fIn/Ft", conversion_in_ft(altvalue_x_float)), center_x, center_y - 105 * screenscale , text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.4fIn/Ft", conversion_in_ft(altvalue_y_float)), center_x, center_y - 18 * screenscale , text_alt_y);

                                  }


                              }

                          } else {
                              // The flag is written for other code to read; the numeric readout is
                              // replaced by the over_range message.
                              ConnectionActivity.overange = true;
                              canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);

                          }

                      }
                      break;

                  // This model always uses 1000000 raw units per degree, whatever IOS_Device says.
                  case 8500:
                      if(ConnectionActivity.stand && (freeze == false)){

                          if (Locale.getDefault().getLanguage().equals("ja")) {
                              canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                          } else {
                              canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                          }
                      }
                      else {


                          // ±2000000 raw units is ±2°. The bounds are strict, so exactly 2000000
                          // counts as over range.
                          if (((xvalue_bubble > -2000000) && (xvalue_bubble < 2000000) && (yvalue_bubble > -2000000) && (yvalue_bubble < 2000000))){

                              ConnectionActivity.overange = false;

                              if (freeze == false) {
                                  if (!BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - altvalue_x ) / 1000000F;
                                      y_dual = (yvalue_bubble - altvalue_y ) / 1000000F;
                                  } else if (BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / 1000000F;
                                      y_dual = (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / 1000000F;
                                  } else if (BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {

                                      x_dual = (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 1000000F;
                                      y_dual = (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 1000000F;

                                  } else if (!BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      // The F suffix keeps the division in floating point, so
                                      // readings below one degree are not lost.
                                      x_dual = (float)xvalue_bubble / 1000000F;
                                      y_dual = (float)yvalue_bubble / 1000000F;
                                  }
                              }

                              if (unit_degree){
                                  // Degrees are shown as whole arcseconds: x_dual × 3600, so
                                  // 0.0125° prints as 45".
                                  canvas.drawText(String.format("X: %.0f\"",  x_dual * 3600F), center_x, center_y - 43 * screenscale , text_x);
                                  canvas.drawText(String.format("Y: %.0f\"",  y_dual * 3600F), center_x, center_y + 43 * screenscale , text_y);

                                  if (BubbleActivity.bubble_alt_on){

                                      float altvalue_x_float = (float) altvalue_x / 1000000F;
                                      float altvalue_y_float = (float) altvalue_y/ 1000000F;
                                      // The reference values are converted to arcseconds in the
                                      // same way as the live ones, so both lines share a unit.
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.0f\"", altvalue_x_float * 3600F), center_x, center_y - 105  * screenscale , text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.0f\"", altvalue_y_float * 3600F), center_x, center_y - 18  * screenscale , text_alt_y);

                                  }


                              } else if (unit_mm) {
                                  // The mm/M path matches the 3500 one, only with the 1000000
                                  // divisor applied above.
                                  canvas.drawText(String.format("X: %.3fmm/M",  conversion_mm_m(x_dual)), center_x, center_y - 43 * screenscale , text_x);
                                  canvas.drawText(String.format("Y: %.3fmm/M",  conversion_mm_m(y_dual)), center_x, center_y + 43 * screenscale , text_y);

                                  if (BubbleActivity.bubble_alt_on){

                                      float altvalue_x_float = (float) altvalue_x/ 1000000F;
                                      float altvalue_y_float = (float) altvalue_y/ 1000000F;
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m(altvalue_x_float)), center_x, center_y - 105 * screenscale , text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3fmm/M", conversion_mm_m(altvalue_y_float)), center_x, center_y - 18 * screenscale , text_alt_y);

                                  }


                              }

                          }

                          else {
                              ConnectionActivity.overange = true;
                              canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y - 20* screenscale, text);

                          }
                      }
                      break;

                  // Readings are in hundredths of a degree, so ±1800 is the ±18° limit and values
                  // are shown with two decimals.
                  case 3000:

                      if(ConnectionActivity.stand && (freeze == false)){

                          if (Locale.getDefault().getLanguage().equals("ja")) {
                              canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                          } else {
                              canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                          }

                      }  else {
                          // over range

                          if (((xvalue_bubble > -1800) && (xvalue_bubble < 1800) && (yvalue_bubble > -1800) ) && (yvalue_bubble < 1800)  ){

                              ConnectionActivity.overange = false;

                              if (freeze == false) {
                                  if (!BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - altvalue_x ) / 100F;
                                      y_dual = (yvalue_bubble - altvalue_y ) / 100F;
                                  } else if (BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      // The cast to float keeps the division fractional, so 1234
                                      // becomes 12.34 and not 12.
                                      x_dual = (float)(xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / 100F;
                                      y_dual = (float)(yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / 100F;
                                  } else if (BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                      x_dual = (float)(xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 100F;
                                      y_dual = (float)(yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 100F;

                                  } else if (!BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      x_dual = (float)xvalue_bubble / 100F;
                                      y_dual = (float)yvalue_bubble / 100F;
                                  }
                              }

                              if (unit_degree) {

                                  // Two decimals match the hundredth-of-a-degree resolution of
                                  // this model.
                                  canvas.drawText(String.format("X: %.2f°", x_dual), center_x, center_y - 43 * screenscale, text_x);
                                  canvas.drawText(String.format("Y: %.2f°", y_dual), center_x, center_y + 43 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {

                                      float altvalue_x_float = (float) altvalue_x / 100F;
                                      float altvalue_y_float = (float) altvalue_y / 100F;
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + "  %.2f°", altvalue_x_float), center_x, center_y - 105 * screenscale, text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.2f°", altvalue_y_float), center_x, center_y - 18 * screenscale, text_alt_y);

                                  }


                              } else if (unit_mm) {

                                  // mm/M also drops to two decimals for this model.
                                  canvas.drawText(String.format("X: %.2fmm/M", conversion_mm_m(x_dual)), center_x, center_y - 43 * screenscale, text_x);
                                  canvas.drawText(String.format("Y: %.2fmm/M", conversion_mm_m(y_dual)), center_x, center_y + 43 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {

                                      float altvalue_x_float = (float) altvalue_x / 100F;
                                      float altvalue_y_float = (float) altvalue_y / 100F;
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmm/M", conversion_mm_m(altvalue_x_float)), center_x, center_y - 105 * screenscale, text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.2fmm/M", conversion_mm_m(altvalue_y_float)), center_x, center_y - 18 * screenscale, text_alt_y);

                                  }


                              } else if (unit_inch) {

                                  // Inches use three decimals here, one fewer than the 3500 model.
                                  canvas.drawText(String.format("X: %.3fIn/Ft", conversion_in_ft(x_dual)), center_x, center_y - 43 * screenscale, text_x);
                                  canvas.drawText(String.format("Y: %.3fIn/Ft", conversion_in_ft(y_dual)), center_x, center_y + 43 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {

                                      float altvalue_x_float = (float) altvalue_x / 100F;
                                      float altvalue_y_float = (float) altvalue_y / 100F;
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fIn/Ft", conversion_in_ft(altvalue_x_float)), center_x, center_y - 105 * screenscale, text_alt_x);
                                      canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3fIn/Ft", conversion_in_ft(altvalue_y_float)), center_x, center_y - 18 * screenscale, text_alt_y);

                                  }


                              }

                          }

                          else {
                              // Same over-range handling as the other models: the flag is set and
                              // the reading is replaced by over_range.
                              ConnectionActivity.overange = true;
                              canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y - 20* screenscale, text);

                          }
                      }
                      break;

              }
          } else {
              // バブル表示
              if (BubbleActivity.bubble_alt_on){
                  // Bubble mode shrinks the ref text to fit the small boxes on the right.
                  text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize ));
                  text_alt_x.setColor(Color.WHITE);
                  text_alt_x.setTextAlign(Paint.Align.CENTER);
                  text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize));
                  text_alt_y.setColor(Color.WHITE);

                  text_alt_y.setTextAlign(Paint.Align.CENTER);
              }
              // Every later drawing is scaled by the same factor in both directions, parentWidth /
              // (550 × screenscale), around the point (0, parentHeight / 2), so the layout is laid
              // out in a 550 dp wide space and fitted to the view width while the vertical middle
              // stays put. Example: 1100 px width at density 2 gives a factor of 1.
              canvas.scale(parentWidth/(550F *screenscale),parentWidth/(550F *screenscale),0,parentHeight/2);
              // Every scale background is placed with this half size, so they line up on the same
              // center only when they share its dimensions.
              center_background_x = background.getWidth() / 2;
              center_background_y = background.getHeight() / 2;
              center_bubble_x = centerball.getWidth() / 2;
              center_bubble_y = centerball.getHeight() / 2; // 点の中心
              text_x.setTextAlign(Paint.Align.CENTER);
              text_y.setTextAlign(Paint.Align.CENTER);
              text_x.setColor(Color.GREEN);
              // X is drawn in green and Y in yellow so the two boxes can be told apart.
              text_y.setColor(Color.YELLOW );
              // The size is reset to bigsize on every pass because the mm, inch and over-range
              // branches shrink these paints.
              text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
              text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
              // Each box is drawn twice, first as a black fill and then with a white 2 px outline;
              // the style must go back to FILL before the second box.
              paint_roundrect.setStyle(Paint.Style.FILL);
              paint_roundrect.setColor(Color.BLACK);
              // The X box spans 65–118 dp vertically and the Y box 124–178 dp; both span 334–539
              // dp horizontally, so text centered at 440 dp falls inside them.
              RectF roundRect = new RectF((float)334 * screenscale, (float)65 * screenscale,539 * screenscale, 118 * screenscale);
              canvas.drawRoundRect(roundRect,  21 * screenscale, 21 * screenscale, paint_roundrect);
              paint_roundrect.setStyle(Paint.Style.STROKE);

              paint_roundrect.setColor(Color.WHITE);
              paint_roundrect.setStrokeWidth(2);
              canvas.drawRoundRect(roundRect,  21 * screenscale, 21 * screenscale, paint_roundrect);
              paint_roundrect.setStyle(Paint.Style.FILL);
              paint_roundrect.setColor(Color.BLACK);
              RectF roundRect2 = new RectF((float)334 * screenscale, (float)124 * screenscale,539 * screenscale, 178 * screenscale);
              canvas.drawRoundRect(roundRect2,  21 * screenscale, 21 * screenscale, paint_roundrect);
              paint_roundrect.setStyle(Paint.Style.STROKE);

              paint_roundrect.setColor(Color.WHITE);

              paint_roundrect.setStrokeWidth(2);
              canvas.drawRoundRect(roundRect2,  21 * screenscale, 21 * screenscale, paint_roundrect);


              switch (ConnectionActivity.device_model) {

                  case 3500:
                        // background1 is drawn first as a default; a matching tier below draws its
                        // own background over it.
                        canvas.drawBitmap(background1, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                    // The prompt uses the smaller text so that two lines fit in each box, and the
                    // overrange bitmap covers the gauge.
                    if (ConnectionActivity.stand && (freeze == false)) {

                        text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        if (Locale.getDefault().getLanguage().equals("ja")) {
                            canvas.drawText(getResources().getString(R.string.place_device_dual), 440 * screenscale, 85 * screenscale, text_x);
                            canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale , 105* screenscale, text_x);
                            canvas.drawText(getResources().getString(R.string.place_device_dual), 440  * screenscale, 145* screenscale, text_y);
                            canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440  * screenscale, 165* screenscale, text_y);
                        } else {
                            canvas.drawText(getResources().getString(R.string.place_device), 440 * screenscale, 85 * screenscale, text_x);
                            canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale , 105* screenscale, text_x);
                            canvas.drawText(getResources().getString(R.string.place_device), 440  * screenscale, 145* screenscale, text_y);
                            canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440  * screenscale, 165* screenscale, text_y);


                        }
                        Bitmap overrange = BitmapFactory .decodeResource(getResources(), R.drawable.overrange);
                        // The image is centered vertically on the view. Horizontally it is offset
                        // from the quarter-width gauge point by half the background width and half
                        // its own width.
                        canvas.drawBitmap(overrange, (getWidth()/4) - center_background_x + overrange.getWidth()/2, getHeight()/2 - overrange.getHeight()/2, null);

                    } else {
                        // Unlike the large-text mode, freeze bypasses the range test, so frozen
                        // values keep being drawn even if the live reading has left the range.
                        if ((((xvalue_bubble > -max_3500_range) && (xvalue_bubble < max_3500_range) && (yvalue_bubble > -max_3500_range)) && (yvalue_bubble < max_3500_range)) || (freeze == true)) {

                            ConnectionActivity.overange = false;

                            if (freeze == false) {
                                if (!BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                    x_dual = (xvalue_bubble - altvalue_x) / divide_value;
                                    y_dual = (yvalue_bubble - altvalue_y) / divide_value;
                                } else if (BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                    x_dual = (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / divide_value;
                                } else if (BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {

                                    x_dual = (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / divide_value;

                                } else if (!BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                    x_dual = (float) xvalue_bubble / divide_value;
                                    y_dual = (float) yvalue_bubble / divide_value;
                                }
                            }

                            // Each tier checks both axes and the first one that holds both picks
                            // the background and scale. The ball moves angle / full scale × 102 dp
                            // sideways and × 105 dp vertically, and y is subtracted because screen
                            // y grows downward. Example: x_dual 0.05 in the 0.1° tier gives 50 ×
                            // 102s / 100 = 51s px, and 0.5 in the 1° tier gives the same 51s.
                            if((x_dual > -0.1 ) && (x_dual < 0.1 ) && (y_dual > -0.1 ) && (y_dual < 0.1) ){

                                canvas.drawBitmap(background005, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                // x_dual × 1000 converts degrees to thousandths of a degree, and
                                // dividing by 100 makes the full 0.1° tier equal to 102 dp.
                                x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 1000) * (102 * screenscale) / 100);
                                y = parentHeight/2 - center_bubble_y - (int)((y_dual * 1000) * (105 * screenscale) / 100);
                                canvas.drawBitmap(centerball, x,  y, null );
                            } else if ((x_dual > -1.0) && (x_dual < 1.0 ) && (y_dual > -1.0 ) && (y_dual < 1.0)) {
                                canvas.drawBitmap(background1, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 1000) * (102 * screenscale) / (1000));
                                y = parentHeight/2 - center_bubble_y - (int)((y_dual * 1000) * (105 * screenscale) / (1000));
                                canvas.drawBitmap(centerball, x, y, null );

                            } else if ((x_dual > -4) && (x_dual < 4 ) && (y_dual > -4) && (y_dual < 4)) {
                                canvas.drawBitmap(background4, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 1000 ) * (102 * screenscale) / 4000);
                                y = parentHeight/2 - center_bubble_y - (int)((y_dual * 1000) * (105 * screenscale) / 4000);
                                canvas.drawBitmap(centerball, x, y, null );

                            } else if ((x_dual > -12) && (x_dual < 12)  && (y_dual > -12) && (y_dual < 12)) {
                                canvas.drawBitmap(background12, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 1000 ) * (102  * screenscale) / 12000);
                                y = parentHeight/2 - center_bubble_y - (int)((y_dual * 1000) * (105  * screenscale) / 12000);
                                canvas.drawBitmap(centerball, x, y, null );

                            }

                            // Degree text sits at 105 and 165 dp, low in each box; the ref lines,
                            // when shown, go above it at 75 and 135 dp.
                            if (unit_degree) {
                                    canvas.drawText("X: " + String.format("%.3f°", x_dual), 440 * screenscale, 105 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.3f°", y_dual), 440 * screenscale, 165 * screenscale, text_y);

                                if (BubbleActivity.bubble_alt_on) {
                                    float altvalue_x_float = (float) altvalue_x / divide_value;
                                    float altvalue_y_float = (float) altvalue_y / divide_value;
                                        canvas.drawText(getResources().getString(R.string.ref_x) + " " +String.format("%.3f°", altvalue_x_float), 440 * screenscale, 75 * screenscale, text_alt_x);
                                        canvas.drawText(getResources().getString(R.string.ref_y) + " " +String.format("%.3f°", altvalue_y_float), 440 * screenscale, 135 * screenscale, text_alt_y);
                                }


                            } else if (unit_mm) {
                                    // mm and inch strings are longer, so the text shrinks and
                                    // moves up to 100 and 160 dp to stay inside the boxes.
                                    text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                    text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));

                                    canvas.drawText("X: " + String.format("%.3fmm/M", conversion_mm_m(x_dual)), 440 * screenscale, 100 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.3fmm/M", conversion_mm_m(y_dual)), 440 * screenscale, 160 * screenscale, text_y);

                                    if (BubbleActivity.bubble_alt_on) {

                                        // altvalue_x is a float, so this division stays fractional
                                        // without a cast.
                                        float altvalue_x_float = altvalue_x / divide_value;
                                        float altvalue_y_float = altvalue_y / divide_value;
                                        canvas.drawText(getResources().getString(R.string.ref_x) + " " +String.format("%.3fmm/M", conversion_mm_m(altvalue_x_float)), 440 * screenscale, 75 * screenscale, text_alt_x);
                                        canvas.drawText(getResources().getString(R.string.ref_y) + " " +String.format("%.3fmm/M", conversion_mm_m(altvalue_y_float)), 440 * screenscale, 135 * screenscale, text_alt_y);

                                    }

                            }
                            else if (unit_inch) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));

                                canvas.drawText("X: " + String.format("%.4fIn/Ft",conversion_in_ft(x_dual)), 440 * screenscale, 100 * screenscale, text_x);
                                canvas.drawText("Y: " + String.format("%.4fIn/Ft",conversion_in_ft(y_dual)), 440 * screenscale, 160 * screenscale, text_y);

                                if (BubbleActivity.bubble_alt_on) {

                                    // Same per-degree divisor as the reading, so the ref value
                                    // passes to the inch converter in degrees.
                                    float altvalue_x_float = altvalue_x / divide_value;
                                    float altvalue_y_float = altvalue_y / divide_value;

                                    canvas.drawText( getResources().getString(R.string.ref_x)  + " " + String.format("%.4fIn/Ft",conversion_in_ft(altvalue_x_float)),440 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y)  + " " + String.format("%.4fIn/Ft",conversion_in_ft(altvalue_y_float)), 440 * screenscale, 135 * screenscale, text_alt_y);

                                }


                            }

                        } else {
                            // Out of range, the over-range bitmap covers the gauge and both boxes
                            // show over_range.
                            ConnectionActivity.overange = true;
                            Bitmap overrange = BitmapFactory .decodeResource(getResources(), R.drawable.overrange);
                            canvas.drawBitmap(overrange, (getWidth()/4) - center_background_x + overrange.getWidth()/2, getHeight()/2 - overrange.getHeight()/2, null);
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            canvas.drawText( getResources().getString(R.string.over_range), 440 * screenscale, 100 * screenscale, text_x);
                            canvas.drawText( getResources().getString(R.string.over_range), 440 * screenscale, 160 * screenscale, text_y);

                        }

                    }
                  break;

                  case 8500:
                      // This model's own background is the default; tiers below may draw a finer
                      // one over it.
                      canvas.drawBitmap(background8500, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                      if (ConnectionActivity.stand && (freeze == false)) {
                          text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                          text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                          if (Locale.getDefault().getLanguage().equals("ja")) {
                              canvas.drawText(getResources().getString(R.string.place_device_dual), 440 * screenscale, 85 * screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale , 105* screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.place_device_dual), 440  * screenscale, 145* screenscale, text_y);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440  * screenscale, 165* screenscale, text_y);
                          } else {
                              canvas.drawText(getResources().getString(R.string.place_device), 440 * screenscale, 85 * screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale , 105* screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.place_device), 440  * screenscale, 145* screenscale, text_y);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440  * screenscale, 165* screenscale, text_y);


                          }
                          Bitmap overrange = BitmapFactory .decodeResource(getResources(), R.drawable.overrange);
                          canvas.drawBitmap(overrange, (getWidth()/4) - center_background_x + overrange.getWidth()/2, getHeight()/2 - overrange.getHeight()/2, null);

                      } else {
                          // Same freeze bypass as the 3500 model, with the ±2° raw limit of this
                          // model.
                          if ((((xvalue_bubble > -2000000) && (xvalue_bubble < 2000000) && (yvalue_bubble > -2000000)) && (yvalue_bubble < 2000000)) || (freeze == true)) {

                              ConnectionActivity.overange = false;

                              if (freeze == false) {
                                  if (!BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - altvalue_x) / 1000000F;
                                      y_dual = (yvalue_bubble - altvalue_y) / 1000000F;
                                  } else if (BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / 1000000F;
                                      y_dual = (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / 1000000F;
                                  } else if (BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {

                                      x_dual = (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 1000000F;
                                      y_dual = (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 1000000F;

                                  } else if (!BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      x_dual = (float) xvalue_bubble / 1000000F;
                                      y_dual = (float) yvalue_bubble / 1000000F;
                                  }
                              }

                              // The tiers here are 0.1°, 1° and 2°. Multiplying by 1000000 and
                              // then dividing by 100000, 1000000 or 2000000 is the same as angle /
                              // tier × 102 dp; x_dual 0.05 gives 50000 × 102s / 100000 = 51s px.
                              if((x_dual > -0.1 ) && (x_dual < 0.1 ) && (y_dual > -0.1 ) && (y_dual < 0.1) ){

                                  canvas.drawBitmap(background005, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);

                                  x = (getWidth()/4) - center_bubble_x + (int)(x_dual * 1000000F * (102 * screenscale) / 100000F);
                                  y = getHeight()/2 - center_bubble_y - (int)(y_dual * 1000000F * (105 * screenscale) / 100000F);
                                  canvas.drawBitmap(centerball, x,  y, null );
                              } else if ((x_dual > -1.0) && (x_dual < 1.0 ) && (y_dual > -1.0 ) && (y_dual < 1.0)) {
                                  canvas.drawBitmap(background1, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);

                                  x = (getWidth()/4) - center_bubble_x + (int)(x_dual * 1000000F * (102  * screenscale) / 1000000F);
                                  y = getHeight()/2 - center_bubble_y - (int)(y_dual * 1000000F * (105  * screenscale) / 1000000F);
                                  canvas.drawBitmap(centerball, x, y, null );

                              } else if ((x_dual > -2.0) && (x_dual < 2.0 ) && (y_dual > -2.0 ) && (y_dual < 2.0)) {
                                  canvas.drawBitmap(background8500, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                  x = (getWidth()/4) - center_bubble_x + (int)(x_dual * 1000000F * (102  * screenscale) / 2000000F);
                                  y = getHeight()/2 - center_bubble_y - (int)(y_dual * 1000000F * (105  * screenscale) / 2000000F);
                                  canvas.drawBitmap(centerball, x, y, null );

                              }

                              if (unit_degree) {
                                  // Arcseconds again, with no decimals: 1° prints as 3600".
                                  canvas.drawText("X: " + String.format("%.0f\"",x_dual * 3600F), 440 * screenscale, 105 * screenscale, text_x);
                                  canvas.drawText("Y: " + String.format("%.0f\"",y_dual * 3600F), 440 * screenscale, 165 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {
                                      float altvalue_x_float = (float) altvalue_x / 1000000F;
                                      float altvalue_y_float = (float) altvalue_y / 1000000F;
                                       canvas.drawText(getResources().getString(R.string.ref_x) + " " +String.format("%.0f\"", altvalue_x_float * 3600F),440 * screenscale, 75 * screenscale, text_alt_x);
                                        canvas.drawText(getResources().getString(R.string.ref_y)  + " " +String.format("%.0f\"", altvalue_y_float * 3600F), 440 * screenscale, 135 * screenscale, text_alt_y);


                                  }


                              } else if (unit_mm) {
                                  text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                  text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));

                                  // The value is cut to steps of 0.005 mm/M: (int)(v × 200 + 0.05)
                                  // / 200. Example: 0.1234 → 24.68 + 0.05 = 24.73 → 24 → 0.120.
                                  // The int cast truncates toward zero, so −0.1234 → −24.63 → −24
                                  // → −0.120.
                                  canvas.drawText("X: " + String.format("%.3fmm/M", (float)(int)(conversion_mm_m(x_dual) * 200 + 0.05) / 200), 440 * screenscale, 100 * screenscale, text_x);
                                  canvas.drawText("Y: " + String.format("%.3fmm/M", (float)(int)(conversion_mm_m(y_dual) * 200 + 0.05) / 200), 440 * screenscale, 160 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {

                                      float altvalue_x_float = altvalue_x / 1000000F;
                                      float altvalue_y_float = altvalue_y / 1000000F;
                                      // The ref values use the same 0.005 step so they compare
                                      // directly with the readings.
                                      canvas.drawText(getResources().getString(R.string.ref_x) + " " +String.format("%.3fmm/M", (float)(int)(conversion_mm_m(altvalue_x_float) * 200  + 0.05) / 200), 440 * screenscale, 75 * screenscale, text_alt_x);
                                      canvas.drawText(getResources().getString(R.string.ref_y) + " " +String.format("%.3fmm/M", (float)(int)(conversion_mm_m(altvalue_y_float) * 200  + 0.05) / 200), 440 * screenscale, 135 * screenscale, text_alt_y);

                                  }

                              }


                          } else {
                              // Same over-range screen as the 3500 model.
                              ConnectionActivity.overange = true;
                              Bitmap overrange = BitmapFactory .decodeResource(getResources(), R.drawable.overrange);
                              canvas.drawBitmap(overrange, (getWidth()/4) - center_background_x + overrange.getWidth()/2, getHeight()/2 - overrange.getHeight()/2, null);
                              text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                              text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                              canvas.drawText( getResources().getString(R.string.over_range), 440 * screenscale, 100 * screenscale, text_x);
                              canvas.drawText( getResources().getString(R.string.over_range), 440 * screenscale, 160 * screenscale, text_y);

                          }

                      }
                      break;

                  case 3000:

                    // The widest 3000 scale is used as the default background.
                    canvas.drawBitmap(background, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                      if(ConnectionActivity.stand && (freeze == false)){
                          text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                          text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                          if (Locale.getDefault().getLanguage().equals("ja")) {
                              canvas.drawText(getResources().getString(R.string.place_device_dual), 440 * screenscale, 85 * screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale , 105* screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.place_device_dual), 440  * screenscale, 145* screenscale, text_y);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440  * screenscale, 165* screenscale, text_y);
                          } else {
                              canvas.drawText(getResources().getString(R.string.place_device), 440 * screenscale, 85 * screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale , 105* screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.place_device), 440  * screenscale, 145* screenscale, text_y);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440  * screenscale, 165* screenscale, text_y);
                          }
                          Bitmap overrange = BitmapFactory .decodeResource(getResources(), R.drawable.overrange);
                          canvas.drawBitmap(overrange, (getWidth()/4) - center_background_x + overrange.getWidth()/2, getHeight()/2 - overrange.getHeight()/2, null);

                      }  else {
                          canvas.drawBitmap(background, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                          // over range

                          if ((((xvalue_bubble > -1800) && (xvalue_bubble < 1800) && (yvalue_bubble > -1800) ) && (yvalue_bubble < 1800)) || (freeze == true)){
                             ConnectionActivity.overange = false;

                              if (freeze == false) {
                                  if (!BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - altvalue_x ) / 100F;
                                      y_dual = (yvalue_bubble - altvalue_y ) / 100F;
                                  } else if (BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / 100F;
                                      y_dual = (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / 100F;
                                  } else if (BubbleActivity.bubble_abs_on && BubbleActivity.bubble_alt_on) {
                                      x_dual = (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 100F;
                                      y_dual = (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 100F;

                                  } else if (!BubbleActivity.bubble_abs_on && !BubbleActivity.bubble_alt_on) {
                                      x_dual = (float)xvalue_bubble / 100F;
                                      y_dual = (float)yvalue_bubble / 100F;
                                  }
                              }

                              // 3000 tiers are 0.1°, 1°, 4° and the 15° scale, which takes the
                              // rest of the 18° range. The divisor is stated in hundredths, so
                              // x_dual × 100 / divisor gives the fraction of 102 dp.
                              if((x_dual > -0.1 ) && (x_dual < 0.1 ) && (y_dual > -0.1 ) && (y_dual < 0.1) ){
                                  canvas.drawBitmap(background005, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                  // Example: x_dual 0.05 → 5 × 102s / 10 = 51s px, half of the 102
                                  // dp tier width.
                                  x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 100) * (102 * screenscale) / 10);
                                  y = parentHeight/2 - center_bubble_y - (int)((y_dual * 100) * (105 * screenscale) / 10);
                                  canvas.drawBitmap(centerball, x, y, null );
                              } else if ((x_dual > -1.0) && (x_dual < 1.0 ) && (y_dual > -1.0 ) && (y_dual < 1.0)) {
                                  canvas.drawBitmap(background1, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                  x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 100) * (102 * screenscale) / 100);
                                  y = parentHeight/2 - center_bubble_y - (int)((y_dual * 100) * (105 * screenscale) / 100);
                                  canvas.drawBitmap(centerball, x, y, null );
                              } else if ((x_dual > -4) && (x_dual < 4 ) && (y_dual > -4) && (y_dual < 4)) {
                                  canvas.drawBitmap(background4, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                  x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 100) * (102 * screenscale) / 400);
                                  y = parentHeight/2 - center_bubble_y - (int)((y_dual * 100) * (105 * screenscale) / 400);
                                  canvas.drawBitmap(centerball, x, y, null );
                              } else if ((x_dual > -18) && (x_dual < 18) && (y_dual > -18) && (y_dual < 18)) {
                                  canvas.drawBitmap(background, (parentWidth/4) - center_background_x, parentHeight/2 - center_background_y, null);
                                  x = (parentWidth/4) - center_bubble_x + (int)((x_dual * 100) * (102 * screenscale) / 1600);
                                  y = parentHeight/2 - center_bubble_y - (int)((y_dual * 100) * (105 * screenscale) / 1600);
                                  canvas.drawBitmap(centerball, x, y, null );
                              }

                              if (unit_degree) {
                                  // Two decimals match the hundredths resolution of this model.
                                  canvas.drawText("X: " + String.format("%.2f°", x_dual), 440 * screenscale, 105 * screenscale, text_x);
                                  canvas.drawText("Y: " + String.format("%.2f°", y_dual), 440 * screenscale, 165 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {
                                      float altvalue_x_float = altvalue_x / 100F;
                                      float altvalue_y_float = altvalue_y / 100F;
                                      canvas.drawText(getResources().getString(R.string.ref_x) + " " +String.format("%.2f°", altvalue_x_float), 440 * screenscale, 75 * screenscale, text_alt_x);
                                      canvas.drawText(getResources().getString(R.string.ref_y) + " " +String.format("%.2f°", altvalue_y_float), 440 * screenscale, 135 * screenscale, text_alt_y);
                                  }

                              } else if (unit_mm) {
                                  // Same shrink and shift as the other models for the longer mm
                                  // text.
                                  text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                  text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));

                                  canvas.drawText("X: " + String.format("%.2fmm/M", conversion_mm_m(x_dual)), 440 * screenscale, 100 * screenscale, text_x);
                                  canvas.drawText("Y: " + String.format("%.2fmm/M", conversion_mm_m(y_dual)), 440 * screenscale, 160 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {
                                      float altvalue_x_float = altvalue_x / 100F;
                                      float altvalue_y_float = altvalue_y / 100F;
                                      canvas.drawText(getResources().getString(R.string.ref_x) + " " +String.format("%.2fmm/M", conversion_mm_m(altvalue_x_float)), 440 * screenscale, 75 * screenscale, text_alt_x);
                                      canvas.drawText(getResources().getString(R.string.ref_y) + " " +String.format("%.2fmm/M", conversion_mm_m(altvalue_y_float)), 440 * screenscale, 135 * screenscale, text_alt_y);
                                  }

                              } else if (unit_inch) {
                                  // Inches get three decimals for this model.
                                  text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                  text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));

                                  canvas.drawText("X: " + String.format("%.3fIn/Ft", conversion_in_ft(x_dual)), 440 * screenscale, 100 * screenscale, text_x);
                                  canvas.drawText("Y: " + String.format("%.3fIn/Ft", conversion_in_ft(y_dual)), 440 * screenscale, 160 * screenscale, text_y);

                                  if (BubbleActivity.bubble_alt_on) {
                                      float altvalue_x_float = altvalue_x / 100F;
                                      float altvalue_y_float = altvalue_y / 100F;
                                      canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.3fIn/Ft", conversion_in_ft(altvalue_x_float)), 440 * screenscale, 75 * screenscale, text_alt_x);
                                      canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.3fIn/Ft", conversion_in_ft(altvalue_y_float)), 440 * screenscale, 135 * screenscale, text_alt_y);
                                  }

                              }

                          } else {
                              // For this model the over-range screen shows the placement prompt in
                              // both boxes rather than the over_range text, and it always uses
                              // place_device whatever the locale.
                              ConnectionActivity.overange = true;
                              Bitmap overrange = BitmapFactory .decodeResource(getResources(), R.drawable.overrange);
                              canvas.drawBitmap(overrange, (getWidth()/4) - center_background_x + overrange.getWidth()/2, getHeight()/2 - overrange.getHeight()/2, null);
                              text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                              text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                              canvas.drawText(getResources().getString(R.string.place_device), 440 * screenscale, 85 * screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale, 105 * screenscale, text_x);
                              canvas.drawText(getResources().getString(R.string.place_device), 440 * screenscale, 145 * screenscale, text_y);
                              canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 440 * screenscale, 165 * screenscale, text_y);
                          }

                      }

                      break;

          }

        }

      } else {
          // Drawn at the view center with no canvas scaling, since the scale call only runs in the
          // bubble branch.
          text_x.setColor(Color.RED);
          text_x.setTextAlign(Paint.Align.CENTER);
          text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
          canvas.drawText(getResources().getString(R.string.bluetooth_is_not_available), getWidth()/2, getHeight()/2, text_x);
      }

        // Asking for a redraw from inside onDraw schedules the next pass, so new readings stored
        // by xyvalue show up without any other trigger.
        invalidate();
    }

    /**
     * The argument is in degrees, as shown by the / 180 × PI step, and the result is the tangent ×
     * 1000, that is, millimetres of rise per metre, with the input's sign restored. Example: 0.5°
     * → tan(0.008727 rad) ≈ 0.008727 → 8.727.
     */
    private float conversion_mm_m(float rad) {

        float rad_temp = 0;
        float mm_m = 0;

        if (rad < 0) {
            rad_temp = -rad;
        } else {
            rad_temp = rad;
        }

        // Exactly 45 skips the tangent and gives 1, so the method returns 1000.
        if (rad == 45){
            mm_m = 1;
        } else {
            // Magnitudes above 90 are first reduced by 90, and inputs above 45 are then replaced
            // by 90 minus the value before the tangent; for 60 that gives tan 30° ≈ 0.577,
            // returned as 577.
            if (rad_temp >90){ //二象限以降の処理
                rad_temp = rad_temp -90F;
            }

            if(rad > 45){  // 45度を基準にしてそれ以降は90度を基準にする。
                rad_temp = 90F - rad_temp;
            }
            mm_m = (float)Math.tan((rad_temp / 180) * Math.PI);    //回転数値
        }

        // The tangent was taken on a magnitude, so the sign is put back here for negative inputs.
        if (rad < 0) {
            mm_m = -mm_m;
        }

        return mm_m * 1000;

    }

    /**
     * Same angle handling as conversion_mm_m, but the tangent is multiplied by 12 for inches per
     * foot. Example: 1° → tan ≈ 0.017455 → 0.2095 In/Ft.
     */
    private float conversion_in_ft(float rad) {

        float rad_temp = 0;
        float in_ft = 0;

        if (rad < 0) {
            rad_temp = -rad;
        } else {
            rad_temp = rad;
        }

        // Exactly 45 returns 1 directly and skips both the sign step and the × 12.
        if (rad == 45){
            return 1;
        } else {
            if (rad_temp >90){ //二象限以降の処理
                rad_temp = rad_temp -90F;
            }

            if(rad > 45){  // 45度を基準にしてそれ以降は90度を基準にする。
                rad_temp = 90F - rad_temp;
            }
            in_ft = (float)Math.tan((rad_temp / 180) * Math.PI);    //回転数値
        }

        if (rad < 0) {
            in_ft = -in_ft;
        }

        // Multiplying by 12 turns the slope into inches of rise per foot.
        return in_ft * 12;

    }
}
