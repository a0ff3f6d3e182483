/*
 * Adapter for the video-on-demand section grid. Each cell shows a dyjy_entry's local drawable from
 * getImgID and its type name from getVideoType. getView reuses recycled cells and sets both views
 * on every call, so a reused cell never keeps the previous entry's content.
 */
package cn.brirador.cqpsp.actions.spdb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;

import java.util.List;

/**
 * 视频点播栏目适配器：每格显示本地图片和栏目名称
 */
public class dyjy_spdb_main_Adapter extends BaseAdapter {
	private Context context;
	private List<dyjy_entry> list = null;

	public dyjy_spdb_main_Adapter(Context context) {
		this.context = context;
	}

	public void setList(List<dyjy_entry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Returns 0 until setList supplies a non-null list.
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
			view = LayoutInflater.from(context).inflate(R.layout.dyjy_spdb_lv_item, null);
		}
		ImageView dyjy_lm_img = (ImageView) view.findViewById(R.id.dyjy_lm_img);
		TextView dyjy_lm_tv = (TextView) view.findViewById(R.id.dyjy_lm_tv);
		// Entries shown here need imgID set to a drawable resource id; this adapter does not read
		// the imgUrl field.
		dyjy_lm_img.setImageResource(list.get(position).getImgID());
		dyjy_lm_tv.setText(list.get(position).getVideoType());
		return view;
	}
}
