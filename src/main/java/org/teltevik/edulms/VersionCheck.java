/*
 * Asks the version endpoint in WorkInfo whether a newer app build exists, running off the main
 * thread as an AsyncTask. doInBackground posts an empty request and reads the whole reply as text.
 * It yields "Y" when the reply is a number above WorkInfo.MyAppVersion, and an empty string
 * otherwise, including on any failure.
 */
package org.teltevik.edulms;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VersionCheck extends AsyncTask<String, Void, String> {

    public String Pwd = "";
    public String PostUrl = "";

    @Override
    protected String doInBackground(String... urls) {
        HttpClient httpClient = new DefaultHttpClient();
        String result = "";

        /*
        * * 앱 업데이트 체크
        * */
        try {
            HttpParams httpParams = httpClient.getParams();
            // Both limits are in milliseconds, so connecting and each wait for data give up after
            // 5 seconds.
            int connectionTimeout = 5000; // 5초
            int socketTimeout = 5000; // 5초
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout); // 데이터수신 대기시간 5초

            HttpPost request = new HttpPost(WorkInfo.versionChkUrl);
            HttpResponse response = httpClient.execute(request);
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine drops line breaks, so a reply split over several lines is joined before
            // trimming.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            is.close();

            String getData = builder.toString().trim();
            Log.v("App Version", getData);
            // The empty check skips parsing a blank reply, while a non-numeric one throws and
            // falls to the catch below; for example "202507241" beats 202507240 and sets "Y".
            if (!"".equals(getData) && Integer.parseInt(getData) > WorkInfo.MyAppVersion) {
                // 업데이트를 해주세요
                result = "Y";
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            // Runs after either return path, freeing the connection whatever the outcome.
            httpClient.getConnectionManager().shutdown();
        }
    }

}
