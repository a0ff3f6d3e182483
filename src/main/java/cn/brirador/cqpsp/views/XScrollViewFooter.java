/*
 * The footer strip under scrolled content: its visible height is the layout height of an inflated
 * container that starts at 0, and setState swaps the hint text and progress bar for the normal,
 * ready and loading stages.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;

public class XScrollViewFooter extends LinearLayout {
	
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	
	private Context mContext;

	private View mProgressBar;
	private TextView mHintView;

	private LinearLayout mContainer;
	
	public XScrollViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XScrollViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setState(int state) {
		// Both views are hidden first; the hint is then shown with the text for the state, and the
		// progress bar only for STATE_LOADING. Any value other than READY or LOADING shows the
		// normal hint.
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_loading);
			
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	private void initView(Context context) {
		mContext = context;
		mContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xscrollview_footer, null);
		// Height 0 keeps the footer collapsed until setVisiableHeight enlarges it.
		mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0));
		addView(mContainer);
		setGravity(Gravity.TOP);
		
		mProgressBar = mContainer.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView)mContainer.findViewById(R.id.xlistview_footer_hint_textview);
	}
	
	
	public void setVisiableHeight(int height) {
		// Negative requests are clamped to 0, which hides the footer.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams)mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the measured height, which reflects setVisiableHeight only after the next layout
		// pass.
		return mContainer.getHeight();
	}

}
