/*
 * A SwipeRefreshLayout that, once inflated, cycles its spinner through four colours. The spinner
 * scales as it is pulled from the original top offset to 100 dp below it.
 */
package com.brirovio.dd.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brirovio.dd.R
import com.brirovio.dd.util.DensityUtil

class SuperRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        setColorSchemeResources(R.color.colorPrimary, R.color.color_fa40c1,
                R.color.color_fec127, R.color.color_11fff3)
        setProgressViewOffset(true, mOriginalOffsetTop, mOriginalOffsetTop + DensityUtil.dp2px(100))
    }

}
