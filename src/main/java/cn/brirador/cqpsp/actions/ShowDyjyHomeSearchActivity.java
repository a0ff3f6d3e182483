/*
 * Lets the user type a query, loads matching key/value entries on a background thread and lists
 * them; tapping an entry opens a video screen with that entry's key. Both the search button and
 * the keyboard's search action go through doLoadSearchData, which flips the ViewSwitcher forward.
 * Each outcome message handled on the UI thread (-1, -2, 0, 1) flips it back. The list field and
 * the adapter are replaced only from handler messages, so they change on the UI thread.
 */
package cn.brirador.cqpsp.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.helpor.ShowKeyValueAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.StringUtils;
import cn.brirador.cqpsp.views.ClearEditText;

import java.util.List;

/**
 * 搜索
 */
public class ShowDyjyHomeSearchActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private ClearEditText clearEditText;
	private ViewSwitcher viewSwitcher;
	private ListView listView;
	private ShowKeyValueAdapter adapter;
	private List<ShowKeyValueEntry> list;
	private String searchStr = "";

	/**
	 * Neither value changes in this class, so every search asks for page 1 with 20 entries.
	 */
	private int pageSize = 20;
	private int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_home_search);
		initView();
		addEvent();
	}

	private void initView() {
		findViewById(R.id.dyjy_home_search_return).setOnClickListener(listener);

		clearEditText = (ClearEditText) findViewById(R.id.dyjy_home_search_edittext);
		findViewById(R.id.dyjy_home_search).setOnClickListener(listener);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ShowKeyValueAdapter(context);
		listView.setAdapter(adapter);

	}

	private void addEvent() {
		clearEditText.setOnEditorActionListener(editorActionListener);
		listView.setOnItemClickListener(clickListener);
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, ZB_Video_small_Activity.class);
			// vid is the key of the tapped entry; position indexes list, which is the same object
			// the adapter shows.
			intent.putExtra("ZBType", "db");
			// list is the result set the adapter shows: only message 1 replaces it, on the UI thread.
			intent.putExtra("vid", list.get(position).getKey());
			goActivity(intent);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dyjy_home_search_return:
				ShowDyjyHomeSearchActivity.this.finish();
				break;
			case R.id.dyjy_home_search:
				// 搜索数据
				hideSoftInputView();
				doLoadSearchData();
				break;
			default:
				break;
			}
		}
	};
	// 监听软键盘右下角的搜索按钮事件
	private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL covers the Enter key as well as the keyboard's search action.
			if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideSoftInputView();
				v.clearFocus();
				doLoadSearchData();
			}
			// Returns true for every action, so the editor's default handling never runs.
			return true;
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				viewSwitcher.showPrevious();
				// -1 and -2 are handled alike: the text of the message object is shown in a dialog
				// given a null handler.
				doColsedDialog(context, "提示", msg.obj.toString(), null);
			} else if (msg.what == -2) {
				viewSwitcher.showPrevious();
				doColsedDialog(context, "提示", msg.obj.toString(), null);
			} else if (msg.what == 0) {
				viewSwitcher.showPrevious();
				// list is null until the first successful search, hence the check; clearing it
				// also empties the list the adapter holds.
				if (list != null) {
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == 1) {
				viewSwitcher.showPrevious();
				// Replaces list with the result the worker thread sent, and gives the adapter the
				// same object.
				list = (List<ShowKeyValueEntry>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == -200) {
				ShowDyjyHomeSearchActivity.this.finish();
			}
		};
	};

	private void readEdittextStr() {
		// Strips every space, not just the ends: " a b " becomes "ab", and input made only of
		// spaces becomes empty and counts as no query.
		searchStr = clearEditText.getText().toString().replace(" ", "");
	}

	private void doLoadSearchData() {
		// Flips forward before either branch, so each path relies on a handler message to flip
		// back.
		viewSwitcher.showNext();
		readEdittextStr();
		if (StringUtils.empty(searchStr)) {
			// With an empty query no request is made; message 0 flips back and clears the list.
			handler.sendEmptyMessage(0);
		} else {
			new Thread() {
				public void run() {
					// Runs off the UI thread. The result is handed to the UI thread with message 1,
					// which sets list and the adapter together.
					List<ShowKeyValueEntry> result = ShowDataApplyHelpor.getInstall(shared).getHomeSearchList(searchStr, pageSize, currentPage,
							handler);
					// A null result sends nothing from here; the handler is also given to the
					// helper.
					if (result != null) {
						handler.obtainMessage(1, result).sendToTarget();
					}
				}
			}.start();
		}
	}
}
