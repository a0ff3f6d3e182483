/*
 * A ScrollView with pull-to-refresh at the top and pull-to-load-more at the bottom. It wraps one
 * inflated layout holding a header slot, a content area and a footer slot; dragging past either
 * end grows the header or footer in onTouchEvent, releasing either fires an IXScrollViewListener
 * callback or starts a Scroller animation, and computeScroll applies that animation frame by
 * frame. mPullRefreshing and mPullLoading block the opposite gesture and stay set until the caller
 * calls stopRefresh or stopLoadMore.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;

public class XScrollLayout extends ScrollView{

    /**
     * Finger movement is divided by this, so a 90 px drag changes the header or footer height by
     * 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;// support iOS like pull
    private static final int SCROLL_DURATION = 400; // scroll back duration
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * -1 means no gesture is tracked; onTouchEvent takes the next event's raw y as the new
     * baseline.
     */
    private float mLastY = -1; // save event y
    private Scroller mScroller; // used for scroll back
    /**
     * Tells computeScroll whether the running Scroller animation drives the header
     * (SCROLLBACK_HEADER) or the footer.
     */
    private int mScrollBack;
    // -- header view
    private XScrollViewHeader mHeaderView;
    private TextView mHeaderTimeView;
    /**
     * Full header height, measured after the first layout; it is 0 until then, so any visible
     * height counts as a full pull before that.
     */
    private int mHeaderViewHeight; // header view's height
    private RelativeLayout mHeaderViewContent;
    // -- footer view
    private XScrollViewFooter mFooterView;
    private int mFooterViewHeight;  // footer view's height
    private RelativeLayout mFooterViewContent;
    /**
     * True during a header drag; onTouchEvent then withholds events from ScrollView so the content
     * does not scroll under the finger.
     */
    private boolean isScroll=false;
    private LinearLayout mContentView; //=list item

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false; // is refreashing.

    private boolean mEnablePullLoad = true;
    private boolean mPullLoading = false; // is loading more.
	private LinearLayout mScrollView;

    public XScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
    	//输出整体编辑框
    	mScrollView =(LinearLayout) View.inflate(context, R.layout.xs_layout, null);
    	
    	// Content added later goes into this sc_layout child, between the header and footer slots.
    	mContentView= (LinearLayout) mScrollView.findViewById(R.id.sc_layout); //存放list列表

        mScroller = new Scroller(context, new DecelerateInterpolator());

        // init header view
        mHeaderView = new XScrollViewHeader(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        
        // Header and footer must be added after mScrollView is inflated, since both helpers look
        // up their slots inside it.
        addHeaderView(mHeaderView);

        // init footer view
        mFooterView = new XScrollViewFooter(context);
        mFooterViewContent = (RelativeLayout) mFooterView.findViewById(R.id.xlistview_footer_content);
        addFooterView(mFooterView);

        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
			@Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                // Removes itself after the first layout, so later layouts do not change the stored
                // height.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        
     // init footer height
        mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
			@Override
            public void onGlobalLayout() {
                mFooterViewHeight = mFooterViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The inflated wrapper becomes the ScrollView's single child.
        addView(mScrollView);
    }

    // add header view according position
    private void addHeaderView(XScrollViewHeader mHeaderView) {
    	if(mScrollView!=null){
    		LinearLayout mHeadLayout=(LinearLayout) mScrollView.findViewById(R.id.sc_head);
            mHeadLayout.addView(mHeaderView);
    	}
    }

    // add footer view according position
    private void addFooterView(XScrollViewFooter mFooterView) {
    	if(mScrollView!=null){
    		LinearLayout mFootLayout=(LinearLayout) mScrollView.findViewById(R.id.sc_foot);
            mFootLayout.addView(mFooterView);
    	}
    }

    /**
     * 设置滚动体view，layout类型
     * @param view
     */
    public void setContentView(ViewGroup view) {
    	if(mScrollView!=null){
    		if(mContentView==null)
    			mContentView= (LinearLayout) mScrollView.findViewById(R.id.sc_layout); //存放list列表
    		
    		// Replaces whatever the content area held, unlike setView below, which appends.
    		if(mContentView.getChildCount()>0)
    			mContentView.removeAllViews();
    		mContentView.addView(view);
    	}
    }
    
    /**
     * 设置滚动体view，layout类型
     * @param view
     */
    public void setView(View view) {
    	if(mScrollView!=null){
    		if(mContentView==null)
    			mContentView= (LinearLayout) mScrollView.findViewById(R.id.sc_layout); //存放list列表
    		mContentView.addView(view);
    	}
    }

    /**
     * 是否允许下拉
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            // INVISIBLE keeps the header's space, so the surrounding layout does not shift.
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     * 
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling leaves the footer's current state and height as they are; enabling also clears
        // any pending load.
        if (mEnablePullLoad) {
            mPullLoading = false;
            mFooterView.setState(XScrollViewFooter.STATE_NORMAL);
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            // The flag is cleared first so resetHeaderHeight animates the header fully closed
            // instead of holding it at mHeaderViewHeight.
            resetHeaderHeight();
            isScroll=false;
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(XScrollViewFooter.STATE_NORMAL);
            // As in stopRefresh, clearing mPullLoading first lets the footer collapse to 0.
            resetFooterHeight();
            isScroll=false;
        }
    }

    /**
     * set last refresh time
     * @param time
     */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    private void updateHeaderHeight(float delta) {
        // delta is truncated toward zero before being added; a negative delta shrinks the header.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            // READY needs strictly more than the full height, while release in onTouchEvent also
            // refreshes at equal height: with mHeaderViewHeight 100, a visible height of exactly
            // 100 shows NORMAL yet refreshes on release.
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XScrollViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XScrollViewHeader.STATE_NORMAL);
            }
        }
    }

    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Animates the visible height from height to finalHeight: at 150 with mHeaderViewHeight
        // 100 while refreshing, it moves by -50 to 100 over 400 ms; otherwise it returns to 0.
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer grows by a positive delta; onTouchEvent passes the negated finger movement,
        // so an upward drag makes it taller.
        int height = mFooterView.getVisiableHeight() + (int)delta;
        mFooterView.setVisiableHeight(height);
        if (mEnablePullLoad && !mPullLoading) {
            if (height > mFooterViewHeight) { // 超过阈值，更新footerview箭头
                mFooterView.setState(XScrollViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XScrollViewFooter.STATE_NORMAL);
            }
        }
    }

    private void resetFooterHeight() {
        int height = mFooterView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // loading and footer isn't shown fully. do nothing.
        if (mPullLoading && height <= mFooterViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss footer.
        // is loading, just scroll back to show all the footer.
        if (mPullLoading && height > mFooterViewHeight) {
            finalHeight = mFooterViewHeight;
        }
        mScrollBack = SCROLLBACK_FOOTER;
        // Same animation as the header, marked SCROLLBACK_FOOTER so computeScroll sets the
        // footer's height.
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    // pull load more
    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(XScrollViewFooter.STATE_LOADING);
        // The listener is optional; without one the footer stays in STATE_LOADING until
        // stopLoadMore is called.
        if (mScorllViewListener != null) {
            mScorllViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If ACTION_DOWN was not delivered here, the first event of the gesture sets the baseline,
        // so its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
            
        case MotionEvent.ACTION_UP:
            mLastY = -1; // reset
            // 重设header或footer的height
            if (mEnablePullRefresh && getScrollY() == 0 && mHeaderView.getVisiableHeight() > 0 && !mPullLoading) {//处于顶部，且未在加载更多
            	// 松开刷新!
            	if(!mPullRefreshing && mEnablePullRefresh && mHeaderView.getVisiableHeight()>=mHeaderViewHeight){
	                // Releasing with the header at least fully pulled starts a refresh, and
	                // resetHeaderHeight then settles it at mHeaderViewHeight; a shorter pull
	                // collapses it to 0 instead.
	                mPullRefreshing = true;
	                mHeaderView.setState(XScrollViewHeader.STATE_REFRESHING);
	                if (mScorllViewListener != null) {
	                    mScorllViewListener.onRefresh();
	                }
            	}else{
            		isScroll=false;
            	}
                resetHeaderHeight();
            } else if (mEnablePullLoad && !mPullRefreshing && mFooterView.getVisiableHeight() > 0) {//上拉加载，且未在刷新
                // last item, already pulled up or want to get its footer
                if (!mPullLoading && mFooterView.getVisiableHeight() >= mFooterViewHeight) {
                	// As with refresh, a load starts only when the footer is pulled at least its
                	// full height and no load is running.
                	startLoadMore();
                }
                resetFooterHeight();//重设footer高度
            }
            break;
            
        case MotionEvent.ACTION_MOVE:
        	// deltaY is positive for a downward move. The footer branch below runs only when the
        	// wrapper's height is within the view's height plus the scroll offset, that is, when
        	// scrolled to the bottom.
        	float deltaY = ev.getRawY() - mLastY;
        	mLastY = ev.getRawY();
        	
        	//判断内容是否滑动到了顶部
            if (!mPullLoading && mEnablePullRefresh && getScrollY()==0 && (mHeaderView.getVisiableHeight() > 0 || deltaY>0))//getScrollY()滚动距离
            {
            	// At the top, a downward move starts a header pull; once the header is visible,
            	// upward moves shrink it through this same branch.
            	isScroll=true;
                updateHeaderHeight(deltaY/OFFSET_RADIO);
            } else if (mEnablePullLoad && mScrollView.getHeight()<=getHeight()+getScrollY()
            		&& (mFooterView.getVisiableHeight() > 0 || deltaY < 0) ){//判断是否滑动到了底部
        		//deltaY小于0，向上划动。大于0，向下划动
                updateFooterHeight(-deltaY/OFFSET_RADIO);
            }
            break;
        }

        // isScroll is set only by header drags, so footer drags still reach ScrollView and scroll
        // the content as usual.
        return isScroll?false:super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's current y into the visible height of the view picked by
        // mScrollBack and schedules another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setVisiableHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
    
    /**
     * interface implements
     */
    public interface IXScrollViewListener {
        /**
         * Called on a release that crosses the header threshold; the caller ends the refresh with
         * stopRefresh.
         */
        public void onRefresh();
        /**
         * Called from startLoadMore; the caller ends the load with stopLoadMore.
         */
        public void onLoadMore();
    }

    private IXScrollViewListener mScorllViewListener;
	
	public void setIXScrollViewListener(IXScrollViewListener l) {
		mScorllViewListener = l;
	}

}
