/*
 * Dialog whose theme and content layout are fixed at construction, with the layout set
 * immediately.
 */
package cn.brirador.cqpsp.views;

import android.app.Dialog;
import android.content.Context;

/**
 * 按给定布局和主题显示的选择对话框
 */
public class ChoiceDialog extends Dialog {

	public ChoiceDialog(Context context, int layoutRes, int themeRes) {
		super(context, themeRes);
		setContentView(layoutRes);
	}
}
