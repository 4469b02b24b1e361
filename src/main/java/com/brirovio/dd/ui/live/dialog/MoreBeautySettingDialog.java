/*
 * Bottom dialog that lists beauty options in a two-column grid and offers a press-and-hold
 * preview, a reset, and a switch to a fuller beauty setting dialog. onCreate reads the Filter
 * passed in by newInstance and saves its level from o0O. It also gets the FilterViewModel and
 * BeautyViewModel from the hosting activity and starts observing the beauty list. onCreateDialog
 * then binds the views, attaches the adapter and asks the view model to load. The saved level is
 * what the preview restores on release, and a confirmed reset sets it to 0.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.faceunity.entity.Filter;
import com.brirovio.dd.R;
import com.brirovio.dd.event.BeautyFilterEvent;
import com.brirovio.dd.ui.live.adapter.BeautyAdapter;
import com.brirovio.dd.ui.widget.ConfirmDialog;
import com.brirovio.dd.ui.widget.GridItemDecoration;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.vm.BeautyViewModel;
import com.brirovio.dd.vm.FilterViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreBeautySettingDialog extends BaseLiveDialog {

    @BindView(R.id.beauty_rv)
    RecyclerView mBeautyRv;

    private Unbinder unbinder;

    private BeautyViewModel beautyViewModel;

    private FilterViewModel filterViewModel;

    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Level read from the filter at creation; it is passed back to oO0O each time the preview is
     * released.
     */
    private float beautyLevel;

    private Filter filter;

    private BeautyAdapter beautyAdapter;

    private FragmentActivity activity;


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        this.activity = getActivity();
        // getArguments() must be set, so the dialog has to come from newInstance; a missing
        // "filter" entry leaves filter null and the next line throws.
        this.filter = getArguments().getParcelable("filter");
        this.beautyLevel = filter.o0O();
        // Both view models are scoped to the activity, so other fragments of the same activity get
        // the same instances and share their state.
        filterViewModel = ViewModelProviders.of(this.activity).get(FilterViewModel.class);
        beautyAdapter = new BeautyAdapter(activity);
        beautyViewModel = ViewModelProviders.of(activity).get(BeautyViewModel.class);
        // Observed with this fragment as lifecycle owner, so updates stop once it is destroyed.
        // Registering here, before onCreateDialog, means results triggered by loadBeauties always
        // find the adapter already created.
        beautyViewModel.getBeauties().observe(this, this::updateBeautyList);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.dialog_more_beauty_setting, null);
        unbinder = ButterKnife.bind(this, contentView);
        Dialog dialog = createDialog(contentView, R.style.DialogTransparent, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Must run after binding, since mBeautyRv is null until ButterKnife.bind returns.
        setupRecyclerView();
        loadBeauties();
        return dialog;
    }

    private void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Must match the GridLayoutManager's 2 columns so GridItemDecoration spaces items per
        // column.
        int spanCount = 2;
        int space = DensityUtil.dp2px(10);
        mBeautyRv.setLayoutManager(gridLayoutManager);
        mBeautyRv.addItemDecoration(new GridItemDecoration(space, spanCount));
        mBeautyRv.setAdapter(beautyAdapter);
    }

    private void updateBeautyList(List beauties) {
        // Each emission replaces the adapter's data and redraws the whole grid.
        beautyAdapter.setNewData(beauties);
        beautyAdapter.notifyDataSetChanged();
    }


    @OnClick({R.id.show_beauty_setting_tv, R.id.reset_tv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_beauty_setting_tv:
                // Dismissed first, then the fuller dialog is shown through this dialog's fragment
                // manager rather than its child manager, since this dialog is being removed.
                dismissAllowingStateLoss();
                showBeautySettingDialog();
                break;
            case R.id.reset_tv:
                showResetConfirmDialog();
                break;
            default:
                break;
        }
    }


    // While the preview is pressed the filter is shown at level 0; releasing restores it.
    @OnTouch(R.id.v_empty_preview)
    void onPreviewTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // DOWN and every MOVE repeat the same update, so 0 is passed to oO0O again and
                // again for as long as the finger stays down.
                filter.oO0O(0);
                filterViewModel.updateFilter(filter);
                beautyViewModel.previewBeauty();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so a gesture taken over by a parent view still
                // restores the saved level and commits.
                filter.oO0O(beautyLevel);
                filterViewModel.updateFilter(filter);
                beautyViewModel.commitBeauty();
                break;
            default:
                break;
        }
    }

    private void showResetConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.tip_reset_beauty));
        // The confirm dialog lives in this dialog's child manager, so it is tied to this dialog's
        // lifetime.
        confirmDialog.setCancelListener(view -> confirmDialog.dismissAllowingStateLoss());
        confirmDialog.setOkListener(view -> onResetConfirmed(confirmDialog, view));
        confirmDialog.show(getChildFragmentManager(), "resetConfirmDialog");
    }

    private void onResetConfirmed(ConfirmDialog confirmDialog, View view) {
        confirmDialog.dismissAllowingStateLoss();
        resetBeautyData();
        // After a reset, beautyLevel is 0, so releasing the preview passes 0 to oO0O instead of
        // the level read at creation.
        resetFilterLevel();
    }


    private void loadBeauties() {
        beautyViewModel.loadBeauties();
    }

    private void showBeautySettingDialog() {
        BeautySettingDialog dialog = BeautySettingDialog.newInstance();
        // When the fuller dialog closes, a BeautyFilterEvent(false) is posted on the default
        // EventBus for any subscriber.
        dialog.setOnDismissListener(aVoid ->
                EventBus.getDefault().post(new BeautyFilterEvent(false))
        );
        dialog.show(getFragmentManager(), "beautySettingDialog");
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("MoreBeautySettingDialog", e.getLocalizedMessage());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * The only place where the "filter" argument read by initData is set.
     */
    public static MoreBeautySettingDialog newInstance(Filter filter) {
        Bundle args = new Bundle();
        args.putParcelable("filter", filter);
        MoreBeautySettingDialog fragment = new MoreBeautySettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void resetBeautyData() {
        beautyViewModel.resetBeauties();
    }

    private void resetFilterLevel() {
        beautyLevel = 0;
        filterViewModel.resetLevel();
    }
}
