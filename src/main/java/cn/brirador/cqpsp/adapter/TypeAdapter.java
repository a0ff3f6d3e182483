/*
 * Adapter for a list of dictionary items in which each row shows only the Type name. The list is
 * fixed in the constructor because there is no setter, and a null list shows as empty.
 */
package cn.brirador.cqpsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.Type;

import java.util.List;

/**
 * 字典项列表（学历、行业、住宿等）
 */
public class TypeAdapter extends BaseAdapter {
	private Context context;
	private List<Type> list;

	public TypeAdapter(Context context, List<Type> list) {
		this.context = context;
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
			// A row is inflated only when there is no recycled one; the name is set on every call,
			// so a reused row never shows stale text.
			convertView = LayoutInflater.from(context).inflate(R.layout.type_item, null);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(list.get(position).getName());
		return convertView;
	}
}
