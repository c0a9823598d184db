/*
 * Loads the agreement text from the server in an AsyncTask started in onCreate and renders it as
 * HTML in a WebView. The progress dialog opens in onPreExecute and closes in onPostExecute, which
 * then shows the HTML, the server's msg, or a network error toast.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.GetAgreementService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议 (注册页的协议按钮; 更多页的协议一栏经MoreGuideActivity)
 */
public class MoreAgreeMentActivity extends Activity {

	private WebView web_showid;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_agreement);
		((TextView) findViewById(R.id.tv_title_name)).setText("用户协议");
		web_showid = (WebView) findViewById(R.id.web_showid);
		progressDialog = CustomProgressDialog.createDialog(this);
		// Touches outside don't dismiss the dialog, so it stays up until the response arrives.
		progressDialog.setCanceledOnTouchOutside(false);
		new GetAgreementTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}

	/**
	 * 获取用户协议
	 */
	public class GetAgreementTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Starts as an empty map so a thrown exception yields an empty result, which
			// onPostExecute reports as a network failure.
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				map = new GetAgreementService().GetAgreement("agreement", new HashMap<String, Object>());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null && !result.isEmpty()) {
				// Status is compared with the string "200"; any other value, including a
				// non-string one, shows msg instead.
				if ("200".equals(result.get("status"))) {
					// With a null base URL, relative links and resources in the HTML are not
					// resolved against any server.
					web_showid.loadDataWithBaseURL(null, (String) result.get("agreement"), "text/html", "utf-8", null);
				} else {
					Toast.makeText(getApplicationContext(), (String) result.get("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
