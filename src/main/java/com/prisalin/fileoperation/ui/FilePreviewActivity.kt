/*
 * Shows a local document inside fl_container using the TBS reader library. onCreate reads fileUrl,
 * fileId and uploadUrl from the intent and shows the sign button only when fileId and uploadUrl
 * are both non-empty. It then loads the reader engine if needed and opens the file after layout,
 * when the container height is known. The reader callback can close the screen, and onDestroy
 * clears the container and closes the reader.
 */
package com.prisalin.fileoperation.ui

import android.content.Intent
import android.graphics.Color
import android.media.Image
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.tencent.tbs.reader.ITbsReaderCallback
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import com.prisalin.fileoperation.R
import com.prisalin.fileoperation.util.FileUtils
import com.prisalin.fileoperation.util.StatusBarUtil
import com.prisalin.fileoperation.util.ToastUtil

class FilePreviewActivity : GxtBaseActivity() {
    lateinit var fl_container: FrameLayout

    private lateinit var mSignButton: Button

    /**
     * Request code passed to startActivityForResult by takeScreenShot.
     */
    private val screenShot = 22
    private var mUploadFileUrl: String? = null
    private var mFileId: String? = null
    private var image: Image? = null
    private var mediaProjection: MediaProjection? = null
    private var mediaProjectionManager: MediaProjectionManager? = null

    override fun init() {
        super.init()
        setContentView(R.layout.activity_file_preview)
        fl_container = findViewById(R.id.fl_container)
        mSignButton = findViewById(R.id.btn_sign)
    }

    override fun initActionBar() {
        super.initActionBar()
        setActionBar(R.layout.common_top_bar)
        findViewById<RelativeLayout>(R.id.rl_bar).setBackgroundColor(Color.parseColor("#FFF9C000"))
        StatusBarUtil.StatusBarLightMode(this)
        var title = intent.getStringExtra("title")
        if (TextUtils.isEmpty(title)) {
            title = "文件浏览"
        }
        // Titles longer than 13 characters are cut to 13 and given "...", so a 20-character title
        // shows as 16 characters.
        if (title!!.length > 13) {
            title = title.substring(0, 13)
            title += "..."
        }
        setTopTitleAndLeft(title)

    }

    /**
     * Asks the user for screen capture consent through the system capture intent; the result comes
     * back under request code screenShot.
     */
    fun takeScreenShot() {
        mediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        val intent: Intent =
            mediaProjectionManager!!.createScreenCaptureIntent()
        startActivityForResult(intent, screenShot)
    }

    override fun initView() {
        super.initView()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fileUrl = intent.getStringExtra("fileUrl")
        mFileId = intent.getStringExtra("fileId")

        mUploadFileUrl = intent.getStringExtra("uploadUrl")

        if (!(TextUtils.isEmpty(mFileId) || TextUtils.isEmpty(mUploadFileUrl))){
            mSignButton.visibility = View.VISIBLE
        }

        // A missing fileUrl only shows a toast; the activity stays open with an empty container.
        if (fileUrl == null) {
            ToastUtil.showShortToast(this, "fileUrl不能为空")
        } else {
            try {
                //获取文件后缀
                val fileExt = FileUtils.getFileType(fileUrl)
                //1.bundle是文档的path
                val bundle = Bundle()
                bundle.putString("filePath", fileUrl)
                //2.设置缓存路径和文档的显示类型
                bundle.putString("tempPath", FileUtils.createCachePath(this))
                bundle.putString("fileExt", fileExt)

                //3.x5内核如果没有初始化，则先进行初始化，初始化完成后，再打开文件。
                var result = 0
                if (!TbsFileInterfaceImpl.isEngineLoaded()) {
                    result = TbsFileInterfaceImpl.initEngine(this)
                }
                if (result != 0) {
                    ToastUtil.showLongToast(this, "${result}初始化失败")
                    return
                }

                // Posting defers the open until the container has been laid out, so
                // fl_container.height is its measured size rather than 0.
                fl_container.post {
                    bundle.putInt("set_content_view_height", fl_container.height)
                    TbsFileInterfaceImpl.getInstance().openFileReader(this, bundle, callback, fl_container)
                }
            } catch (e: Exception) {
                Log.e("FilePreViewActivity", "open file failed", e)
                ToastUtil.showShortToast(this, "文件打开失败")

            }

        }


    }

    private val callback = ITbsReaderCallback { actionType, args, result ->
        Log.i("FilePreViewActivity", "actionType=$actionType，args=$args，result=$result")
        // Every callback is logged; only a Bundle argument with typeId 1 finishes the activity.
        if (args is Bundle && 1 == args.getInt("typeId")) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the reader's views from the container, then releases the reader opened in
        // onCreate.
        fl_container.removeAllViews()
        TbsFileInterfaceImpl.getInstance().closeFileReader()
    }


}
