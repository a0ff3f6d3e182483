/*
 * Runs a home screen with an auto-rotating image banner on top and up to four grids of video
 * entries below. onViewCreated wires the views, then starts two background threads: one builds a
 * fixed list of four column entries and the other fetches the banner entries. Each thread posts
 * its list to handler, which runs on the main thread and branches on msg.what. Code 6 starts one
 * fetch per column and hides the columns that have no entry, while code 0 builds the banner pages.
 * Between onResume and onPause a single-thread scheduler runs ScrollTask, which advances
 * currentItem under a lock on viewPager, and scrollHandler then moves the pager to that index.
 */
package cn.brirador.cqpsp.actions.tjxx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.spdb.dyjy_spdb_list_Adapter;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.views.PopWinShare;
import cn.brirador.cqpsp.views.ScrollGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 推荐信息--首页
 */
public class dyjy_tjxx_main_fragment extends Fragment {

	/**
	 * Frame that holds the banner; onViewCreated sets its height to a fixed fraction of the screen
	 * height.
	 */
	private FrameLayout spdb_main_one;
	/**
	 * Handed to SthDataHelpor.getInstall by every fetch thread, so setSharedPreferences must run
	 * before onViewCreated starts those threads.
	 */
	private SharedPreferences sPreferences;
	private List<ImageView> imageViews;// 滑动的图片集合
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager viewPager;
	/**
	 * Written by ScrollTask on the executor thread and by onPageSelected on the main thread, and
	 * read by scrollHandler; both writers hold the viewPager lock, and volatile lets the main
	 * thread see the latest write.
	 */
	private volatile int currentItem = 0;// 当前图片的索引号
	private TextView tv_title;
	/**
	 * Parallel to imageViews: titles[i] is the caption of banner page i, filled in handler case 0.
	 */
	private String[] titles;// 图片标题
	/**
	 * Holds the five indicator views v_dot0 to v_dot4; onPageSelected indexes it directly by page
	 * position.
	 */
	private List<View> dots; // 图片标题正文的那些点
	/**
	 * Each column list is replaced in handler, and onItemClickListener reads it by grid position,
	 * so it must be the same list that was given to that grid's adapter.
	 */
	private List<dyjy_entry> tjsp_list;// 热门视频列表
	private List<dyjy_entry> qgcj_zcfg_list;// 第二栏视频列表
	private List<dyjy_entry> tjsp_list_3;// 第三栏视频列表
	private List<dyjy_entry> tjsp_list_4;// 第四栏视频列表
	private List<dyjy_entry> tjsptop_list;// 上部推荐视频列表
	private List<dyjy_entry> lm_list;// 视频栏目列表
	private List<dyjy_entry> lm_list_x;// 视频指定栏目列表
	/**
	 * Shared reference that each handler branch overwrites with a new adapter; each grid keeps its
	 * own adapter instance.
	 */
	private dyjy_tjxx_sptj_Adapter sptj_Adapter;
	private dyjy_spdb_list_Adapter dSpdb_list_Adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private RelativeLayout dyjy_progressbar;
	private ScrollGridView dyjy_tjxx_main_qgkj_gv, dyjy_tjxx_main_qgkj_zcfg_gv,
			dyjy_tjxx_main_lm3_gv, dyjy_tjxx_main_lm4_gv;// 推荐视频
	private TextView dyjy_tjxx_main_qgkj_tv, dyjy_tjxx_main_qgkj_gd,
			dyjy_tjxx_main_qgkj_zcfg_gd, dyjy_tjxx_main_lm3_gd,
			dyjy_tjxx_main_lm4_gd;// 分类名，更多
	private PopWinShare popWinShare;
	private RelativeLayout dyjy_tjxx_main_qgkj_zcfg, dyjy_tjxx_main_lm3_rl,
			dyjy_tjxx_main_lm4_rl;// 可动态增减
	private TextView dyjy_tjxx_main_qgkj_zcfg_tv, dyjy_tjxx_main_lm3_tv,
			dyjy_tjxx_main_lm4_tv;// 可动态的名称

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_tjxx_frament_main, container,
				false);
	}

	/**
	 * Must be called before the view is created, because the fetch threads started from
	 * onViewCreated read sPreferences.
	 */
	public void setSharedPreferences(SharedPreferences sharedPreferences) {
		this.sPreferences = sharedPreferences;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The hosting activity, used below for intents, image views, adapters and the window
		// service.
		context = this.getActivity();
		imageLoader = ImageLoader.getInstance();// 获取图片工具实例
		// Empty URIs and failed loads show no_image, and dyjy_lodingtj_pic shows while a banner
		// image loads; images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.dyjy_lodingtj_pic).build();

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		viewPager = (ViewPager) view.findViewById(R.id.vp);
		viewPager.setOnClickListener(onClickListener);
		dyjy_progressbar = (RelativeLayout) view
				.findViewById(R.id.dyjy_progressbar);
		// 设置广告条按屏幕比，设置首页框架位置
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		spdb_main_one = (FrameLayout) view.findViewById(R.id.spdb_main_one);
		// The cast requires the banner frame's parent in the layout to be a LinearLayout; with any
		// other parent type this throws ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) spdb_main_one
				.getLayoutParams();
		// Example: a display 1920 px high gives a banner int(1920 / 3.2) = 600 px high.
		linearParams.height = (int) (height / 3.2);
		spdb_main_one.setLayoutParams(linearParams); // 应用设置好的布局参数

		dots = new ArrayList<View>();
		dots.add(view.findViewById(R.id.v_dot0));
		dots.add(view.findViewById(R.id.v_dot1));
		dots.add(view.findViewById(R.id.v_dot2));
		dots.add(view.findViewById(R.id.v_dot3));
		dots.add(view.findViewById(R.id.v_dot4));
		// 实例化各控件
		dyjy_tjxx_main_qgkj_tv = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_qgkj_tv);
		dyjy_tjxx_main_qgkj_gv = (ScrollGridView) view
				.findViewById(R.id.dyjy_tjxx_main_qgkj_gv);
		// All four grids share one item listener, which picks the backing list by the grid's view
		// id.
		dyjy_tjxx_main_qgkj_gv.setOnItemClickListener(onItemClickListener);
		dyjy_tjxx_main_qgkj_gd = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_qgkj_gd);
		// The four "more" labels share onClickListener; handler case 6 gives each a tag in the
		// form "code,title", which the listener reads.
		dyjy_tjxx_main_qgkj_gd.setOnClickListener(onClickListener);

		// 政策法规(可隐藏控件)
		dyjy_tjxx_main_qgkj_zcfg = (RelativeLayout) view
				.findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg);
		dyjy_tjxx_main_qgkj_zcfg_tv = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg_tv);
		dyjy_tjxx_main_qgkj_zcfg_gv = (ScrollGridView) view
				.findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg_gv);
		dyjy_tjxx_main_qgkj_zcfg_gv.setOnItemClickListener(onItemClickListener);
		dyjy_tjxx_main_qgkj_zcfg_gd = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg_gd);
		dyjy_tjxx_main_qgkj_zcfg_gd.setOnClickListener(onClickListener);

		// 第三栏(可隐藏控件)
		dyjy_tjxx_main_lm3_rl = (RelativeLayout) view
				.findViewById(R.id.dyjy_tjxx_main_lm3_rl);
		dyjy_tjxx_main_lm3_tv = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_lm3_tv);
		dyjy_tjxx_main_lm3_gv = (ScrollGridView) view
				.findViewById(R.id.dyjy_tjxx_main_lm3_gv);
		dyjy_tjxx_main_lm3_gv.setOnItemClickListener(onItemClickListener);
		dyjy_tjxx_main_lm3_gd = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_lm3_gd);
		dyjy_tjxx_main_lm3_gd.setOnClickListener(onClickListener);
		// 第四栏(可隐藏控件)
		dyjy_tjxx_main_lm4_rl = (RelativeLayout) view
				.findViewById(R.id.dyjy_tjxx_main_lm4_rl);
		dyjy_tjxx_main_lm4_tv = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_lm4_tv);
		dyjy_tjxx_main_lm4_gv = (ScrollGridView) view
				.findViewById(R.id.dyjy_tjxx_main_lm4_gv);
		dyjy_tjxx_main_lm4_gv.setOnItemClickListener(onItemClickListener);
		dyjy_tjxx_main_lm4_gd = (TextView) view
				.findViewById(R.id.dyjy_tjxx_main_lm4_gd);
		dyjy_tjxx_main_lm4_gd.setOnClickListener(onClickListener);

		// Both calls return at once, so their results can reach handler in either order.
		tjsp_data_lm_xb_dyxx();// 获取固定4个栏目信息
		getTopimg();// 获取顶部推荐视频
	}

	/**
	 * Builds the four column entries on a worker thread without any network call and posts them
	 * with what = 6. The videoId field carries the column code and the title field carries the
	 * column name.
	 */
	private void tjsp_data_lm_xb_dyxx() {// 获取栏目信息
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				lm_list_x = new ArrayList<dyjy_entry>();
				dyjy_entry dyjy_tjxx_lm_0 = new dyjy_entry();
				dyjy_tjxx_lm_0.setVideoId("m_");// 固定type
				dyjy_tjxx_lm_0.setTitle("最新推荐");// 固定名称
				lm_list_x.add(dyjy_tjxx_lm_0);
				dyjy_entry dyjy_tjxx_lm_1 = new dyjy_entry();
				dyjy_tjxx_lm_1.setVideoId("m_002");// 固定type
				dyjy_tjxx_lm_1.setTitle("全国课件");// 固定名称
				lm_list_x.add(dyjy_tjxx_lm_1);

				dyjy_entry dyjy_tjxx_lm_2 = new dyjy_entry();
				dyjy_tjxx_lm_2.setVideoId("m_003");// 固定type
				dyjy_tjxx_lm_2.setTitle("重庆课件");// 固定名称
				lm_list_x.add(dyjy_tjxx_lm_2);
				dyjy_entry dyjy_tjxx_lm_3 = new dyjy_entry();
				dyjy_tjxx_lm_3.setVideoId("m_");// 固定type
				dyjy_tjxx_lm_3.setTitle("党员学习");// 固定名称
				lm_list_x.add(dyjy_tjxx_lm_3);
				// With the fixed four entries built above, handler case 6 always takes its size >=
				// 4 branch.
				msg.obj = lm_list_x;
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}.start();

	}

	// ----------------------------------------------------------
	private Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	// 点击监听
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// A click on the first column's "more" label matches here first and opens the
			// recommended list with an empty fcode, without reading the label's tag.
			if (id == R.id.dyjy_tjxx_main_qgkj_gd) {// 推荐视频更多
				Intent intent = new Intent(context,
						Showdyjy_tjxx_spgd_Activity.class);
				intent.putExtra("fcode", "");
				intent.putExtra("lm_type", "tj");
				intent.putExtra("title", "推荐视频");
				startActivity(intent);
			} else if (id == R.id.dyjy_tjxx_main_qgkj_gd
					|| id == R.id.dyjy_tjxx_main_qgkj_zcfg_gd
					|| id == R.id.dyjy_tjxx_main_lm3_gd
					|| id == R.id.dyjy_tjxx_main_lm4_gd) {// 更多
				/**
				 * 更多（按标签中的栏目编码和名称查询该类列表，使用同一activity：Showdyjy_tjxx_spgd_Activity.class）
				 */
				Intent intent = new Intent(context,
						Showdyjy_tjxx_spgd_Activity.class);
				// Example: tag "m_002,全国课件" splits into fcode "m_002", which matches neither
				// "m_bx" nor "m_gg", so lm_type is "" and the title is "全国课件". A tag without a
				// comma opens nothing, and a label whose tag was never set throws on toString.
				String spdata = v.getTag().toString();
				if (spdata.contains(",")) {
					String[] spdatas = spdata.split(",");
					intent.putExtra("fcode", spdatas[0]);
					if (spdatas[0].equals("m_bx")) {
						intent.putExtra("lm_type", "bx");
						intent.putExtra("title", "必选课程");
					} else if (spdatas[0].equals("m_gg")) {
						intent.putExtra("lm_type", "gg");
						intent.putExtra("title", "公共课程");
					} else {
						intent.putExtra("lm_type", "");
						intent.putExtra("title", spdatas[1]);
					}
					startActivity(intent);
				}
			}

		}
	};
	// 每个gridview视频点击listener
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int par_id = parent.getId();
			if (par_id == R.id.dyjy_tjxx_main_qgkj_gv) {// 热门视频
				Intent intent = new Intent(context,
						ZB_Video_small_Activity.class);
				intent.putExtra("ZBType", "db");
				intent.putExtra("vid", tjsp_list.get(position).getVideoId());
				startActivity(intent);
			} else if (par_id == R.id.dyjy_tjxx_main_qgkj_zcfg_gv) {// 政策法规
				Intent intent = new Intent(context,
						ZB_Video_small_Activity.class);
				intent.putExtra("ZBType", "db");
				intent.putExtra("vid", qgcj_zcfg_list.get(position)
						.getVideoId());
				startActivity(intent);
			} else if (par_id == R.id.dyjy_tjxx_main_lm3_gv) {// 第三栏
				Intent intent = new Intent(context,
						ZB_Video_small_Activity.class);
				intent.putExtra("ZBType", "db");
				intent.putExtra("vid", tjsp_list_3.get(position).getVideoId());
				startActivity(intent);
			} else if (par_id == R.id.dyjy_tjxx_main_lm4_gv) {// 第四栏
				Intent intent = new Intent(context,
						ZB_Video_small_Activity.class);
				intent.putExtra("ZBType", "db");
				intent.putExtra("vid", tjsp_list_4.get(position).getVideoId());
				startActivity(intent);
			} else if (par_id == R.id.dyjy_popwin_menu) {// 顶部菜单点击
				Intent intent = new Intent(context,
						Showdyjy_tjxx_spgd_Activity.class);
				intent.putExtra("fcode", lm_list.get(position).getVideoId());
				if (lm_list.get(position).getTitle().equals("m_bx")) {
					intent.putExtra("lm_type", "bx");
					intent.putExtra("title", "必选课程");
				} else if (lm_list.get(position).getTitle().equals("m_gg")) {
					intent.putExtra("lm_type", "gg");
					intent.putExtra("title", "公共课程");
				} else {
					intent.putExtra("lm_type", "");
					intent.putExtra("title", lm_list.get(position).getTitle());
				}
				startActivity(intent);
			}
		}
	};

	/**
	 * 顶部广告条
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no pager state across recreation; the banner is rebuilt when
			// handler case 0 runs.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * Keeps the caption and indicator dots in step with the selected banner page; oldPosition
	 * records which dot currently shows as focused.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			synchronized (viewPager) {
				currentItem = position;// 与ScrollTask互斥
			}
			// titles and dots are indexed by the same position as imageViews, so the caption
			// always matches the page shown.
			tv_title.setText(titles[position]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}

	/**
	 * Fetches the banner entries on a worker thread and posts them with what = 0; the result may
	 * be null, and handler checks for that.
	 */
	private void getTopimg() {// 获取顶部推荐图片
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				tjsptop_list = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideo("5");
				msg.obj = tjsptop_list;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches the first column's videos through GetNewsTopVideoList with the arguments "1" and
	 * "4", and posts them with what = 1.
	 */
	private void tjsp_data(final String xjfcode) {// 获取最热的视频信息
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				tjsp_list = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoList("1", "4");
				msg.obj = tjsp_list;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Fetches the second column by its column code through GetNewsTopVideoByCode and posts the
	 * result with what = 2.
	 */
	private void tjsp_data_zcfg(final String xjfcode) {// 获取第二栏的视频信息
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				qgcj_zcfg_list = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoByCode(xjfcode, "4", "0");
				msg.obj = qgcj_zcfg_list;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same as the second column but passes "6" instead of "4" as the second argument, and posts
	 * with what = 3.
	 */
	private void tjsp_data_3(final String xjfcode) {// 获取第三栏的视频信息
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				tjsp_list_3 = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoByCode(xjfcode, "6", "0");
				msg.obj = tjsp_list_3;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Uses the fixed code "m_" through GetVideoListByCode instead of a code from the column list,
	 * and posts with what = 4.
	 */
	private void tjsp_data_zcfg_4() {// 获取第四栏的视频信息
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				tjsp_list_4 = SthDataHelpor.getInstall(sPreferences)
						.GetVideoListByCode("m_", "1", "1", "6");
				msg.obj = tjsp_list_4;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Main-thread side of every fetch. what 0 builds the banner, 1 to 4 fill the column grids, 5
	 * fills the popup menu list, and 6 lays out the columns and starts their fetches. A null list
	 * leaves the matching view unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				tjsptop_list = (List<dyjy_entry>) msg.obj;
				if (tjsptop_list != null) {
					imageViews = new ArrayList<ImageView>();

					titles = new String[tjsptop_list.size()];

					// Each entry gets its own ImageView that loads its image asynchronously
					// through imageLoader, and a click opens that entry's video.
					for (int i = 0; i < tjsptop_list.size(); i++) {

						// A final copy of i, so the click listener keeps its own page index.
						final int index = i;
						ImageView imageViewf = new ImageView(context);
						imageLoader.displayImage(tjsptop_list.get(i)
								.getImgUrl(), imageViewf, options);
						imageViewf.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageViewf.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ZB_Video_small_Activity.class);
								// The listener reads the tjsptop_list field when it is clicked, so
								// it uses whatever list is stored there at that moment.
								intent.putExtra("vid",
										tjsptop_list.get(index).getVideoId());
								intent.putExtra("ZBType", "db");
								startActivity(intent);
							}
						});
						imageViews.add(imageViewf);
						titles[i] = tjsptop_list.get(i).getTitle();
					}

					// A fresh adapter and page listener are set each time banner data arrives,
					// replacing any earlier pages.
					viewPager.setAdapter(new MyAdapter());
					viewPager
							.setOnPageChangeListener(new MyPageChangeListener());
					if (titles.length > 0)
						tv_title.setText(titles[0]);// 首页不经onPageSelected，直接显示其标题
				}
			} else if (msg.what == 1) {// 最热视频
				tjsp_list = (List<dyjy_entry>) msg.obj;
				if (tjsp_list != null) {
					// Columns one and two build their adapter with false and columns three and
					// four with true.
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context, false);
					sptj_Adapter.setList(tjsp_list);
					dyjy_tjxx_main_qgkj_gv.setAdapter(sptj_Adapter);
					dyjy_tjxx_main_qgkj_gv.setSelection(0);
				}
			} else if (msg.what == 2) {// 政策法规
				qgcj_zcfg_list = (List<dyjy_entry>) msg.obj;
				if (qgcj_zcfg_list != null) {
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context, false);
					sptj_Adapter.setList(qgcj_zcfg_list);
					dyjy_tjxx_main_qgkj_zcfg_gv.setAdapter(sptj_Adapter);
					// Cases 2 and 4 both hide the progress overlay, so whichever of them arrives
					// first removes it.
					dyjy_progressbar.setVisibility(View.GONE);// 加载完成
				}
			} else if (msg.what == 5) {// 栏目列表
				lm_list = (List<dyjy_entry>) msg.obj;
				if (lm_list != null) {
					dSpdb_list_Adapter = new dyjy_spdb_list_Adapter(context);
					dSpdb_list_Adapter.setList(lm_list);
					popWinShare.getpopListView().setAdapter(dSpdb_list_Adapter);
				}
			} else if (msg.what == 3) {// 第三栏信息
				tjsp_list_3 = (List<dyjy_entry>) msg.obj;
				if (tjsp_list_3 != null) {
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context, true);
					sptj_Adapter.setList(tjsp_list_3);
					dyjy_tjxx_main_lm3_gv.setAdapter(sptj_Adapter);
				}
			} else if (msg.what == 4) {// 第四栏信息
				tjsp_list_4 = (List<dyjy_entry>) msg.obj;
				if (tjsp_list_4 != null) {
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context, true);
					sptj_Adapter.setList(tjsp_list_4);
					dyjy_tjxx_main_lm4_gv.setAdapter(sptj_Adapter);
					dyjy_progressbar.setVisibility(View.GONE);// 加载完成
				}
			} else if (msg.what == 6) {// 固定栏目选取
				// The size checks go from largest to smallest. Each branch fetches and labels the
				// first n columns and hides the containers and grids of the rest. An empty list
				// matches no branch and leaves all columns visible with nothing requested.
				lm_list_x = (List<dyjy_entry>) msg.obj;
				if (lm_list_x != null) {
					// 判断栏目数量，隐藏多余的栏目
					if (lm_list_x.size() >= 4) {
						tjsp_data(lm_list_x.get(0).getVideoId());// 请求热点视频
						dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0)
								.getTitle());// 分类名
						// Example tag: entry 0 gives "m_,最新推荐"; onClickListener splits it on the
						// comma.
						dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0)
								.getVideoId()
								+ ","
								+ lm_list_x.get(0).getTitle());// 更多查询参数及分类名
						// 栏目2
						tjsp_data_zcfg(lm_list_x.get(1).getVideoId());
						dyjy_tjxx_main_qgkj_zcfg_tv.setText(lm_list_x.get(1)
								.getTitle());// 分类名1
						dyjy_tjxx_main_qgkj_zcfg_gd.setTag(lm_list_x.get(1)
								.getVideoId()
								+ ","
								+ lm_list_x.get(1).getTitle());// 更多查询参数及分类名
						// 栏目3
						tjsp_data_3(lm_list_x.get(2).getVideoId());
						dyjy_tjxx_main_lm3_tv.setText(lm_list_x.get(2)
								.getTitle());// 分类名1
						dyjy_tjxx_main_lm3_gd.setTag(lm_list_x.get(2)
								.getVideoId()
								+ ","
								+ lm_list_x.get(2).getTitle());// 更多查询参数及分类名
						// 栏目4
						tjsp_data_zcfg_4();// 请求栏目4固定
						dyjy_tjxx_main_lm4_tv.setText(lm_list_x.get(3)
								.getTitle());// 分类名1
						dyjy_tjxx_main_lm4_gd.setTag(lm_list_x.get(3)
								.getVideoId()
								+ ","
								+ lm_list_x.get(3).getTitle());// 更多查询参数及分类名
					} else if (lm_list_x.size() >= 3) {
						tjsp_data(lm_list_x.get(0).getVideoId());// 请求热点视频
						dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0)
								.getTitle());// 分类名
						dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0)
								.getVideoId()
								+ ","
								+ lm_list_x.get(0).getTitle());// 更多查询参数及分类名
						// 栏目2
						tjsp_data_zcfg(lm_list_x.get(1).getVideoId());
						dyjy_tjxx_main_qgkj_zcfg_tv.setText(lm_list_x.get(1)
								.getTitle());// 分类名1
						dyjy_tjxx_main_qgkj_zcfg_gd.setTag(lm_list_x.get(1)
								.getVideoId()
								+ ","
								+ lm_list_x.get(1).getTitle());// 更多查询参数及分类名
						// 栏目3
						tjsp_data_3(lm_list_x.get(2).getVideoId());
						dyjy_tjxx_main_lm3_tv.setText(lm_list_x.get(2)
								.getTitle());// 分类名1
						dyjy_tjxx_main_lm3_gd.setTag(lm_list_x.get(2)
								.getVideoId()
								+ ","
								+ lm_list_x.get(2).getTitle());// 更多查询参数及分类名

						// With three entries, only column 4's container and grid are hidden.
						dyjy_tjxx_main_lm4_rl.setVisibility(View.GONE);// 固定栏目信息为空隐藏
						dyjy_tjxx_main_lm4_gv.setVisibility(View.GONE);// 固定数据为空隐藏
					} else if (lm_list_x.size() >= 2) {
						tjsp_data(lm_list_x.get(0).getVideoId());// 请求热点视频
						dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0)
								.getTitle());// 分类名
						dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0)
								.getVideoId()
								+ ","
								+ lm_list_x.get(0).getTitle());// 更多查询参数及分类名
						// 栏目2
						tjsp_data_zcfg(lm_list_x.get(1).getVideoId());
						dyjy_tjxx_main_qgkj_zcfg_tv.setText(lm_list_x.get(1)
								.getTitle());// 分类名1
						dyjy_tjxx_main_qgkj_zcfg_gd.setTag(lm_list_x.get(1)
								.getVideoId()
								+ ","
								+ lm_list_x.get(1).getTitle());// 更多查询参数及分类名

						dyjy_tjxx_main_lm3_rl.setVisibility(View.GONE);// 固定栏目信息为空隐藏
						dyjy_tjxx_main_lm3_gv.setVisibility(View.GONE);// 固定数据为空隐藏
						dyjy_tjxx_main_lm4_rl.setVisibility(View.GONE);// 固定栏目信息为空隐藏
						dyjy_tjxx_main_lm4_gv.setVisibility(View.GONE);// 固定数据为空隐藏
					} else if (lm_list_x.size() >= 1) {
						tjsp_data(lm_list_x.get(0).getVideoId());// 请求热点视频
						dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0)
								.getTitle());// 分类名
						dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0)
								.getVideoId()
								+ ","
								+ lm_list_x.get(0).getTitle());// 更多查询参数及分类名

						// With one entry, columns 2, 3 and 4 are all hidden, and only the first
						// column is fetched.
						dyjy_tjxx_main_qgkj_zcfg.setVisibility(View.GONE);// 固定栏目信息为空隐藏
						dyjy_tjxx_main_qgkj_zcfg_gv.setVisibility(View.GONE);// 固定数据为空隐藏

						dyjy_tjxx_main_lm3_rl.setVisibility(View.GONE);// 固定栏目信息为空隐藏
						dyjy_tjxx_main_lm3_gv.setVisibility(View.GONE);// 固定数据为空隐藏
						dyjy_tjxx_main_lm4_rl.setVisibility(View.GONE);// 固定栏目信息为空隐藏
						dyjy_tjxx_main_lm4_gv.setVisibility(View.GONE);// 固定数据为空隐藏
					}

				}
			}
			// Runs after every branch, including codes that match no branch.
			super.handleMessage(msg);
		}
	};

	/**
	 * Scheduled by onResume and stopped by onPause. Each run moves currentItem one page forward
	 * and wraps back to the first page after the last.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// Runs on the scheduled executor thread, not the UI thread. The pager itself is never
			// touched here; the page change is posted to scrollHandler, which runs on the main thread.
			synchronized (viewPager) {
				// 顶部图片可能尚未加载完成
				System.out.println("imageViews----------"
						+ (imageViews != null ? imageViews.size() : 0) + "");
				System.out.println("currentItem: " + currentItem);

				if (imageViews != null && imageViews.size() > 0) {
					// Example: with 5 banner pages and currentItem 4, (4 + 1) % 5 = 0, so the
					// banner wraps to the first page.
					currentItem = (currentItem + 1) % imageViews.size();

				} else {
					// Until handler case 0 has built the banner, the index stays at 0.
					currentItem = 0;
				}

				// The message carries no payload. scrollHandler reads currentItem when it handles the
				// message, so the index used is the latest value.
				scrollHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * shutdown stops any further scheduled runs of ScrollTask, so the banner stops rotating while
	 * the fragment is paused.
	 */
	@Override
	public void onPause() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Each resume creates a new executor, which the next onPause shuts down. The first scroll
		// runs 1 second after resume.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 显示出来后，每四秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onResume();
	}
}
