/*
 * Tests login. A correct phone and password saves the user's fields and opens the home screen for
 * the role. Empty fields are refused locally, and a wrong pair shows the server's message.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.carhelp.tools.SharedFileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	static void type(LoginActivity a, String tel, String pwd) {
		((EditText) a.findViewById(R.id.ed_tel)).setText(tel);
		((EditText) a.findViewById(R.id.ed_pwd)).setText(pwd);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightPairSavesUserAndOpensHomeByRole() {
		// Each case is phone, expected userid, role and home screen; role 0 opens MainActivity and
		// role 1 opens TabHostActivity.
		String[][] cases = { { "13800000000", "1", "0", MainActivity.class.getName() }, { "13900000001", "2", "1", TabHostActivity.class.getName() } };
		for (String[] c : cases) {
			LoginActivity a = start(LoginActivity.class);
			type(a, c[0], "123456");
			assertEquals(c[3], next(a).getComponent().getClassName());
			// Saved values are read back through the same preferences helper the app uses.
			SharedFileUtil user = new SharedFileUtil(a);
			assertEquals(c[1], user.getData("userid", ""));
			assertEquals(c[2], user.getData("role", ""));
			assertEquals(c[0], user.getData("tel", ""));
			assertEquals("123456", user.getData("pwd", ""));
		}
	}

	@Test
	public void emptyFieldRefusedAndWrongPairShowsServerMsg() {
		LoginActivity a = start(LoginActivity.class);
		type(a, "", "123456");
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		type(a, "13800000000", "");
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		type(a, "13800000000", "000000");
		// The wrong pair reaches the server, so the test waits for its message asynchronously.
		waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(a, "13800000000", "123456");
		next(a);
		// Three toasts in all: two empty-field refusals and the server's error, with none added by
		// the successful login.
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
