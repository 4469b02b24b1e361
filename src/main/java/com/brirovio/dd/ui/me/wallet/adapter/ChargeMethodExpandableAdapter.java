/*
 * Feeds an ExpandableListView with payment methods, where each method is a group header and its
 * one child row holds a two-column grid of purchasable options. Callers load data through
 * setChargeMethods or addChargeMethod, which both call notifyDataSetChanged; the list view then
 * calls getGroupView and getChildView to bind rows. Each child row picks its grid source per
 * method: store product details when the method reports a Google Play channel, otherwise the
 * method's own catalog entries. Taps in any grid go to the registered OnChildClickListener as the
 * group index plus the tapped item's index within that grid.
 */
package com.brirovio.dd.ui.me.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChargeMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChargeMethodExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty so the count methods work before any data arrives; setChargeMethods replaces it
     * wholesale with the caller's list object.
     */
    private List<ChargeMethod> chargeMethods = new ArrayList<>();

    private Context context;


    public ChargeMethodExpandableAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getGroupCount() {
        return chargeMethods.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each valid group has exactly one child, the grid row, however many catalog entries it
        // holds; an out-of-range index yields 0.
        if (groupPosition >= chargeMethods.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public ChargeMethod getGroup(int groupPosition) {
        if (groupPosition >= chargeMethods.size()) {
            return null;
        }
       ChargeMethod chargeMethod = chargeMethods.get(groupPosition);
        return chargeMethod;
    }

    /**
     * Returns the group's whole catalog list, not a single entry, or null when either index is out
     * of range; childPosition is checked against the catalog size, so a group with one catalog
     * entry passes only for childPosition 0.
     */
    @Override
    public List<ChargeMethod.ChargeCatalog> getChild(int groupPosition, int childPosition) {
        if (groupPosition >= chargeMethods.size()) {
            return null;
        }
        if (childPosition >= chargeMethods.get(groupPosition).getCatalogs().size()) {
            return null;
        }
        return chargeMethods.get(groupPosition).getCatalogs();
    }

    /**
     * Ids are plain positions, in line with hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;

        // Only a fresh view is inflated and has its lookups cached in a holder stored as its tag;
        // a recycled convertView reuses that holder.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rv_item_charge_method_header_item, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.titleText = convertView.findViewById(R.id.f_method_title);
            viewHolder.indicatorIcon = convertView.findViewById(R.id.indicator_icon);
            viewHolder.container = convertView.findViewById(R.id.group_container);
            viewHolder.hotBadge = convertView.findViewById(R.id.f_charge_hot);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(chargeMethods.get(groupPosition).getName());
        ChargeMethod chargeMethod = chargeMethods.get(groupPosition);
        // INVISIBLE keeps the badge's layout space when the method is not marked hot.
        viewHolder.hotBadge.setVisibility(chargeMethod.hot()?View.VISIBLE:View.INVISIBLE);

        // Icon and background are set in both branches so a recycled header never keeps the look
        // of the other state.
        if (isExpanded) {
            viewHolder.indicatorIcon.setImageResource(R.mipmap.charge_method_expanded);
            viewHolder.container.setBackgroundResource(R.drawable.bg_charge_method_expanded);
        } else {
            viewHolder.indicatorIcon.setImageResource(R.mipmap.charge_method_collapsed);
            viewHolder.container.setBackgroundResource(R.drawable.bg_charge_method_collapsed);
        }

        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rv_item_charge_method, parent, false);
            viewHolder.recyclerView = convertView.findViewById(R.id.f_coins_rv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }


        // A new inner adapter is built on every bind, so the grid always matches the current group
        // even when the row view was recycled from another group.
        ChargeMethod chargeMethod = chargeMethods.get(groupPosition);
        BaseQuickAdapter adapter;
        if (chargeMethod.isGpChannel()){
            adapter = new SkuDetailsAdapter(true);
        }else {
            adapter = new ChargeMethodSubAdapter();
        }

        // groupPosition is captured by the lambda, so a tap at grid index 3 in group 1 reaches the
        // listener as onChildClick(1, 3).
        adapter.setOnItemClickListener((adapter1, view, position) -> onChildItemClicked(groupPosition, adapter1, view, position));

        // Two columns; vertical scrolling is turned off so the inner grid does not take vertical
        // scroll gestures from the outer list.
        GridLayoutManager layoutManager = new GridLayoutManager(parent.getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        // The data type must match the adapter chosen above: product details for
        // SkuDetailsAdapter, catalog entries for ChargeMethodSubAdapter.
        adapter.setNewData(chargeMethod.isGpChannel()?chargeMethod.getGpSkuDetails():chargeMethod.getCatalogs());
        viewHolder.recyclerView.setAdapter(adapter);

        return convertView;
    }

    /**
     * Does nothing when no listener is registered; the inner adapter and view arguments are not
     * used.
     */
    private void onChildItemClicked(int groupPosition, BaseQuickAdapter adapter1, View view, int position) {
        if (Objects.nonNull(childClickListener)) {
            childClickListener.onChildClick(groupPosition, position);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Appends to whatever list is current, which after setChargeMethods is the caller's own list
     * object.
     */
    public void addChargeMethod(ChargeMethod chargeMethod) {
        chargeMethods.add(chargeMethod);
        notifyDataSetChanged();
    }

    public void setChargeMethods(List<ChargeMethod> chargeMethods) {

        // A null or empty list is ignored and the previous data stays on screen, so this call
        // cannot clear the adapter.
        if (Objects.isNull(chargeMethods) || chargeMethods.isEmpty()) {
            return;
        }
        this.chargeMethods = chargeMethods;
        notifyDataSetChanged();

    }


    private static class GroupViewHolder {
        AppCompatImageView indicatorIcon;
        AppCompatTextView titleText;
        AppCompatTextView hotBadge;
        RelativeLayout container;
    }


    private static class ChildViewHolder {
        RecyclerView recyclerView;
    }

    private OnChildClickListener childClickListener;

    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Receives the group index and the index inside that group's grid.
     */
    public interface OnChildClickListener {
        void onChildClick(int charge_method_position, int coinValue_position);
    }
}
