/*
 * List adapter that shows each ShowDyjyCourseEntry as a numbered title with a coloured type prefix
 * and a score text. getView reuses recycled rows through the HoldView tag, alternates yellow and
 * white backgrounds by position, and branches on the entry's type to choose the prefix, colour and
 * score. setKeyColor, which has the same body as the one in ShowDyjyCourseAdapter, does the
 * colouring.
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
import cn.brirador.cqpsp.entry.ShowDyjyCourseEntry;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.List;

/*****
 * 显示某支部总共有几门课程，并标记必学课程，选学课程与互动课程
 */
public class ShowDyjyCoursePlanAdapter extends BaseAdapter{
	private Context context;
	private List<ShowDyjyCourseEntry> list = null;
	private HoldView holdView = null;
	public ShowDyjyCoursePlanAdapter(Context context){
		this.context = context;
	}
	public ShowDyjyCoursePlanAdapter(Context context, List<ShowDyjyCourseEntry> list){
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Swaps the reference only; the caller must call notifyDataSetChanged before the new rows
	 * appear.
	 */
	public void setList(List<ShowDyjyCourseEntry> list){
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

	/***
	 * 
	 *对于性能影响的考虑 1、减少对控件对象的过度申明，可以考虑在稍后调用setTag()替代findViewById() 
	 *
	 *缺点分析：将一些View对象作为属性保存起来，虽然避免了频繁的调用findviewbyid()，但是对内存就不灿了。因此，凡事有利必有弊，我们要自己
	*把握何时用何种方式。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_course_items, null);
			holdView = new HoldView();
			holdView.titleTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_title);
			holdView.sourceScoreTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_sourcescore);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView)convertView.getTag();
		}
			
		//颜色交叉变换
		if (position%2 == 0) {
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		}else
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		
		ShowDyjyCourseEntry entry = list.get(position);
		// Type "0" gets 【必学】 and type "1" gets 【选学】, each showing the entry's sourceScore, or "0"
		// when that is empty. Any other type, null included, gets 【互动】 and a fixed score text of
		// "9". Numbers come from position+1 over the whole list, so an entry of type "1" at
		// position 2 reads "【选学】3、title" however many entries of each type come before it.
		if ("0".equals(entry.getType())) {
			//课程表中的课程分三种：必学课程，选学课程，互动课程
			
			//课程类型:0必选课程，1选学课程，其他为互动课程
			holdView.titleTextView.setText(
				 setKeyColor("【必学】", "【必学】" + (position+1) +"、" + entry.getTitle(), "#fe0303"));
			
			if (StringUtils.notEmpty(entry.getSourceScore())) {
				holdView.sourceScoreTextView.setText(entry.getSourceScore());
			}else {
				holdView.sourceScoreTextView.setText("0");
			}
			
		}else if ("1".equals(entry.getType())) {
			//课程类型:0必选课程，1选学课程，其他为互动课程
			holdView.titleTextView.setText(setKeyColor("【选学】", "【选学】" + (position+1) +"、" + entry.getTitle(), "#0385fe"));
			
			if (StringUtils.notEmpty(entry.getSourceScore())) {
				holdView.sourceScoreTextView.setText(entry.getSourceScore());
			}else {
				holdView.sourceScoreTextView.setText("0");
			}
		}else {
			//课程类型:0必选课程，1选学课程，其他为互动课程
			holdView.titleTextView.setText(setKeyColor("【互动】", "【互动】" + (position+1) +"、" + entry.getTitle(), "#0099cc"));
			
			holdView.sourceScoreTextView.setText("9");
		
		}
		return convertView;
	}
	
	class HoldView{
		TextView sourceScoreTextView,titleTextView;
	}
	
	/****
	 * 设置某个关键字指定显示什么颜色
	* @param key 关键字
	* @param source 需要显示的内容
	* @param color 指定颜色
	* @return
	 */
	public Spanned setKeyColor(String key, String source, String color) {
		// Follows the same rules as in the other adapter: null for an empty source, a plain HTML
		// parse for an empty key, and otherwise the first regex match of key wrapped in a font
		// tag. The hex colour strings from getView go straight into the tag's color attribute.
		if (StringUtils.empty(source)) {
			return null;
		}
		if (StringUtils.empty(key)) {
			return Html.fromHtml(source);
		}
		String colorStr = "<font color=\""+ color +"\">" + key + "</font>";
		return  Html.fromHtml(source.replaceFirst(key, colorStr));
 	}

}
