/*
 * Renders a striped table in which each row shows a unit name and seven figures taken from a Dygl
 * entry. setData only swaps the list reference, and getCount reports zero while it is null.
 * getView inflates a row only when there is no recycled view to reuse. It caches the row's child
 * views in a HoldView stored as the view's tag, so recycled rows skip findViewById. Each bind
 * recolours the row by position and rewrites all eight text fields from the entry.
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
import cn.brirador.cqpsp.entry.Dygl;

import java.util.List;

public class DyglAdapter extends BaseAdapter {
    private Context context;
    private List<Dygl> list;

    public DyglAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Dygl> list) {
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
        HoldView  holder;
        // The first time a row is created, the layout is inflated and every child view is looked
        // up once. Later, recycled rows reuse the HoldView stored in the tag.
        if (convertView==null){
            holder=new HoldView();
            convertView=LayoutInflater.from(context).inflate(R.layout.dyjy_zdph_dygl_item,null);
            holder.layout=(LinearLayout) convertView.findViewById(R.id.zdph_dygl_item_layout);
            holder.name=(TextView) convertView.findViewById(R.id.zdph_dygl_item_dw);
            holder.dyzs=(TextView) convertView.findViewById(R.id.zdph_dygl_item_dyzs);
            holder.tyx=(TextView) convertView.findViewById(R.id.zdph_dygl_item_tyx);
            holder.ttot=(TextView) convertView.findViewById(R.id.zdph_dygl_item_ttot);
            holder.ttof=(TextView) convertView.findViewById(R.id.zdph_dygl_item_ttof);
            holder.ftof=(TextView) convertView.findViewById(R.id.zdph_dygl_item_ftof);
            holder.fys=(TextView) convertView.findViewById(R.id.zdph_dygl_item_fys);
            holder.cxl=(TextView) convertView.findViewById(R.id.zdph_dygl_item_cxl);
            convertView.setTag(holder);
        }else{
            holder=(HoldView) convertView.getTag();
        }
        // Even positions get white and odd positions get light blue; for example, rows 0, 2 and 4
        // are white and rows 1 and 3 are blue. Both branches set a background, so a recycled row
        // never keeps the colour of the row it last showed.
        if (position%2==0) {
            holder.layout.setBackgroundColor(Color.WHITE);
        }else {
            holder.layout.setBackgroundResource(R.color.light_blue_color);}
        // Every field is overwritten on each bind, so no text from the row's previous position
        // remains on a recycled view.
        holder.name.setText(list.get(position).getDw());
        holder.dyzs.setText(list.get(position).getDyzs());
        holder.tyx.setText(list.get(position).getTyx());
        holder.ttot.setText(list.get(position).getTtot());
        holder.ttof.setText(list.get(position).getTtof());
        holder.ftof.setText(list.get(position).getFtof());
        holder.fys.setText(list.get(position).getFys());
        holder.cxl.setText(list.get(position).getCxl());
        return convertView;
    }

    /**
     * Holds the child views found at inflation, so later binds only call setText and set the
     * background.
     */
    class HoldView {
        public TextView name;
        public TextView dyzs;
        public TextView tyx;
        public TextView ttot;
        public TextView ttof;
        public TextView ftof;
        public TextView fys;
        public TextView cxl;
        public LinearLayout layout;
    }
}
