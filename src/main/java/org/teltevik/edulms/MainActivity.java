package org.teltevik.edulms;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * The program's start: shows the LMS site in a WebView and checks once for a newer app version.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(WorkInfo.siteUrl);

        new VersionCheck() {
            @Override
            protected void onPostExecute(String result) {
                if ("Y".equals(result)) {
                    Toast.makeText(MainActivity.this, R.string.update_app, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
