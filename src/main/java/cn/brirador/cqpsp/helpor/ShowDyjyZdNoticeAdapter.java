/*
 * Binds ShowDyjyZdNoticeEntry records to notice rows, each with a read/unread icon, title,
 * organisation name and date, on alternating yellow and white backgrounds. setList supplies the
 * data, and getCount treats a missing list as empty. getView inflates a row only when no recycled
 * view is given and otherwise reuses the holder kept in the view's tag.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;

import java.util.List;

public class ShowDyjyZdNoticeAdapter extends BaseAdapter 
{
	private Context context;						//上下文
	private List<ShowDyjyZdNoticeEntry> list = null;
	private HoldView holdView = null;

	public ShowDyjyZdNoticeAdapter(Context context)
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
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Assumes setList has been called with a list covering position; getCount keeps normal
		// callers inside that range.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_notice_items, null);
			holdView = new HoldView();
			holdView.flagImageView = (ImageView) convertView.findViewById(R.id.dyjy_zd_notice_flag);
			holdView.titleTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_notice_title);
			holdView.orgTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_notice_org);
			holdView.dateTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_notice_date);
			// Caching the holder in the tag avoids repeating the four lookups when this row is
			// recycled.
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		//设置列表背景颜色
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		
		ShowDyjyZdNoticeEntry entry = list.get(position);
		
		String isReadFlag = entry.getIsReadFlag(); 
		// Only the exact string "0" selects the unread icon; any other value, including null,
		// shows the read icon. Calling equals on the literal keeps a null flag from throwing.
		if ("0".equals(isReadFlag)) {
			holdView.flagImageView.setImageResource(R.drawable.weidu);
		} else {
			holdView.flagImageView.setImageResource(R.drawable.yidu);
		}
		holdView.titleTextView.setText(entry.getTitle());
		holdView.orgTextView.setText(entry.getOrgName());
		holdView.dateTextView.setText(entry.getDate());
		return convertView;
	}

	private class HoldView
	{
		ImageView flagImageView;			//是否阅读标识
		TextView titleTextView;				//通知标题
		TextView orgTextView;				//提醒组织
		TextView dateTextView;				//日期
	}
}
