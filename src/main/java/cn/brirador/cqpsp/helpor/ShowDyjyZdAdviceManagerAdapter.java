/*
 * Binds a list of ShowDyjyZdNoticeEntry records to list rows, each showing the entry's title,
 * organisation name and date over alternating yellow and white backgrounds. The caller supplies
 * data through setList and then asks the view to refresh. getView reuses recycled rows through a
 * holder kept in the row's tag, so the three TextViews are looked up once per inflated row.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;

import java.util.List;

public class ShowDyjyZdAdviceManagerAdapter extends BaseAdapter
{
	private Context context;						//上下文
	private List<ShowDyjyZdNoticeEntry> list = null;
	/**
	 * Shared holder reference, reassigned on every getView call; it only points at the row
	 * currently being bound.
	 */
	private HoldView holdView = null;

	public ShowDyjyZdAdviceManagerAdapter(Context context)
	{
		super();
		this.context = context;
	}
	
	public void setList( List<ShowDyjyZdNoticeEntry> list) 
	{
		this.list = list;
	}
	
	@Override
	public int getCount() 
	{
		// A list not yet set counts as zero rows, so the view can attach this adapter before data
		// arrives.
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_advice_items, null);
			holdView = new HoldView();
			holdView.titleTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_advice_person);
			holdView.conentTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_advice_content);
			holdView.dateTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_advice_date);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		// Even positions get the yellow selector and odd ones white, e.g. rows 0, 2, 4 yellow and
		// 1, 3 white; it is set on every call because a recycled row keeps its old background.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		
		ShowDyjyZdNoticeEntry entry = list.get(position);
		holdView.titleTextView.setText(entry.getTitle());
		holdView.conentTextView.setText(entry.getOrgName());
		holdView.dateTextView.setText(entry.getDate());
		return convertView;
	}
	

	private class HoldView
	{
		TextView titleTextView;				//通知标题
		TextView conentTextView;			//通知内容
		TextView dateTextView;				//日期
	}
}
