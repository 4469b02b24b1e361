/*
 * onCreateDialog builds both panels with ViewModels scoped to the activity, so the chosen filter
 * and beauty values outlive this dialog. Every filter change ends in FilterViewModel.updateFilter
 * with currentFilter, the single adapter entry marked selected. A change can come from a tap, a
 * slider drag or the preview press. The beauty grid is filled by observing
 * BeautyViewModel.getBeauties after loadBeauties is called.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.live.adapter.BeautyAdapter;
import com.brirovio.dd.ui.live.adapter.FilterAdapter;
import com.brirovio.dd.event.BeautyFilterEvent;
import com.brirovio.dd.vm.BeautyViewModel;
import com.brirovio.dd.vm.FilterViewModel;
import com.faceunity.entity.Filter;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * The detailed beauty panel of the host's camera: the beauty parameters with sliders, and the
 * colour filters with their strength. Holding the preview shows the camera without beauty and
 * filter; releasing brings them back. The first action opens the beauty grid (MoreBeautySettingDialog,
 * with its reset), the second switches between beauty and filters.
 */
public class BeautySettingDialog extends BaseLiveDialog {

    /**
     * The number of columns in the beauty parameter grid.
     */
    static final int BEAUTY_SPAN_COUNT = 2;
    /**
     * The starting value of every filter except the first, which starts at 0f; the slider shows
     * 0.7f as 70.
     */
    static final float DEFAULT_FILTER_LEVEL = 0.7f;

    @BindView(R.id.beauty_rv)
    RecyclerView mBeautyRv;
    @BindView(R.id.filter_rv)
    RecyclerView mFilterRv;
    @BindView(R.id.filter_ll)
    LinearLayoutCompat mFilterLl;
    @BindView(R.id.filter_tv)
    AppCompatTextView mFilterTv;
    @BindView(R.id.filter_sb)
    SeekBar mFilterSb;
    @BindView(R.id.preview_iv)
    AppCompatImageView mPreviewIv;

    private Unbinder unbinder;
    private BeautyViewModel beautyViewModel;
    private FilterViewModel filterViewModel;
    private FilterAdapter filterAdapter;
    /**
     * selectFilter sets this during onCreateDialog; until then the touch and slider handlers do
     * nothing.
     */
    private Filter currentFilter;
    /**
     * Forwarded from onDismiss; it is cleared before the switch to the beauty grid, so that
     * dismissal is not reported.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public static BeautySettingDialog newInstance() {
        return new BeautySettingDialog();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        View view = View.inflate(activity, R.layout.dialog_beauty_setting, null);
        unbinder = ButterKnife.bind(this, view);
        // Scoped to the activity rather than this dialog, so the held filter is still there when
        // the panel is opened again.
        beautyViewModel = ViewModelProviders.of(activity).get(BeautyViewModel.class);
        filterViewModel = ViewModelProviders.of(activity).get(FilterViewModel.class);

        BeautyAdapter beautyAdapter = new BeautyAdapter(activity);
        mBeautyRv.setLayoutManager(new GridLayoutManager(activity, BEAUTY_SPAN_COUNT));
        mBeautyRv.setAdapter(beautyAdapter);
        beautyViewModel.getBeauties().observe(this, beautyAdapter::setNewData);
        beautyViewModel.loadBeauties();

        filterAdapter = new FilterAdapter();
        mFilterRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mFilterRv.setAdapter(filterAdapter);
        // The adapter owns these Filter objects, and selectFilter and findFilter change them in
        // place.
        filterAdapter.setNewData(createFilters());
        filterAdapter.setOnItemClickListener((a, v, position) -> selectFilter(filterAdapter.getItem(position)));
        Filter selected = filterViewModel.getFilter().getValue();
        // A filter already held by FilterViewModel is looked up by key in the fresh list and
        // handed its o0O() value; when none is held, the first entry is selected.
        selectFilter(null != selected ? findFilter(selected.getKey(), selected.o0O()) : filterAdapter.getItem(0));

        mFilterSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are applied here; the setProgress call in selectFilter also
                // fires this callback, with fromUser false.
                if (fromUser && null != currentFilter) {
                    // Progress is divided by 100, so 70 becomes 0.7f.
                    currentFilter.oO0O(progress / 100f);
                    filterViewModel.updateFilter(currentFilter);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The panel opens on the beauty grid with the filters hidden.
        showFilters(false);
        // WRAP_CONTENT makes this a full-width bottom sheet sized to its content.
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The filters the renderer knows, by their renderer key.
     */
    private List<Filter> createFilters() {
        List<Filter> filters = new ArrayList<>();
        // The first entry takes 0f where the others take DEFAULT_FILTER_LEVEL, and it is the
        // fallback of findFilter.
        filters.add(new Filter("origin", getString(R.string.filter_origin), R.drawable.ic_filter_cover, 0f));
        filters.add(new Filter("ziran1", getString(R.string.filter_natural), R.drawable.ic_filter_cover, DEFAULT_FILTER_LEVEL));
        filters.add(new Filter("bailiang1", getString(R.string.filter_bright), R.drawable.ic_filter_cover, DEFAULT_FILTER_LEVEL));
        filters.add(new Filter("fennen1", getString(R.string.filter_pink), R.drawable.ic_filter_cover, DEFAULT_FILTER_LEVEL));
        filters.add(new Filter("lengsediao1", getString(R.string.filter_cool), R.drawable.ic_filter_cover, DEFAULT_FILTER_LEVEL));
        filters.add(new Filter("nuansediao1", getString(R.string.filter_warm), R.drawable.ic_filter_cover, DEFAULT_FILTER_LEVEL));
        return filters;
    }

    private Filter findFilter(String key, float level) {
        for (Filter filter : filterAdapter.getData()) {
            // A key found in the list gets the passed value through oO0O before that entry is
            // returned; an unknown key falls back to the first entry, left unchanged.
            if (filter.getKey().equals(key)) {
                filter.oO0O(level);
                return filter;
            }
        }
        return filterAdapter.getItem(0);
    }

    private void selectFilter(@Nullable Filter filter) {
        if (null == filter) {
            return;
        }
        currentFilter = filter;
        for (Filter f : filterAdapter.getData()) {
            // Reference equality, so exactly one entry of the list is marked selected.
            f.setSelected(f == filter);
        }
        filterAdapter.notifyDataSetChanged();
        mFilterTv.setText(filter.O0o());
        // Math.round picks the nearest step, so 0.696f shows as 70, not 69.
        mFilterSb.setProgress(Math.round(filter.o0O() * 100));
        filterViewModel.updateFilter(filter);
    }

    private void showFilters(boolean filters) {
        mBeautyRv.setVisibility(filters ? View.GONE : View.VISIBLE);
        mFilterLl.setVisibility(filters ? View.VISIBLE : View.GONE);
    }

    /**
     * While pressed, the camera shows without beauty and filter.
     */
    @OnTouch(R.id.preview_iv)
    void onPreviewTouch(View view, MotionEvent event) {
        if (null == currentFilter) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The press sends currentFilter to updateFilter with oO0O(0f), then puts back the
                // value read from o0O(), so the object keeps its setting afterwards.
                float level = currentFilter.o0O();
                currentFilter.oO0O(0f);
                filterViewModel.updateFilter(currentFilter);
                currentFilter.oO0O(level);
                // previewBeauty on press and commitBeauty on release or cancel bracket the plain
                // preview.
                beautyViewModel.previewBeauty();
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a touch taken over by a parent still restores the
            // filter and the beauty values.
            case MotionEvent.ACTION_CANCEL:
                filterViewModel.updateFilter(currentFilter);
                beautyViewModel.commitBeauty();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.beauty_setting_action_one, R.id.beauty_setting_action_two})
    void onClick(View view) {
        if (view.getId() == R.id.beauty_setting_action_one) {
            // The beauty grid with its reset; its way back is a new panel, whose end the settings
            // page hears as a BeautyFilterEvent.
            onDismissListener = null;
            dismissAllowingStateLoss();
            EventBus.getDefault().post(new BeautyFilterEvent(true));
            // currentFilter is handed to the grid, which is shown on the manager that held this
            // dialog, since this dialog is being dismissed.
            MoreBeautySettingDialog.newInstance(currentFilter).show(getParentFragmentManager(), "moreBeautySettingDialog");
        } else if (view.getId() == R.id.beauty_setting_action_two) {
            // The filter row's current visibility decides the toggle, so the same button switches
            // back and forth.
            showFilters(mFilterLl.getVisibility() != View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling.
        if (null != onDismissListener) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // unbind releases the ButterKnife view references once the view is gone; unbinder is null
        // if onCreateDialog never ran.
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
