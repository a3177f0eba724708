/*
 * Runs the settings page. Five rows open the about, registration, message and tips screens or show
 * a coming-soon toast, and a login button switches between a logged-in and a logged-out look.
 * loginFlag is static, so the login state outlives any single fragment instance. A tap while
 * logged out starts LoginActivity for a result, and onActivityResult switches to the logged-in
 * look when the result code is 9. A tap while logged in only resets the look and the flag.
 */
package cn.xx.mystock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.xx.mystock.R;
import cn.xx.mystock.ui.AboutUsActivity;
import cn.xx.mystock.ui.LoginActivity;
import cn.xx.mystock.ui.MessageActivity;
import cn.xx.mystock.ui.RegistActivity;
import cn.xx.mystock.ui.TipsActivity;

import com.umeng.analytics.MobclickAgent;

public class SetFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    /**
     * Static, so a recreated fragment keeps the last login state; onCreateView reads it to choose
     * the button's look.
     */
    private static boolean loginFlag = false;
    private TextView login;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SetFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fm_set, container, false);

        mRootView.findViewById(R.id.set_about).setOnClickListener(this);
        mRootView.findViewById(R.id.set_joinvip).setOnClickListener(this);
        mRootView.findViewById(R.id.set_noti).setOnClickListener(this);
        mRootView.findViewById(R.id.set_register).setOnClickListener(this);
        mRootView.findViewById(R.id.set_sm).setOnClickListener(this);
        login = (TextView) mRootView.findViewById(R.id.login_btn);
        login.setOnClickListener(this);

        // Only the logged-out look is applied here; when loginFlag is true the button is left as
        // inflated.
        if (!loginFlag) {
            login.setText("登    录");
            login.setBackgroundResource(R.color.login_q);
        }

        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_about:
                Intent about = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(about);
                break;
            case R.id.set_register:
                Intent intent = new Intent(getActivity(), RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.set_noti:
                Intent mess = new Intent(getActivity(), MessageActivity.class);
                startActivity(mess);
                break;
            case R.id.set_joinvip:
                Toast.makeText(getActivity(),"敬请期待！",Toast.LENGTH_SHORT).show();
                break;
            case R.id.set_sm:
                Intent tips = new Intent(getActivity(), TipsActivity.class);
                startActivity(tips);
                break;
            case R.id.login_btn:
                // Logging out happens only on this screen: it resets the text, the colour and the
                // flag, and makes no other call.
                if (loginFlag) {
                    login.setText("登    录");
                    login.setBackgroundResource(R.color.login_q);
                    loginFlag = false;
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    // Request code 110 is not checked in onActivityResult, which looks only at
                    // resultCode.
                    startActivityForResult(loginIntent, 110);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than 9, such as a cancelled login, leaves the button and loginFlag
        // unchanged.
        switch (resultCode) {
            case 9:
                login.setText("退出登录");
                login.setBackgroundResource(R.color.login_h);
                loginFlag = true;
                break;
            default:
                break;
        }
    }
}
