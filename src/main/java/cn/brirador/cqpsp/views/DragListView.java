/*
 * ListView with pull-to-refresh and load-more. A header sits above the rows, hidden by a negative
 * top padding equal to its measured height. onTouchEvent follows a drag that starts at row 0,
 * moves the header through DONE, PULL, RELEASE and REFRESHING, and calls onRefresh on release past
 * the header height. An optional footer starts onLoadMore when tapped or when scrolling stops at
 * the last row. Callers must end each cycle with onRefreshComplete or onLoadMoreComplete, because
 * REFRESHING and isLoading block further requests until then.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表（头部占第0行，数据从第1行开始）
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新监听：下拉刷新与加载更多 */
	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * DONE means the header is hidden, PULL that it is dragged but not far enough, RELEASE that
	 * letting go will refresh, and REFRESHING that it is fully shown until onRefreshComplete.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private View headView, footView;
	private TextView tipsTextView, lastUpdatedTextView, loadMoreTextView;
	private View arrowView, headProgress, loadingView;
	private int headHeight, startY, state = DONE;
	/**
	 * isRecored means startY holds the position where the current drag reached the top of the
	 * list.
	 */
	private boolean isRecored = false, isFootAdded = false, isLoading = false;
	private OnRefreshLoadingMoreListener refreshListener;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowView = headView.findViewById(R.id.head_arrowImageView);
		headProgress = headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with unspecified specs before layout makes headHeight available in the
		// constructor.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.refreshListener = listener;
	}

	/** 显示“加载更多” */
	public void setLoadMoreView(Context context) {
		// The footer is inflated once and reused, and isFootAdded stops it being added twice.
		if (footView == null) {
			footView = LayoutInflater.from(context).inflate(R.layout.footer, null);
			loadMoreTextView = (TextView) footView.findViewById(R.id.load_more_tv);
			loadingView = footView.findViewById(R.id.loading_layout);
			footView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLoadMore();
				}
			});
		}
		if (!isFootAdded) {
			addFooterView(footView, null, false);
			isFootAdded = true;
		}
	}

	/** 移除“加载更多” */
	public void setremoveLoadMoreView() {
		if (isFootAdded) {
			removeFooterView(footView);
			isFootAdded = false;
		}
	}

	/** 刷新完成 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeadView();
	}

	/** 加载更多完成，isNoMore为true时表示没有更多数据 */
	public void onLoadMoreComplete(boolean isNoMore) {
		isLoading = false;
		if (footView != null) {
			loadingView.setVisibility(View.GONE);
			loadMoreTextView.setVisibility(View.VISIBLE);
			loadMoreTextView.setText(isNoMore ? "没有更多了" : "加载更多");
		}
	}

	private void doLoadMore() {
		// doLoadMore is only reached by a footer click or while the footer is attached, so the
		// footer views exist here; isLoading stays true until onLoadMoreComplete.
		if (isLoading || state == REFRESHING || refreshListener == null)
			return;
		isLoading = true;
		loadMoreTextView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		refreshListener.onLoadMore();
	}

	private void changeHeadView() {
		arrowView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE) {
			tipsTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			tipsTextView.setText("正在刷新…");
			headView.setPadding(0, 0, 0, 0);
		} else {
			tipsTextView.setText("下拉刷新");
			// PULL keeps whatever padding onTouchEvent last set from the drag distance.
			if (state == DONE)
				headView.setPadding(0, -headHeight, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers drags that start lower down and scroll the list back to row 0.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING && !isLoading) {
				// 拉动距离按1/3计算
				int offset = (y - startY) / 3;
				if (offset > 0) {
					// With headHeight 60, a 150-pixel drag gives offset 50, PULL and top padding
					// -10; a 180-pixel drag gives offset 60, RELEASE and padding 0.
					state = offset >= headHeight ? RELEASE : PULL;
					changeHeadView();
					headView.setPadding(0, offset - headHeight, 0, 0);
					// Keeps row 0 at the top so the list does not scroll while the header
					// stretches.
					setSelection(0);
				} else if (state != DONE) {
					state = DONE;
					changeHeadView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a listener, a RELEASE drag only collapses the header, since nothing would
			// ever clear REFRESHING.
			if (state == RELEASE && refreshListener != null) {
				state = REFRESHING;
				changeHeadView();
				refreshListener.onRefresh();
			} else if (state == PULL || state == RELEASE) {
				state = DONE;
				changeHeadView();
			}
			isRecored = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动到底部停下时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && isFootAdded
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so this fires when the footer itself is the
			// last visible position.
			doLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
