/*
 * Logs the user in: a click posts the two fields as "num" and "pwd" to URLs.LOGIN. The reply's
 * JSON "status" decides the outcome: 200 shows a success toast, sets result code 9 and closes the
 * screen, and any other value shows an error toast.
 */
package cn.xx.mystock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.xx.mystock.R;
import cn.xx.mystock.http.HttpUtil;
import cn.xx.mystock.http.URLs;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	private EditText user;
	private EditText pwd;
	private TextView login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		user=(EditText) findViewById(R.id.mm);
		pwd=(EditText) findViewById(R.id.xm);
		login=(TextView) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				login(user.getText().toString(), pwd.getText().toString());
			}
		});
	}

	/**
	 * The pwd parameter shadows the pwd EditText field inside this method.
	 */
	private void login(String num , String pwd){
		RequestParams params=new RequestParams();
		params.put("num", num);
		params.put("pwd", pwd);
		HttpUtil.post(URLs.LOGIN, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// The decoded text is only printed; the JSON below is parsed from the raw
					// content, also when a stray % leaves the text undecodable.
					try {
						System.out.println("--d-dl-"+URLDecoder.decode(content, "utf-8"));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					try {
						JSONObject json=new JSONObject(content);
						// A missing or non-integer status throws JSONException, which is caught
						// below, so no toast appears and the screen stays open.
						int status=json.getInt("status");
						if(status==200){
							Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
							// The caller sees result 9 only on success; otherwise no result is set
							// and it gets the default cancelled result.
							setResult(9);//返回值
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The HTTP status only decides whether the raw content is logged; the JSON is
				// parsed whatever its value.
				if (statusCode!=200) {
					System.out.println("---dl-"+content);
				}
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				System.out.println("------onFailure----");
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
	}
}
