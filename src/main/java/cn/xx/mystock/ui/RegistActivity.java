/*
 * First registration step: takes a phone number, asks the server at URLs.SEND_MSG to send a code
 * to it, and opens Regist1Activity with the number. It clears LiveApp.actList before adding
 * itself, so each registration run starts a fresh list that Regist2Activity finishes in one go.
 */
package cn.xx.mystock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.xx.mystock.LiveApp;
import cn.xx.mystock.R;
import cn.xx.mystock.http.HttpUtil;
import cn.xx.mystock.http.URLs;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册活动活动
 * 
 * 
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private TextView next;
    private EditText editText1;
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Clearing first drops entries left from any earlier run before this screen is added.
        LiveApp.actList.clear();
        LiveApp.actList.add(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        editText1 = (EditText) findViewById(R.id.editText1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next:
            phone = editText1.getText().toString();
            // Only the length is checked: fewer than 11 characters is rejected, while 11 or more
            // characters of any kind passes.
            if (phone.length() < 11) {
                Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                // The request is sent without waiting for its reply, so the next screen opens at
                // once whether or not the message call succeeds.
                sendMsg();
                // 传入手机号
                Intent intent = new Intent(this, Regist1Activity.class);
                intent.putExtra("phone", "" + phone);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    private void sendMsg() {
        RequestParams params = new RequestParams();
        params.put("num", phone);
        HttpUtil.post(URLs.SEND_MSG, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Only a non-200 status is logged; the result is never shown to the user.
                if (statusCode != 200) {
                    System.out.println("----" + response);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                System.out.println("------onFailure----");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistActivity");
    }
}
