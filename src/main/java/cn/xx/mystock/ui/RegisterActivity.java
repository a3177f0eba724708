/*
 * Wires the register screen's buttons to five form-encoded POST requests made through HttpUtil:
 * sending a registration SMS code, creating an account, logging in, requesting a reset code and
 * setting a new password. Each request reads its inputs from the EditText fields when the button
 * is clicked, and the number in zh_num is shared by the two reset calls. Responses are only
 * printed to standard output, and no view or field is updated from them. onResume and onPause mark
 * the start and end of the screen as one analytics page.
 */
package cn.xx.mystock.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.xx.mystock.R;
import cn.xx.mystock.http.HttpUtil;
import cn.xx.mystock.http.URLs;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RegisterActivity extends BaseActivity {
	private TextView msg;
	private EditText code,user,pwd,zh_num,zh_code,zh_newpwd;
	private Button button1,login,zh_btn,zh_sendmsg,zc_msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		msg = (TextView) this.findViewById(R.id.msg);
		code = (EditText) this.findViewById(R.id.code);
		button1 = (Button) this.findViewById(R.id.button1);
		login = (Button) this.findViewById(R.id.login);
		zh_num = (EditText) this.findViewById(R.id.zh_num);
		zh_code = (EditText) this.findViewById(R.id.zh_code);
		zh_newpwd = (EditText) this.findViewById(R.id.zh_newpwd);
		zh_btn = (Button) this.findViewById(R.id.zh_btn);
		zh_sendmsg = (Button) this.findViewById(R.id.zh_sendmsg);
		
		zc_msg = (Button) this.findViewById(R.id.zc_msg);
		zc_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});
		
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The verification code is the only registration value taken from the screen;
				// addUser supplies every other field itself.
				addUser(code.getText().toString());
			}
		});
		
		// user and pwd are looked up later than the other views, but still before any click can
		// reach the login listener, since listeners only run after onCreate returns.
		user = (EditText) this.findViewById(R.id.user);
		pwd = (EditText) this.findViewById(R.id.pwd);
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login(user.getText().toString(),pwd.getText().toString());
			}
		});
		
		
		zh_sendmsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLoseMsg();
			}
		});
		
		zh_btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The new password comes first and the code second, matching the parameter order
				// of change.
				change(zh_newpwd.getText().toString(),zh_code.getText().toString());
			}
		});
		
	}
	
	/**
	 * The number is read from zh_num when this runs, not carried over from the earlier sendLoseMsg
	 * call, so editing the field between the two requests changes what is sent.
	 */
	private void change(String pwd,String code){
		RequestParams params = new RequestParams();
		params.put("num", zh_num.getText().toString());
		params.put("pwd", pwd);
		params.put("code", code);
		
		HttpUtil.post(URLs.CHANGE, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("--lose--"+content);
				// onSuccess can also run for other 2xx codes, so a 204, for example, prints the
				// body a second time with a shorter prefix.
				if(statusCode!=200){
					System.out.println("----"+content);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				System.out.println("------onFailure----");
			}
		});
	}
	
	private void sendLoseMsg(){
		RequestParams params = new RequestParams();
		params.put("num", zh_num.getText().toString());
		
		HttpUtil.post(URLs.LOSE, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("--lose--"+content);
				if(statusCode!=200){
					System.out.println("----"+content);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				System.out.println("------onFailure----");
			}
		});
	}
	
	private void login(String num,String pwd){
		RequestParams params = new RequestParams();
		params.put("num", num);
		params.put("pwd", pwd);
		
		HttpUtil.post(URLs.LOGIN, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// URLDecoder turns percent escapes and '+' back into characters. A malformed
					// escape such as a lone '%' throws IllegalArgumentException, which is caught
					// so the status check below still runs.
					System.out.println("--d-dl-"+URLDecoder.decode(content, "utf-8"));
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				if(statusCode!=200){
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
	
	private void addUser(String code){
		RequestParams params = new RequestParams();
		// Apart from code, every registration field is a literal rather than a value read from the
		// screen.
		params.put("num", "13800000000");
		params.put("uName", "testuser");
		params.put("sex", "1");
		params.put("pwd", "PASSWORD_PLACEHOLDER");
		params.put("code", code);
		params.put("idCard", "000000000000000000");
		
		HttpUtil.post(URLs.ADD_USER, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					System.out.println("--s-zc-"+URLDecoder.decode(content, "utf-8"));
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				if(statusCode!=200){
					System.out.println("---zc-"+content);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				System.out.println("------onFailure----");
			}
		});
	}
	
	private void sendMsg(){
		RequestParams params = new RequestParams();
		// Uses the same literal number as addUser, so both requests name one number.
		params.put("num", "13800000000");
		
		HttpUtil.post(URLs.SEND_MSG, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				if(statusCode!=200){
					System.out.println("----"+content);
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
		// The same page name goes to onPageStart here and onPageEnd below so the analytics library
		// can pair them into one visit.
		MobclickAgent.onPageStart("RegisterActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
	}
}
