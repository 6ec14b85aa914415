/*
 * Collects typed feedback and posts it as form fields to a URL taken from saved state or the
 * launching intent. The send button builds the fields and stores them with setData, and sendData
 * then posts them on a worker thread through PostData. The outcome comes back to messageHandler as
 * a message code, which closes the progress dialog and shows a toast. setData must run before
 * sendData, because sendData does nothing until dataReceived is set, and the handler clears that
 * flag after each outcome.
 */
package com.zenvatec.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvatec.camera.R;
import com.zenvatec.camera.TestCameraOverlay;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Feedback activity used to create zenvatec based feedback collection
 */
public class ZenvatecFeedback extends Activity {

	/**
	 * FEEDBACK is a setData mode and FEEDBACK_SENT is a handler message code, so their shared
	 * value 0 never meets in one switch.
	 */
	static final int FEEDBACK = 0;
	static final int FEEDBACK_TIMEOUT = 1;
	static final int FEEDBACK_SENT = 0;
	public static final String INTENT_EMAIL_EXTRA = "com.zenvatec.feedback.EMAIL";
	public static final String INTENT_URL_EXTRA = "com.zenvatec.feedback.URL";

	private EditText editTextData;
	private EditText editTextUserEmail;
	private Button mSendData;
	private Button mClearData;
	private String mUserEmail;
	private String mEmail;
	private String mUrl = "";
	private List<NameValuePair> dataList = new ArrayList<NameValuePair>();
	private boolean dataReceived = false;
	private static String TAG = "EWSL_FEEDBACK";

	ProgressDialog pbarDialog;

	private Context mContext;

	private String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		mContext = this;

		mEmail=savedInstanceState != null ? savedInstanceState.getString(INTENT_EMAIL_EXTRA) : null;
		mUrl=savedInstanceState != null ? savedInstanceState.getString(INTENT_URL_EXTRA) : null;

		// Saved state takes priority; if the intent has extras but lacks the key, getString yields
		// null and mEmail stays null.
		if(mEmail==null){
			Bundle extras=getIntent().getExtras();
			mEmail=extras!=null ? extras.getString(INTENT_EMAIL_EXTRA) : "nothing passed in";
		}
		if(mUrl==null){
			Bundle extras=getIntent().getExtras();
			mUrl=extras!=null ? extras.getString(INTENT_URL_EXTRA) : "nothing passed in";
		}
		
		pbarDialog = new ProgressDialog(ZenvatecFeedback.this);
		editTextData = (EditText) findViewById(R.id.FeedbackEditText);
		editTextUserEmail = (EditText) findViewById(R.id.FeedbackEmailEditText);
		mSendData = (Button) findViewById(R.id.FeedbackSendButton);
		mSendData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an exactly empty string is refused, so whitespace-only feedback is still
				// sent.
				if (editTextData.getText().toString().equals(""))Toast.makeText(mContext, "Fill in something?", Toast.LENGTH_LONG).show();
				else{
					List<NameValuePair> datalist_temp = new ArrayList<NameValuePair>();
					datalist_temp.add(new BasicNameValuePair("app_id", getString(R.string.app_name) + "_" + getString(R.string.app_ver) + "_Feedback"));
					datalist_temp.add(new BasicNameValuePair("data", editTextData.getText().toString()));
					datalist_temp.add(new BasicNameValuePair("email",mEmail));
					// A blank user email is still sent, as an empty userEmail field, so the server
					// always gets four fields.
					if (editTextUserEmail.getText().toString().equals("")) mUserEmail = "";
					else mUserEmail = editTextUserEmail.getText().toString();
					datalist_temp.add(new BasicNameValuePair("userEmail",mUserEmail));
					// setData replaces the shared list with these fields on each click.
					setData(datalist_temp, FEEDBACK);
					sendData(v);
				}
			}
		});

		mClearData = (Button) findViewById(R.id.FeedbackClearButton);
		mClearData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editTextData.setText("");
				editTextUserEmail.setText("");
			}
		});

	}

	/**
	 * Sets the data to be send in to various Http posts
	 * @param dlist
	 * @param mode
	 */
	public void setData(List<NameValuePair> dlist, int mode) {
		switch (mode) {
		case FEEDBACK:
			// Each call replaces the pairs of the previous send.
			dataList.clear();
			dataList.addAll(dlist);
			dataReceived = true;
			break;
		default:
			break;
		}
	}

	public void setUrl(String url) {
		mUrl = url;
	}
	/**
	 * sets the email sent along with the feedback
	 * @param email
	 */
	public void setEmail(String email){
		mEmail=email;
	}
	
	/**
	 * Sends the data in a background thread if it has been set
	 * @param v
	 */
	public void sendData(View v) {
		// Guarded by dataReceived, so one setData call allows one post until the handler clears
		// it.
		if (dataReceived) {
			pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pbarDialog.setMessage("Sending Feedback...");

			// The dialog cannot be dismissed by the user; only messageHandler cancels it, on
			// either outcome.
			pbarDialog.setCancelable(false);
			pbarDialog.show();
			Thread t = new Thread() {
				public void run() {
					PostData ps = new PostData();
					// Blocking network work runs off the UI thread; PostData returns null for a
					// status of 300 or more, a missing entity or any caught exception, and all of
					// these become FEEDBACK_TIMEOUT.
					InputStream read = ps.postData(mUrl, dataList);
					if (read != null) {
						// response is written here before the message is sent, so the handler
						// reads the finished body.
						response = ps.convertStreamToString(read);
						messageHandler.sendMessage(Message.obtain(messageHandler,
								FEEDBACK_SENT));
					}
					else {
						messageHandler.sendMessage(Message.obtain(messageHandler,
								FEEDBACK_TIMEOUT));
					}
				}
			};
			t.start();

		}

	}

	/**
	 * Handler for the results of the http post sent from a background thread
	 */
	private Handler messageHandler = new Handler() {
		// Created during activity construction, so handleMessage runs on the UI thread and can
		// touch views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(TestCameraOverlay.ENABLE_LOGS)Log.i(TAG, "recvd message :"+msg.what);
			switch (msg.what) {
			case FEEDBACK_SENT:
				pbarDialog.cancel();
				dataReceived = false;
				// The server's reply body is shown to the user verbatim.
				Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
				if(TestCameraOverlay.ENABLE_LOGS)Log.i(TAG, response);
				// Only a successful send clears the text; on timeout it is kept so the user can
				// retry.
				editTextData.setText("");
				break;
			case FEEDBACK_TIMEOUT:
				pbarDialog.cancel();
				dataReceived = false;
				Toast.makeText(mContext, "Timed out, please try again",
						Toast.LENGTH_LONG).show();
				if(TestCameraOverlay.ENABLE_LOGS)Log.i(TAG, "FEEDBACK_TIMEOUT");
				break;
			default:
				break;
			}
		}
	};

}
