/*
 * Shows one page of live statistics for either a day or a month, chosen by monthMode. initView
 * fills the date label with the current day or month and sets the earliest pickable time to three
 * months back. lazyLoad and every date pick call loadRecord, which turns the label text into the
 * request date and observes the view model's result. A successful record goes first to the owner's
 * callback, then into this page's views, and is then cached for getRecordData. The label text
 * links the picker to the request, so it must stay in the "yyyy-MM" or "yyyy-MM-dd" form.
 */
package com.brirovio.dd.ui.me.account.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.date_picker.DatePickerDialog;
import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.LiveRecordData;
import com.brirovio.dd.ui.base.LazyFragment;
import com.brirovio.dd.ui.me.account.activity.LiveActivityIncomeRecordActivity;
import com.brirovio.dd.util.DateUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.UserViewModel;

import java.util.Calendar;
import java.util.Date;

public class LiveDataFragment extends LazyFragment {


    /**
     * Called with each successful record, before this page's views are filled.
     */
    public interface DataCallback{
        void onRecordReceived(LiveRecordData data);
    }

    @BindView(R.id.tv_select_type)
    TextView tvSelectType;
    @BindView(R.id.ll_income)
    LinearLayoutCompat mLlIncome;
    @BindView(R.id.tv_select_result)
    TextView tvSelectResult;
    @BindView(R.id.tv_time_unit)
    TextView tvTimeUnit;
    @BindView(R.id.revenue_tv)
    TextView revenueTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.valid_date_tv)
    TextView validDateTv;
    @BindView(R.id.ll_activity_income)
    LinearLayout llActivityIncome;
    @BindView(R.id.event_income_tv)
    TextView eventIncomeTv;

    private Unbinder unbinder;
    /**
     * False and callback null after the no-argument constructor, so such a page shows day data and
     * reports nothing to its owner.
     */
    private boolean monthMode;
    /**
     * Last picked time in milliseconds; the picker reopens at it.
     */
    private long selectedTime;
    private DatePickerDialog datePicker;
    /**
     * Earliest time the picker allows.
     */
    private long startTime;
    private UserViewModel userViewModel;
    /**
     * Null until the first successful load.
     */
    private LiveRecordData recordData;
    private DataCallback callback;

    public LiveDataFragment() {
    }

    public LiveDataFragment(boolean monthMode, DataCallback callback) {
        this.monthMode = monthMode;
        this.callback = callback;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        getContext();
        // Scoped to this fragment, so the day and month pages each get their own UserViewModel.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initView(View contentView) {

        unbinder = ButterKnife.bind(this, contentView);


        // This label text is what getSelectedMonth later reads to build the request.
        if (monthMode) {
            tvSelectType.setText(getString(R.string.month));
            tvSelectResult.setText(DateUtil.format(System.currentTimeMillis(), "yyyy-MM"));
        } else {
            tvSelectType.setText(getString(R.string.day));
            tvSelectResult.setText(DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        }

        // Three months back from now; Calendar.add clamps the day of month, so day 31 becomes day
        // 30 when the target month has 30 days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -3);
        startTime = calendar.getTime().getTime();

        selectedTime = System.currentTimeMillis();
    }

    @Override
    protected void lazyLoad() {
        // The first fetch takes the same path as a date pick.
        loadRecord();
    }

    private void loadRecord() {
        String month = getSelectedMonth();

        // The fragment is the lifecycle owner, so results arrive only while it is at least
        // started, and the observer goes away when it is destroyed.
        userViewModel.fetchLiveRecord(month, monthMode).observe(this, this::handleResult);
    }

    private void handleResult(ApiResult<LiveRecordData> result) {
        if (result.isSuccess()) {
            bindRecord(result.getData());
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    private void bindRecord(LiveRecordData data) {

        // The owner hears of the record before this page's views change.
        if (callback != null) {
            callback.onRecordReceived(data);
        }

        // Values come from the record's nested getData() object and are written as text.
        tvTimeUnit.setText(String.format(getString(R.string.hour_with_number), data.getData().getTimeUnit()));

        revenueTv.setText(data.getData().getIncome() + "");

        timeTv.setText(data.getData().getDuration() + "");

        validDateTv.setText(data.getData().getValidDate() + "");

        eventIncomeTv.setText(data.getData().getBonus() + "");

        // Cached last, so getRecordData still returns the previous record while the callback runs.
        recordData = data;
    }

    /**
     * Month mode appends "-01" to the "yyyy-MM" label, giving "yyyy-MM-01"; day mode sends the
     * "yyyy-MM-dd" label as it is.
     */
    private String getSelectedMonth() {

        String month = "";
        if (monthMode) {
            month = tvSelectResult.getText().toString() + "-01";
        } else {
            month = tvSelectResult.getText().toString();
        }

        return month;
    }

    @Override
    public void onDestroyView() {

        // The picker is released and dropped with the view, so the next view builds a new one.
        if (datePicker != null) {
            datePicker.release();
            datePicker = null;
        }

        // Stays null if the view was never bound, and then there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.ll_activity_income, R.id.ll_income, R.id.ll_select_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_income:

                // true opens the income record screen from ll_income; false, below, opens it from
                // ll_activity_income.
                LiveActivityIncomeRecordActivity.Launcher.launch(getContext(), true);

                break;
            case R.id.ll_activity_income:

                LiveActivityIncomeRecordActivity.Launcher.launch(getContext(), false);

                break;
            case R.id.ll_select_date:

                showDatePicker();

                break;
        }
    }

    private void showDatePicker() {

        // Built once per view; its upper bound is the time of the first open and is not moved on
        // later opens.
        if (datePicker == null) {
            datePicker = new DatePickerDialog(getContext(), time -> onDateSelected(time), startTime, System.currentTimeMillis());
            datePicker.setCancelable(false);
            datePicker.setCanceledOnTouchOutside(false);
            datePicker.setShowTitle(false);
            // The day column is hidden in month mode.
            datePicker.setDayVisible(!monthMode);
        }

        // Each call reopens the picker at the last chosen time.
        datePicker.show(selectedTime);
    }

    private void onDateSelected(long time) {
        // Kept so the next open starts at this choice.
        selectedTime = time;

        if (monthMode) {
            tvSelectResult.setText(DateUtil.format(time, "yyyy-MM"));
        } else {
            tvSelectResult.setText(DateUtil.format(time, "yyyy-MM-dd"));
        }

        // Reloads using the label just rewritten.
        loadRecord();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_data_day;
    }

    /**
     * Null before the first successful load; the activity reads it when the user switches to this
     * page.
     */
    public LiveRecordData getRecordData() {
        return recordData;
    }
}
