/*
 * Binds a list of video entries to list rows, each showing date, time and title. The fragment
 * passes a list through setList and then calls notifyDataSetChanged. The adapter keeps that
 * reference, so items later added to the same list appear after the next notify.
 */
package cn.brirador.cqpsp.actions.spdb;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;

import java.util.List;

public class dyjy_zbyg_list_Adapter extends BaseAdapter {

	private List<dyjy_entry> list = null;
	private Context context;

	/**
	 * Only swaps the reference; callers must notify the adapter before the list view redraws.
	 */
	public void setList(List<dyjy_entry> list) {
		this.list = list;
	}

	public dyjy_zbyg_list_Adapter(Context context) {
		this.context = context;
	}

	public dyjy_zbyg_list_Adapter(Context context, Handler handler) {
		this.context = context;
	}

	// 构造函数
	public dyjy_zbyg_list_Adapter(Context context, List<dyjy_entry> list,
			Handler handler) {
		this.context = context;
		this.list = list;
	}

	public void setHandler(Handler handler) {
	}

	@Override
	public int getCount() {
		// A null list, as left by the one- and two-argument constructors, reports zero rows.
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
		// Inflates a new row on each call instead of reusing the recycled view passed in, then
		// fills the three text fields from the entry at position.
		view = LayoutInflater.from(this.context).inflate(
				R.layout.dyjy_zbyg_list_lv_item, null);
		TextView dyjy_zbyg_rq = (TextView) view
				.findViewById(R.id.dyjy_zbyg_rq);
		TextView dyjy_zbyg_sj = (TextView) view
				.findViewById(R.id.dyjy_zbyg_sj);
		TextView dyjy_zbyg_bt = (TextView) view
				.findViewById(R.id.dyjy_zbyg_bt);
		dyjy_zbyg_rq.setText(list.get(position).getVideoDate());
		dyjy_zbyg_sj.setText(list.get(position).getVideoTime());
		dyjy_zbyg_bt.setText(list.get(position).getTitle());
		return view;
	}

}
