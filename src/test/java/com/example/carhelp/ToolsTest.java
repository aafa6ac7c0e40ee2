/*
 * Unit checks of the app's helper classes. They cover footer hiding on a list, a multipart upload
 * that reads back through the UrlCommon endpoints, readable sizes of files and folders, and
 * finishing every open screen at once.
 */
package com.example.carhelp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.example.carhelp.Shop.MeActivityS;
import com.example.carhelp.tools.Destroy;
import com.example.carhelp.tools.FileSizeUtil;
import com.example.carhelp.tools.HttpHelper;
import com.example.carhelp.tools.ListViewUtil;
import com.example.carhelp.tools.UrlCommon;
import com.example.carhelp.tools.XListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

public class ToolsTest extends AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lastPageHidesFooter() {
		XListView l = new XListView(RuntimeEnvironment.getApplication(), null);
		// Each pair is {item count, 1 if the footer should hide}. Zero items or 7 items hide the
		// footer; 10 items do not.
		for (int[] c : new int[][] { { 0, 1 }, { 10, 0 }, { 7, 1 } }) {
			l.setAdapter(new ArrayAdapter<>(l.getContext(), android.R.layout.simple_list_item_1, Collections.nCopies(c[0], "x")));
			assertEquals(c[1] == 1, ListViewUtil.isHideFooter(l));
		}
	}

	File file(String name, byte[] data) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// mkdirs lets names with folders, such as d/e/b, be created under the temporary root.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void multipartReachesServer() throws Exception {
		Map<String, String> p = Collections.singletonMap("userid", "3");
		Map<String, File> f = new LinkedHashMap<>();
		// The non-ASCII content checks that file bytes come back unchanged. The LinkedHashMap
		// keeps pic1 before pic2.
		f.put("pic1", file("a.jpg", "第一张".getBytes("UTF-8")));
		f.put("pic2", file("b.jpg", "second".getBytes("UTF-8")));
		assertEquals("1", new JSONObject(HttpHelper.post(UrlCommon.ShopRenZheng, p, f)).optString("errorCode"));
		JSONObject d = new JSONObject(HttpHelper.post(UrlCommon.getRenZhengPic, p)).getJSONObject("data");
		assertEquals("第一张", HttpHelper.get(d.getString("pic1")));
		assertEquals("second", HttpHelper.get(d.getString("pic2")));
		// Only two files were sent, so the third picture slot comes back empty.
		assertEquals("", d.getString("pic3"));
	}

	@Test
	public void fileSizeUnits() throws Exception {
		assertEquals("0B", FileSizeUtil.getAutoFileOrFilesSize(tmp.getRoot() + "/none"));
		assertEquals("100B", FileSizeUtil.getAutoFileOrFilesSize(file("d/a", new byte[100]).getPath()));
		file("d/e/b", new byte[1436]);
		// The folder holds 100 + 1436 = 1536 bytes, and 1536 / 1024 = 1.50 KB.
		assertEquals("1.50KB", FileSizeUtil.getAutoFileOrFilesSize(tmp.getRoot() + "/d"));
	}

	@Test
	public void exitFinishesEveryScreen() {
		login("2", "1");
		Activity a = start(MeActivityS.class), b = start(MeActivityS.class);
		Destroy.exit();
		assertTrue(a.isFinishing() && b.isFinishing());
	}
}
