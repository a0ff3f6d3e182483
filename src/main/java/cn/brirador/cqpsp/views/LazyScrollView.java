/*
 * A ScrollView subclass that adds only the inflation constructor and a nested listener interface
 * with three callbacks: one for scrolling, one for reaching the bottom and one for reaching the
 * top.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能通知滚动到顶部、底部的ScrollView
 */
public class LazyScrollView extends ScrollView {

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滚动监听
	 */
	public interface OnScrollListener {
		void onScroll();

		void onBottom();

		void onTop();
	}
}
