/*
 * List adapter for Car items with two layouts. Type 0 is a store row with a VIP badge, a VIP
 * action label and an optional check mark. Type 1 is an owned-item row with expiry text, a use
 * switch and a renew or upgrade button. Both set the name, the icon and a badge chosen from
 * getCodeForVip. The listed child ids are registered so the adapter's child-click listener
 * receives their clicks.
 */
package com.brirovio.dd.ui.me.store;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Car;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.DateUtil;

public class StoreAdapter extends BaseMultiItemQuickAdapter<Car, BaseViewHolder> {

    /**
     * Comes from the constructor and toggles iv_check in type-0 rows only.
     */
    private boolean showCheck;

    public StoreAdapter(boolean showCheck) {
        // Starts with no data; the item type picks the layout through addItemType.
        super(null);
        addItemType(0, R.layout.item_car_store);
        addItemType(1, R.layout.item_car_my);//有使用的开关
        this.showCheck = showCheck;
    }

    /**
     * Example: the time becomes "yyyy.MM.dd" text and is inserted into valid_until.
     */
    private void setExpireDate(AppCompatTextView tv_expireDate, long time) {
        tv_expireDate.setVisibility(View.VISIBLE);
        String date = DateUtil.format(time, "yyyy.MM.dd");
        tv_expireDate.setText(mContext.getString(R.string.valid_until, date));
    }

    private void bindSwitchItem(Car item, AppCompatTextView tv_expireDate, AppCompatTextView tv_buy, Switch switch_active) {
        // Expired when the expire time is at or before now; an expireTime equal to the current
        // millis counts as expired.
        boolean expired = (item.getExpireTime() - System.currentTimeMillis()) <= 0;

        // A valid price is the only thing that shows the buy button, in both branches below.
        boolean valid = item.getPrice().valid();

        //过期时间
        if (expired) {
            tv_expireDate.setText(R.string.show_has_expired);
        } else {
            setExpireDate(tv_expireDate, item.getExpireTime());
        }
        // Any positive VIP code shows the upgrade text in place of renew.
        boolean vipItem = item.getCodeForVip() > 0;


        // An item in use keeps its switch checked and enabled even after it expires.
        if (item.use()) {
            //使用
            switch_active.setChecked(true);
            switch_active.setEnabled(true);
            if (valid) {
                tv_buy.setVisibility(View.VISIBLE);
                if (vipItem) {
                    tv_buy.setText(R.string.show_store_btn_vip_upgrade);
                } else {
                    tv_buy.setText(R.string.show_renew);
                }
            } else {
                tv_buy.setVisibility(View.GONE);
            }
        } else {
            //未使用
            switch_active.setChecked(false);
            //只要没过期就可用
            switch_active.setEnabled(!expired);
            if (valid) {
                tv_buy.setVisibility(View.VISIBLE);
                if (vipItem) {
                    tv_buy.setText(R.string.show_store_btn_vip_upgrade);
                } else {
                    tv_buy.setText(R.string.show_renew);
                }
            } else {
                tv_buy.setVisibility(View.GONE);
                // Expired with no valid price replaces the "has expired" text with the warning
                // text.
                if (expired) {
                    tv_expireDate.setText(R.string.show_warning_expired);
                }
            }
        }
    }

    /**
     * Enabled and selected are reset each time because rows are recycled. The upgrade text shows
     * when the user has a non-null, non-none level that Vip.isVipMatching accepts for the code;
     * otherwise the turn-on text shows.
     */
    private void bindVipLabel(int vipCode, AppCompatTextView vipLabel) {
        vipLabel.setEnabled(true);
        vipLabel.setSelected(false);
        Vip.Level vipLevel = UserManager.getInstance().getUser().getVipLevelEnum();
        if (null != vipLevel && vipLevel != Vip.Level.none && Vip.isVipMatching(vipLevel, vipCode)) {
            vipLabel.setText(R.string.show_store_btn_vip_upgrade);
        } else {
            vipLabel.setText(R.string.show_turn_on_vip);
        }

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Car item) {
        if (item.getItemType() == 0) {

            // Taps on the row root and the VIP button are sent to the adapter's child-click
            // listener.
            helper.addOnClickListener(R.id.item_root_layout, R.id.tv_button_vip);
            AppCompatTextView tv_name = helper.getView(R.id.tv_name);
            AppCompatTextView action_tv = helper.getView(R.id.tv_button_vip);
            AppCompatImageView iv_vip = helper.getView(R.id.vip_flag_iv);
            AppCompatImageView iv_illustration = helper.getView(R.id.iv_illustration);
            AppCompatImageView iv_check = helper.getView(R.id.iv_check);

            iv_check.setVisibility(showCheck ? View.VISIBLE : View.GONE);

            tv_name.setText(item.getName());
            ImageLoader.load(mContext,item.getIcon(),iv_illustration);


            int vipFlag = item.getCodeForVip();

            // Example: code 0 clears the badge (resource 0), 1 is bronze, 2 is gold, and any other
            // value, including negatives, is solid.
            switch (vipFlag) {
                case 0:
                    iv_vip.setImageResource(0);
                    break;
                case 1:
                    iv_vip.setImageResource(R.drawable.vip_bronze);
                    break;
                case 2:
                    iv_vip.setImageResource(R.drawable.vip_gold);
                    break;
                default:
                    iv_vip.setImageResource(R.drawable.vip_solid);
                    break;
            }
            bindVipLabel(item.getCodeForVip(), action_tv);

        } else {
            // Owned rows send taps on the buy button and the switch to the adapter's child-click
            // listener.
            helper.addOnClickListener(R.id.tv_button_vip, R.id.item_action_sw);
            AppCompatTextView tv_name = helper.getView(R.id.tv_name);
            AppCompatTextView tv_expireDate = helper.getView(R.id.tv_expireDate);
            AppCompatTextView tv_buy = helper.getView(R.id.tv_button_vip);
            AppCompatImageView iv_vip = helper.getView(R.id.vip_flag_iv);
            AppCompatImageView iv_illustration = helper.getView(R.id.iv_illustration);
            Switch switch_active = helper.getView(R.id.item_action_sw);


            tv_name.setText(item.getName());
            ImageLoader.load(mContext,item.getIcon(),iv_illustration);

            int vipFlag = item.getCodeForVip();

            switch (vipFlag) {
                case 0:
                    iv_vip.setImageResource(0);
                    break;
                case 1:
                    iv_vip.setImageResource(R.drawable.vip_bronze);
                    break;
                case 2:
                    iv_vip.setImageResource(R.drawable.vip_gold);
                    break;
                default:
                    iv_vip.setImageResource(R.drawable.vip_solid);
                    break;
            }

            bindSwitchItem(item, tv_expireDate, tv_buy, switch_active);
        }
    }
}
