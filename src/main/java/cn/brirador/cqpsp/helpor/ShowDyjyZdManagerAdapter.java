/*
 * Binds ShowDyjyZdManagerEntry records to list rows, one row per entry with its name, count, a
 * course pair and a levels pair, on alternating yellow and white backgrounds. Data arrives through
 * setList, and getCount reports zero until then. getView inflates a row only when no recycled row
 * is passed in; otherwise it reuses the holder stored in the row's tag.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.ShowDyjyZdManagerEntry;

import java.util.List;

public class ShowDyjyZdManagerAdapter extends BaseAdapter
{
	private Context context;						//上下文
	private List<ShowDyjyZdManagerEntry> list = null;
	private HoldView holdView = null;

	public ShowDyjyZdManagerAdapter(Context context)
	{
		super();
		this.context = context;
	}
	
	public void setList( List<ShowDyjyZdManagerEntry> list) 
	{
		this.list = list;
	}
	
	@Override
	public int getCount() 
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_manager_items, null);
			holdView = new HoldView();
			holdView.zdnameTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_manager_zdname);
			holdView.zdcountTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_manager_zdcount);
			holdView.zdcourseTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_manager_zdcourse);
			holdView.zdlevelsTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_manager_zdlevels);
			// The tag carries the holder so recycled rows reuse these four lookups.
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		ShowDyjyZdManagerEntry entry = list.get(position);
		// Alternating background: even positions are yellow and odd ones white. It is reset each
		// time because a recycled row may arrive with the other colour.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		holdView.zdnameTextView.setText(entry.getZdName());
		holdView.zdcountTextView.setText(entry.getZdCount());
		// Joins the two course values with a slash, e.g. 12 and 3 display as "12 / 3".
		holdView.zdcourseTextView.setText(entry.getZdCourse()+" / "+entry.getZdUnCourse());
		
		// Levels are shown as a slash-joined pair only when the entry reports isDoubleMonth.
		// Otherwise the row shows the fixed not-yet-counted text instead of numbers.
		if(entry.isDoubleMonth()) {
			holdView.zdlevelsTextView.setText(entry.getZdLevels()+" / "+entry.getZdUnLevels());
		}else {
			holdView.zdlevelsTextView.setText("暂未统计");
		}
		
		return convertView;
	}

	private class HoldView
	{
		TextView zdnameTextView;			//驻点名称
		TextView zdcountTextView;			//干事人数
		TextView zdcourseTextView;			//观看课程
		TextView zdlevelsTextView;			//观看积分
	}
}
