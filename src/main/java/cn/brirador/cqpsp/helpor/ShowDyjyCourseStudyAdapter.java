/*
 * Binds course entries to list rows, reusing each inflated row through a holder kept in the view's
 * tag. Each bind sets an alternating background, a colored type label followed by the 1-based row
 * number and title, the score, the date split across two lines, and an upload status. Tapping the
 * status text sends the row position to an optional handler. setKeyColor builds the colored label
 * by wrapping the first match of a key in a font tag and parsing the result as HTML.
 */
package cn.brirador.cqpsp.helpor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.ShowDyjyCourseEntry;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.List;

/**
 * 党员教育个人学习课程列表适配器
 */
public class ShowDyjyCourseStudyAdapter extends BaseAdapter{

	/**
	 * Null until setList or the two-argument constructor supplies a list; getCount treats null as
	 * zero rows.
	 */
	private List<ShowDyjyCourseEntry> list = null;
	private Context context;
	private HoldView holdView = null;
	/**
	 * Optional; while null, taps on the upload status do nothing.
	 */
	private Handler handler;

	public ShowDyjyCourseStudyAdapter(Context context){
		this.context = context;
	}
	
	public ShowDyjyCourseStudyAdapter(Context context,List<ShowDyjyCourseEntry> list){
		this.context = context;
		this.list = list;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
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

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled view is offered; the holder saved as the tag spares later
		// binds the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_course_study_items, null);
			holdView = new HoldView();
			holdView.titleTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_course_title);
			holdView.scoreTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_course_score);
			holdView.dateTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_course_date);
			holdView.dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holdView.photoTextView = (TextView) convertView.findViewById(R.id.dyjy_zd_course_photo);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		// Set on every bind, because a recycled view still carries the background of the row it
		// last showed.
		if(position % 2 == 0){
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		}else{
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
	
		ShowDyjyCourseEntry courseEntry = list.get(position);
		// Type "0" gets a red required label, "1" a blue elective label, and any other value, null
		// included, the interactive label. For example, type "1" at position 2 gives the label
		// followed by "3、" and the title, with only the label colored.
		if("0".equals(courseEntry.getType())){
			holdView.titleTextView.setText(setKeyColor("【必学】", "【必学】"+(position+1)+"、"+courseEntry.getTitle(), "#fe0303"));			
		}else if("1".equals(courseEntry.getType())){
			holdView.titleTextView.setText(setKeyColor("【选学】", "【选学】"+(position+1)+"、"+courseEntry.getTitle(), "#0385fe"));			
		}else {
			holdView.titleTextView.setText(setKeyColor("【互动】", "【互动】"+(position+1)+"、"+courseEntry.getTitle(), "#0099cc"));			
		}
		holdView.scoreTextView.setText(courseEntry.getScore());
		// Turns "date time" into two lines by replacing every space with a newline.
		holdView.dateTextView.setText(courseEntry.getDate().replace(" ", "\n"));
		// An empty URL shows the not-uploaded text in red; anything else shows the uploaded text
		// in green.
		if(StringUtils.empty(courseEntry.getUrlStr())){
			holdView.photoTextView.setText(setKeyColor("未上传", "未上传", "red"));
		}else{
			holdView.photoTextView.setText(setKeyColor("已上传", "已上传", "green"));
		}
		// Re-set on every bind so the captured final position matches the row now shown.
		holdView.photoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(handler != null){
					Message msg = new Message();
					msg.what = -2;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});
		return convertView; 
	}
	
	/**
	 * 将文本中第一次出现的关键字显示为指定颜色
	 */
	public Spanned setKeyColor(String key,String title,String color){
		// An empty title yields null; an empty key yields the title parsed as HTML without
		// coloring.
		if(StringUtils.empty(title)){
			return null;
		}
		if(StringUtils.empty(key)){
			return Html.fromHtml(title);
		}
		
		String colorKey = "<font color=\"" + color + "\">" +key+"</font>";
		// replaceFirst treats key as a regular expression, so only the first match is wrapped.
		return Html.fromHtml(title.replaceFirst(key, colorKey));
	}
	

	class HoldView{
		TextView titleTextView;
		TextView scoreTextView;
		TextView dateTextView;
		TextView photoTextView;
	}
}
