/*
 * Notice dialog: on creation it loads the url given to the constructor into the layout's webview,
 * and the close view dismisses it; the caller's layout must hold both ids.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telderia.tank.baidu.R;

//公告框，布局由调用者设置
public class MyDialog extends Dialog {

	private String url;
	
	public MyDialog(Context context, int theme, String url) {
		super(context, theme);
		this.url = url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((WebView) findViewById(R.id.webview)).loadUrl(url);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
