/*
 * Shows the noble tiers and their privileges, both read from NobleRepo in initData, as a
 * horizontal tab list and a three-column grid. selectTier is the one place the chosen tier
 * changes: it marks the tab, then sets the badge, the name, how many privileges are highlighted
 * and whether the title editor shows. The screen opens on the signed-in user's own tier when it is
 * in the list. loadData does nothing, so everything shown comes from the repository.
 */
package com.brirovio.dd.ui.me.noble.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Noble
import com.brirovio.dd.data.model.NobleEquity
import com.brirovio.dd.data.model.manager.UserManager
import com.brirovio.dd.data.repository.NobleRepo
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.me.noble.adapter.NobleAdapter
import com.brirovio.dd.ui.me.noble.adapter.NobleTabAdapter
import com.brirovio.dd.ui.me.noble.dialog.EquityDialog
import com.brirovio.dd.ui.me.noble.dialog.NobleCustomerTitleDialog
import com.brirovio.dd.ui.me.noble.dialog.NobleRemainingTimeDialog
import com.brirovio.dd.util.StatusBarUtil

/**
 * The noble center: the eight tiers as tabs, the chosen tier's badge and its privileges (those the
 * tier has drawn fully, the rest dimmed; a tap explains one), the user's own tier, the noble rank
 * and, for tiers with the custom-title privilege, the custom title editor.
 */
class NobleActivity : BaseActivity() {

    private val nobleRepo = NobleRepo()
    private val tabAdapter = NobleTabAdapter()
    private val equityAdapter = NobleAdapter()
    /**
     * Both lists must be filled before initView passes them to the adapters.
     */
    private var nobles: List<Noble> = emptyList()
    private var equities: List<NobleEquity> = emptyList()
    /**
     * Null until the first selectTier; privilege taps are ignored while it is null.
     */
    private var selected: Noble? = null

    private lateinit var badgeIv: AppCompatImageView
    private lateinit var nameTv: AppCompatTextView
    private lateinit var mineTv: AppCompatTextView
    private lateinit var titleTv: AppCompatTextView

    override fun getLayoutId(): Int = R.layout.activity_noble

    override fun initData(savedInstanceState: Bundle?) {
        nobles = nobleRepo.fetchNobleData()
        equities = nobleRepo.getNobleEquityData()
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.noble_title_layout))
        findViewById<View>(R.id.noble_back_iv).setOnClickListener { finish() }
        // The rank page and the two dialogs below are opened independently of the chosen tier.
        findViewById<View>(R.id.noble_rank_tv).setOnClickListener { NobleRankActivity.start(this) }
        findViewById<View>(R.id.noble_remaining_tv).setOnClickListener {
            NobleRemainingTimeDialog.newInstance().show(supportFragmentManager, "NobleRemainingTimeDialog")
        }
        badgeIv = findViewById(R.id.noble_badge_iv)
        nameTv = findViewById(R.id.noble_name_tv)
        mineTv = findViewById(R.id.noble_mine_tv)
        titleTv = findViewById(R.id.noble_title_tv)
        titleTv.setOnClickListener {
            NobleCustomerTitleDialog.newInstance().show(supportFragmentManager, "NobleCustomerTitleDialog")
        }

        val tabRv = findViewById<RecyclerView>(R.id.noble_tab_rv)
        tabRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter.bindToRecyclerView(tabRv)
        tabAdapter.setNewData(nobles)
        tabAdapter.setOnItemClickListener { _, _, position -> selectTier(position) }

        val equityRv = findViewById<RecyclerView>(R.id.noble_equity_rv)
        equityRv.layoutManager = GridLayoutManager(this, 3)
        equityAdapter.bindToRecyclerView(equityRv)
        equityAdapter.setNewData(equities)
        equityAdapter.setOnItemClickListener { _, _, position ->
            val level = selected?.nobleName ?: return@setOnItemClickListener
            // The grid shows the equities list as given, so the tapped position indexes it
            // directly; the dialog gets that privilege and the chosen tier's name.
            EquityDialog.newInstance(equities[position], level).show(supportFragmentManager, "EquityDialog")
        }

        // Opens on the user's own tier, else the first one.
        val mine = UserManager.getInstance().user?.nobleLevelEnum
        // With no tier the "none" text is shown; otherwise the tier's id fills the format.
        mineTv.text = if (mine == null) getString(R.string.me_noble_none) else getString(R.string.me_noble_mine, mine.id)
        // Gives -1 when the user has no tier or it is not in the list, and the first tab is then
        // used.
        val index = nobles.indexOfFirst { it.nobleName == mine }
        selectTier(if (index >= 0) index else 0)
        // Scrolls the strip so the chosen tab is in view.
        tabRv.scrollToPosition(if (index >= 0) index else 0)
    }

    override fun loadData() {
    }

    private fun selectTier(position: Int) {
        // Out-of-range positions, including any position when the list is empty, are ignored.
        if (position !in nobles.indices) return
        val noble = tabAdapter.selectTab(position)
        selected = noble
        badgeIv.setImageResource(noble.nobleIcon)
        nameTv.text = noble.nobleName.id
        // The first `enable` privileges belong to the tier.
        equityAdapter.setSelectedPosition(noble.enable)
        // The title editor is for the user's own tier, when that tier has the privilege.
        val mine = UserManager.getInstance().user?.nobleLevelEnum
        val titleIndex = equities.indexOfFirst { it.id == NobleEquity.Type.CUSTOMER_TITLE }
        val mineNoble = nobles.firstOrNull { it.nobleName == mine }
        // Visible only when viewing one's own tier and the custom-title privilege lies within its
        // enabled count: with enable 5, index 3 shows the editor, while index 6 or -1 hides it.
        titleTv.visibility = if (mineNoble != null && noble == mineNoble && titleIndex in 0 until mineNoble.enable) View.VISIBLE else View.GONE
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NobleActivity::class.java))
        }
    }
}
