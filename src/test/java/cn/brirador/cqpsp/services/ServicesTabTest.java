/*
 * Opens the home screen's services tab against the test server, clicks each of the three grid
 * items, and checks the intent each one starts or the toast it shows. Robolectric records started
 * activities instead of launching them, so each click is checked through getNextStartedActivity.
 * The third item's intent is then used to build the web view activity and read the page it loaded.
 */
package cn.brirador.cqpsp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowDyjyHomeMainActivity;
import cn.brirador.cqpsp.actions.fwyy.BMFW_webview;
import cn.brirador.cqpsp.actions.fwyy.ShowQzygMainActivity;

/** 主页“服务”页的三项：群工平台、找工作、看行情 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTabTest {

	/** 群工平台未安装时提示、安装后打开它；找工作打开岗位列表；看行情在网页中打开行情页 */
	@Test
	public void servicesTabOpensEachService() throws Exception {
		TestServer.start();
		TestServer.initImageLoader();
		ShowDyjyHomeMainActivity home = Robolectric.buildActivity(ShowDyjyHomeMainActivity.class).setup().get();
		home.findViewById(R.id.dyjy_home_fw).performClick();
		// settle lets the tab switch finish before the grid is read.
		TestServer.settle();
		GridView grid = (GridView) home.findViewById(R.id.dyjy_fwyy_lv);
		assertEquals(3, grid.getAdapter().getCount());

		// While the other package is not installed, item 0 only shows a toast and starts nothing.
		grid.performItemClick(null, 0, 0);
		assertEquals("未安装群工平台，请先安装！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// Registering a package with the shadow package manager is enough for item 0 to treat it
		// as installed. The next click then yields an intent naming that package's welcome
		// activity together with a custom action.
		PackageInfo other = new PackageInfo();
		other.packageName = "cn.brirador.smns";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("cn.brirador.smns/cn.brirador.smns.ShowWelcomeActivity", next.getComponent().flattenToString());
		assertEquals("cn.brirador.smns.ShowWelcomeActivity.actions", next.getAction());

		grid.performItemClick(null, 1, 1);
		assertEquals(ShowQzygMainActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		grid.performItemClick(null, 2, 2);
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(BMFW_webview.class.getName(), next.getComponent().getClassName());
		// The started intent is passed on so the web activity gets the same extras the grid item
		// set.
		BMFW_webview web = Robolectric.buildActivity(BMFW_webview.class, next).setup().get();
		assertEquals("http://www.cqagri.gov.cn/marketSta/Default.aspx",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("农产品市场行情", ((TextView) web.findViewById(R.id.dyjy_show_title_name)).getText().toString());
	}
}
