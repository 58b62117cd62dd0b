package com.brarelix.levelsync2;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;

public class StorageThread extends Thread{
	/**
	 * Each recording has its own file, writer and row count; the writer stays null if the file
	 * cannot be opened.
	 */
	private String sFileName="";
	private FileWriter writer;
	private int rowNumber;

	public StorageThread(String zFileName)
	{
		super();		
		try
		{
			sFileName = zFileName;
			
			File root = Environment.getExternalStorageDirectory();
			File gpxfile = new File(root, sFileName);				
			// FileWriter without the append flag truncates an existing file of that name.
			writer = new FileWriter(gpxfile);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	

	public void run(){

		if (writer == null) return;
		try {			
			
			//write headers of the csv file
			writer.append("No");
		    writer.append(',');
		    writer.append("Angle");
		    writer.append(',');
		    writer.append("Date and Time");
		    writer.append('\n');
		    writer.flush();	
		    	    
			while (true) {	      	    	   
			    try {
			    	//get date and time
			    	DateFormat df = DateFormat.getDateTimeInstance();
			    	String today = df.format(Calendar.getInstance().getTime());
			    	
			    	//write row number and timestamp, angle column left empty
			    	rowNumber++;
		    	    writer.append(String.valueOf(rowNumber));
				    writer.append(',');
				    writer.append(',');				    
				    writer.append(today);
				    writer.append('\n');
				    // Each row is flushed so it reaches the file immediately.
				    writer.flush();
				    // one row every 500 ms, the screens' own refresh
				    Thread.sleep(500);
			    }
			    
			    catch (IOException | InterruptedException e) {
			        // A failed row is logged and ends the thread, as once cancel() has closed the
			        // writer.
			        Log.e("Level", "Cannot Store1");
			        break;
			    }
			}
		}
		 catch (IOException e) {
		        Log.e("Level", "Cannot Store3");
		    }
	}		
		    
	
	public boolean isOpen() {
		return writer != null;
	}

	public void cancel() {
		try {
			if (writer != null) writer.close();
		} catch (IOException e) {
		}
	}

}
