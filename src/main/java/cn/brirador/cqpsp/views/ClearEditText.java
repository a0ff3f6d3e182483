/*
 * EditText that shows a clear icon in the right compound-drawable slot only while it has focus and
 * non-empty text. The view listens to its own text and focus changes to toggle the icon. A touch
 * released over the icon's horizontal range empties the text, and the resulting text change hides
 * the icon.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.brirador.cqpsp.actions.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		// Index 2 is the right drawable: one declared in the layout is reused, and otherwise
		// search_clear is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.search_clear);
		}
		// setCompoundDrawables draws with the bounds already set, so without this the icon would
		// have zero size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	/**
	 * 点击右侧清除图标时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit range runs from where the right padding plus icon begins to where the plain
		// right padding starts; the vertical position is not checked.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	/**
	 * 设置清除图标的显示与隐藏
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
