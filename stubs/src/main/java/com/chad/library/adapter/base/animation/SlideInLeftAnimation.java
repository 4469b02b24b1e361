// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (animation.SlideInLeftAnimation): slides an item view in from the left.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideInLeftAnimation implements BaseAnimation {
    @Override
    public Animator[] getAnimators(View view) {
        View root = view.getRootView();
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", -root.getWidth(), 0)};
    }
}
