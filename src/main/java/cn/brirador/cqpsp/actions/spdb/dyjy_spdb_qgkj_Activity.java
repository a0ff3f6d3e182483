/*
 * Shows a screen of video content: a timed image carousel at the top and up to four grids of
 * videos, each under a header whose link opens the full listing. onCreate reads fcode and lm_type
 * from the starting intent. Depending on whether lm_type is "dyxx", it starts one fetch for the
 * carousel and one for the list of columns. Each fetch runs on its own new thread, calls
 * SthDataHelpor and posts the result to handler with a what code, and handler fills the views on
 * the main thread. While the activity is resumed, a scheduler advances the carousel through
 * scrollHandler and shares currentItem with the page listener under a lock on viewPager.
 */
package cn.brirador.cqpsp.actions.spdb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.tjxx.Showdyjy_tjxx_spgd_Activity;
import cn.brirador.cqpsp.actions.tjxx.dyjy_tjxx_sptj_Adapter;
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
 * Extends ShowModelPMStudyActivity. From it this class takes the shared preferences (shared), the
 * title bar helpers and goSetting, which is overridden below to open the column menu.
 */
public class dyjy_spdb_qgkj_Activity extends ShowModelPMStudyActivity {
	private Context context;
	private Intent intent0;

	private ViewPager viewPager;
	/**
	 * Carousel pages, rebuilt by message 0. The field stays null until then, and ScrollTask checks
	 * for that before it uses the size.
	 */
	private List<ImageView> imageViews;
	/**
	 * The five page-indicator views found in initView, indexed by page position in onPageSelected.
	 */
	private List<View> dots;// 点点的图标
	private RelativeLayout dyjy_progressbar;
	private TextView tv_title;
	/**
	 * One list per part of the screen. tjsptop_list holds the carousel (message 0); tjsp_list,
	 * qgcj_zcfg_list, tjsp_list_3 and tjsp_list_4 hold the four grids (messages 1 to 4); lm_list
	 * holds the popup menu (5); lm_list_x holds the column list that lays out the sections (6).
	 * onItemClick reads an entry by grid position, so each list must be the one given to that
	 * grid's adapter.
	 */
	private List<dyjy_entry> tjsptop_list,tjsp_list, tjsp_list_3,tjsp_list_4,qgcj_zcfg_list, lm_list,lm_list_x;
	/**
	 * Carousel captions, in the same order and of the same length as imageViews.
	 */
	private String[] titles;
	private FrameLayout spdb_main_one;
	/**
	 * ScrollTask writes this on the scheduler thread and onPageSelected writes it on the main
	 * thread, each while holding the lock on viewPager. Because it is volatile, scrollHandler
	 * reads the latest value without taking that lock.
	 */
	private volatile int currentItem = 0; // 当前图片的索引号

	// define an ImageLoader instance
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	// define sptj list
	private TextView dyjy_tjxx_main_qgkj_tv;
	private ScrollGridView dyjy_tjxx_main_qgkj_gv;
	private TextView dyjy_tjxx_main_qgkj_gd;
	private RelativeLayout dyjy_tjxx_main_qgkj_zcfg;
	private TextView dyjy_tjxx_main_qgkj_zcfg_tv;
	private ScrollGridView dyjy_tjxx_main_qgkj_zcfg_gv;
	private TextView dyjy_tjxx_main_qgkj_zcfg_gd;
	
	private RelativeLayout dyjy_tjxx_main_lm3_rl;
	private TextView dyjy_tjxx_main_lm3_tv;
	private ScrollGridView dyjy_tjxx_main_lm3_gv;
	private TextView dyjy_tjxx_main_lm3_gd;
	
	private RelativeLayout dyjy_tjxx_main_lm4_rl;
	private TextView dyjy_tjxx_main_lm4_tv;
	private ScrollGridView dyjy_tjxx_main_lm4_gv;
	private TextView dyjy_tjxx_main_lm4_gd;

	private SharedPreferences sPreferences;
	private dyjy_spdb_list_Adapter dSpdb_list_Adapter;
	/**
	 * Reassigned each time a grid is filled, so it refers only to the last grid filled. Each grid
	 * keeps its own adapter through setAdapter.
	 */
	private dyjy_tjxx_sptj_Adapter sptj_Adapter;

	// 转动标题
	private ScheduledExecutorService scheduledExecutorService;

	// PopWinShare
	private PopWinShare popWinShare;

	// 栏目ID
	private String Fcode,lm_type;

	// 大小
	private int item_width;

	// 切换当前显示的图片
	private Handler scrollHandler = new Handler() {
		// Runs on the main thread for each message ScrollTask posts, and moves the pager to the
		// index that ScrollTask computed. Until the carousel is built, that index is 0.
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	/** grid标题焦点事件 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the four header links are handled. Other views that share this listener, such
			// as the pager, fall through, and nothing happens.
			if (id == R.id.dyjy_tjxx_main_qgkj_gd
					|| id == R.id.dyjy_tjxx_main_qgkj_zcfg_gd
					|| id == R.id.dyjy_tjxx_main_lm3_gd
					|| id == R.id.dyjy_tjxx_main_lm4_gd) {
				 Intent intent= new
				 Intent(context,Showdyjy_tjxx_spgd_Activity.class); 
				 // The tag is only set once the column list arrives, as "<id>,<title>". Until then
				 // getTag() is null and the click does nothing. Only the part before the first
				 // comma is used as the code; the rest, commas included, is the title.
				 if(v.getTag() != null && v.getTag().toString().contains(",")){
					String[] codeAndTitle = v.getTag().toString().split(",", 2);
					 intent.putExtra("fcode", codeAndTitle[0]);
					 // m_bx and m_gg are the codes that message 6 stores in dyxx mode. For them
					 // the target gets lm_type bx or gg and a fixed title; any other code gets an
					 // empty lm_type and the title taken from the tag. Example: the tag
					 // "m_bx,<title>" sends fcode m_bx with lm_type bx.
					 if(codeAndTitle[0].equals("m_bx")){
						 intent.putExtra("lm_type", "bx");
						 intent.putExtra("title", "必选课程");
					 }else if(codeAndTitle[0].equals("m_gg")){
						 intent.putExtra("lm_type", "gg");
						 intent.putExtra("title", "公共课程");
					 }else{
						 intent.putExtra("lm_type", "");
						 intent.putExtra("title", codeAndTitle[1]);
					 }
				 startActivity(intent); }
			}
		}
	};

	/** grid焦点事件 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grids are told apart by view id, and position indexes the list behind that grid.
			// Each grid branch opens ZB_Video_small_Activity with ZBType db and the video id of
			// that entry.
			int parentId = parent.getId();
			if (parentId == R.id.dyjy_tjxx_main_qgkj_gv) {
				// 点击讲座(prg视频)
				Intent intent0 = new Intent(context,
						ZB_Video_small_Activity.class);
				intent0.putExtra("ZBType", "db");
				intent0.putExtra("vid", tjsp_list.get(position)
						.getVideoId());
				startActivity(intent0);
			} else if (parentId == R.id.dyjy_tjxx_main_qgkj_zcfg_gv) {
				// 点击讲座(prg视频)
				Intent intent0 = new Intent(context,
						ZB_Video_small_Activity.class);
				intent0.putExtra("ZBType", "db");
				intent0.putExtra("vid", qgcj_zcfg_list.get(position)
						.getVideoId());
				startActivity(intent0);
			}else if (parentId == R.id.dyjy_tjxx_main_lm3_gv) {
				// 点击讲座(prg视频)
				Intent intent0 = new Intent(context,
						ZB_Video_small_Activity.class);
				intent0.putExtra("ZBType", "db");
				intent0.putExtra("vid", tjsp_list_3.get(position)
						.getVideoId());
				startActivity(intent0);
			}else if (parentId == R.id.dyjy_tjxx_main_lm4_gv) {
				// 点击讲座(prg视频)
				Intent intent0 = new Intent(context,
						ZB_Video_small_Activity.class);
				intent0.putExtra("ZBType", "db");
				intent0.putExtra("vid", tjsp_list_4.get(position)
						.getVideoId());
				startActivity(intent0);
			} else if (parentId == R.id.dyjy_popwin_menu) {
				// 点击栏目
				 Intent intent0 = new Intent(context,Showdyjy_tjxx_spgd_Activity.class);
				 // Popup menu entries. The fcode comes from getVideoId, but the m_bx and m_gg
				 // special cases are matched against the entry's title.
				 intent0.putExtra("fcode", lm_list.get(position).getVideoId());
				    if(lm_list.get(position).getTitle().equals("m_bx")){
						 intent0.putExtra("lm_type", "bx");
						 intent0.putExtra("title", "必选课程");
					 }else if(lm_list.get(position).getTitle().equals("m_gg")){
						 intent0.putExtra("lm_type", "gg");
						 intent0.putExtra("title", "公共课程");
					 }else{
						 intent0.putExtra("lm_type", "");
						 intent0.putExtra("title", lm_list.get(position).getTitle());
					 }
				 
				 startActivity(intent0); 
			}
		}

	};

	/**
	 * This handler is created while the activity is being built, which happens on the main thread,
	 * so messages from the fetch threads are handled here and may touch views. Each what code
	 * matches one fetch method. A null msg.obj leaves that part of the screen as it is; for
	 * message 6 it only hides the loading layer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// top
				tjsptop_list = (List<dyjy_entry>) msg.obj;
				if (tjsptop_list != null) {
					imageViews = new ArrayList<ImageView>();
					titles = new String[tjsptop_list.size()];
				    for (int j = 0; j < tjsptop_list.size(); j++) {
						// index is final so that each click listener keeps the entry it was built
						// for.
						final int index = j;
						ImageView imageView = new ImageView(context);
						imageLoader.displayImage(
								(tjsptop_list.get(index).getImgUrl()),
								imageView, options);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent0 = new Intent(context,
										ZB_Video_small_Activity.class);
								intent0.putExtra("vid", tjsptop_list
										.get(index).getVideoId());
								intent0.putExtra("ZBType", "db");
								startActivity(intent0);
							}
						});
						imageViews.add(imageView);
						titles[index] = tjsptop_list.get(index).getTitle();
					}

					// A new adapter over the fresh imageViews, so a second message 0 would replace
					// every page.
					viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
					if (titles.length > 0)
						tv_title.setText(titles[0]);// 首页不经onPageSelected，直接显示其标题
				}
			} else if (msg.what == 1) {
				tjsp_list = (List<dyjy_entry>) msg.obj;
				if (tjsp_list != null) {
					// The boolean passed to the adapter is false for sections 1 and 3 and true for
					// sections 2 and 4.
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context,false);
					sptj_Adapter.setList(tjsp_list);
					dyjy_tjxx_main_qgkj_gv.setAdapter(sptj_Adapter);
				}
			} else if (msg.what == 2) {
				qgcj_zcfg_list = (List<dyjy_entry>) msg.obj;
				if (qgcj_zcfg_list != null) {
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context,true);
					sptj_Adapter.setList(qgcj_zcfg_list);
					dyjy_tjxx_main_qgkj_zcfg_gv.setAdapter(sptj_Adapter);
					// The progress bar is hidden when the second or fourth section arrives,
					// whichever comes first (with fewer than two columns, when the column list
					// arrives). Other sections may still be loading at that point.
					dyjy_progressbar.setVisibility(View.GONE);
				}
			} else if (msg.what == 5) {
				// 栏目
				if (msg.obj != null) {
					// popWinShare already exists at this point, because tjsp_data_lm, which posts
					// message 5, is started only from goSetting after the popup is created. The
					// popup's adapter is replaced by one over the new list, and onItemClick reads
					// lm_list by the same position.
					lm_list = (List<dyjy_entry>) msg.obj;
					dSpdb_list_Adapter = new dyjy_spdb_list_Adapter(context);
					dSpdb_list_Adapter.setList(lm_list);
					popWinShare.getpopListView().setAdapter(dSpdb_list_Adapter);
				}
			} else if (msg.what == 3) {
				tjsp_list_3 = (List<dyjy_entry>) msg.obj;
				if (tjsp_list_3 != null) {
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context,false);
					sptj_Adapter.setList(tjsp_list_3);
					dyjy_tjxx_main_lm3_gv.setAdapter(sptj_Adapter);
				}
			} else if (msg.what == 4) {
				tjsp_list_4 = (List<dyjy_entry>) msg.obj;
				if (tjsp_list_4 != null) {
					sptj_Adapter = new dyjy_tjxx_sptj_Adapter(context,true);
					sptj_Adapter.setList(tjsp_list_4);
					dyjy_tjxx_main_lm4_gv.setAdapter(sptj_Adapter);
					dyjy_progressbar.setVisibility(View.GONE);
					
				}
			}  else if (msg.what == 6) {
				// 栏目
				lm_list_x = (List<dyjy_entry>) msg.obj;
				// 少于两个栏目（或取栏目失败）时没有第二段来隐藏加载层
				if (lm_list_x == null || lm_list_x.size() < 2)
					dyjy_progressbar.setVisibility(View.GONE);
				if (lm_list_x != null) {		
					// Branches are tried from the largest size down, so exactly one runs for a
					// non-empty list, and only the first four columns are used. Each active
					// section gets a fetch with the column id, the column title, and the tag
					// "<id>,<title>" that onClick splits. Example: three columns start fetches 1,
					// 2 and 3 and hide the fourth header and grid; the loading layer goes when
					// message 2 arrives.
					if(lm_list_x.size()>=4){
						tjsp_data(lm_list_x.get(0).getVideoId());
						dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0).getTitle());
						dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0).getVideoId()+","+lm_list_x.get(0).getTitle());
						tjsp_data_zcfg(lm_list_x.get(1).getVideoId());
						dyjy_tjxx_main_qgkj_zcfg_tv.setText(lm_list_x.get(1).getTitle());
						dyjy_tjxx_main_qgkj_zcfg_gd.setTag(lm_list_x.get(1).getVideoId()+","+lm_list_x.get(1).getTitle());
						tjsp_data_3(lm_list_x.get(2).getVideoId());
						dyjy_tjxx_main_lm3_tv.setText(lm_list_x.get(2).getTitle());
						dyjy_tjxx_main_lm3_gd.setTag(lm_list_x.get(2).getVideoId()+","+lm_list_x.get(2).getTitle());
						tjsp_data_zcfg_4(lm_list_x.get(3).getVideoId());
						dyjy_tjxx_main_lm4_tv.setText(lm_list_x.get(3).getTitle());
						dyjy_tjxx_main_lm4_gd.setTag(lm_list_x.get(3).getVideoId()+","+lm_list_x.get(3).getTitle());
					}else if(lm_list_x.size()>=3){
						tjsp_data(lm_list_x.get(0).getVideoId());
						dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0).getTitle());
						dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0).getVideoId()+","+lm_list_x.get(0).getTitle());
						tjsp_data_zcfg(lm_list_x.get(1).getVideoId());
						dyjy_tjxx_main_qgkj_zcfg_tv.setText(lm_list_x.get(1).getTitle());
						dyjy_tjxx_main_qgkj_zcfg_gd.setTag(lm_list_x.get(1).getVideoId()+","+lm_list_x.get(1).getTitle());
						tjsp_data_3(lm_list_x.get(2).getVideoId());
						dyjy_tjxx_main_lm3_tv.setText(lm_list_x.get(2).getTitle());
						dyjy_tjxx_main_lm3_gd.setTag(lm_list_x.get(2).getVideoId()+","+lm_list_x.get(2).getTitle());
						dyjy_tjxx_main_lm4_rl.setVisibility(View.GONE);
						dyjy_tjxx_main_lm4_gv.setVisibility(View.GONE);
					}else if(lm_list_x.size()>=2){	
						// In dyxx mode the list comes from tjsp_data_lm_xb_dyxx and always has two
						// entries, so this branch is taken. The column ids are ignored, fixed
						// fetches fill sections 1 and 2, and the tags carry m_bx and m_gg in place
						// of ids.
						if(lm_type.equals("dyxx"))
						{
							tjsp_data_bx_dyxx();
							dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0).getTitle());
							dyjy_tjxx_main_qgkj_gd.setTag("m_bx"+","+lm_list_x.get(0).getTitle());
						}
						else {
							tjsp_data(lm_list_x.get(0).getVideoId());
							dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0).getTitle());
							dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0).getVideoId()+","+lm_list_x.get(0).getTitle());
						}
						if(lm_type.equals("dyxx"))
						{
							tjsp_data_gg_dyxx();
							dyjy_tjxx_main_qgkj_zcfg_tv.setText(lm_list_x.get(1).getTitle());
							dyjy_tjxx_main_qgkj_zcfg_gd.setTag("m_gg"+","+lm_list_x.get(1).getTitle());
						}
						else {
							tjsp_data_zcfg(lm_list_x.get(1).getVideoId());
							dyjy_tjxx_main_qgkj_zcfg_tv.setText(lm_list_x.get(1).getTitle());
							dyjy_tjxx_main_qgkj_zcfg_gd.setTag(lm_list_x.get(1).getVideoId()+","+lm_list_x.get(1).getTitle());
						}
						dyjy_tjxx_main_lm3_rl.setVisibility(View.GONE);
						dyjy_tjxx_main_lm3_gv.setVisibility(View.GONE);
						dyjy_tjxx_main_lm4_rl.setVisibility(View.GONE);
						dyjy_tjxx_main_lm4_gv.setVisibility(View.GONE);
					}else if(lm_list_x.size()>=1){
						// With a single column only the first section stays. The headers and grids
						// of the second, third and fourth sections are hidden.
						if(lm_type.equals("dyxx"))
						{
							tjsp_data_bx_dyxx();
							dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0).getTitle());
							dyjy_tjxx_main_qgkj_gd.setTag("m_bx"+","+lm_list_x.get(0).getTitle());
						}
						else {
							tjsp_data(lm_list_x.get(0).getVideoId());
							dyjy_tjxx_main_qgkj_tv.setText(lm_list_x.get(0).getTitle());
							dyjy_tjxx_main_qgkj_gd.setTag(lm_list_x.get(0).getVideoId()+","+lm_list_x.get(0).getTitle());
						}
						dyjy_tjxx_main_qgkj_zcfg.setVisibility(View.GONE);
						dyjy_tjxx_main_qgkj_zcfg_gv.setVisibility(View.GONE);
						dyjy_tjxx_main_lm3_rl.setVisibility(View.GONE);
						dyjy_tjxx_main_lm3_gv.setVisibility(View.GONE);
						dyjy_tjxx_main_lm4_rl.setVisibility(View.GONE);
						dyjy_tjxx_main_lm4_gv.setVisibility(View.GONE);
					}
					
				}
			}
			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_spdb_qgcj_main);
		// context must be set before initView, which calls getSystemService on it and creates
		// views with it.
		context = this;
		initView();
		
		// shared comes from the base class. Each fetch thread passes it to
		// SthDataHelpor.getInstall.
		sPreferences = shared;
		intent0 = getIntent();
		Fcode = intent0.getStringExtra("fcode");
		 lm_type=intent0.getStringExtra("lm_type");
		 // The intent must carry lm_type, because equals is called on it directly. dyxx gets a
		 // fixed title and no settings image. Any other value takes its title from the lm_title
		 // extra and sets the settings image.
		 if(lm_type.equals("dyxx"))
         {
            doSetTitleBar(true, "党员学习", false);
         } else{
         doSetTitleBar(true, intent0.getStringExtra("lm_title"), true);
         doSetTitleBarSettingImage(R.drawable.title_more_selector, "全部 ");
         }
		 // Both fetches start at once on separate threads, so messages 0 and 6 can arrive in
		 // either order.
		 if(lm_type.equals("dyxx"))
         {
		 getTopimg_lm_dyxx();
         }else {
         getTopimg_lm();
         }
		 if(lm_type.equals("dyxx"))
         {
		    tjsp_data_lm_xb_dyxx();
         }else {
         tjsp_data_lm_xb();
         }
	}

	private void initView() {

		// While an image loads, a placeholder is shown. The no_image drawable is shown for an
		// empty URI or a failed load. Images are cached in memory and on disk.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.dyjy_lodingtj_pic).build();
		tv_title = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setOnClickListener(onClickListener);
		dyjy_progressbar = (RelativeLayout) findViewById(R.id.dyjy_progressbar);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		spdb_main_one = (FrameLayout) findViewById(R.id.spdb_main_one);
		// The cast needs the frame's parent to be a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) spdb_main_one
				.getLayoutParams();
		// The banner frame takes the screen height divided by 3.2. For a 1920-pixel screen, (int)
		// (1920 / 3.2) is 600 pixels.
		linearParams.height = (int) (height / 3.2);
		spdb_main_one.setLayoutParams(linearParams);

		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));

		// grid标题
		dyjy_tjxx_main_qgkj_tv = (TextView) findViewById(R.id.dyjy_tjxx_main_qgkj_tv);
		dyjy_tjxx_main_qgkj_gv = (ScrollGridView) findViewById(R.id.dyjy_tjxx_main_qgkj_gv);
		dyjy_tjxx_main_qgkj_gv.setOnItemClickListener(onItemClickListener);// 绑定监听器
		dyjy_tjxx_main_qgkj_gd = (TextView) findViewById(R.id.dyjy_tjxx_main_qgkj_gd);
		dyjy_tjxx_main_qgkj_gd.setOnClickListener(onClickListener);// 绑定监听器
		// 中层
		dyjy_tjxx_main_qgkj_zcfg = (RelativeLayout) findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg);					
		dyjy_tjxx_main_qgkj_zcfg_tv = (TextView) findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg_tv);				
		dyjy_tjxx_main_qgkj_zcfg_gv = (ScrollGridView) findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg_gv);
		dyjy_tjxx_main_qgkj_zcfg_gv.setOnItemClickListener(onItemClickListener);// 绑定监听器
		dyjy_tjxx_main_qgkj_zcfg_gd = (TextView) findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg_gd);
		dyjy_tjxx_main_qgkj_zcfg_gd.setOnClickListener(onClickListener);// 绑定监听器
		// 下第一层
		dyjy_tjxx_main_lm3_rl= (RelativeLayout) findViewById(R.id.dyjy_tjxx_main_lm3_rl);
		dyjy_tjxx_main_lm3_tv= (TextView) findViewById(R.id.dyjy_tjxx_main_lm3_tv);
		dyjy_tjxx_main_lm3_gv = (ScrollGridView) findViewById(R.id.dyjy_tjxx_main_lm3_gv);
		dyjy_tjxx_main_lm3_gv.setOnItemClickListener(onItemClickListener);// 绑定监听器
		dyjy_tjxx_main_lm3_gd = (TextView) findViewById(R.id.dyjy_tjxx_main_lm3_gd);
		dyjy_tjxx_main_lm3_gd.setOnClickListener(onClickListener);// 绑定监听器
		// 下第二层
		dyjy_tjxx_main_lm4_rl= (RelativeLayout) findViewById(R.id.dyjy_tjxx_main_lm4_rl);
		dyjy_tjxx_main_lm4_tv= (TextView) findViewById(R.id.dyjy_tjxx_main_lm4_tv);
		dyjy_tjxx_main_lm4_gv = (ScrollGridView) findViewById(R.id.dyjy_tjxx_main_lm4_gv);
		dyjy_tjxx_main_lm4_gv.setOnItemClickListener(onItemClickListener);// 绑定监听器
		dyjy_tjxx_main_lm4_gd = (TextView) findViewById(R.id.dyjy_tjxx_main_lm4_gd);
		dyjy_tjxx_main_lm4_gd.setOnClickListener(onClickListener);// 绑定监听器
		// 获取大小
		item_width = this.getWindowManager().getDefaultDisplay().getWidth();
	}


	/**
	 * Fetches the carousel entries for Fcode on a new thread and posts them as message 0. The list
	 * may be null, and the handler skips a null list.
	 */
	private void getTopimg_lm() {
		new Thread() {
			public void run() {
				Message m = new Message();
				tjsptop_list = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoByCode(Fcode, "5","1");
				m.obj = tjsptop_list;
				m.what = 0;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * The dyxx form of the carousel fetch. It posts the same message 0 but uses a different
	 * SthDataHelpor call for Fcode.
	 */
	private void getTopimg_lm_dyxx() {
        new Thread() {
            public void run() {
                Message m = new Message();
                tjsptop_list = SthDataHelpor.getInstall(sPreferences)
                        .GetVideoListByCode(Fcode, "1","1","5");
                m.obj = tjsptop_list;
                m.what = 0;
                handler.sendMessage(m);
            }
        }.start();
    }

	/**
	 * Fetches the first grid section for the given column id and posts it as message 1. The three
	 * methods below do the same for sections 2, 3 and 4, with messages 2, 3 and 4.
	 */
	private void tjsp_data(final String xjfcode) {
		new Thread() {
			public void run() {
				Message m = new Message();
				tjsp_list = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoByCode(xjfcode, "2","0");
				m.obj = tjsp_list;
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	private void tjsp_data_zcfg(final String xjfcode) {
		new Thread() {
			public void run() {
				Message m = new Message();
				qgcj_zcfg_list = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoByCode(xjfcode, "3","0");
				m.obj = qgcj_zcfg_list;
				m.what = 2;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	private void tjsp_data_3(final String xjfcode) {
		new Thread() {
			public void run() {
				Message m = new Message();
				tjsp_list_3 = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoByCode(xjfcode, "2","0");
				m.obj = tjsp_list_3;
				m.what = 3;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	private void tjsp_data_zcfg_4(final String xjfcode) {
		new Thread() {
			public void run() {
				Message m = new Message();
				tjsp_list_4 = SthDataHelpor.getInstall(sPreferences)
						.GetNewsTopVideoByCode(xjfcode, "3","0");
				m.obj = tjsp_list_4;
				m.what = 4;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Makes the same SthDataHelpor call as tjsp_data_lm_xb but posts the result as message 5, so
	 * the columns fill the popup menu and the page layout stays as it is.
	 */
	private void tjsp_data_lm() {
		new Thread() {
			public void run() {
				Message m = new Message();
				m.obj = SthDataHelpor.getInstall(sPreferences)
						.GetColumnListByFcode(Fcode);
				m.what = 5;
				handler.sendMessage(m);
			}
		}.start();
	}
	
	/**
	 * Fetches the columns of Fcode and posts them as message 6, which decides how many grid
	 * sections are loaded.
	 */
	private void tjsp_data_lm_xb() {
		new Thread() {
			public void run() {
				Message m = new Message();
				lm_list_x = SthDataHelpor.getInstall(sPreferences)
						.GetColumnListByFcode(Fcode);
				m.obj = lm_list_x;
				m.what = 6;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Builds the two dyxx columns in place, without calling SthDataHelpor, and posts them as
	 * message 6. Both entries carry the id m_, which the dyxx branch of the handler does not read;
	 * only the titles are shown.
	 */
	private void tjsp_data_lm_xb_dyxx() {
        new Thread() {
            public void run() {
                Message m = new Message();
                lm_list_x = new ArrayList<dyjy_entry>();
                dyjy_entry dyjy_entry_bx = new dyjy_entry();
                dyjy_entry_bx.setVideoId("m_");
                dyjy_entry_bx.setTitle("必学课程");
                lm_list_x.add(dyjy_entry_bx);
                dyjy_entry dyjy_entry_gk = new dyjy_entry();
                dyjy_entry_gk.setVideoId("m_");
                dyjy_entry_gk.setTitle("公共课程");
                lm_list_x.add(dyjy_entry_gk);
                m.obj = lm_list_x;
                m.what = 6;
                handler.sendMessage(m);
            }
        }.start();
    }
	
	/**
	 * Fills section 1 in dyxx mode through message 1, so the handler and onItemClick treat it like
	 * a column fetched by tjsp_data.
	 */
	private void tjsp_data_bx_dyxx() {
        new Thread() {
            public void run() {
                Message m = new Message();
                tjsp_list = SthDataHelpor.getInstall(sPreferences)
                        .GetVideoListByCode("m_", "1","1","2");
                m.obj = tjsp_list;
                m.what = 1;
                handler.sendMessage(m);
            }
        }.start();
    }
	
	/**
	 * Fills section 2 in dyxx mode through message 2, which also hides the loading layer.
	 */
	private void tjsp_data_gg_dyxx() {
        new Thread() {
            public void run() {
                Message m = new Message();
                qgcj_zcfg_list = SthDataHelpor.getInstall(sPreferences)
                        .GetVideoListByCode("m_", "0","1","3");
                m.obj = qgcj_zcfg_list;
                m.what = 2;
                handler.sendMessage(m);
            }
        }.start();
    }

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	public void goSetting(View v) {
		super.goSetting(v);
		if (popWinShare == null) {
			popWinShare = new PopWinShare(context, onItemClickListener,
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);

			// 监听焦点
			popWinShare.getContentView().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								popWinShare.dismiss();
							}
						}
					});

		}
		popWinShare.setFocusable(true);
		// Shown 30 pixels below the view passed in, with no horizontal offset.
		popWinShare.showAsDropDown(v, 0, 30);
		
		// In dyxx mode tjsp_data_lm is never started, so message 5 never sets a list on the menu.
		if(!lm_type.equals("dyxx"))
        {
		// The column list is fetched again each time the menu is opened. The popup shows the
		// previous adapter and list until message 5 brings a new one.
		tjsp_data_lm();	
        }

	}

	/**
	 * 填充ViewPager的数据适配器
	 */
	private class MyAdapter extends PagerAdapter {

		/**
		 * The page count follows imageViews, so the adapter may be set only after that list is
		 * built, as message 0 does.
		 */
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are the prebuilt ImageViews: each is added when needed and removed in destroyItem.
		 * The view itself is returned as the page object, which is why isViewFromObject compares
		 * by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No page state is saved. After a restart, onCreate fetches the carousel again.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The page whose dot is highlighted, kept so that its dot can be reset on the next
		 * selection. It starts at 0 to match the first page.
		 */
		private int oldPosition = 0;

		/**
		 * Called on the main thread when the user or scrollHandler changes the page. It sets
		 * currentItem under the lock, so the next ScrollTask step continues from the page now
		 * shown, then updates the caption and the dots.
		 */
		public void onPageSelected(int position) {
			synchronized (viewPager) {
				currentItem = position;// 与ScrollTask互斥
			}
			tv_title.setText(titles[position]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	protected void onPause() {
		// 当Activity不现实时，停止切换
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		// shutdown stops later runs, and a shut-down executor cannot be started again, so onResume
		// builds a new one.
		super.onPause();
	}

	/**
	 * A new single-thread scheduler is made on each resume, and ScrollTask runs on its thread.
	 */
	@Override
	protected void onResume() {
		// activity恢复时，恢复ViewPager对象图片滚动
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 1秒后开始，每4秒切换一张图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onResume();
	}

	/**
	 * 图片切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the scheduler thread, not the UI thread. Only the index is computed here,
			// and the page change itself is posted to scrollHandler so that setCurrentItem runs on the
			// main thread.
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				if (imageViews != null && imageViews.size() > 0) {
					// Advances and wraps around. With 3 pages and currentItem 2, the next value is
					// (2 + 1) % 3 = 0. With no pages, the index stays 0.
					currentItem = (currentItem + 1) % imageViews.size();
				} else {
					currentItem = 0;
				}
				// 通知界面切换当前图片
				scrollHandler.obtainMessage().sendToTarget();
			}
		}

	}
}
