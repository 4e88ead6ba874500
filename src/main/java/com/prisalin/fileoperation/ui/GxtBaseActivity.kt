package com.prisalin.fileoperation.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prisalin.fileoperation.R

/**
 * Base screen: onCreate runs init (content), initActionBar (top bar) and initView in that order.
 * setActionBar puts a bar layout above the content; setTopTitleAndLeft fills its title
 * (R.id.tv_top_title) and makes its left button (R.id.iv_top_left) close the screen.
 */
open class GxtBaseActivity : AppCompatActivity() {

    private var topBar: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        initActionBar()
        initView()
    }

    open fun init() {}

    open fun initActionBar() {}

    open fun initView() {}

    fun setActionBar(layoutId: Int) {
        val content = findViewById<ViewGroup>(android.R.id.content)
        val page = content.getChildAt(0)
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val bar = layoutInflater.inflate(layoutId, column, false)
        column.addView(bar)
        if (page != null) {
            content.removeView(page)
            column.addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        content.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        topBar = bar
    }

    fun setTopTitleAndLeft(title: String?) {
        val bar = topBar ?: return
        bar.findViewById<TextView>(R.id.tv_top_title)?.text = title
        bar.findViewById<View>(R.id.iv_top_left)?.setOnClickListener { finish() }
    }
}
