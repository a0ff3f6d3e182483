/*
 * Renders a striped table of Xygl entries, one row per unit, showing its name followed by twelve
 * figures and a cleared mc column. setData swaps in the list, and a null list yields a count of
 * zero. getView inflates a row layout only when no recycled view is given. It stores the located
 * child views in a HoldView tag and, on every bind, resets the row colour by position and
 * overwrites each text field. The view fields are grouped by their wx, kd and db prefixes,
 * matching the getter groups they are filled from.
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
import cn.brirador.cqpsp.entry.Xygl;

import java.util.List;

public class XyglAdapter extends BaseAdapter {
    private Context context;
    private List<Xygl> list;

    public XyglAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Xygl> list) {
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
        // Inflation and the fourteen findViewById lookups happen once per created row. Recycled
        // rows take their HoldView back from the tag.
        if (convertView==null){
            holder=new HoldView();
            convertView=LayoutInflater.from(context).inflate(R.layout.dyjy_zdph_xygl_item,null);
            holder.layout=(LinearLayout) convertView.findViewById(R.id.zdph_xygl_item_layout);
            holder.name=(TextView) convertView.findViewById(R.id.zdph_xygl_item_dw);
            holder.zs=(TextView) convertView.findViewById(R.id.zdph_xygl_item_zs);
            holder.wxzs=(TextView) convertView.findViewById(R.id.zdph_xygl_item_wxzs);
            holder.wxfm=(TextView) convertView.findViewById(R.id.zdph_xygl_item_wxfm);
            holder.wxsm=(TextView) convertView.findViewById(R.id.zdph_xygl_item_wxsm);
            holder.wxdb=(TextView) convertView.findViewById(R.id.zdph_xygl_item_wxdb);
            holder.kdzs=(TextView) convertView.findViewById(R.id.zdph_xygl_item_kdzs);
            holder.kdfm=(TextView) convertView.findViewById(R.id.zdph_xygl_item_kdfm);
            holder.kdsm=(TextView) convertView.findViewById(R.id.zdph_xygl_item_kdsm);
            holder.kdhd=(TextView) convertView.findViewById(R.id.zdph_xygl_item_kdhd);
            holder.kddb=(TextView) convertView.findViewById(R.id.zdph_xygl_item_kddb);
            holder.dbzs=(TextView) convertView.findViewById(R.id.zdph_xygl_item_dbzs);
            holder.dbl=(TextView) convertView.findViewById(R.id.zdph_xygl_item_dbl);
            holder.mc=(TextView) convertView.findViewById(R.id.zdph_xygl_item_mc);
            convertView.setTag(holder);
        }else{
            holder=(HoldView) convertView.getTag();
        }
        // Even positions are white and odd ones light blue; for example, position 3 gives blue.
        // Setting a background in both branches stops a reused row from keeping a stale stripe.
        if (position%2==0) {
            holder.layout.setBackgroundColor(Color.WHITE);
        }else {
            holder.layout.setBackgroundResource(R.color.light_blue_color);}
        holder.name.setText(list.get(position).getDwName());
        holder.zs.setText(list.get(position).getZs());
        holder.wxzs.setText(list.get(position).getWxzs());
        // The getter names differ from the view names here: getWxfmzs fills wxfm, getWxsmzs fills
        // wxsm, and the kd views on the following lines are filled the same way from the ...zs
        // getters.
        holder.wxfm.setText(list.get(position).getWxfmzs());
        holder.wxsm.setText(list.get(position).getWxsmzs());
        holder.wxdb.setText(list.get(position).getWxdb());
        holder.kdzs.setText(list.get(position).getKdzs());
        holder.kdfm.setText(list.get(position).getKdfmzs());
        holder.kdsm.setText(list.get(position).getKdsmzs());
        holder.kdhd.setText(list.get(position).getKdhdzs());
        holder.kddb.setText(list.get(position).getKddb());
        holder.dbzs.setText(list.get(position).getDbzs());
        holder.dbl.setText(list.get(position).getDbl());
        // mc is blanked on every bind rather than taken from the entry, so a recycled row never
        // shows leftover text in that column.
        holder.mc.setText("");
        return convertView;
    }

    /**
     * Holds every child view of a row, including the layout whose background carries the stripe,
     * so binding needs no view lookups.
     */
    class HoldView {
        public TextView name;
        public TextView zs;

        public TextView wxzs;
        public TextView wxfm;
        public TextView wxsm;
        public TextView wxdb;

        public TextView kdzs;
        public TextView kdfm;
        public TextView kdsm;
        public TextView kdhd;
        public TextView kddb;

        public TextView dbzs;
        public TextView dbl;

        public TextView mc;
        public LinearLayout layout;
    }
}
