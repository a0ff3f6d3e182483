/*
 * Shows the logged-in user's saved favourites as a paged list, with pull-to-refresh, load-more,
 * opening an item and removing it from favourites. Each page is fetched on a new background thread
 * through ShowDataApplyHelpor, which receives the shared handler. The handler then updates the
 * list on the main thread, keyed by message codes. The worker writes into the subList field and
 * the handler reads it back. currentPage is post-incremented on the worker thread, so after the
 * first page has been requested it reads 2, and the handler treats 2 as "first page".
 */
package cn.brirador.cqpsp.actions.grzx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.entry.ShowDyjyRecordEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyRecordAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.views.DragListView;

import java.util.List;

/**
 * 功能：收藏记录记录显示
 */

public class ShowDyjyScActivity extends ShowModelPMStudyActivity {
    private Context context;
    private View dyjy_zd_course_title;
    private TextView default_empty;
    private ViewSwitcher viewSwitcher;
    private DragListView dragListView;
    /**
     * list holds every row shown so far and is indexed by click position minus one; subList holds
     * only the page the last request returned.
     */
    private List<ShowDyjyRecordEntry> list;
    private List<ShowDyjyRecordEntry> subList;
    private ShowDyjyRecordAdapter adapter;
    private String searchStr;
    private String opterId, roleType; // 请求用户
    /**
     * Page size drives both the request and the load-more check: a full page of 15 suggests that
     * more rows may exist.
     */
    private int pageSize = 15;
    private int currentPage = 1;
    /**
     * Set by a pull-to-refresh or a -44 reload, so that the next message 0 replaces the list
     * instead of appending to it.
     */
    private boolean isReflushLoadingFlag = false;

    public ShowDyjyScActivity() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyjy_show_zd_course_list);
        initView();
        addEvent();
    }

    private void initView() {
        doSetTitleBar(true, getString(R.string.setting_sc), false);
        opterId =
                shared.getString(
                        ShowFlagHelper.FLAG_LOGIN_USER_ID,
                        "");
        // The request role code is "5" when the stored role tag equals the PM role and "4"
        // otherwise, including when no role is stored.
        if (shared.getInt(ShowFlagHelper.FLAG_LOGIN_USER_ROLE_TAG,
                ShowFlagHelper.FLAG_LOGIN_ROLE_UN) == ShowFlagHelper.FLAG_LOGIN_ROLE_PM) {
            roleType = "5";
        } else {
            roleType = "4";
        }

        dyjy_zd_course_title = findViewById(R.id.dyjy_zd_course_title);
        // 需要移除
        dyjy_zd_course_title.setVisibility(View.GONE);
        default_empty = (TextView) findViewById(R.id.default_empty);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // Moves the switcher off child 0, the list child per the comment in the handler, while the
        // first page loads; showPrevious or setDisplayedChild(0) brings the list back.
        viewSwitcher.showNext();
        dragListView = (DragListView) findViewById(R.id.dragListView);
        searchStr = "";
    }

    /**
     * The adapter and listeners must be attached before the first load so that the handler's
     * results have somewhere to go.
     */
    private void addEvent() {
        adapter = new ShowDyjyRecordAdapter(context, false);
        dragListView.setAdapter(adapter);
        dragListView.setOnRefreshListener(refreshLoadingMoreListener);
        dragListView.setOnItemClickListener(itemClickListener);
        dragListView.setOnItemLongClickListener(longClickListener);
        loadingMoreData();
    }

    private void loadingMoreData() {
        doShowEmpty(false);
        new Thread() {
            @Override
            public void run() {
                // currentPage++ sends the current page and advances it. The first call sends page
                // 1 and leaves 2, so page N is always requested with N and the field then holds
                // N+1.
                subList = ShowDataApplyHelpor.getInstall(shared).
                        getScRecordList(opterId, roleType, pageSize, currentPage++, searchStr, handler);
                // A null page sends no message, so neither the list nor the switcher changes for
                // that request.
                if (subList != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * For example, 30 rows with a page size of 15 give remainder 0 and keep the load-more footer,
     * while 22 rows give 7 and remove it.
     */
    private void adjustShowLoadingMore() {
        if (list.size() % pageSize == 0) {
            dragListView.setLoadMoreView(this);
        } else {
            dragListView.setremoveLoadMoreView();
        }
    }

    private void doShowEmpty(boolean isEmpty) {
        if (isEmpty) {
            default_empty.setVisibility(View.VISIBLE);
        } else {
            default_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Codes 0, 1 and -1 are the paging flow. The helpers can send -2, -200 and -44. The confirm
     * dialog sends -100 or -101, and the cancel request sends 10 or -10.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // On a refresh the fetched page replaces the whole list. The load-more footer is
                // then removed only when fewer than pageSize rows came back.
                if (isReflushLoadingFlag) {
                    dragListView.setLoadMoreView(context);
                    dragListView.onRefreshComplete();
                    viewSwitcher.setDisplayedChild(0);// 重新加载(-44)后回到列表
                    list = subList;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    doShowEmpty(subList != null && subList.size() == 0);
                    if (subList != null && subList.size() < pageSize) {
                        dragListView.setremoveLoadMoreView();
                    }
                    isReflushLoadingFlag = false;
                } else {
                    // On a load-more the footer is removed first; message 1 restores it through
                    // adjustShowLoadingMore if the page was full.
                    dragListView.onLoadMoreComplete(false);
                    dragListView.setremoveLoadMoreView();
                    if (subList == null || subList.size() == 0) {
                        // An empty result shows the empty hint only on the first page (currentPage
                        // is already 2). An empty later page just leaves the footer removed.
                        if (currentPage == 2) {
                            handler.sendEmptyMessage(-1);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            } else if (msg.what == 1) {
                // The first page replaces the list and returns the switcher to the list child;
                // later pages append to the existing rows.
                if (currentPage == 2) {
                    list = subList;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    viewSwitcher.showPrevious();
                } else {
                    list.addAll(subList);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                adjustShowLoadingMore();
            } else if (msg.what == -1) {
                doShowEmpty(true);
                viewSwitcher.showPrevious();
            } else if (msg.what == -2) {
                viewSwitcher.showPrevious();
                doColsedDialog(context, "提示", msg.obj.toString(), handler);
            } else if (msg.what == -200) {
                finish();
            } else if (msg.what == -44) {
                if (list != null) {
                    list.clear();
                }
                isReflushLoadingFlag = true;
                currentPage = 1;
                loadingMoreData();
                viewSwitcher.showNext();
            } else if (msg.what == -100) {
                doDeleteScInfor();
            } else if (msg.what == -101) {
                choicePosition = -1;
            } else if (msg.what == 10) {
                // 删除成功
                pDialog.dismiss();
                // choicePosition was set by the long click before the request. The row is removed
                // locally rather than by fetching the list again.
                list.remove(choicePosition);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            } else if (msg.what == -10) {
                // 删除失败
                pDialog.dismiss();
                doColsedDialog(context, "提示", "删除失败！" + msg.obj, null);
            }
        }
    };
    private int choicePosition = -1;
    private String choiceVid;
    private ProgressDialog pDialog = null;

    /**
     * A refresh restarts from page 1 and replaces the rows. A load-more keeps currentPage, which
     * already points at the next page.
     */
    private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener =
            new DragListView.OnRefreshLoadingMoreListener() {
                @Override
                public void onRefresh() {
                    doShowEmpty(false);
                    isReflushLoadingFlag = true;
                    currentPage = 1;
                    loadingMoreData();
                }

                @Override
                public void onLoadMore() {
                    isReflushLoadingFlag = false;
                    loadingMoreData();
                }
            };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Row positions are offset by one from list indexes because position 0 is skipped, so
            // a click at position 3 opens list item 2.
            if (position != 0) {
                String type = list.get(position - 1).getType();
                if ("1".equals(type)) {
                    Intent intent =
                            new Intent(ShowDyjyScActivity.this,
                                    ZB_Video_small_Activity.class);
                    intent.putExtra("ZBType", "db");
                    intent.putExtra("vid",
                            list.get(position - 1)
                                    .getId());
                    goActivity(intent);
                } else if ("2".equals(type)) {
                    // 图文信息
                    doColsedDialog(ShowDyjyScActivity.this.context, "提示", "该应用不提供图文信息的打开，请在pc端进行查看！", null);
                } else if ("3".equals(type)) {
                    // 直播
                    doColsedDialog(ShowDyjyScActivity.this.context, "提示", "目前暂不支持从收藏的地址直接进入直播界面！", null);
                } else {
                    // 视频
                    Intent intent =
                            new Intent(ShowDyjyScActivity.this,
                                    ZB_Video_small_Activity.class);
                    intent.putExtra("ZBType", "db");
                    intent.putExtra("vid",
                            list.get(position - 1)
                                    .getId());
                    goActivity(intent);
                    // Only the fallback video branch closes this screen after starting the player;
                    // type "1" leaves it on the back stack.
                    finish();
                }
            }
        }
    };

    /**
     * Remembers the index and id of the pressed row for doDeleteScInfor, then asks for
     * confirmation. The dialog answers through the handler with -100 or -101.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                choicePosition = position - 1;
                choiceVid = list.get(choicePosition).getId();
                doSureDialog(context,
                        "提示",
                        "确定取消收藏《" + list.get(choicePosition).getTitle() + "》？",
                        handler);
            }
            // Returning true consumes the long press, so a normal item click does not also fire.
            return true;
        }
    };

    /**
     * The progress dialog is kept in pDialog because the handler dismisses it on result 10 or -10.
     */
    private void doDeleteScInfor() {
        pDialog = ProgressDialog
                .show(context, "", "数据正在提交中，请等待...");
        new Thread() {
            @Override
            public void run() {
                // Uses choiceVid, which was captured at long-press time, so the request targets
                // the row that was confirmed.
                ShowDataApplyHelpor.getInstall(shared).doCancleScInfor(handler, opterId, roleType, choiceVid);
            }
        }.start();
    }
}
