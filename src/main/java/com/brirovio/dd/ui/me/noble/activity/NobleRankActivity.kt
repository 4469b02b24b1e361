/*
 * Shows the noble ranking screen: a podium for the top three users, a list for everyone from
 * fourth place on, the viewer's own rank in a bottom bar and a flipping strip of notice banners.
 * The view model's rank LiveData is observed in loadData, and each result goes through
 * onRankLoaded, which splits the list between the podium views and NobleRankAdapter. The podium
 * users are kept in three fields so that bindTopRankItem can compute each place's gap to the place
 * above it. nobleViewModel is lateinit, so initData must run before loadData.
 */
package com.brirovio.dd.ui.me.noble.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.network.api.result.ApiResult
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.data.model.NobleRank
import com.brirovio.dd.data.model.NobleRankUser
import com.brirovio.dd.data.model.manager.UrlManager
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.UrlUtils
import com.brirovio.dd.ui.me.noble.adapter.NobleRankAdapter
import com.brirovio.dd.ui.webview.WebViewDialog
import com.brirovio.dd.ui.widget.EmptyView
import com.brirovio.dd.util.NumberFormatUtil
import com.brirovio.dd.util.StatusBarUtil
import com.brirovio.dd.vm.NobleViewModel

/**
 *  贵族排行榜活动类
 *  1.显示贵族排行榜信息
 *  2.展示自身排序
 */
class NobleRankActivity : BaseActivity() {

    /**
     * Padded to the status bar height by StatusBarUtil in initView, so the content below clears
     * the system bar.
     */
    private val statusBar: View by bindView(R.id.view_status)

    private val vfNotify: ViewFlipper by bindView(R.id.vf_notice)

    /**
     * Each podium slot is a group of avatar, name, count and label views; the "Two" group shows
     * second place (list index 1).
     */
    private val ivAvatarTwo: AppCompatImageView by bindView(R.id.noble_rank_avatar_two)
    private val tvNameTwo: AppCompatTextView by bindView(R.id.noble_rank_name_two)
    private val tvCountTwo: AppCompatTextView by bindView(R.id.noble_rank_count_two)
    private val ivLabelTwo: AppCompatImageView by bindView(R.id.noble_rank_label_two)

    /**
     * The "One" group shows first place (list index 0).
     */
    private val ivAvatarOne: AppCompatImageView by bindView(R.id.noble_rank_avatar_one)
    private val tvNameOne: AppCompatTextView by bindView(R.id.noble_rank_name_one)
    private val tvCountOne: AppCompatTextView by bindView(R.id.noble_rank_count_one)
    private val ivLabelOne: AppCompatImageView by bindView(R.id.noble_rank_label_one)

    /**
     * The "Three" group shows third place (list index 2).
     */
    private val ivAvatarThree: AppCompatImageView by bindView(R.id.noble_rank_avatar_three)
    private val tvNameThree: AppCompatTextView by bindView(R.id.noble_rank_name_three)
    private val tvCountThree: AppCompatTextView by bindView(R.id.noble_rank_count_three)
    private val ivLabelThree: AppCompatImageView by bindView(R.id.noble_rank_label_three)

    private val rv: RecyclerView by bindView(R.id.rv)

    /**
     * The bottom bar views are filled only from the response's mine user in bindMyRank.
     */
    private val tvMyCount: AppCompatTextView by bindView(R.id.rank_my_count)
    private val ivMyAvatar: AppCompatImageView by bindView(R.id.noble_my_avatar)
    private val tvMyName: AppCompatTextView by bindView(R.id.rank_my_name)
    private val tvMyContent: AppCompatTextView by bindView(R.id.rank_my_content)
    private val tvMyDiamond: AppCompatTextView by bindView(R.id.rank_my_diamond)
    private val tvMyNotList: AppCompatTextView by bindView(R.id.rank_my_not_list)
    private val ivMyLevel: AppCompatImageView by bindView(R.id.rank_my_level)
    private val ivNoble: AppCompatImageView by bindView(R.id.noble_rank_noble)

    /**
     * The podium users are read back by bindTopRankItem to work out the gap between neighbouring
     * places; bindTopThree assigns only the slots whose index exists in the list it receives.
     */
    private var secondRankUser: NobleRankUser? = null
    private var firstRankUser: NobleRankUser? = null
    private var thirdRankUser: NobleRankUser? = null

    /**
     * Lazy, so the adapter is created on its first use, when initView binds it to the
     * RecyclerView.
     */
    private val adapter: NobleRankAdapter by lazy { NobleRankAdapter() }
    private lateinit var nobleViewModel: NobleViewModel
    override fun getLayoutId(): Int =
        R.layout.noble_activity_noble_rank

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, NobleRankActivity::class.java))
        }
    }

    /**
     * 初始化ViewModel
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Scoped to this activity, so the same NobleViewModel instance is returned across
        // configuration changes.
        nobleViewModel = ViewModelProviders.of(this).get(NobleViewModel::class.java)
    }

    override fun initView() {
        //设置状态栏
        StatusBarUtil.fitStatusBar(this, statusBar)
        //绑定监听器
        bindClickListeners()

        rv.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv)

        // The adapter shows this view when it has no rows: it has no button and shows the
        // empty-ranking tip text.
        val emptyView = EmptyView(this)
        emptyView.setShowButton(false)
        emptyView.setImg(0)
        emptyView.setTips2(resources.getString(R.string.noble_rank_title_empty))
        adapter.setEmptyView(emptyView)

    }

    /**
     * The observer is tied to this activity's lifecycle, so results arrive only while it is
     * active, and each new emission rebinds the whole screen.
     */
    override fun loadData() {
        //观察者模式
        nobleViewModel.getNobleRank().observe(this) { rankResult -> onRankLoaded(rankResult) }
    }

    /**
     * Function: 绑定监听器
     */
    private fun bindClickListeners() {
        //返回界面监听
        findViewById<View>(R.id.iv_back)?.setOnClickListener { finish() }
        //规则说明监听
        findViewById<View>(R.id.rank_rule)?.setOnClickListener { showRuleDialog() }
        //跳转用户贵族信息
        findViewById<View>(R.id.noble_rank_noble)?.setOnClickListener { NobleActivity.start(this) }
        findViewById<View>(R.id.rl_my_rank)?.setOnClickListener { }
    }

    /**
     * 根据用户排行榜数据显示
     *
     */
    private fun onRankLoaded(rankResult: ApiResult<NobleRank>?) {
        // A null or failed result returns without changes, so the views keep whatever they already
        // show.
        if (rankResult != null && rankResult.isSuccess()) {
            // The server may send no list at all when nobody ranks yet.
            val list: List<NobleRankUser>? = rankResult.getData().list
            // The null check here is what makes the orEmpty calls below necessary.
            if (list != null && list.isNotEmpty()) {
                //超过3人时前三名单独展示
                if (list.size > 3) {
                    // For example, with 5 users, indices 0–2 fill the podium and indices 3–4
                    // become the adapter rows.
                    bindTopThree(list.subList(0, 3))
                    // Hands the adapter the third-place user, at index 2, before the rows from
                    // fourth place are set.
                    adapter.setSecondRank(list[2])
                    //从第四个到最后一个
                    val newList = list.subList(3, list.size)
                    adapter.setNewData(newList)
                } else {
                    //绑定三个用户数据显示
                    bindTopThree(list)
                    // With at most three users, everyone fits on the podium, so the list below
                    // gets no rows.
                    adapter.setNewData(null)
                }
            } else {
                //没有贵族排行用户
                adapter.setNewData(null)
                //绑定三个用户数据信息显示
                bindTopThree(list.orEmpty())
            }
            //绑定自身数据信息显示
            bindMyRank(rankResult.getData().mine, list.orEmpty())
            //展示贵族通知轮播
            showBanners(rankResult.getData().bannerList)
        }
    }

    /**
     * 绑定自身排行信息
     */
    private fun bindMyRank(user: NobleRankUser, rankList: List<NobleRankUser>) {
        //显示名次
        tvMyCount.text = user.rank
        // The rank text, avatar and name come straight from mine; rankList is not read in this
        // method.
        val uri = user.head
        ImageLoader.loadAvatar(ivMyAvatar, this, uri)
        tvMyName.text = user.name
        //判断数值是否小于0
        if (user.value < 0) {
            tvMyDiamond.text = resources.getString(R.string.noble_rank_dialog_count_empty)
            tvMyDiamond.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            tvMyDiamond.text = user.value.toString()
            tvMyDiamond.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noble_rank_icon_diamond_whit_bg, 0, 0, 0)
        }
        //用户贵族等级显示
        val label = user.label
        // A blank or missing label means the viewer has no noble level, so the "not on list" text
        // replaces the level image.
        if (label.isNullOrBlank()) {
            tvMyNotList.visibility = View.VISIBLE
            ivMyLevel.visibility = View.GONE
        } else {
            tvMyNotList.visibility = View.GONE
            ivMyLevel.visibility = View.VISIBLE
            val url = user.label
            ImageLoader.load(ivMyLevel, this, url)
        }
    }


    /**
     * show Noble Rank Banners
     */
    private fun showBanners(bannerList: List<NobleRankUser>) {
        // With no banners the method returns early, so the flipper's visibility is left as it is.
        if (bannerList.isEmpty()) {
            return
        }
        // Each banner user is inflated into its own child view of the flipper, showing avatar,
        // name and level image.
        for(item in bannerList.indices){
            val view=LayoutInflater.from(this).inflate(R.layout.adapter_noble_notice_item,null)
            val iconPic=view.findViewById<AppCompatImageView>(R.id.icon_pic)
            val tvName=view.findViewById<AppCompatTextView>(R.id.tv_name)
            val ivLevel=view.findViewById<AppCompatImageView>(R.id.tv_level)
            val user=bannerList[item]
            val uri=user.head
            ImageLoader.loadAvatar(iconPic,this,uri)
            tvName.text=user.name
            val labelUri=user.label
            ImageLoader.load(ivLevel,this,labelUri)
            vfNotify.addView(view)
        }
        // Flipping starts only when there are at least two children to alternate between; a single
        // banner stays still.
        if (bannerList.size > 1) {
            vfNotify.startFlipping()
        }
        vfNotify.visibility = View.VISIBLE
    }


    /**
     * Function: Update data into TopThree
     * List getList
     */
    private fun bindTopThree(getList: List<NobleRankUser>) {
        // Indices from 3 upward match no branch and are ignored, so a longer list only affects the
        // first three slots.
        for(item in getList.indices){
            val user=getList[item]
            when(item){
                0->{
                    //第一名
                    firstRankUser=user
                }
                1->{
                    //第二名
                    secondRankUser=user
                }
                2->{
                    //第三名
                    thirdRankUser=user
                }
            }
        }
        // All three slots are rebound on every call, whether or not this list filled them.
        bindTopRankItem(ivAvatarOne, ivLabelOne, tvNameOne, tvCountOne, firstRankUser, 0)
        bindTopRankItem(ivAvatarTwo, ivLabelTwo, tvNameTwo, tvCountTwo, secondRankUser, 1)
        bindTopRankItem(ivAvatarThree, ivLabelThree, tvNameThree, tvCountThree, thirdRankUser, 2)
    }

    /**
     *  展示并绑定用户数据
     */
    private fun bindTopRankItem(avatar: AppCompatImageView, label: AppCompatImageView, name: AppCompatTextView,
                                count: AppCompatTextView, user: NobleRankUser?, position: Int) {
        // A missing user gets the default avatar, "???" and a count of 0 with the diamond and
        // up-arrow icons; the label image is left unchanged.
        if (user == null) {
            avatar.setImageResource(R.drawable.noble_ic_rank_avatar_default)
            name.text = "???"
            count.text = "0"
            count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noble_rank_icon_diamond_whit_bg, 0,
                    R.drawable.noble_rank_icon_arrow_up, 0)
        } else {
            ImageLoader.loadAvatar(avatar, this, user.head)
            ImageLoader.load(label,this,user.label)
            name.text = user.name
            when(position){
                0->{
                    // First place shows the champion text instead of a number, so its icons are
                    // cleared.
                    count.text = resources.getString(R.string.noble_rank_title_champion)
                    count.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                1->{
                    // Shows how far second place trails first: for values 1200 and 900, the text
                    // is the formatted 300. firstRankUser is set in the same loop, because
                    // position 1 exists only if index 0 does.
                    count.text = NumberFormatUtil.format(firstRankUser!!.value - user.value)
                    count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noble_rank_icon_diamond_whit_bg, 0,
                            R.drawable.noble_rank_icon_arrow_up, 0)
                }
                2->{
                    // Third place shows its gap to second: for values 900 and 850, the text is the
                    // formatted 50.
                    count.text = NumberFormatUtil.format(secondRankUser!!.value - user.value)
                    count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.noble_rank_icon_diamond_whit_bg, 0,
                            R.drawable.noble_rank_icon_arrow_up, 0)
                }
            }
        }
    }

    private fun showRuleDialog() {
        // The rule page URL comes from UrlManager and opens in a WebViewDialog tagged
        // "noble_rule_dialog".
        val url = UrlManager.getInstance().nobleRankRuleUrl
        WebViewDialog
                .newInstance(UrlUtils.buildUrl(url,""))
                .show(supportFragmentManager, "noble_rule_dialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the banner flipper's automatic advancing when the activity is destroyed.
        vfNotify.stopFlipping()
    }

}
