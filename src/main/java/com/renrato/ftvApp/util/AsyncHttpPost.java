/*
 * Posts the map given at construction to the URL passed as the first execute argument, off the
 * main thread via HttpUtils.post, and only logs the reply.
 */
package com.renrato.ftvApp.util;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Map;

public class AsyncHttpPost extends AsyncTask<String, String, String> {
    
    private Map formParameters;
    
    public AsyncHttpPost(Map formParameters) {
        this.formParameters = formParameters;
    }
    
    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is read, so execute needs at least one string.
        String url = params[0];
        // Stays null when the post throws, so onPostExecute then logs "result:null".
        String result = null;
        try {
            result = HttpUtils.post(url, null, formParameters, null);
        }
        catch (Exception e)
        {
            Log.e("POST", e.toString());
            e.printStackTrace();
        }
        return result;
    }
   
    @Override
    protected void onPostExecute(String result) {
        Log.d("POST", "result:" + result);
    }
}
