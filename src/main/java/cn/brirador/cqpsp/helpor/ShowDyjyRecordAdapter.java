/*
 * Fills a list with either study records or favorite records, chosen by a flag set in the
 * constructor. The list can be given at construction or swapped later with setList; a null list
 * shows no rows. Rows are recycled through a holder stored in the view tag, alternate between two
 * backgrounds, and in favorites mode get a colored type label built by setKeyColor.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.ShowDyjyRecordEntry;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.List;

public class ShowDyjyRecordAdapter extends BaseAdapter {
	private Context context ;
	private List<ShowDyjyRecordEntry> list = null;
	private boolean isShowStudyRecord = false;
	/**
	 * One holder shared by the adapter and reassigned on every getView call; each row's own holder
	 * lives in its view tag.
	 */
	private HoldView holdView = null;
	

	/**
	 * 列表初始化加载构造方法
	 * @param context
	 * @param list
	 * @param isShowStudyRecord ，true 显示学习记录列表项，false 显示收藏记录列表项
	 */
	public ShowDyjyRecordAdapter(Context context,List<ShowDyjyRecordEntry> list,boolean isShowStudyRecord){
		this.context = context;this.list = list;
		this.isShowStudyRecord = isShowStudyRecord;
	}
	
	public ShowDyjyRecordAdapter(Context context,boolean isShowStudyRecord){
		this.context = context;
		this.isShowStudyRecord = isShowStudyRecord;
	}
	
	/**
	 * 重置列表的内容
	 * @param list
	 */
	public void setList(List<ShowDyjyRecordEntry> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {		
		return list == null?0:list.size();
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
		// The layout and the view ids depend on the mode, so recycled rows stay valid only because
		// one adapter never changes mode.
		if(convertView==null){
			holdView = new HoldView();
			if(isShowStudyRecord){
				convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_record_xx_list_items, null);
				holdView.titleTextView = (TextView) convertView.findViewById(R.id.dyjy_record_title);
				holdView.addtimeTextView = (TextView) convertView.findViewById(R.id.dyjy_record_start_time);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_record_sc_list_items, null);
				holdView.titleTextView = (TextView) convertView.findViewById(R.id.djy_record_sc_title);
				holdView.addtimeTextView = (TextView) convertView.findViewById(R.id.djy_record_sc_date);
			}
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		// Even positions get the yellow background and odd ones the white, so rows alternate.
		if(position%2==0){
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		}else{
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		ShowDyjyRecordEntry entry = list.get(position);
		if(isShowStudyRecord){
			// The first space in the date string and any others become line breaks, so "day time"
			// shows on two lines.
			holdView.addtimeTextView.setText(entry.getDateStr().replace(" ", "\n"));
			holdView.titleTextView.setText(entry.getTitle());
		}else{
			// Type "1" gets a red "[视频]" (video) label, "3" a blue "[直播]" (live) label, and any
			// other value the "[图文]" (picture-text) label.
			if("1".equals(entry.getType())){
				holdView.titleTextView.setText(setKeyColor("视频", "[视频]"+entry.getTitle(), "#fe0303"));
			}else if("3".equals(entry.getType())){
				holdView.titleTextView.setText(setKeyColor("直播", "[直播]"+entry.getTitle(), "#0385fe"));
			}else{
				holdView.titleTextView.setText(setKeyColor("图文", "[图文]"+entry.getTitle(), "#0099cc"));
			}			
			holdView.addtimeTextView.setText(entry.getDateStr().replace(" ", "\n"));
		}
		return convertView;
	}
	

	/**
	 * Colors the first match of key inside source and parses the result as HTML, so markup inside
	 * the title is also interpreted. An empty source returns null, and an empty key parses source
	 * unchanged. For example, key "视频", source "[视频]T" and color "#fe0303" become "[<font
	 * color="#fe0303">视频</font>]T".
	 */
	public Spanned setKeyColor(String key,String source,String color){
		Spanned spanned = null;
		if (StringUtils.empty(source)) {
			return null;
		}
		if(StringUtils.empty(key)){
			spanned = Html.fromHtml(source);
		}else{
			String sourceString = "<font color=\"" + color + "\">" + key
					+ "</font>";
			// replaceFirst reads key as a regular expression; the labels passed in here contain no
			// special characters.
			source = source.replaceFirst(key, sourceString);
			spanned = Html.fromHtml(source);
		}
		return spanned;
	}
	
	class HoldView{
		TextView titleTextView;
		TextView addtimeTextView;
	}

}
