/*
 * Shows a bottom-anchored dialog that lists languages with single-choice checkboxes and applies
 * the chosen one app-wide. The adapter's isChecked flags hold the pending choice, and
 * selectedLanguage holds the stored one read from LanguageRepo. The confirm button passes the
 * checked item to selectLanguage, which dismisses if nothing changed. Otherwise it saves the
 * language, sets the locale, restarts from MainActivity and asks I18nRepo to check resources. The
 * adapter is created in initData and must exist before initView binds it.
 */
package com.brirovio.dd.ui.widget

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirovio.dd.MainApplication
import com.brirovio.dd.R
import com.brirovio.dd.data.model.Language
import com.brirovio.dd.data.model.manager.ActivityManager
import com.brirovio.dd.data.repository.I18nRepo
import com.brirovio.dd.data.repository.LanguageRepo
import com.brirovio.dd.ui.MainActivity
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.util.LocaleUtil
import java.util.Locale

class LanguageDialog : BaseDialog() {

    private lateinit var recyclerView: RecyclerView
    private var selectedLanguage: Language? = null
    private lateinit var adapter: LanguageAdapter

    override fun initData(savedInstanceState: Bundle?) {
        adapter = LanguageAdapter()
        // A row tap only moves the check mark; nothing is saved until the confirm button is
        // pressed.
        adapter.setOnItemClickListener { adapter, _, position ->
            this@LanguageDialog.adapter.selectPosition(position)
        }
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.select_language_rv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(recyclerView)
        dialog?.findViewById<View>(R.id.tvSure)?.setOnClickListener {
            selectLanguage(adapter.checkedLanguage)
        }

    }

    override fun initListeners() {
        val allLanguages = LanguageRepo.getInstance().loadAll()
        selectedLanguage = LanguageRepo.getInstance().selectedLanguage
        // The stored language must be non-null here, or the !! throws.
        adapter.setLanguages(allLanguages, selectedLanguage!!)
    }

    override fun getThemeStyle(): Int = R.style.DefaultDialogFragment

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getLayoutId(): Int = R.layout.dialog_language

    private fun selectLanguage(language: Language?) {
        if (language == null) return
        // Only the language code is compared, so picking an entry that differs only by country
        // just dismisses the dialog.
        if (language.language == selectedLanguage?.language) {
            dismissAllowingStateLoss()
            return
        }
        selectedLanguage = language
        LanguageRepo.getInstance().saveSelectedLanguage(language)
        // No language and no country means following the system locale
        val resultLocale = if (TextUtils.isEmpty(language.language)
            && TextUtils.isEmpty(language.country)
        ) {
            Resources.getSystem().configuration.locale
        }
        else {
            // Reached when either field is non-empty, and both must be non-null to pass the !!. An
            // empty language with a country gives a country-only Locale.
            Locale(language.language!!, language.country!!)
        }
        // The locale is set on both the dialog's context and the application.
        LocaleUtil.setLocale(context, resultLocale)
        LocaleUtil.setLocale(MainApplication.getInstance(), resultLocale)
        restartApp()
        // Runs after the restart has been requested, with the new locale already applied to the
        // application.
        I18nRepo.getInstance().checkResource()
    }

    private fun restartApp() {
        dismissAllowingStateLoss()
        // Finishes every tracked activity. CLEAR_TASK with NEW_TASK then starts MainActivity as
        // the root of a fresh task, so screens are rebuilt in the new locale.
        ActivityManager.getInstance().finishAll()
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }


    class LanguageAdapter : BaseQuickAdapter<Language, BaseViewHolder>(R.layout.item_check_language) {

        @SuppressLint("NotifyDataSetChanged")
        fun selectPosition(position: Int) {
            // Leaves at most one item checked. A position outside 0 until size clears them all, so
            // checkedLanguage is null and confirm does nothing.
            for (i in 0 until mData.size) {
                mData[i].isChecked = (i == position)
            }
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: Language) {
            val checkBox: CheckBox = helper.getView(R.id.checkBox)
            // A null name gets the system label.
            checkBox.text = if (item.name == null) mContext.getText(R.string.common_system) else item.name
            checkBox.isChecked = item.isChecked
        }

        val checkedLanguage: Language? get() = data.find { it.isChecked }

        fun setLanguages(languages: MutableList<Language>?, selectedLanguage: Language) {
            // Only the language code is compared, so entries sharing a code all start checked, and
            // checkedLanguage then returns the first of them.
            languages?.forEach { it.isChecked = it.language == selectedLanguage.language }
            super.setNewData(languages)
        }
    }

}
