/*
 * Second registration step: shows the phone number passed from RegistActivity, collects the code
 * the user types and hands both to Regist2Activity. It adds itself to LiveApp.actList so that a
 * successful registration can finish the whole chain together.
 */
package cn.xx.mystock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.xx.mystock.LiveApp;
import cn.xx.mystock.R;

import com.umeng.analytics.MobclickAgent;

public class Regist1Activity extends BaseActivity implements View.OnClickListener {
    private TextView tips_reg1;
    private EditText editText1;
    private TextView next;
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arrives as the "phone" extra set by RegistActivity; here it is only displayed and passed
        // on.
        phone = getIntent().getStringExtra("phone");
        setContentView(R.layout.activity_regist1);
        LiveApp.actList.add(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);
        tips_reg1 = (TextView) findViewById(R.id.textView1);
        editText1 = (EditText) findViewById(R.id.editText1);
        tips_reg1.setText("动态码已发送到您的手机+86\t " + phone + "上，\n请耐心等待");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next:
            Intent intent = new Intent(this, Regist2Activity.class);
            // The typed code is passed on unchecked; Regist2Activity sends it to the server in
            // addUser.
            intent.putExtra("code", editText1.getText().toString());
            intent.putExtra("phone", phone);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Regist1Activity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Regist1Activity");
    }
}
