/*
 * Adapter for the program ranking list. Each row shows a 1-based rank with the Jm name, shows the
 * Jm sc value in a second text view, and gets a background that alternates between white and light
 * blue. Data arrives through setData, and null is treated as empty. A HoldView stored as the row's
 * tag caches the three views, so a recycled row skips findViewById.
 */
package cn.brirador.cqpsp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.Jm;

import java.util.List;

public class JmAdapter extends BaseAdapter {
    private Context context;
    private List<Jm> list;

    public JmAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Jm> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        HoldView holder;
        if (convertView==null){
            holder=new HoldView();
            convertView=LayoutInflater.from(context).inflate(R.layout.dyjy_zdph_lmph_item,null);
            holder.layout=(LinearLayout) convertView.findViewById(R.id.zdph_lmph_item_layout);
            holder.name=(TextView) convertView.findViewById(R.id.zdph_lmph_item_name);
            holder.sc=(TextView) convertView.findViewById(R.id.zdph_lmph_item_date);
            convertView.setTag(holder);
        }else{
            holder=(HoldView) convertView.getTag();
        }
        // Even positions are white and odd positions light blue: position 0 (rank 1) is white and
        // position 1 (rank 2) is blue. Both branches set a background because a recycled row would
        // otherwise keep its old color.
        if (position%2==0) {
            holder.layout.setBackgroundColor(Color.WHITE);
        }else {
            holder.layout.setBackgroundResource(R.color.light_blue_color);}
        // Ranks count from 1, so position 4 shows "5、" before the name.
        holder.name.setText((position+1)+"、"+list.get(position).getName());
        holder.sc.setText(list.get(position).getSc());
        return convertView;
    }

    /**
     * Holds one row's views; it is created once per inflated row and fetched back through getTag
     * when the row is reused.
     */
    class HoldView {
        public TextView name;
        public TextView sc;
        public LinearLayout layout;
    }
}
