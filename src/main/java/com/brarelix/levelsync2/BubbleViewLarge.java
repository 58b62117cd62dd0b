/*
 * Draws a live dual-axis tilt readout as a custom Android view that redraws itself without pause,
 * because onDraw ends by calling invalidate(). Raw X/Y counts arrive through xyvalue into static
 * fields. Each frame, onDraw subtracts an optional reference (altvalue_x/y) and/or the absolute
 * offset held in ConnectionActivity, divides by a scale that depends on the model, and stores the
 * result in degrees in the static x_dual/y_dual. In enlarged mode only large centred text is
 * drawn; otherwise a scale bitmap chosen by the size of the reading is drawn, with a bubble bitmap
 * placed on it and the values printed in two outlined boxes on the right. State is shared through
 * static fields here and in ConnectionActivity and BubbleActivity, so all instances read and write
 * the same values, and onDraw also writes ConnectionActivity.overange.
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
 * DrawAllocation is suppressed because onDraw decodes bitmaps, builds RectF objects and formats
 * strings on every frame, and each frame is followed by another through invalidate().
 */
@SuppressLint("DrawAllocation") public class BubbleViewLarge extends View {



    /**
     * Paints for the "ref" lines shown when BubbleActivity.bubble_alt_on is true; onDraw sets
     * their size, colour and alignment again on each frame, and the size differs between enlarged
     * and normal mode.
     */
    Paint text_alt_x = new Paint();
    Paint text_alt_y = new Paint();
    /**
     * Paint used only in enlarged mode, for the placement prompt and the over-range message;
     * onDraw sets it up inside the enlarged branch before any text is drawn with it.
     */
    Paint text = new Paint();

    Paint paint = new Paint();
    /**
     * One paint is reused for the black fill and the white outline of both readout boxes, so its
     * style and colour must be set before every drawRoundRect call or a box comes out in the wrong
     * style.
     */
    Paint paint_roundrect = new Paint();
    /**
     * Paints for the X and Y readings. A Paint keeps its settings between frames and several
     * branches shrink them to ultrasmall or small size, so every path that draws with them sets
     * the size first.
     */
    Paint text_x = new Paint(), text_y = new Paint();
    /**
     * Canvas size and its centre, refreshed at the start of every frame; enlarged mode places all
     * its text relative to center_x/center_y.
     */
    int window_x = 0, window_y = 0;
    int center_x = 0, center_y = 0;

    /**
     * Hold the sign of the current X/Y reading; only the normal-mode branches for models 3000 and
     * 8500 set them.
     */
    private boolean negativesign_x_dual = false;
    private boolean negativesign_y_dual = false;

    /**
     * Top-left pixel at which the bubble bitmap is drawn, computed again for each frame from the
     * reading.
     */
    int x = 0, y = 0;

    /**
     * onDraw tests these in the order degree, mm, inch and uses the first that is true; if none of
     * the three tested flags is true, no reading text is drawn.
     */
    public static boolean unit_degree = true, unit_mm = false, unit_inch = false, unit_mil = false, unit_mrad = false;
    /**
     * While true, onDraw leaves x_dual/y_dual unchanged so the last reading stays on screen. It
     * also hides the "place device" prompt, and in normal mode it lets the reading through even
     * when the live counts are out of range.
     */
    public static boolean freeze = false;

    /**
     * Half the width and height of the background and bubble bitmaps, written on each frame;
     * subtracting them turns a wanted centre point into the top-left corner that drawBitmap
     * expects.
     */
    public static int center_background_x, center_background_y;
    public static int center_bubble_x, center_bubble_y;

    /**
     * Display density. Every dp literal in onDraw is multiplied by it; with a density of 2, for
     * example, 42*screenscale places the background 84 px to the right. It is static, so the last
     * constructor to run sets it for every instance.
     */
    public static float screenscale;


    /**
     * Raw sensor counts; their scale per degree depends on the model (100 for 3000, divide_value
     * for 3500, 1000000 for 8500). Static, so xyvalue on any instance updates the value all
     * instances draw.
     */
    public static int xvalue_bubble, yvalue_bubble;
    /**
     * Reference reading in the same raw counts as xvalue_bubble/yvalue_bubble; subtracted from the
     * live counts while the ref mode is on, and converted with the same divisor when printed.
     */
    public static float altvalue_x, altvalue_y;


    /**
     * Current reading in degrees after offsets. Being static, it survives between frames, which is
     * what lets freeze keep showing the last value.
     */
    static float x_dual, y_dual;

    /**
     * Counts per degree for model 3500; onDraw overwrites it from ConnectionActivity.IOS_Device
     * before it is used, so the initial value only matters until the first frame.
     */
    int divide_value = 1000;
    /**
     * Range limit for model 3500, always 11.25 times divide_value: 11250/1000 and 11250000/1000000
     * both give ±11.25°.
     */
    int max_3500_range = 11250;

    public static int viewWidth;
    public static int viewHeight;
    /**
     * Raw sizes from the measure specs, kept by onMeasure and used to centre the background bitmap
     * in normal mode.
     */
    private int parentWidth;
    private int parentHeight;

    /**
     * Reads the display density into the static screenscale so that later dp-based positions scale
     * to the screen.
     */
    public BubbleViewLarge(Context context) {
        super(context);
        screenscale = getResources().getDisplayMetrics().density;
    }

    /**
     * Inflation constructor; like the first one it stores the display density in screenscale.
     */
    public BubbleViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenscale = getResources().getDisplayMetrics().density;
    }

    /**
     * Does not assign screenscale, so positions use whatever the static already holds: 0.0 if no
     * other constructor has run, otherwise the density stored by one of them.
     */
    public BubbleViewLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the spec sizes regardless of their mode; super.onMeasure then sets the final measured
     * size by View's default rules, while parentWidth/parentHeight keep the raw spec values.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the counts and does not request a redraw; the continuous invalidate() loop in
     * onDraw shows them on the next frame.
     */
    public void xyvalue(int xvalue_bubble_, int yvalue_bubble_){
        xvalue_bubble = xvalue_bubble_;
        yvalue_bubble = yvalue_bubble_;
    }



    /**
     * Each frame: picks the count scale, decodes the bitmaps, measures centres, then branches on
     * connection state, enlarged mode and device model. In each model branch it shows either the
     * placement prompt, the reading, or an over-range notice, and it finishes by scheduling the
     * next frame.
     */
    @SuppressLint({"DrawAllocation", "ResourceAsColor"})
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Model 3500 counts come in two scales: 1000000 per degree when IOS_Device is true, 1000
        // otherwise. The range limit is changed together with the scale so that it stays at
        // ±11.25°.
        if (ConnectionActivity.IOS_Device == true) {
            divide_value = 1000000;
            max_3500_range = 11250000;
        } else {
            divide_value = 1000;
            max_3500_range = 11250;
        }




        // All seven bitmaps are decoded on every frame, whichever branch later uses them;
        // bubblebackground also provides the centre offsets used for all background variants.
        Bitmap bitmap_background = BitmapFactory.decodeResource(getResources(), R.drawable.bubblebackground);

        Bitmap bitmap_background005 = BitmapFactory.decodeResource(getResources(), R.drawable.bubblebackground005);
        Bitmap bitmap_background1 = BitmapFactory.decodeResource(getResources(), R.drawable.bubblebackground1);
        Bitmap bitmap_background4 = BitmapFactory.decodeResource(getResources(), R.drawable.bubblebackground4);
        Bitmap bitmap_background12 = BitmapFactory.decodeResource(getResources(), R.drawable.bubblebackground12);
        Bitmap bitmap_background8500 = BitmapFactory.decodeResource(getResources(), R.drawable.bubblebackground8500);

        Bitmap bubble = BitmapFactory.decodeResource(getResources(), R.drawable.centerballv5);

        //屏幕中心减去背景位图的中心坐标，就是要画出来的背景位图的中心坐标
        center_background_x = bitmap_background.getWidth()/2;
        // The plain background's half-height stands in for every background variant, so the
        // variants need the same size to line up.
        center_background_y = bitmap_background.getHeight()/2;

        // Half the bubble's size, subtracted below so that the computed point is the bubble's
        // centre rather than its corner.
        center_bubble_x = bubble.getWidth()/2;
        center_bubble_y = bubble.getHeight()/2;


        // Read from the canvas on each frame, so rotation or a resize is picked up without extra
        // handling.
        window_x = canvas.getWidth();
        window_y = canvas.getHeight();
        center_x = window_x/2;
        center_y = window_y/2;


        // Ref paints are set before branching; enlarged mode sets the same values again, and
        // normal mode then replaces the size with ultraultrasmallsize.
        if(BubbleActivity.bubble_alt_on == true) {
            text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
            text_alt_x.setColor(Color.WHITE);
            text_alt_x.setTextAlign(Paint.Align.CENTER);
            text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
            text_alt_y.setColor(Color.WHITE);
            text_alt_y.setTextAlign(Paint.Align.CENTER);
        }





        // Only state 3 draws readings; any other value falls through to the red Bluetooth message
        // at the end of onDraw.
        if (ConnectionActivity.state == 3) {
            // Enlarged mode draws text only, with no bitmaps and no boxes, centred on the canvas.
            if (BubbleActivity.bubble_enlarge_on == true) {

                if(BubbleActivity.bubble_alt_on == true) {
                    text_alt_x.setColor(Color.WHITE);
                    text_alt_x.setTextAlign(Paint.Align.CENTER);
                    text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                    text_alt_y.setColor(Color.WHITE);
                    text_alt_y.setTextAlign(Paint.Align.CENTER);
                    text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                }


                // The message paint is set here on each frame, because nothing else in onDraw sets
                // it before these draws.
                text.setColor(Color.GREEN);
                text.setTextAlign(Paint.Align.CENTER);
                text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));

                text_x.setColor(Color.GREEN);
                text_y.setColor(Color.GREEN);
                text_x.setTextAlign(Paint.Align.CENTER);
                text_y.setTextAlign(Paint.Align.CENTER);
                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));
                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultralargesize));

                // Models without a case below reach default and draw nothing, so the screen stays
                // empty apart from what super.onDraw drew.
                switch (ConnectionActivity.device_model) {
                    case 3000:
                        // When the device reports stand and the display is not frozen, a two-line
                        // prompt replaces the reading; Japanese locales get the place_device_dual
                        // string in place of place_device.
                        if(ConnectionActivity.stand == true && freeze == false) {
                            if (Locale.getDefault().getLanguage().equals("ja")) {

                                canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            }else {
                                canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20*screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y+20 * screenscale, text);
                            }
                        } else if (xvalue_bubble > -1800 && xvalue_bubble < 1800 && yvalue_bubble > -1800 && yvalue_bubble < 1800) {
                            // Reached only when both counts lie strictly within ±1800, which is
                            // ±18.00° at 100 counts per degree. Clearing overange here and setting
                            // it in the else branch keeps the flag matched to the latest frame.
                            ConnectionActivity.overange = false;
                            // Frozen frames skip this block, so x_dual/y_dual keep the values from
                            // the last live frame.
                            if (freeze == false) {
                                // The four branches cover every combination of the abs and ref
                                // flags. Example: xvalue_bubble 250 with altvalue_x 50 and abs off
                                // gives (250-50)/100 = 2.00°; with abs on as well and
                                // abs_offset_dual_x 20 it gives 1.80°.
                                if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x) / 100.0f;
                                    y_dual = (float) (yvalue_bubble - altvalue_y) / 100.0f;
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = (float) (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / 100.0f;
                                    y_dual = (float) (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / 100.0f;
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 100.0f;
                                    y_dual = (float) (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 100.0f;
                                } else if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = ((float) xvalue_bubble) / 100.0f;
                                    y_dual = ((float) yvalue_bubble) / 100.0f;
                                }
                            }


                            // Readings sit 43 dp above and below the centre; the ref lines, when
                            // shown, sit 105 dp and 18 dp above it.
                            if (unit_degree == true) {
                                canvas.drawText(String.format("X: %.2f°", x_dual), window_x / 2, center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.2f°", y_dual), window_x / 2, center_y + 43 * screenscale, text_y);

                                if(BubbleActivity.bubble_alt_on == true) {
                                    // The reference is converted with the same 100 counts per
                                    // degree as the reading, so both lines share one unit.
                                    float altvalue_xm = altvalue_x / 100.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2f°", altvalue_xm), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    float altvalue_ym = altvalue_y / 100.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.2f°", altvalue_ym), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }
                            } else if (unit_mm == true) {
                                // Example: x_dual 1.00 goes through conversion_mm_m to
                                // tan(1°)×1000 ≈ 17.455, printed as "X: 17.46mm/M".
                                canvas.drawText(String.format("X: %.2fmm/M", conversion_mm_m(x_dual)), window_x / 2, center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.2fmm/M", conversion_mm_m(y_dual)), window_x / 2, center_y + 43 * screenscale, text_y);

                                if(BubbleActivity.bubble_alt_on == true) {
                                    float altvalue_xm = altvalue_x / 100.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.2fmm/M", conversion_mm_m(altvalue_xm)), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    float altvalue_ym = altvalue_y / 100.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.2fmm/M", conversion_mm_m(altvalue_ym)), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }
                            } else if (unit_inch == true) {
                                // Inches per foot use three decimals for this model; x_dual 1.00
                                // gives tan(1°)×12 ≈ 0.2095, printed as "X: 0.209In/Ft".
                                canvas.drawText(String.format("X: %.3fIn/Ft", conversion_in_ft(x_dual)), window_x / 2, center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3fIn/Ft", conversion_in_ft(y_dual)), window_x / 2, center_y + 43 * screenscale, text_y);

                                if(BubbleActivity.bubble_alt_on == true) {
                                    float altvalue_xm = altvalue_x / 100.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fIn/Ft", conversion_in_ft(altvalue_xm)), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    float altvalue_ym = altvalue_y / 100.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3fIn/Ft", conversion_in_ft(altvalue_ym)), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }
                            }
                        } else {
                            // Out of range: the flag is set for other screens, and only the
                            // message is drawn, with no reading.
                            ConnectionActivity.overange = true;
                            canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y-20 * screenscale, text);
                        }
                        break;

                    // Model 3500 uses divide_value counts per degree and three decimals, or four
                    // for inches, where model 3000 uses two or three.
                    case 3500:
                        if(ConnectionActivity.stand == true && freeze == false) {
                            if (Locale.getDefault().getLanguage().equals("ja")) {

                                canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            }else {
                                canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20*screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y+20 * screenscale, text);
                            }
                        } else if (xvalue_bubble > -max_3500_range&& xvalue_bubble < max_3500_range &&yvalue_bubble > -max_3500_range && yvalue_bubble < max_3500_range) {
                            // Both axes must lie strictly within ±max_3500_range counts, that is
                            // within ±11.25°.
                            ConnectionActivity.overange = false;
                            if (freeze == false) {
                                if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == true) {
                                    // Example: 1234 counts on a non-iOS device give 1234/1000 =
                                    // 1.234°; an iOS device sending 1234000 counts gives the same
                                    // 1.234°.
                                    x_dual = (float) (xvalue_bubble - altvalue_x) / ((float) divide_value);
                                    y_dual = (float) (yvalue_bubble - altvalue_y) / ((float) divide_value);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = (float) (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / ((float) divide_value);
                                    y_dual = (float) (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / ((float) divide_value);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / ((float) divide_value);
                                    y_dual = (float) (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / ((float) divide_value);
                                } else if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = ((float) xvalue_bubble) / ((float) divide_value);
                                    y_dual = ((float) yvalue_bubble) / ((float) divide_value);
                                }
                            }


                            if (unit_degree == true) {
                                // Same positions as model 3000; only the precision changes.
                                canvas.drawText(String.format("X: %.3f°", x_dual), window_x / 2, center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3f°", y_dual), window_x / 2, center_y + 43 * screenscale, text_y);

                                if(BubbleActivity.bubble_alt_on == true) {
                                    float altvalue_xm = altvalue_x / (float) divide_value;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3f°", altvalue_xm), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    float altvalue_ym = altvalue_y / (float) divide_value;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3f°", altvalue_ym), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }

                            } else  if (unit_mm == true) {

                                // Example: x_dual 0.5 gives tan(0.5°)×1000 ≈ 8.727, printed "X:
                                // 8.727mm/M".
                                canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x_dual)), window_x / 2, center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.3fmm/M", conversion_mm_m(y_dual)), window_x / 2, center_y + 43 * screenscale, text_y);

                                if(BubbleActivity.bubble_alt_on == true) {
                                    float altvalue_xm = altvalue_x / (float) divide_value;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m(altvalue_xm)), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    float altvalue_ym = altvalue_y / (float) divide_value;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3fmm/M", conversion_mm_m(altvalue_ym)), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }
                            } else if (unit_inch == true) {

                                // Four decimals: x_dual 0.5 gives tan(0.5°)×12 ≈ 0.1047 In/Ft.
                                canvas.drawText(String.format("X: %.4fIn/Ft", conversion_in_ft(x_dual)), window_x / 2, center_y - 43 * screenscale, text_x);
                                canvas.drawText(String.format("Y: %.4fIn/Ft", conversion_in_ft(y_dual)), window_x / 2, center_y + 43 * screenscale, text_y);

                                if(BubbleActivity.bubble_alt_on == true) {
                                    float altvalue_xm = altvalue_x / (float) divide_value;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.4fIn/Ft", conversion_in_ft(altvalue_xm)), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    float altvalue_ym = altvalue_y / (float) divide_value;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.4fIn/Ft", conversion_in_ft(altvalue_ym)), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }
                            }
                        } else {
                            // As for model 3000, only the message is drawn.
                            ConnectionActivity.overange = true;
                            canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y-20 * screenscale, text);
                        }

                        break;

                    // Model 8500 always uses 1000000 counts per degree whatever IOS_Device says;
                    // ±2000000 counts is therefore ±2°.
                    case 8500:


                        // The prompt logic matches the other models, including the Japanese string
                        // choice.
                        if (ConnectionActivity.stand == true && freeze == false) {
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), center_x, center_y - 20 * screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            } else {
                                canvas.drawText(getResources().getString(R.string.place_device), center_x, center_y - 20*screenscale, text);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), center_x, center_y + 20 * screenscale, text);
                            }
                        }
                        else if (xvalue_bubble > -2000000 && xvalue_bubble < 2000000 && yvalue_bubble > -2000000
                                && yvalue_bubble < 2000000) {

                            // Cleared only for in-range live counts; in enlarged mode freeze does
                            // not bypass this range test, so an out-of-range live value shows the
                            // message even while frozen.
                            ConnectionActivity.overange = false;
                            if (freeze == false) {

                                // Same four offset cases as the other models, divided by 1000000;
                                // example: 1500000 counts with no offsets give 1.5°.
                                if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x) / ((float) 1000000);
                                    y_dual = (float) (yvalue_bubble - altvalue_y) / ((float) 1000000);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = (float) (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / ((float) 1000000);
                                    y_dual = (float) (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / ((float) 1000000);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / ((float) 1000000);
                                    y_dual = (float) (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / ((float) 1000000);
                                } else if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = ((float) xvalue_bubble) / ((float) 1000000);
                                    y_dual = ((float) yvalue_bubble) / ((float) 1000000);
                                }
                            }
                            // Degrees are shown as whole arc seconds: x_dual 0.0125 × 3600 = 45,
                            // printed as X: 45".
                            if (unit_degree == true) {
                                float degree_value_x = x_dual * 3600; // 秒
                                float degree_value_y = y_dual * 3600;
                                canvas.drawText(String.format("X: %.0f\"", degree_value_x), window_x / 2, center_y - 43 * screenscale, text_x);

                                canvas.drawText(String.format("Y: %.0f\"", degree_value_y), window_x / 2, center_y + 43 * screenscale, text_y);

                                if(BubbleActivity.bubble_alt_on == true) {
                                    // The reference goes straight from counts to arc seconds:
                                    // 12500 × 3600 / 1000000 = 45.
                                    float altvalue_xm = altvalue_x * 3600/1000000.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.0f\"", altvalue_xm), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    float altvalue_ym = altvalue_y*3600/1000000.0f;
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.0f\"", altvalue_ym), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }

                            } else if (unit_mm == true) {
                                // This model has degree and mm branches only, so with unit_inch
                                // selected no reading text is drawn here.
                                canvas.drawText(String.format("X: %.3fmm/M", conversion_mm_m(x_dual)), window_x / 2, center_y - 43 * screenscale, text_x);

                                canvas.drawText(String.format("Y: %.3fmm/M", conversion_mm_m(y_dual)), window_x / 2, center_y + 43 * screenscale, text_y);


                                if(BubbleActivity.bubble_alt_on == true) {
                                    // The reference is converted from counts at 1000000 per degree
                                    // before the mm conversion, matching the reading.
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_x) + " %.3fmm/M", conversion_mm_m(altvalue_x/ 1000000.0f)), window_x / 2, center_y - 105 * screenscale, text_alt_x);
                                    canvas.drawText(String.format(getResources().getString(R.string.ref_y) + " %.3fmm/M", conversion_mm_m(altvalue_y/ 1000000.0f)), window_x / 2, center_y - 18 * screenscale, text_alt_y);
                                }
                            }

                        } else {

                            ConnectionActivity.overange = true;
                            // The size is set again before drawing the message, which leaves the
                            // prompt and message sizes the same.
                            text.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                            canvas.drawText(getResources().getString(R.string.over_range), center_x, center_y - 20 * screenscale, text);

                        }


                        break;

                    default:
                        break;
                }


            } else {
                // Normal mode first draws the plain background centred a quarter of the width from
                // the left plus 42 dp, and half the height plus 19 dp down; an in-range branch may
                // draw a variant over it.
                canvas.drawBitmap(bitmap_background, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);


                // Reset on each frame because the prompt, mm, inch and over-range paths below
                // shrink these paints, and the paint would otherwise keep the smaller size.
                text_x.setTextAlign(Paint.Align.CENTER);
                text_y.setTextAlign(Paint.Align.CENTER);
                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.bigsize));
                text_x.setColor(Color.GREEN);
                // X text is green and Y text is yellow in this mode, against green for both in
                // enlarged mode.
                text_y.setColor(Color.YELLOW);

                // Each box is drawn twice with the same paint: a black fill, then a white 2 px
                // outline, so the outline ends up on top.
                paint_roundrect.setStyle(Paint.Style.FILL);
                paint_roundrect.setColor(Color.BLACK);
                // The top box holds X and the lower box holds Y; 634–839 dp wide, so text centred
                // at 740 dp falls near its middle (736.5 dp).
                RectF all_rect = new RectF(634*screenscale, 65*screenscale, 839*screenscale, 118*screenscale);
                canvas.drawRoundRect(all_rect,21* screenscale, 21 * screenscale, paint_roundrect);

                paint_roundrect.setStyle(Paint.Style.STROKE);
                paint_roundrect.setColor(Color.WHITE);
                paint_roundrect.setStrokeWidth(2);
                canvas.drawRoundRect(all_rect,21 * screenscale, 21 * screenscale, paint_roundrect);

                paint_roundrect.setStyle(Paint.Style.FILL);
                paint_roundrect.setColor(Color.BLACK);
                RectF all_rect2 = new RectF(634*screenscale, 124*screenscale, 839*screenscale, 178*screenscale);
                canvas.drawRoundRect(all_rect2, 21*screenscale, 21 * screenscale, paint_roundrect);

                paint_roundrect.setStyle(Paint.Style.STROKE);
                paint_roundrect.setColor(Color.WHITE);
                paint_roundrect.setStrokeWidth(2);
                canvas.drawRoundRect(all_rect2, 21 * screenscale, 21 * screenscale, paint_roundrect);



                // The ref lines are smaller in normal mode so they fit above the reading inside
                // the same box.
                if(BubbleActivity.bubble_alt_on == true) {
                    text_alt_x.setColor(Color.WHITE);
                    text_alt_x.setTextAlign(Paint.Align.CENTER);
                    text_alt_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize));
                    text_alt_y.setColor(Color.WHITE);
                    text_alt_y.setTextAlign(Paint.Align.CENTER);
                    text_alt_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultraultrasmallsize));
                }

                // Model branches as in enlarged mode, but each also picks a background scale and
                // places the bubble.
                switch (ConnectionActivity.device_model) {
                    case 3000:
                        // The prompt is written in both boxes: at 85/105 dp in the X box and at
                        // 145/165 dp in the Y box.
                        if(ConnectionActivity.stand == true && freeze == false) {
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), 740 * screenscale, 85 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740 * screenscale, 105 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device_dual), 740 * screenscale, 145 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740 * screenscale, 165 * screenscale, text_y);

                            }else {
                                canvas.drawText(getResources().getString(R.string.place_device), 740*screenscale, 85*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 105*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device), 740*screenscale, 145*screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 165*screenscale, text_y);
                            }

                        } else if (xvalue_bubble > -1800 && xvalue_bubble < 1800 && yvalue_bubble > -1800 && yvalue_bubble < 1800
                                || (freeze == true)) {

                            // The "|| freeze" test lets a frozen reading keep showing even when
                            // the live counts have left the range.
                            ConnectionActivity.overange = false;
                            // Recomputed only while not frozen; the offset arithmetic matches the
                            // enlarged branch for this model.
                            if (freeze == false) {
                                if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x) / 100.0f;
                                    y_dual = (float) (yvalue_bubble - altvalue_y) / 100.0f;
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = (float) (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / 100.0f;
                                    y_dual = (float) (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / 100.0f;
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / 100.0f;
                                    y_dual = (float) (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / 100.0f;
                                } else if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = ((float) xvalue_bubble) / 100.0f;
                                    y_dual = ((float) yvalue_bubble) / 100.0f;
                                }
                            }


                            // The narrowest band that holds both axes is chosen. Each band's
                            // divisor makes its limit land 192×screenscale px from centre
                            // horizontally and 195×screenscale px vertically; e.g. x_dual 0.05
                            // gives 0.05×100×192s/10 = 96s px, or 192 px at density 2.
                            if ( x_dual>-0.1 && x_dual<0.1 && y_dual>-0.1 && y_dual<0.1 ) {
                                canvas.drawBitmap(bitmap_background005, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                // The bubble's centre is a quarter of the width plus 39 dp
                                // (rounded to a whole pixel) plus the scaled offset; y subtracts
                                // its offset, so a positive Y reading moves the bubble up.
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*100.f*(192.f*screenscale)/10.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*100.f*(195.f*screenscale)/10.f) + (int) (26*screenscale+0.5f);
                                // The bubble is drawn after the band background so that it appears
                                // on top.
                                canvas.drawBitmap(bubble, x, y, null);
                            }else if ( x_dual>-1 && x_dual<1 && y_dual>-1 && y_dual<1 ) {
                                // Band ±1 with divisor 100: x_dual 0.5 gives 0.5×100×192s/100 =
                                // 96s px.
                                canvas.drawBitmap(bitmap_background1, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*100.f*(192.f*screenscale)/100.f)+ (int) (39*screenscale+0.5f);
                                y = getHeight()/2-center_bubble_y-(int)(y_dual*100.f*(195.f*screenscale)/100.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y, null);
                            }else if ( x_dual>-4 && x_dual<4 && y_dual>-4 && y_dual<4 ) {
                                // Band ±4 with divisor 400: x_dual 2.0 gives 2×100×192s/400 = 96s
                                // px.
                                canvas.drawBitmap(bitmap_background4, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*100.f*(192.f*screenscale)/400.f)+ (int) (39*screenscale+0.5f);
                                y = getHeight()/2-center_bubble_y-(int)(y_dual*100.f*(195.f*screenscale)/400.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y , null);
                            }else if ( x_dual>-18 && x_dual<18 && y_dual>-18 && y_dual<18 ) {
                                // Band ±18 matches the live range of ±1800 counts, so every live
                                // in-range reading finds a band. The divisor 1600 maps 16° to 192s
                                // px and 18° to 216s px. A frozen value outside all bands leaves
                                // only the plain background, with no bubble.
                                canvas.drawBitmap(bitmap_background, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*100.f*(192.f*screenscale)/1600.f)+ (int) (39*screenscale+0.5f);
                                y = getHeight()/2-center_bubble_y-(int)(y_dual*100.f*(195.f*screenscale)/1600.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y , null);
                            }

                            // Zero counts as non-negative.
                            if ( x_dual<0){
                                negativesign_x_dual = true;
                            }else{
                                negativesign_x_dual = false;
                            }
                            if ( y_dual<0){
                                negativesign_y_dual = true;
                            }else{
                                negativesign_y_dual = false;
                            }

                            // With ref on, the reading moves down to 110/170 dp so that the ref
                            // line fits at 75/135 dp in the same box.
                            if (unit_degree == true) {

                                if(BubbleActivity.bubble_alt_on == true) {
                                    canvas.drawText("X: " + String.format("%.2f°", x_dual), 740 * screenscale, 110 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.2f°", y_dual), 740 * screenscale, 170 * screenscale, text_y);
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.2f°", altvalue_x / 100.0f), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.2f°", altvalue_y / 100.0f), 740 * screenscale, 135 * screenscale, text_alt_y);
                                }else {

                                    canvas.drawText("X: " + String.format("%.2f°", x_dual), 740 * screenscale, 105 * screenscale, text_x);

                                    canvas.drawText("Y: " + String.format("%.2f°", y_dual), 740 * screenscale, 165 * screenscale, text_y);

                                }

                            } else if (unit_mm == true) {
                                // mm and inch text uses smallsize and sits at 100/160 dp whether
                                // or not ref is on.
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                if (BubbleActivity.bubble_alt_on == true) {
                                    // Example: x_dual -0.25 gives -tan(0.25°)×1000 ≈ -4.363,
                                    // printed "X: -4.36mm/M".
                                    canvas.drawText("X: " + String.format("%.2fmm/M", conversion_mm_m(x_dual)), 740 * screenscale, 100 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.2fmm/M", conversion_mm_m(y_dual)), 740 * screenscale, 160 * screenscale, text_y);
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.2fmm/M", conversion_mm_m(altvalue_x / 100.0f)), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.2fmm/M", conversion_mm_m(altvalue_y / 100.0f)), 740 * screenscale, 135 * screenscale, text_alt_y);

                                } else {
                                    text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                    text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                    canvas.drawText("X: " + String.format("%.2fmm/M", conversion_mm_m(x_dual)), 740 * screenscale, 100 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.2fmm/M", conversion_mm_m(y_dual)), 740 * screenscale, 160 * screenscale, text_y);
                                }
                            } else  if (unit_inch == true) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                // Inch values keep three decimals for this model, as in enlarged
                                // mode.
                                if(BubbleActivity.bubble_alt_on == true) {
                                    canvas.drawText("X: " + String.format("%.3fIn/Ft", conversion_in_ft(x_dual)), 740 * screenscale, 100 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.3fIn/Ft", conversion_in_ft(y_dual)), 740 * screenscale, 160 * screenscale, text_y);
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.3fIn/Ft", conversion_in_ft(altvalue_x / 100.0f)), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.3fIn/Ft", conversion_in_ft(altvalue_y / 100.0f)), 740 * screenscale, 135 * screenscale, text_alt_y);

                                } else {
                                    canvas.drawText("X: " + String.format("%.3fIn/Ft", conversion_in_ft(x_dual)), 740 * screenscale, 100 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.3fIn/Ft", conversion_in_ft(y_dual)), 740 * screenscale, 160 * screenscale, text_y);
                                }
                            }

                        }else  {
                            // The over-range bitmap is centred on a quarter of the width plus 40
                            // dp and the vertical middle, drawn over the plain background from the
                            // start of this mode.
                            ConnectionActivity.overange = true;
                            Bitmap overrange_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.overrange);
                            canvas.drawBitmap(overrange_bitmap, getWidth()/4-overrange_bitmap.getWidth()/2+40*screenscale, getHeight() / 2 - overrange_bitmap.getHeight()/2 , null);
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            // The message goes in both boxes so that neither shows a stale
                            // reading.
                            canvas.drawText(getResources().getString(R.string.over_range), 740 * screenscale, 100 * screenscale, text_x);
                            canvas.drawText(getResources().getString(R.string.over_range), 740 * screenscale, 160 * screenscale, text_y);
                        }
                        break;

                    // Model 3500 follows the same layout with its own range, bands and precision.
                    case 3500:
                        // The prompt text and positions match model 3000.
                        if(ConnectionActivity.stand == true && freeze == false) {
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                            if (Locale.getDefault().getLanguage().equals("ja")) {

                                canvas.drawText(getResources().getString(R.string.place_device_dual), 740 * screenscale, 85 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740 * screenscale, 105 * screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device_dual), 740 * screenscale, 145 * screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740 * screenscale, 165 * screenscale, text_y);

                            }else {
                                canvas.drawText(getResources().getString(R.string.place_device), 740*screenscale, 85*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 105*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device), 740*screenscale, 145*screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 165*screenscale, text_y);

                            }

                        } else if (xvalue_bubble > -max_3500_range&& xvalue_bubble < max_3500_range &&yvalue_bubble > -max_3500_range && yvalue_bubble < max_3500_range
                                || (freeze == true)) {

                            // Frozen readings skip the range test here as well.
                            ConnectionActivity.overange = false;
                            if (freeze == false) {
                                if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == true) {
                                    // Divided by divide_value, so iOS and non-iOS counts both give
                                    // degrees.
                                    x_dual = (float) (xvalue_bubble - altvalue_x) / ((float) divide_value);
                                    y_dual = (float) (yvalue_bubble - altvalue_y) / ((float) divide_value);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = (float) (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / ((float) divide_value);
                                    y_dual = (float) (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / ((float) divide_value);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / ((float) divide_value);
                                    y_dual = (float) (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / ((float) divide_value);
                                } else if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = ((float) xvalue_bubble) / ((float) divide_value);
                                    y_dual = ((float) yvalue_bubble) / ((float) divide_value);
                                }
                            }


                            // Bands are ±0.1, ±1, ±4 and ±12°, with a factor of 1000 and divisors
                            // of 100 to 12000, so each band's limit again lands 192×screenscale px
                            // from centre; e.g. x_dual 6 gives 6×1000×192s/12000 = 96s px.
                            if ( x_dual>-0.1 && x_dual<0.1 && y_dual>-0.1 && y_dual<0.1 ) {
                                canvas.drawBitmap(bitmap_background005, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*1000.f*(192.f*screenscale)/100.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*1000.f*(195.f*screenscale)/100.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y, null);
                            }else if ( x_dual>-1 && x_dual<1 && y_dual>-1 && y_dual<1 ) {
                                canvas.drawBitmap(bitmap_background1, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*1000.f*(192.f*screenscale)/1000.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*1000.f*(195.f*screenscale)/1000.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y, null);
                            }else if ( x_dual>-4 && x_dual<4 && y_dual>-4 && y_dual<4 ) {
                                canvas.drawBitmap(bitmap_background4, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*1000.f*(192.f*screenscale)/4000.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*1000.f*(195.f*screenscale)/4000.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y , null);
                            }else if ( x_dual>-12 && x_dual<12 && y_dual>-12 && y_dual<12 ) {
                                canvas.drawBitmap(bitmap_background12, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*1000.f*(192.f*screenscale)/12000.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*1000.f*(195.f*screenscale)/12000.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y , null);
                            }

                            // Degree text uses three decimals, and its position moves when ref is
                            // on, as for model 3000.
                            if (unit_degree == true) {

                                if(BubbleActivity.bubble_alt_on == true) {
                                    canvas.drawText("X: " + String.format("%.3f°", x_dual), 740 * screenscale, 110 * screenscale, text_x);

                                    canvas.drawText("Y: " + String.format("%.3f°", y_dual), 740 * screenscale, 170 * screenscale, text_y);
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.3f°", altvalue_x / (float)divide_value), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.3f°", altvalue_y / (float)divide_value), 740 * screenscale, 135 * screenscale, text_alt_y);
                                }else {

                                    canvas.drawText("X: " + String.format("%.3f°", x_dual), 740 * screenscale, 105 * screenscale, text_x);

                                    canvas.drawText("Y: " + String.format("%.3f°", y_dual), 740 * screenscale, 165 * screenscale, text_y);

                                }

                            } else if (unit_mm == true) {
                                // The mm and inch readings always sit at 100/160 dp here; the ref
                                // lines are added at 75/135 dp when ref is on.
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                canvas.drawText("X: " + String.format("%.3fmm/M", conversion_mm_m(x_dual)), 740 * screenscale, 100 * screenscale, text_x);
                                canvas.drawText("Y: " + String.format("%.3fmm/M", conversion_mm_m(y_dual)), 740 * screenscale, 160 * screenscale, text_y);
                                if (BubbleActivity.bubble_alt_on == true) {
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.3fmm/M", conversion_mm_m(altvalue_x / (float)divide_value)), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.3fmm/M", conversion_mm_m(altvalue_y / (float)divide_value)), 740 * screenscale, 135 * screenscale, text_alt_y);
                                }
                            } else  if (unit_inch == true) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                // Four decimals for inches, matching the enlarged view of this
                                // model.
                                canvas.drawText("X: " + String.format("%.4fIn/Ft", conversion_in_ft(x_dual)), 740 * screenscale, 100 * screenscale, text_x);
                                canvas.drawText("Y: " + String.format("%.4fIn/Ft", conversion_in_ft(y_dual)), 740 * screenscale, 160 * screenscale, text_y);
                                if(BubbleActivity.bubble_alt_on == true) {
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.4fIn/Ft", conversion_in_ft(altvalue_x / (float)divide_value)), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.4fIn/Ft", conversion_in_ft(altvalue_y / (float)divide_value)), 740 * screenscale, 135 * screenscale, text_alt_y);
                                }
                            }

                        }else  {
                            // The over-range layout is the same as for model 3000.
                            ConnectionActivity.overange = true;
                            Bitmap overrange_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.overrange);
                            canvas.drawBitmap(overrange_bitmap, getWidth()/4-overrange_bitmap.getWidth()/2+40*screenscale, getHeight() / 2 - overrange_bitmap.getHeight()/2 , null);
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            canvas.drawText(getResources().getString(R.string.over_range), 740 * screenscale, 100 * screenscale, text_x);
                            canvas.drawText(getResources().getString(R.string.over_range), 740 * screenscale, 160 * screenscale, text_y);
                        }
                        break;

                    // Model 8500 uses bands of ±0.1, ±1 and ±2°, arc-second degree text and a
                    // stepped mm readout.
                    case 8500:


                        // The prompt is the same as for the other models.
                        if (ConnectionActivity.stand == true && freeze == false) {
                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.ultrasmallsize));
                            if (Locale.getDefault().getLanguage().equals("ja")) {
                                canvas.drawText(getResources().getString(R.string.place_device_dual), 740*screenscale, 85*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 105*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device_dual), 740*screenscale, 145*screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 165*screenscale, text_y);

                            }else {
                                canvas.drawText(getResources().getString(R.string.place_device), 740*screenscale, 85*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 105*screenscale, text_x);
                                canvas.drawText(getResources().getString(R.string.place_device), 740*screenscale, 145*screenscale, text_y);
                                canvas.drawText(getResources().getString(R.string.to_dual_axis_position), 740*screenscale, 165*screenscale, text_y);
                            }

                        }
                        else if ((xvalue_bubble > -2000000 && xvalue_bubble < 2000000
                                && yvalue_bubble > -2000000 && yvalue_bubble < 2000000)
                                || (freeze == true)) {


                            // Frozen readings skip the ±2° range test.
                            ConnectionActivity.overange = false;
                            if (freeze == false) {



                                // Counts are divided by 1000000 whatever the platform.
                                if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x) / ((float) 1000000);
                                    y_dual = (float) (yvalue_bubble - altvalue_y) / ((float) 1000000);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = (float) (xvalue_bubble - ConnectionActivity.abs_offset_dual_x) / ((float) 1000000);
                                    y_dual = (float) (yvalue_bubble - ConnectionActivity.abs_offset_dual_y) / ((float) 1000000);
                                } else if (BubbleActivity.bubble_abs_on == true && BubbleActivity.bubble_alt_on == true) {
                                    x_dual = (float) (xvalue_bubble - altvalue_x - ConnectionActivity.abs_offset_dual_x) / ((float) 1000000);
                                    y_dual = (float) (yvalue_bubble - altvalue_y - ConnectionActivity.abs_offset_dual_y) / ((float) 1000000);
                                } else if (BubbleActivity.bubble_abs_on == false && BubbleActivity.bubble_alt_on == false) {
                                    x_dual = ((float) xvalue_bubble) / ((float) 1000000);
                                    y_dual = ((float) yvalue_bubble) / ((float) 1000000);
                                }
                            }

                            // The factor 1000000 with divisors of 100000, 1000000 and 2000000 maps
                            // each band limit to 192×screenscale px; e.g. x_dual 1.5 in band ±2
                            // gives 1.5×1e6×192s/2e6 = 144s px.
                            if ( x_dual>-0.1 && x_dual<0.1 && y_dual>-0.1 && y_dual<0.1 ) {
                                canvas.drawBitmap(bitmap_background005, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*1000000.f*(192.f*screenscale)/100000.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*1000000.f*(195.f*screenscale)/100000.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y, null);
                            }else if ( x_dual>-1 && x_dual<1 && y_dual>-1 && y_dual<1 ) {
                                // Band ±1: x_dual 0.5 gives 0.5×1e6×192s/1e6 = 96s px.
                                canvas.drawBitmap(bitmap_background1, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*1000000.f*(192.f*screenscale)/1000000.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*1000000.f*(195.f*screenscale)/1000000.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y, null);
                            }else if ( x_dual>-2 && x_dual<2 && y_dual>-2 && y_dual<2 ) {
                                // Band ±2 matches the live range, drawn on the
                                // bubblebackground8500 image.
                                canvas.drawBitmap(bitmap_background8500, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                                x = getWidth()/4-center_bubble_x+(int)(x_dual*1000000.f*(192.f*screenscale)/2000000.f)+ (int) (39*screenscale+0.5f);
                                // 手机从图形的背景唱的中心减去球的半径的距离，因为图形从左上角开始画的，所以计算结果是画球的左上角坐标

                                y = getHeight()/2-center_bubble_y-(int)(y_dual*1000000.f*(195.f*screenscale)/2000000.f) + (int) (26*screenscale+0.5f);
                                canvas.drawBitmap(bubble, x, y , null);
                            }



                            // Zero counts as non-negative, as in model 3000.
                            if ( x_dual<0){
                                negativesign_x_dual = true;
                            }else{
                                negativesign_x_dual = false;
                            }
                            if ( y_dual<0){
                                negativesign_y_dual = true;
                            }else{
                                negativesign_y_dual = false;
                            }

                            // Only degree and mm readings are drawn for this model.
                            if (unit_degree == true) {
                                if (BubbleActivity.bubble_alt_on == true) {


                                    // Whole arc seconds, as in enlarged mode; x_dual -0.01 × 3600
                                    // = -36, printed as X: -36".
                                    float xDegrees = x_dual * 3600;
                                    float yDegrees = y_dual * 3600;
                                    canvas.drawText("X: " + String.format("%.0f\"", xDegrees), 740 * screenscale, 110 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.0f\"", yDegrees), 740 * screenscale, 170 * screenscale, text_y);
                                    // The reference goes from counts to arc seconds: 25000 × 3600
                                    // / 1000000 = 90.
                                    float altvalue_xDegrees = altvalue_x * 3600/ 1000000.0f;
                                    float altvalue_yDegrees = altvalue_y * 3600/1000000.0f;
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.0f\"", altvalue_xDegrees), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.0f\"", altvalue_yDegrees), 740 * screenscale, 135 * screenscale, text_alt_y);


                                } else {
                                    float xDegrees = x_dual * 3600;
                                    float yDegrees = y_dual * 3600;
                                    canvas.drawText("X: " + String.format("%.0f\"", xDegrees), 740 * screenscale, 105 * screenscale, text_x);
                                    canvas.drawText("Y: " + String.format("%.0f\"", yDegrees), 740 * screenscale, 165 * screenscale, text_y);

                                }



                            } else if (unit_mm == true) {
                                text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                                // rounded down to steps of 0.005 mm/M
                                canvas.drawText("X: " + String.format("%.3fmm/M", (long) (conversion_mm_m(x_dual) * 200.0f + 0.05) / 200.0f), 740 * screenscale, 100 * screenscale, text_x);
                                // Example: 1.237 gives 1.237×200+0.05 = 247.45, truncated to 247,
                                // divided by 200 = 1.235. For -1.237 the sum is -247.35, and the
                                // long cast truncates toward zero to -247, giving -1.235.
                                canvas.drawText("Y: " + String.format("%.3fmm/M", (long) (conversion_mm_m(y_dual) * 200.0f + 0.05) / 200.0f), 740 * screenscale, 160 * screenscale, text_y);
                                if (BubbleActivity.bubble_alt_on == true) {
                                    // The reference is converted from counts at 1000000 per
                                    // degree, then stepped the same way as the reading.
                                    float altvalue_xm = altvalue_x / 1000000.0f;
                                    float altvalue_ym = altvalue_y / 1000000.0f;
                                    canvas.drawText(getResources().getString(R.string.ref_x) + " " + String.format("%.3fmm/M", (long) (conversion_mm_m(altvalue_xm) * 200.0f + 0.05) / 200.0f), 740 * screenscale, 75 * screenscale, text_alt_x);
                                    canvas.drawText(getResources().getString(R.string.ref_y) + " " + String.format("%.3fmm/M", (long) (conversion_mm_m(altvalue_ym) * 200.0f + 0.05) / 200.0f), 740 * screenscale, 135 * screenscale, text_alt_y);
                                }
                            }

                        }else  {
                            // Over range for this model redraws its own background before placing
                            // the over-range bitmap, using an offset formula built from the
                            // background's half-width rather than the bitmap's own centre.
                            ConnectionActivity.overange = true;
                            canvas.drawBitmap(bitmap_background8500, parentWidth/4-center_background_x+42*screenscale, parentHeight/2-center_background_y+19*screenscale, null);
                            Bitmap overrange_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.overrange);
                            canvas.drawBitmap(overrange_bitmap, getWidth()/4-center_background_x+190*screenscale+overrange_bitmap.getWidth()/2,  getHeight()/2 - overrange_bitmap.getHeight()/2, null);

                            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
                            text_y.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));

                            canvas.drawText(getResources().getString(R.string.over_range), 740*screenscale, 100*screenscale, text_x);
                            canvas.drawText(getResources().getString(R.string.over_range), 740*screenscale, 160*screenscale, text_y);

                        }


                        break;

                    default:
                        break;
                }
            }
        } else {
            // Shown whenever ConnectionActivity.state is not 3; only text_x is set up and used, in
            // red and centred on the view.
            text_x.setColor(Color.RED);
            text_x.setTextAlign(Paint.Align.CENTER);
            text_x.setTextSize(getResources().getDimensionPixelSize(R.dimen.smallsize));
            canvas.drawText(getResources().getString(R.string.bluetooth_is_not_available), getWidth() / 2, getHeight() / 2, text_x);
        }
        // Requests another frame right away, so new counts from xyvalue and changes to the shared
        // flags appear without any other trigger; removing it would freeze the display until
        // something else invalidates the view.
        invalidate();

    }



    /**
     * Turns an angle in degrees into a slope in mm per metre: tan of the angle × 1000, keeping the
     * sign. Example: 1.0 gives tan(1°) ≈ 0.017455, returned as 17.455; -1.0 returns -17.455.
     */
    private float conversion_mm_m(float value) {

        float dual_angel = value;
        if(dual_angel<0){
            dual_angel = -dual_angel;
        }
        float result;
        // Exactly 45 returns 1 × 1000 = 1000 without calling tan.
        if(value == 45.0f){
            result =1.0f;
        }else{
            // Magnitudes above 90 are reduced by 90; for example, 100 is treated as 10.
            if(dual_angel>90) {dual_angel = dual_angel-90;}
            // The test uses the signed value: for 60 it computes tan((90-60)°) = tan(30°) ≈
            // 0.5774, giving 577.35; for -60 the plain branch gives tan(60°) ≈ 1.732, then the
            // sign step makes it -1732.
            if(value>45){
                result = (float)Math.tan(((90-dual_angel)/180.0f)*3.141592653589793);
            }else{
                result = (float)Math.tan((dual_angel/180.0f)*3.141592653589793);
            }

            // The magnitude was used for the angle, so the sign of the input is restored here.
            if(value<0){result= -result;}
        }
        return result*1000.f;
    }




    /**
     * Same angle-to-slope steps as conversion_mm_m, scaled by 12 for inches per foot. Example: 1.0
     * gives tan(1°) × 12 ≈ 0.2095; 45 exactly gives 12.
     */
    private float conversion_in_ft(float value) {
        float result;
        float dual_angel = value;
        if(dual_angel<0){
            dual_angel = -dual_angel;
        }

        // The 45 shortcut gives 1 before scaling, so the method returns 12.
        if(value == 45.0f){
            result =1.0f;
        }else{
            // As in conversion_mm_m, only values above +45 take the 90-minus branch; negative
            // values of any size use tan of their magnitude.
            if(dual_angel>90) {dual_angel = dual_angel-90;}
            if(value>45){
                result = (float)Math.tan(((90-dual_angel)/180.0f)*3.141592653589793);
            }else{
                result = (float)Math.tan((dual_angel/180.0f)*3.141592653589793);
            }

            // Sign restored from the original input before the ×12 step.
            if(value<0){result= -result;}
        }
        result= result*12f;
        return result;
    }
    


}
