/*
 * Adapter that lists ShowKeyValueEntry items and shows only each entry's display value in one text
 * view; the key stays available through getItem. The list comes from the two-argument constructor
 * or from setList, and a null list counts as empty.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;

import java.util.List;

/**
 * 键值对列表适配器，显示每项的值
 */
public class ShowKeyValueAdapter extends BaseAdapter {
	private Context context;
	private List<ShowKeyValueEntry> list = null;

	public ShowKeyValueAdapter(Context context) {
		this.context = context;
	}

	public ShowKeyValueAdapter(Context context, List<ShowKeyValueEntry> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replacing the list does not redraw the view; call notifyDataSetChanged after it.
	 */
	public void setList(List<ShowKeyValueEntry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is given, and the text is always reset
			// below.
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_home_search_item, null);
		}
		TextView titleTextView = (TextView) convertView.findViewById(R.id.dyjy_home_search_item_title);
		titleTextView.setText(list.get(position).getValues());
		return convertView;
	}
}
