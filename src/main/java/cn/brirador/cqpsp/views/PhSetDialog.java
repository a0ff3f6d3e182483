/*
 * Shows an AlertDialog for picking a start date, an end date and a display count, opening a
 * DateDialog on a date label when it is tapped. Confirming checks that all three fields are
 * filled; if so, the values go to the caller's Handler as message 112 carrying a String[] of
 * start, end and count in that order, otherwise a toast names the first empty field.
 */
package cn.brirador.cqpsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.utils.StringUtils;

public class PhSetDialog {
	
	private Context context;
	
	
	public PhSetDialog(Context context){
		this.context = context;
	}
	
	
	public void show(final Handler handler,String title){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.dyjy_zdph_setting_dialog, null);
		final TextView starttv = (TextView)dialogView.findViewById(R.id.zdph_set_start_date);
		final TextView endtv = (TextView)dialogView.findViewById(R.id.zdph_set_end_date);
		final EditText numtv = (EditText)dialogView.findViewById(R.id.zdph_set_show_num);
		builder.setView(dialogView);
		starttv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				DateDialog dialog = new DateDialog(context);
				// The label itself is handed to DateDialog, and its text is what the confirm
				// button later reads.
				dialog.show(starttv);
			}
		});
		endtv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				DateDialog dialog = new DateDialog(context);
				dialog.show(endtv);;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String startdate = starttv.getText().toString();
				String enddate = endtv.getText().toString();
				String num = numtv.getText().toString();
				// The dialog closes before validation, so after a failed check only the toast
				// remains and the user has to open the dialog again.
				dialog.dismiss();
				if(isOk(startdate, enddate, num))
				{
					Message msg = new Message();
					// Receivers match on 112; the count arrives as unparsed text, exactly as
					// typed.
					msg.what = 112;
					msg.obj = new String[]{startdate,enddate,num};
					handler.sendMessage(msg);
				}
			}
		});
		builder.show();
	}
	
	
	private boolean isOk(String start,String end,String num)
	{
		boolean b = false;
		// Checks run in field order and stop at the first empty one, so only one toast appears per
		// attempt.
		if(StringUtils.empty(start))
		{
			Toast.makeText(context, "请输入开始时间!", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.empty(end))
		{
			Toast.makeText(context, "请输入结束时间!", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.empty(num))
		{
			Toast.makeText(context, "请输入显示个数!", Toast.LENGTH_SHORT).show();
		}else
		{
			b = true;
		}
		return b;
	}
}
