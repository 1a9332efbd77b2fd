/*
 * Downloads an image in the background with an HTTP GET on the first URL string passed to execute,
 * and decodes the body into a Bitmap. The result goes on the main thread to the Callback given to
 * the constructor. That callback gets null when the URL is malformed, the response code is not
 * 200, reading fails or the data cannot be decoded.
 */
package com.ralrebex.sipua.welcome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class BitmapLoaderTask extends AsyncTask<String, Integer, Bitmap> {

    private Callback callback;

    public BitmapLoaderTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(strings[0]);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Only a 200 response is read; any other code leaves bitmap null.
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, closing the stream before dropping the connection.
            try {
                if (inputStream != null) inputStream.close();
                if (httpURLConnection != null) httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Called even when bitmap is null, so the callback has to handle that case.
        callback.result(bitmap);
    }

    interface Callback{
        void result(Bitmap bitmap);
    }
}
