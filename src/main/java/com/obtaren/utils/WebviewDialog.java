/*
 * Shows a web page inside an animated dialog that has a back button and a loading spinner. The
 * constructor sets up the views, turning on JavaScript and a transparent page background. Callers
 * then call loadPage with a title and a URL. loadPage shows the spinner, starts the load, installs
 * a client that hides the spinner when the page finishes, and shows the dialog. The back button
 * cancels it.
 */
package com.obtaren.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtaren.tag.R;

public class WebviewDialog extends Dialog implements android.view.View.OnClickListener{

	private ImageButton ibBack;
	private WebView webView; 
	private ProgressBar progressBarLoading;
	
	public WebviewDialog(Context context) {
		super(context, R.style.dialog_style_animation);
		this.setContentView(R.layout.layout_webview_poup_activity);
		 
		// Touching outside the dialog closes it, just as the back button does.
		setCanceledOnTouchOutside(true);
		setScreenViews();
		try {
			Window window = this.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setScreenViews() {
		ibBack = (ImageButton) this.findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		progressBarLoading = (ProgressBar) findViewById(R.id.progressbar_buy_loading);
		webView = (WebView) findViewById(R.id.webview_fragmnet);
		webView.getSettings().setJavaScriptEnabled(true);
		// In the "#AARRGGBB" form, alpha 00 makes the WebView fully transparent, so the dialog's
		// own background shows until the page paints.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	/**
	 * Building the dialog does not display it. This method sets the header title and is the call
	 * that shows the dialog.
	 */
	public void loadPage(String title,String url){
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title_header_back);
		tvTitle.setText(title);
		
		try {
			if(progressBarLoading!=null)
				progressBarLoading.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String frontURL) {
					// The spinner stays visible until the WebView reports that the page has
					// finished.
					if(progressBarLoading!=null)
						progressBarLoading.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
		}
		
		// Outside the try, so the dialog still appears when loading throws.
		show();
	}

	@Override
	public void onClick(View clickedView) {
		if(clickedView == ibBack){
			try {
				cancel();
			} catch (Exception e) {
			}
		}
	}

}
