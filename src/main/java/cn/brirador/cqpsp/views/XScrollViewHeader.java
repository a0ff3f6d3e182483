/*
 * A pull-down header that wraps an inflated container whose height the caller sets as the user
 * drags. The caller switches it between three states that swap an arrow for a progress bar and
 * change the hint text.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;

public class XScrollViewHeader extends LinearLayout {

	/**
	 * The three values setState understands; any other value is handled like STATE_NORMAL.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mArrowImageView;
	private View mProgressBar;
	private TextView mHintTextView;

	public XScrollViewHeader(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The child views are looked up through the header only after the container has been added,
	 * because they live inside the inflated layout.
	 */
	private void initView(Context context) {
		// 初始时高度为0，下拉时再拉开
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xscrollview_header, null);
		addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0));
		// Bottom gravity keeps the container pinned to the header's lower edge while its height
		// changes.
		setGravity(Gravity.BOTTOM);

		mArrowImageView = findViewById(R.id.xlistview_header_arrow);
		mProgressBar = findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
	}

	/**
	 * Both READY and NORMAL show the arrow and hide the progress bar, and only the hint text tells
	 * them apart.
	 */
	public void setState(int state) {
		if (state == STATE_REFRESHING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	/**
	 * A negative drag distance is clamped to 0, so the header collapses and never gets a negative
	 * height, for example when it is called with -15.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Returns the height from the last layout pass, which can lag behind the value just passed to
	 * setVisiableHeight until the view is laid out again.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}

}
