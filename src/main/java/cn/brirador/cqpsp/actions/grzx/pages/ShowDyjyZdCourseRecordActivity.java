/*
 * Shows a course study record. onCreate binds the views and adds a header row to each of two
 * lists, then a background thread fetches basic info, a plan list and a study list for the course
 * id passed in the intent. When all three come back non-null, the thread posts message 0 to the
 * handler, which fills both adapters and the text fields on the main thread and swaps the progress
 * view for the content. Five heading labels each open or close their own section. Plan items of
 * type "2" open a video screen, and the study adapter gets the handler so it can post message -2
 * to show a row's uploaded image in a dialog.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.entry.ShowDyjyCourseEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdBasicEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyCoursePlanAdapter;
import cn.brirador.cqpsp.helpor.ShowDyjyCourseStudyAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.StringUtils;
import cn.brirador.cqpsp.views.ScrollListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 课程表学习记录
 */
public class ShowDyjyZdCourseRecordActivity extends ShowModelPMStudyActivity {
	private Context context = this;
	/**
	 * Read from the "FLAG_ZD_COURSE_ID" intent extra and passed unchanged to all three loader
	 * calls.
	 */
	private String courseId;
	/**
	 * Written on the loader thread and read by doSetContentShow only after message 0 arrives, so
	 * it is non-null there.
	 */
	private ShowDyjyZdBasicEntry entry = null;
	private ImageLoader imageLoader = null;
	private ViewSwitcher viewSwitcher;// 两个布局之间切换
	/**
	 * Both lists are assigned on the loader thread and read on the main thread; xxqkList is
	 * indexed by msg.arg1 for image requests.
	 */
	private List<ShowDyjyCourseEntry> jxjhList, xxqkList;
	private ShowDyjyCoursePlanAdapter jxjhAdapter;// 教学计划
	private ShowDyjyCourseStudyAdapter xxqkAdapter;// 学习情况
	private ScrollListView jxjhListView, xxqkListView;
	private TextView zdxxTextView, xxdfTextView, jxjhTextView, xxqkTextView,
			byxjTextView;
	private View zdxxView, xxdfView, jxjhView, xxqkView, byxjView;

	/**
	 * Created in a field initializer while the activity is built, so the no-argument Handler binds
	 * to the main looper and every case below runs on the UI thread.
	 */
	private Handler handler = new Handler() {// 处理子线程消息
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is sent only when entry and both lists all loaded non-null, so none of
			// them can be null here.
			case 0:// 显示数据详细
				jxjhAdapter.setList(jxjhList);
				xxqkAdapter.setList(xxqkList);
				jxjhAdapter.notifyDataSetChanged();
				xxqkAdapter.notifyDataSetChanged();
				doSetContentShow();
				// Reverses the showNext in doLoadingData, taking the switcher from the progress
				// view back to the content.
				viewSwitcher.showPrevious();// 显示布局
				break;
			case -1:
				// msg.obj must be non-null because toString is called on it; the handler is passed
				// along to the dialog helper.
				doColsedDialog(context, "提示", msg.obj.toString(), handler);
				break;
			case -2:// 查看图片
				// arg1 carries the row index within xxqkList.
				String imageUrl = xxqkList.get(msg.arg1).getUrlStr();
				if (StringUtils.empty(imageUrl)) {
					doColsedDialog(context, "提示", "暂未上传图片，不能够查看上传的图片！", null);
				} else {
					doShowImageView(imageUrl, imageLoader);
				}
				break;
			case -200:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {// 按钮点击事件监听器

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dyjy_show_zd_course_zdxx:
				// Each label keeps the same rule: selected means its section is hidden. For
				// example, the first tap selects the label and sets the section to GONE, and a
				// second tap clears it and shows the section again.
				if (zdxxTextView.isSelected()) {
					zdxxTextView.setSelected(false);
					zdxxView.setVisibility(View.VISIBLE);
				} else {
					zdxxTextView.setSelected(true);
					zdxxView.setVisibility(View.GONE);
				}
				break;
			case R.id.dyjy_show_zd_course_jxjh:
				if (jxjhTextView.isSelected()) {
					jxjhTextView.setSelected(false);
					jxjhView.setVisibility(View.VISIBLE);
				} else {
					jxjhTextView.setSelected(true);
					jxjhView.setVisibility(View.GONE);
				}
				break;
			case R.id.dyjy_show_zd_course_xxdf:
				if (xxdfTextView.isSelected()) {
					xxdfTextView.setSelected(false);
					xxdfView.setVisibility(View.VISIBLE);
				} else {
					xxdfTextView.setSelected(true);
					xxdfView.setVisibility(View.GONE);
				}
				break;
			case R.id.dyjy_show_zd_course_xxqk:
				if (xxqkTextView.isSelected()) {
					xxqkTextView.setSelected(false);
					xxqkView.setVisibility(View.VISIBLE);
				} else {
					xxqkTextView.setSelected(true);
					xxqkView.setVisibility(View.GONE);
				}
				break;
			case R.id.dyjy_show_zd_course_byxj:
				if (byxjTextView.isSelected()) {
					byxjTextView.setSelected(false);
					byxjView.setVisibility(View.VISIBLE);
				} else {
					byxjTextView.setSelected(true);
					byxjView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header view added to jxjhListView in initView, so taps on it are
			// ignored.
			if (position != 0) {// 第一个布局不受影响
				// Only items whose type is "2" launch the video screen with the "db" mode and the
				// item id; every other type gets a notice dialog.
				if(jxjhList!=null&&jxjhList.size()!=0&&jxjhList.get(position).getType().equals("2")) {//类型为2的资源可以点播播放
					Intent intent = new Intent(context,ZB_Video_small_Activity.class);
					intent.putExtra("ZBType", "db");//点播
					intent.putExtra("vid", jxjhList.get(position).getId());//点播视频ID
					goActivity(intent);
				}else {
					doColsedDialog(context, "提示", "互动教学类型资源暂不支持点播进入播放！", null);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_course_record);

		// initView must run before addEvent, because addEvent sets the adapters and header views
		// have to be in place first.
		initView();
		addEvent();
	}

	private void initView() {// 初始化
		doSetTitleBar(true, "课程表学习记录", false);
		imageLoader = ImageLoader.getInstance();
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		xxqkListView = (ScrollListView) findViewById(R.id.scrollListView);
		jxjhListView = (ScrollListView) findViewById(R.id.jxjhListView);
		courseId = getIntent().getStringExtra("FLAG_ZD_COURSE_ID");
		zdxxTextView = (TextView) findViewById(R.id.dyjy_show_zd_course_zdxx);
		xxdfTextView = (TextView) findViewById(R.id.dyjy_show_zd_course_xxdf);
		jxjhTextView = (TextView) findViewById(R.id.dyjy_show_zd_course_jxjh);
		xxqkTextView = (TextView) findViewById(R.id.dyjy_show_zd_course_xxqk);
		byxjTextView = (TextView) findViewById(R.id.dyjy_show_zd_course_byxj);
		zdxxView = findViewById(R.id.dyjy_show_zd_course_zdxx_layout);
		xxdfView = findViewById(R.id.dyjy_show_zd_course_xxdf_layout);
		jxjhView = findViewById(R.id.dyjy_show_zd_course_jxjh_layout);
		xxqkView = findViewById(R.id.dyjy_show_zd_course_xxqk_layout);
		byxjView = findViewById(R.id.dyjy_show_zd_course_byxj_layout);

		// 需要在适配器为listview赋值前添加
		View jxjhHeadView = LayoutInflater.from(context).inflate(
				R.layout.dyjy_show_zd_course_items, null);
		// Each header becomes position 0 of its list and shifts the data rows down by one.
		jxjhListView.addHeaderView(jxjhHeadView);
		View xxqkHeadView = LayoutInflater.from(context).inflate(
				R.layout.dyjy_show_zd_course_study_items, null);
		xxqkListView.addHeaderView(xxqkHeadView);

		jxjhAdapter = new ShowDyjyCoursePlanAdapter(context);
		xxqkAdapter = new ShowDyjyCourseStudyAdapter(context);
		// Lets the study adapter post message -2 with the row index as arg1.
		xxqkAdapter.setHandler(handler);// 点击照片时发送-2查看图片
		// Disabling the plan list means it normally receives no clicks, even though
		// itemClickListener is registered below.
		jxjhListView.setEnabled(false);// 设置不需要点击事件
	}

	private void addEvent() {// 数据加载,加载显示加载框
		jxjhListView.setAdapter(jxjhAdapter);// 设置适配器（listview加载事件）
		xxqkListView.setAdapter(xxqkAdapter);// 设置适配器
		jxjhListView.setOnItemClickListener(itemClickListener);// 监听事件
		// Study rows have no item listener; their image taps go through the handler instead.
		xxqkListView.setOnItemClickListener(null);

		zdxxTextView.setOnClickListener(listener);
		xxdfTextView.setOnClickListener(listener);// 学习得分
		jxjhTextView.setOnClickListener(listener);// 教学计划
		xxqkTextView.setOnClickListener(listener);// 学习情况
		byxjTextView.setOnClickListener(listener);

		doLoadingData();
	}

	private void doLoadingData() {
		// The progress view stays up until message 0 switches it back.
		viewSwitcher.showNext();// 显示进度条
		new Thread() {
			public void run() {
				// The three fetches run one after another, and each runs only if the one before
				// returned non-null. If any returns null, no message 0 is sent and the progress
				// view stays shown; the handler is passed to each call.
				entry = ShowDataApplyHelpor.getInstall(shared)
						.getZdStudyRecordBasicInfor(courseId, handler);
				if (entry != null) {
					jxjhList = ShowDataApplyHelpor.getInstall(shared)
							.getZdCoursePlanList(courseId, handler);
					if (jxjhList != null) {
						xxqkList = ShowDataApplyHelpor.getInstall(shared)
								.getZdCourseStudyList(courseId, handler);
						if (xxqkList != null) {
							// Hands control back to the main thread, where the adapters and views
							// may be touched safely.
							handler.sendEmptyMessage(0);
						}
					}
				}
			}
		}.start();
	}

	private void doSetContentShow() {// 显示所有信息
		doSetTextShow(R.id.dyjy_zd_course_title, entry.getZdName());
		doSetTextShow(R.id.dyjy_zd_course_dyxx, entry.getDyInfor());
		doSetTextShow(R.id.dyjy_zd_course_zbsj, entry.getZbsjInfor());
		doSetTextShow(R.id.dyjy_zd_course_zdgly, entry.getManagerInfor());
		doSetTextShow(R.id.dyjy_zd_course_zdjs, entry.getZdInfor());
		// Scores are joined into labelled strings; for example, getBx() returning "5" gives "必学: 5
		// 分".
		doSetTextShow(R.id.dyjy_zd_course_bx, "必学: " + entry.getBx() + " 分");
		doSetTextShow(R.id.dyjy_zd_course_hdjx, "互动教学: " + entry.getHdjx() + " 分");
		doSetTextShow(R.id.dyjy_zd_course_xx, "选学: " + entry.getXx() + " 分");
		doSetTextShow(R.id.dyjy_zd_course_gxhxx, "个性化学习: " + entry.getGxhxx()
				+ " 分");
		doSetTextShow(R.id.dyjy_zd_course_hjdf, "得分合计: " + entry.getDfhj() + "分");
		doSetTextShow(R.id.dyjy_zd_course_byxj, entry.getByxj());
	}

	private void doSetTextShow(int id, String param) {
		TextView textView = (TextView) findViewById(id);
		// Empty values show an indented placeholder, so missing fields still take up a line.
		if (StringUtils.empty(param)) {
			textView.setText("        " + "暂无");
		} else {
			textView.setText(param);
		}
	}

	private void doShowImageView(String urlStr, ImageLoader imageLoader) {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片展示");
		View view = LayoutInflater.from(context).inflate(
				R.layout.dyjy_show_image_view, null);
		builder.setView(view);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		// Tags the view with its URL before ImageLoader loads the image into it asynchronously.
		imageView.setTag(urlStr);
		imageLoader.displayImage(urlStr, imageView);

		// A null listener means the close button just dismisses the dialog.
		builder.setNegativeButton(R.string.dyjy_btn_closed, null);
		builder.create().show();
	}
}
