/*
 * Covers the 设置 tab's info screens, the three-step sign-up, login and logout, and
 * RegisterActivity's register, login and password reset. opened() takes the next intent the source
 * activity started, checks its class and builds that activity from the intent, because Robolectric
 * records started activities but does not run them. toastOf() resets the toast record before
 * clicking, so only a toast raised by that click can end its wait. SMS codes are read back per
 * phone number through server().lastCode.
 */
package cn.xx.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xx.mystock.ui.AboutUsActivity;
import cn.xx.mystock.ui.LoginActivity;
import cn.xx.mystock.ui.MessageActivity;
import cn.xx.mystock.ui.Regist1Activity;
import cn.xx.mystock.ui.Regist2Activity;
import cn.xx.mystock.ui.RegistActivity;
import cn.xx.mystock.ui.RegisterActivity;
import cn.xx.mystock.ui.TipsActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** U1–U3 (设置 tab: info screens, sign-up, login, logout) and X1 (RegisterActivity). */
public class UserTest extends AppTest {

	/**
	 * Seven characters, above the six-character minimum that signUp checks with a five-character
	 * password first.
	 */
	private static final String PWD = "secret1";

	private static Activity settings() throws Exception {
		Activity home = launch().get();
		click(home, R.id.lp_menu_my);
		// Idling attaches the tab's fragment before its buttons are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The activity that from started, set up from its Intent. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs the create, start and resume steps, so the returned screen is ready for
		// input.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The toast that clicking id leads to. */
	private static String toastOf(Activity a, int id) {
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String logIn(LoginActivity login, String num, String pwd) {
		// The number goes into mm and the password into xm.
		type(login, R.id.mm, num);
		type(login, R.id.xm, pwd);
		return toastOf(login, R.id.login);
	}

	private static int imageOf(Activity a, int id) {
		// The drawable's source resource id tells the selected image from the unselected one.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** 注册 → RegistActivity → Regist1Activity (the SMS code, or a wrong one) → Regist2Activity. */
	private static void signUp(Activity home, String phone, boolean rightCode) {
		click(home, R.id.set_register);
		RegistActivity regist = opened(home, RegistActivity.class);
		// Dropping the first digit leaves ten digits; this must be refused with a toast and no
		// next screen.
		type(regist, R.id.editText1, phone.substring(1));
		assertEquals("请输入正确的手机号", toastOf(regist, R.id.next));
		assertNull(shadowOf(regist).getNextStartedActivity());
		type(regist, R.id.editText1, phone);
		click(regist, R.id.next);
		// Once the number is valid, the code is issued asynchronously; the wait makes sure it
		// exists before it is read.
		waitFor(() -> server().lastCode(phone) != null);
		Regist1Activity regist1 = opened(regist, Regist1Activity.class);
		String code = server().lastCode(phone);
		// A wrong code is any value other than the real one; "111111" is used only when the real
		// code is "000000".
		type(regist1, R.id.editText1, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		click(regist1, R.id.next);
		Regist2Activity regist2 = opened(regist1, Regist2Activity.class);
		// Tapping nv must select it (xz) and show nan as unselected (wxz).
		click(regist2, R.id.nv);
		assertEquals(R.drawable.xz, imageOf(regist2, R.id.nv));
		assertEquals(R.drawable.wxz, imageOf(regist2, R.id.nan));
		type(regist2, R.id.mm, "张三");
		type(regist2, R.id.sfz, "110101199001011");
		// A five-character password is tried first, so the length check has to refuse it before
		// the real attempt.
		type(regist2, R.id.xm, "12345");
		assertEquals("密码长度不能<6位", toastOf(regist2, R.id.next));
		type(regist2, R.id.xm, PWD);
		// With a wrong code the last step reports failure, and the next line then finds the three
		// screens not all finishing.
		assertEquals(rightCode ? "注册成功" : "注册失败", toastOf(regist2, R.id.next));
		assertEquals(rightCode, regist.isFinishing() && regist1.isFinishing() && regist2.isFinishing());
	}

	@Test
	public void settingsOpenInfoScreensAndToastVip() throws Exception {
		Activity home = settings();
		Object[][] screens = { { R.id.set_about, AboutUsActivity.class, "自选股：" },
				{ R.id.set_noti, MessageActivity.class, "暂无消息" }, { R.id.set_sm, TipsActivity.class, "投资需谨慎" } };
		for (Object[] s : screens) {
			click(home, (Integer) s[0]);
			@SuppressWarnings("unchecked")
			Activity info = opened(home, (Class<Activity>) s[1]);
			assertTrue(shownText(info.getWindow().getDecorView()).contains((String) s[2]));
			click(info, R.id.back);
			assertTrue(info.isFinishing());
		}
		click(home, R.id.set_joinvip);
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpThenLogInAndOut() throws Exception {
		Activity home = settings();
		signUp(home, "13911070001", true);
		// This second number signs up with a wrong code, so its later login must fail.
		signUp(home, "13911070002", false);
		TextView button = home.findViewById(R.id.login_btn);
		button.performClick();
		LoginActivity login = opened(home, LoginActivity.class);
		assertEquals("用户名或密码错误", logIn(login, "13911070002", PWD)); // its SMS code was wrong
		assertEquals("用户名或密码错误", logIn(login, "13911070001", "secret2"));
		assertEquals("登录成功", logIn(login, "13911070001", PWD));
		assertTrue(login.isFinishing());
		// A successful login finishes with result code 9; the test passes that result to home
		// itself through the shadow, so the button text can change.
		assertEquals(9, shadowOf(login).getResultCode());
		shadowOf(home).receiveResult(login.getIntent(), 9, null);
		assertEquals("退出登录", button.getText().toString());
		// Clicking again while logged in logs out and restores the login label.
		button.performClick();
		assertEquals("登    录", button.getText().toString());
	}

	@Test
	public void registerActivityAddsLogsInAndResetsPassword() throws Exception {
		String num = "13800000000";
		Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The activity's replies appear on System.out, so output is captured for the waits;
		// finally restores the real stream even if a wait fails.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			click(a, R.id.zc_msg);
			waitFor(() -> server().lastCode(num) != null);
			type(a, R.id.code, server().lastCode(num));
			click(a, R.id.button1);
			// Registration counts as done once the printed "--s-zc-" reply shows status 200; login
			// waits the same way for "--d-dl-".
			waitFor(() -> log.toString().contains("--s-zc-{\"status\":200"));
			type(a, R.id.user, num);
			type(a, R.id.pwd, "PASSWORD_PLACEHOLDER");
			click(a, R.id.login);
			waitFor(() -> log.toString().contains("--d-dl-{\"status\":200"));
			type(a, R.id.zh_num, num);
			click(a, R.id.zh_sendmsg);
			waitFor(() -> log.toString().contains("reset code sent"));
			type(a, R.id.zh_code, server().lastCode(num));
			type(a, R.id.zh_newpwd, "newpass1");
			click(a, R.id.zh_btn);
			waitFor(() -> log.toString().contains("password changed"));
		} finally {
			System.setOut(out);
		}
		// A separate LoginActivity checks the reset: the first password is now refused and the new
		// one accepted.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("用户名或密码错误", logIn(login, num, "PASSWORD_PLACEHOLDER"));
		assertEquals("登录成功", logIn(login, num, "newpass1"));
	}
}
