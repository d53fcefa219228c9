/*
 * Shows a PDF from the app's server inside a WebView by wrapping its address in a Google Drive
 * viewer URL, with the toolbar title taken from the intent.
 */
package com.cc.tradersmarket;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import synchers.BaseSyncher;

public class PdfsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfs_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String path = getIntent().getStringExtra("path_show");
        String title = getIntent().getStringExtra("title");
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow_back);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // Concatenating with an empty string turns a missing title extra into the text "null"
        // instead of passing null to setText.
        toolbarTitle.setText("" + title);

        WebView webview = (WebView) findViewById(R.id.show_pdf);
        webview.getSettings().setJavaScriptEnabled(true);

        // The relative path from the intent is appended directly to the server base URL, with no
        // separator added.
        String pdf = BaseSyncher.BASE_URL+path;

        // Uri.encode escapes the whole server address, including its colon and slashes, so it
        // travels as the single url query parameter of the viewer link.
        webview.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(pdf));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            // The home arrow finishes the activity; other items go to the base class.
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onClick(View v) {

    }
}
