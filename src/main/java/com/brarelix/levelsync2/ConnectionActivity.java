/*
 * Runs the main screen of a Bluetooth level app. It owns the one shared BluetoothChatService,
 * shows connection progress, and turns the one-byte messages the service posts into x/y readings
 * for the single and dual display screens. The service is created lazily in onStart or onResume
 * with mHandler, started from onResume or BtConnect, and connected once DeviceListActivity returns
 * an address to onActivityResult. mHandler gathers ten MESSAGE_READ bytes into a frame, decodes it
 * by mode and device_model, and pushes the result to the six view objects and to
 * Single_ABS_Activity or Dual_ABS_Activity. mode must be set by single() or backtofunction()
 * before frames arrive, since it picks both the accepted headers and the layout.
 */
package com.brarelix.levelsync2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint({ "NewApi", "WorldReadableFiles" })
public class ConnectionActivity extends Activity {
	
	//external storage
	public static boolean mExternalStorageAvailable = false;
	public static boolean mExternalStorageWriteable = false;
	private static StorageThread mStorageThread = null;
	private static int counter_graph = 0;
	public static boolean overange = false;
	
	public static Object sendMessage;
//=========================================
	public static final int single = 1;
	public static final int dual = 2;
	public static final int Single_mode = 1;
	public static final int Dual_mode = 2;
	public static final int Vibro_mode = 3;
	// Stays 0 until single() or backtofunction() runs. In mode 0 the read handler still collects
	// and clears frames but decodes none.
	public static int mode = 0;
//=========================================
	private BluetoothAdapter mBluetoothAdapter = null;// Local Bluetooth adapter
	// This is static so that the static sendMessage() and the other screens reach it. It is
	// created lazily by setupChat() and dropped in onDestroy.
	private static BluetoothChatService mChatService = null;// Member object for the chat services
//=========================================
	// Intent request codes
	
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;
	
//=========================================
	// Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;  
    // MESSAGE_READ carries one received byte per message in arg1. MESSAGE_WRITE and
    // MESSAGE_DEVICE_NAME are accepted by mHandler and ignored.
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;  
    public static final int MESSAGE_TOAST = 5;
	
 // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    // Bundle key under which a MESSAGE_TOAST carries the text that mHandler shows.
    public static final String TOAST = "toast";
    
//=========================================
    public static String address = null;
    
//=========================================    
    public int counter = 0;
    // Only indices 0..9 are ever read or cleared. A frame is bytes[0..9], and bytes[0] is the
    // header that selects the layout.
    public int[] bytes = new int[15];
    // This is compared against the DWL constants below to choose the decoding. It is volatile
    // because it is read on the UI handler, and BluetoothChatService writes it from the connecting
    // thread, taken from the model number in the level's name.
    public static volatile int device_model = 0;
    // Model numbers that device_model is compared to. DWL8500 and DWL9000 share a four-byte layout
    // in single mode but subtract different offsets, and DWL9000 has no dual-mode branch.
    public static final int DWL3000 = 3000;
    public static final int DWL3500 = 3500;
	public static final int DWL8500 = 8500;
	public static final int DWL9000 = 9000;
    
	private static boolean vibro_first;
	private static boolean correct_data = false;
//=========================================
	public WaveformView mWaveformView = null;
	// Built in onCreate so that mHandler can push each decoded reading into them. Single-mode
	// frames go to the Single views, and dual-mode frames go to the Dual and Bubble views.
	public BubbleView mBubbleView = null;
	public BubbleViewLarge mBubbleViewLarge = null;
	public SingleView mSingleView = null;
	public SingleViewLarge mSingleViewLarge = null;
	public DualView mDualView = null;
	public DualViewLarge mDualViewLarge = null;

//=========================================
	public static boolean connect_remainder = false;
	
	private static final int MAX_SAMPLES = 640;
	
	private int[] ch1_data = new int[MAX_SAMPLES];
	private int[] ch2_data = new int[MAX_SAMPLES];
	
	// Mirrors the last service state posted to mHandler, except that listening (1) is stored as 0,
	// so this field never holds 1.
	public static int state = 0;
	public static int vibrovalue = 0;
	public static int vibrovalue_first = 0;
	
//=========================================	
	public static int xvalue = 0;
	// xvalue and yvalue hold the last decoded reading after the model's offset is subtracted.
	// yvalue changes only in dual mode.
	public static int yvalue = 0; 	
	public static float abs_offset_single = 0;
	public static float abs_offset_dual_x = 0;
	public static float abs_offset_dual_y = 0;
	// Set from a flag byte or from the header of each accepted frame. A frame whose flag byte
	// matches none of the tested values leaves it unchanged.
	public static Boolean stand = false;
	
	// Set true when a DWL3500 frame is decoded with the four-byte layout and false when the
	// three-byte layout is used. Other models never touch it.
	public static boolean IOS_Device = false;
//=========================================
	
	ProgressDialog pd;
	
	// Shows a one-button notice after the first successful connection. Both cases in the listener
	// are empty, so a click only dismisses the dialog.
	public void popOutConnectionMessage() {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
      
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which){
	                case DialogInterface.BUTTON_POSITIVE:
	                    break;

	                case DialogInterface.BUTTON_NEGATIVE:
	                    break;
	                }
	            }
	        };
	    builder.setTitle("Paired Successful");
	    builder.setMessage("Please power cycle the device for next Bluetooth pairing setup.")
	    	.setPositiveButton(getString(R.string.ok), dialogClickListener);
	    AlertDialog alert1 = builder.create();
	    alert1.show();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  
		super.onCreate(savedInstanceState);
		
		// Locks the screen to landscape and lets the sensor choose between the two landscape
		// directions.
		if( Build.VERSION.SDK_INT >= 9){
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		}
		
		
		// requestWindowFeature must run before setContentView, or the framework throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_connection);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//not going to sleep
		
		// The six display objects are made once per activity instance. mHandler writes every
		// decoded frame into them.
		mBubbleView = new BubbleView(this);
        mBubbleViewLarge = new BubbleViewLarge(this);
        mSingleView = new SingleView(this);
        mSingleViewLarge = new SingleViewLarge(this);
        mDualView = new DualView(this);
        mDualViewLarge = new DualViewLarge(this);        
        
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// Without an adapter the screen closes at once, and the return skips the version label and
		// the button setup.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this,getString(R.string.bluetooth_is_not_available), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
			
		// Shows the installed version name. If the lookup fails, the error is only logged and the
		// label keeps its layout text.
		PackageManager manager = this.getPackageManager();
        PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			TextView tv_version = (TextView) findViewById(R.id.textView_version);
			String version = info.versionName;  
			tv_version.setText(getString(R.string.version) + ": " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The three function buttons start at half opacity and cannot be clicked. They become
		// clickable only when the service reports state 3.
		findViewById(R.id.ImageView05).setVisibility(View.VISIBLE);
		findViewById(R.id.ImageView05).setAlpha((float) 0.5);
		findViewById(R.id.ImageView05).setClickable(false);
		findViewById(R.id.ImageView02).setVisibility(View.VISIBLE);
		findViewById(R.id.ImageView02).setAlpha((float) 0.5);
		findViewById(R.id.ImageView02).setClickable(false);
		findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
		findViewById(R.id.imageView2).setAlpha((float) 0.5);
		findViewById(R.id.imageView2).setClickable(false);
		
    
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// If BT is not on, request that it be enabled.
        // setupChat() will then be called during onActivityResult
        if (!mBluetoothAdapter.isEnabled()) {
            // The enable request is answered later in onActivityResult, so the code below still
            // creates the service now. A RESULT_OK reply then replaces it with a new one.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }	
        
        // Initialize the BluetoothChatService to perform bluetooth connections
	      if (mChatService == null) setupChat();
	      
	      // Syncs the three buttons with a service that may already be connected, for example when
	      // returning from another screen. States 1 and 2 leave the buttons as they are.
	      switch (mChatService.getState()) {
	      case 3: // connected
				findViewById(R.id.ImageView05).setVisibility(View.VISIBLE);
				findViewById(R.id.ImageView05).setAlpha((float) 1.0);
				findViewById(R.id.ImageView05).setClickable(true);
				findViewById(R.id.ImageView02).setVisibility(View.VISIBLE);
				findViewById(R.id.ImageView02).setAlpha((float) 1.0);
				findViewById(R.id.ImageView02).setClickable(true);
				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
				findViewById(R.id.imageView2).setAlpha((float) 1.0);
				findViewById(R.id.imageView2).setClickable(true);
	            break;
	      case 0: // no connection
	    	  findViewById(R.id.ImageView05).setVisibility(View.VISIBLE);
			  findViewById(R.id.ImageView05).setAlpha((float) 0.5);
			  findViewById(R.id.ImageView05).setClickable(false);
			  findViewById(R.id.ImageView02).setVisibility(View.VISIBLE);
			  findViewById(R.id.ImageView02).setAlpha((float) 0.5);
			  findViewById(R.id.ImageView02).setClickable(false);
			  findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
			  findViewById(R.id.imageView2).setAlpha((float) 0.5);
			  findViewById(R.id.imageView2).setClickable(false);
	          break;
	      }
	}

	@Override
	public synchronized void onResume() {		
		super.onResume();	
		
		// The service is started only when this method creates it. A service made by onStart stays
		// unstarted until BtConnect finds it in state 0.
		if (mChatService == null) {
			setupChat();
			mChatService.start();
		}
		
		// Repeats the button sync from onStart, because onResume also runs on its own after a
		// pause.
		switch (mChatService.getState()) {
	      case 3: // connected
				findViewById(R.id.ImageView05).setVisibility(View.VISIBLE);
				findViewById(R.id.ImageView05).setAlpha((float) 1.0);
				findViewById(R.id.ImageView05).setClickable(true);
				findViewById(R.id.ImageView02).setVisibility(View.VISIBLE);
				findViewById(R.id.ImageView02).setAlpha((float) 1.0);
				findViewById(R.id.ImageView02).setClickable(true);
				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
				findViewById(R.id.imageView2).setAlpha((float) 1.0);
				findViewById(R.id.imageView2).setClickable(true);
	            break;
	      case 0: // no connection
	    	  findViewById(R.id.ImageView05).setVisibility(View.VISIBLE);
			  findViewById(R.id.ImageView05).setAlpha((float) 0.5);
			  findViewById(R.id.ImageView05).setClickable(false);
			  findViewById(R.id.ImageView02).setVisibility(View.VISIBLE);
			  findViewById(R.id.ImageView02).setAlpha((float) 0.5);
			  findViewById(R.id.ImageView02).setClickable(false);
			  findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
			  findViewById(R.id.imageView2).setAlpha((float) 0.5);
			  findViewById(R.id.imageView2).setClickable(false);
	          break;
	      }
	}

	 // Binds the new service to mHandler, so every state change and byte it posts comes back to
	 // this instance.
	 private void setupChat() {
	        mChatService = new BluetoothChatService(this, mHandler);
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
		if (mChatService != null)mChatService.stop();
		// A recreated main screen makes a new service that reports to its own handler.
		mChatService = null;
	}
	
	
    // Writes are dropped unless connected (state 3), and so are non-positive codes. A screen that
    // starts before the main one (restored on its own) has no service yet and sends nothing.
    public static void sendMessage(int message) {
        // only send while connected (state 3)
        if (mChatService == null || mChatService.getState() != 3) {
            return;
        }
         
        if (message > 0) {
        	mChatService.write(message);
        }
    }
    // The Handler that gets information back from the BluetoothChatService
    
	private final Handler mHandler = new Handler() { 
            @Override
            public void handleMessage(Message msg) {
                // The Handler is created while the activity is constructed on the main thread, so
                // this runs there and can touch views directly. The service's threads reach this
                // code only through messages.
                switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                	// The three function buttons follow the state: full opacity and clickable at
                	// 3, half opacity at 1 or 0. ImageView01 does the opposite at 3.
                	switch (msg.arg1) {
                    case 3: // connected
        				state = 3;
        				counter = 0; // a frame cut off by a lost connection is not carried into this one
        				// Closes the connecting dialog from case 2, if one is showing.
        				if(pd != null && pd.isShowing()){
        				pd.dismiss();	}
        				findViewById(R.id.ImageView01).setVisibility(View.VISIBLE);
        				findViewById(R.id.ImageView01).setAlpha((float) 0.5);
        				findViewById(R.id.ImageView01).setClickable(false);
        				findViewById(R.id.ImageView05).setVisibility(View.VISIBLE);
        				findViewById(R.id.ImageView05).setAlpha((float) 1.0);
        				findViewById(R.id.ImageView05).setClickable(true);
        				findViewById(R.id.ImageView02).setVisibility(View.VISIBLE);
        				findViewById(R.id.ImageView02).setAlpha((float) 1.0);
        				findViewById(R.id.ImageView02).setClickable(true);
        				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
        				findViewById(R.id.imageView2).setAlpha((float) 1.0);
        				findViewById(R.id.imageView2).setClickable(true);
        				// connect_remainder is static, so the notice appears only once per
        				// process, even after reconnects or a recreated screen.
        				if(!connect_remainder && mChatService.getState() == 3)
        				{
        					popOutConnectionMessage();
        					connect_remainder = true;
        				}
                        break;
                    case 2: // connecting
                    	state = 2;
                    	// A new dialog is made for each connecting report. Cancel only closes the
                    	// dialog and does not stop the attempt, and setCancelable(false) keeps the
                    	// back key from closing it.
                    	pd = new ProgressDialog(ConnectionActivity.this); 
            			pd.setMessage(getString(R.string.connecting_to_device));
            			pd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),                
            				     new DialogInterface.OnClickListener(){

		                           public void onClick(DialogInterface d, int which){
		                             pd.dismiss();
		                           }
		                         });
                    			pd.setCancelable(false);            			
                    			pd.show();
                        break;
                    case 1: // listening
                    case 0: // no connection
                    	// Listening and no connection are both stored as 0. The buttons are dimmed
                    	// here, but their clickable flag is not changed.
                    	state = 0;           
        				findViewById(R.id.ImageView05).setVisibility(View.VISIBLE);
        				findViewById(R.id.ImageView05).setAlpha((float) 0.5);
        				findViewById(R.id.ImageView02).setVisibility(View.VISIBLE);
        				findViewById(R.id.ImageView02).setAlpha((float) 0.5);
        				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
        				findViewById(R.id.imageView2).setAlpha((float) 0.5);
                    	if(pd != null && pd.isShowing()){
            				pd.dismiss();	}
                        break;
                    }
                    break;
                    
                case MESSAGE_WRITE: 
                    break;
                    
                case MESSAGE_READ: //read current value
                	// Each message carries one byte in arg1. The first nine are stored in
                	// bytes[0..8]; the tenth is stored in bytes[9] and triggers parsing.
                	if (counter < 9) 
                	{
                		bytes[counter] = msg.arg1;
                		counter++;
                	}
                	else {
                		bytes[9] = msg.arg1;
                	      	
                    	// mode picks the accepted headers and the layout. Any other mode,
                    	// including 0, decodes nothing, but the buffer is still reset below.
                    	switch(mode){
                    	case Single_mode:// single mode
                    		// A frame whose header is not one of the four accepted values is
                    		// dropped, and 0x91 is written back, as single() does. sendMessage
                    		// drops that write when not connected.
                    		if (!(bytes[0] == (int)0x37 ||bytes[0] == (int)0x57 || bytes[0] == (int)0x67 || bytes[0] == (int)0x91)) {
                    			ConnectionActivity.sendMessage((int) 0x91);
                    		}
                    		else {		
                    			if(device_model == DWL3000 ){
                    				System.out.println("HEY device_model = 3000 single mode");
                    				// Two bytes, low byte first, give 0..65535 when each byte is
                    				// in 0..255, and the top band is read as negative. For
                    				// example, bytes[2]=0x23 and bytes[1]=0x28 give 8960+40=9000,
                    				// so xvalue becomes 0. 0xFF and 0xFF give 65535, which becomes
                    				// -(65536-65535)-9000 = -9001.
                    				xvalue = (bytes[2]<<8) + bytes[1];
                		    		if (xvalue >= 61536 && xvalue <= 65536){
                		    			xvalue = - (65536 - xvalue) - 9000;
                		    		}
                		    		else{
                		    			xvalue = (xvalue  - 9000) ;
                		    		}    
                		    		// Any one of these flags sets stand. Only bytes[4]==0 clears
                		    		// it, and any other combination keeps the previous value.
                		    		if(bytes[4]==0x01 || bytes[4]==0x05 || bytes[8] ==0x01 || (bytes[3]>=1)) {
                		    			System.out.println("HEY from ConnectionActivity bytes[8] is 1");
                		    			stand = true;
                		    		}
                		    		else if(bytes[4]==0x00){
                		    			stand = false;
                		    		}
                		    		
                		    		// The same value goes to both single views and to
                		    		// Single_ABS_Activity through its static method.
                		    		mSingleView.xyvalue(xvalue);
                		    		mSingleViewLarge.xyvalue(xvalue);
                		    		Single_ABS_Activity.xyvalue(xvalue);
                    			}
                    			else if(device_model == DWL3500 ){
                    				System.out.println("HEY device_model = 3500 single mode");

                    				IOS_Device = false;
                    				
                    				// Bit 0 of bytes[3] is a 17th bit on top of two bytes. For
                    				// example, bytes[3]=1, bytes[2]=0x5F and bytes[1]=0x90 give
                    				// 65536+24320+144=90000, which becomes 0 after the offset.
                    				xvalue = ((bytes[3] & 0x00000001)<<16) + (bytes[2]<<8) + bytes[1];
                    				
                    				xvalue = (xvalue  - 90000) ;
                    					
                    				// The four-byte layout below is used only when bytes[4] is
                    				// neither 1 nor 0 and bytes[8] is not 1. Otherwise the
                    				// three-byte value stands and IOS_Device stays false.
                    				if(bytes[4]==0x01 || bytes[8] ==0x01) {
                    					stand = true;
                		    		}
                		    		else if(bytes[4]==0x00){
                		    			stand = false;
                		    		}
                    				else if(bytes[0] == 0x57 || bytes[0] == 0x67){		//Long ios
                    					IOS_Device = true;
                    					// Four bytes, low byte first, with the larger offset, so a
                    					// raw 90000000 reads as 0. In this layout the header, not
                    					// a flag byte, sets stand.
                    					xvalue = (bytes[4]<<24) + (bytes[3]<<16) + (bytes[2]<<8) + bytes[1];                			
                        				xvalue = (xvalue  - 90000000) ;
                        				if (bytes[0] == 0x57) {
                        					stand = true;
                        				}
                        				else if(bytes[0] == 0x67) {
                        					stand = false;
                        					
                        				}
                    				}
                    				
                		    		mSingleView.xyvalue(xvalue);
                		    		mSingleViewLarge.xyvalue(xvalue);
                		    		Single_ABS_Activity.xyvalue(xvalue);
                    			}
                    			else if(device_model == DWL8500 || device_model == DWL9000 ){
                    	    		
                    	    		// Both models use four bytes, low byte first, for every
                    	    		// accepted header, and only the subtracted offset differs. A
                    	    		// raw 900000 reads as 0 on a DWL9000 but as -89100000 on a
                    	    		// DWL8500.
                    	    		xvalue = (bytes[4]<<24) + (bytes[3]<<16) + (bytes[2]<<8) + bytes[1];
                    	    		
			                    	if(device_model == DWL8500)
			                    		xvalue = (xvalue  - 90000000) ;
			                    	else if(device_model == DWL9000)
                    					xvalue = (xvalue  - 900000) ;
                    	    		
                    	    		// With header 0x91 the stand flag is bytes[5], and a value
                    	    		// other than 0 or 1 leaves stand unchanged. Header 0x37
                    	    		// matches none of these tests and keeps the last stand.
                    	    		if (bytes[0] == 0x91) {
			                			if(bytes[5]==0x01) {
				                    		stand = true;
				                    	}
				                    	else if (bytes[5]==0x00){
				                    		stand = false;
				                    	}
			                		}
			                		else if(bytes[0] == 0x57){		//Long ios
			                			stand = true;
			                		}
			                		else if(bytes[0] == 0x67){
			                			stand = false;
			                			
			                		}
                    	    		
		                		    mSingleView.xyvalue(xvalue);
		                		    mSingleViewLarge.xyvalue(xvalue);
		                		    Single_ABS_Activity.xyvalue(xvalue);
	                			}
                    		}
                    		
                    		break;
                    	case Dual_mode:// dual mode
                    		// Dual frames accept three headers, and 0x91 is not among them. A
                    		// single-layout frame arriving here is dropped, and 0x37 is written
                    		// back, as backtofunction() does.
                    		if (!(bytes[0] == (int)0x37 ||bytes[0] == (int)0x57 || bytes[0] == (int)0x67)) {
                    			ConnectionActivity.sendMessage((int) 0x37);
                    		}
                    		else {
	                    		if(device_model == DWL3000 ){	    			
	                    			// x and y each come from two bytes, low byte first, without
	                    			// the negative band used in single mode. bytes[6] is the stand
	                    			// flag.
	                    			xvalue = (bytes[2]<<8) + bytes[1];
	                		    	yvalue = (bytes[4]<<8) +  bytes[3];
	                		    	
	                	    		if(bytes[6] >=1) {
	                	    			stand = true;
	                	    		}
	                	    		else {
	                	    			stand = false;
	                	    		}
	                	    		
	                		    	xvalue = (xvalue  - 9000) ;
	                		    	yvalue = (yvalue  - 9000) ;
	                		    		                		    	
	                		    	mDualView.xyvalue(xvalue,yvalue);
	                		    	mDualViewLarge.xyvalue(xvalue,yvalue);
	                		    	mBubbleView.xyvalue(xvalue,yvalue);
	                		    	mBubbleViewLarge.xyvalue(xvalue,yvalue);
	                		    	Dual_ABS_Activity.xyvalue(xvalue,yvalue);
	                    		}
	                			else if(device_model == DWL3500 ){
	                				
	                				// Header 0x37 uses 17-bit values as in single mode: x from
	                				// bytes[1..3] and y from bytes[4..6], with bit 0 of bytes[3]
	                				// and bytes[6] as the top bit, and bytes[8] as the stand flag.
	                				if(bytes[0] == 0x37){
	                					IOS_Device = false;
	                    				xvalue = ((bytes[3] & 0x00000001)<<16) + (bytes[2]<<8) + bytes[1];
	                    				yvalue = ((bytes[6] & 0x00000001)<<16) + (bytes[5]<<8) + bytes[4];
	                				   	                				    	
	                		    		xvalue = (xvalue  - 90000) ;
	                		    		yvalue = (yvalue  - 90000) ;
	                		    		
	                		    		if(bytes[8] >=1) {
	                		    			stand = true;
	                    				}
	                    				else {
	                    					stand = false;
	                    				}
	                				}
	                				else if(bytes[0] == 0x57 || bytes[0] == 0x67) {
	                					IOS_Device = true;
	                					// Four bytes each, low byte first: x from bytes[1..4] and
	                					// y from bytes[5..8], both with the 90000000 offset.
	                					xvalue = (bytes[4]<<24) + (bytes[3]<<16) + (bytes[2]<<8) + bytes[1];
	                					yvalue = (bytes[8]<<24) + (bytes[7]<<16) + (bytes[6]<<8) + bytes[5];
	                					
	                		    		xvalue = (xvalue  - 90000000) ;
	                		    		yvalue = (yvalue  - 90000000) ;             				    	
	                		    		
	                    				if (bytes[0] == 0x57) {
	                    					stand = true;
	                    				}
	                    				else if(bytes[0] == 0x67) {
	                    					stand = false;
	                    					
	                    				}
	                					
	                				}
		            
		                	    	// Every dual reading goes to both dual views, both bubble
		                	    	// views and Dual_ABS_Activity.
		                	    	mDualView.xyvalue(xvalue,yvalue);
		                	    	mDualViewLarge.xyvalue(xvalue,yvalue);
		                	    	mBubbleView.xyvalue(xvalue,yvalue);
		                	    	mBubbleViewLarge.xyvalue(xvalue,yvalue);
		                	    	Dual_ABS_Activity.xyvalue(xvalue,yvalue);
		                		                				
	                			}
	                			else if(device_model == DWL8500 ){
	                    	    		
	                    	    		// Every accepted header uses the same four-byte layout.
	                    	    		// With header 0x37 the stand flag is bytes[9], the tenth
	                    	    		// byte of the frame.
	                    	    		xvalue = (bytes[4]<<24) + (bytes[3]<<16) + (bytes[2]<<8) + bytes[1];
	                    	    		yvalue = (bytes[8]<<24) + (bytes[7]<<16) + (bytes[6]<<8) + bytes[5];
	                    	    		if (bytes[0] == 0x37) {
				                			if(bytes[9]==0x01) {
					                    		stand = true;
					                    	}
					                    	else if (bytes[9]==0x00){
					                    		stand = false;
					                    	}
				                		}
				                		else if(bytes[0] == 0x57){		//Long ios
				                			stand = true;
				                		}
				                		else if(bytes[0] == 0x67){
				                			stand = false;
				                			
				                		}
	                    	    		
	                    	    		xvalue = (xvalue  - 90000000) ;
			                			yvalue = (yvalue  - 90000000) ;
		                		    
			                	    	mDualView.xyvalue(xvalue,yvalue);
			                	    	mDualViewLarge.xyvalue(xvalue,yvalue);
			                	    	mBubbleView.xyvalue(xvalue,yvalue);
			                	    	mBubbleViewLarge.xyvalue(xvalue,yvalue);
			                	    	Dual_ABS_Activity.xyvalue(xvalue,yvalue);
		                			}
	                    		}
	                    		
	                    		
                    		break;  
                    	}
                    	
                	// The reset happens after every tenth byte, decoded or not. A lost or extra
                	// byte therefore shifts every later frame until a reconnect sets counter to 0.
                	counter = 0;
                	
                	for (int i =0; i< 10; i++) {
                		bytes[i] = 0x00;
                	}
                }
                	                	
                    break;
                    
                case MESSAGE_DEVICE_NAME:
                    break;
                    
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
                    		Toast.LENGTH_SHORT).show();
                    // ImageView01 is disabled on connect and re-enabled here, so it becomes usable
                    // again whenever the service posts a toast.
                    findViewById(R.id.ImageView01).setVisibility(View.VISIBLE);
    				findViewById(R.id.ImageView01).setAlpha((float) 1.0);
    				findViewById(R.id.ImageView01).setClickable(true);
                    break;
                }
            }
	};
	
       
	public void BtConnect(View view) {
		
		// On API 22 and above, ACCESS_FINE_LOCATION must be granted first. Without it, this tap
		// only shows the permission request with code 1, and the device list opens on a later tap.
		if( Build.VERSION.SDK_INT > 21){
			if (ContextCompat.checkSelfPermission(this,
	                Manifest.permission.ACCESS_FINE_LOCATION)
	                != PackageManager.PERMISSION_GRANTED) {

	            ActivityCompat.requestPermissions(this,
	                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
	                    1);
	        }
			else {
				// Starts the service only when it is idle, so a listening or connected service is
				// not restarted before a device is chosen.
				if (mChatService.getState() == 0) {
			      mChatService.start();
			    }
			    
				Intent serverIntent = new Intent(this, DeviceListActivity.class);
				
				// The chosen address comes back to onActivityResult under
				// REQUEST_CONNECT_DEVICE_INSECURE.
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
	        	
			}
    	}
    	else{
			if (mChatService.getState() == 0) {
		      mChatService.start();
		    }
		    
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
        	}
		    
		      
	}
    
	
	public void Information(View view) {
			Intent i = new Intent(this, InformationActivity.class); 
			startActivity(i);
	}


	public void Store(View view) {
			Intent i = new Intent(this, StoreActivity.class); 
			startActivity(i);
	}
	
	// Sets mode before any frame is decoded, so the handler accepts single headers. Each of the
	// five writes of 0x91 is dropped if the service is not connected, and the screen opens either
	// way.
	public void single(View view) {
		
		mode = single;
		
		sendMessage(0x91);
		sendMessage(0x91);
		sendMessage(0x91);
		sendMessage(0x91);
		sendMessage(0x91);
		
		Intent i = new Intent(this, SingleActivity.class); 
		startActivity(i);
	}

	// dual and bubble both show the upgrade dialog and leave mode unchanged.
	public void dual(View view) {
			purchasedialog();
	}


	public void bubble(View view) {
			purchasedialog();
	}
	
	
	// The button labels run against the button roles: the negative button reads yes and opens the
	// store page, and the positive button reads no and only closes the dialog.
	private void purchasedialog() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                      break;
                        }
                    case DialogInterface.BUTTON_NEGATIVE: {
                    	// The market: URI is tried first. If no app handles it, the
                    	// ActivityNotFoundException falls back to the web URL.
                    	try {
                    		startActivity(new Intent(Intent.ACTION_VIEW,
                                             Uri.parse("market://details?id=" + "com.brarelix.levelsyncpro2")));
                                } catch (ActivityNotFoundException anfe) {
                                    //if GooglePlay app is not installed, open the store page in a browser
                                	startActivity(new Intent(Intent.ACTION_VIEW,
                                             Uri.parse("http://play.google.com/store/apps/details?id=" + "com.brarelix.levelsyncpro2")));
                                }
                        break;
                            
                        }
                    case DialogInterface.BUTTON_NEUTRAL: {
                    	
                        break;
                            
                        }
                }
            }
        };
        
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.comparison);
   
		AlertDialog.Builder dialog_one = new AlertDialog.Builder(this)
		.setView(imageView)
		.setMessage(getString(R.string.upgrade_to_pro_version))
		.setNegativeButton(getString(R.string.yes), listener)
		.setPositiveButton(getString(R.string.no), listener);
		
		AlertDialog alert = dialog_one.create();
		alert.show();
		
		 // getButton returns the button only after the dialog is shown, so this call must follow
		 // alert.show().
		 Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		 String pricestring = "U.P.: USD59.90   Now: USD49.90"; 
	        nbutton.setText(pricestring, TextView.BufferType.SPANNABLE);  
	        nbutton.setTextColor(getApplication().getResources().getColor(R.color.blue));
	        Spannable spannable = (Spannable) nbutton.getText();

	        // Span ends are character offsets in the 30-character pricestring. 0..14 is the first
	        // price, made struck through, red and italic. 15..30 covers two spaces plus the
	        // 13-character second price, made bold. setSpan throws if an end passes the text
	        // length, so these offsets must change with the string.
	        spannable.setSpan(new StrikethroughSpan(), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        spannable.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 15, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	
	
	// Yes stops the service, finishes the screen and kills the process, which also resets every
	// static field. No leaves everything as it is.
	@Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
                builder.setMessage(getString(R.string.are_you_sure_you_want_to_quit));
                builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {	   
                      	   @Override
                      	    public void onClick(DialogInterface dialog, int which) {
                          	// Stop the Bluetooth chat services
                        		if (mChatService != null) mChatService.stop();
                      			finish();
                      			android.os.Process.killProcess(android.os.Process.myPid());
                      	    }
                      		});
                      		
                		        builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                      	    @Override
                      	   public void onClick(DialogInterface dialog, int which) {
                      		   
                      	   }
            		});
                		       AlertDialog alert1 = builder.create();
                		       alert1.show();
      
    }
	// Same quit prompt as onBackPressed, reached through a View click.
	public void close(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(getString(R.string.are_you_sure_you_want_to_quit));
        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {	  	    
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
	          // Stop the Bluetooth chat services
	        	if (mChatService != null) mChatService.stop();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
	        }
	    	});
          	
          	builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
	      	    @Override
	      	   public void onClick(DialogInterface dialog, int which) {
	      		   
	      	   }
		    });
	          	   AlertDialog alert1 = builder.create();
	          	   alert1.show();
	}


	// Sets mode to dual, sends 0x37 once and opens BubbleActivity. The write is dropped if the
	// service is not connected.
	public void backtofunction(View view) {
		
		mode = dual;
		sendMessage(0x37);
		Intent i = new Intent(this, BubbleActivity.class); 
		startActivity(i);

	}
	public void Testing(View view) {
	
	    
	  
	}
	
	
	public void Testing2(View view) {
		
		mStorageThread.cancel();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   switch (requestCode) {
    case REQUEST_CONNECT_DEVICE_INSECURE:
        // When DeviceListActivity returns with a device to connect
        if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK connects, so a cancelled device list does nothing.
			connectDevice(data, false);
		}
        break;
    // A refusal shows a toast and closes the screen. Acceptance replaces the service with a fresh
    // one bound to mHandler.
    case REQUEST_ENABLE_BT:
        // When the request to enable Bluetooth returns
        if (resultCode == Activity.RESULT_OK) {
            // Bluetooth is now enabled, so set up a chat session
            setupChat();
        } else {
            // User did not enable Bluetooth or an error occurred
            Toast.makeText(this, getString(R.string.bluetooth_is_not_enabled), Toast.LENGTH_SHORT).show();
            finish();
        }
	}
	}
	
	// The address is kept in the static field before connecting. The only caller here passes
	// secure as false.
	private void connectDevice(Intent data, boolean secure) {
	      // Get the device MAC address
		address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
	      // getRemoteDevice throws IllegalArgumentException for a malformed address, so the extra
	      // must hold a valid MAC string.
	      BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
	      mChatService.connect(device, secure);
	 }

}
