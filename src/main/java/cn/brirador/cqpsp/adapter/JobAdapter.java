/*
 * Lists Job entries, one row each, showing name, company, validity period, pay range, head count
 * with an optional male/female split, and phone. setData replaces the backing list, and getCount
 * is zero until it is set. getView reuses recycled rows through a HoldView kept in the view tag.
 * It builds the pay and head-count strings from several entry fields, choosing among fixed
 * wordings depending on which values StringUtils reports as present.
 */
package cn.brirador.cqpsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.Job;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.List;

public class JobAdapter extends BaseAdapter {
    private Context context;
    private List<Job> list;

    public JobAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Job> list) {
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
        HoldView holder;
        // Rows are inflated and their child views looked up only when no recycled view is offered.
        // The HoldView goes into the tag so reuse skips the lookups.
        if (convertView == null) {
            holder = new HoldView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.qgpt_qzyg_list_item, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.qzyg_list_item_name);
            holder.gs = (TextView) convertView.findViewById(R.id.qzyg_list_item_gs);
            holder.yxdate = (TextView) convertView.findViewById(R.id.qzyg_list_item_yxdate);
            holder.money = (TextView) convertView.findViewById(R.id.qzyg_list_item_money);
            holder.zprs = (TextView) convertView.findViewById(R.id.qzyg_list_item_zprs);
            holder.phone = (TextView) convertView.findViewById(R.id.qzyg_list_item_phone);
            convertView.setTag(holder);
        } else {
            holder = (HoldView) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        holder.gs.setText(list.get(position).getCompany());
        // The start and end dates are joined by 至 into one period string, for example a start,
        // then 至, then an end.
        holder.yxdate.setText(list.get(position).getStartDate() + "至"
                + list.get(position).getEndDate());
        String low = list.get(position).getMoneylow();
        String hight = list.get(position).getMoneyhight();
        // 面谈 appears only when StringUtils.empty is true for both bounds. If just one bound is
        // present, the other branch still prints both around a dash; for example, low 3000 with an
        // empty high gives "3000-" plus trailing spaces.
        if (StringUtils.empty(low) && StringUtils.empty(hight)) {
            holder.money.setText("面谈  ");
        } else {
            holder.money.setText(low + "-" + hight + "  ");
        }
        String man = list.get(position).getMan();
        String weman = list.get(position).getWeman();
        String count = list.get(position).getPersonCount();
        // Four wordings follow from which counts StringUtils.isnotnull accepts. With count 5, man
        // 3 and weman 2, the text is 5人(其中男3人女2人). With only man 3, it is 5人(其中男3人). With neither,
        // it is just 5人.
        if (StringUtils.isnotnull(man) && StringUtils.isnotnull(weman)) {
            holder.zprs.setText(count + "人(其中男" + man + "人女" + weman + "人)");
        } else if (StringUtils.isnotnull(man)) {
            holder.zprs.setText(count + "人(其中男" + man + "人)");
        } else if (StringUtils.isnotnull(weman)) {
            holder.zprs.setText(count + "人(其中女" + weman + "人)");
        } else {
            holder.zprs.setText(count + "人");
        }

        holder.phone.setText(list.get(position).getPhone());
        return convertView;
    }

    /**
     * Caches child views located at inflation. getView fills name, gs, yxdate, money, zprs and
     * phone on every bind.
     */
    class HoldView {
        public TextView name;
        public TextView gs;
        public TextView person;
        public TextView money;
        public TextView exp;
        public TextView edu;
        public TextView age;
        public TextView address;
        public TextView update;

        public TextView yxdate;
        public TextView zprs;
        public TextView phone;
    }
}
