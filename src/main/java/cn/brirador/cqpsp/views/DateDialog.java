/*
 * Builds AlertDialogs for picking a year and month, or a full year-month-day date, with plus and
 * minus image buttons, then writes the choice back into a text view or sends it to a Handler. Each
 * show variant seeds the instance fields year, month and day from the target's text or from the
 * current time, inflates a layout, and wires listeners that change those fields and mirror them
 * into the layout's edit fields. The confirm button formats the fields, not the edit-field text.
 * The fields are shared by every variant and every listener, so opening a second dialog on one
 * instance reseeds the values the first dialog's buttons act on. The full-date variants keep the
 * day within the month's length by using isThirtyOneDay and isrn whenever the year or month
 * changes.
 */
package cn.brirador.cqpsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.utils.StringUtils;

public class DateDialog {
	
	/**
	 * Context used to build every dialog and to inflate its layout.
	 */
	private Context context;
	/**
	 * Current selection, shared by all dialogs from this instance. month is 1-based, and day is
	 * used only by the full-date variants.
	 */
	private int year;
	private int month;
	private int day;

	public DateDialog(Context context) {
		this.context = context;
	}
	
	/**
	 * Year-month picker for an EditText holding text like "2023.05", which Integer.valueOf parses
	 * to year 2023 and month 5. Text without a dot throws ArrayIndexOutOfBoundsException, and
	 * non-numeric parts throw NumberFormatException. Because an EditText is also a TextView, a
	 * call with an EditText argument resolves here rather than to show(TextView).
	 */
	public void show(final EditText et){
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择日期");
	    String date=et.getText().toString();
        if(StringUtils.notEmpty(date)){
        	// split takes a regular expression, so the dot is escaped; an unescaped "." would
        	// match every character and leave no parts.
        	year=Integer.valueOf(date.split("\\.")[0]);
        	month=Integer.valueOf(date.split("\\.")[1]);
        }else{
        	// With no text, the dialog starts at the current month; Time.month is 0-based, hence
        	// the +1.
        	Time time=new Time();
            time.setToNow();
            year=time.year;
            month=time.month+1;
        }
		// This layout must contain year_et, month_et and the four add and dec image views looked
		// up below. The same layout is reused by the stepped variants.
		View view=LayoutInflater.from(context).inflate(R.layout.date_check_layout, null);
		final EditText yearet=(EditText) view.findViewById(R.id.year_et);
		yearet.setText(String.valueOf(year));
		final EditText monthet=(EditText) view.findViewById(R.id.month_et);
		monthet.setText(String.valueOf(month));
		ImageView addyear=(ImageView) view.findViewById(R.id.year_add);
		ImageView decyear=(ImageView) view.findViewById(R.id.year_dec);
		ImageView addmonth=(ImageView) view.findViewById(R.id.month_add);
		ImageView decmonth=(ImageView) view.findViewById(R.id.month_dec);
		// The year buttons have no bounds and change only the field and its display.
		addyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year+1;
				yearet.setText(String.valueOf(year));
			}
		});
		decyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year-1;
				yearet.setText(String.valueOf(year));
				
			}
		});
		// The month wraps from 12 to 1 and from 1 to 12 without carrying into the year.
		addmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==12){
				    month=1;
				}else{
				    month=month+1;
				}
				monthet.setText(String.valueOf(month));
			}
		});
		decmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==1){
			    	month=12;
			    }else{
			        month=month-1;
			    }
				monthet.setText(String.valueOf(month));
			}
		});
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Writes the fields back in the dotted form read above, padding a single-digit month: year
		// 2023 and month 5 give "2023.05", and month 11 gives "2023.11".
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(month<10){
				et.setText(year+".0"+month);
				}else{
					et.setText(year+"."+month);
				}
			}
		});
		// Reset empties the target, so the next show call on it starts again from the current
		// date.
		builder.setNeutralButton("重置", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				et.setText("");
				
			}
		});
		builder.show();
	}
	
	/**
	 * Full-date picker for a TextView holding text like "2023-02-09". The text is split on "-"
	 * into three parts, each parsed as an int. Fewer parts throw ArrayIndexOutOfBoundsException.
	 */
	public void show(final TextView tv){
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择日期");
	    String date=tv.getText().toString();
        if(StringUtils.notEmpty(date)){
        	year=Integer.valueOf(date.split("-")[0]);
        	month=Integer.valueOf(date.split("-")[1]);
        	day=Integer.valueOf(date.split("-")[2]);
        }else{
        	Time time=new Time();
            time.setToNow();
            year=time.year;
            month=time.month+1;
            // Time.monthDay is already 1-based, so, unlike month, it is used as is.
            day=time.monthDay;
        }
		View view=LayoutInflater.from(context).inflate(R.layout.date_dcheck_layout, null);
		final EditText yearet=(EditText) view.findViewById(R.id.year_et);
		yearet.setText(String.valueOf(year));
		final EditText monthet=(EditText) view.findViewById(R.id.month_et);
		monthet.setText(String.valueOf(month));
		final EditText dayet=(EditText) view.findViewById(R.id.day_et);
		dayet.setText(String.valueOf(day));
		ImageView addyear=(ImageView) view.findViewById(R.id.year_add);
		ImageView decyear=(ImageView) view.findViewById(R.id.year_dec);
		ImageView addmonth=(ImageView) view.findViewById(R.id.month_add);
		ImageView decmonth=(ImageView) view.findViewById(R.id.month_dec);
		ImageView addday=(ImageView) view.findViewById(R.id.day_add);
		ImageView decday=(ImageView) view.findViewById(R.id.day_dec);
		// A year change can only break February 29, so only February is checked. For example, from
		// 2024-02-29, pressing minus gives 2023, which is not a leap year, and the day drops to
		// 28. Going back to 2024 does not restore 29.
		addyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year+1;
				if(month==2){
	                  if(!isrn(year)){
	                      if(day>28){
	                      day=28;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }else{
	                      if(day>29){
	                      day=29;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }
	    
	            }
				yearet.setText(String.valueOf(year));
			}
		});
		decyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year-1;
				if(month==2){
	                  if(!isrn(year)){
	                      if(day>28){
	                      day=28;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }else{
	                      if(day>29){
	                      day=29;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }
	    
	            }
				yearet.setText(String.valueOf(year));
				
			}
		});
		// After the month moves, the day is cut down to the new month's length. From January 31,
		// plus gives February with day 28 in a common year or 29 in a leap year. From March 31,
		// plus gives April with day 30. February is tested first because isThirtyOneDay is also
		// false for it.
		addmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==12){
				    month=1;
				}else{
				    month=month+1;
				}
				if (month == 2) {
					if (!isrn(year)) {
						if (day > 28) {
							day = 28;
							dayet.setText(String.valueOf(day));
						}
					} else {
						if (day > 29) {
							day = 29;
							dayet.setText(String.valueOf(day));
						}
					}

				}else if(!isThirtyOneDay(month)){
                    if (day > 30) {
                        day = 30;
                        dayet.setText(String.valueOf(day));
                    }
				}
				monthet.setText(String.valueOf(month));
			}
		});
		// Mirror of the plus button with the same clamping. For example, from January 31, minus
		// wraps to December, which has 31 days, so the day is unchanged.
		decmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==1){
			    	month=12;
			    }else{
			        month=month-1;
			    }
				 if(month==2){
	                  if(!isrn(year)){
	                      if(day>28){
	                      day=28;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }else{
	                      if(day>29){
	                      day=29;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }
	    
	            }else if(!isThirtyOneDay(month)){
                    if (day > 30) {
                        day = 30;
                        dayet.setText(String.valueOf(day));
                    }
				}
				monthet.setText(String.valueOf(month));
			}
		});
		// The day wraps to 1 after the month's last day without moving the month. For example, on
		// 2023-02-28 plus gives day 1, and on 2024-02-28 it gives 29.
		addday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isThirtyOneDay(month)) {
					if(day==31){
						day = 1;
					}else{
						day = day + 1;
					}
				} else if (month == 2) {
					if (isrn(year)) {
						if (day==29) {
							day = 1;
						} else {
							day = day + 1;
						}
					} else {
						if (day==28) {
							day = 1;
						} else {
							day = day + 1;
						}
					}
				} else {
					if (day==30) {
						day = 1;
					} else {
						day = day + 1;
					}
				}
				dayet.setText(String.valueOf(day));
			}
		});
		// Minus from day 1 wraps to the month's last day: 31 for month 1, 30 for month 4, and 29
		// for February 2024.
		decday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (day == 1) {
					if (isThirtyOneDay(month)) {
						day = 31;
					} else if (month == 2) {
						if (isrn(year)) {
							day = 29;
						} else {
							day = 28;
						}
					} else {
						day = 30;
					}
				} else {
					day = day - 1;
				}
				dayet.setText(String.valueOf(day));
			}
		});
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Month and day are zero-padded independently, so the four branches cover each pad
		// combination. For example, 2023, 3 and 7 give "2023-03-07", and 2023, 12 and 5 give
		// "2023-12-05". This variant has no reset button.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(month<10 && day<10){
				    tv.setText(year+"-0"+month+"-0"+day);
				}else if(month<10){
				    tv.setText(year+"-0"+month+"-"+day);
				}else if(day<10){
					tv.setText(year+"-"+month+"-0"+day);
				}else{
					tv.setText(year+"-"+month+"-"+day);
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Stepped year-month picker, for example quarters with step 3. It is seeded from two separate
	 * TextViews holding plain numbers, and reports the result both to those views and to the
	 * handler.
	 */
	public void show(final TextView yearView,final TextView monthView,final Handler handler,final int step,final String title){
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		Time time=new Time();
	    time.setToNow();
	    String years=yearView.getText().toString();
	    String moinths=monthView.getText().toString();
	    // An empty year view falls back to the current year. A non-empty one must parse as an int,
	    // or Integer.valueOf throws.
	    if(StringUtils.empty(years)){
	    	year=time.year;
	    }else{
	    	year=Integer.valueOf(years);
	    }
	    if(StringUtils.empty(moinths)){
	    	month=time.month+1;
	    	// When the current month is not a multiple of step, it goes back to the last multiple, at
	    	// least step. For example, with month 11 and step 3 it becomes 9, with month 2 it becomes
	    	// 3. The check divides by step, so a step of 0 throws ArithmeticException.
	    	if(month%step!=0){
	    		month-=(month%step);
	    		month=month>step?month:step;
	    	}
	    }else{
	    	// A month taken from the view is used as is, without aligning it to step.
	    	month=Integer.valueOf(moinths);
	    }
		View view=LayoutInflater.from(context).inflate(R.layout.date_check_layout, null);
		final EditText yearet=(EditText) view.findViewById(R.id.year_et);
		yearet.setText(String.valueOf(year));
		final EditText monthet=(EditText) view.findViewById(R.id.month_et);
		monthet.setText(String.valueOf(month));
		ImageView addyear=(ImageView) view.findViewById(R.id.year_add);
		ImageView decyear=(ImageView) view.findViewById(R.id.year_dec);
		ImageView addmonth=(ImageView) view.findViewById(R.id.month_add);
		ImageView decmonth=(ImageView) view.findViewById(R.id.month_dec);
		addyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year+1;
				yearet.setText(String.valueOf(year));
			}
		});
		decyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year-1;
				yearet.setText(String.valueOf(year));
				
			}
		});
		// Moves the month by step and wraps only from 12. With step 3 the cycle is 3, 6, 9, 12, 3.
		// The year is not changed on the wrap.
		addmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==12){
				    month=step;
				}else{
				    month=month+step;
				}
				monthet.setText(String.valueOf(month));
			}
		});
		// The reverse cycle: with step 3 it goes 12, 9, 6, 3, 12, wrapping when the month equals
		// step.
		decmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==step){
			    	month=12;
			    }else{
			        month=month-step;
			    }
				monthet.setText(String.valueOf(month));
			}
		});
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Writes year and month unpadded into the two views, then sends a Message with what 111
		// and obj an int array of {year, month}. The handler receives it on its own looper's
		// thread, after the views have been updated.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
	            yearView.setText(String.valueOf(year));
				monthView.setText(String.valueOf(month));
				Message msg=new Message();
				msg.what=111;
				msg.obj=new int[]{year,month};
				handler.sendMessage(msg);
			}
		});
		builder.show();
	}
	
	/**
	 * Same stepped picker, but seeded from int arguments in which 0 means "use the current year"
	 * or "use the current month". A current month is aligned to step as in the variant above.
	 */
	public void show(final TextView v,int years,int months,final Handler handler,final int step,final String title){
	    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		Time time=new Time();
        time.setToNow();
	    if(years==0){
	    	year=time.year;
	    }else{
	    	year=years;
	    }
	    if(months==0){
	    	month=time.month+1;
	    	// Same alignment as in the variant above. For example, with step 6 in month 8, the
	    	// remainder 2 is subtracted to give 6.
	    	if(month%step!=0){
	    		month-=(month%step);
	    		month=month>step?month:step;
	    	}
	    }else{
	    	month=months;
	    }
		View view=LayoutInflater.from(context).inflate(R.layout.date_check_layout, null);
		final EditText yearet=(EditText) view.findViewById(R.id.year_et);
		yearet.setText(String.valueOf(year));
		final EditText monthet=(EditText) view.findViewById(R.id.month_et);
		monthet.setText(String.valueOf(month));
		ImageView addyear=(ImageView) view.findViewById(R.id.year_add);
		ImageView decyear=(ImageView) view.findViewById(R.id.year_dec);
		ImageView addmonth=(ImageView) view.findViewById(R.id.month_add);
		ImageView decmonth=(ImageView) view.findViewById(R.id.month_dec);
		addyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year+1;
				yearet.setText(String.valueOf(year));
			}
		});
		decyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year-1;
				yearet.setText(String.valueOf(year));
				
			}
		});
		addmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==12){
				    month=step;
				}else{
				    month=month+step;
				}
				monthet.setText(String.valueOf(month));
			}
		});
		decmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==step){
			    	month=12;
			    }else{
			        month=month-step;
			    }
				monthet.setText(String.valueOf(month));
			}
		});
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The single TextView gets "year-month" with no padding, for example "2023-3". The handler
		// receives the same what 111 and int array message as the two-view variant.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
	            v.setText(year+"-"+month);
				Message msg=new Message();
				msg.what=111;
				msg.obj=new int[]{year,month};
				handler.sendMessage(msg);
			}
		});
		builder.show();
	}
	/**
	 * Same full-date picker as show(TextView), using the dash format, for an EditText, with an
	 * added reset button. It has its own name because show(EditText) would otherwise be chosen by
	 * overload resolution and use the dotted format.
	 */
	public void showet(final EditText tv){
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择日期");
	    String date=tv.getText().toString();
        if(StringUtils.notEmpty(date)){
        	year=Integer.valueOf(date.split("-")[0]);
        	month=Integer.valueOf(date.split("-")[1]);
        	day=Integer.valueOf(date.split("-")[2]);
        }else{
        	Time time=new Time();
            time.setToNow();
            year=time.year;
            month=time.month+1;
            day=time.monthDay;
        }
		View view=LayoutInflater.from(context).inflate(R.layout.date_dcheck_layout, null);
		final EditText yearet=(EditText) view.findViewById(R.id.year_et);
		yearet.setText(String.valueOf(year));
		final EditText monthet=(EditText) view.findViewById(R.id.month_et);
		monthet.setText(String.valueOf(month));
		final EditText dayet=(EditText) view.findViewById(R.id.day_et);
		dayet.setText(String.valueOf(day));
		ImageView addyear=(ImageView) view.findViewById(R.id.year_add);
		ImageView decyear=(ImageView) view.findViewById(R.id.year_dec);
		ImageView addmonth=(ImageView) view.findViewById(R.id.month_add);
		ImageView decmonth=(ImageView) view.findViewById(R.id.month_dec);
		ImageView addday=(ImageView) view.findViewById(R.id.day_add);
		ImageView decday=(ImageView) view.findViewById(R.id.day_dec);
		// Same February 29 clamping on a year change as in show(TextView).
		addyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year+1;
				if(month==2){
	                  if(!isrn(year)){
	                      if(day>28){
	                      day=28;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }else{
	                      if(day>29){
	                      day=29;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }
	    
	            }
				yearet.setText(String.valueOf(year));
			}
		});
		decyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year=year-1;
				if(month==2){
	                  if(!isrn(year)){
	                      if(day>28){
	                      day=28;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }else{
	                      if(day>29){
	                      day=29;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }
	    
	            }
				yearet.setText(String.valueOf(year));
				
			}
		});
		// Same month wrap and day clamping as in show(TextView). For example, from May 31, plus
		// gives June 30.
		addmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==12){
				    month=1;
				}else{
				    month=month+1;
				}
				if (month == 2) {
					if (!isrn(year)) {
						if (day > 28) {
							day = 28;
							dayet.setText(String.valueOf(day));
						}
					} else {
						if (day > 29) {
							day = 29;
							dayet.setText(String.valueOf(day));
						}
					}

				}else if(!isThirtyOneDay(month)){
                    if (day > 30) {
                        day = 30;
                        dayet.setText(String.valueOf(day));
                    }
				}
				monthet.setText(String.valueOf(month));
			}
		});
		decmonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(month==1){
			    	month=12;
			    }else{
			        month=month-1;
			    }
				 if(month==2){
	                  if(!isrn(year)){
	                      if(day>28){
	                      day=28;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }else{
	                      if(day>29){
	                      day=29;
	                      dayet.setText(String.valueOf(day));
	                      }
	                  }
	    
	            }else if(!isThirtyOneDay(month)){
                    if (day > 30) {
                        day = 30;
                        dayet.setText(String.valueOf(day));
                    }
				}
				monthet.setText(String.valueOf(month));
			}
		});
		// Same wrap-around day increment as in show(TextView), bounded by the current month and
		// leap year.
		addday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isThirtyOneDay(month)) {
					if(day==31){
						day = 1;
					}else{
						day = day + 1;
					}
				} else if (month == 2) {
					if (isrn(year)) {
						if (day==29) {
							day = 1;
						} else {
							day = day + 1;
						}
					} else {
						if (day==28) {
							day = 1;
						} else {
							day = day + 1;
						}
					}
				} else {
					if (day==30) {
						day = 1;
					} else {
						day = day + 1;
					}
				}
				dayet.setText(String.valueOf(day));
			}
		});
		decday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (day == 1) {
					if (isThirtyOneDay(month)) {
						day = 31;
					} else if (month == 2) {
						if (isrn(year)) {
							day = 29;
						} else {
							day = 28;
						}
					} else {
						day = 30;
					}
				} else {
					day = day - 1;
				}
				dayet.setText(String.valueOf(day));
			}
		});
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Same independent zero-padding of month and day as in show(TextView), so the output can
		// be parsed back by this method's split on "-".
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(month<10 && day<10){
				    tv.setText(year+"-0"+month+"-0"+day);
				}else if(month<10){
				    tv.setText(year+"-0"+month+"-"+day);
				}else if(day<10){
					tv.setText(year+"-"+month+"-0"+day);
				}else{
					tv.setText(year+"-"+month+"-"+day);
				}
			}
		});
		// Clears the EditText, so reopening seeds from the current date instead of from parsed
		// text.
		builder.setNeutralButton("重置", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tv.setText("");
				
			}
		});
		builder.show();
	}
	/**
	 * True for the seven 31-day months. February and the four 30-day months return false, so
	 * callers must test February separately before treating a false result as 30 days.
	 */
	private boolean isThirtyOneDay(int month){
		if(month==1 || month==3 || month==5 || month==7 || month==8 || month==10 || month==12){
			return true;
		}
		return false;
	}
	/**
	 * Gregorian leap-year rule: a century year must be divisible by 400, and any other year only
	 * by 4. For example, 1900 is not a leap year, 2000 is, 2024 is, and 2023 is not.
	 */
	private boolean isrn(int year){
		boolean leap;
	    if (year % 100== 0)
	        {
	            if(year % 400 == 0)
	                leap = true;
	            else
	                leap = false;
	        }
	    else
	        {
	            if(year%4==0)
	                leap = true;
	            else
	                leap = false;
	        }
	    return leap;
	}
}
