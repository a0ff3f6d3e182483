/*
 * Adapter for a drop-down list that shows one row per dyjy_entry, with only its title. The caller
 * supplies the data through setList. setList does not refresh the view, so notifyDataSetChanged
 * must follow it.
 */
package cn.brirador.cqpsp.actions.spdb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;

import java.util.List;

/**
 * 栏目下拉菜单适配器：每格显示栏目名称
 */
public class dyjy_spdb_list_Adapter extends BaseAdapter {
	private Context context;
	private List<dyjy_entry> list = null;

	public dyjy_spdb_list_Adapter(Context context) {
		this.context = context;
	}

	public void setList(List<dyjy_entry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is the state before setList is called, and it counts as empty, so no rows
		// are drawn.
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A row is inflated only when no recycled view is offered; a recycled row is reused
			// and its title is overwritten below.
			view = LayoutInflater.from(context).inflate(R.layout.dyjy_spdb_list_lv_item, null);
		}
		TextView dyjy_spdb_lm_title = (TextView) view.findViewById(R.id.dyjy_spdb_lm_title);
		dyjy_spdb_lm_title.setText(list.get(position).getTitle());
		return view;
	}
}
