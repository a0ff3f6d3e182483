/*
 * A PopupWindow whose content is a grid menu inflated from dyjy_popwin_menu, sized by the caller
 * and animated with the AnimTools style.
 */
package cn.brirador.cqpsp.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.brirador.cqpsp.actions.R;

public class PopWinShare extends PopupWindow 
{

	private View mainView;
	private GridView dyjy_popwin_menu;

	@SuppressWarnings("deprecation")
	public PopWinShare(Context context, AdapterView.OnItemClickListener item,int width, int height) 
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(R.layout.dyjy_popwin_menu, null);
		dyjy_popwin_menu =(GridView) mainView.findViewById(R.id.dyjy_popwin_menu); 
		// With a null listener the grid has no item clicks; one can still be set later through
		// getpopListView.
		if (item!=null) 
		{
			dyjy_popwin_menu.setOnItemClickListener(item);
		}
		this.setContentView(mainView);
		this.setWidth(width);
		this.setHeight(height);
		this.setAnimationStyle(R.style.AnimTools);
		// Color 0 is fully transparent, so only the inflated layout is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

	public GridView getpopListView() 
	{
		if (dyjy_popwin_menu!=null)  return dyjy_popwin_menu;
		return null;
	}

}
