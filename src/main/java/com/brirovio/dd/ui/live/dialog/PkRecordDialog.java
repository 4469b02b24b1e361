/*
 * Shows a live session's PK records in a dialog 60% of the screen high, with pull-to-refresh and
 * paged loading. onCreate reads the live id and builds the view models and adapter. onCreateDialog
 * then binds the layout, wires the list and starts the first refresh. Every load goes through
 * loadRecords, which observes PkViewModel and passes the result to handleRecordsResult. pageIndex
 * and offset are shared paging state: resetAndReload zeroes them and loadNextPage advances them.
 * Child clicks on a row either open a more-options dialog for the opponent or follow them.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.PkRecord;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.live.adapter.PkRecordAdapter;
import com.brirovio.dd.ui.msg.dialog.ChatMoreDialog;
import com.brirovio.dd.ui.widget.LinearItemDecoration;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ScreenUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.PkViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.List;

public class PkRecordDialog extends BaseLiveDialog {
  @BindView(R.id.pk_record_rv)
  RecyclerView mRecordRv;
  @BindView(R.id.pk_record_sl)
  SwipeRefreshLayout mRefreshSl;

  /**
   * Empty view shown after a failed refresh. Its retry action restarts loading from the first
   * page.
   */
  private NetErrorView netErrorView;

  private Context context;

  private long liveId;
  private PkViewModel pkViewModel;
  private PkRecordAdapter recordAdapter;
  private RelationViewModel relationViewModel;
  private Unbinder unbinder;
  /**
   * Row last touched in onItemChildClick. Both the options dialog and the follow request read the
   * opponent from it.
   */
  private PkRecord selectedRecord;

  private int pageIndex;
  /**
   * loadNextPage sets offset to pageIndex times pageSize, e.g. page 2 with pageSize 30 starts at
   * offset 60.
   */
  private int offset;
  private int pageSize = 30;

  /**
   * The live id travels in the fragment arguments under "live_id", and initData reads it back.
   */
  public static PkRecordDialog newInstance(long liveId) {
    Bundle args = new Bundle();
    args.putLong("live_id", liveId);
    PkRecordDialog fragment = new PkRecordDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @OnClick(R.id.close_iv)
  public void onCloseClick(View view) {
    dismissAllowingStateLoss();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before onCreateDialog, because the adapter and view models created here are used there.
    initData();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    View contentView = View.inflate(context, R.layout.fragment_pk_end_record_dialog, null);
    // Binding must come before setupRecyclerView, which uses the bound list and refresh views.
    unbinder = ButterKnife.bind(this, contentView);
    // Height is 60% of the screen, e.g. a 2000 px screen gives 1200 px.
    FixedDialog dialog = createDialog(contentView, (int) (ScreenUtil.getScreenHeight(context) * 0.6));
    setupRecyclerView();
    startRefresh();
    return dialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // Allowing state loss lets the dialog be added after the host saved its state. An
    // IllegalStateException still thrown is only logged, and the dialog is not shown.
    try {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    } catch (IllegalStateException e) {
      LogUtil.e("PkRecordDialog", e.getLocalizedMessage());
    }
  }

  private void checkOpponentRelation(int position) {
    // The uid is captured before the request, so the callback marks this opponent even if
    // selectedRecord changes meanwhile.
    final long opponentUid = selectedRecord.getOpponent().getUid();
    relationViewModel.follow(true, opponentUid).observe(this, result -> {
      onRelationLoaded(opponentUid, result);
    });
  }

  private void handleRecordsResult(boolean refresh, ApiResult<List<PkRecord>> result) {
    mRefreshSl.setRefreshing(false);
    if (result.isSuccess()) {
      List<PkRecord> records = result.getData();
      // On refresh, an empty or null page shows the end-of-list empty view. Otherwise the list is
      // replaced, and load-more is turned off if the first page does not fill the list.
      if (refresh) {
        if (records == null || records.isEmpty()) {
          recordAdapter.setEmptyView(R.layout.pk_end_load_end_text_view, mRecordRv);
          recordAdapter.setNewData(null);
        } else {
          recordAdapter.setNewData(records);
          recordAdapter.disableLoadMoreIfNotFullPage();
        }
      } else {
        // On a next-page load, an empty result ends loading and any other result is appended.
        if (records == null || records.isEmpty()) {
          recordAdapter.loadMoreEnd();
        } else {
          recordAdapter.addData(records);
          recordAdapter.loadMoreComplete();
        }
      }
    } else {
      if (refresh) {
        recordAdapter.setEmptyView(netErrorView);
        recordAdapter.setNewData(null);
      } else {
        // Rolls back the page so a retry asks for it again. For example, if page 1 (offset 30)
        // fails, pageIndex drops to 0, and the next loadNextPage recomputes page 1 and offset 30.
        pageIndex--;
        recordAdapter.loadMoreFail();
      }
    }
  }

  private void initData() {
    context = getContext();
    liveId = getArguments().getLong("live_id");
    pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);
    relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
    recordAdapter = new PkRecordAdapter();
    recordAdapter.setOnItemChildClickListener((a, v, p) -> {
      onItemChildClick(a, v, p);
    });

    recordAdapter.setOnLoadMoreListener(() -> {
      loadNextPage();
    }, mRecordRv);

  }

  private void loadNextPage() {
    pageIndex += 1;
    offset = pageIndex * pageSize;
    loadRecords(false);
  }

  private void loadRecords(boolean refresh) {
    // Each call observes a new LiveData with the dialog as owner. The refresh flag tells the
    // handler whether to replace or append.
    pkViewModel.getPkRecords(liveId, offset, pageSize)
        .observe(this, (result) -> onRecordsLoaded(refresh, result));
  }

  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    selectedRecord = recordAdapter.getItem(position);
    // Only the invite and follow children act. Any other id just updates selectedRecord.
    switch (view.getId()) {
      case R.id.invite:
        showMoreDialog();
        break;
      case R.id.follow:
        checkOpponentRelation(position);
        break;
    }
  }

  private void onRecordsLoaded(boolean refresh, ApiResult result) {
    handleRecordsResult(refresh, result);
  }

  private void onRefreshClick(View view) {
    mRefreshSl.setRefreshing(true);
    resetAndReload();
  }

  private void onRelationLoaded(long uid, ApiResult result) {
    if (result.isSuccess()) {
      recordAdapter.markFollowed(uid);
    } else {
      ToastUtil.show(result.getMessage());
    }
  }

  /**
   * Shared by the first load, swipe refresh and the error view's retry. It restores first-page
   * paging before a load that replaces the list.
   */
  private void resetAndReload() {
    pageIndex = 0;
    offset = 0;
    pageSize = 30;
    loadRecords(true);
  }

  private void setupRecyclerView() {
    int verticalMargin = DensityUtil.dp2px(20);
    int proId = getResources().getColor(R.color.live_log_gift);
    LinearItemDecoration itemDecoration =
        new LinearItemDecoration(context, LinearLayoutManager.VERTICAL, verticalMargin, proId);
    mRecordRv.addItemDecoration(itemDecoration);
    mRecordRv.setLayoutManager(new LinearLayoutManager(context));
    recordAdapter.bindToRecyclerView(mRecordRv);
    mRefreshSl.setOnRefreshListener(() -> {
      resetAndReload();
    });
    netErrorView = new NetErrorView(context);
    netErrorView.setOnRefreshListener((v) -> {
      onRefreshClick(v);
    });
  }

  private void showMoreDialog() {
    ChatMoreDialog.newInstance(selectedRecord.getOpponent().getUid(),false)
        .show(getChildFragmentManager(), "settingDialog");
  }

  private void startRefresh() {
    mRefreshSl.setRefreshing(true);
    resetAndReload();
  }
}
