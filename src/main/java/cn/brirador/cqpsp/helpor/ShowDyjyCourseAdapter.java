/*
 * List adapter that renders ShowDyjyCourseObjectEntry rows. The list comes from the constructor or
 * from setList and is kept by reference, and setShowZdOldList decides whether getView fills only
 * the title or the detail block as well. getView reuses recycled views through the HoldView tag,
 * alternates row backgrounds, and builds the title through setKeyColor so that the status prefix
 * is coloured "red".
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
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.List;

/** 
 * 
 * 党员教育模块党员加入的支部，点击“支部基本情况”之后，显示课程程安排Adapter
 */
public class ShowDyjyCourseAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Null until the second constructor or setList provides a list. getCount then reports 0, so a
	 * list view asks for no rows.
	 */
	private List<ShowDyjyCourseObjectEntry> list = null;
	private boolean isShowZdOldList = false;//是否显示支部历史记录
	private HoldView holdView = null;
	
	public ShowDyjyCourseAdapter(Context context){
		this.context = context;
	}
	public ShowDyjyCourseAdapter(Context context, List<ShowDyjyCourseObjectEntry> list ){
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Swaps the reference only; the caller must call notifyDataSetChanged before the new rows are
	 * drawn.
	 */
	public void setList(List<ShowDyjyCourseObjectEntry> list){
		this.list = list;
	}
	
	public void setShowZdOldList(boolean isShowZdOldList) {
		this.isShowZdOldList = isShowZdOldList;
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
			// A new view is inflated once, its children are looked up once, and the holder is
			// cached in the view's tag. Recycled views read the holder back from the tag instead.
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_course_list_item, null);
			holdView = new HoldView();
			holdView.titleTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_list_title);
			holdView.moreShowView = convertView.findViewById(R.id.dyjy_zd_course_list_more);
			holdView.addtimeTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_list_addtime);
			holdView.suretimeTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_list_suretime);
			holdView.coursescoreTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_list_coursescore);
			holdView.bxcourseTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_list_bxcourse);
			holdView.xxcourseTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_list_xxcourse);
			holdView.hdcourseTextView = (TextView)convertView.findViewById(R.id.dyjy_zd_course_list_hdcourse);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView)convertView.getTag();
		}
			
		//颜色交叉变换
		if (position%2 == 0) {
			// Even positions get the yellow selector and odd positions the white one, so rows 0
			// and 2 are yellow and row 1 is white. Both branches set it because a recycled view
			// keeps its old background.
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		}else
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		
		ShowDyjyCourseObjectEntry entry = list.get(position);
		if ("1".equals(entry.getSureType())) {
			//设置“标题”显示内容
			holdView.titleTextView.setText(
			 setKeyColor("【已确定】", "【已确定】" + entry.getTitle(), "red"));
		}else {
			//设置“标题”显示内容
			holdView.titleTextView.setText(
				 setKeyColor("【未确定】", "【未确定】" + entry.getTitle(), "red"));
			}
		
		// In history mode the detail texts are not updated, so a recycled view may still hold
		// another row's values, but they stay hidden.
		if (isShowZdOldList) {//查看支部历史记录
			holdView.moreShowView.setVisibility(View.GONE);
			
		}else {
			//设置展开之后的条目显示内容
			holdView.moreShowView.setVisibility(View.VISIBLE);
			// Keeps the text before the first space, so "a b" becomes "a"; addDate and sureDate
			// must be non-null here.
			holdView.addtimeTextView.setText("添加时间: " + entry.getAddDate().split(" ")[0]);
			holdView.suretimeTextView.setText("确定时间: " + entry.getSureDate().split(" ")[0]);
			holdView.coursescoreTextView.setText("课程表学分: " + entry.getCourseStudyScore());
			holdView.bxcourseTextView.setText("必学课程: " + entry.getBxCourse());
			holdView.xxcourseTextView.setText("选学课程: " + entry.getXxCourse());
			holdView.hdcourseTextView.setText("互动课程: " + entry.getHdCourse());
		}
		return convertView;
	}
	
	class HoldView{
		TextView titleTextView,//标题
		addtimeTextView,//添加时间
		suretimeTextView,//确定时间
		coursescoreTextView,//课程学分
		bxcourseTextView,//必学课程
		hdcourseTextView,
		xxcourseTextView;//选学课程与互动课程
		View moreShowView;
	}
	
	
	/****
	 * 设置某个关键字指定显示什么颜色
	* @param key 关键字
	* @param source 需要显示的内容
	* @param color 指定颜色
	* @return
	 */
	public Spanned setKeyColor(String key, String source, String color) {
		// An empty source gives null, and an empty key gives the source parsed as HTML. Otherwise
		// the first match of key is wrapped in a font tag. replaceFirst reads key as a regular
		// expression, so the 【】 prefixes match literally, but a key containing "(" or "." would
		// not.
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
