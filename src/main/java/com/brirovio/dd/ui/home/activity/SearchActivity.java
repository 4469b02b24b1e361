/*
 * Drives a two-state search screen: the recommendation row while the field is empty, and a paged
 * result list after a search. initView wires the field, buttons and both lists, and loadData
 * fetches the recommendations once. search() starts a fresh query at offset 0 and loadMore asks
 * for the page after the last appended one. Both send their replies to onSearchResult, which
 * compares the keyword captured at request time with the current keyword. Emptying the field
 * resets that keyword through showRecommend, so replies that arrive later are ignored.
 */
package com.brirovio.dd.ui.home.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.home.adapter.SearchAdapter;
import com.brirovio.dd.ui.home.adapter.SearchHeaderAdapter;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.AnchorViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.List;

/**
 * Search for users by name or id. Before a search, a row of recommended anchors is shown; the
 * results list anchors with a follow button. Live anchors open their room, others their profile.
 * Results are paged by PAGE_SIZE.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Page size of every search request, and also the test for the end: a reply with fewer anchors
     * than this ends load-more.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Number of recommended anchors asked for, always from offset 0.
     */
    static final int RECOMMEND_SIZE = 6;

    private AnchorViewModel anchorViewModel;
    private RelationViewModel relationViewModel;

    private EditText searchEt;
    private View clearIv;
    private View recommendLl;
    private RecyclerView resultRv;
    private SearchAdapter resultAdapter;
    private SearchHeaderAdapter recommendAdapter;
    private EmptyView emptyView;

    /**
     * The query the visible results belong to; empty while the recommendation row is shown. Every
     * reply is checked against it.
     */
    private String keyword = "";
    /**
     * Index of the last page appended. It is reset to 0 by a new search and raised only when a
     * load-more returns anchors, so a failed or empty load-more retries the same offset.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        anchorViewModel = ViewModelProviders.of(this).get(AnchorViewModel.class);
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
    }

    @Override
    protected void initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.search_title_ll));
        searchEt = findViewById(R.id.search_et);
        clearIv = findViewById(R.id.search_clear_iv);
        recommendLl = findViewById(R.id.search_recommend_ll);
        resultRv = findViewById(R.id.search_result_rv);
        RecyclerView recommendRv = findViewById(R.id.search_recommend_rv);

        findViewById(R.id.search_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.search_tv).setOnClickListener(v -> search());
        clearIv.setOnClickListener(v -> searchEt.setText(""));
        // The keyboard's search action or an Enter key both run the search; returning true
        // consumes the event.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, by the clear icon or by deleting it, switches back to the
                // recommendations.
                clearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() == 0) {
                    showRecommend();
                }
            }
        });

        recommendAdapter = new SearchHeaderAdapter();
        recommendRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recommendRv.setAdapter(recommendAdapter);
        // getItem may return null for a stale position; openAnchor ignores null.
        recommendAdapter.setOnItemClickListener((a, v, position) -> openAnchor(v, recommendAdapter.getItem(position)));

        emptyView = new EmptyView(this);
        // Retrying from the empty view runs search() again with whatever text the field now holds.
        emptyView.setOnRefreshListener(v -> search());
        resultAdapter = new SearchAdapter();
        resultRv.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter.bindToRecyclerView(resultRv);
        resultAdapter.setOnItemChildClickListener((a, v, position) -> onResultChildClick(v, position));
        resultAdapter.setOnLoadMoreListener(this::loadMore, resultRv);
    }

    @Override
    protected void loadData() {
        // A failed or empty reply leaves the recommendation row as it was, with no message.
        anchorViewModel.getRecommendAnchors(0, RECOMMEND_SIZE).observe(this, this::onRecommendLoaded);
    }

    private void onRecommendLoaded(ApiResult<List<Anchor>> result) {
        if (result.isSuccess() && null != result.getData()) {
            recommendAdapter.setNewData(result.getData());
        }
    }

    private void showRecommend() {
        keyword = "";
        recommendLl.setVisibility(View.VISIBLE);
        resultRv.setVisibility(View.GONE);
        // Passing null empties the result list; together with the empty keyword, any pending reply
        // is dropped.
        resultAdapter.setNewData(null);
    }

    private void search() {
        // Whitespace-only input counts as empty and only shows the hint.
        String text = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(getString(R.string.search_hint));
            return;
        }
        InputMethodUtil.hideSoftInput(this, searchEt);
        keyword = text;
        page = 0;
        recommendLl.setVisibility(View.GONE);
        resultRv.setVisibility(View.VISIBLE);
        showLoading();
        // The keyword is captured per request so its reply can be matched against the keyword
        // current when it arrives.
        String requested = keyword;
        anchorViewModel.searchAnchors(requested, 0, PAGE_SIZE)
                .observe(this, result -> onSearchResult(requested, true, result));
    }

    private void loadMore() {
        String requested = keyword;
        // Offset of the next page: after the first page page is 0, so this asks from 20; after one
        // load-more it asks from 40.
        anchorViewModel.searchAnchors(requested, (page + 1) * PAGE_SIZE, PAGE_SIZE)
                .observe(this, result -> onSearchResult(requested, false, result));
    }

    private void onSearchResult(String requested, boolean first, ApiResult<List<Anchor>> result) {
        // Runs before the stale check, so a dropped reply still ends the loading state.
        hideLoading();
        // A result for an older keyword is dropped.
        if (!requested.equals(keyword)) {
            return;
        }
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMessage());
            // A failed first search keeps the list unchanged; a failed load-more is marked failed
            // so the user can retry it.
            if (!first) {
                resultAdapter.loadMoreFail();
            }
            return;
        }
        List<Anchor> anchors = result.getData();
        if (first) {
            // The first page replaces the list; disableLoadMoreIfNotFullPage turns load-more off
            // when the rows do not fill the screen.
            resultAdapter.setNewData(anchors);
            if (null == anchors || anchors.isEmpty()) {
                resultAdapter.setEmptyView(emptyView);
            } else {
                resultAdapter.disableLoadMoreIfNotFullPage();
            }
        } else if (null != anchors && !anchors.isEmpty()) {
            // The page advances only when anchors arrived, keeping the next offset in step with
            // what is listed.
            page++;
            resultAdapter.addData(anchors);
            resultAdapter.loadMoreComplete();
        }
        if (null == anchors || anchors.size() < PAGE_SIZE) {
            // Passing first hides the end footer when the whole result fit in one page, for
            // example a first reply of 12 anchors; a short load-more page shows the end instead.
            resultAdapter.loadMoreEnd(first);
        }
    }

    private void onResultChildClick(View v, int position) {
        Anchor anchor = resultAdapter.getItem(position);
        if (null == anchor) {
            return;
        }
        // The follow button follows the anchor; the row body opens the anchor.
        if (v.getId() == R.id.tv_follow) {
            follow(anchor, position);
        } else if (v.getId() == R.id.content_item_wrapper) {
            openAnchor(v, anchor);
        }
    }

    private void follow(Anchor anchor, int position) {
        long uid = anchor.getUserBase().getUid();
        // The local follow flag is set and the row redrawn only after the server reports success.
        relationViewModel.follow(true, uid).observe(this, result -> {
            if (!result.isSuccess()) {
                ToastUtil.show(result.getMessage());
                return;
            }
            Relation relation = anchor.getRelation();
            if (null != relation) {
                relation.setFollow(true);
            }
            // The click position counts data rows only, while notifyItemChanged needs the adapter
            // position; with one header, data row 2 is adapter row 3.
            resultAdapter.notifyItemChanged(position + resultAdapter.getHeaderLayoutCount());
        });
    }

    private void openAnchor(View v, @Nullable Anchor anchor) {
        if (null == anchor || ClickUtil.isFastClick(v)) {
            return;
        }
        // An anchor with live data opens its room; any other opens the profile for its uid.
        if (null != anchor.getLive()) {
            startActivity(LivePlayActivity.createIntent(this, anchor));
        } else {
            startActivity(UserInfoActivity.newIntent(this, anchor.getUserBase().getUid()));
        }
    }
}
