/*
 * Shows one web page full screen: onCreate puts the intent's "title" extra in the title bar, turns
 * on JavaScript and loads the intent's "URL" extra into the WebView.
 */
package cn.brirador.cqpsp.actions.fwyy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelJytjActivity;

/**
 * 便民服务-网页（显示传入的"URL"，标题为"title"）
 */
public class BMFW_webview extends ShowModelJytjActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmfw_webview);
		doSetTitleBar(true, getIntent().getStringExtra("title"), false);
		WebView webView = (WebView) findViewById(R.id.webView);
		// JavaScript is enabled before loadUrl so that scripts on the first page can already run.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内跳转仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
