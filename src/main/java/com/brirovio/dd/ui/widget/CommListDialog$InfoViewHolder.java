/*
 * Holds one list row and the text view that ButterKnife binds into contentTv; the constructor
 * itself binds nothing.
 */
package com.brirovio.dd.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brirovio.dd.R;

class CommListDialog$InfoViewHolder extends RecyclerView.ViewHolder{
    @BindView(R.id.tv_content)
    AppCompatTextView contentTv;

    protected CommListDialog$InfoViewHolder(View itemView) {
        super(itemView);
    }
}
