/*
 * Lists past PK matches with a win, lose or draw badge, the opponent's avatar and name, the match
 * time and a follow button. Follow and invite taps go to the adapter's child click listener.
 * markFollowed updates the stored relation for a given opponent and redraws all rows, which then
 * hide the follow button.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.PkRecord;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.DateUtil;

public class PkRecordAdapter extends BaseQuickAdapter<PkRecord, BaseViewHolder> {

    public PkRecordAdapter() {
        super(R.layout.item_pk_record);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PkRecord pkRecord) {
        AppCompatImageView result = helper.getView(R.id.result);
        AppCompatTextView follow = helper.getView(R.id.follow);
        helper.addOnClickListener(R.id.follow, R.id.invite);

        // Give-ups are checked before scores, and the self check comes first, so a record where
        // both sides gave up shows a loss. Otherwise the scores decide: 5 against 3 is a win, and
        // 3 against 3 is a draw.
        if (pkRecord.selfGiveup()) {
            result.setImageResource(R.drawable.ic_pk_result_lose);
        } else if (pkRecord.opponentGiveup()) {
            result.setImageResource(R.drawable.ic_pk_result_win);
        } else if (pkRecord.getSelfScore() > pkRecord.getOpponentScore()) {
            result.setImageResource(R.drawable.ic_pk_result_win);
        } else if (pkRecord.getSelfScore() < pkRecord.getOpponentScore()) {
            result.setImageResource(R.drawable.ic_pk_result_lose);
        } else {
            result.setImageResource(R.drawable.ic_pk_result_draw);
        }
        UserBase opponent = pkRecord.getOpponent();
        ImageLoader.loadAvatar(mContext, opponent.getAvatar(), R.drawable.placeholder_avatar, R.drawable.placeholder_avatar, (ImageView) helper.getView(R.id.mAvatarIv));
        helper.setText(R.id.mNameTv, opponent.getName());
        helper.setText(R.id.time, DateUtil.format(pkRecord.getTime(), "yyyy-MM-dd HH:mm"));
        // The follow button is hidden once the relation says the user already follows the
        // opponent.
        follow.setVisibility(pkRecord.getRelation().follow() ? View.GONE : View.VISIBLE);
        helper.setText(R.id.follow, mContext.getResources().getString(R.string.follow));
    }

    /**
     * Sets follow on every record whose opponent has this uid, so repeated matches with one
     * opponent all change. It then refreshes the whole list, because more than one row may have
     * changed. A null or empty list returns without refreshing.
     */
    public void markFollowed(long uid) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            PkRecord pkRecord = mData.get(i);
            UserBase opponent = pkRecord.getOpponent();
            if (opponent.getUid() == uid) {
                pkRecord.getRelation().setFollow(true);
            }
        }
        notifyDataSetChanged();
    }

}
