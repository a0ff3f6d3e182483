/*
 * Adapter for the episode grid. Each cell shows an entry's title, and the cell's selected state
 * follows the entry's selectTag flag, so the highlighted cell is whichever entry has the flag set.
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
 * 选集适配器：每格显示一集的标题，正在播放的一集为选中状态
 */
public class dyjy_videi_xj_gv_Adapter extends BaseAdapter {
	private Context context;
	private List<dyjy_entry> list = null;

	public dyjy_videi_xj_gv_Adapter(Context context) {
		this.context = context;
	}

	public void setList(List<dyjy_entry> list) {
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dyjy_video_xj_gv_item, null);
		}
		TextView dyjy_video_xj_tv = (TextView) view.findViewById(R.id.dyjy_video_xj_tv);
		dyjy_video_xj_tv.setText(list.get(position).getTitle());
		// Selection is set on every bind, not only when a cell is inflated, because a recycled
		// cell keeps the previous entry's state. To move the highlight, change the flags and call
		// notifyDataSetChanged.
		dyjy_video_xj_tv.setSelected(list.get(position).isSelectTag());
		return view;
	}
}
