/*
 * Shows the activity_rank layout; its data, view and loading hooks are empty, so the activity does
 * no work of its own beyond that layout.
 */
package com.brirovio.dd.ui.rank;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.base.BaseActivity;

public class RankActivity extends BaseActivity {
  @Override protected int getLayoutId() {
    return R.layout.activity_rank;
  }

  @Override protected void initData(@Nullable Bundle savedInstanceState) {

  }

  @Override protected void initView() {

  }

  @Override protected void loadData() {

  }


}
