/*
 * Builds in-memory lists of noble tiers and noble privilege entries from hard-coded values and app
 * resources, fetched through the MainApplication singleton. fetchNobleData builds a fresh list of
 * eight tiers on every call. getNobleEquityData builds its nineteen entries only on the first call
 * and returns that same list afterwards. Text is read through getString, so the privilege list
 * keeps the strings that were current when it was first built. A SharedPreferences handle named by
 * NOBLE_CONFIG is opened lazily, on first access only.
 */
package com.brirovio.dd.data.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import com.brirovio.dd.MainApplication
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Noble
import com.brirovio.dd.data.model.NobleEquity

class NobleRepo {
    /**
     * 爵位配置文件
     */
    private val mPreferences: SharedPreferences by lazy { MainApplication.getInstance().getSharedPreferences(NOBLE_CONFIG, Context.MODE_PRIVATE)}

    /**
     * Holds the list from the latest fetchNobleData call; it is null until the first call and
     * replaced on each later call.
     */
    private var mNobles: ArrayList<Noble>? = null
    /**
     * Cache for getNobleEquityData; null means the list has not been built yet.
     */
    private var mNobleEquitise: ArrayList<NobleEquity>? = null

    /**
     * Allocates a new list on each call, so a list returned earlier is no longer the one held in
     * mNobles. Tiers go in order from noble1 to noble8. The third argument rises by two from 3 to
     * 13, then by three to 16 and 19.
     */
    fun fetchNobleData(): List<Noble> {
        mNobles = ArrayList()
        mNobles!!.add(Noble(Noble.Level.noble1, R.drawable.icon_level_1, 3))
        mNobles!!.add(Noble(Noble.Level.noble2, R.drawable.icon_level_2, 5))
        mNobles!!.add(Noble(Noble.Level.noble3, R.drawable.icon_level_3, 7))
        mNobles!!.add(Noble(Noble.Level.noble4, R.drawable.icon_level_4, 9))
        mNobles!!.add(Noble(Noble.Level.noble5, R.drawable.icon_level_5, 11))
        mNobles!!.add(Noble(Noble.Level.noble6, R.drawable.icon_level_6, 13))
        mNobles!!.add(Noble(Noble.Level.noble7, R.drawable.icon_level_7, 16))
        mNobles!!.add(Noble(Noble.Level.noble8, R.drawable.icon_level_8, 19))
        // Returned as a read-only List type, but it is the same ArrayList object stored in
        // mNobles.
        return mNobles!!
    }

    /**
     * 爵位特权集合
     */
    fun getNobleEquityData(): ArrayList<NobleEquity>{
        // The list is filled only when the cache is null. Every later call returns the same
        // mutable ArrayList, so any change a caller makes to it is seen by all later callers.
        if (mNobleEquitise == null) {
            mNobleEquitise = ArrayList<NobleEquity>()
            // Each entry pairs a Type with a name string, a drawable and a description string. The
            // order of these lines is the order of the returned list.
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.LOGO, getString(R.string.string_noble_equity_bulletcommen_name), R.drawable.drawable_noble_cheat, getString(R.string.string_noble_equity_bulletcommen)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.GIFT, getString(R.string.string_noble_equity_entrybig_name), R.drawable.drawable_noble_gifteffect, getString(R.string.string_noble_equity_entrybig)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.HEADWARE, getString(R.string.string_noble_equity_voiceroomhighwarelogo_name), R.drawable.drawable_noble_newtrumpet, getString(R.string.string_noble_equity_voiceroomhighwarelogo)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.FORWARD, getString(R.string.string_noble_equity_plusfive_name), R.drawable.drawable_noble_headwear, getString(R.string.string_noble_equity_plusfive)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.GOLDBEAN, getString(R.string.string_noble_equity_goldbeansback_name), R.drawable.drawable_noble_barbetter, getString(R.string.string_noble_equity_goldbeansback)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.BUBBLE, getString(R.string.string_noble_equity_shieldsometransport_name), R.drawable.drawable_noble_goldencoin, getString(R.string.string_noble_equity_shieldsometransport)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.ENTRY, getString(R.string.string_noble_equity_exclusiveentry_name), R.drawable.drawable_noble_exclusivemsg, getString(R.string.string_noble_equity_exclusiveentry)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.BULLET, getString(R.string.string_noble_equity_bulletwarelogo_name), R.drawable.drawable_noble_cheat2, getString(R.string.string_noble_equity_bulletwarelogo)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.BULLET_SKIN, getString(R.string.string_noble_equity_bulletmove_name), R.drawable.drawable_noble_rocketmove, getString(R.string.string_noble_equity_bulletmove)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.GUEST, getString(R.string.string_noble_equity_audiencecortrol_name), R.drawable.drawable_noble_statnoncontrol, getString(R.string.string_noble_equity_audiencecortrol)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.PROFILE_SKIN, getString(R.string.string_noble_equity_profileset_name), R.drawable.drawable_noble_personnoinfoset, getString(R.string.string_noble_equity_profileset)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.KICK, getString(R.string.string_noble_equity_kickguestmanager_name), R.drawable.drawable_noble_princesskick, getString(R.string.string_noble_equity_kickguestmanager)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.CAR, getString(R.string.string_noble_equity_tuergraderide_name), R.drawable.drawable_noble_knighcar, getString(R.string.string_noble_equity_tuergraderide)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.FF_TOP, getString(R.string.string_noble_equity_ffid_name), R.drawable.drawable_noble_FFoneroom, getString(R.string.string_noble_equity_ffid)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.SERVICE, getString(R.string.string_noble_equity_customvip_name), R.drawable.drawable_noble_cvip, getString(R.string.string_noble_equity_customvip)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.CUSTOMER_TITLE, getString(R.string.string_noble_equity_customername_name), R.drawable.drawable_noble_cnameffid, getString(R.string.string_noble_equity_customername)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.MYSTERY, getString(R.string.string_noble_equity_mysterydefense_name), R.drawable.drawable_noble_mysticaldefense, getString(R.string.string_noble_equity_mysterydefense)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.MAIN_ENTRY, getString(R.string.string_noble_equity_mainroomentry_name), R.drawable.drawable_noble_mainroomcome, getString(R.string.string_noble_equity_mainroomentry)))
            mNobleEquitise!!.add(NobleEquity(NobleEquity.Type.BRIGHT, getString(R.string.string_noble_equity_voiceroomreload_name), R.drawable.drawable_noble_refreshper, getString(R.string.string_noble_equity_voiceroomreload)))
        }
        return mNobleEquitise!!
    }

    /**
     * Resolves text through the application instance rather than a passed Context, so
     * MainApplication.getInstance() must already be available when either list is built.
     */
    fun getString(@StringRes id: Int): String {
        return MainApplication.getInstance().getString(id)
    }

    companion object {
        /**
         * Preference file name used by mPreferences.
         */
        const val NOBLE_CONFIG = "noble_config"
    }
}
