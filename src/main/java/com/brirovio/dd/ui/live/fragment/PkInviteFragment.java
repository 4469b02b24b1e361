/*
 * Shows a pageable list of PK invite candidates for one live room, plus a keyword search, and
 * opens an invite dialog when an item's child view is tapped. Paging state feeds loadData, whose
 * results go through handleData into inviteAdapter; refresh resets that state, loadMore advances
 * it, and a failed load-more rolls it back. Soft-keyboard callbacks flip searching, and
 * updateSearchUi uses that flag to swap the search list in for the refreshable list. Keyword edits
 * schedule a debounced search through handler and searchRunnable. initData must run before
 * initView, which uses the adapters it creates, and onDestroyView undoes its registrations.
 */
package com.brirovio.dd.ui.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.event.HideKeyboardEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.ui.base.LazyFragment;
import com.brirovio.dd.ui.live.adapter.PkAdapter;
import com.brirovio.dd.ui.live.dialog.PkDialog;
import com.brirovio.dd.ui.live.dialog.PkInviteDialog;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.KeyboardHelper;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.PkViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PkInviteFragment extends LazyFragment {

  @BindView(R.id.iv_clear)
  AppCompatImageView mIvClear;
  @BindView(R.id.keyword_edt)
  AppCompatEditText mKeywordEdt;
  @BindView(R.id.ll_search_pk_invite_fragment)
  LinearLayoutCompat mLlSearch;
  @BindView(R.id.pk_rv_invite_pk_invite_fragment)
  RecyclerView mPkRvInvite;
  @BindView(R.id.pk_search_rv_pk_invite_fragment)
  RecyclerView mPkSearchRv;
  @BindView(R.id.pk_tv_recommend_pk_invite_fragment)
  AppCompatTextView mPkTvRecommend;
  @BindView(R.id.refresh_layout_pk_invite_fragment)
  SwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.scroll_view)
  NestedScrollView mScrollView;
  @BindView(R.id.tv_search_cancel)
  AppCompatTextView mTvSearchCancel;

  /**
   * The constructor flag is the only difference between the two adapters when they are created.
   * searchAdapter later gets no load-more or item-click handler, only the child click that opens
   * an invite.
   */
  private PkAdapter inviteAdapter;
  private NetErrorView errorView;
  private PkAdapter searchAdapter;
  private long liveId;
  private Unbinder unbinder;
  /**
   * Latest text of the search field. observeSearch reads it when the debounced runnable fires, not
   * when the runnable was posted.
   */
  private String keyword;
  private Handler handler;
  private Runnable searchRunnable;
  /**
   * True while the soft keyboard is shown. It selects which list is visible, and it makes taps and
   * scrolls on the main list dismiss the keyboard.
   */
  private boolean searching;
  private KeyboardHelper keyboardHelper;
  private PkViewModel viewModel;
  /**
   * The LiveData and observer of the most recent search, kept so the next search can detach the
   * old observer before starting.
   */
  private LiveData<ApiResult<List<PkGrade>>> liveData;
  private Observer<ApiResult<List<PkGrade>>> resultObserver;
  /**
   * page counts loaded pages from 0, and offset is page times pageSize. For example, page 2 at 30
   * per page requests from offset 60. refresh resets pageSize to 30 each time.
   */
  private int page;
  private int offset;
  private int pageSize = 30;

  /**
   * The only path shown that sets the "lid" argument. initData reads it through getArguments()
   * with no null check, so the fragment must be created here.
   */
  public static PkInviteFragment newInstance(long liveId) {
    Bundle args = new Bundle();
    args.putLong("lid", liveId);
    PkInviteFragment fragment = new PkInviteFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_pk_invite;
  }

  @Override
  protected void initData(@Nullable Bundle savedInstanceState) {
    // Paired with the unregister in onDestroyView, so hideKeyboard events arrive only between
    // these two points.
    EventBus.getDefault().register(this);
    liveId = getArguments().getLong("lid");
    viewModel = ViewModelProviders.of(this).get(PkViewModel.class);
    inviteAdapter = new PkAdapter(false);
    searchAdapter = new PkAdapter(true);
    keyboardHelper = new KeyboardHelper();
    // Passes getView(), so the root view must already exist when initData runs. On either keyboard
    // change, the parent is notified first when it is a PkDialog, and searching is then set before
    // updateSearchUi reads it.
    keyboardHelper.register(getView(), new KeyboardHelper.KeyboardListener() {
      @Override
      public void onKeyboardShow(int keyboardHeight) {
        Fragment fragment = PkInviteFragment.this.getParentFragment();
        if (fragment instanceof PkDialog) {
          PkDialog dialog = (PkDialog) fragment;
          dialog.onKeyboardShown();
        }
        searching = true;
        updateSearchUi();
      }

      @Override
      public void onKeyboardHide() {
        Fragment fragment = PkInviteFragment.this.getParentFragment();
        if (fragment instanceof PkDialog) {
          PkDialog dialog = (PkDialog) fragment;
          dialog.onKeyboardHidden();
        }
        searching = false;
        updateSearchUi();
      }
    });
    handler = new Handler();
    searchRunnable = () -> restartSearch();
  }

  /**
   * View.setOnScrollChangeListener exists only from API 23, hence the annotation. The cast selects
   * that View overload over NestedScrollView's own listener type.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  protected void initView(View rootView) {
    unbinder = ButterKnife.bind(this, rootView);
    mPkRvInvite.setLayoutManager(new LinearLayoutManager(getContext()));
    inviteAdapter.bindToRecyclerView(mPkRvInvite);
    inviteAdapter.setOnLoadMoreListener(() -> loadMore());
    inviteAdapter.setOnItemClickListener((adapter, view, position) -> onInviteItemClick(adapter, view, position));
    inviteAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    mPkSearchRv.setLayoutManager(new LinearLayoutManager(getContext()));
    searchAdapter.bindToRecyclerView(mPkSearchRv);
    searchAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    mScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    mRefreshLayout.setOnRefreshListener(() -> refresh());
    errorView = new NetErrorView(getContext());
    // Created once and reused as the empty view whenever a refresh fails. Its retry shows the
    // spinner and reloads from the first page.
    errorView.setOnRefreshListener(v -> onNetErrorRefresh(v));
  }

  @Override
  protected void lazyLoad() {
    // The first load uses refresh mode, with page and offset still at their initial 0.
    loadData(true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void hideKeyboard(HideKeyboardEvent event) {
    InputMethodUtil.hideSoftInput(getContext(), mKeywordEdt);
  }

  @OnClick({R.id.iv_clear, R.id.tv_search_cancel})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_clear:
        // Clearing the text goes through onWordChanged, which cancels any pending search and
        // empties the search results.
        mKeywordEdt.setText("");
        break;
      case R.id.tv_search_cancel:
        // Hiding the keyboard triggers onKeyboardHide, and that callback is what leaves search
        // mode.
        InputMethodUtil.hideSoftInput(getContext(), mKeywordEdt);
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    keyboardHelper.unregister();
    // Drops any pending debounced search so it cannot run after the views are unbound.
    handler.removeCallbacks(searchRunnable);
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @OnTextChanged(R.id.keyword_edt)
  void onWordChanged(CharSequence s, int start, int before, int count) {
    keyword = s.toString();
    mIvClear.setVisibility(keyword.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    // Debounce: search only after typing pauses
    handler.removeCallbacks(searchRunnable);
    // Example: typing "ab" quickly posts a search after "a", which "b" cancels and re-posts, so
    // one search for "ab" runs 600 ms after the last key. An empty keyword clears the results at
    // once and schedules nothing.
    if (keyword.equals("")) {
      searchAdapter.setNewData(null);
    } else {
      handler.postDelayed(searchRunnable, 600);
    }
  }

  private void onNetErrorRefresh(View view) {
    mRefreshLayout.setRefreshing(true);
    refresh();
  }

  private void loadMore() {
    // Example: from page 1, the next load asks for 30 items at offset 60. If it fails, handleData
    // decrements page, so the retry recomputes the same offset.
    page++;
    offset = page * pageSize;
    loadData(false);
  }

  private void onInviteItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (searching) {
      InputMethodUtil.hideSoftInput(getContext(), mKeywordEdt);
    }
  }

  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    Fragment grandParent = getParentFragment();
    // grandParent holds the direct parent here. dismissAllowingStateLoss avoids the exception that
    // dismiss would throw if state was already saved.
    if (grandParent instanceof AppCompatDialogFragment) {
      ((AppCompatDialogFragment) grandParent).dismissAllowingStateLoss();
    }
    // The position indexes whichever adapter was tapped, the invite list or the search list, and
    // the PkUser is filled from that item's user and audience count.
    PkGrade grade = (PkGrade) adapter.getItem(position);
    UserBase user = grade.getUser();
    PkUser pkUser = new PkUser();
    pkUser.setId(user.getUid());
    pkUser.setShortId(user.getShortId());
    pkUser.setUsername(user.getName());
    pkUser.setAvatar(user.getAvatar());
    pkUser.setAudience(grade.getAudienceCount());
    pkUser.setCountry(user.getCountry());
    inviteUser(pkUser);
  }

  private void inviteUser(PkUser user) {
    // The dialog is shown through the child fragment manager of the parent's parent, not the
    // parent dismissed in onItemChildClick. When there is no such fragment, nothing is shown.
    Fragment parent = getParentFragment().getParentFragment();
    if (parent != null) {
      PkInviteDialog dialog = PkInviteDialog.newInstance(liveId, user);
      dialog.show(parent.getChildFragmentManager(), PkInviteDialog.class.getName());
    }
  }

  private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    if (searching) {
      InputMethodUtil.hideSoftInput(getContext(), mKeywordEdt);
    }
  }

  /**
   * Resets paging so the request starts again at offset 0 with the default page size, and
   * handleData replaces the list rather than appending to it.
   */
  private void refresh() {
    page = 0;
    offset = 0;
    pageSize = 30;
    loadData(true);
  }

  private void loadData(boolean refresh) {
    // Each call observes the LiveData returned for this request, with the fragment as lifecycle
    // owner. The refresh flag is captured per call, so each result lands in the matching branch.
    viewModel.getPkInviteList(liveId, offset, pageSize)
            .observe(this, result -> onDataLoaded(refresh, result));
  }

  private void onDataLoaded(boolean refresh, ApiResult<List<PkGrade>> result) {
    handleData(refresh, result);
  }

  private void handleData(boolean refresh, ApiResult<List<PkGrade>> result) {
    // The spinner is stopped for every outcome, including failures and load-more results.
    mRefreshLayout.setRefreshing(false);
    if (result.isSuccess()) {
      List<PkGrade> data = result.getData();
      if (refresh) {
        if (data == null || data.isEmpty()) {
          mPkTvRecommend.setVisibility(View.GONE);
          inviteAdapter.setEmptyView(R.layout.btv_pk_empty, mPkRvInvite);
          inviteAdapter.setNewData(null);
        } else {
          mPkTvRecommend.setVisibility(View.VISIBLE);
          inviteAdapter.setNewData(data);
          // disableLoadMoreIfNotFullPage turns off load more when the first page does not fill the
          // list, so a short result does not trigger paging.
          inviteAdapter.disableLoadMoreIfNotFullPage();
        }
      } else {
        if (data != null && !data.isEmpty()) {
          inviteAdapter.addData(data);
          inviteAdapter.loadMoreComplete();
        } else {
          // An empty later page is taken as the end of the list.
          inviteAdapter.loadMoreEnd();
        }
      }
    } else {
      if (refresh) {
        inviteAdapter.setEmptyView(errorView);
        inviteAdapter.setNewData(null);
      } else {
        // Undoes the increment from loadMore, so the retry that loadMoreFail offers requests the
        // same offset again.
        page--;
        inviteAdapter.loadMoreFail();
      }
    }
  }

  private void restartSearch() {
    // The previous search observer is removed, and the refresh spinner is stopped.
    if (liveData != null && resultObserver != null) {
      liveData.removeObserver(resultObserver);
      mRefreshLayout.setRefreshing(false);
    }
    observeSearch();
  }

  private void observeSearch() {
    // Searches always start at offset 0 with the current page size; search results are never paged
    // further.
    liveData = viewModel.searchPkUsers(liveId, keyword, 0, pageSize);
    liveData.observe(this, resultObserver = result -> handleSearchResult(result));
  }

  private void handleSearchResult(ApiResult<List<PkGrade>> result) {
    // Results that arrive after the keyboard was hidden, when the search list is gone, are
    // ignored.
    if (mPkSearchRv.getVisibility() == View.GONE) {
      return;
    }
    if (result.isSuccess()) {
      List<PkGrade> data = result.getData();
      if (data == null || data.isEmpty()) {
        searchAdapter.setEmptyView(R.layout.btv_pk_invite_empty, mPkSearchRv);
        searchAdapter.setNewData(null);
      } else {
        searchAdapter.setNewData(data);
      }
    } else {
      // On failure the previous search results stay, and only the server message is shown.
      ToastUtil.show(result.getMessage());
    }
  }

  private void updateSearchUi() {
    // Keyboard callbacks can arrive after teardown, when mLlSearch is null because the views were
    // unbound; returning early avoids touching them.
    if (isDetached() || isRemoving() || mLlSearch == null) {
      return;
    }
    if (searching) {
      mKeywordEdt.requestFocus();
    } else {
      // Moving focus to the search bar container takes it away from the edit field when search
      // ends.
      mLlSearch.requestFocus();
    }
    mTvSearchCancel.setVisibility(searching ? View.VISIBLE : View.GONE);
    mKeywordEdt.setCompoundDrawablesRelativeWithIntrinsicBounds(
        searching ? R.drawable.ic_search_blue : R.drawable.ic_search_gray,
        0, 0, 0);
    // The two lists are mutually exclusive: while searching, the search results replace the
    // refreshable invite list.
    mPkSearchRv.setVisibility(searching ? View.VISIBLE : View.GONE);
    mRefreshLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
  }
}
