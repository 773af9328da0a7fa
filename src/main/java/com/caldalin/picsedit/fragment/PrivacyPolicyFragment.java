/*
 * Shows the privacy policy page in an embedded WebView with JavaScript enabled, and keeps any link
 * the user follows inside that same view.
 */
package com.caldalin.picsedit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldalin.picsedit.R;

public class PrivacyPolicyFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privacy_policy, container,false);

        webView=(WebView)v.findViewById(R.id.webView);
        webView.setWebViewClient(new MyBrowser());

        // JavaScript is enabled before loadUrl, so scripts on the first page already run.
        webView.getSettings().setJavaScriptEnabled(true);
        String URL = "https://studio.example/privacy" ;
        webView.loadUrl(URL);

        return v;
    }
    private WebView webView=null;

    // Keeps link navigation inside this WebView
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
