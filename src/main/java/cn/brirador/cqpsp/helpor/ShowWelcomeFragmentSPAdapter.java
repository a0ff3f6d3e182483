/*
 * Pages through a typed list of ShowWelcomeFragment in order and returns each as a plain Fragment.
 * The list must be non-null because getCount reads its size directly.
 */
package cn.brirador.cqpsp.helpor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 欢迎引导页面的适配器
 */
public class ShowWelcomeFragmentSPAdapter extends FragmentPagerAdapter {
	private List<ShowWelcomeFragment> list;

	public ShowWelcomeFragmentSPAdapter(FragmentManager fm, List<ShowWelcomeFragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
