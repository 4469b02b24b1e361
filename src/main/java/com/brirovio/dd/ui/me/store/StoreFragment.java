/*
 * Shows a list of store items, either the user's own or those on sale, as chosen by the "mine" and
 * "shop_type" arguments that newInstance packs and initData reads. initView wires up the list,
 * pull-to-refresh and two state views. The first lazyLoad, pull-to-refresh, both retry taps, a
 * successful toggle and a renew event all lead to loadCars. loadCars picks one of six
 * ShopViewModel calls and hands the result to onCarsLoaded. Item child clicks either toggle an
 * item through purchaseCar, open a detail dialog or open a preview, and the fragment listens on
 * EventBus only while it is visible to the user.
 */
package com.brirovio.dd.ui.me.store;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.event.RenewEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.Car;
import com.brirovio.dd.data.model.CarData;
import com.brirovio.dd.data.model.Price;
import com.brirovio.dd.ui.base.LazyFragment;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.vm.ShopViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商店里的装备Fragment
 */

public class StoreFragment extends LazyFragment {

    /**
     * Chooses the user's own items (linear list, my* calls, item type 1) over shop items
     * (two-column grid, shop* calls).
     */
    private boolean mine;
    private EmptyView emptyView;
    private NetErrorView netErrorView;
    // 装备类型，取值 1、2、3
    private int shopType;
    @BindView(R.id.mRv)
    RecyclerView mRv;
    @BindView(R.id.mRefreshSl)
    SwipeRefreshLayout mRefreshSl;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView.
     */
    private Unbinder unbinder;
    private ShopViewModel viewModel;
    private StoreAdapter adapter;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Reads the arguments written by newInstance; an absent key falls back to shop items of
        // type 1.
        mine = getArguments().getBoolean("mine", false);
        shopType = getArguments().getInt("shop_type", 1);
        // The adapter's flag is false only for type 3, the same type that previewCar refuses to
        // preview.
        adapter = new StoreAdapter(shopType != 3);
        adapter.setOnItemChildClickListener((adapter, view, position) ->
                onItemChildClick(adapter, view, position));
        // Scoped to this fragment, so each instance of the fragment gets its own ShopViewModel.
        viewModel = ViewModelProviders.of(this).get(ShopViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initView(View view) {
        // Must run first: mRefreshSl and mRv stay null until the binding assigns them.
        unbinder = ButterKnife.bind(this, view);
        mRefreshSl.setOnRefreshListener(() -> loadCars());
        if (mine)
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        else {
            mRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        mRv.setHasFixedSize(true);
        mRv.setAdapter(adapter);

        // Both state views are built once here; onCarsLoaded later installs one of them as the
        // adapter's empty view, depending on whether the load failed or returned nothing.
        netErrorView = new NetErrorView(getContext());
        setupStateView(netErrorView);
        netErrorView.setOnRefreshListener(view1 -> onNetErrorRetry(view1));

        emptyView = new EmptyView(getContext());
        setupStateView(emptyView);
        emptyView.setOnRefreshListener(view1 -> onEmptyRetry(view1));
    }

    @Override
    protected void lazyLoad() {
        loadCars();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind would throw, so this expects one onDestroyView
        // for each initView.
        unbinder.unbind();
        // Handles a view torn down while still registered, since setUserVisibleHint unregisters
        // only when the fragment is hidden.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread in posting order; only a renewed event triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRenewEvent(RenewEvent event) {
        if (event.isRenewed())
            loadCars();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows visibility; the checks avoid registering twice, which EventBus
        // rejects with an exception, and avoid unregistering a subscriber it does not know.
        if (isVisibleToUser && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        } else if (!isVisibleToUser && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onEmptyRetry(View view) {
        // Starts the spinner by hand because a retry tap does not come from the swipe gesture;
        // onCarsLoaded turns it off again.
        mRefreshSl.setRefreshing(true);
        loadCars();
    }

    private void onNetErrorRetry(View view) {
        mRefreshSl.setRefreshing(true);
        loadCars();
    }

    private void setupStateView(LinearLayoutCompat stateView) {
        // Full-size and centred, so the state view fills the list area when the adapter shows it.
        stateView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        stateView.setGravity(Gravity.CENTER);
    }

    /**
     * Stores both options in the arguments Bundle, so they survive when the fragment is
     * re-created.
     */
    public static StoreFragment newInstance(boolean mine, int shopType) {
        StoreFragment fragment = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mine", mine);
        bundle.putInt("shop_type", shopType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onCarChildClick(view, position);
    }

    /**
     * 点击预览/配置或取消配置/详情
     *
     * @param view     点击的view
     * @param position 座驾的角标
     */
    private void onCarChildClick(View view, int position) {
        // getItem gives null for a position outside the data, and the click is then ignored.
        Car car = adapter.getItem(position);
        if (car == null) return;
        switch (view.getId()) {
            case R.id.item_action_sw: {
                // Sends the opposite of the current state: an item in use is switched off, and one
                // not in use is switched on.
                purchaseCar(car, !car.use());
                break;
            }
            case R.id.tv_button_vip: {
                showCarDetail(car);
                break;
            }
            case R.id.item_root_layout: {// 预览
                previewCar(car);
                break;
            }
        }
    }

    /**
     * 展示座驾详情页面对话框
     *
     * @param car Car 座驾
     */
    private void showCarDetail(Car car) {
        CarDetailDialog dialog = CarDetailDialog.newInstance(car, mine, shopType);
        dialog.show(getChildFragmentManager(), "carDetailDialog");
    }

    /**
     * 预览座驾
     *
     * @param car Car 座驾
     */
    private void previewCar(Car car) {
        // 类型3不支持预览
        if (shopType == 3) {
            return;
        }
        // Only type 2 fills the third argument, passing the same svga again; type 1 leaves it
        // empty.
        String svgaHeadwear = "";
        if (shopType == 2) {
            svgaHeadwear = car.getSvga();
        }
        CarPreviewDialog dialog = CarPreviewDialog.newInstance(car.getSvga(), car.getMp4Url(), svgaHeadwear);
        dialog.show(getChildFragmentManager(), "CarPreviewDialog");
    }

    /**
     * 配置、取消配置
     *
     * @param car Car
     * @param use 是否配置，{@code true}配置，{@code false}取消配置
     */
    private void purchaseCar(Car car, boolean use) {
        // The loading state stays up until onPurchaseResult handles the reply.
        showLoading();
        Price price = car.getPrice();
        LiveData liveData = null;
        switch (shopType) {
            case 2: {
                liveData = viewModel.useHeadwear(price.getCode(), use);
                break;
            }
            case 1: {
                liveData = viewModel.useCar(price.getCode(), use);
                break;
            }
            case 3: {
                liveData = viewModel.useBubble(price.getCode(), use);
                break;
            }
        }
        // Observed with this fragment as lifecycle owner, so the result is only delivered while
        // the fragment is active.
        liveData.observe(this, (Observer<ApiResult>) result -> onPurchaseResult(result));
    }

    private void onPurchaseResult(ApiResult result) {
        // After a successful toggle the whole list is fetched again through loadCars instead of
        // being updated in place.
        if (result.isSuccess()) {
            hideLoading();
            loadCars();
        } else {
            showError(result.getMessage(), false);
        }
    }

    /**
     * 我的装备或者是商城装备列表
     */
    private void loadCars() {
        LiveData liveData = null;
        // Six combinations: mine picks the my* calls, otherwise the shop* calls are used, and
        // shopType picks among them; any other type leaves liveData null and nothing is loaded.
        if (mine) {
            switch (shopType) {
                case 2: {
                    liveData = viewModel.getMyHeadwears();
                    break;
                }
                case 1: {
                    liveData = viewModel.getMyCars();
                    break;
                }
                case 3: {
                    liveData = viewModel.getMyBubbles();
                    break;
                }
            }
        } else {
            switch (shopType) {
                case 2: {
                    liveData = viewModel.getShopHeadwears();
                    break;
                }
                case 1: {
                    liveData = viewModel.getShopCars();
                    break;
                }
                case 3: {
                    liveData = viewModel.getShopBubbles();
                    break;
                }
            }
        }
        if (liveData != null)
            liveData.observe(this, (Observer<ApiResult>) result -> onCarsLoaded(result));
    }

    private void onCarsLoaded(ApiResult<CarData> result) {
        // The spinner stops on every result, whether a swipe or a retry started it.
        mRefreshSl.setRefreshing(false);
        if (result.isSuccess()) {
            List<Car> cars = result.getData().getCars();
            // A null or empty list shows emptyView, and setNewData(null) clears any rows shown
            // before.
            if (cars == null || cars.isEmpty()) {
                adapter.setEmptyView(emptyView);
                adapter.setNewData(null);
            } else {
                if (this.mine) {
                    for (Car car : cars) {
                        car.setItemType(1);// 我的座驾的条目展示
                    }
                }
                adapter.setNewData(cars);
            }
        } else {
            // Any failed result shows netErrorView over an empty list, whatever the cause; its
            // retry calls loadCars again.
            adapter.setEmptyView(netErrorView);
            adapter.setNewData(null);
        }
    }
}
