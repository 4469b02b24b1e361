/*
 * Binds the views of a live-setting screen into the fields of a LiveSettingFragment and routes
 * their events back to it. The constructor looks up each view in the source hierarchy and casts it
 * to the field's type. Clickable views are also kept in private fields and given a debouncing
 * click listener that forwards to the fragment's single onClick method. The room-type pager
 * instead reports page selection to onRoomTypeChange. unbind may be called once; it clears the
 * fragment's fields and then uses the kept views to detach the listeners attached here.
 */
package com.brirovio.dd.ui.live.fragment;

import com.brirovio.dd.R;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.ui.widget.ScrollableViewPager;

public class LiveSettingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the bindings. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private LiveSettingFragment target;

  /**
   * Views are kept here only so unbind can remove the listeners attached to them. The fragment's
   * own fields are nulled first in unbind, so these references must survive that step.
   */
  private View quitView;

  private View coverView;

  private View selectTagView;

  private View startView;

  private View uploadCoverGuideView;

  private View addTitleGuideView;

  private View beautyGuideView;

  private View swipeGuideView;

  private View roomTypeView;

  /**
   * Kept as a field because removeOnPageChangeListener needs the exact instance that was added; a
   * new listener object would not match, and the old one would stay registered on the pager.
   */
  private ViewPager.OnPageChangeListener viewpagerPageChangeListener;

  private View beautyView;

  private View cameraFlipView;

  private View effectView;

  private View publicView;

  private View pwdView;

  private View ticketView;

  /**
   * Each lookup uses ButterKnife's required-view helpers, which throw with the quoted description
   * when an id is missing from the source or the view has the wrong type. So the layout must
   * contain every id bound here.
   */
  @UiThread
  public LiveSettingFragment_ViewBinding(final LiveSettingFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the raw lookup result long enough to be cast into
    // the fragment field and stored in the matching private field.
    View view;
    target.mRootCl = Utils.findRequiredViewAsType(source, R.id.mRootCl, "field 'mRootCl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.mQuitIv, "field 'mQuitIv' and method 'onClick'");
    target.mQuitIv = Utils.castView(view, R.id.mQuitIv, "field 'mQuitIv'", AppCompatImageView.class);
    quitView = view;
    // The debouncing listener drops clicks that arrive in quick succession, before it has
    // re-enabled itself on the main thread. onClick then tells the source apart by the id of the
    // view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no bound event, such as the title field, need only the combined find-and-cast
    // call and get no private reference.
    target.mTitleEdt = Utils.findRequiredViewAsType(source, R.id.mTitleEdt, "field 'mTitleEdt'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.mCoverIv, "field 'mCoverIv' and method 'onClick'");
    target.mCoverIv = Utils.castView(view, R.id.mCoverIv, "field 'mCoverIv'", AppCompatImageView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSelectTagTv, "field 'mSelectTagTv' and method 'onClick'");
    target.mSelectTagTv = Utils.castView(view, R.id.mSelectTagTv, "field 'mSelectTagTv'", AppCompatTextView.class);
    selectTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRemindFansCb = Utils.findRequiredViewAsType(source, R.id.mRemindFansCb, "field 'mRemindFansCb'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.mStartTv, "field 'mStartTv' and method 'onClick'");
    target.mStartTv = Utils.castView(view, R.id.mStartTv, "field 'mStartTv'", AppCompatTextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mUploadCoverGuideIv, "field 'mUploadCoverGuideIv' and method 'onClick'");
    target.mUploadCoverGuideIv = Utils.castView(view, R.id.mUploadCoverGuideIv, "field 'mUploadCoverGuideIv'", AppCompatImageView.class);
    uploadCoverGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mAddTitleGuideIv, "field 'mAddTitleGuideIv' and method 'onClick'");
    target.mAddTitleGuideIv = Utils.castView(view, R.id.mAddTitleGuideIv, "field 'mAddTitleGuideIv'", AppCompatImageView.class);
    addTitleGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mBeautyGuideIv, "field 'mBeautyGuideIv' and method 'onClick'");
    target.mBeautyGuideIv = Utils.castView(view, R.id.mBeautyGuideIv, "field 'mBeautyGuideIv'", AppCompatImageView.class);
    beautyGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSwipeGuideIv, "field 'mSwipeGuideIv' and method 'onClick'");
    target.mSwipeGuideIv = Utils.castView(view, R.id.mSwipeGuideIv, "field 'mSwipeGuideIv'", AppCompatImageView.class);
    swipeGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mGuide is bound as a plain View with no cast, so any view type in the layout satisfies it.
    target.mGuide = Utils.findRequiredView(source, R.id.mGuide, "field 'mGuide'");
    // The pager is cast to ViewPager both here and in unbind, so the layout's view must be a
    // ViewPager subclass such as ScrollableViewPager.
    view = Utils.findRequiredView(source, R.id.vpLiveRoomType, "field 'vpLiveRoomType' and method 'onRoomTypeChange'");
    target.vpLiveRoomType = Utils.castView(view, R.id.vpLiveRoomType, "field 'vpLiveRoomType'", ScrollableViewPager.class);
    roomTypeView = view;
    // Only onPageSelected forwards anything: selecting the second page, for example, calls
    // onRoomTypeChange(1). The two scroll callbacks are required by the interface and are left
    // empty.
    viewpagerPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onRoomTypeChange(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewpagerPageChangeListener);
    view = Utils.findRequiredView(source, R.id.mBeautyIb, "field 'mBeautyIb' and method 'onClick'");
    target.mBeautyIb = Utils.castView(view, R.id.mBeautyIb, "field 'mBeautyIb'", AppCompatImageButton.class);
    beautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mCameraFlipIb, "field 'mCameraFlipIb' and method 'onClick'");
    target.mCameraFlipIb = Utils.castView(view, R.id.mCameraFlipIb, "field 'mCameraFlipIb'", AppCompatImageButton.class);
    cameraFlipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mEffectIb, "field 'mEffectIb' and method 'onClick'");
    target.mEffectIb = Utils.castView(view, R.id.mEffectIb, "field 'mEffectIb'", AppCompatImageButton.class);
    effectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.publicTv, "field 'publicTv' and method 'onClick'");
    target.publicTv = Utils.castView(view, R.id.publicTv, "field 'publicTv'", AppCompatTextView.class);
    publicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pwdTv, "field 'pwdTv' and method 'onClick'");
    target.pwdTv = Utils.castView(view, R.id.pwdTv, "field 'pwdTv'", AppCompatTextView.class);
    pwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ticketTv, "field 'ticketTv' and method 'onClick'");
    target.ticketTv = Utils.castView(view, R.id.ticketTv, "field 'ticketTv'", AppCompatTextView.class);
    ticketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.roomTypeBottomLl = Utils.findRequiredViewAsType(source, R.id.roomTypeBottomLl, "field 'roomTypeBottomLl'", LinearLayout.class);
  }

  /**
   * Must be called only once. Clearing target before anything else means a repeated call fails at
   * the null check instead of running the cleanup again.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be released while the fragment itself
    // lives on. Listener removal below does not depend on these fields, because it uses this
    // binding's own references.
    target.mRootCl = null;
    target.mQuitIv = null;
    target.mTitleEdt = null;
    target.mCoverIv = null;
    target.mSelectTagTv = null;
    target.mRemindFansCb = null;
    target.mStartTv = null;
    target.mUploadCoverGuideIv = null;
    target.mAddTitleGuideIv = null;
    target.mBeautyGuideIv = null;
    target.mSwipeGuideIv = null;
    target.mGuide = null;
    target.vpLiveRoomType = null;
    target.mBeautyIb = null;
    target.mCameraFlipIb = null;
    target.mEffectIb = null;
    target.publicTv = null;
    target.pwdTv = null;
    target.ticketTv = null;
    target.roomTypeBottomLl = null;

    // Detaching the listeners removes the anonymous listener objects, which capture the fragment,
    // from views that may still be alive.
    quitView.setOnClickListener(null);
    quitView = null;
    coverView.setOnClickListener(null);
    coverView = null;
    selectTagView.setOnClickListener(null);
    selectTagView = null;
    startView.setOnClickListener(null);
    startView = null;
    uploadCoverGuideView.setOnClickListener(null);
    uploadCoverGuideView = null;
    addTitleGuideView.setOnClickListener(null);
    addTitleGuideView = null;
    beautyGuideView.setOnClickListener(null);
    beautyGuideView = null;
    swipeGuideView.setOnClickListener(null);
    swipeGuideView = null;
    ((ViewPager) roomTypeView).removeOnPageChangeListener(viewpagerPageChangeListener);
    // The page listener is nulled only after its removal, since removal needs that same reference.
    viewpagerPageChangeListener = null;
    roomTypeView = null;
    beautyView.setOnClickListener(null);
    beautyView = null;
    cameraFlipView.setOnClickListener(null);
    cameraFlipView = null;
    effectView.setOnClickListener(null);
    effectView = null;
    publicView.setOnClickListener(null);
    publicView = null;
    pwdView.setOnClickListener(null);
    pwdView = null;
    ticketView.setOnClickListener(null);
    ticketView = null;
  }
}
