package co.ronash.pushe.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.ronash.pushe.Constants;

/** Shows the URL that WebviewAction puts in its extras in a WebView, with its title. */
public class WebviewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same extra names WebviewAction.launch writes
        String url = getIntent().getStringExtra(Constants.decode(""));
        String title = getIntent().getStringExtra(Constants.decode(""));
        if (url == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (title != null)
            setTitle(title);
        webView.loadUrl(url);
    }
}
