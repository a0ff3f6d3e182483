/*
 * Adapter for the live-broadcast list, showing each entry's title in a row whose background
 * alternates between two selectors. The list comes from setList or the three-argument constructor
 * and is read on each getCount and getView call. After replacing it, the caller must call
 * notifyDataSetChanged.
 */
package cn.brirador.cqpsp.actions.fwyy;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;

import java.util.List;

public class dyjy_fwyy_zbyg_list_Adapter extends BaseAdapter{
	/**
	 * Null until set; getCount then reports 0, so the list view draws no rows.
	 */
	private List<dyjy_entry> list = null;
	private Context context;

	public dyjy_fwyy_zbyg_list_Adapter(Context context)
	{
		this.context = context;
	}
	public dyjy_fwyy_zbyg_list_Adapter(Context context, Handler handler)
	{
		this.context = context;
	}
	public dyjy_fwyy_zbyg_list_Adapter(Context context,
			List<dyjy_entry> list,
			Handler handler)
	{
		this.context = context;
		this.list = list;
	}
	public void setHandler(Handler handler){
	}
	public void setList(List<dyjy_entry> list)
	{
		this.list = list;
	}
    @Override
    public int getCount()
    {
        return list == null?0:list.size(); 
    }
 
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }
 
    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	 LayoutInflater layoutInflater=LayoutInflater.from(context);
		 // Inflates a fresh row on each call rather than reusing convertView, so each row's views
		 // are set up from scratch.
		 View view =layoutInflater.inflate(R.layout.dyjy_fwyy_zbyg_list_lv_item, null);
		 dyjy_entry entry = list.get(position);
		 TextView dyjy_spdb_title = (TextView) view.findViewById(R.id.dyjy_spdb_title);
		 RelativeLayout dyjy_zbyg_item_lay = (RelativeLayout) view.findViewById(R.id.dyjy_zbyg_item_lay);
		 dyjy_spdb_title.setText(entry.getTitle());
		 // Even positions (0, 2, ...) get the yellow selector and odd ones the white, giving
		 // striped rows.
		 if(position%2==0){
			dyjy_zbyg_item_lay.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
			}else{
				dyjy_zbyg_item_lay.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		return view;
    }
}
