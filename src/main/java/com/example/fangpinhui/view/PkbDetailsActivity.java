/*
 * Article detail screen: the article id arrives as the "id" extra and is sent to the server as
 * "pid" by GetPkbDetailsTask, whose result fills the title, author and HTML body. StatisticalAsyn
 * is started alongside it with this activity. The progress dialog spans the request, and failures
 * fall back to the server's msg or a network error toast.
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
import com.example.fangpinhui.webservice.GetPringlesDetailsService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 品客邦文章详情: 标题, 作者, 正文(HTML)
 */
public class PkbDetailsActivity extends Activity {

	private TextView tv_title_name;
	private TextView tv_article_title;
	private TextView tv_article_source;
	private WebView web_pkb_d;
	private String id;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkb_details);
		PushAgent.getInstance(this).onAppStart();
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("品客邦");
		tv_article_title = (TextView) findViewById(R.id.tv_article_title);
		tv_article_source = (TextView) findViewById(R.id.tv_article_source);
		web_pkb_d = (WebView) findViewById(R.id.web_pkb_d);
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Read before either task starts, since doInBackground reads this field on its worker
		// thread.
		id = getIntent().getStringExtra("id");
		new StatisticalAsyn(this).execute();
		new GetPkbDetailsTask().execute();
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
	 * 获取文章详情
	 */
	public class GetPkbDetailsTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the request; onPostExecute dismisses it on both
			// success and failure.
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// An exception leaves this empty map, which onPostExecute treats as a network failure.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("pid", id);
			try {
				map = new GetPringlesDetailsService().GetPringles("pringles_detail", param);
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
				// Only the string "200" counts as success; any other status shows the server's
				// msg.
				if ("200".equals(result.get("status"))) {
					tv_article_title.setText((String) result.get("title"));
					tv_article_source.setText((String) result.get("author"));
					// The info field is HTML, rendered with no base URL.
					web_pkb_d.loadDataWithBaseURL(null, (String) result.get("info"), "text/html", "utf-8", null);
				} else {
					Toast.makeText(getApplicationContext(), (String) result.get("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
