/*
 * Hosts the feedback SDK's FeedBackFragment in a nav-wrapped activity. Callers build the intent
 * from the SDK's extras, onCreate hands those extras to the fragment as its arguments, and
 * activity results are passed on to that fragment.
 */
package com.prisalin.android.nav.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.prisalin.android.nav.R
import com.prisalin.feedback.FeedBackSDK
import com.prisalin.feedback.ui.FeedBackFragment

class FeedbackNavActivity : BaseNavActivity() {

    private var mFeedBackFragment: FeedBackFragment? = null

    companion object {

        fun launchPage(context: Context, intentId: String, map: HashMap<String, String?>) {
            val intent = createIntent(context, intentId, map)
            // Starting an activity from a non-Activity context needs a new task, hence the flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun createIntent(context: Context, intentId: String, map: HashMap<String, String?>): Intent {
            val bundle = FeedBackSDK.getInstance().createExtras(intentId, map)
            val intent = Intent(context, FeedbackNavActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nav_activity_feedback)

        intent.getStringExtra("")
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so it is looked up by the same "feedback_fragment" tag instead of adding a
        // second copy.
        if (savedInstanceState == null) {
            mFeedBackFragment = FeedBackFragment()
            val arguments: Bundle? = intent.extras
            mFeedBackFragment!!.arguments = arguments
            supportFragmentManager.beginTransaction().add(R.id.web_container,
                mFeedBackFragment!!,
                "feedback_fragment").commit()
        } else {
            mFeedBackFragment = supportFragmentManager.findFragmentByTag("feedback_fragment") as FeedBackFragment?
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded by hand because the fragment is held here; skipped when no fragment was found.
        if (mFeedBackFragment != null) {
            mFeedBackFragment!!.onActivityResult(requestCode, resultCode, data)
        }

    }
}
