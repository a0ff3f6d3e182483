/*
 * Shows the details of one job posting whose id arrives in the "JOB_ID" intent extra. After the
 * views are bound, loadData fetches and parses the posting on a worker thread. On success it
 * starts a second thread for the employer's contact data and posts message 0; otherwise it posts
 * message 1, which shows the retry prompt. The main-thread handler fills the views. Message 0 may
 * start a third thread that turns the education code into a label, posting 2 or 3, and a retry
 * click restarts the whole load.
 */
package cn.brirador.cqpsp.actions.fwyy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelJytjActivity;
import cn.brirador.cqpsp.entry.Company;
import cn.brirador.cqpsp.entry.Job;
import cn.brirador.cqpsp.entry.Result;
import cn.brirador.cqpsp.entry.Type;
import cn.brirador.cqpsp.utils.QzygDataHelper;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.List;

/**
 * 就业-求职求才-找工作详情
 */
public class QzygInfoActivty extends ShowModelJytjActivity {

	// 存放招工的id
	private String id;

	private TextView nametv, moneytv, gstv, fbtv, jytv, rstv, xltv, gzmstv,
			gsjjtv, startdatetv, enddatetv, lxpertv, lxphonetv, lxfaxtv,
			lxemailtv, lxaddresstv, xztv, dqtv, yqtv, yytv;
	/**
	 * Written by the loadData worker thread and read by handler case 0 once that thread posts its
	 * message.
	 */
	private Job job;
	/**
	 * Written by the loadlxdata thread and read only by handler case 4.
	 */
	private Company com;
	private List<Type> types;

	/**
	 * Created during activity construction, so messages sent from the worker threads run on the UI
	 * thread. The codes are: 0 job loaded, 1 load failed, 2 education label ready, 3 clear
	 * education, 4 contact loaded, 5 clear contact.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				nametv.setText(job.getName());
				// For example, moneylow "3000" and moneyhight "5000" display as "3000-5000".
				moneytv.setText(job.getMoneylow() + "-" + job.getMoneyhight());
				gstv.setText(job.getCompany());
				fbtv.setText(job.getUpdate());

				jytv.setText(job.getExperience() + "年");
				String man = job.getMan();
				String weman = job.getWeman();
				String count = job.getPersonCount();
				// The headcount text names only the genders that are present: count "5", man "3"
				// and no weman gives "5人(其中男3人)".
				if (StringUtils.isnotnull(man) && StringUtils.isnotnull(weman)) {
					rstv.setText(count + "人(其中男" + man + "人女" + weman + "人)");
				} else if (StringUtils.isnotnull(man)) {
					rstv.setText(count + "人(其中男" + man + "人)");
				} else if (StringUtils.isnotnull(weman)) {
					rstv.setText(count + "人(其中女" + weman + "人)");
				} else {
					rstv.setText(count + "人");
				}
				gzmstv.setText(job.getGzms());
				startdatetv.setText(job.getStartDate());
				enddatetv.setText(job.getEndDate());
				gsjjtv.setText(job.getComdec());
				// A non-empty education code is resolved asynchronously, so the education field
				// fills in after the rest of the page.
				if (StringUtils.empty(job.getEducation())) {
					xltv.setText("");
				} else {
					setxl(job.getEducation());
				}

				setUI(1, "");
				break;
			case 1:
				setUI(2, "查询数据为空，请点击重试！");
				break;
			case 2:
				String xlstr = (String) message.obj;
				xltv.setText(xlstr);
				break;
			case 3:
				xltv.setText("");
				break;
			// Contact data is loaded on its own thread, so messages 4 and 5 can arrive before or
			// after message 0.
			case 4:
				lxpertv.setText(com.getPerson());
				lxphonetv.setText(com.getPhone());
				lxfaxtv.setText(com.getFax());
				lxemailtv.setText(com.getEmail());
				lxaddresstv.setText(com.getAdress());
				break;
			case 5:
				lxpertv.setText("");
				lxphonetv.setText("");
				lxfaxtv.setText("");
				lxemailtv.setText("");
				lxaddresstv.setText("");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_qzyg_gwinfo_layout);
		doSetTitleBar(true, "找工作", false);
		initUI();
		addEvent();
	}

	private void initUI() {
		id = getIntent().getStringExtra("JOB_ID");
		nametv = (TextView) findViewById(R.id.qzyg_gwinfo_name);
		moneytv = (TextView) findViewById(R.id.qzyg_gwinfo_money);
		gstv = (TextView) findViewById(R.id.qzyg_gwinfo_gs);
		fbtv = (TextView) findViewById(R.id.qzyg_gwinfo_fbdate);
		jytv = (TextView) findViewById(R.id.qzyg_gwinfo_jy);
		rstv = (TextView) findViewById(R.id.qzyg_gwinfo_rs);
		xltv = (TextView) findViewById(R.id.qzyg_gwinfo_edu);
		gzmstv = (TextView) findViewById(R.id.qzyg_gwinfo_gzms);
		gsjjtv = (TextView) findViewById(R.id.qzyg_gwinfo_gsjj);
		startdatetv = (TextView) findViewById(R.id.qzyg_gwinfo_stardate);
		enddatetv = (TextView) findViewById(R.id.qzyg_gwinfo_enddate);
		lxpertv = (TextView) findViewById(R.id.qzyg_gwinfo_person);
		lxphonetv = (TextView) findViewById(R.id.qzyg_gwinfo_phone);
		lxfaxtv = (TextView) findViewById(R.id.qzyg_gwinfo_fax);
		lxemailtv = (TextView) findViewById(R.id.qzyg_gwinfo_email);
		lxaddresstv = (TextView) findViewById(R.id.qzyg_gwinfo_address);

		// The page is put into its loading state before the background fetch starts.
		setUI(0, "");
		loadData();

	}

	private void addEvent() {
	}

	private void loadData() {
		new Thread(new Runnable() {

			public void run() {
				try {
					String xml = QzygDataHelper.getPostJob(id);
					Result result = QzygDataHelper.parsePostJob(xml);
					List<Job> jobs;
					// Only result code "1" counts as success, and only the first job in the list
					// is used; an empty list throws inside the try and leaves job unchanged.
					if ("1".equals(result.getCode())) {
						jobs = (List<Job>) result.getObject();
						job = jobs.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checked after the try block, so a network or parse failure reaches message 1
				// unless job was set earlier.
				if (job != null) {
					// The contact request starts in parallel, before the job fields are filled.
					loadlxdata(job.getCompanyid());
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	private void loadlxdata(final String companyId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String xml = QzygDataHelper.getUnit(companyId);
					Result result = QzygDataHelper.parseUnitInfo(xml);
					if ("1".equals(result.getCode())) {
						com = (Company) result.getObject();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新主界面
				if (com != null) {
					// Message 5 blanks every contact field when no company could be loaded.
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	/**
	 * 加载页面重新加载
	 */
	@Override
	protected void onProgressClick() {
		super.onProgressClick();
		// Puts the page back into its loading state, then repeats the full load.
		setUI(0, "");
		loadData();
	}

	// 根据字典文件获取text类型
	private void setxl(final String code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The whole education dictionary is downloaded again on every lookup.
					String xml = QzygDataHelper.getDic("DicEducation", "");
					Result result = QzygDataHelper.parseDicType(xml);
					if ("1".equals(result.getCode())) {
						types = (List<Type>) result.getObject();
						Message message = new Message();
						message.what = 2;
						message.obj = getCodeToText(code, types);
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure clears the education field rather than leaving stale text.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Scans the whole list and keeps the name of the last entry whose id equals code. A null list,
	 * or no match, yields "". For example, with entries (1,A) and (3,B), code "3" returns "B".
	 */
	private String getCodeToText(String code, List<Type> typeList) {
		String textstr = "";
		int len;
		if (typeList == null) {
			len = 0;
		} else {
			len = typeList.size();
		}
		for (int i = 0; i < len; i++) {
			if (code.equals(typeList.get(i).getId())) {
				textstr = typeList.get(i).getName();
			}
		}
		return textstr;
	}
}
