/*
 * Opens the PDF named by the "pdf_url" extra in a hosted PDF.js web viewer, with file access
 * turned off in the WebView.
 */
package com.brinotor.moveservice;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebView_PDF extends Activity {
	private WebView web_view_pdf = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view__pdf);

		openPDF();
	}

	private void openPDF() {
		Bundle bundle = this.getIntent().getExtras();
		String pdfURL = bundle.getString("pdf_url");

		web_view_pdf = (WebView) findViewById(R.id.web_view_pdf);
		WebSettings webSettings = web_view_pdf.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Uri.encode keeps the PDF address a single query value, e.g. "a?b=1" becomes "a%3Fb%3D1".
		web_view_pdf.loadUrl("https://mozilla.github.io/pdf.js/web/viewer.html?file=" + Uri.encode(pdfURL));
	}
}
