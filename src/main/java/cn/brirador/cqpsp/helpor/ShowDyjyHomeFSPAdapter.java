/*
 * Pages through the caller's fragment list in order and returns each fragment by position. The
 * list must be non-null, because getCount calls size() on it directly.
 */
package cn.brirador.cqpsp.helpor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页四个栏目页面的适配器
 */
public class ShowDyjyHomeFSPAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public ShowDyjyHomeFSPAdapter(FragmentManager fm, List<Fragment> list) {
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
