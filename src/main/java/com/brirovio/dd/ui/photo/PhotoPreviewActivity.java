/*
 * Full-screen photo viewer that pages through a list of image URLs, with one viewer fragment per
 * URL and a dot indicator for the current page. createIntent packs the URLs and the start index
 * into the intent. initData reads them back. initView then builds the fragments, the pager adapter
 * and the indicator, and jumps to the start index. Page selections reach onPageChange through the
 * ButterKnife binding, which keeps the indicator in step, and onDestroy releases that binding.
 */
package com.brirovio.dd.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.widget.PageIndicator;
import com.brirovio.dd.util.StatusBarUtil;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActivity {

  @BindView(R.id.vp_photo_preview)
  ViewPager mVp;
  @BindView(R.id.ll_indicator_photo_preview)
  LinearLayout mIndicatorLl;

  /**
   * Read from the "photo" extra; its order is the page order.
   */
  private ArrayList<String> photoUrls;
  private ArrayList<PhotoViewerFragment> viewerFragments;
  private PhotoViewerPagerAdapter pagerAdapter;
  /**
   * Start page from the "index" extra, 0 if absent; it is not updated when the user swipes.
   */
  private int currentIndex;
  private PageIndicator indicator;
  private Unbinder unbinder;

  /**
   * The "photo" and "index" keys must match initData. photoUrls must not be null, because
   * initView calls size() on it.
   */
  public static Intent createIntent(Context context, ArrayList<String> photoUrls, int position) {

    Intent intent = new Intent(context, PhotoPreviewActivity.class);
    intent.putStringArrayListExtra("photo", photoUrls);
    intent.putExtra("index", position);
    return intent;
  }

  @Override protected void loadData() {

  }

  @Override protected void initStatusBar(int page, boolean isOut) {

  }

  @Override protected void initData(@Nullable Bundle savedInstanceState) {
    photoUrls = getIntent().getStringArrayListExtra("photo");
    currentIndex = getIntent().getIntExtra("index", 0);
    viewerFragments = new ArrayList<>();
  }

  @Override protected void initView() {
    unbinder = ButterKnife.bind(this);
    StatusBarUtil.setStatusBarColor(this, Color.BLACK);
    // One fragment per URL, in URL order, so page i shows photoUrls.get(i).
    for (int i = 0; i < photoUrls.size(); i++) {
      viewerFragments.add(PhotoViewerFragment.Companion.newInstance(photoUrls.get(i)));
    }

    pagerAdapter = new PhotoViewerPagerAdapter(viewerFragments, getSupportFragmentManager());
    mVp.setAdapter(pagerAdapter);

    // The indicator is built with the start page, so it is correct even before any page-selected
    // callback arrives.
    indicator = new PageIndicator(this, mIndicatorLl, photoUrls.size(), currentIndex);
    mVp.setCurrentItem(currentIndex);
  }

  /**
   * Called by the listener that PhotoPreviewActivity_ViewBinding registers; position is the newly
   * selected page.
   */
  @OnPageChange(R.id.vp_photo_preview)
  void onPageChange(int position) {
    indicator.setCurrentPage(position);
  }

  @Override protected void onDestroy() {
    // Clears the bound fields and removes the page listener before teardown; a second unbind would
    // throw.
    unbinder.unbind();
    super.onDestroy();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_photo_preview;
  }
}
