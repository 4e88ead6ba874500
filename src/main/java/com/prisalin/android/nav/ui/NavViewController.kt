/*
 * Connects a navigation bar layout to an activity-scoped NavViewModel and keeps its texts,
 * progress bar and click actions up to date. On construction the controller registers itself as a
 * lifecycle observer, looks up the child views from rootView, adds the configured extra buttons
 * and subscribes to the view model's results and the repository's template text. Every resume
 * triggers a new data load, and each observer renders its result as slash-joined values, using "-"
 * for a missing field and "-/-/-" when the whole result failed. Texts whose length depends on
 * width are set in a 50 ms delayed post and recomputed on configuration change or when the back
 * icon is toggled.
 */
package com.prisalin.android.nav.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.prisalin.android.nav.NavComponent
import com.prisalin.android.nav.R
import com.prisalin.android.nav.config.IButtonCreator
import com.prisalin.android.nav.contract.INavControl
import com.prisalin.android.nav.difference.DifferenceActivity
import com.prisalin.android.nav.extensions.clickWithTrigger
import com.prisalin.android.nav.performance.PerformanceActivity
import com.prisalin.android.nav.repository.NavParamRepository
import com.prisalin.android.nav.vm.NavVMFactory
import com.prisalin.android.nav.vm.NavViewModel
import com.prisalin.hybrid.utils.DpUtil
import kotlin.math.roundToInt

/**
 * 导航栏控件的控制器
 */
class NavViewController(private val activity: AppCompatActivity, private val rootView: View?) :
    LifecycleObserver {

    //返回按钮
    private var ivNavBack: View? = null

    //反馈全部
    private var llFeedback: View? = null

    //反馈数量 如：2/3/4	
    private var tvFeedbackCount: TextView? = null

    //在途报表
    private var llReport: View? = null

    //在途报表数量  2/3/4	
    private var tvReportCount: TextView? = null

    //异网件
    private var llDiff: View? = null

    //异网件数量  2/3/4	
    private var tvDiffCount: TextView? = null

    //关闭按钮
    private var ivNavClose: View? = null

    //用户信息
    private var tvPersonInfo: TextView? = null

    //进度条
    private var progress: ProgressBar? = null

    //百分比
    private var tv_rate: TextView? = null
    /**
     * Container whose measured width decides in setPersonInfoText whether the department part of
     * the person info is shortened.
     */
    private var llInfo: LinearLayout? = null

    // 模版提示
    private var tvTemplateString: TextView? = null
    private var llPerformance: LinearLayout? = null
    private var tv_rate_hint: TextView? = null

    /**
     * 按钮区域
     */
    private var llButtons: LinearLayout? = null

    /**
     * Taken from a ViewModelProvider scoped to the activity, so it outlives configuration changes
     * of that activity.
     */
    private val viewModel: NavViewModel

    init {
        // Registering first lets ON_RESUME reach onActivityResumed, which is what starts the data
        // loading.
        activity.lifecycle.addObserver(this)
        viewModel = ViewModelProvider(activity, NavVMFactory()).get(NavViewModel::class.java)
        //初始化视图
        initView(rootView)
        //监听数据
        observeData()
    }

    /**
     * Builds the extras for FeedbackNavActivity. workerId repeats userId, and the name key is
     * present only once user info has loaded successfully.
     */
    private fun getFeedbackParams(): HashMap<String, String?> {
        val params: HashMap<String, String?> =
            HashMap()
        params["userId"] = NavParamRepository.userId
        params["phoneNumber"] = NavParamRepository.phoneNumber
        viewModel.userInfoResult.value?.getOrNull()?.let { params["name"] = it.realName }
        params["workerId"] = NavParamRepository.userId
        return params
    }

    private fun observeData() {
        viewModel.userInfoResult.observe(
            activity
        ) {
            // Each result is a Result, so getOrNull yields null for a failure as well as for a
            // missing value.
            val userInfo = it.getOrNull()
            if (userInfo == null) {
                tvPersonInfo?.text="-/-/-"
                return@observe
            }
            // Long values are trimmed to keep the line short. A real name longer than 4 characters
            // keeps 4 and gets "...". A company name of 8 or more characters keeps only 6 plus
            // "...", while a 7-character name is left whole.
            var realName=userInfo.realName ?: "-"
            if (realName.length>4){
                realName=realName.substring(0,4)+"..."
            }
            var cpName=userInfo.cpName ?: "-"
            if (cpName.length>7){
                cpName=cpName.substring(0,6)+"..."
            }
            val phoneNo=userInfo.phoneNo ?: "-"
            // Stores the combined string, then setPersonInfoText redraws from
            // NavParamRepository.personInfo after layout.
            NavComponent.setPersonInfo("${realName}/${cpName}/${phoneNo}")
            setPersonInfoText()
        }
        viewModel.feedbackResult.observe(
            activity
        ) {
            // One result carries both the feedback and the in-transit report counts, so a failure
            // blanks both texts.
            val feedbackCount = it.getOrNull()
            if (feedbackCount == null) {
                tvFeedbackCount?.text="-/-/-"
                tvReportCount?.text="-/-/-"
                return@observe
            }
            if (feedbackCount.feedback == null) {
                tvFeedbackCount?.text="-/-/-"
            } else {
                // Each count falls back to "-" on its own. For example requireNum 5, doneNum null
                // and untreatedNum 2 display as "5/-/2".
                var requireNum= feedbackCount.feedback?.requireNum ?: "-"
                var doneNum= feedbackCount.feedback?.doneNum ?: "-"
                var untreatedNum= feedbackCount.feedback?.untreatedNum ?: "-"
                tvFeedbackCount?.text="${requireNum}/${doneNum}/${untreatedNum}"
            }
            if (feedbackCount.report == null) {
                tvReportCount?.text="-/-/-"
            } else {
                var requireNum= feedbackCount.report?.requireNum ?: "-"
                var doneNum= feedbackCount.report?.doneNum ?: "-"
                var untreatedNum= feedbackCount.report?.untreatedNum ?: "-"
                tvReportCount?.text="${requireNum}/${doneNum}/${untreatedNum}"
            }

        }
        viewModel.performanceResult.observe(
            activity
        ) {
            val performanceInfo = it.getOrNull()
            if (performanceInfo == null) {
                tv_rate?.text = "-"
                progress?.progress = 0
                return@observe
            }
            // The score is a string. "87.6" shows as "87.6%" and sets the progress to 87, because
            // toInt truncates. A non-numeric score still shows its text, but the parse exception
            // drops the progress to 0.
            val rate = performanceInfo.score
            if (rate == null) {
                tv_rate?.text = "-"
                progress?.progress = 0
            } else {
                tv_rate?.text = rate + "%"
                val progressRate: Int = try {
                    rate.toDouble().toInt()
                } catch (e: Exception) {
                    0
                }
                progress?.progress = progressRate
            }
        }
        viewModel.differenceResult.observe(
            activity
        ) {
            val difference = it.getOrNull()
            if (difference == null) {
                tvDiffCount?.text = "-/-/-"
                return@observe
            }
            var totalStr= difference.total ?: "-"
            var checkPassStr= difference.checkPass ?: "-"
            var otherStr= difference.other ?: "-"
            tvDiffCount?.text="${totalStr}/${checkPassStr}/${otherStr}"
        }
        NavParamRepository.templateStringData.observe(
            activity
        ) { s ->
            val templateText = if (s.isNullOrEmpty()) "" else s
            tvTemplateString?.text = templateText
        }
    }

    /**
     * 初始化视图
     */
    private fun initView(rootView: View?) {
        ivNavBack = rootView?.findViewById(R.id.iv_nav_back)
        // Back visibility is set here only for activities implementing INavControl; otherwise it
        // stays as the layout defines it.
        if (activity is INavControl) {
            val showBack = (activity as INavControl).showBack()
            ivNavBack?.visibility = if (showBack) View.VISIBLE else View.GONE
        }
        ivNavBack?.setOnClickListener {
            activity.onBackPressed()
            // 神策埋点采集
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        llFeedback = rootView?.findViewById(R.id.ll_feedback)
        // The lambda reads the public callback property at click time, so assigning a new listener
        // after construction takes effect.
        llFeedback?.clickWithTrigger {
            feedbackClickCallback.onClick(it)
        }
        tvFeedbackCount = rootView?.findViewById(R.id.tv_feedback_count)
        llReport = rootView?.findViewById(R.id.ll_report)
        llReport?.clickWithTrigger {
            reportClickCallback.onClick(it)
        }
        tvReportCount = rootView?.findViewById(R.id.tv_report_count)
        llDiff = rootView?.findViewById(R.id.ll_diff)
        llDiff?.clickWithTrigger {
            differenceClickCallback.onClick(it)
        }
        tvDiffCount = rootView?.findViewById(R.id.tv_diff_count)

        ivNavClose = rootView?.findViewById(R.id.iv_nav_close)
        ivNavClose?.setOnClickListener  {
            closeClickCallback.onClick(it)
            // 神策埋点采集
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        tvPersonInfo = rootView?.findViewById(R.id.tv_person_info)
        progress = rootView?.findViewById(R.id.progress)
        tv_rate = rootView?.findViewById(R.id.tv_rate)
        tvTemplateString = rootView?.findViewById(R.id.tv_template_string)
        llPerformance = rootView?.findViewById(R.id.ll_performance)
        llPerformance?.clickWithTrigger {
            performanceClickCallback.onClick(it)
        }
        tv_rate_hint = rootView?.findViewById(R.id.tv_rate_hint)
        llInfo = rootView?.findViewById(R.id.ll_info)
        // Both width-dependent texts are posted with a delay, since sizes are not known while the
        // views are still being looked up.
        setRateText()

        llButtons = rootView?.findViewById(R.id.ll_buttons)
        addButtons()
    }

    /**
     * Appends one 24dp square view with a 4dp end margin per configured creator, in list order. A
     * null or empty config list adds nothing.
     */
    private fun addButtons() {
        val buttonConfigs = NavComponent.getButtonConfigs()
        if (!buttonConfigs.isNullOrEmpty()) {
            for (buttonCreator in buttonConfigs) {
                var button = createButton(buttonCreator)
                val size = DpUtil.dip2px(activity,24F)
                val params = LinearLayout.LayoutParams(size, size)
                params.marginEnd = DpUtil.dip2px(activity,4F)
                llButtons?.addView(button, params)
            }
        }
    }

    /**
     * Creation takes two steps: the creator builds a button object from the activity and this
     * controller, and that object then produces the View.
     */
    private fun createButton(buttonCreator: IButtonCreator): View {
        val buttonView = buttonCreator.createButton(activity, this)
        return buttonView.createView(activity, this)
    }

    /**
     * Picks the short hint when the screen is at most 360dp wide. For example, 1080 px at density
     * 3.0 gives 360dp and the short text.
     */
    private fun setRateText() {
        tv_rate_hint?.postDelayed({
            var pixel=activity.resources.displayMetrics.widthPixels
            if (pxTodp(activity, pixel)<=360){
                tv_rate_hint?.text="目标...："
            }else{
                tv_rate_hint?.text="目标绩效达成率："
            }
        }, 50)
    }


    /**
     * Reloads all data on every resume. Results reach the views only through the LiveData
     * observers.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResumed(owner: LifecycleOwner) {
        viewModel.getData()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
    }

    /**
     * Not a lifecycle event: the host activity has to forward its own onConfigurationChanged here.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        resetWidth()
    }

    //重置文字长度
    private fun resetWidth() {
        setPersonInfoText()
        setRateText()
    }

    /**
     * 设置返回按钮是否显示
     */
    fun showBackIcon(show: Boolean) {
        // Showing or hiding the back icon changes the space left for the person info, so that text
        // is measured again.
        ivNavBack?.visibility=if (show) View.VISIBLE else View.GONE
        setPersonInfoText()
    }

    /**
     * After 50 ms, splits personInfo on "/" into name, department and code, and measures the full
     * string with the TextView's paint. If it is wider than llInfo, the department keeps only two
     * characters plus "...". For example, "Li/Sales Dept/123" becomes "Li/Sa.../123". An empty
     * value shows "-/-/-".
     */
    private fun setPersonInfoText(){
        llInfo?.postDelayed({
            val personInfo=NavParamRepository.personInfo
            if (!TextUtils.isEmpty(personInfo)){
                val strings = personInfo?.split("/")?.toTypedArray()
                var nameStr=strings!![0]
                var deptNameStr=strings!![1]
                var copartnerCodeStr=strings!![2]
                // 若宽度不够则 部门名称只截取前两位
                var tvPersonInfoWidth= tvPersonInfo?.paint?.measureText(personInfo)
                if (tvPersonInfoWidth!!>llInfo?.width!!){
                    val substring = deptNameStr.take(2)
                    tvPersonInfo?.text="${nameStr}/${substring+"..."}/${copartnerCodeStr}"
                }else{
                    tvPersonInfo?.text="${personInfo}"
                }
            }else{
                tvPersonInfo?.text="-/-/-"
            }
        }, 50)
    }

    /**
     * Divides pixels by the display density and rounds the result. For example, 720 px at density
     * 2.0 gives 360dp.
     */
    fun pxTodp(context: Context, px: Int): Int {//Px像素，把像素转换成dp
        val scale: Float = context.resources.displayMetrics.density
        return (px / scale).roundToInt()
    }



    /**
     * Opens FeedbackNavActivity with type "0"; the report callback below differs only by passing
     * "1".
     */
    var feedbackClickCallback: View.OnClickListener =
            View.OnClickListener {
                FeedbackNavActivity.launchPage(
                    activity,
                    "0",
                    getFeedbackParams()
                )
                // 神策埋点采集
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
    var reportClickCallback: View.OnClickListener =
            View.OnClickListener {
                FeedbackNavActivity.launchPage(
                    activity,
                    "1",
                    getFeedbackParams()
                )
                // 神策埋点采集
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
    var differenceClickCallback: View.OnClickListener =
            View.OnClickListener {
                // Avoids stacking another copy of the page when already inside DifferenceActivity.
                // If createDifferenceIntent returns null, nothing is started.
                if (activity is DifferenceActivity) {
                    Toast.makeText(
                        activity,
                        R.string.already_in_page,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    NavComponent.createDifferenceIntent(
                        activity,
                        NavParamRepository.userId,
                        viewModel.userInfoResult.value?.getOrNull()?.realName
                    )?.let { activity.startActivity(it) }
                }
                // 神策埋点采集
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
    /**
     * Same guard for PerformanceActivity; otherwise it starts with a plain explicit intent and no
     * extras.
     */
    var performanceClickCallback: View.OnClickListener =
            View.OnClickListener {
                if (activity is PerformanceActivity) {
                    Toast.makeText(
                        activity,
                        R.string.already_in_page,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val intent = Intent(activity, PerformanceActivity::class.java)
                    activity.startActivity(intent)
                }
                // 神策埋点采集
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
    var closeClickCallback: View.OnClickListener =
            View.OnClickListener {
                // Sends the whole task to the background instead of finishing the activity, so the
                // back stack is kept.
                activity.moveTaskToBack(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
}
