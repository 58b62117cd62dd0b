/*
 * Draws a two-axis tilt readout as a custom Android view, fed by static fields that other code
 * writes and that are read again on every frame. Raw X and Y readings arrive through xyvalue or
 * the public static fields. onDraw picks a scale and range by ConnectionActivity.device_model,
 * subtracts the reference and absolute offsets chosen by DualActivity flags, and renders the
 * result as large centred text or as two dials with arrows and rotating red needles. Unit flags
 * choose among degrees, mm/M and In/Ft, the last two produced by conversion_mm_m and
 * conversion_in_ft. onDraw ends by calling invalidate, so the view redraws continuously and any
 * change to the shared statics shows on the next frame.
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
 * DrawAllocation is the lint check for creating objects inside onDraw. Suppressing it covers the
 * Bitmap, Paint, Path and String objects that onDraw creates on every frame.
 */
@SuppressLint("DrawAllocation")
public class DualViewLarge extends View {
    /**
     * Paints for the reference labels. Their size, colour and alignment are set in onDraw only
     * while DualActivity.dual_alt_on is true, and the layout branches later resize them.
     */
    Paint text_alt_x = new Paint();
    Paint text_alt_y = new Paint();
    /**
     * Paint for the prompt and over-range messages in the enlarged layout. onDraw sets it to
     * green, centred and bigsize before use.
     */
    Paint text= new Paint();
    /**
     * Paints for the X and Y readings and the dial-side prompts. onDraw resets their colour to
     * green at the start of every frame and changes their size in many branches, so any size seen
     * here lasts only until the next branch sets it.
     */
    Paint text_x = new Paint();
    Paint text_y = new Paint();
    Paint needle_x = new Paint();
    Paint needle_y = new Paint();
    /**
     * Default paint used for every drawBitmap call. The needle blocks declare a local Paint with
     * the same name, which hides this field inside those blocks.
     */
    Paint paint = new Paint();
    public static int viewWidth, viewHeight;
    /**
     * Canvas width and height and their integer halves. onDraw overwrites all four at the start of
     * each frame, so they are never stale across a resize.
     */
    int window_x = 0;
    int window_y = 0;
    int center_x = 0;
    int center_y = 0;
    int x=0;
    int y=0;
    /**
     * When true, onDraw stops recomputing x_dual and y_dual, so the last computed readings stay on
     * screen. It also suppresses the placement prompt that the stand flag would otherwise show.
     */
    public static boolean freeze=false;
    /**
     * Display-unit switches that onDraw tests in the order degree, mm, inch; the first one that is
     * true decides the format, and if none is true no reading text is drawn.
     */
    public static boolean unit_degree = true;
    public static boolean unit_inch=false;
    public static boolean unit_mrad = false;
    public static boolean unit_mil = false;
    public static boolean unit_mm=false;
    /**
     * Last computed readings in display units (degrees before any unit conversion). They are
     * static, so every instance shares them, and they hold their value across frames while freeze
     * is true.
     */
    private static float x_dual = 0;
    private static float y_dual = 0;
    /**
     * Set to true or false when the matching reading is negative or positive. Left unchanged when
     * the reading is exactly zero.
     */
    private boolean negativesign_x_dual = false;
    private boolean negativesign_y_dual = false;

    /**
     * Dial backgrounds for model 3000. They are decoded from resources again on each normal-layout
     * frame and kept in these fields until the next decode.
     */
    Bitmap background_x3000 = null;
    Bitmap background_y3000 = null;
    /**
     * Raw readings as last stored by xyvalue or by other code. They are compared against each
     * model's range and divided by its scale in onDraw.
     */
    public static float xvalue_dual;
    public static float yvalue_dual;
    /**
     * Reference values in the same raw units as the readings. onDraw subtracts them when
     * dual_alt_on is true and shows them divided by the model's scale as the ref labels.
     */
    public static float altvalue_x = 0;
    public static float altvalue_y = 0;
    /**
     * Display density from DisplayMetrics. Every layout offset below is written in dp and
     * multiplied by it to get pixels. For example, 43 * 2.0 gives 86 px on a density-2 screen.
     */
    public static float screenscale;
    boolean xy_pointer_change = false;
    /**
     * Scale and raw range for model 3500. onDraw resets both on every frame from
     * ConnectionActivity.IOS_Device, so these initial values only matter before the first draw.
     */
    int divide_value = 1000;
    int max_3500_range = 11250;


    /**
     * Raw sizes taken from the measure specs in onMeasure; they are stored here but the drawing
     * code sizes itself from the canvas instead.
     */
    private int parentWidth;
    private int parentHeight;



    public DualViewLarge(Context context) {
        super(context);
        // This constructor and the layout's (context, attrs) one set the shared screen scale.
        screenscale = getResources().getDisplayMetrics().density;
    }

    public DualViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenscale = getResources().getDisplayMetrics().density;
    }

    public DualViewLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the width and height straight from the parent's measure specs rather than computing
     * any content size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(parentWidth, parentHeight);

        // View.onMeasure then stores its own measurement, which for EXACTLY and AT_MOST specs is
        // the same spec size. The spec sizes therefore stand in those cases.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);



    }

    /**
     * Stores integer readings into the shared static fields. Nothing is drawn here; the next
     * onDraw pass, already scheduled by the invalidate loop, picks the new values up.
     */
    public void xyvalue(int x, int y){
        xvalue_dual = x;
        yvalue_dual = y;
    }
    /**
     * Runs one frame. It picks the scale for the current model, lays out either the enlarged text
     * view or the two-dial view, updates ConnectionActivity.overange, and schedules the next
     * frame. Its steps are: set paints, choose the connection branch, choose the layout, choose
     * the model, then show a prompt, an over-range message or the readings.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Both settings give the same span after division: 11250/1000 and 11250000/1000000 are
        // each 11.25. Model 3500 therefore always shows readings within ±11.25 whichever scale is
        // active.
        if (ConnectionActivity.IOS_Device) {
            divide_value = 1000000;
            max_3500_range = 11250000;
        } else {
            divide_value = 1000;
            max_3500_range = 11250;
        }
       // center_x and center_y use integer division, so on a 1081 px wide canvas center_x is 540.
       window_x = canvas.getWidth();
       window_y = canvas.getHeight();
       center_x = (int) window_x / 2;
       center_y = (int) window_y / 2;

        // The colour is reset to green here because the disconnected branch at the bottom turns
        // text_x red. Without this reset, readings would stay red after the connection state
        // changes back.
        text_x.setColor(Color.GREEN);
        text_y.setColor(Color.GREEN);
        text_x.setTextAlign(Paint.Align.CENTER);
        text_y.setTextAlign(Paint.Align.CENTER);
        // These smaller sizes apply to the normal layout only in part, since both layout branches
        // set the reference-label sizes again further down.
        if (DualActivity.dual_alt_on) {
            text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize));
            text_alt_x.setColor(Color.WHITE);
            text_alt_x.setTextAlign(Paint.Align.CENTER);
            text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize));
            text_alt_y.setColor(Color.WHITE);
            text_alt_y.setTextAlign(Paint.Align.CENTER);
        }

        // Any state other than 3 skips all readings and shows only the bluetooth_is_not_available
        // string in red at the centre.
        if (ConnectionActivity.state == 3) {
            // The enlarged layout shows the X reading 43 dp above the centre and the Y reading 43
            // dp below, with no dials. The other branch draws two dials side by side.
            if (DualActivity.dual_enlarge_on) {

                // This overrides the ultraultrasmallsize set a few lines up, so the enlarged
                // layout's reference labels use ultrasmallsize.
                if (DualActivity.dual_alt_on) {
                    text_alt_x.setColor(Color.WHITE);
                    text_alt_x.setTextAlign(Paint.Align.CENTER);
                    text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                    text_alt_y.setColor(Color.WHITE);
                    text_alt_y.setTextAlign(Paint.Align.CENTER);
                    text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));}



                text.setColor(Color.GREEN);
                text.setTextAlign(Paint.Align.CENTER);
                text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));

                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));
                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));

                // Only models 3000, 3500 and 8500 have a case. Any other model value draws nothing
                // beyond the background.
                switch (ConnectionActivity.device_model) {
                    case 3000:

                        // While the stand flag is set and the view is not frozen, a two-line
                        // placement prompt replaces the readings, 20 dp above and below the
                        // centre.
                        if ((ConnectionActivity.stand) && (freeze == false)){
                            // Japanese locales use the place_device_dual string for the first
                            // line; every other language uses place_device. Both use the same
                            // second line.
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            } else {
                                canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            }
                        } else if ((xvalue_dual > -1800) && (xvalue_dual < 1800) && (yvalue_dual > -1800) && (yvalue_dual < 1800)) {



                            // Reached only when each raw reading is strictly between -1800 and
                            // 1800. The test uses the raw values before any offset is subtracted,
                            // and a raw 1800 divided by 100 would be 18.
                            ConnectionActivity.overange = false;

                            // While frozen, the offset arithmetic below is skipped, yet the range
                            // test above still ran on the live raw readings. A frozen view can
                            // therefore still switch to the over-range message.
                            if (freeze == false) {
                                    // The four branches cover every combination of dual_abs_on and
                                    // dual_alt_on, so exactly one runs. For example, with the
                                    // reference only, raw 523 and reference 123 give (523 - 123) /
                                    // 100 = 4.00.
                                    if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == true)) {
                                        x_dual = (xvalue_dual - altvalue_x) / 100;
                                        y_dual = (yvalue_dual - altvalue_y) / 100;
                                } else if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == false)){
                                        // With the absolute offset only,
                                        // ConnectionActivity.abs_offset_dual_x is subtracted. Raw
                                        // 250 with offset 50 gives 2.00.
                                        x_dual = (xvalue_dual - ConnectionActivity.abs_offset_dual_x) / 100;
                                        y_dual = (yvalue_dual - ConnectionActivity.abs_offset_dual_y) / 100;
                                } else if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == true)){
                                    x_dual = (xvalue_dual - altvalue_x-ConnectionActivity.abs_offset_dual_x) / 100;
                                    y_dual = (yvalue_dual - altvalue_y-ConnectionActivity.abs_offset_dual_y) / 100;
                                } else if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == false)){
                                        // With neither flag set, the raw value is only scaled. Raw
                                        // -375 becomes -3.75.
                                        x_dual = xvalue_dual/100;
                                        y_dual = yvalue_dual/100;
                                    }
                                }
                            // String.format here uses the default locale, so the decimal separator
                            // follows the device language. Model 3000 shows degrees to two places.
                            if (unit_degree) {
                                canvas.drawText(String.format("X: %.2f°", x_dual), window_x/2, center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.2f°", y_dual), window_x/2, center_y + 43 * screenscale, text_y);
                                if (DualActivity.dual_alt_on){
                                    // Reference labels sit 105 dp and 18 dp above the centre and
                                    // show the reference itself in the same units, e.g. a
                                    // reference of 123 shows as 1.23°.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2f°",altvalue_x/100),  window_x/2, center_y - 105 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2f°",altvalue_y/100),  window_x/2, center_y - 18 * screenscale, text_alt_y);
                                }
                            }
                            else if (unit_mm)
                            {
                                // The degree value is passed through conversion_mm_m, so 1.00°
                                // becomes about 17.46 mm/M at two places.
                                canvas.drawText(String.format("X: %.2fmm/M",conversion_mm_m(x_dual)), (window_x/2), center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.2fmm/M",conversion_mm_m(y_dual)), (window_x/2), center_y + 43 * screenscale, text_y);
                                if (DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmm/M",conversion_mm_m(altvalue_x/100)),  window_x/2, center_y - 105 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2fmm/M",conversion_mm_m(altvalue_y/100)),  window_x/2, center_y - 18 * screenscale, text_alt_y);
                                }
                            }
                            else if (unit_inch)
                            {
                                // Inch-per-foot readings get one more decimal place than mm/M. For
                                // example, 1.00° is about 0.209 In/Ft.
                                canvas.drawText(String.format("X: %.3fIn/Ft",conversion_in_ft(x_dual)), (window_x/2), center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3fIn/Ft",conversion_in_ft(y_dual)), (window_x/2), center_y + 43 * screenscale, text_y);
                                if (DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fIn/Ft",conversion_in_ft(altvalue_x/100)),  window_x/2, center_y - 105 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fIn/Ft",conversion_in_ft(altvalue_y/100)),  window_x/2, center_y - 18 * screenscale, text_alt_y);
                                }
                            }
                        }
                        else {
                            // Sets the shared over-range flag for other code to read and shows
                            // only the over_range message. Readings and reference labels are not
                            // drawn in this case.
                            ConnectionActivity.overange = true;
                            canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);
                        }

                        break;
                    // Model 3500 uses divide_value and max_3500_range, so its scale follows
                    // IOS_Device, and it shows one more decimal place than model 3000 in every
                    // unit.
                    case 3500:

                        if ((ConnectionActivity.stand) && (freeze == false)) {
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            } else {
                                canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            }
                        } else if ((xvalue_dual > -max_3500_range) && (xvalue_dual < max_3500_range) && (yvalue_dual > -max_3500_range) && (yvalue_dual < max_3500_range)) {

                            // Raw readings must lie strictly inside ±max_3500_range, e.g. inside
                            // ±11250 when divide_value is 1000.
                            ConnectionActivity.overange = false;

                            if (freeze == false) {
                                if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == true)) {
                                    // Same four-way offset choice as model 3000, divided by
                                    // divide_value instead of 100. Raw 5500 with reference 500 and
                                    // divide_value 1000 gives 5.000.
                                    x_dual = (xvalue_dual - altvalue_x) / divide_value;
                                    y_dual = (yvalue_dual - altvalue_y) / divide_value;
                                } else if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = (xvalue_dual - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_dual - ConnectionActivity.abs_offset_dual_y) / divide_value;
                                } else if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == true)) {
                                    x_dual = (xvalue_dual - altvalue_x - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_dual - altvalue_y - ConnectionActivity.abs_offset_dual_y) / divide_value;
                                }  else if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = xvalue_dual/divide_value;
                                    y_dual = yvalue_dual/divide_value;
                                }
                            }


                        // Degrees are shown to three places here, e.g. 2.5 prints as 2.500°.
                        if (unit_degree) {
                            canvas.drawText(String.format("X: %.3f°", x_dual), (window_x / 2), center_y - 43 * screenscale, text_x);
                            canvas.drawText(String.format("Y: %.3f°", y_dual), (window_x / 2), center_y + 43 * screenscale, text_y);
                            if (DualActivity.dual_alt_on) {
                                // The label string is built by concatenating the resource text
                                // with the format, so a % character in that resource would be read
                                // as a format specifier.
                                String s_x = String.format(getResources().getString(R.string.ref_x) + " %.3f°", altvalue_x / divide_value);
                                canvas.drawText(s_x, (window_x / 2), center_y - 105 * screenscale, text_alt_x);
                                String s_y = String.format(getResources().getString(R.string.ref_y) + " %.3f°", altvalue_y / divide_value);
                                canvas.drawText(s_y, (window_x / 2), center_y - 18 * screenscale, text_alt_y);
                            }
                        } else if (unit_mm) {
                            canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x_dual)), (window_x / 2), center_y - 43 * screenscale, text_x);
                            canvas.drawText(String.format("Y: %.3fmm/M", conversion_mm_m(y_dual)), (window_x / 2), center_y + 43 * screenscale, text_y);
                            if (DualActivity.dual_alt_on) {
                                String s_x = String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m(altvalue_x / divide_value));
                                canvas.drawText(s_x, (window_x / 2), center_y - 105 * screenscale, text_alt_x);
                                String s_y = String.format(getResources().getString(R.string.ref_y) + " %.3fmm/M", conversion_mm_m(altvalue_y / divide_value));
                                canvas.drawText(s_y, (window_x / 2), center_y - 18 * screenscale, text_alt_y);
                            }
                        } else if (unit_inch) {
                            // In/Ft uses four places. For example, 1.000° gives about 0.2095.
                            canvas.drawText(String.format("X: %.4fIn/Ft", conversion_in_ft(x_dual)), (window_x / 2), center_y - 43 * screenscale, text_x);
                            canvas.drawText(String.format("Y: %.4fIn/Ft", conversion_in_ft(y_dual)), (window_x / 2), center_y + 43 * screenscale, text_y);
                            if (DualActivity.dual_alt_on) {
                                String s_x = String.format(getResources().getString(R.string.ref_x) + " %.4fIn/Ft", conversion_in_ft(altvalue_x / divide_value));
                                canvas.drawText(s_x, (window_x / 2), center_y - 105 * screenscale, text_alt_x);
                                String s_y = String.format(getResources().getString(R.string.ref_y) + " %.4fIn/Ft", conversion_in_ft(altvalue_y / divide_value));
                                canvas.drawText(s_y, (window_x / 2), center_y - 18 * screenscale, text_alt_y);
                            }
                        }
                        }

                        else {
                        // Same over-range handling as model 3000: sets the flag and draws only the
                        // message 20 dp above the centre.
                        ConnectionActivity.overange = true;
                        canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);
                    }

                        break;
                    // Model 8500 always divides by 1000000 and accepts raw readings strictly
                    // inside ±2000000, which gives a span of ±2 in display units; IOS_Device does
                    // not affect it.
                    case 8500:

                        if ((ConnectionActivity.stand) && (freeze == false)) {
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            } else {
                                canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            }
                        } else if ((xvalue_dual > -2000000) && (xvalue_dual < 2000000) && (yvalue_dual > -2000000) && (yvalue_dual < 2000000)) {

                            // The range test uses the raw readings before any offset. A raw
                            // 2000000 would equal 2 after division and is excluded.
                            ConnectionActivity.overange = false;

                            if (freeze == false) {
                                if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == true)) {
                                    // The divisor is fixed at 1000000 here, unlike model 3500
                                    // which uses divide_value. Raw 750000 with reference 250000
                                    // gives 0.5.
                                    x_dual = (xvalue_dual - altvalue_x) / 1000000;
                                    y_dual = (yvalue_dual - altvalue_y) / 1000000;
                                } else if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = (xvalue_dual - ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (yvalue_dual - ConnectionActivity.abs_offset_dual_y) / 1000000;
                                } else if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == true)) {
                                    x_dual = (xvalue_dual - altvalue_x-ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (yvalue_dual - altvalue_y-ConnectionActivity.abs_offset_dual_y) / 1000000;
                                } else if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == false)) {
                                x_dual = xvalue_dual/1000000;
                                y_dual = yvalue_dual/1000000;
                                }
                            }


                        if (unit_degree) {
                            // Degrees are multiplied by 3600 and printed with no decimals and a
                            // double-quote mark, so 0.5 prints as 1800".
                            canvas.drawText(String.format("X: %.0f\"", x_dual * 3600), (window_x / 2), center_y - 43 * screenscale, text_x);
                            canvas.drawText(String.format("Y: %.0f\"", y_dual * 3600), (window_x / 2), center_y + 43 * screenscale, text_y);
                            if (DualActivity.dual_alt_on) {
                                // The reference is scaled the same way: multiply by 3600 first,
                                // then divide by 1000000. A reference of 250000 shows as 900".
                                canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.0f\"", altvalue_x * 3600 / 1000000), (window_x / 2), center_y - 105 * screenscale, text_alt_x);
                                canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.0f\"", altvalue_y * 3600 / 1000000), (window_x / 2), center_y - 18 * screenscale, text_alt_y);
                            }
                        } else if (unit_mm) {
                            // mm/M is shown to three places, e.g. 0.1° gives about 1.745 mm/M.
                            canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x_dual)), (window_x / 2), center_y - 43 * screenscale, text_x);
                            canvas.drawText(String.format("Y: %.3fmm/M", conversion_mm_m(y_dual)), (window_x / 2), center_y + 43 * screenscale, text_y);
                            if (DualActivity.dual_alt_on) {
                                canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m(altvalue_x / 1000000)), (window_x / 2), center_y - 105 * screenscale, text_alt_x);
                                canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3fmm/M", conversion_mm_m(altvalue_y / 1000000)), (window_x / 2), center_y - 18 * screenscale, text_alt_y);
                            }
                        }
                        }

                        else {
                        ConnectionActivity.overange = true;
                        // text is already bigsize from the enlarged setup above, so this call only
                        // repeats that size before the message is drawn.
                        text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                        canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);
                    }

                        break;
                }
            } else {
                // The normal layout decodes four arrow images on every frame. arrow and arrow2 sit
                // under the X dial; arrow3 and arrow4 sit under the Y dial.
                Bitmap arrow_x_negative = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
                Bitmap arrow_x_positive = BitmapFactory.decodeResource(getResources(), R.drawable.arrow2);
                Bitmap arrow_y_positive = BitmapFactory.decodeResource(getResources(), R.drawable.arrow3);
                Bitmap arrow_y_negative = BitmapFactory.decodeResource(getResources(), R.drawable.arrow4);

                // Default sizes for this frame. The over-range branches and the unit branches
                // below enlarge text_x and text_y, and these lines put them back to smallsize on
                // the next frame.
                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));
                text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize_20));

                switch (ConnectionActivity.device_model) {
                    case 3000:
                        // Model 3000 draws its own pair of dial backgrounds before any prompt,
                        // reading or needle, so everything else paints on top of them.
                        background_x3000 = BitmapFactory.decodeResource(getResources(), R.drawable.dualaxis_x3000);
                        background_y3000 = BitmapFactory.decodeResource(getResources(), R.drawable.dualaxis_y3000);
                        // The X dial is centred 55 dp left of one third of the width, and the Y
                        // dial 55 dp right of two thirds; both are 20 dp below the vertical
                        // centre. For example, 1080 px wide at density 2 puts the X dial centre at
                        // 360 - 110 = 250 px.
                        canvas.drawBitmap(background_x3000, (float) (window_x / 3) - (background_x3000.getWidth() / 2) - 55 * screenscale, (window_y / 2) - (background_x3000.getHeight() / 2) + 20 * screenscale, paint);
                        canvas.drawBitmap(background_y3000, (window_x * 2 / 3) - (background_y3000.getWidth() / 2) + 55 * screenscale, (window_y / 2) - (background_y3000.getHeight() / 2) + 20 * screenscale, paint);


                        // The placement prompt is drawn twice, once under each dial, at 123 dp and
                        // 152 dp below the centre. It uses the smallsize paints set above.
                        if ((ConnectionActivity.stand) && (freeze == false)) {
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), (window_x / 3) - 52 * screenscale, center_y + 123 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x / 3) - 52 * screenscale, center_y + 152 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device_dual), (window_x * 2 / 3) + 52 * screenscale, center_y + 123 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x * 2 / 3) + 52 * screenscale, center_y + 152 * screenscale, text_y);

                            } else {
                                canvas.drawText(getResources().getString(R.string.place_device), (window_x / 3) - 52 * screenscale, center_y + 123 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x / 3) - 52 * screenscale, center_y + 152 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device), (window_x * 2 / 3) + 52 * screenscale, center_y + 123 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x * 2 / 3) + 52 * screenscale, center_y + 152 * screenscale, text_y);
                            }
                        }
                        else if ((xvalue_dual > -1800) && (xvalue_dual < 1800) && (yvalue_dual > -1800) && (yvalue_dual < 1800)) {

                            // Same raw ±1800 window as the enlarged model 3000 view, checked
                            // before any offset is applied.
                            ConnectionActivity.overange = false;

                            if (freeze == false) {
                                    // Same four-way offset selection as the enlarged layout,
                                    // divided by 100.
                                    if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == true)) {
                                        x_dual = (xvalue_dual - altvalue_x) / 100;
                                        y_dual = (yvalue_dual - altvalue_y) / 100;
                                    } else  if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == false)) {
                                        x_dual = (xvalue_dual - ConnectionActivity.abs_offset_dual_x) / 100;
                                        y_dual = (yvalue_dual - ConnectionActivity.abs_offset_dual_y) / 100;
                                    } else  if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == true)) {
                                        x_dual = (xvalue_dual - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 100;
                                        y_dual = (yvalue_dual - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 100;
                                    } else  if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = xvalue_dual/100;
                                    y_dual = yvalue_dual/100;
                                    }
                                }

                            // An exact zero shows both direction arrows. The negative arrow sits
                            // 107 dp left of the positive one under the X dial.
                            if (x_dual == 0) {
                                canvas.drawBitmap(arrow_x_negative, (window_x / 3) - (107 * screenscale) - (arrow_x_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                                canvas.drawBitmap(arrow_x_positive, (window_x / 3) - (arrow_x_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else if (x_dual < 0) {
                                // A negative X shows only the negative arrow; a positive X shows
                                // only the positive arrow.
                                negativesign_x_dual = true;
                                canvas.drawBitmap(arrow_x_negative, (window_x / 3) - (107 * screenscale) - (arrow_x_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else {
                                negativesign_x_dual = false;
                                canvas.drawBitmap(arrow_x_positive, (window_x / 3) - (arrow_x_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }

                            // The Y dial mirrors the X dial: its negative arrow sits 107 dp to the
                            // right of the positive one.
                            if (y_dual == 0) {
                                canvas.drawBitmap(arrow_y_negative, (window_x * 2 / 3) + (107 * screenscale) - (arrow_y_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                                canvas.drawBitmap(arrow_y_positive, (window_x * 2 / 3) - (arrow_y_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else if (y_dual < 0) {
                                negativesign_y_dual = true;
                                canvas.drawBitmap(arrow_y_negative, (window_x * 2 / 3) + (107 * screenscale) - (arrow_y_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else
                            {
                                negativesign_y_dual = false;
                                canvas.drawBitmap(arrow_y_positive, (window_x * 2 / 3) - (arrow_y_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }

                            // Degree readings use largesize text, 145 dp below the centre under
                            // each dial. mm and inch use normalsize at 141 dp.
                            if (unit_degree) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
                                canvas.drawText(String.format("%.2f°", x_dual), (window_x / 3) - 52 * screenscale, center_y + 145 * screenscale, text_x);
                                canvas.drawText(String.format("%.2f°", y_dual), (window_x * 2 / 3) + 52 * screenscale, center_y + 145 * screenscale, text_y);
                                 if (DualActivity.dual_alt_on){
                                    // Reference labels sit 40 dp below the centre. X is shifted 50
                                    // dp left of one third and Y 60 dp right of two thirds.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2f°",altvalue_x/100),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2f°",altvalue_y/100),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                }
                            } else if (unit_mm)
                            {
                                // The longer mm/M and In/Ft strings use the smaller normalsize,
                                // set on each branch before drawing.
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                canvas.drawText(String.format("%.2fmm/M",conversion_mm_m(x_dual)), (window_x / 3) - 52 * screenscale, center_y + 141 * screenscale, text_x);
                                canvas.drawText(String.format("%.2fmm/M",conversion_mm_m(y_dual)), (window_x * 2 / 3) + 52 * screenscale, center_y + 141 * screenscale, text_y);
                                if (DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.2fmm/M",conversion_mm_m(altvalue_x/100)),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.2fmm/M",conversion_mm_m(altvalue_y/100)),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                }
                            }
                            else if (unit_inch)
                            {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                canvas.drawText(String.format("%.3fIn/Ft",conversion_in_ft(x_dual)), (window_x / 3) - 52 * screenscale, center_y + 141 * screenscale, text_x);
                                canvas.drawText(String.format("%.3fIn/Ft",conversion_in_ft(y_dual)), (window_x * 2 / 3) + 52 * screenscale, center_y + 141 * screenscale, text_y);
                                if (DualActivity.dual_alt_on){
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fIn/Ft",conversion_in_ft(altvalue_x/100)),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fIn/Ft",conversion_in_ft(altvalue_y/100)),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                }
                            }

                            // The X needle is drawn only for readings from -15 to 15. A reading
                            // between 15 and 18 passes the range test but shows no needle.
                            if (((x_dual >= -15) && (x_dual <= 15))) {
                                // This local Paint hides the class field of the same name for the
                                // rest of the block, so the needle gets its own red fill paint.
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setStrokeWidth(1f);
                                //set the color
                                paint.setColor(Color.RED);
                                //set Style of the path. Style is either FILL, FILL_AND_STROKE or Stroke.
                                paint.setStyle(Paint.Style.FILL);
                                //smooth the edges of the path
                                paint.setAntiAlias(true);

                                // The needle is a thin triangle: a 6 dp base at 17 dp below the
                                // centre and a tip 150 dp above the centre, so it points straight
                                // up before rotation.
                                Path polyPath = new Path();
                                //set the fill type the path. fill type could be: EVEN_ODD, INVERSE_EVEN_ODD, INVERSE_WINDING, WINDING
                                polyPath.setFillType(Path.FillType.EVEN_ODD);
                                polyPath.moveTo((window_x / 3) - (54 * screenscale), center_y + 17 * screenscale);
                                polyPath.lineTo((window_x / 3) - (48 * screenscale), center_y + 17 * screenscale);
                                polyPath.lineTo((window_x / 3) - (51 * screenscale), center_y - 150 * screenscale);
                                polyPath.lineTo((window_x / 3) - (54 * screenscale), center_y + 17 * screenscale);
                                polyPath.close();

                                // save and restore confine the rotation to this needle. Without
                                // them, everything drawn afterwards would be rotated too.
                                canvas.save();
                                // The angle is x_dual * 9000 / 1500, i.e. six times the reading,
                                // so ±15 maps to ±90 degrees. Canvas.rotate turns clockwise for
                                // positive angles, and -7.5 gives 45 degrees anticlockwise. The
                                // pivot is 49 dp left of one third, near the needle's base.
                                canvas.rotate(((float)x_dual * 9000 / 1500), (window_x / 3) - (49 * screenscale), center_y + 17 * screenscale);
                                canvas.drawPath(polyPath, paint);
                                canvas.restore();
                            }
                            // Y needle, with the same -15 to 15 limit and the same scale of six
                            // degrees of rotation per unit.
                            if (((y_dual >= -15) && (y_dual <= 15))) {
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setStrokeWidth(1f);
                                //set the color
                                paint.setColor(Color.RED);
                                //set Style of the path. Style is either FILL, FILL_AND_STROKE or Stroke.
                                paint.setStyle(Paint.Style.FILL);
                                //smooth the edges of the path
                                paint.setAntiAlias(true);

                                Path polyPath = new Path();
                                //set the fill type the path. fill type could be: EVEN_ODD, INVERSE_EVEN_ODD, INVERSE_WINDING, WINDING
                                polyPath.setFillType(Path.FillType.EVEN_ODD);
                                // The Y triangle is placed right of two thirds of the width, with
                                // its base between 53 dp and 59 dp and its tip at 56 dp.
                                polyPath.moveTo((window_x * 2 / 3) + (59 * screenscale), center_y + 17 * screenscale);
                                polyPath.lineTo((window_x * 2 / 3) + (53 * screenscale), center_y + 17 * screenscale);
                                polyPath.lineTo((window_x * 2 / 3) + (56 * screenscale), center_y - 150 * screenscale);
                                polyPath.lineTo((window_x * 2 / 3) + (59 * screenscale), center_y + 17 * screenscale);
                                polyPath.close();

                                canvas.save();
                                // It rotates about a point 51 dp right of two thirds of the width
                                // and 17 dp below the centre; a reading of 10 gives 60 degrees
                                // clockwise.
                                canvas.rotate(((float)y_dual * 9000 / 1500), (window_x * 2 / 3) + (51 * screenscale), center_y + 17 * screenscale);
                                canvas.drawPath(polyPath, paint);
                                canvas.restore();
                            }

                        }
                        else {
                            // Over range swaps each reading for the over_range message in bigsize
                            // under its dial. No arrows or needles are drawn.
                            ConnectionActivity.overange = true;
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(getResources().getString(R.string.over_range), (window_x / 3) - (47 + 4) * screenscale, center_y + 145  * screenscale, text_x);
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(getResources().getString(R.string.over_range), (window_x * 2 / 3) + 56 * screenscale, center_y + 145  * screenscale, text_y);
                        }

                        break;
                    // Model 3500 in the normal layout has no needle limit, because the range test
                    // already caps readings at ±11.25, which maps to exactly ±90 degrees below.
                    case 3500:
                        text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                        text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));

                        // These dial images are local to the case and decoded again each frame.
                        // They are placed with the same offsets as the model 3000 dials.
                        Bitmap background_x3500 = BitmapFactory.decodeResource(getResources(), R.drawable.dualaxis_x3500);
                        Bitmap background_y3500 = BitmapFactory.decodeResource(getResources(), R.drawable.dualaxis_y3500);
                        canvas.drawBitmap(background_x3500, (float) (window_x / 3) - (background_x3500.getWidth() / 2) - 55 * screenscale, (window_y / 2) - (background_x3500.getHeight() / 2) + 20 * screenscale, paint);
                        canvas.drawBitmap(background_y3500, (window_x * 2 / 3) - (background_y3500.getWidth() / 2) + 55 * screenscale, (window_y / 2) - (background_y3500.getHeight() / 2) + 20 * screenscale, paint);

                        if ((ConnectionActivity.stand) && (freeze == false)) {
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), (window_x / 3) - 52 * screenscale, center_y + 123 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x / 3) - 52 * screenscale, center_y + 152 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device_dual), (window_x * 2 / 3) + 52 * screenscale, center_y + 123 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x * 2 / 3) + 52 * screenscale, center_y + 152 * screenscale, text_y);

                            } else {
                                canvas.drawText(getResources().getString(R.string.place_device), (window_x / 3) - 52 * screenscale, center_y + 123 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x / 3) - 52 * screenscale, center_y + 152 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device), (window_x * 2 / 3) + 52 * screenscale, center_y + 123 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x * 2 / 3) + 52 * screenscale, center_y + 152 * screenscale, text_y);
                            }

                        }
                        else if ((xvalue_dual > -max_3500_range) && (xvalue_dual < max_3500_range) && (yvalue_dual > -max_3500_range) && (yvalue_dual < max_3500_range)) {

                            // Raw readings must be strictly inside ±max_3500_range, e.g. ±11250000
                            // when IOS_Device is true.
                            ConnectionActivity.overange = false;

                            if (freeze == false) {
                                if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == true)) {
                                    // Same four-way offset choice, divided by divide_value. Raw
                                    // -2000 with divide_value 1000 and no offsets gives -2.000.
                                    x_dual = (xvalue_dual - altvalue_x) / divide_value;
                                    y_dual = (yvalue_dual - altvalue_y) / divide_value;
                                } else  if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = (xvalue_dual - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_dual - ConnectionActivity.abs_offset_dual_y) / divide_value;
                                } else  if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == true)) {
                                    x_dual = (xvalue_dual - altvalue_x - ConnectionActivity.abs_offset_dual_x) / divide_value;
                                    y_dual = (yvalue_dual - altvalue_y - ConnectionActivity.abs_offset_dual_y) / divide_value;
                                } else  if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = xvalue_dual/divide_value;
                                    y_dual = yvalue_dual/divide_value;
                                }
                            }



                            // Arrow choice matches model 3000: both arrows at exactly zero,
                            // otherwise only the one for the sign.
                            if (x_dual == 0) {
                                canvas.drawBitmap(arrow_x_negative, (window_x / 3) - (107 * screenscale) - (arrow_x_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                                canvas.drawBitmap(arrow_x_positive, (window_x / 3) - (arrow_x_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else if (x_dual < 0) {
                                negativesign_x_dual = true;
                                canvas.drawBitmap(arrow_x_negative, (window_x / 3) - (107 * screenscale) - (arrow_x_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else {
                                negativesign_x_dual = false;
                                canvas.drawBitmap(arrow_x_positive, (window_x / 3) - (arrow_x_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }

                            if (y_dual == 0) {
                                canvas.drawBitmap(arrow_y_negative, (window_x * 2 / 3) + (107 * screenscale) - (arrow_y_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                                canvas.drawBitmap(arrow_y_positive, (window_x * 2 / 3) - (arrow_y_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else if (y_dual < 0) {
                                negativesign_y_dual = true;
                                canvas.drawBitmap(arrow_y_negative, (window_x * 2 / 3) + (107 * screenscale) - (arrow_y_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else
                            {
                                negativesign_y_dual = false;
                                canvas.drawBitmap(arrow_y_positive, (window_x * 2 / 3) - (arrow_y_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }

                                // Degrees are shown to three places in largesize, e.g. 10.5 prints
                                // as 10.500°.
                                if (unit_degree) {
                                    text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
                                    text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));

                                    canvas.drawText(String.format("%.3f°", x_dual), (window_x / 3) - 52 * screenscale, center_y + 145 * screenscale, text_x);
                                    canvas.drawText(String.format("%.3f°", y_dual), (window_x * 2 / 3) + 52 * screenscale, center_y + 145 * screenscale, text_y);
                                    if (DualActivity.dual_alt_on){
                                        // Reference labels are divided by the same divide_value as
                                        // the readings, so they stay in step when IOS_Device
                                        // changes the scale.
                                        canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3f°",altvalue_x/divide_value),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                        canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3f°",altvalue_y/divide_value),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                    }
                                } else if (unit_mm) {
                                    text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                    text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                    canvas.drawText(String.format("%.3fmm/M", conversion_mm_m(x_dual)), (window_x / 3) - 52 * screenscale, center_y + 141 * screenscale, text_x);
                                    canvas.drawText(String.format("%.3fmm/M", conversion_mm_m(y_dual)), (window_x * 2 / 3) + 52 * screenscale, center_y + 141 * screenscale, text_y);
                                    if (DualActivity.dual_alt_on){
                                        canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M",conversion_mm_m(altvalue_x/divide_value)),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                        canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fmm/M",conversion_mm_m(altvalue_y/divide_value)),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                    }
                                } else if (unit_inch) {
                                    text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                    text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                    // In/Ft is shown to four places in normalsize.
                                    canvas.drawText(String.format("%.4fIn/Ft", conversion_in_ft(x_dual)), (window_x / 3) - 52 * screenscale, center_y + 141 * screenscale, text_x);
                                    canvas.drawText(String.format("%.4fIn/Ft", conversion_in_ft(y_dual)), (window_x * 2 / 3) + 52 * screenscale, center_y + 141 * screenscale, text_y);
                                    if (DualActivity.dual_alt_on){
                                        canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.4fIn/Ft",conversion_in_ft(altvalue_x/divide_value)),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                        canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.4fIn/Ft",conversion_in_ft(altvalue_y/divide_value)),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                    }
                                }


                            {
                                // A bare block scopes the two local paints and paths, so they hide
                                // the field paint only inside these braces.
                                Paint paint = new Paint();
                                paint.setStrokeWidth(1f);
                                //set the color
                                paint.setColor(Color.RED);
                                //set Style of the path. Style is either FILL, FILL_AND_STROKE or Stroke.
                                paint.setStyle(Paint.Style.FILL);
                                //smooth the edges of the path
                                paint.setAntiAlias(true);

                                Path polyPath = new Path();
                                //set the fill type the path. fill type could be: EVEN_ODD, INVERSE_EVEN_ODD, INVERSE_WINDING, WINDING
                                polyPath.setFillType(Path.FillType.EVEN_ODD);
                                polyPath.moveTo((window_x / 3) - (54 * screenscale), center_y + 17 * screenscale);
                                polyPath.lineTo((window_x / 3) - (48 * screenscale), center_y + 17 * screenscale);
                                polyPath.lineTo((window_x / 3) - (51 * screenscale), center_y - 150 * screenscale);
                                polyPath.lineTo((window_x / 3) - (54 * screenscale), center_y + 17 * screenscale);
                                polyPath.close();

                                // The Y needle gets its own paint and path with the same red fill
                                // settings.
                                Paint paint2 = new Paint();
                                paint2.setStrokeWidth(1f);
                                //set the color
                                paint2.setColor(Color.RED);
                                //set Style of the path. Style is either FILL, FILL_AND_STROKE or Stroke.
                                paint2.setStyle(Paint.Style.FILL);
                                //smooth the edges of the path
                                paint2.setAntiAlias(true);

                                Path polyPath2 = new Path();
                                //set the fill type the path. fill type could be: EVEN_ODD, INVERSE_EVEN_ODD, INVERSE_WINDING, WINDING
                                polyPath2.setFillType(Path.FillType.EVEN_ODD);
                                // The Y triangle mirrors the X one, to the right of two thirds of
                                // the width.
                                polyPath2.moveTo((window_x * 2 / 3) + (59 * screenscale), center_y + 17 * screenscale);
                                polyPath2.lineTo((window_x * 2 / 3) + (53 * screenscale), center_y + 17 * screenscale);
                                polyPath2.lineTo((window_x * 2 / 3) + (56 * screenscale), center_y - 150 * screenscale);
                                polyPath2.lineTo((window_x * 2 / 3) + (59 * screenscale), center_y + 17 * screenscale);
                                polyPath2.close();

                                canvas.save();
                                // The angle is x_dual * 90000 / 11250, i.e. eight times the
                                // reading, so 11.25 maps to 90 degrees and 2.5 to 20 degrees
                                // clockwise. The pivot is 51 dp left of one third, level with the
                                // needle's base.
                                canvas.rotate((float)x_dual * 90000 / 11250, (window_x / 3) - (51 * screenscale), center_y + 17 * screenscale);
                                canvas.drawPath(polyPath, paint);
                                canvas.restore();
                                canvas.save();
                                // The Y needle uses the same eight-to-one scale, pivoting 56 dp
                                // right of two thirds of the width.
                                canvas.rotate((float)y_dual * 90000 / 11250, (window_x * 2 / 3) + (56 * screenscale), center_y + 17 * screenscale);
                                canvas.drawPath(polyPath2, paint2);
                                canvas.restore();
                            }

                        }
                        else {
                            // The over-range message is drawn under both dials. The offsets differ
                            // slightly from model 3000: 53 dp on each side.
                            ConnectionActivity.overange = true;
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(getResources().getString(R.string.over_range), (window_x / 3) - (47 + 6) * screenscale, center_y + 145 * screenscale, text_x);
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(getResources().getString(R.string.over_range), (window_x * 2 / 3) + (49 + 4) * screenscale, center_y + 145 * screenscale, text_y);
                        }

                        break;
                    // Model 8500 decodes and draws its own dial pair before the prompt check. Its
                    // text sizes are set inside each branch instead of at the case start.
                    case 8500:

                        Bitmap background_x8500 = BitmapFactory.decodeResource(getResources(), R.drawable.dualaxis_x8500);
                        canvas.drawBitmap(background_x8500, (float) (window_x / 3) - (background_x8500.getWidth() / 2) - 55 * screenscale, (window_y / 2) - (background_x8500.getHeight() / 2) + 20 * screenscale, paint);
                        Bitmap background_y8500 = BitmapFactory.decodeResource(getResources(), R.drawable.dualaxis_y8500);
                        canvas.drawBitmap(background_y8500, ((window_x * 2 / 3)) - (background_y8500.getWidth() / 2) + 55 * screenscale, (window_y / 2) - (background_y8500.getHeight() / 2) + 20 * screenscale, paint);

                        if ((ConnectionActivity.stand) && (freeze == false)) {
                            // The prompt branch sets smallsize explicitly here, because this case
                            // does not reset the sizes at its start.
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), (window_x / 3) - 52 * screenscale, center_y + 123 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x / 3) - 52 * screenscale, center_y + 152 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device_dual), (window_x * 2 / 3) + 52 * screenscale, center_y + 123 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x * 2 / 3) + 52 * screenscale, center_y + 152 * screenscale, text_y);

                            } else {
                                canvas.drawText(getResources().getString(R.string.place_device), (window_x / 3) - 52 * screenscale, center_y + 123 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x / 3) - 52 * screenscale, center_y + 152 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device), (window_x * 2 / 3) + 52 * screenscale, center_y + 123 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), (window_x * 2 / 3) + 52 * screenscale, center_y + 152 * screenscale, text_y);
                            }

                        }
                        else if ((xvalue_dual > -2000000) && (xvalue_dual < 2000000) && (yvalue_dual > -2000000) && (yvalue_dual < 2000000)) {

                            // Raw readings must be strictly inside ±2000000, the same window as
                            // the enlarged model 8500 view.
                            ConnectionActivity.overange = false;

                            if (freeze == false) {
                                if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == true)) {
                                    // Fixed divisor of 1000000. Raw 1500000 with reference 500000
                                    // gives 1.0.
                                    x_dual = (xvalue_dual - altvalue_x) / 1000000;
                                    y_dual = (yvalue_dual - altvalue_y) / 1000000;
                                } else  if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = (xvalue_dual - ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (yvalue_dual - ConnectionActivity.abs_offset_dual_y) / 1000000;
                                } else  if ((DualActivity.dual_abs_on == true)&&(DualActivity.dual_alt_on == true)) {
                                    x_dual = (xvalue_dual - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 1000000;
                                    y_dual = (yvalue_dual - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 1000000;
                                } else  if ((DualActivity.dual_abs_on == false)&&(DualActivity.dual_alt_on == false)) {
                                    x_dual = xvalue_dual/1000000;
                                    y_dual = yvalue_dual/1000000;
                                }
                            }


                            // Same arrow rules as the other models, applied to the 8500 readings.
                            if (x_dual == 0) {
                                canvas.drawBitmap(arrow_x_negative, (window_x / 3) - (107 * screenscale) - (arrow_x_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                                canvas.drawBitmap(arrow_x_positive, (window_x / 3) - (arrow_x_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else if (x_dual < 0) {
                                negativesign_x_dual = true;
                                canvas.drawBitmap(arrow_x_negative, (window_x / 3) - (107 * screenscale) - (arrow_x_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else {
                                negativesign_x_dual = false;
                                canvas.drawBitmap(arrow_x_positive, (window_x / 3) - (arrow_x_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }

                            if (y_dual == 0) {
                                canvas.drawBitmap(arrow_y_negative, (window_x * 2 / 3) + (107 * screenscale) - (arrow_y_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                                canvas.drawBitmap(arrow_y_positive, (window_x * 2 / 3) - (arrow_y_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else if (y_dual < 0) {
                                negativesign_y_dual = true;
                                canvas.drawBitmap(arrow_y_negative, (window_x * 2 / 3) + (107 * screenscale) - (arrow_y_negative.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }
                            else
                            {
                                negativesign_y_dual = false;
                                canvas.drawBitmap(arrow_y_positive, (window_x * 2 / 3) - (arrow_y_positive.getWidth() / 2), center_y + 47 * screenscale, paint);
                            }

                            if (unit_degree) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.largesize));
                                // Degree mode shows arc seconds with an X or Y prefix: 0.25 × 3600
                                // prints as X: 900".
                                canvas.drawText(String.format("X: %.0f\"", x_dual * 3600), (window_x / 3) - 52 * screenscale, center_y + 145 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.0f\"", y_dual * 3600), (window_x * 2 / 3) + 52 * screenscale, center_y + 145 * screenscale, text_y);
                                if (DualActivity.dual_alt_on){
                                    // The reference is converted to seconds of arc the same way as
                                    // the enlarged view: times 3600, then divided by 1000000.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.0f\"",altvalue_x*3600/1000000),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.0f\"",altvalue_y*3600/1000000),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                }
                            } else if (unit_mm)
                            {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.normalsize));
                                // values are cut to steps of 0.005 mm/M
                                canvas.drawText(String.format("X: %.3fmm/M",(long)(conversion_mm_m(x_dual) * 200F + 0.05) / 200F), (window_x / 3) - 52 * screenscale, center_y + 141 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3fmm/M",(long)(conversion_mm_m(y_dual) * 200F + 0.05) / 200F), (window_x * 2 / 3) + 52 * screenscale, center_y + 141 * screenscale, text_y);
                                if (DualActivity.dual_alt_on){
                                    // Reference labels are cut to the same 0.005 mm/M steps as the
                                    // readings.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x)+" %.3fmm/M",(long)(conversion_mm_m(altvalue_x/1000000) * 200F + 0.05) / 200F),  (window_x / 3) - 50 * screenscale, center_y + 40 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y)+" %.3fmm/M",(long)(conversion_mm_m(altvalue_y/1000000) * 200F + 0.05) / 200F),  (window_x * 2 / 3) + 60 * screenscale, center_y + 40 * screenscale, text_alt_y);
                                }
                            }

                            // These needle paints and paths are declared directly in the branch.
                            // From here on, the name paint means this local, while the arrows
                            // above used the field.
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setStrokeWidth(1f);
                            //set the color
                            paint.setColor(Color.RED);
                            //set Style of the path. Style is either FILL, FILL_AND_STROKE or Stroke.
                            paint.setStyle(Paint.Style.FILL);
                            //smooth the edges of the path
                            paint.setAntiAlias(true);

                            Path polyPath = new Path();
                            //set the fill type the path. fill type could be: EVEN_ODD, INVERSE_EVEN_ODD, INVERSE_WINDING, WINDING
                            polyPath.setFillType(Path.FillType.EVEN_ODD);
                            // This X triangle sits further left than in the other models, with its
                            // base from 59 dp to 53 dp left of one third. It pivots at 51 dp.
                            polyPath.moveTo((window_x / 3) - (59 * screenscale), center_y + 17 * screenscale);
                            polyPath.lineTo((window_x / 3) - (53 * screenscale), center_y + 17 * screenscale);
                            polyPath.lineTo((window_x / 3) - (56 * screenscale), center_y - 150 * screenscale);
                            polyPath.lineTo((window_x / 3) - (59 * screenscale), center_y + 17 * screenscale);
                            polyPath.close();

                            canvas.save();
                            // The angle is x_dual * 90000000 / 2000000, i.e. 45 times the reading,
                            // so the full ±2 range spans ±90 degrees and 0.5 gives 22.5 degrees
                            // clockwise. The needle is drawn with no separate limit.
                            canvas.rotate(((float)x_dual * 90000000 / 2000000), (window_x / 3) - (51 * screenscale), center_y + 17 * screenscale);
                            canvas.drawPath(polyPath, paint);
                            canvas.restore();

                            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint2.setStrokeWidth(1f);
                            //set the color
                            paint2.setColor(Color.RED);
                            //set Style of the path. Style is either FILL, FILL_AND_STROKE or Stroke.
                            paint2.setStyle(Paint.Style.FILL);
                            //smooth the edges of the path
                            paint2.setAntiAlias(true);

                            Path polyPath2 = new Path();
                            //set the fill type the path. fill type could be: EVEN_ODD, INVERSE_EVEN_ODD, INVERSE_WINDING, WINDING
                            polyPath2.setFillType(Path.FillType.EVEN_ODD);
                            polyPath2.moveTo((window_x * 2 / 3) + (59 * screenscale), center_y + 17 * screenscale);
                            polyPath2.lineTo((window_x * 2 / 3) + (53 * screenscale), center_y + 17 * screenscale);
                            polyPath2.lineTo((window_x * 2 / 3) + (56 * screenscale), center_y - 150 * screenscale);
                            polyPath2.lineTo((window_x * 2 / 3) + (59 * screenscale), center_y + 17 * screenscale);
                            polyPath2.close();

                            canvas.save();
                            // The Y needle uses the same 45-to-one scale, pivoting 56 dp right of
                            // two thirds of the width.
                            canvas.rotate(((float)y_dual * 90000000 / 2000000), (window_x * 2 / 3) + (56 * screenscale), center_y + 17 * screenscale);
                            canvas.drawPath(polyPath2, paint2);
                            canvas.restore();

                        }
                        else {
                            // Over range shows the message under both dials at 53 dp offsets and
                            // sets the shared flag. Neither arrows nor needles are drawn.
                            ConnectionActivity.overange = true;
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(getResources().getString(R.string.over_range), (window_x / 3) - (47 + 6) * screenscale, center_y + 145 * screenscale, text_x);
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(getResources().getString(R.string.over_range), (window_x * 2 / 3) + (47 + 6) * screenscale, center_y + 145 * screenscale, text_y);
                        }

                        break;
                }
            }
        }
        else {
            // This red colour persists in text_x until the next frame's green reset at the top of
            // onDraw.
            text_x.setColor(Color.RED);
            text_x.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getResources().getString(R.string.bluetooth_is_not_available), center_x, center_y, text_x);
        }
        // Requests another draw from inside onDraw, so the view repaints on every frame while
        // attached. This is how new values in the static fields reach the screen without any other
        // trigger.
        invalidate();
    }
    /**
     * Converts a slope in degrees to millimetres per metre as the tangent times 1000. Exactly 45
     * gives 1000 directly; 1.0 gives tan(1°) ≈ 0.017455 → 17.455; -2.0 gives about -34.921.
     */
    private float conversion_mm_m(float angle)
    {
        float value = 0;
        float mm_m = 0;
        float abs_angle = angle;
        // abs_angle holds the magnitude for the tangent. The sign is restored at the end from the
        // original angle.
        if(angle < 0)
        {
            abs_angle = -angle;
        }
        // The exact 45 case skips the tangent and yields 1.0, which becomes 1000 mm/M.
        if(angle == 45F)
        {
            value = 1.0F;
        }
        else
        {
            // Magnitudes above 90 are brought down by 90 before the tangent, so an abs_angle of
            // 100 becomes 10.
            if(abs_angle > 90)
            {
                abs_angle -= 90F;
            }
            // only a positive angle above 45 is folded to its complement
            value =(float) Math.tan((angle > 45F ? 90F - abs_angle : abs_angle) / 180F * Math.PI);
            // Negative input gives a negative result, e.g. -1.0 goes through tan(1°) and comes out
            // as -17.455.
            if(angle < 0)
            {
                value = -value;
            }
        }
        // The factor 1000 turns the tangent into mm per metre. A tangent of 0.01 becomes 10 mm/M.
        mm_m = value * 1000F;

        return mm_m;
    }
    /**
     * Uses the same tangent steps as conversion_mm_m but scales by 12, giving inches per foot. 1.0
     * gives tan(1°) × 12 ≈ 0.2095, and exactly 45 gives 12.
     */
    private float conversion_in_ft(float angle)
    {
        float value = 0;
        float in_ft = 0;
        float abs_angle = angle;
        if(angle < 0)
        {
            abs_angle = -angle;
        }
        if(angle == 45F)
        {
            value = 1.0F;
        }
        else
        {
            // Magnitudes above 90 are reduced by 90 before the tangent, matching conversion_mm_m.
            if(abs_angle > 90)
            {
                abs_angle -= 90F;
            }
            // only a positive angle above 45 is folded to its complement
            value =(float) Math.tan((angle > 45F ? 90F - abs_angle : abs_angle) / 180F * Math.PI);
            if(angle < 0)
            {
                value = -value;
            }
        }
        // The factor 12 turns the tangent into inches per foot. A tangent of 0.01 gives 0.12
        // In/Ft.
        in_ft = value * 12F;

        return in_ft;
    }


}
