/*
 * Final registration step: collects name, ID card number, password and sex, then posts them with
 * the phone and code from the earlier steps to URLs.ADD_USER. The password length is checked
 * before posting. A reply whose JSON status is 200 finishes every activity in LiveApp.actList,
 * closing the chain started by RegistActivity; any other status shows a failure toast.
 */
package cn.xx.mystock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xx.mystock.LiveApp;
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

/**
 * 注册活动活动
 * 
 * 
 */
public class Regist2Activity extends BaseActivity implements View.OnClickListener {
    private TextView next;
    private EditText xm, sfz, mm;
    private ImageView nan, nv;
    String code = "";
    String phone = "";
    /**
     * Sent as the string "1" or "2". It starts at 1, and onClick swaps the nan and nv images to
     * match each change.
     */
    private int sex = 1;// 为1标示男，2表示女

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both come from the extras set by Regist1Activity and are sent unchanged in addUser.
        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        setContentView(R.layout.activity_regist2);
        // Listed so that a successful registration finishes this screen together with the earlier
        // steps.
        LiveApp.actList.add(this);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(this);

        xm = (EditText) findViewById(R.id.mm);
        sfz = (EditText) findViewById(R.id.sfz);
        mm = (EditText) findViewById(R.id.xm);
        nan = (ImageView) findViewById(R.id.nan);
        nv = (ImageView) findViewById(R.id.nv);
        nan.setOnClickListener(this);
        nv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next:
            // The length check is on mm, which addUser sends as "pwd". Fewer than 6 characters
            // blocks submission.
            if (mm.getText().toString().length() < 6) {
                Toast.makeText(getApplicationContext(), "密码长度不能<6位", Toast.LENGTH_SHORT).show();
            } else {
                addUser();
            }
            break;

        // The two images act as a radio pair: the tapped one shows xz, the other shows wxz, and
        // sex becomes 1 or 2.
        case R.id.nan:
            nan.setImageResource(R.drawable.xz);
            nv.setImageResource(R.drawable.wxz);
            sex = 1;
            break;
        case R.id.nv:
            nv.setImageResource(R.drawable.xz);
            nan.setImageResource(R.drawable.wxz);
            sex = 2;
            break;
        default:
            break;
        }
    }

    private void addUser() {
        RequestParams params = new RequestParams();
        params.put("num", phone);
        // Field mapping as sent: xm -> uName, mm -> pwd, sfz -> idCard, and phone -> num.
        params.put("uName", xm.getText().toString());
        params.put("sex", "" + sex);
        params.put("pwd", mm.getText().toString());
        params.put("code", code);
        params.put("idCard", sfz.getText().toString());

        // A reply that is not JSON or lacks "status" throws JSONException, which is only printed,
        // so the user sees no toast.
        HttpUtil.post(URLs.ADD_USER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    // A stray % only leaves the text unprinted; the reply is still read below.
                    try {
                        System.out.println("--s-zc-" + URLDecoder.decode(response, "utf-8"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Success is decided by the "status" field in the JSON body, as for login. Then
                    // the toast is shown and every listed activity, this one included, is finished;
                    // BaseActivity lets each go when it is destroyed. A non-200 HTTP status is only
                    // logged below.
                    if (new JSONObject(response).getInt("status") == 200) {
                        Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                        for (int i = 0; i < LiveApp.actList.size(); i++) {
                            LiveApp.actList.get(i).finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
                // The HTTP status is checked only after the JSON handling, and only for logging.
                if (statusCode != 200) {
                    System.out.println("---zc-" + response);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A network failure is only logged; the user stays on the form without a toast.
                super.onFailure(throwable);
                System.out.println("------onFailure----");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Regist2Activity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Regist2Activity");
    }
}
