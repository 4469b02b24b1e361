/*
 * Shows a country list that is filtered as the user types, and returns the tapped country to the
 * caller through setResult and finish. The view model supplies every list: loadData fills the
 * first one, and each edit of the search box replaces it. CountryAdapter keeps its own copy of the
 * current list and binds flag, name and code into CountryHolder rows. The code column shows only
 * when the caller asked for it with showCode.
 */
package com.brirovio.dd.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Country;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.vm.SelectCountryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The country picker: a searchable list of countries; a tap returns the country as result extra
 * "country" (RESULT_OK). showCode shows each country's dialling code (the phone screens).
 */
public class SelectCountryActivity extends BaseActivity {
    /**
     * Result extra key; PhoneSMSActivity reads the same "country" literal.
     */
    public static final String EXTRA_COUNTRY = "country";
    private static final String EXTRA_SHOW_CODE = "show_code";

    private boolean showCode;
    private SelectCountryViewModel viewModel;
    private CountryAdapter adapter;

    public static void launch(Activity activity, boolean showCode, int requestCode) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        intent.putExtra(EXTRA_SHOW_CODE, showCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does exactly what launch does.
     */
    public static void startForResult(Activity activity, boolean showCode, int requestCode) {
        launch(activity, showCode, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_country;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // When the extra is missing, the dialling codes are hidden.
        showCode = getIntent().getBooleanExtra(EXTRA_SHOW_CODE, false);
        viewModel = ViewModelProviders.of(this).get(SelectCountryViewModel.class);
    }

    @Override
    protected void initView() {
        findViewById(R.id.select_country_back_tv).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.select_country_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CountryAdapter();
        recyclerView.setAdapter(adapter);
        EditText searchEdt = findViewById(R.id.select_country_search_edt);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change queries the view model again and replaces the whole list.
                adapter.setCountries(viewModel.search(s.toString()));
            }
        });
    }

    @Override
    protected void loadData() {
        // Fills the first list with the view model's result for an empty query.
        adapter.setCountries(viewModel.search(""));
    }

    private void onCountryClicked(Country country) {
        Intent data = new Intent();
        data.putExtra(EXTRA_COUNTRY, country);
        // The picked country is the result's only extra, sent with RESULT_OK; Back finishes
        // without setting any result.
        setResult(RESULT_OK, data);
        finish();
    }

    private class CountryAdapter extends RecyclerView.Adapter<CountryHolder> {
        private final List<Country> countries = new ArrayList<>();

        void setCountries(List<Country> list) {
            // Copies the given list into the adapter's own list, so later changes to the caller's
            // list are not seen; notifyDataSetChanged then redraws every row.
            countries.clear();
            countries.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CountryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_country, parent, false);
            return new CountryHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CountryHolder holder, int position) {
            Country country = countries.get(position);
            holder.flagIv.setImageResource(country.getFlag());
            holder.nameTv.setText(country.getFullName());
            holder.codeTv.setText(country.getCode());
            // Visibility is set on each bind because holders are recycled between rows.
            holder.codeTv.setVisibility(showCode ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind so a recycled row reports its current
            // country.
            holder.itemView.setOnClickListener(v -> onCountryClicked(country));
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }
    }

    /**
     * Looks up the three row views once per inflated row; onBindViewHolder reuses them.
     */
    private static class CountryHolder extends RecyclerView.ViewHolder {
        final ImageView flagIv;
        final TextView nameTv;
        final TextView codeTv;

        CountryHolder(View itemView) {
            super(itemView);
            flagIv = itemView.findViewById(R.id.select_country_flag_iv);
            nameTv = itemView.findViewById(R.id.select_country_name_tv);
            codeTv = itemView.findViewById(R.id.select_country_code_tv);
        }
    }
}
