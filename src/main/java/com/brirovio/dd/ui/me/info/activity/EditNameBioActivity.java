/*
 * Edits either a full name or a bio, picked by the intent's type extra, and returns the edited
 * text to the caller as an activity result. initView sizes the field, sets a limit of 16 or 100
 * characters and keeps a live character counter; for a name the done button is enabled only while
 * the text is not blank. Done puts type and content into the result with RESULT_OK; back finishes
 * without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.brirovio.dd.ui.me.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.StatusBarUtil;

public class EditNameBioActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    AppCompatTextView titleTv;
    @BindView(R.id.done_tv)
    AppCompatTextView doneTv;
    @BindView(R.id.content_et)
    AppCompatEditText contentEt;
    @BindView(R.id.limit_tv)
    AppCompatTextView limitTv;
    @BindView(R.id.count_tv)
    AppCompatTextView countTv;

    private Unbinder unbinder;

    /**
     * 0 edits the name; any other value edits the bio.
     */
    private int type;
    private String content;

    /**
     * Set in initView and read by both the length filter and the limit label.
     */
    private int maxLength;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name_bio;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        type = getIntent().getIntExtra("type", 0);
        // May be null when the extra is absent; setText(null) then shows an empty field.
        content = getIntent().getStringExtra("content");

    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.content_layout));

        if (type == 0) {
            titleTv.setText(R.string.full_name);
            maxLength = 16;
            contentEt.setHint(R.string.full_name_hint);
            contentEt.setMaxLines(1);
        } else {
            titleTv.setText(R.string.bio);
            maxLength = 100;
            contentEt.setHint(R.string.bio_hint);
            contentEt.setMaxLines(5);
            // The field's parent must be a LinearLayout for this cast to succeed.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentEt.getLayoutParams();
            params.height = DensityUtil.dp2px(140);
            contentEt.setLayoutParams(params);
        }

        // setFilters replaces any filters set in the layout; the length filter cuts typed or
        // pasted text at maxLength, so the counter never passes the limit, for example 16 for a
        // name.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        contentEt.setFilters(filters);

        countTv.setText("0");
        limitTv.setText("/" + maxLength);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (type == 0) {
                    // Trimming means a name of only spaces keeps done disabled; a bio has no such
                    // check and can be returned empty.
                    doneTv.setEnabled(!contentEt.getText().toString().trim().equals(""));
                }
                countTv.setText(contentEt.getText().toString().length() + "");
            }
        });
        // Set after the watcher is attached so the watcher runs for the starting content and
        // updates the counter and the done state.
        contentEt.setText(content);
        Editable etable = contentEt.getText();
        Selection.setSelection(etable, etable.length());

        // 开启键盘
        InputMethodUtil.showSoftInput(this, contentEt);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.done_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.done_tv:
                Intent intent = new Intent();
                intent.putExtra("type", type);
                String value = contentEt.getText().toString();
                // A name goes through ImageLoader.formatName, while a bio is only trimmed.
                intent.putExtra("content", type == 0 ? ImageLoader.formatName(value) : value.trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
