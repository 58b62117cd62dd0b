/*
 * Draws a two-axis tilt readout that keeps redrawing itself from static readings. Callers push raw
 * X and Y counts through xyvalue. Each onDraw pass turns those counts into display values using
 * the device model, the reference and absolute-offset switches and the selected unit. After
 * checking the connection state, the pass uses either an enlarged text-only layout or an
 * illustrated layout with dial bitmaps, direction arrows and rotating red needles. Each layout
 * splits by model 8500, 3500 or 3000, each with its own scale, range limit and precision. Computed
 * values live in static fields shared by every instance, freeze stops their recalculation, and two
 * private converters turn degrees into mm/m or in/ft slopes.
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

import java.util.Locale;

/**
 * Lint warns about creating objects inside onDraw, and this annotation silences that warning.
 * Every pass here decodes bitmaps and builds a Paint and a Path for each needle it draws.
 */
@SuppressLint("DrawAllocation")
public class DualView extends View {
    /**
     * These are filled from the measure specs in onMeasure. The drawing code takes its size from
     * the canvas instead.
     */
    private int parentHeight, parentWidth;
    /**
     * When true, onDraw keeps the last x_dual and y_dual instead of recomputing them. It also
     * shows values rather than the placement prompt while stand is set. Because it is static, it
     * applies to every instance at once.
     */
    public static boolean freeze = false;
    /**
     * These paints draw the reference-value lines. Their size, color and alignment are set only
     * while dual_alt_on is true, and the enlarged branch then raises the size.
     */
    Paint text_alt_x = new Paint();
    Paint text_alt_y = new Paint();

    /**
     * This paint draws the centered prompt and the over-range message in the enlarged layout. Its
     * color, alignment and size are assigned only in that branch.
     */
    Paint text = new Paint();
    /**
     * These are the per-axis value paints. Branches reassign their size often, and the size
     * persists between frames because the Paint objects are fields. A branch that relies on a
     * particular size therefore has to set it before drawing.
     */
    Paint text_x = new Paint();
    Paint text_y = new Paint();
    Paint needle_x = new Paint();
    Paint needle_y = new Paint();
    /**
     * This plain paint is used for every bitmap draw, both the dial backgrounds and the arrows.
     */
    Paint paint = new Paint();

    /**
     * Display density from the resources. Every layout offset is multiplied by it, so offsets are
     * written in density-independent units; at density 2.0, for example, 43*screenscale is 86 px.
     * It is static, so the last constructor that set it wins for all instances.
     */
    public static float screenscale;
    /**
     * The canvas width and height and their halves are refreshed at the start of every onDraw.
     * Every position below is computed from them.
     */
    int window_x = 0, window_y = 0, center_x = 0, center_y = 0, x = 0, y = 0;
    /**
     * These are the per-axis display values after offsets are subtracted and the raw count is
     * divided. They are static, so they survive between frames, and while freeze is set they
     * simply keep the last result.
     */
    private static float x_dual = 0, y_dual = 0;
    /**
     * The 3000 illustrated branch reassigns these with freshly decoded bitmaps on each frame.
     */
    Bitmap background_x3000 = null, background_y3000 = null;
    /**
     * Divisor and symmetric raw limit for model 3500. onDraw resets them each frame: 1000 and
     * 11250, or 1000000 and 11250000 when ConnectionActivity.IOS_Device is set. Both pairs put the
     * limit at 11.25 after division.
     */
    int divide_value = 1000, max_3500_range = 11250;
    /**
     * xvalue_dual and yvalue_dual hold the latest raw readings written by xyvalue. Because they
     * are static, a write through any instance is seen by all of them.
     */
    public static int viewWidth, viewHeight, xvalue_dual, yvalue_dual;
    /**
     * Raw reference readings in the same units as xvalue_dual. When dual_alt_on is set, they are
     * subtracted from the readings and also printed on the Ref lines, scaled the same way as the
     * readings.
     */
    public static float altvalue_x = 0, altvalue_y = 0;

    /**
     * Unit selection flags. onDraw tests degree first, then mm, then inch, and draws with the
     * first one that is true. A later flag in that order has no effect while an earlier one is
     * set.
     */
    public static boolean unit_mrad = false, unit_degree = true, unit_inch = false, unit_mm = false, unit_mil = false;

    /**
     * Records the display density in the static screenscale so that later offsets scale with it.
     */
    public DualView(Context context) {
        super(context);
        screenscale = getResources().getDisplayMetrics().density;
    }

    /**
     * The XML-inflation constructor records the density the same way as the single-argument
     * constructor.
     */
    public DualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenscale = getResources().getDisplayMetrics().density;
    }

    public DualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Reports the full size offered by the parent. It then defers to View.onMeasure, whose own
     * setMeasuredDimension call comes last and decides the final size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The measured size is exactly the size carried in the specs, whatever their mode.
        this.setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the latest raw X and Y readings in the shared static fields. Nothing is computed or
     * redrawn here, because onDraw invalidates itself every pass and picks the values up on the
     * next frame.
     */
    public void xyvalue(int xvalue, int yvalue) {
        xvalue_dual = xvalue;
        yvalue_dual = yvalue;
    }

    /**
     * Each frame sets the model scale, reads the canvas size and prepares the paints. It then
     * branches on connection state, layout (enlarged or illustrated) and device model. Each model
     * branch draws the placement prompt, the values, or the over-range text, and updates
     * ConnectionActivity.overange whenever it performs the range test.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Chooses the 3500 divisor and limit for this frame. A raw 2500 gives 2.5 with divisor
        // 1000, and a raw 2500000 gives the same 2.5 with divisor 1000000, so both modes show the
        // same scale of value.
        if (ConnectionActivity.IOS_Device) {
            divide_value = 1000000;
            max_3500_range = 11250000;
        } else {
            divide_value = 1000;
            max_3500_range = 11250;
        }
        // The center comes from the canvas rather than from onMeasure, so positions follow the
        // surface actually being drawn.
        window_x = canvas.getWidth();
        window_y = canvas.getHeight();
        center_x = window_x / 2;
        center_y = window_y / 2;
        // The reference paints go back to the small size on every frame, and the enlarged branch
        // raises them afterwards. Toggling enlarge therefore switches their size on the very next
        // frame.
        if(DualActivity.dual_alt_on){
            text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize));
            text_alt_x.setColor(Color.WHITE);
            text_alt_x.setTextAlign(Paint.Align.CENTER);
            text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize));
            text_alt_y.setColor(Color.WHITE);
            text_alt_y.setTextAlign(Paint.Align.CENTER);

        }
        // State 3 is the only state in which readings are drawn. Any other value shows just the
        // red Bluetooth message.
        if (ConnectionActivity.state == 3) {
        text_x.setColor(Color.GREEN);
        text_x.setTextAlign(Paint.Align.CENTER);

        text_y.setColor(Color.GREEN);
        text_y.setTextAlign(Paint.Align.CENTER);

        // The enlarged layout is text only. X sits 43 dp above the center and Y 43 dp below it,
        // and when the reference is on its two lines sit higher, at 105 and 18 dp above the
        // center.
        if (DualActivity.dual_enlarge_on) {
            if(DualActivity.dual_alt_on){
                text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
            }

            // Prompt and over-range text in the enlarged view are green, centered and drawn at the
            // bigsize dimension.
            text.setColor(Color.GREEN);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));
            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));


            // Each model has its own raw scale. Model 8500 divides by 1000000 and shows
            // arc-seconds, 3500 divides by divide_value with three decimals, and 3000 divides by
            // 100 with two decimals. Any other model value draws nothing in this layout.
            switch (ConnectionActivity.device_model) {
                case 8500:

                    // While the device reports stand and the display is not frozen, a two-line
                    // placement prompt replaces the values. ConnectionActivity.overange keeps
                    // whatever value it had before.
                    if(ConnectionActivity.stand&&!freeze) {
                        // The Japanese locale uses a different string for the first prompt line.
                        // The second line is the same in every locale.
                        if (Locale.getDefault().getLanguage().equals("ja")) {
                            // The two prompt lines sit 40 dp apart, centered on the middle of the
                            // view.
                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                        } else {
                            canvas.drawText(this.getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                        }
                    } else {
                        // Both axes must lie strictly inside ±2000000 raw, which is ±2 after
                        // dividing by 1000000. If either axis fails, neither value is shown and
                        // the over-range text appears instead.
                        if (xvalue_dual > -2000000 && xvalue_dual < 2000000 && yvalue_dual > -2000000 && yvalue_dual < 2000000) {
                            ConnectionActivity.overange = false;
                            // This step is skipped while frozen, so x_dual and y_dual keep the
                            // previous frame's values and the text stops changing.
                            if (!freeze) {
                                // The four branches cover every combination of dual_abs_on and
                                // dual_alt_on. Before scaling they subtract the reference, the
                                // absolute offset, both, or neither. With only alt on, raw 1500000
                                // and reference 500000 give (1500000-500000)/1000000 = 1.0.
                                if (DualActivity.dual_abs_on==false&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x) / 1000000;
                                    y_dual = (float) (yvalue_dual-altvalue_y) / 1000000;
                                } else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == false) {
                                    // Absolute mode subtracts the dual offsets stored in
                                    // ConnectionActivity instead of the reference.
                                    x_dual = (float) (xvalue_dual-ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (float) (yvalue_dual-ConnectionActivity.abs_offset_dual_y) / 1000000;
                                }else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on==true) {
                                    // With both switches on, the reference and the absolute offset
                                    // are subtracted together before dividing.
                                    x_dual = (float) (xvalue_dual-altvalue_x-ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (float) (yvalue_dual-altvalue_y-ConnectionActivity.abs_offset_dual_y) / 1000000;

                                }else if(DualActivity.dual_abs_on==false && DualActivity.dual_alt_on==false){
                                    // With neither switch on, the reading is only scaled.
                                    x_dual = (float) (xvalue_dual) / 1000000;
                                    y_dual = (float) (yvalue_dual) / 1000000;
                                }
                            }
                            // Arc-seconds are x_dual times 3600 with no decimals. For example,
                            // x_dual 0.0125 gives 45, printed as X: 45".
                            if (unit_degree) {
                                canvas.drawText(String.format("X: %.0f\"", x_dual * 3600), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.0f\"", y_dual * 3600), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    // The reference is scaled the same way as the reading,
                                    // raw*3600/1000000. A reference of 250 raw gives 0.9, which
                                    // prints as 1".
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.0f\"", altvalue_x *3600/1000000), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.0f\"", altvalue_y *3600/1000000), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            } else if (unit_mm) {
                                // The mm/M text passes the degree value through conversion_mm_m.
                                // For example, 0.5 gives about 8.727.
                                canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x_dual)), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3fmm/M", conversion_mm_m(y_dual)), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M", conversion_mm_m(altvalue_x /1000000)), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fmm/M", conversion_mm_m(altvalue_y / 1000000)), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            }
                        }else{
                            // overange is published for other code to read. The big text size is
                            // set again because this message shares its paint with the prompt.
                            ConnectionActivity.overange = true;
                            text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(this.getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);
                        }
                    }
                    break;
                // Model 3500 follows the same structure as 8500, but everything is scaled by
                // divide_value. The limit and the value's magnitude therefore follow the
                // IOS_Device choice made at the top of onDraw.
                case 3500:

                    if(ConnectionActivity.stand&&!freeze) {
                        if (Locale.getDefault().getLanguage().equals("ja")) {
                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                        } else {
                            canvas.drawText(this.getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                        }
                    } else {
                        // max_3500_range divided by divide_value is 11.25 in either mode, so a
                        // value is shown only when both axes are strictly inside ±11.25.
                        if (xvalue_dual > -max_3500_range && xvalue_dual < max_3500_range && yvalue_dual > -max_3500_range && yvalue_dual < max_3500_range) {
                            ConnectionActivity.overange = false;
                            if (!freeze) {
                                if (DualActivity.dual_abs_on==false&&DualActivity.dual_alt_on == true) {
                                    // With only alt on and divisor 1000, raw 3000 and reference
                                    // 500 give 2.500.
                                    x_dual = (float) (xvalue_dual-altvalue_x) / divide_value;
                                    y_dual = (float) (yvalue_dual-altvalue_y) / divide_value;
                                } else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == false) {
                                    x_dual = (xvalue_dual-ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_dual-ConnectionActivity.abs_offset_dual_y) / divide_value;
                                }else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x-ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (float) (yvalue_dual-altvalue_y-ConnectionActivity.abs_offset_dual_y) / divide_value;

                                }else if(DualActivity.dual_abs_on==false && DualActivity.dual_alt_on==false){
                                    // With neither switch on and divisor 1000, raw 2500 gives
                                    // 2.500.
                                    x_dual = (float) (xvalue_dual) / divide_value;
                                    y_dual = (float) (yvalue_dual) / divide_value;
                                }
                            }
                            if (unit_degree) {
                                // Shows three decimals of the divided value; x_dual 2.5 prints as
                                // X: 2.500°.
                                canvas.drawText(String.format("X: %.3f°", x_dual), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3f°", y_dual), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    // The reference is also divided by divide_value, so it appears
                                    // in the same unit as the reading.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3f°", (float) altvalue_x / divide_value), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3f°", (float) altvalue_y / divide_value), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            } else if (unit_mm) {
                                // The mm/M text for 3500 uses three decimals. For example, 2.5
                                // converts to about 43.661.
                                canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x_dual)), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3fmm/M", conversion_mm_m(y_dual)), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M", conversion_mm_m((float) altvalue_x / divide_value)), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fmm/M", conversion_mm_m((float) altvalue_y / divide_value)), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            } else if (unit_inch) {
                                // The In/Ft text for 3500 uses four decimals. For example, 1.0
                                // goes through conversion_in_ft and prints 0.2095.
                                canvas.drawText(String.format("X: %.4fIn/Ft", conversion_in_ft(x_dual)), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.4fIn/Ft", conversion_in_ft(y_dual)), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fIn/Ft", conversion_in_ft((float) altvalue_x / divide_value)), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.4fIn/Ft", conversion_in_ft((float) altvalue_y / divide_value)), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            }
                        }else{
                            // If either axis is out of range, both values are replaced by a single
                            // centered message.
                            ConnectionActivity.overange = true;
                            canvas.drawText(this.getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);
                        }
                    }
                    break;
                // For model 3000, raw counts are hundredths, with a strict ±1800 limit (±18 after
                // division). Degrees and mm use two decimals and inches use three.
                case 3000:

                    if(ConnectionActivity.stand&&!freeze) {
                        if (Locale.getDefault().getLanguage().equals("ja")) {
                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                        } else {
                            canvas.drawText(this.getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);

                        }
                    } else {
                        // For example, raw X 1799 passes and shows 17.99°. Raw X 1800 fails, and
                        // both axes are replaced by the over-range text.
                        if (xvalue_dual > -1800 && xvalue_dual < 1800 && yvalue_dual > -1800 && yvalue_dual < 1800) {
                            ConnectionActivity.overange = false;
                            if (!freeze) {
                                if (DualActivity.dual_abs_on==false&&DualActivity.dual_alt_on == true) {
                                    // With only alt on, raw 345 and reference 45 give 3.00.
                                    x_dual = (float) (xvalue_dual-altvalue_x) / 100;
                                    y_dual = (float) (yvalue_dual-altvalue_y) / 100;
                                } else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == false) {
                                    x_dual = (float) (xvalue_dual-ConnectionActivity.abs_offset_dual_x) / 100;
                                    y_dual = (float) (yvalue_dual-ConnectionActivity.abs_offset_dual_y) / 100;
                                }else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x-ConnectionActivity.abs_offset_dual_x) / 100;
                                    y_dual = (float) (yvalue_dual-altvalue_y-ConnectionActivity.abs_offset_dual_y) / 100;

                                }else if(DualActivity.dual_abs_on==false && DualActivity.dual_alt_on==false){
                                    x_dual = (float) (xvalue_dual) / 100;
                                    y_dual = (float) (yvalue_dual) / 100;
                                }
                            }
                            if (unit_degree) {
                                // Two decimals; x_dual 3.45 prints as X: 3.45°.
                                canvas.drawText(String.format("X: %.2f°", x_dual), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.2f°", y_dual), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    // The Ref lines use the same /100 scale as the readings.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2f°", (float) altvalue_x / 100), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2f°", (float) altvalue_y / 100), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            } else if (unit_mm) {
                                // For example, 3.45 converts to about 60.29 mm/M.
                                canvas.drawText(String.format("X: %.2fmm/M", conversion_mm_m(x_dual)), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.2fmm/M", conversion_mm_m(y_dual)), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmm/M", conversion_mm_m((float) altvalue_x / 100)), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2fmm/M", conversion_mm_m((float) altvalue_y / 100)), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            } else if (unit_inch) {
                                // For example, x_dual 1.00 gives 0.209 In/Ft at three decimals.
                                canvas.drawText(String.format("X: %.3fIn/Ft", conversion_in_ft(x_dual)), window_x / 2, center_y-43*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3fIn/Ft", conversion_in_ft(y_dual)), window_x / 2, center_y+43*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fIn/Ft", conversion_in_ft((float) altvalue_x / 100)), window_x / 2, center_y-105*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fIn/Ft", conversion_in_ft((float) altvalue_y / 100)), window_x / 2, center_y-18*screenscale, text_alt_y);

                                }
                            }
                        }else{
                            // The same overange flag is set for this model, with the message 20 dp
                            // above the center.
                            ConnectionActivity.overange = true;
                            canvas.drawText(this.getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);
                        }
                    }
                    break;

            }
        } else {
            // Illustrated view with arrows and needles

            Bitmap arrow_x = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
            // The arrows are decoded on every frame. arrow and arrow2 sit left and right of the X
            // dial, and arrow3 and arrow4 sit beside the Y dial.
            Bitmap arrow_x2 = BitmapFactory.decodeResource(getResources(), R.drawable.arrow2);
            Bitmap arrow_y = BitmapFactory.decodeResource(getResources(), R.drawable.arrow3);
            Bitmap arrow_y2 = BitmapFactory.decodeResource(getResources(), R.drawable.arrow4);

            // In the illustrated layout, the X dial is centered at a third of the width shifted 47
            // dp left, and the Y dial at two thirds shifted 56 dp right. Both sit 8 dp above the
            // vertical center, and arrows, text and a red needle are drawn over each.
            switch (ConnectionActivity.device_model) {
                case 8500:
                    Bitmap background = BitmapFactory.decodeResource(this.getResources(), R.drawable.dualaxis_x8500);
                    // Centers the bitmap on its anchor by subtracting half its width and half its
                    // height. On a 1080-wide canvas at density 3 with a 300 px bitmap, the left
                    // edge is 360-150-141 = 69 px.
                    canvas.drawBitmap(background, ((float) (window_x / 3)) - background.getWidth() / 2 - 47*screenscale, window_y / 2 - background.getHeight() / 2-8*screenscale, paint);

                    Bitmap background2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dualaxis_y8500);
                    // The Y dial's left edge is two thirds of the width, minus half the bitmap,
                    // plus 56 dp.
                    canvas.drawBitmap(background2, window_x * 2 / 3 - background2.getWidth() / 2 +56*screenscale, window_y / 2 - background2.getHeight() / 2-8*screenscale, paint);
                    // Sets the default value size for this model. The prompt, mm and over-range
                    // paths below override it.
                    text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                    text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                    // The placement prompt is drawn under each dial in two lines, 62 and 82 dp
                    // below the center.
                    if (ConnectionActivity.stand && !freeze) {
                        text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        // The prompt uses the smaller ultrasmallsize so that two lines fit under
                        // each dial.
                        text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        if (Locale.getDefault().getLanguage().equals("ja")) {
                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), window_x / 3-45*screenscale, center_y+62*screenscale, text_x);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x / 3-45*screenscale, center_y+82*screenscale, text_x);

                            // The Y copy of the prompt is placed 59 dp right of two thirds of the
                            // width, near the Y dial's center.
                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), window_x * 2 / 3+59*screenscale, center_y+62*screenscale, text_y);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x * 2 / 3+59*screenscale, center_y+82*screenscale, text_y);
                        } else {
                            canvas.drawText(this.getResources().getString(R.string.place_device), window_x / 3-45*screenscale, center_y+62*screenscale, text_x);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x / 3-45*screenscale, center_y+82*screenscale, text_x);

                            canvas.drawText(this.getResources().getString(R.string.place_device), window_x * 2 / 3+59*screenscale, center_y+62*screenscale, text_y);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x * 2 / 3+59*screenscale, center_y+82*screenscale, text_y);
                        }
                    } else {
                        // This view uses the same ±2 limit as the enlarged 8500 view.
                        if (xvalue_dual > -2000000 && xvalue_dual < 2000000 && yvalue_dual > -2000000 && yvalue_dual < 2000000) {
                            ConnectionActivity.overange = false;
                            if (!freeze) {
                                if (DualActivity.dual_abs_on==false&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x) / 1000000;
                                    y_dual = (float) (yvalue_dual-altvalue_y) / 1000000;
                                } else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == false) {
                                    x_dual = (float) (xvalue_dual-ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (float) (yvalue_dual-ConnectionActivity.abs_offset_dual_y) / 1000000;
                                }else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x-ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (float) (yvalue_dual-altvalue_y-ConnectionActivity.abs_offset_dual_y) / 1000000;

                                }else if(DualActivity.dual_abs_on==false && DualActivity.dual_alt_on==false){
                                    x_dual = (float) (xvalue_dual) / 1000000;
                                    y_dual = (float) (yvalue_dual) / 1000000;
                                }
                            }
                            // The arrows show direction. Exactly zero draws both arrows, a
                            // negative value draws only the left one, and a positive value only
                            // the right one. The test uses x_dual, so a frozen value keeps the
                            // same arrow.
                            if (x_dual == 0) {
                                canvas.drawBitmap(arrow_x, ((float) (window_x / 3
                                ) - 107*screenscale - arrow_x.getWidth() / 2), center_y + 5*screenscale, paint);
                                canvas.drawBitmap(arrow_x2, ((float) (window_x / 3
                                ) + 10*screenscale - arrow_x2.getWidth() / 2), center_y + 5*screenscale, paint);

                            } else if (x_dual < 0) {
                                canvas.drawBitmap(arrow_x, ((float) (window_x / 3
                                ) - 107*screenscale - arrow_x.getWidth() / 2), center_y + 5*screenscale, paint);
                            } else {
                                canvas.drawBitmap(arrow_x2, ((float) (window_x / 3
                                ) + 10*screenscale - arrow_x2.getWidth() / 2), center_y + 5*screenscale, paint);

                            }
                            // For Y, a negative value draws arrow4 to the right of the dial and a
                            // positive value draws arrow3 to the left. This is the mirror of the X
                            // arrangement.
                            if (y_dual == 0) {
                                canvas.drawBitmap(arrow_y2, ((float) (window_x * 2 / 3
                                ) + 125*screenscale - arrow_y2.getWidth() / 2), center_y + 5*screenscale, paint);
                                canvas.drawBitmap(arrow_y, ((float) (window_x * 2 / 3
                                ) - 5*screenscale - arrow_y.getWidth() / 2), center_y + 5*screenscale, paint);

                            } else if (y_dual < 0) {
                                canvas.drawBitmap(arrow_y2, ((float) (window_x * 2 / 3
                                ) + 125*screenscale - arrow_y2.getWidth() / 2), center_y + 5*screenscale, paint);
                            } else {
                                canvas.drawBitmap(arrow_y, ((float) (window_x * 2 / 3
                                ) - 5*screenscale - arrow_y.getWidth() / 2), center_y + 5*screenscale, paint);
                            }
                            if (unit_degree) {
                                // Arc-seconds again; for example, 0.01 gives 36.
                                float angle_x = x_dual * 3600;
                                float angle_y = y_dual * 3600;
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                canvas.drawText(String.format("X: %.0f\"", angle_x), window_x / 3-50*screenscale, center_y+76*screenscale, text_x);
                                // The values sit 76 dp below the center under each dial, and the
                                // Ref lines sit 25 dp below it.
                                canvas.drawText(String.format("Y: %.0f\"", angle_y), window_x * 2 / 3+60*screenscale, center_y+76*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.0f\"", altvalue_x *3600/1000000), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.0f\"", altvalue_y *3600/1000000), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            } else if (unit_mm) {
                                // The mm text uses smallsize_20 instead of normalsize.
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                // Rounds down to steps of 0.005 mm/M: multiply by 200, add 0.05,
                                // cut to a long, then divide by 200. For example, 1.2037 becomes
                                // 240.79, is cut to 240, and shows as 1.200. The cast truncates
                                // toward zero, so -1.2037 becomes -240.69, then -240, and shows as
                                // -1.200.
                                canvas.drawText(String.format("X: %.3fmm/M", (long) (conversion_mm_m(x_dual) * 200 + .05) / (float) 200), window_x / 3-50*screenscale, center_y+76*screenscale, text_x);
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                canvas.drawText(String.format("Y: %.3fmm/M", (long) (conversion_mm_m(y_dual) * 200 + .05) / (float) 200), window_x * 2 / 3+60*screenscale, center_y+76*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    // The Ref lines get the same 0.005 step after the raw
                                    // reference is divided by 1000000.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M", (long) (conversion_mm_m(altvalue_x / 1000000) * 200 + .05) / (float) 200), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fmm/M", (long) (conversion_mm_m(altvalue_y / 1000000) * 200 + .05) / (float) 200), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            }
                            // A needle is drawn only within ±2. This matches the range limit, so
                            // every accepted value that was not frozen from an older frame gets a
                            // needle.
                            if (x_dual >= -2 && x_dual <= 2) {
                                Paint pg = new Paint(Paint.ANTI_ALIAS_FLAG);
                                // Each needle draw builds a fresh anti-aliased red fill paint.
                                pg.setStrokeWidth(1);
                                pg.setColor(Color.RED);
                                pg.setStyle(Paint.Style.FILL);
                                pg.setAntiAlias(true);

                                // The needle is a thin triangle 4 dp wide at its base, 12 dp below
                                // the center, tapering to a tip 125 dp above the center. It sits
                                // on the X dial's axis at window_x/3-46 dp.
                                Path path_line = new Path();
                                path_line.setFillType(Path.FillType.EVEN_ODD);
                                path_line.moveTo(window_x / 3-48*screenscale, center_y + 12*screenscale);
                                path_line.lineTo(window_x / 3-44*screenscale, center_y + 12*screenscale);
                                path_line.lineTo(window_x / 3-46*screenscale, center_y - 125*screenscale);
                                path_line.lineTo(window_x / 3-48*screenscale, center_y + 12*screenscale);
                                path_line.close();
                                // save and restore keep the rotation from carrying over to
                                // anything drawn later on the canvas.
                                canvas.save();

                                // Rotates by x_dual*90000000/2000000, which is 45 times x_dual
                                // degrees, about a pivot 9 dp above the center. The ±2 limit
                                // therefore maps to ±90 degrees; x_dual 0.5 turns the needle 22.5
                                // degrees clockwise.
                                canvas.rotate((float) (x_dual * 90000000) / 2000000, window_x / 3-46*screenscale, center_y - 9*screenscale);
                                canvas.drawPath(path_line, pg);
                                canvas.restore();

                            }
                            if (y_dual >= -2 && y_dual <= 2) {
                                Paint pg = new Paint(Paint.ANTI_ALIAS_FLAG);
                                pg.setStrokeWidth(1);
                                pg.setColor(Color.RED);
                                pg.setStyle(Paint.Style.FILL);
                                pg.setAntiAlias(true);

                                Path pX1 = new Path();
                                pX1.setFillType(Path.FillType.EVEN_ODD);
                                // The Y needle has the same shape, anchored 57 dp right of two
                                // thirds of the width.
                                pX1.moveTo(window_x * 2 / 3+55*screenscale, center_y + 12*screenscale);
                                pX1.lineTo(window_x * 2 / 3+59*screenscale, center_y + 12*screenscale);
                                pX1.lineTo(window_x * 2 / 3+57*screenscale, center_y - 125*screenscale);
                                pX1.lineTo(window_x * 2 / 3+55*screenscale, center_y + 12*screenscale);
                                pX1.close();
                                canvas.save();

                                // Y uses the same 45-degrees-per-unit mapping around its own
                                // pivot.
                                canvas.rotate((float) (y_dual * 90000000) / 2000000, window_x * 2 / 3+57*screenscale, center_y - 9*screenscale);
                                canvas.drawPath(pX1, pg);
                                canvas.restore();

                            }

                        } else {
                            // When out of range, the message is written under each dial in the
                            // smallsize_20 size.
                            ConnectionActivity.overange = true;
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                            // The X message sits 45 dp left of a third of the width, and the Y
                            // message 56 dp right of two thirds.
                            canvas.drawText(this.getResources().getString(R.string.over_range), window_x / 3-45*screenscale, center_y+76*screenscale, text_x);

                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                            canvas.drawText(this.getResources().getString(R.string.over_range), window_x * 2 / 3+56*screenscale, center_y+76*screenscale, text_y);

                        }
                    }
                    break;
                case 3500:
                    Bitmap background3500 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dualaxis_x3500);
                    canvas.drawBitmap(background3500, ((float) (window_x / 3)) - background3500.getWidth() / 2 - 47*screenscale, window_y / 2 - background3500.getHeight() / 2-8*screenscale, paint);

                    Bitmap background3500_y = BitmapFactory.decodeResource(this.getResources(), R.drawable.dualaxis_y3500);
                    canvas.drawBitmap(background3500_y, window_x * 2 / 3 - background3500_y.getWidth() / 2 +56*screenscale, window_y / 2 - background3500_y.getHeight() / 2-8*screenscale, paint);
                    if (ConnectionActivity.stand && !freeze) {
                        text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        if (Locale.getDefault().getLanguage().equals("ja")) {
                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), window_x / 3-45*screenscale, center_y+62*screenscale, text_x);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x / 3-45*screenscale, center_y+82*screenscale, text_x);

                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), window_x * 2 / 3+59*screenscale, center_y+62*screenscale, text_y);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x * 2 / 3+59*screenscale, center_y+82*screenscale, text_y);
                        } else {
                            canvas.drawText(this.getResources().getString(R.string.place_device), window_x / 3-45*screenscale, center_y+62*screenscale, text_x);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x / 3-45*screenscale, center_y+82*screenscale, text_x);

                            canvas.drawText(this.getResources().getString(R.string.place_device), window_x * 2 / 3+59*screenscale, center_y+62*screenscale, text_y);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x * 2 / 3+59*screenscale, center_y+82*screenscale, text_y);
                        }
                    } else {
                        // The 3500 limits depend on IOS_Device through max_3500_range, as in the
                        // enlarged view.
                        if (xvalue_dual > -max_3500_range && xvalue_dual < max_3500_range && yvalue_dual > -max_3500_range && yvalue_dual < max_3500_range) {
                            ConnectionActivity.overange = false;
                            if (!freeze) {
                                if (DualActivity.dual_abs_on==false&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x) / divide_value;
                                    y_dual = (float) (yvalue_dual-altvalue_y) / divide_value;
                                } else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == false) {
                                    x_dual = (xvalue_dual-ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_dual-ConnectionActivity.abs_offset_dual_y) / divide_value;
                                }else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x-ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (float) (yvalue_dual-altvalue_y-ConnectionActivity.abs_offset_dual_y) / divide_value;

                                }else if(DualActivity.dual_abs_on==false && DualActivity.dual_alt_on==false){
                                    x_dual = (float) (xvalue_dual) / divide_value;
                                    y_dual = (float) (yvalue_dual) / divide_value;
                                }
                            }
                            // The arrows are chosen exactly as for model 8500, from the sign of
                            // x_dual and y_dual.
                            if (x_dual == 0) {
                                canvas.drawBitmap(arrow_x, ((float) (window_x / 3
                                ) - 107*screenscale - arrow_x.getWidth() / 2), center_y + 5*screenscale, paint);
                                canvas.drawBitmap(arrow_x2, ((float) (window_x / 3
                                ) + 10*screenscale - arrow_x2.getWidth() / 2), center_y + 5*screenscale, paint);

                            } else if (x_dual < 0) {
                                canvas.drawBitmap(arrow_x, ((float) (window_x / 3
                                ) - 107*screenscale - arrow_x.getWidth() / 2), center_y + 5*screenscale, paint);
                            } else {
                                canvas.drawBitmap(arrow_x2, ((float) (window_x / 3
                                ) + 10*screenscale - arrow_x2.getWidth() / 2), center_y + 5*screenscale, paint);

                            }
                            if (y_dual == 0) {
                                canvas.drawBitmap(arrow_y2, ((float) (window_x * 2 / 3
                                ) + 125*screenscale - arrow_y2.getWidth() / 2), center_y + 5*screenscale, paint);
                                canvas.drawBitmap(arrow_y, ((float) (window_x * 2 / 3
                                ) - 5*screenscale - arrow_y.getWidth() / 2), center_y + 5*screenscale, paint);

                            } else if (y_dual < 0) {
                                canvas.drawBitmap(arrow_y2, ((float) (window_x * 2 / 3
                                ) + 125*screenscale - arrow_y2.getWidth() / 2), center_y + 5*screenscale, paint);
                            } else {
                                canvas.drawBitmap(arrow_y, ((float) (window_x * 2 / 3
                                ) - 5*screenscale - arrow_y.getWidth() / 2), center_y + 5*screenscale, paint);
                            }
                            // Degree text uses three decimals. The mm and inch rows below sit at
                            // 75 dp below the center instead of 76.
                            if (unit_degree) {

                                // The size is set here because this model has no default size
                                // assignment before the prompt check. Without it, ultrasmallsize
                                // from an earlier prompt frame, or smallsize_20 from an earlier mm
                                // frame, would remain on these paints.
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                canvas.drawText(String.format("X: %.3f°", x_dual), window_x / 3-50*screenscale, center_y+76*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3f°", y_dual), window_x * 2 / 3+60*screenscale, center_y+76*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    // The Ref values are divided by divide_value and placed 25 dp
                                    // below the center.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3f°", (float) altvalue_x / divide_value), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3f°", (float) altvalue_y / divide_value), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            } else if (unit_mm) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                // Only while the mm unit is active are the axis paints switched to
                                // smallsize_20, and that size persists until something sets
                                // another.
                                canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x_dual)), window_x / 3-50*screenscale, center_y+75*screenscale, text_x);
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                canvas.drawText(String.format("Y: %.3fmm/M", conversion_mm_m(y_dual)), window_x * 2 / 3+60*screenscale, center_y+75*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M", conversion_mm_m((float) altvalue_x / divide_value)), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fmm/M", conversion_mm_m((float) altvalue_y / divide_value)), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            } else if (unit_inch) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                // For example, 2.5 gives 0.5239 In/Ft at four decimals.
                                canvas.drawText(String.format("X: %.4fIn/Ft", conversion_in_ft(x_dual)), window_x / 3-50*screenscale, center_y+75*screenscale, text_x);
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                canvas.drawText(String.format("Y: %.4fIn/Ft", conversion_in_ft(y_dual)), window_x * 2 / 3+60*screenscale, center_y+75*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fIn/Ft", conversion_in_ft((float) altvalue_x / divide_value)), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.4fIn/Ft", conversion_in_ft((float) altvalue_y / divide_value)), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            }
                            // The needle limit of ±11.25 equals the range limit after division.
                            if (x_dual >= (float) -11.25 && x_dual <= (float) 11.25) {
                                Paint pg = new Paint(Paint.ANTI_ALIAS_FLAG);
                                pg.setStrokeWidth(1);
                                pg.setColor(Color.RED);
                                pg.setStyle(Paint.Style.FILL);
                                pg.setAntiAlias(true);

                                Path path_line = new Path();
                                path_line.setFillType(Path.FillType.EVEN_ODD);
                                path_line.moveTo(window_x / 3-48*screenscale, center_y + 12*screenscale);
                                path_line.lineTo(window_x / 3-44*screenscale, center_y + 12*screenscale);
                                path_line.lineTo(window_x / 3-46*screenscale, center_y - 125*screenscale);
                                path_line.lineTo(window_x / 3-48*screenscale, center_y + 12*screenscale);
                                path_line.close();
                                canvas.save();

                                // x_dual*90000/11250 is 8 degrees per unit, so ±11.25 swings to
                                // ±90. For example, 2.5 turns the needle 20 degrees.
                                canvas.rotate((float) (x_dual * 90000) / 11250, window_x / 3-46*screenscale, center_y - 9*screenscale);
                                canvas.drawPath(path_line, pg);
                                canvas.restore();

                            }
                            if (y_dual >= (float) -11.25 && y_dual <= (float) 11.25) {
                                Paint pg = new Paint(Paint.ANTI_ALIAS_FLAG);
                                pg.setStrokeWidth(1);
                                pg.setColor(Color.RED);
                                pg.setStyle(Paint.Style.FILL);
                                pg.setAntiAlias(true);

                                Path pX1 = new Path();
                                pX1.setFillType(Path.FillType.EVEN_ODD);
                                pX1.moveTo(window_x * 2 / 3+55*screenscale, center_y + 12*screenscale);
                                pX1.lineTo(window_x * 2 / 3+59*screenscale, center_y + 12*screenscale);
                                pX1.lineTo(window_x * 2 / 3+57*screenscale, center_y - 125*screenscale);
                                pX1.lineTo(window_x * 2 / 3+55*screenscale, center_y + 12*screenscale);
                                pX1.close();
                                canvas.save();

                                // Y uses the same 8-degrees-per-unit mapping around its pivot.
                                canvas.rotate((float) (y_dual * 90000) / 11250, window_x * 2 / 3+57*screenscale, center_y - 9*screenscale);
                                canvas.drawPath(pX1, pg);
                                canvas.restore();

                            }
                        }else {
                            // The over-range text for this model uses the smallsize dimension
                            // rather than smallsize_20.
                            ConnectionActivity.overange = true;
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            // The message goes where the value text would otherwise be.
                            canvas.drawText(this.getResources().getString(R.string.over_range), window_x / 3-50*screenscale, center_y+75*screenscale, text_x);

                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            canvas.drawText(this.getResources().getString(R.string.over_range), window_x * 2 / 3+60*screenscale, center_y+75*screenscale, text_y);

                        }
                    }
                    break;
                case 3000:
                    // The 3000 backgrounds are kept in fields, but they are decoded again on every
                    // frame before being drawn.
                    background_x3000 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dualaxis_x3000);
                    background_y3000 = BitmapFactory.decodeResource(this.getResources(), R.drawable.dualaxis_y3000);

                    canvas.drawBitmap(background_x3000, ((float) (window_x / 3)) - background_x3000.getWidth() / 2 - 47*screenscale, window_y / 2 - background_x3000.getHeight() / 2-8*screenscale, paint);
                    canvas.drawBitmap(background_y3000, window_x * 2 / 3 - background_y3000.getWidth() / 2 +56*screenscale, window_y / 2 - background_y3000.getHeight() / 2-8*screenscale, paint);
                    if (ConnectionActivity.stand && !freeze) {
                        text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                        if (Locale.getDefault().getLanguage().equals("ja")) {
                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), window_x / 3-45*screenscale, center_y+62*screenscale, text_x);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x / 3-45*screenscale, center_y+82*screenscale, text_x);

                            canvas.drawText(this.getResources().getString(R.string.place_device_dual), window_x * 2 / 3+59*screenscale, center_y+62*screenscale, text_y);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x * 2 / 3+59*screenscale, center_y+82*screenscale, text_y);
                        } else {
                            canvas.drawText(this.getResources().getString(R.string.place_device), window_x / 3-45*screenscale, center_y+62*screenscale, text_x);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x / 3-45*screenscale, center_y+82*screenscale, text_x);

                            canvas.drawText(this.getResources().getString(R.string.place_device), window_x * 2 / 3+59*screenscale, center_y+62*screenscale, text_y);
                            canvas.drawText(this.getResources().getString(R.string.to_dual_axis_position), window_x * 2 / 3+59*screenscale, center_y+82*screenscale, text_y);
                        }
                    } else {
                        // The raw limit of ±1800 is ±18 after dividing by 100.
                        if (xvalue_dual > -1800 && xvalue_dual < 1800 && yvalue_dual > -1800 && yvalue_dual < 1800) {
                            ConnectionActivity.overange = false;
                            if (!freeze) {
                                if (DualActivity.dual_abs_on==false&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x) / 100;
                                    y_dual = (float) (yvalue_dual-altvalue_y) / 100;
                                } else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == false) {
                                    x_dual = (float) (xvalue_dual-ConnectionActivity.abs_offset_dual_x) / 100;
                                    y_dual = (float) (yvalue_dual-ConnectionActivity.abs_offset_dual_y) / 100;
                                }else if (DualActivity.dual_abs_on==true&&DualActivity.dual_alt_on == true) {
                                    x_dual = (float) (xvalue_dual-altvalue_x-ConnectionActivity.abs_offset_dual_x) / 100;
                                    y_dual = (float) (yvalue_dual-altvalue_y-ConnectionActivity.abs_offset_dual_y) / 100;

                                }else if(DualActivity.dual_abs_on==false && DualActivity.dual_alt_on==false){
                                    // With neither switch on, raw -250 gives -2.50, which draws
                                    // only the left X arrow.
                                    x_dual = (float) (xvalue_dual) / 100;
                                    y_dual = (float) (yvalue_dual) / 100;
                                }
                            }
                            if (x_dual == 0) {
                                canvas.drawBitmap(arrow_x, ((float) (window_x / 3
                                ) - 107*screenscale - arrow_x.getWidth() / 2), center_y + 5*screenscale, paint);
                                canvas.drawBitmap(arrow_x2, ((float) (window_x / 3
                                ) + 10*screenscale - arrow_x2.getWidth() / 2), center_y + 5*screenscale, paint);

                            } else if (x_dual < 0) {
                                canvas.drawBitmap(arrow_x, ((float) (window_x / 3
                                ) - 107*screenscale - arrow_x.getWidth() / 2), center_y + 5*screenscale, paint);
                            } else {
                                canvas.drawBitmap(arrow_x2, ((float) (window_x / 3
                                ) + 10*screenscale - arrow_x2.getWidth() / 2), center_y + 5*screenscale, paint);

                            }
                            if (y_dual == 0) {
                                canvas.drawBitmap(arrow_y2, ((float) (window_x * 2 / 3
                                ) + 125*screenscale - arrow_y2.getWidth() / 2), center_y + 5*screenscale, paint);
                                canvas.drawBitmap(arrow_y, ((float) (window_x * 2 / 3
                                ) - 5*screenscale - arrow_y.getWidth() / 2), center_y + 5*screenscale, paint);

                            } else if (y_dual < 0) {
                                canvas.drawBitmap(arrow_y2, ((float) (window_x * 2 / 3
                                ) + 125*screenscale - arrow_y2.getWidth() / 2), center_y + 5*screenscale, paint);
                            } else {
                                canvas.drawBitmap(arrow_y, ((float) (window_x * 2 / 3
                                ) - 5*screenscale - arrow_y.getWidth() / 2), center_y + 5*screenscale, paint);
                            }
                            if (unit_degree) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                // The degree text here sits 80 dp below the center, lower than the
                                // 76 dp used by 8500 and 3500.
                                canvas.drawText(String.format("X: %.2f°", x_dual), window_x / 3-50*screenscale, center_y+80*screenscale, text_x);
                                canvas.drawText(String.format("Y: %.2f°", y_dual), window_x * 2 / 3+60*screenscale, center_y+80*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    // The Ref values are divided by 100 and shown at two decimals.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2f°", (float) altvalue_x / 100), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2f°", (float) altvalue_y / 100), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            } else if (unit_mm) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                // The mm text for 3000 uses two decimals at 75 dp below the
                                // center.
                                canvas.drawText(String.format("X: %.2fmm/M", conversion_mm_m(x_dual)), window_x / 3-50*screenscale, center_y+75*screenscale, text_x);
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                canvas.drawText(String.format("Y: %.2fmm/M", conversion_mm_m(y_dual)), window_x * 2 / 3+60*screenscale, center_y+75*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmm/M", conversion_mm_m((float) altvalue_x / 100)), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2fmm/M", conversion_mm_m((float) altvalue_y / 100)), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            } else if (unit_inch) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                // The inch text for 3000 uses three decimals.
                                canvas.drawText(String.format("X: %.3fIn/Ft", conversion_in_ft(x_dual)), window_x / 3-50*screenscale, center_y+75*screenscale, text_x);
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                                canvas.drawText(String.format("Y: %.3fIn/Ft", conversion_in_ft(y_dual)), window_x * 2 / 3+60*screenscale, center_y+75*screenscale, text_y);
                                if(DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fIn/Ft", conversion_in_ft((float) altvalue_x / 100)), window_x / 3-50*screenscale, center_y+25*screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fIn/Ft", conversion_in_ft((float) altvalue_y / 100)), window_x * 2 / 3+60*screenscale, center_y+25*screenscale, text_alt_y);

                                }
                            }
                            // The needle is drawn only within ±15, which is narrower than the ±18
                            // value range. Readings with a magnitude between 15 and 18 show text
                            // but no needle.
                            if (x_dual >= -15 && x_dual <= 15) {
                                Paint pg = new Paint(Paint.ANTI_ALIAS_FLAG);
                                pg.setStrokeWidth(1);
                                pg.setColor(Color.RED);
                                pg.setStyle(Paint.Style.FILL);
                                pg.setAntiAlias(true);

                                // The needle shape and pivots are the same as for the other
                                // models; only the rotation scale differs.
                                Path path_line = new Path();
                                path_line.setFillType(Path.FillType.EVEN_ODD);
                                path_line.moveTo(window_x / 3-48*screenscale, center_y + 12*screenscale);
                                path_line.lineTo(window_x / 3-44*screenscale, center_y + 12*screenscale);
                                path_line.lineTo(window_x / 3-46*screenscale, center_y - 125*screenscale);
                                path_line.lineTo(window_x / 3-48*screenscale, center_y + 12*screenscale);
                                path_line.close();
                                canvas.save();

                                // x_dual*9000/1500 is 6 degrees per unit, so ±15 maps to ±90. For
                                // example, 3.45 turns the needle 20.7 degrees.
                                canvas.rotate((float) (x_dual * 9000) / 1500, window_x / 3-46*screenscale, center_y - 9*screenscale);
                                canvas.drawPath(path_line, pg);
                                canvas.restore();

                            }
                            if (y_dual >= -15 && y_dual <= 15) {
                                Paint pg = new Paint(Paint.ANTI_ALIAS_FLAG);
                                pg.setStrokeWidth(1);
                                pg.setColor(Color.RED);
                                pg.setStyle(Paint.Style.FILL);
                                pg.setAntiAlias(true);

                                Path pX1 = new Path();
                                pX1.setFillType(Path.FillType.EVEN_ODD);
                                pX1.moveTo(window_x * 2 / 3+55*screenscale, center_y + 12*screenscale);
                                pX1.lineTo(window_x * 2 / 3+59*screenscale, center_y + 12*screenscale);
                                pX1.lineTo(window_x * 2 / 3+57*screenscale, center_y - 125*screenscale);
                                pX1.lineTo(window_x * 2 / 3+55*screenscale, center_y + 12*screenscale);
                                pX1.close();
                                canvas.save();

                                // Y uses the same 6-degrees-per-unit mapping.
                                canvas.rotate((float) (y_dual * 9000) / 1500, window_x * 2 / 3+57*screenscale, center_y - 9*screenscale);
                                canvas.drawPath(pX1, pg);
                                canvas.restore();

                            }
                        }else {
                            // Out of range for model 3000 writes the message under both dials, as
                            // the other models do.
                            ConnectionActivity.overange = true;
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            canvas.drawText(this.getResources().getString(R.string.over_range), window_x / 3-50*screenscale, center_y+75*screenscale, text_x);

                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            canvas.drawText(this.getResources().getString(R.string.over_range), window_x * 2 / 3+60*screenscale, center_y+75*screenscale, text_y);
                        }
                    }
                    break;
            }
        }
     }else{
            // The red color stays on text_x until a connected frame sets it back to green.
            text_x.setColor(Color.RED);
            text_x.setTextAlign(Paint.Align.CENTER);
            // The message is centered in the view, and nothing else is drawn while the state is
            // not 3.
            canvas.drawText(this.getResources().getString(R.string.bluetooth_is_not_available), center_x, center_y, text_x);
        }
        // Requests another draw at the end of every pass, so the view redraws continually. New
        // static readings and flags therefore appear without callers invalidating it.
        invalidate();
    }

    // Slope angle [deg] to slope [mm/m]

    private float conversion_mm_m(float angle) {

        // Converts degrees to mm per metre as tan(angle)*1000. The sign is removed, the tangent is
        // taken in radians, and the sign is restored. For example, 1 gives tan(0.017453) =
        // 0.017455, so 17.455, and -0.5 gives -8.727.
        float k = 1;

        // 45 skips the tangent and uses 1, giving 1000.
        if (angle == 45) {
            k = 1;
        } else {
            // The steps below work on the magnitude, so the tangent always receives a non-negative
            // value.
            if (angle < 0) {
                // Negative input => Positive
                k = -angle;
            } else {
                k = angle;
            }

            // Magnitudes above 90 are reduced by 90 before the tangent.
            if (k > 90) {
                k -= 90;
            }

            if (angle > 45)
                k = 90 - k;

            // tan(deg) * 1000mm/m
            k = (float) Math.tan(k / 180 * 3.141592653589793);

            // Restores the sign removed earlier, so equal positive and negative angles give
            // results of equal size.
            if (angle < 0)
                k = -k;
        }

        // Scales the tangent to millimetres of rise per 1000 mm of run.
        return k * 1000;
    }

    // Slope angle [deg] to slope [In/Ft]
    private float conversion_in_ft(float angle) {
        // Follows the same steps as conversion_mm_m but scales by 12 inches per foot. For example,
        // 1 gives about 0.20946 and -2 gives about -0.4190.
        float k = 1;

        if (angle == 45) {
            return 1;
        } else {
            if (angle < 0) {
                // Negative input => Positive
                k = -angle;
            } else {
                k = angle;
            }

            // As in conversion_mm_m, magnitudes above 90 are reduced by 90.
            if (k > 90) {
                k -= 90;
            }

            if (angle > 45)
                k = 90 - k;
            // tan(deg) * 12
            k = (float) Math.tan(k / 180 * 3.141592653589793);

            // The sign is restored before scaling.
            if (angle < 0)
                k = -k;
        }

        // Scales to inches of rise per foot of run.
        return k * 12;
    }
}
