/*
 * Shows one system notice. On create it reads two ids from the launching intent, fetches the
 * notice body as HTML into a WebView and, without waiting, posts the other id to a second
 * endpoint. init must run first, because both network callbacks use the views and ids it sets. The
 * first aaData entry of the detail reply supplies the content, which is unescaped and loaded, and
 * a script run after loading stretches its images to full width. Both callbacks write the shared
 * jsonObject field, so it holds whichever reply was parsed last.
 */
package com.obbetor.cly.microgramlifes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.Escape;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知详情
 */
public class SystemNotificationActivity extends Activity implements View.OnClickListener {
	
	private ImageView iv_back;
	private WebView web_content;
	/**
	 * Sent as the "id" parameter of the detail request in getDate, while id is sent separately by
	 * Huidiao.
	 */
	private String weike_id;
	private String id;
	private JSONObject jsonObject;
	/**
	 * Used with encoding for both loadDataWithBaseURL calls, so the body is read as UTF-8 HTML.
	 */
	private String mimeType = "text/html";
    private String encoding = "utf-8";
    private String contenString;
    private String ssString;
    private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_systemnotice);
		init();
		getDate();
		Huidiao();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		weike_id = getIntent().getStringExtra("weike_id");
		id = getIntent().getStringExtra("id");
		iv_back = (ImageView) findViewById(R.id.iv_systemnotice_back);
		iv_back.setOnClickListener(this);
		web_content = (WebView) findViewById(R.id.web_content);
		WebSettings webSettings = web_content.getSettings();   
        // Wide viewport with overview mode scales the page to the screen width, and JavaScript is
        // enabled so the image script from getDate can run.
        webSettings.setUseWideViewPort(true);  
        webSettings.setLoadWithOverviewMode(true);  
        webSettings.setJavaScriptEnabled(true);                                   
        
        webSettings.setLoadsImagesAutomatically(true);  
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true); 
        webSettings.setDisplayZoomControls(false);
        
	}
	/*
	 * 获取数据
	 */
	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("id", weike_id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getWeikeDetaiPath,params,new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("===="+t.toString());
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						System.out.println(t.toString());
						
						try {
							jsonObject = new JSONObject(
									s);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
					
						try {
							// Only ResultCode 100 loads content, so any other code leaves the
							// WebView blank. A missing "content" key throws and is caught below,
							// which also leaves it blank.
							if (jsonObject.optInt("ResultCode") == 100) {
								JSONArray addressArray = jsonObject
										.optJSONArray("aaData");
								JSONObject object = (JSONObject) addressArray.opt(0);
								contenString = Escape.unescape(object.getString("content"));
								// Sets every img to 100% width and auto height, so wide pictures
								// fit the screen and keep their aspect ratio.
								ssString= "var imgs = document.getElementsByTagName('img');"
										+ "for(var i = 0; i<imgs.length; i++){"
										+ "imgs[i].style.width = '100%';"
										+ "imgs[i].style.height = 'auto';"
										+ "}";
					             // With a null base URL, relative links in the content have no
					             // base to resolve against.
					             web_content.loadDataWithBaseURL(null, contenString, mimeType, encoding, null); 
					             web_content.setWebViewClient(new WebViewClient(){  
					            	 @Override
					            	 public void onPageFinished(WebView view, String url) {
					            		 super.onPageFinished(view, url);  
					            	  // html代码加载完成
					            		 web_content.loadUrl("javascript:" + ssString);
					            	 }
					            	 @Override
					            	 public void onPageStarted(WebView view, String url,
					            			 Bitmap favicon) {
					            		 super.onPageStarted(view, url, favicon);
					            	 }
					             });
					             // The content is loaded again after the client is attached, so
					             // that this client's onPageFinished runs for it.
					             web_content.loadDataWithBaseURL(null,  contenString, mimeType, encoding, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Posts id to the update endpoint. Only a network failure is shown to the user, as a toast,
	 * and a parsed reply does not change the screen.
	 */
	private void Huidiao() {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.updateNoticePath,params,new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(SystemNotificationActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
								.show();
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						try {
							jsonObject = new JSONObject(
									s);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						jsonObject.optInt("ResultCode");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow just closes this screen.
		case R.id.iv_systemnotice_back:
			finish();
			break;

		default:
			break;
		}
	}

}
