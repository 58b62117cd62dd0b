/*
 * Draws two 320-sample traces over a grid on a SurfaceView that measures 320 by 240 logical units,
 * scaled to pixels by screen density. set_data turns incoming values into screen rows and stores
 * them in static arrays. PlotPoints paints the background, grid, center cross, outline and both
 * traces from those arrays. Both methods are synchronized on the view, so a drawing pass never
 * sees a half-copied array. A new WaveformPlotThread starts with each surface, and
 * surfaceDestroyed stops it and waits for it to end.
 */
package com.brarelix.levelsync2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WaveformView extends SurfaceView implements SurfaceHolder.Callback {        
	  /**
	   * Middle row of the 240-unit height, used for samples that have no data.
	   */
	  private static int ch1_pos = 120, ch2_pos = 120;    
	  private WaveformPlotThread plot_thread;    
	  /**
	   * Static, so every instance shares them. Each entry is the screen row for one of the 320
	   * columns.
	   */
	  private static int[] ch1_data = new int[320], ch2_data = new int[320];    
	  public static float screenscale;    
	  private final int width = 320, heigth = 240;    
	  private Paint ch1_color = new Paint();    
	  private Paint ch2_color = new Paint();    
	  private Paint grid_paint = new Paint();    
	  private Paint cross_paint = new Paint();    
	  private Paint outline_paint = new Paint();        
	  //Constructor
	  public WaveformView(Context context, AttributeSet attrs) {        
		  super(context, attrs);        
		  getHolder().addCallback(this);        
		  // Density turns logical units into pixels; at density 2 the plot spans 640 by 480 px.
		  screenscale = getResources().getDisplayMetrics().density;      
		 	  
		  for (int i=0; i<320; i++) {            
			  ch1_data[i] = ch1_pos;            
			  ch2_data[i] = ch2_pos;            
		  }            
		  // A thread exists from construction on, so set_data can call setRunning before any
		  // surface has been created.
		  plot_thread = new WaveformPlotThread(getHolder(), this);        
		  ch1_color.setColor(Color.YELLOW); 
		  ch2_color.setColor(Color.RED);        
		  grid_paint.setColor(Color.rgb(100, 100, 100));        
		  cross_paint.setColor(Color.rgb(70, 100, 70));        
		  //outline area
		  outline_paint.setColor(Color.GREEN);      
		      
	  }   
	  //Create surface
	  public void surfaceCreated(SurfaceHolder holder) {        
		  // start a new line plotting thread: one that ended with the last surface can't restart
		  plot_thread = new WaveformPlotThread(getHolder(), this);
		  plot_thread.setRunning(true);        
		  plot_thread.start();    
	  }            
	  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {    
	  }    
	  //Destroy surface
	  public void surfaceDestroyed(SurfaceHolder holder) {        
		  // stop line plotting thread        
		  plot_thread.setRunning(false);        
		  // join is retried after each interruption, so the method returns only once the plot
		  // thread has ended.
		  boolean retry= true;        
		  while (retry) 
		  {            
			  try {                
				  plot_thread.join();                
				  retry = false;            
			  }   catch (InterruptedException e) {            
				  }       
		  }    
	  }        
	  //Draw the data points
	  public void onDraw(Canvas canvas) {        
		  PlotPoints(canvas);    
  	  }       
	  //Store data into local array
	  public synchronized void set_data(int[] data_x, int[] data_y) {        
		  // The running flag is cleared while the arrays are rewritten and set again afterwards.
		  plot_thread.setRunning(false);        
		  for (int i=0; i<320; i++) {            
			  // Missing samples are filled with the baseline, and input beyond 320 values is
			  // ignored.
			  if (i < data_x.length) {                
				  // Rows grow downward, so a value of 0 maps to row 241 at the bottom edge and 120
				  // maps to 121 on the center line.
				  ch1_data[i] = (240-data_x[i]+1);            
			  } else {                
				  ch1_data[i] = ch1_pos;            
			  }        
		  }        
		  for (int i=0; i<320; i++) {            
			  if (i < data_y.length) {                
				  ch2_data[i] = (240-data_y[i]+1);            
			  } else {                
				  ch2_data[i] = ch2_pos;            
			  }        
		  }        
		  plot_thread.setRunning(true);
	  }    

	  //Plot the curve onto the screen using canvas
	  public synchronized void PlotPoints(Canvas canvas) {    
		  canvas.drawColor(Color.rgb(20, 20, 20));        
		  // draw grid      
		  for (int i=1; i<10; i++) {            
			  // Nine lines spaced 32 units apart split the width into ten columns, shifted by 1 to
			  // sit inside the outline.
			  canvas.drawLine(screenscale*(1+32*i), screenscale*1, screenscale*(1+32*i), screenscale*241, grid_paint);        
		  }        
		  
		  for (int i=1; i<10; i++) {            
			  canvas.drawLine(screenscale*1, screenscale*(1+24*i), screenscale*321, screenscale*(1+24*i), grid_paint);        
		  }        
		            
		  // Row 121 and column 161 mark the center of the 320 by 240 area.
		  canvas.drawLine(0, screenscale*121, screenscale*321, screenscale*121, cross_paint);        
		  canvas.drawLine(screenscale*161, 0, screenscale*161, screenscale*241, cross_paint);        
		  
		  //draw outline
		  canvas.drawLine(0, 0, screenscale*321, 0, outline_paint);
		  canvas.drawLine(screenscale*321, 0, screenscale*321, screenscale*241, outline_paint);		  
		  canvas.drawLine(0, screenscale*241, screenscale*321, screenscale*241, outline_paint);		  
		  canvas.drawLine(0, 0, 0, screenscale*241, outline_paint);
		  
		  
		  // 319 segments join the 320 samples, each running from column i+1 to i+2.
		  for (int i=0; i<319; i++) 
		  {
			  canvas.drawLine(screenscale*(i+1), screenscale*ch2_data[i], screenscale*(2+i), screenscale*ch2_data[i+1], ch2_color);            
			  canvas.drawLine(screenscale*(i+1), screenscale*ch1_data[i], screenscale*(2+i), screenscale*ch1_data[i+1], ch1_color);        
		  }    
	  }
	  
	 }
