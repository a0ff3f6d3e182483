/*
 * A ListView that measures itself at the full height of its rows, for use inside an outer scroll
 * container.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中使用的列表，高度按全部行展开
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The parent's height spec is dropped, and the shift keeps the size within the bits that
	 * MeasureSpec leaves beside its mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不限制高度，让所有行都显示出来
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
