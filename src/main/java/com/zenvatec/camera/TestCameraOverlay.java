/*
 * Runs a landscape camera screen where the user draws over the live preview, captures a photo, and
 * then saves or uploads the photo merged with the drawing. initialize builds the layout: it places
 * a Preview and a MyView in the same frame and wires the buttons and the Facebook session. Capture
 * requests from the menu or a key run autofocus and takePicture, and jpegCallback keeps the JPEG
 * bytes and reveals the save, discard and upload buttons. Save and upload both decode those bytes,
 * scale them to the camera size and lay the drawing bitmap over them. The shared mPaint is the
 * drawing view's brush and is changed by the options menu and the colour picker, while the capture
 * flags decide when a shot may be taken.
 */
package com.zenvatec.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zenvatec.feedback.ZenvatecFeedback;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseDialogListener;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.LoginButton;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.facebook.android.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the colour picker's callback and as the click listener for the capture, save and
 * discard buttons, which onClick tells apart by comparing view identity.
 */
public class TestCameraOverlay extends Activity implements ColorPickerDialog.OnColorChangedListener, View.OnClickListener{
	/**
	 * Menu item IDs, consecutive from Menu.FIRST; onCreateOptionsMenu registers each one and
	 * onOptionsItemSelected switches on them, so every value must stay distinct.
	 */
	private static final int COLOR_MENU_ID = Menu.FIRST;
    private static final int EMBOSS_MENU_ID = Menu.FIRST + 1;
    private static final int BLUR_MENU_ID = Menu.FIRST + 2;
    private static final int ERASE_MENU_ID = Menu.FIRST + 3;
    private static final int SRCATOP_MENU_ID = Menu.FIRST + 4;
    private static final int NORMAL_BRUSH_MENU_ID = Menu.FIRST + 5;
    private static final int IMAGECLICK_MENU_ID = Menu.FIRST + 6;
    private static final int FEEDBACK_MENU_ID = Menu.FIRST + 7;
    private static final int CLEAR_ALL_MENU_ID = Menu.FIRST + 8;
    private static final int ABOUT_MENU_ID = Menu.FIRST + 9;
    
    
    /**
     * Drawing layer laid over the preview; every initialize call replaces it with a new, empty
     * view, which discards any drawing.
     */
    private MyView mMyView;
    

    /**
     * The one brush used by MyView for both the live stroke and the committed strokes; menu
     * choices and colorChanged change it in place, so a change applies from the next draw on.
     */
    private Paint       mPaint;
    /**
     * Created once in onCreate and compared by reference in the Emboss and Blur menu cases to
     * toggle them.
     */
    private MaskFilter  mEmboss;
    private MaskFilter  mBlur;
       
	/**
	 * JPEG byte count above which the captured image is decoded at half width and half height; 1 *
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	private static int MAX_IMAGE_SIZE 	   = 1*1024*1024; /* 1MB */
	
    private Button buttonClick;
    /**
     * Static, so it is shared by every instance; jpegCallback sets it, initialize clears it, and
     * SampleAuthListener reads it to decide whether to show the post-capture buttons again.
     */
    public static boolean picture_taken    = false;
    /**
     * Copy of the last JPEG from the camera; the save thread and the upload click read it, and
     * discard sets it to null.
     */
    private byte[] mPhotoTakenInByte       = null;
    
    Preview mPreview;
    
    Context mContext;
    
    /**
     * One spinner dialog is reused for saving and uploading; it survives initialize and is hidden
     * by the save thread's final step or by the upload listeners.
     */
    private ProgressDialog pbarDialog;
    
    private static final String  TAG = "EWSL_CAMERA";
    /**
     * Most log calls in this class are gated by this flag, which is off by default.
     */
    public static boolean  ENABLE_LOGS	   = false;
    
    public static final String APP_ID      = "YOUR_FACEBOOK_APP_ID"; 
	private Button mDeleteButton;
	private Button mPostButton;
	private Button mUploadButton;

    private Button mSaveImage;
    private Button mDiscardImage;
    private LoginButton mLoginButton;
    private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;
    private SampleAuthListener mAuthListener;
    private SampleLogoutListener mLogoutListener;
    /**
     * Passed to LoginButton.init in initialize as the permissions to request at login.
     */
    private static final String[] PERMISSIONS =
        new String[] {"publish_stream"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before any setContentView call, and initialize makes one below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        
        mContext = this;
        // Built once here rather than in initialize, so the save and upload paths and their
        // listeners keep referring to the same dialog across screen rebuilds.
        pbarDialog = new ProgressDialog(TestCameraOverlay.this);
                
        //Force our App to be in Landscape mode
        int screenOrientation = getResources().getConfiguration().orientation;
        // The toast only appears when starting in portrait; onResume repeats the landscape request
        // without the toast.
        if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
        	Toast.makeText(this, "This application works best in landscape mode.", Toast.LENGTH_LONG).show();
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }        

        //set up the UI
        initialize();
        
        if(ENABLE_LOGS)
        	Log.i(TAG,"onCreate'd");
        
    	//Paint (Brush) setup
        mPaint = new Paint();
        // Default brush: opaque red, a 12-pixel stroke with round caps and joins; anti-aliasing
        // and dithering smooth the edges.
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);

        // Emboss lit from direction (1,1,1), with ambient 0.4, specular exponent 6 and blur radius
        // 3.5.
        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
                0.4f, 6, 3.5f);

        // Normal blur of radius 8 around the whole stroke.
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    }
    
    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations made in initialize, so SessionEvents stops calling
		// listeners that point at this destroyed activity.
		SessionEvents.removeAuthListener(mAuthListener);
		SessionEvents.removeLogoutListener(mLogoutListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		
        // onResume also runs right after onCreate, so the layout is built twice at launch. Every
        // later resume builds a fresh preview and an empty drawing, dropping any strokes and
        // hiding the post-capture buttons.
        initialize();
        
        int screenOrientation = getResources().getConfiguration().orientation;
        if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
     
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
	}
	
    /**
     * Rebuilds the whole screen from scratch and resets the capture flags; start-up, resume,
     * retake (buttonClick) and the Recycle menu item all use it. Every call creates a new Preview,
     * MyView, Facebook object and session listeners, replacing the old ones.
     */
    private void initialize(){
        //Now we setup our UI
        setContentView(R.layout.main);
        
        // The preview is added first and the drawing view second, so the drawing sits on top and
        // gets touches first.
        mPreview = new Preview(this);
        ((FrameLayout) findViewById(R.id.preview)).addView(mPreview);
        
        mMyView = new MyView(this);
        ((FrameLayout) findViewById(R.id.preview)).addView(mMyView);
              
        buttonClick = (Button) findViewById(R.id.buttonClick);
        buttonClick.setOnClickListener(this);

        mSaveImage = (Button) findViewById(R.id.save_image);
        mSaveImage.setOnClickListener(this);

        mDiscardImage = (Button) findViewById(R.id.discard_image);
        mDiscardImage.setOnClickListener(this);
        
        if (APP_ID == null) {
            Util.showAlert(this, "Warning", "Facebook Applicaton ID must be "
                    + "specified before running this example: see Example.java");
        }
        
    	mLoginButton = (LoginButton) findViewById(R.id.login);
        mPostButton = (Button) findViewById(R.id.postButton);
        mDeleteButton = (Button) findViewById(R.id.deletePostButton);
        mUploadButton = (Button) findViewById(R.id.uploadButton);
    	mFacebook = new Facebook();
    	mAsyncRunner = new AsyncFacebookRunner(mFacebook);
    	// Restores any saved session into the fresh Facebook object, so a login survives the
    	// rebuild and decides the button visibility below.
    	SessionStore.restore(mFacebook, this);
    	// The listeners of the screen before this rebuild are replaced, so each event is told once.
    	SessionEvents.removeAuthListener(mAuthListener);
    	SessionEvents.removeLogoutListener(mLogoutListener);
    	SessionEvents.addAuthListener(mAuthListener = new SampleAuthListener());
    	SessionEvents.addLogoutListener(mLogoutListener = new SampleLogoutListener());
    	mLoginButton.init(mFacebook, PERMISSIONS);
    	
    	// Shows a cancelable spinner, builds the merged JPEG, then asks for a caption. The request
    	// is only sent when the Tag button is pressed, and the spinner stays up until
    	// SampleUploadListener hides it or the user cancels it.
    	mUploadButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {

				pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pbarDialog.setMessage("Uploading...");
				pbarDialog.setCancelable(true);
				pbarDialog.show();

    			final Bundle params = new Bundle();

				try {
    				// Selects the photos.upload call, since the request below is sent with a null
    				// path.
    				params.putString("method", "photos.upload");

            		Bitmap tmpPhoto;

                    BitmapFactory.Options bmpOpts = new BitmapFactory.Options();
                    // Above 1,048,576 bytes, inSampleSize 2 decodes at half width and height, so a
                    // 2048x1536 capture decodes to 1024x768, a quarter of the pixels. Otherwise
                    // the options are null and the full size is decoded. With no stored photo this
                    // length check throws, and the catch below hides the spinner.
                    if(TestCameraOverlay.this.mPhotoTakenInByte.length > MAX_IMAGE_SIZE) {
                    	bmpOpts.inSampleSize = 2;
                    } 
                    else {
                    	bmpOpts = null;
                    }
            		
                    if(ENABLE_LOGS)
                    	Log.i(TAG,"Length of raw file: "+TestCameraOverlay.this.mPhotoTakenInByte.length);
                    
                    Bitmap photo = BitmapFactory.decodeByteArray
    						(TestCameraOverlay.this.mPhotoTakenInByte, 
    								0, 
    								TestCameraOverlay.this.mPhotoTakenInByte.length, 
    								bmpOpts);
                   
                    // The output size falls back to 1024x768 unless Preview has recorded both
                    // camera dimensions as nonzero.
                    int tempWidth = 1024;
                    int tempHeight = 768;
                    
                    if (Preview.mCameraHWHeight != 0 && Preview.mCameraHWWidth != 0) {
                        tempWidth = Preview.mCameraHWWidth;
                        tempHeight = Preview.mCameraHWHeight;
                    }
                    
                    // Stretches the photo to exactly this size whatever its aspect ratio, and
                    // recycles the decoded original at once to free its memory.
                    Bitmap scaled = Bitmap.createScaledBitmap(photo, tempWidth, tempHeight, true);
                    photo.recycle();

            		// combineImagesForUpload recycles the bitmap passed as its photo, so scaled is
            		// not drawn from after this call.
            		tmpPhoto = combineImagesForUpload(scaled, mMyView.mBitmap);
                    	
                    scaled.recycle();

            		
    	        	ByteArrayOutputStream baos = new ByteArrayOutputStream();

    	            // JPEG at quality 75, held in memory; these bytes become the picture
    	            // parameter.
    	            tmpPhoto.compress(Bitmap.CompressFormat.JPEG, 75, baos);
    	        
	            	byte[] bytes = baos.toByteArray();
					params.putByteArray("picture", bytes);
            		
            		// Caption dialog; its content is the tagdlg layout set below, which must
            		// contain the EditText with id tag that the button handler reads.
            		final AlertDialog selectionDlg = new AlertDialog.Builder(mContext).create();
            		selectionDlg.setTitle("Enter the Tag");
            	    
            		selectionDlg.setButton("Tag",new DialogInterface.OnClickListener() {
            			
            			public void onClick(DialogInterface dialog, int whichButton) {
            				EditText inputBox = (EditText)selectionDlg.findViewById(R.id.tag);
            				
        					String tag = inputBox.getText().toString();
        					// Adds a credit line with the app name after whatever the user typed;
        					// typing Beach gives Beach, a line break, then the credit line.
        					tag += "\n-By Free Android App \""+TestCameraOverlay.this.getString(R.string.app_name)+"\"\n";
    	            		params.putString("caption", 
    	    				tag);
    				
        					// Asynchronous; the result arrives later in SampleUploadListener.
        					mAsyncRunner.request(null, params, "POST", new SampleUploadListener());
        					
    						dialog.cancel();
            			}
            		});
            		
            		ScrollView sv = (ScrollView) LayoutInflater.from(mContext).inflate(R.layout.tagdlg, null);
            		selectionDlg.setView(sv);
            		
            		selectionDlg.show();

				} catch (Exception e) {
					// Any failure while preparing the image hides the spinner; the user sees no
					// message.
					e.printStackTrace();
					pbarDialog.hide();
				}
    		}
    	});
    	
        // Returns to the pre-capture state, so capture requests are accepted again.
        picture_taken = false; bIsPictureTaking = false;
    	mPostButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Opens the stream.publish dialog; SampleDialogListener handles the resulting post
    			// id.
    			mFacebook.dialog(mContext, "stream.publish", new SampleDialogListener());
    		}
    	});

    	// Posting is offered only while the restored session is valid; SampleAuthListener and
    	// SampleLogoutListener change this later.
    	mPostButton.setVisibility(mFacebook.isSessionValid() ? View.VISIBLE : View.INVISIBLE);
    	
    }

    /**
     * Merges the drawing over the photo at the photo's size, writes the result to os as a
     * quality-75 JPEG and returns it. The overlay is scaled by the size ratio on each axis, so an
     * 800x480 overlay on a 1024x768 photo scales by 1.28 and 1.6. The drawing is drawn first, then
     * DST_OVER puts the photo behind it, so the photo shows only where the drawing is transparent.
     * The photo argument is recycled here and must not be used by the caller afterwards.
     */
    public Bitmap combineImages(Bitmap photo, Bitmap overlay, OutputStream os) {
        
    	Paint paint = new Paint();
    	// Filtering is off for both draws; the smoothing happens when the overlay is scaled by the
    	// matrix below.
    	paint.setFilterBitmap(false);

    	int width = overlay.getWidth();
        int height = overlay.getHeight();
        
        int newWidth = photo.getWidth();
        int newHeight = photo.getHeight();
        
        if(ENABLE_LOGS)
        	Log.i(TAG,"s"+width+ " "+height+" "+newWidth+" "+newHeight+" ");

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
            overlay, 0, 0, width, height, matrix, true
        );	
        
        Bitmap cs = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        
        Canvas comboImage = new Canvas(cs);

        //Draw the drawing
        comboImage.drawBitmap(resizedBitmap, 0f, 0f,paint);
        // Freed as soon as it is drawn, since cs now holds its pixels.
        resizedBitmap.recycle();

        //Draw the Camera content
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        comboImage.drawBitmap(photo, 0f, 0f,paint);
        photo.recycle();
        paint.setXfermode(null);
        
        // The stream gets the merged image before this method returns; opening and closing os
        // stays with the caller.
        cs.compress(Bitmap.CompressFormat.JPEG, 75, os);
        
        if(ENABLE_LOGS)
        	Log.d(TAG,"Returning cs");

        return cs;

    }

    /**
     * Does the same merge as combineImages without writing to a stream, so the caller compresses
     * the result itself; it also recycles its photo argument.
     */
    public Bitmap combineImagesForUpload(Bitmap photo, Bitmap overlay) {
        
    	Paint paint = new Paint();
    	paint.setFilterBitmap(false);

    	int width = overlay.getWidth();
        int height = overlay.getHeight();
        
        int newWidth = photo.getWidth();
        int newHeight = photo.getHeight();
        
        if(ENABLE_LOGS)
        	Log.i(TAG,"s"+width+ " "+height+" "+newWidth+" "+newHeight+" ");
        
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
            overlay, 0, 0, width, height, matrix, true
        );	
        
        Bitmap cs = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        
        Canvas comboImage = new Canvas(cs);

        //Draw the drawing
        comboImage.drawBitmap(resizedBitmap, 0f, 0f,paint);
        resizedBitmap.recycle();

        //Draw the Camera content
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        comboImage.drawBitmap(photo, 0f, 0f,paint);
        photo.recycle();
        paint.setXfermode(null);
        
        if(ENABLE_LOGS)
        	Log.d(TAG,"Returning cs");

        return cs;

    }
    
    /**
     * Finished strokes are baked into an offscreen bitmap the size of the display. The stroke in
     * progress is kept as a path and painted on top until the finger lifts.
     */
    public class MyView extends View {

        private Bitmap  mBitmap;
        private Canvas  mCanvas;
        private Path    mPath;
        private Paint   mBitmapPaint;

        public MyView(Context c) {
            super(c);

            // The bitmap is sized from the display, not from the view, and onSizeChanged leaves it
            // alone; the merge methods later scale it to the photo's size.
            Display currentDisplay = getWindowManager().getDefaultDisplay();
            int dw = currentDisplay.getWidth();
            int dh = currentDisplay.getHeight();

            if(ENABLE_LOGS)
            	Log.i(TAG,"d "+dw+" "+dh);
            
            // ARGB_4444 keeps an alpha channel, so the preview shows through undrawn areas and the
            // DST_OVER merge can put the photo under them.
            mBitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Committed strokes go first, then the in-progress path with the current brush;
            // between strokes mPath is empty, so the second draw adds nothing.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }

        private float mX, mY;
        /**
         * Minimum movement in pixels, on either axis, before a new segment is added; smaller moves
         * are ignored.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        
        /**
         * Adds a quadratic curve with the last accepted point as control and the midpoint to the
         * new point as end, which smooths the line. From (10,10), a move to (13,12) is skipped
         * because 3 and 2 are below 4; a move to (16,10) adds a curve ending at (13,10) and makes
         * (16,10) the last point.
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }
        
        private void touch_up() {
            // Extends the path to the last accepted point, so the part after the final midpoint is
            // drawn too.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Returns true for every event so the move and up events of the gesture keep arriving;
            // other actions, such as cancel, leave the path as it is.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            return true;
        }
    }

    @Override
    public void colorChanged(int color) {
        // Sets the colour, and with it the alpha from the chosen colour's top byte; mask filter
        // and mode stay as they are.
        mPaint.setColor(color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, IMAGECLICK_MENU_ID, 0, "Capture Image!").setShortcut('5', 'a').setIcon(R.drawable.capture_48x);
        menu.add(0, CLEAR_ALL_MENU_ID, 0, "Recycle").setShortcut('5', 'b').setIcon(R.drawable.recycle_bin_48x);
        menu.add(0, COLOR_MENU_ID, 0, "Color").setShortcut('5', 'c').setIcon(R.drawable.pick_colour_48x);
        menu.add(0, EMBOSS_MENU_ID, 0, "Emboss").setShortcut('5', 'd').setIcon(R.drawable.pick_brush_48x);
        menu.add(0, ERASE_MENU_ID, 0, "Erase").setShortcut('5', 'e').setIcon(R.drawable.eraser_48x);
        menu.add(0, NORMAL_BRUSH_MENU_ID, 0, "Normal").setShortcut('5', 'f').setIcon(R.drawable.pick_brush_48x);
        menu.add(0, BLUR_MENU_ID, 0, "Blur").setShortcut('5', 'g').setIcon(R.drawable.pick_brush_48x);
        menu.add(0, SRCATOP_MENU_ID, 0, "SrcATop").setShortcut('5', 'h').setIcon(R.drawable.pick_brush_48x);
        menu.add(0, ABOUT_MENU_ID, 0, "About us!").setShortcut('5', 'i').setIcon(R.drawable.ic_menu_info_details);
        menu.add(0, FEEDBACK_MENU_ID, 0, "Feedback!").setShortcut('5', 'j').setIcon(R.drawable.ic_menu_send);
        
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection, Color, About and Feedback included, first clears Erase or SrcATop and
        // restores full opacity, so those two modes last only until the next menu choice; mask
        // filters are not reset here.
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xFF);

        switch (item.getItemId()) {
            case COLOR_MENU_ID:
                new ColorPickerDialog(this, this, mPaint.getColor()).show();
                return true;
            case EMBOSS_MENU_ID:
                // Toggles by identity: choosing Emboss while Blur is set replaces Blur, and
                // choosing Emboss again removes it.
                if (mPaint.getMaskFilter() != mEmboss) {
                    mPaint.setMaskFilter(mEmboss);
                } else {
                    mPaint.setMaskFilter(null);
                }
                return true;
            case BLUR_MENU_ID:
                if (mPaint.getMaskFilter() != mBlur) {
                    mPaint.setMaskFilter(mBlur);
                } else {
                    mPaint.setMaskFilter(null);
                }
                return true;
            case ERASE_MENU_ID:
            	// CLEAR strokes make the drawing transparent along their path, so the preview
            	// shows through again there.
            	mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                return true;
            case SRCATOP_MENU_ID:
            	mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                // SRC_ATOP paints only over pixels already drawn in the offscreen bitmap, and
                // alpha 0x80 blends it at about half strength.
                mPaint.setAlpha(0x80);
                return true;
            case NORMAL_BRUSH_MENU_ID:
            	// Removes emboss or blur; the mode was already cleared at the top of this method.
            	mPaint.setMaskFilter(null);
            	return true;
            case ABOUT_MENU_ID:
            	
            	String appName = this.getString(R.string.app_name);
            	
            	AlertDialog selectionDlg = new AlertDialog.Builder(this).create();
        		selectionDlg.setTitle(appName);
        	    
        		selectionDlg.setButton("Done",new DialogInterface.OnClickListener() {
        			
        			public void onClick(DialogInterface dialog, int whichButton) {
        	           dialog.cancel();
        			}
        		});
        		
        		// The about text comes from the about layout, wrapped in a ScrollView.
        		ScrollView sv = (ScrollView) LayoutInflater.from(this).inflate(R.layout.about, null);
        		selectionDlg.setView(sv);
        		
        		selectionDlg.show();
            	
        		return true;
            case IMAGECLICK_MENU_ID:
            	if(ENABLE_LOGS)
            		Log.i(TAG,"Menu->Cam Button pressed");
            	
                if (USE_AUTOFOCUS) {
                	// The first selection starts autofocus and returns. Because isAutofocusTimeout
                	// is true once focus has started, the next selection shoots whether or not focus
                	// succeeded; after the shot nothing is taken until the screen is rebuilt.
                	if (!bIsPictureTaking && !bIsAutoFocusStarted) {
                		AutoFocusCallBackImpl autoFocusCallBack = new AutoFocusCallBackImpl();
                		mPreview.mCamera.autoFocus(autoFocusCallBack);
                		bIsAutoFocusStarted = true;
                		return true;
                	}

                	// no key press to time here, so the focus wait counts as timed out once started
                	boolean isAutofocusTimeout = bIsAutoFocusStarted;

                	if (bIsAutoFocused || isAutofocusTimeout) {
                		mPreview.mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
                	}
                }
                
                //No autofocus, just take picture
                else {
                	// Without autofocus, every selection shoots, and bIsPictureTaking is not
                	// checked.
                	mPreview.mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
                }
                
            	return true;
            case CLEAR_ALL_MENU_ID:
                // Recycle rebuilds the screen, which clears the drawing and the capture state.
                initialize();
                return true;
            case FEEDBACK_MENU_ID: {
            		// Opens the feedback screen and passes the address and form location it is to
            		// use as extras.
            		Intent emailIntent = new Intent(this, ZenvatecFeedback.class);
            		emailIntent.putExtra("com.zenvatec.feedback.EMAIL", "feedback@mail.example");
            		emailIntent.putExtra("com.zenvatec.feedback.URL", "http://feedback.example/feedback/feedback.php");
            		startActivity(emailIntent);
            		return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        	if(ENABLE_LOGS)
        		Log.d(TAG,"onShutter'd");
        }
    };
    
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        	if(ENABLE_LOGS)
        		Log.d(TAG,"onPictureTaken - raw");
        }
    };
    
    /** Handles data for jpeg picture */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        	// Marks the shot as done and resets the focus state. With autofocus on, later capture
        	// requests from the menu or keys then do nothing until initialize clears
        	// bIsPictureTaking.
        	bIsPictureTaking = true; bIsAutoFocused = false; bIsAutoFocusStarted = false;
        	
        	// Keeps its own copy of the camera's buffer; save and upload decode this copy later,
        	// the save doing so on another thread.
        	mPhotoTakenInByte = new byte[data.length];
            System.arraycopy(data, 0, mPhotoTakenInByte, 0, data.length);
        	picture_taken = true;
            if(ENABLE_LOGS)
            	Log.d(TAG,"onPictureTaken - jpeg");
            // The capture button comes back as a retake button; upload is offered only with a
            // valid session.
            buttonClick.setVisibility(View.VISIBLE);
            mSaveImage.setVisibility(View.VISIBLE);
            mDiscardImage.setVisibility(View.VISIBLE);
        	mUploadButton.setVisibility(mFacebook.isSessionValid() ? View.VISIBLE : View.INVISIBLE);
        }
    };

    public void onClick(final View v) {
        // buttonClick serves as retake and as the shared exit of save and discard, which both call
        // performClick to come back here.
        if (v == buttonClick) {
        	buttonClick.setVisibility(View.INVISIBLE);
        	initialize();
        } 
        else if (v == mSaveImage) {
        	mSaveImage.setVisibility(View.INVISIBLE);
        	mDiscardImage.setVisibility(View.INVISIBLE);

        	// Show the status of save
			pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pbarDialog.setMessage("Saving...");
			// Not cancelable, so the user waits while the save thread decodes, scales and
			// compresses off the UI thread.
			pbarDialog.setCancelable(false);
			pbarDialog.show();

        	// Thread to save the picture
        	Thread saveThread = new Thread() {
				@Override
				public void run() {
					// The file is named by the current time in milliseconds, so saves made in
					// different milliseconds never overwrite each other. It is closed on failure too.
					try (FileOutputStream outStream = new FileOutputStream(String.format("/sdcard/%d.jpg", System.currentTimeMillis()))) {

	                	BitmapFactory.Options bmpOpts = new BitmapFactory.Options();
	                    // Same decode and scale steps as the upload path, so saved and uploaded
	                    // images follow the same size rules.
	                    if(TestCameraOverlay.this.mPhotoTakenInByte.length > MAX_IMAGE_SIZE) {
	                    	bmpOpts.inSampleSize = 2;
	                    } 
	                    else {
	                    	bmpOpts = null;
	                    }
	            		
	                    if(ENABLE_LOGS)
	                    	Log.i(TAG,"Length of raw file: "+TestCameraOverlay.this.mPhotoTakenInByte.length);
	                    
	                    Bitmap photo = BitmapFactory.decodeByteArray
									(TestCameraOverlay.this.mPhotoTakenInByte, 
											0, 
											TestCameraOverlay.this.mPhotoTakenInByte.length, 
											bmpOpts);
	                   
	                    int tempWidth = 1024;
	                    int tempHeight = 768;
	                    
	                    if (Preview.mCameraHWHeight != 0 && Preview.mCameraHWWidth != 0) {
	                        tempWidth = Preview.mCameraHWWidth;
	                        tempHeight = Preview.mCameraHWHeight;
	                    }
	                    
	                    Bitmap scaled = Bitmap.createScaledBitmap(photo, tempWidth, tempHeight, true);
	                    photo.recycle();

	            		// Writes the merged JPEG into outStream; the returned bitmap is not kept.
	            		combineImages(scaled, mMyView.mBitmap, outStream);
                    	
	                    scaled.recycle();
	                    if(ENABLE_LOGS)
							Log.d(TAG, "saveImage - wrote bytes: " + mPhotoTakenInByte.length);
	                    
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
	                    // Whether or not saving failed, this runs on the UI thread through the
	                    // view's queue; it hides the spinner and rebuilds the screen through the
	                    // retake button.
	                    v.post(new Runnable() {
	                        public void run() {
	                            pbarDialog.hide();
	                            buttonClick.performClick();
	                        }
	                    });
					}
				}
			};
			saveThread.start();            
        }
        else if (v == mDiscardImage) {
            mDiscardImage.setVisibility(View.INVISIBLE);
            // Frees the captured image; the retake click then rebuilds the screen.
            mPhotoTakenInByte = null;
            buttonClick.performClick();
        }
    }
    
    /**
     * Receives login results through SessionEvents; initialize registers it.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener {

        public void onAuthSucceed() {
            Toast.makeText(mContext, "You have logged in! ", Toast.LENGTH_LONG).show();
            
            // A login after a shot shows the post-capture buttons again, now with upload, since
            // the session is valid.
            if (picture_taken) {
                buttonClick.setVisibility(View.VISIBLE);
                mSaveImage.setVisibility(View.VISIBLE);
                mDiscardImage.setVisibility(View.VISIBLE);
                mUploadButton.setVisibility(mFacebook.isSessionValid() ? View.VISIBLE : View.INVISIBLE);
            }
            mPostButton.setVisibility(View.VISIBLE);
        }
        public void onAuthFail(String error) {
            try {
				// Clears the failed session before telling the user to try again.
				mFacebook.logout(mContext);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            Toast.makeText(mContext, "Login Failed: " + error + "\nPlease try logging in again!", Toast.LENGTH_LONG).show();
        }    
    }
    
    /**
     * Reads the name field of a profile response and greets the user on the UI thread; parse
     * failures are only logged.
     */
    public class SampleRequestListener extends BaseRequestListener {

        public void onComplete(final String response) {
            try {
                if(ENABLE_LOGS)
                	Log.d(TAG, "Response: " + response);
                JSONObject json = Util.parseJson(response);
                final String name = json.getString("name");
                TestCameraOverlay.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, "Hello there, " + name + "!", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
            	if(ENABLE_LOGS)
            		Log.w(TAG, "JSON Error in response");
            } catch (FacebookError e) {
            	if(ENABLE_LOGS)
            		Log.w(TAG, "Facebook Error: " + e.getMessage());
            }
        }
    }
    
    public class SampleUploadListener extends BaseRequestListener {
        
        /**
         * On success, hides the spinner and shows the src field of the response; the parse
         * failures below hide the spinner as well.
         */
        public void onComplete(final String response) {
            try {
                if(ENABLE_LOGS)
                	Log.d(TAG, "Response: " + response);
                JSONObject json = Util.parseJson(response);
                final String src = json.getString("src");
                TestCameraOverlay.this.runOnUiThread(new Runnable() {
                    public void run() {
                    	if(pbarDialog.isShowing())
                    		pbarDialog.hide();
                        Toast.makeText(mContext, "Hello there, photo has been uploaded at \n" + src, Toast.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
            	if(ENABLE_LOGS)
            		Log.w(TAG, "JSON Error in response");
            	
	       		hideSpinner();
            } catch (FacebookError e) {
            	if(ENABLE_LOGS)
            		Log.w(TAG, "Facebook Error: " + e.getMessage());
	       		hideSpinner();
            }
        }

		/**
		 * Each error callback hides the spinner so it does not stay up after a failed upload. The
		 * callbacks come on the request's thread, so the spinner is hidden on the UI thread.
		 */
		private void hideSpinner() {
			TestCameraOverlay.this.runOnUiThread(new Runnable() {
				public void run() {
					if(pbarDialog.isShowing())
						pbarDialog.hide();
				}
			});
		}

		@Override
		public void onFacebookError(FacebookError e) {
			super.onFacebookError(e);
       		hideSpinner();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e) {
			super.onFileNotFoundException(e);
       		hideSpinner();
		}

		@Override
		public void onIOException(IOException e) {
			super.onIOException(e);
       		hideSpinner();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e) {
			super.onMalformedURLException(e);
       		hideSpinner();
		}
    }

    
    /**
     * Logout hides both session actions; the save and discard buttons keep their state.
     */
    public class SampleLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
            Toast.makeText(mContext, "Logging out...", Toast.LENGTH_LONG).show();
        }
        
        public void onLogoutFinish() {
            Toast.makeText(mContext, "You have logged out! ", Toast.LENGTH_LONG).show();
        	mUploadButton.setVisibility(View.INVISIBLE);
            mPostButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public class SampleDialogListener extends BaseDialogListener {

        /**
         * A post id means a post was made: the post is fetched for display and the delete button
         * is bound to that id, so only the latest post can be deleted from here.
         */
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId != null) {
                if(ENABLE_LOGS)
                	Log.d(TAG, "Dialog Success! post_id=" + postId);
                // Fetches the new post; WallPostRequestListener shows its message.
                mAsyncRunner.request(postId, new WallPostRequestListener());
                mDeleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mAsyncRunner.request(postId, new Bundle(), "DELETE",
                                new WallPostDeleteListener());
                    }
                });
                mDeleteButton.setVisibility(View.VISIBLE);
                
            } else {
            	if(ENABLE_LOGS)
            		Log.d(TAG, "No wall post made");
            }
        }
    }
    
    public class WallPostDeleteListener extends BaseRequestListener {

        public void onComplete(final String response) {
            // Only the exact body true counts as a deletion; anything else is logged only, and the
            // button stays visible.
            if (response.equals("true")) {
            	if(ENABLE_LOGS)
            		Log.d(TAG, "Successfully deleted wall post");
                TestCameraOverlay.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mDeleteButton.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext,
                            "Deleted Wall Post",
                            Toast.LENGTH_LONG).show();
                    }
                });
            } else {
            	if(ENABLE_LOGS)
            		Log.d(TAG, "Could not delete wall post");
            }
        }
    }
    
    public class WallPostRequestListener extends BaseRequestListener {

        public void onComplete(final String response) {
            if(ENABLE_LOGS)
            	Log.d(TAG, "Got response: " + response);
            // Shown when the message field can't be read, so a toast still appears after a parse
            // error.
            String message = "<empty>";
            try {
                JSONObject json = Util.parseJson(response);
                message = json.getString("message");
            } catch (JSONException e) {
            	if(ENABLE_LOGS)
            		Log.w(TAG, "JSON Error in response");
            } catch (FacebookError e) {
            	if(ENABLE_LOGS)
            		Log.w(TAG, "Facebook Error: " + e.getMessage());
            }
            final String text = "Your Wall Post: " + message;
            TestCameraOverlay.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Capture state shared by the menu, onKeyDown, the autofocus callback and jpegCallback.
     * bIsAutoFocusStarted is set when focus begins and cleared only by jpegCallback;
     * bIsPictureTaking is set by jpegCallback and cleared only by initialize.
     */
    private boolean USE_AUTOFOCUS = true;
    private boolean bIsPictureTaking = false;
    private boolean bIsAutoFocusStarted = false;
    private boolean bIsAutoFocused = false;
    /**
     * How long, in milliseconds, a capture key must be held before a shot is taken without
     * confirmed focus.
     */
    private long AUTOFOCUS_TIME_LIMIT_MILISECONDS = 200;
    /**
     * Only records whether focus succeeded; the picture is taken by the next capture request, not
     * here.
     */
    private class AutoFocusCallBackImpl implements Camera.AutoFocusCallback {
    	public void onAutoFocus(boolean success, Camera camera) {
    		bIsAutoFocused = success;
    		
    		if(ENABLE_LOGS)
    			Log.i(TAG, "Inside autofocus callback. autofocused=" + success);
    	}
    };

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The D-pad centre and camera keys both capture; all other keys get the default handling.
		switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_CAMERA: {
            	Log.i(TAG,"Cam Button pressed");
                if (USE_AUTOFOCUS) {
                	if (!bIsPictureTaking && !bIsAutoFocusStarted) {
                		AutoFocusCallBackImpl autoFocusCallBack = new AutoFocusCallBackImpl();
                		mPreview.mCamera.autoFocus(autoFocusCallBack);
                		bIsAutoFocusStarted = true;
                		return true;
                	}
                	
                	// How long the current key has been held: a fresh press gives about 0 ms, and
                	// key repeats while held give larger values. A repeat 350 ms after the press
                	// exceeds the 200 ms limit, so it shoots even though focus has not reported
                	// success.
                	long autoFocusTime = event.getEventTime() - event.getDownTime();
                	boolean isAutofocusTimeout = bIsAutoFocusStarted && autoFocusTime > AUTOFOCUS_TIME_LIMIT_MILISECONDS;
                	
                	if (bIsAutoFocused) {
                		if(ENABLE_LOGS)
                			Log.i(TAG, "Autofocused, taking picture. Autofocus time=" + autoFocusTime + " ms");
                	} else if(isAutofocusTimeout) {
                		if(ENABLE_LOGS)
                			Log.i(TAG, "Autofocus timeout reached, taking picture. time for focus is:"
                					+ autoFocusTime + " ms");
                	}

                	// A press that is neither focused nor held long enough does nothing but still
                	// returns true; the user presses again or keeps holding.
                	if (bIsAutoFocused || isAutofocusTimeout) {
                		mPreview.mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
                	}
                }
                
                //No autofocus, just take picture
                else {
                	mPreview.mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
                }
                
            	return true;
    		}
        }
		
		return super.onKeyDown(keyCode, event);
    }

	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
}
