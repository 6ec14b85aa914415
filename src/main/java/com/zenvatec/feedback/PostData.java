package com.zenvatec.feedback;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Class to send HttpPosts to the server
 */
public class PostData {

	/**
	 * Sends a post to url provided and data provided
	 * @param url
	 * @param data
	 * @return -retuns InputStream from the server
	 */
	public InputStream postData(String url, List<NameValuePair> data) {
		HttpParams httpParams = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 15000;
		// Both limits are 15000 ms, so a stalled request can block for about 15 s to connect plus
		// up to 15 s per wait for data.
		HttpConnectionParams.setConnectionTimeout(httpParams,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		InputStream is = null;
		try {
			HttpPost httppost = new HttpPost(url);
			// Add your data
			httppost.setEntity(new UrlEncodedFormEntity(data));
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

			// Logs the status line unconditionally; a non-success status counts as a failed post.
			Log.i("EWSL Post", response.getStatusLine().toString());

			HttpEntity entity = response.getEntity();
			if (entity != null && response.getStatusLine().getStatusCode() < 300) {
				is = entity.getContent();
				// The caller owns this stream and must close it; convertStreamToString does so.
				return is;

			} else {
				return null;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// A missing or malformed url is rejected here, and the post fails like any other.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Converts inputstream to string using Buffered readers
	 * @param is
	 * @return -String value read in
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, ends with a newline, so "ok" with no trailing
				// newline becomes "ok\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			try {
				// The stream is closed even when reading fails; partial text read so far is still
				// returned.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
