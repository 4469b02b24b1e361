/*
 * Shows a full-width, bottom-anchored dialog listing supported countries and reports the tapped
 * one through EventBus. The list travels in the fragment arguments from newInstance, is read and
 * the adapter built in onCreate, and views are bound and filled in onCreateDialog, which the
 * fragment lifecycle runs after onCreate. A tap posts a CountrySelectedEvent and dismisses the
 * dialog; onDestroyView releases the view bindings.
 */
package com.brirovio.dd.ui.me.wallet.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.event.CountrySelectedEvent;
import com.brirovio.dd.data.model.ChargeSupportedCountry;
import com.brirovio.dd.ui.me.wallet.adapter.ChargeSupportedCountryAdapter;
import com.brirovio.dd.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChargeSupportedCountryDialog extends AppCompatDialogFragment {

    private Unbinder unbinder;

    @BindView(R.id.f_country_rv)
    RecyclerView mCountryRv;

    private ChargeSupportedCountryAdapter countryAdapter;
    private ArrayList<ChargeSupportedCountry> countries;

    /**
     * The list is passed in the arguments under "supported_country" so it is restored along with
     * the fragment when the system recreates it.
     */
    public static ChargeSupportedCountryDialog newInstance(ArrayList<ChargeSupportedCountry> countries) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("supported_country",countries);
        ChargeSupportedCountryDialog fragment = new ChargeSupportedCountryDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments countries stays null, and setNewData later receives null.
            countries = bundle.getParcelableArrayList("supported_country");
        }

        countryAdapter = new ChargeSupportedCountryAdapter();
        countryAdapter.setOnItemClickListener((adapter, view, position) -> onCountrySelected(adapter, view, position));

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // ButterKnife.bind must run before mCountryRv is used below, since it assigns that field
        // from the inflated layout.
        View dialogContainer = View.inflate(getActivity(), R.layout.dialog_country_select, null);
        unbinder = ButterKnife.bind(this, dialogContainer);
        Dialog dialog = new Dialog(getContext(), R.style.DialogStyle);
        dialog.setContentView(dialogContainer);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Window settings are applied after setContentView: full width, height wrapping the
        // content, anchored to the bottom.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        mCountryRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountryRv.setAdapter(countryAdapter);

        countryAdapter.setNewData(countries);



        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    /**
     * position indexes the adapter's current data, and the event carries that item object itself.
     */
    private void onCountrySelected(BaseQuickAdapter adapter, View view, int position) {
        ChargeSupportedCountry country = countryAdapter.getItem(position);
        EventBus.getDefault().post(new CountrySelectedEvent(country));
        // Allowing state loss lets the dismissal go through even after the host's state has been
        // saved.
        dismissAllowingStateLoss();

    }

    /**
     * Adds the fragment through commitAllowingStateLoss instead of the default show; an
     * IllegalStateException from the transaction is only logged, so in that case the dialog simply
     * does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this,tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("SelectChargeCountryDialog", e.getLocalizedMessage());
        }
    }
}
