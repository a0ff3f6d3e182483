/*
 * Shows a three-tab ranking screen in which each tab keeps its own statistics year and month, and
 * one label shows the selected tab's value. Tab clicks go through gotoFragment, which refreshes
 * the label, marks the tab as selected and attaches that tab's fragment from a pager adapter built
 * over a plain FrameLayout. The settings button opens a DateDialog for the current tab. Its result
 * comes back on the handler as message 111, updates that tab's year and month, and is sent as a
 * broadcast whose action names the tab, so a changed date is passed on without rebuilding the
 * fragment.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.format.Time;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.helpor.ZdphDyglFragment;
import cn.brirador.cqpsp.helpor.ZdphScszFragment;
import cn.brirador.cqpsp.helpor.ZdphXyglFragment;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.views.DateDialog;

public class ShowDyjyZdRecordActivity extends ShowModelPMStudyActivity {

	private Context context = this;

	private FrameLayout content;
	private TextView[] tab;
	private TextView tjsj;
	private int selectedTab = 0;
	/**
	 * Each pair holds one tab's statistics period: tab 0 uses year1/month1, tab 1 uses
	 * year2/month2 and tab 2 uses year3/month3. Months are counted from 1.
	 */
	private int year1, month1;
	private int year2, month2;
	private int year3, month3;
	private String s1date = "";
	private String e1date = "";
	private String s2date = "";
	private String e2date = "";
	private Time time;

	private String num1 = "";
	private String num2 = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_zdph_main);
		doSetTitleBar(true, "站点排行", true);
		initView();
		addEvent();
	}

	/**
	 * These initial values are replaced in initView by the login organization stored in shared
	 * preferences, which falls back to empty strings.
	 */
	private String id = "1860", name = "巴南区";

	private void initView() {
		id = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_ID, "");
		name = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_NAME, "");

		time = new Time();
		time.setToNow();
		year1 = time.year;
		// Time.month counts from 0, so one is added to get a calendar month.
		month1 = time.month + 1;
		year2 = time.year;
		month2 = time.month + 1;
		year3 = time.year;
		month3 = time.month + 1;
		// 第一页按偶数月统计，奇数月取上一个月
		month1 = month1 % 2 > 0 ? month1 - 1 : month1;
		// An odd month is moved back by one. For month 7 this gives 6. For month 1 it gives 0,
		// which wraps to month 12 with year1 reduced by one.
		if (month1 == 0) {
			month1 = 12;
			year1 -= 1;
		}
		content = (FrameLayout) findViewById(R.id.zdph_content_layout);
		tab = new TextView[3];
		tab[0] = (TextView) findViewById(R.id.zdph_xygl_tv);
		tab[1] = (TextView) findViewById(R.id.zdph_dygl_tv);
		tab[2] = (TextView) findViewById(R.id.zdph_lmph_tv);
		tjsj = (TextView) findViewById(R.id.zdph_tjsj_tv);
		// This runs last in initView because the adapter's getItem reads id, name and all three
		// dates when it builds the first fragment.
		gotoFragment(selectedTab);
	}

	private void addEvent() {
		for (int i = 0; i < 3; i++) {
			// The index is copied into a final local so that each anonymous listener captures its
			// own tab index.
			final int k = i;
			tab[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoFragment(k);
				}
			});
		}
	}

	/**
	 * Writes the year and month joined by a dash, with no zero padding, so month 6 shows as
	 * year-6. An index outside 0 to 2 leaves the label unchanged.
	 */
	private void changeSetting(int index) {
		if (index == 0) {
			tjsj.setText(year1 + "-" + month1);

		} else if (index == 1) {
			tjsj.setText(year2 + "-" + month2);

		}  else if (index == 2) {
			tjsj.setText(year3 + "-" + month3);

		}
	}

	/**
	 * Opens the date picker seeded with the current tab's year and month. It is given the label
	 * and this activity's handler, which receives the result.
	 */
	public void goSetting(View view) {
		super.goSetting(view);
		if (selectedTab == 0) {
			DateDialog dateDialog = new DateDialog(context);
			dateDialog.show(tjsj, year1, month1, handler, 2, "请选择统计时间");
		} else if (selectedTab == 1) {
			DateDialog dateDialog = new DateDialog(context);
			dateDialog.show(tjsj, year2, month2, handler, 1, "请选择统计时间");
		}  else if (selectedTab == 2) {
			DateDialog dateDialog = new DateDialog(context);
			dateDialog.show(tjsj, year3, month3, handler, 1, "请选择统计时间");
		}
	}

	/**
	 * The label is updated before selectedTab changes, and it must be set before any date result arrives so
	 * the handler updates the right tab. The adapter is driven by hand over the FrameLayout, with
	 * no ViewPager. instantiateItem reuses an existing fragment, so getItem runs only once per
	 * tab.
	 */
	private void gotoFragment(int index) {
		changeSetting(index);
		selectedTab = index;
		for (int i = 0; i < 3; i++) {
			if (i == index) {
				tab[i].setSelected(true);
			} else {
				tab[i].setSelected(false);
			}
		}
		final Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
				content, index);
		mFragmentPagerAdapter.setPrimaryItem(content, 0, fragment);
		mFragmentPagerAdapter.finishUpdate(content);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Code 111 carries the chosen date as an int array holding the year and then the
			// month. Other codes are ignored.
			switch (msg.what) {
			case 111:
				if (selectedTab == 0) {
					int[] date = (int[]) msg.obj;
					// Picking the same year and month does nothing and sends no broadcast. Only a
					// changed date is stored and broadcast, with the array under the key date.
					if (year1 == date[0] && month1 == date[1]) {

					} else {
						year1 = date[0];
						month1 = date[1];
						Intent intent = new Intent("xygl");
						intent.putExtra("date", date);
						sendBroadcast(intent);
					}
				} else if (selectedTab == 1) {
					int[] date = (int[]) msg.obj;
					if (year2 == date[0] && month2 == date[1]) {

					} else {
						year2 = date[0];
						month2 = date[1];
						Intent intent = new Intent("dygl");
						intent.putExtra("date", date);
						sendBroadcast(intent);
					}
				}  else if (selectedTab == 2) {
					int[] date = (int[]) msg.obj;
					if (year3 == date[0] && month3 == date[1]) {

					} else {
						year3 = date[0];
						month3 = date[1];
						Intent intent = new Intent("scsz");
						intent.putExtra("date", date);
						sendBroadcast(intent);
					}
				}
				break;
			}
		}
	};

	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		public android.support.v4.app.Fragment getItem(int position) {

			// Chooses the fragment class by position and passes the organization and that tab's
			// current date. Any position other than 0 or 1 falls through to the third fragment.
			return position == 0 ? ZdphXyglFragment.instantiation(id, name,
					year1, month1)
					: (position == 1 ? ZdphDyglFragment.instantiation(id, name,
							year2, month2) : ZdphScszFragment.instantiation(id,
							name, year3, month3));
		};

		@Override
		public int getCount() {
			return 3;
		}
	};

}
