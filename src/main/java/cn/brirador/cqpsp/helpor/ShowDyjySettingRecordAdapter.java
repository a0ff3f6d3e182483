/*
 * Shows the app's version history, one row per Version, giving the version code, the release notes
 * and the publish date. The list comes from the constructor or setList, and a null list shows no
 * rows. Each row's views are cached in a holder stored in its view tag.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.update.Version;

import java.util.List;

public class ShowDyjySettingRecordAdapter extends BaseAdapter {
	private Context context ;
	/**
	 * A single holder field, reassigned on each getView call.
	 */
	private HoldView holdView;
	private List<Version> list = null;

	

	public ShowDyjySettingRecordAdapter(Context context){
		this.context = context ;
	}
	
	public ShowDyjySettingRecordAdapter(Context context,List<Version> list){
		this.context = context ;
		this.list = list ;
	}
	
	public void setList(List<Version> list){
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_setting_recode_item, null);
			holdView = new HoldView();
			holdView.versionCode = (TextView) convertView.findViewById(R.id.djy_setting_record_version);
			holdView.versionContent = (TextView) convertView.findViewById(R.id.djy_setting_record_content);
			holdView.VersionDate = (TextView) convertView.findViewById(R.id.djy_setting_record_date);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		
		holdView.versionCode.setText("版本号："+list.get(position).getVersionCode());
		// "$" separates the lines of the release notes, e.g. "a$b" shows as two lines.
		holdView.versionContent.setText(list.get(position).getVersonDetails().replace("$", "\n"));
		// The date is shown as stored, after the "更新于 " (updated on) prefix.
		holdView.VersionDate.setText("更新于 "+ list.get(position).getPublishDate());
		return convertView;
	}
	

	class HoldView{
		TextView versionCode;
		TextView versionContent;
		TextView VersionDate;
	}

}
