/*
 * Hosts a navigation graph in one activity whose toolbar follows the NavController, and wraps each
 * lifecycle callback in ActivityInfo trace calls keyed by the class name. onCreate finds the
 * NavHostFragment from the layout and builds an AppBarConfiguration with no top-level
 * destinations. As a result every screen shows an Up button, and the activity closes when Up has
 * nowhere left to go. Each start trace call is paired with its end call around the superclass
 * method.
 */
package com.prisalin.ydbox.function.tool

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.prisalin.ydbox.R

class ToolUniversalActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        com.bonree.sdk.agent.engine.external.ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_activity_universal)

        // Setup the Toolbar with navigation controller
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // When the host fragment is missing, the trace is ended before throwing so the start call
        // at the top of this method stays paired.
        if (fragment == null) {
            com.bonree.sdk.agent.engine.external.ActivityInfo.endTraceActivity(this.javaClass.name)
            throw NullPointerException("null cannot be cast to non-null type androidx.navigation.fragment.NavHostFragment")
        }
        val navController = (fragment as NavHostFragment).navController
        // With an empty set even the start destination gets an Up arrow, and pressing it there
        // reaches the fallback listener below.
        val appBarConfiguration = AppBarConfiguration.Builder(emptySet<Int>()) // 不设顶层目的地
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener {
                    // 无法向上导航时关闭页面
                    if (!onSupportNavigateUp()) finish()
                    // Returning true reports the Up press as handled.
                    true
                }
                .build()
        findViewById<Toolbar>(R.id.toolbar).setupWithNavController(navController, appBarConfiguration)
        com.bonree.sdk.agent.engine.external.ActivityInfo.endTraceActivity(this.javaClass.name)
    }
    /**
     * The finish trace is recorded after super.finish() has begun closing the activity.
     */
    override fun finish() {
        super.finish()
        com.bonree.sdk.agent.engine.external.ActivityInfo.finishActivity(this.javaClass.name)
    }

    override fun onPause() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
        com.bonree.sdk.agent.engine.external.ActivityInfo.endPauseActivity(this.javaClass.name)
    }

    override fun onRestart() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.onReStartTrace(this.javaClass.name)
        super.onRestart()
        com.bonree.sdk.agent.engine.external.ActivityInfo.endReStartTrace(this.javaClass.name)
    }

    override fun onResume() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.resumeActivity(this.javaClass.name)
        super.onResume()
        com.bonree.sdk.agent.engine.external.ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onStart() {
        com.bonree.sdk.agent.engine.external.ActivityInfo.onStartTrace(this.javaClass.name)
        super.onStart()
        com.bonree.sdk.agent.engine.external.ActivityInfo.endStartTrace(this.javaClass.name)
    }

    /**
     * Unlike the other callbacks, stop is traced once after the superclass runs, and without the
     * class name.
     */
    override fun onStop() {
        super.onStop()
        com.bonree.sdk.agent.engine.external.ActivityInfo.stopActivity()
    }
}
