/*
 * Exercises SettingActivity for a logged-in user: the push switch, the about and feedback rows,
 * the cache dialog and logout. Push state is read through JPushInterface itself, so tests that use
 * it resume push first to start from a known state.
 */
package com.example.carhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.carhelp.tools.SharedFileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {
	static SettingActivity open() {
		login("1", "0");
		return start(SettingActivity.class);
	}

	@Test
	public void pushSwitchStaysAsTurned() {
		SettingActivity a = open();
		// Push is resumed first so the checkbox starts checked. Unchecking must stop push, and a
		// new SettingActivity must show it unchecked.
		JPushInterface.resumePush(a);
		CheckBox c = a.findViewById(R.id.check_1);
		assertTrue(c.isChecked());
		c.performClick();
		assertTrue(JPushInterface.isPushStopped(a));
		c = start(SettingActivity.class).findViewById(R.id.check_1);
		assertFalse(c.isChecked());
		// Clicking again on the new screen turns push back on.
		c.performClick();
		assertFalse(JPushInterface.isPushStopped(a));
	}

	@Test
	public void rowsOpenAboutAndFeedbackWhichSends() {
		SettingActivity a = open();
		a.findViewById(R.id.re_guanyu).performClick();
		assertEquals(GuanYuWoMenActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.re_yonghufankui).performClick();
		Intent i = next(a);
		assertEquals(YongHuFanKuiActivity.class.getName(), i.getComponent().getClassName());
		YongHuFanKuiActivity f = start(YongHuFanKuiActivity.class, i);
		f.findViewById(R.id.btn_1).performClick();
		// Empty feedback is refused with a toast. Once text is set, the success toast arrives
		// asynchronously and the screen finishes.
		assertEquals("请输入意见反馈", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.xiugai_edit2)).setText("希望增加更多商家");
		f.findViewById(R.id.btn_1).performClick();
		waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(f.isFinishing());
	}

	@Test
	public void cacheSizeShownAndCleared() throws Exception {
		SettingActivity a = open();
		// The cache is the CAR folder under external storage. A 1536-byte file shows as "1.50KB"
		// since 1536 / 1024 = 1.5, printed with two decimals.
		File dir = new File(Environment.getExternalStorageDirectory(), "CAR");
		dir.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dir, "a.png"))) {
			o.write(new byte[1536]);
		}
		a.findViewById(R.id.re_huancun).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("1.50KB", ((TextView) d.findViewById(R.id.tv_1)).getText().toString());
		// Confirming deletes the folder itself, and reopening the dialog shows "0B" when the
		// folder is missing.
		d.findViewById(R.id.btn_btn).performClick();
		assertFalse(dir.exists());
		a.findViewById(R.id.re_huancun).performClick();
		assertEquals("0B", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_1)).getText().toString());
	}

	@Test
	public void logOutClearsUserAndStopsPush() {
		SettingActivity a = open();
		JPushInterface.resumePush(a);
		// Logging out must start LoginActivity, remove userid and tel so getData returns the null
		// default, stop push and finish.
		a.findViewById(R.id.re_tuichu).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		SharedFileUtil user = new SharedFileUtil(a);
		assertNull(user.getData("userid", null));
		assertNull(user.getData("tel", null));
		assertTrue(JPushInterface.isPushStopped(a));
		assertTrue(a.isFinishing());
	}
}
