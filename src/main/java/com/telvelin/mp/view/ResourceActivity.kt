/*
 * Shows a paginated two-column grid of resources fetched through the presenter, and lets the user
 * open or download each one. Tapping an item marks only that item as showing its download control.
 * The adapter's item callback asks for storage permission and then opens the file if it is already
 * saved in the public Pictures directory; otherwise it starts a download to that directory. The
 * page counter is shared by the first load, pull-to-refresh and load-more, and getResourceList
 * uses the isMore flag to decide whether to replace or append the list. A DownloadReceiver listens
 * for download-complete broadcasts only between onStart and onStop.
 */
package com.telvelin.mp.view

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.DownloadHelper
import com.telvelin.mp.model.bean.ResourceEntity
import com.telvelin.mp.model.contract.ResourceContract
import com.telvelin.mp.presenter.ResourcePstImpl
import com.telvelin.mp.push.DownloadReceiver
import com.telvelin.mp.view.adapter.ResourceAdapter
import com.sylaren.baseui.activity.BaseMvpActivity
import com.sylaren.baseui.adapter.BaseRecyclerAdapter
import com.sylaren.baseui.widget.permissionutil.PermissionManager
import kotlinx.android.synthetic.main.activity_resource.*
import java.io.File

class ResourceActivity : BaseMvpActivity<ResourceContract.ResourceView, ResourcePstImpl>(),
    ResourceContract.ResourceView {
    override fun getLayoutId(): Int {
        return R.layout.activity_resource
    }

    override fun onError() {

    }

    /**
     * Page size sent with every list request.
     */
    private val count = 20
    /**
     * One-based page number: refresh resets it to 1 and load-more increments it before requesting,
     * so the first load-more asks for page 2.
     */
    private var page = 1
    /**
     * Lazy, so onStart and onStop register and unregister the same instance; unregistering an
     * instance that was never registered throws IllegalArgumentException.
     */
    private val downloadReceiver by lazy { DownloadReceiver() }
    override fun initView(rootView: View) {
        setAppBarView(findViewById(R.id.relaOut))
        initListener()
        // The first load passes isMore = false, so the result replaces the adapter data and
        // updates the empty view.
        presenter?.reqResourceList(page, count, false)


    }

    private fun initListener() {
        imgBack.setOnClickListener { this.finish() }
        // Two vertical columns; the staggered layout lets items of different heights pack without
        // gaps.
        val layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerResource.layoutManager = layoutManager
        recyclerResource.adapter = adapter
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.onItemClickListener {
            override fun onItemClick(position: Int, data: Any?) {
                // Clears the flag on every item first, so at most the tapped item shows its
                // download control after the refresh.
                adapter.datas!!.forEach {
                    it.isShowDown=false
                }
                adapter.datas!![position].isShowDown = true
                adapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }
        })
        resourceRefreshLayout.setEnableScrollContentWhenLoaded(true)
        // Pull-to-refresh goes back to page 1 and reloads. The indicator is closed after a fixed
        // 1000 ms, whether or not the response has arrived.
        resourceRefreshLayout.setOnRefreshListener {
            page = 1
            presenter?.reqResourceList(page, count, false)
            resourceRefreshLayout.finishRefresh(1000)
        }
        // Load-more requests the next page with isMore = true, so the rows are appended. The
        // indicator closes after 1000 ms, as with refresh.
        resourceRefreshLayout.setOnLoadMoreListener {
            page++
            presenter?.reqResourceList(page, count, true)
            resourceRefreshLayout.finishLoadMore(1000)
        }
    }

    private val adapter: ResourceAdapter by lazy {
        // The lambda receives the chosen ResourceItem, starts the permission check, and then
        // schedules a reset of every item's download control.
        ResourceAdapter(this) {
            checkStoragePermission(it)
            // A main-looper Handler runs handleMessage on the UI thread, which adapter updates
            // need. The reset fires 1000 ms later, whatever the result of the permission request.
            object : Handler(Looper.getMainLooper()) {
                // 延时重置所有条目的下载状态
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    adapter.datas!!.forEach {
                        it.isShowDown = false
                    }
                    adapter.notifyDataSetChanged()
                }
            }.sendEmptyMessageDelayed(0, 1000)


        }
    }

    override fun onStart() {
        super.onStart()
        registerReceiver(
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(downloadReceiver)
    }

    /**
     * Presenter callback. When isMore is true the page is appended and the empty view is left as
     * it is. When false, the list is replaced and relaEmpty is shown only if the list is empty.
     */
    override fun getResourceList(data: ResourceEntity, isMore: Boolean) {
        if (isMore) {
            adapter.addPbDatas(data.list as ArrayList<ResourceEntity.ResourceItem>)
        } else {
            relaEmpty.visibility = if (data.list.isEmpty()) View.VISIBLE else View.GONE
            adapter.setDatas(data.list as ArrayList<ResourceEntity.ResourceItem>)
        }
    }

    fun checkStoragePermission(data: ResourceEntity.ResourceItem) {
        val permissions = HashMap<String, String>().put(
            "android.permission-group.STORAGE",
            "用于保存下载的文件"
        )

        // openPPT runs only from onGranted, so neither opening nor downloading happens without the
        // storage permission group.
        PermissionManager.permission(
            this,
            object : PermissionManager.OnPermissionGrantCallback {
                override fun onGranted() {

                    // 权限获取成功
                    openPPT(data)
                }

                override fun onDenied() {

                    // 权限获取失败
                }
            },

            "android.permission-group.STORAGE"
        )
    }

    /**
     * Looks for a file named data.rename in the public Pictures directory. If it exists, the file
     * is opened with a viewer; if not, source_url is downloaded to that same name and directory,
     * so a later call finds the file.
     */
    private fun openPPT(data: ResourceEntity.ResourceItem) {
        //适配安卓7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
        val type: String
        var uri: Uri
        //ppt文件
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            data.rename
        )
        if (file.exists()) {
            val building = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            val intent = Intent(Intent.ACTION_VIEW)
            if(building){
                // Authority需要在AndroidManifest声明
                uri = FileProvider.getUriForFile(this, "com.telvelin.mp.provider", file)

                // 添加Activity启动模式的标记以便Activity可以访问此资源
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(file)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory("android.intent.category.DEFAULT")
            intent.action = Intent.ACTION_VIEW
            //判断那种格式

            type = wordType(data.rename.substringAfterLast("."))
            // The type comes from the text after the last dot in rename, so "lesson.1.pptx" looks
            // up "pptx".
            intent.setDataAndType(uri, type)
            // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            // If no installed app can handle the intent, startActivity throws
            // ActivityNotFoundException, and the toast names the extension, for example ".pptx".
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(applicationContext, "无法打开后缀名为." + data.rename.substringAfterLast(".") + "的文件！", Toast.LENGTH_LONG).show()
            }
        } else {
            val downloadHelper=DownloadHelper()
            downloadHelper.downloadFile(this,data.source_url,data.rename,Environment.DIRECTORY_PICTURES)
        }
    }

    /**
     * Takes the text from the last dot and lowercases it; "/x/Report.PDF" gives ".pdf", and the
     * MIME lookup uses "pdf". On N and above the current VM policy is saved and replaced with an
     * empty one while the intent is sent. Any exception is logged and shown as a toast.
     */
    private fun openFile(filePath: String) {
        val start = filePath.lastIndexOf('.')
        val fileEnds = filePath.substring(start).lowercase()
        var localStrictMode: StrictMode.VmPolicy? = null
        val building = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        try {
            if (building) {
                localStrictMode = StrictMode.getVmPolicy()
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            }
            var type: String? = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileEnds.substring(1))
            // An unknown extension leaves type null, so it is turned into an empty string before
            // setDataAndType.
            if (TextUtils.isEmpty(type)) {
                type = ""
            }
            val openFileIntent = Intent()
            openFileIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            openFileIntent.addCategory("android.intent.category.DEFAULT")
            openFileIntent.action = Intent.ACTION_VIEW
            var uri: Uri
            val file = File(filePath)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 第二个参数，即第一步中配置的authorities
                uri = FileProvider.getUriForFile(this, "com.telvelin.mp.provider", file)
                // 添加Activity启动模式的标记以便Activity可以访问此资源
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(file)
            }
            openFileIntent.setDataAndType(uri, type)

            startActivity(openFileIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(applicationContext, "无法打开后缀名为." + fileEnds + "的文件！", Toast.LENGTH_LONG)
                .show()
        } finally {
            // Put back in finally so the saved policy is restored even when startActivity throws.
            if (building) {
                StrictMode.setVmPolicy(localStrictMode)
            }
        }
    }

    /**
     * 判断文件的打开方式
     */
    private fun wordType(type: String): String {
        // Matching is exact and case-sensitive, so "pptx" maps to the presentation type but "PPTX"
        // or any unlisted extension falls through to an empty string.
        return when (type) {
            "cpt" -> "application/mac-compactpro"
            "doc", "dot" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "dotx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
            "ez" -> "application/andrew-inset"
            "hqx" -> "application/mac-binhex40"
            "hta" -> "application/hta"
            "mdb" -> "application/msaccess"
            "nb" -> "application/mathematica"
            "pdf" -> "application/pdf"
            "pot", "pps", "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "potx" -> "application/vnd.openxmlformats-officedocument.presentationml.template"
            "ppsx" -> "application/vnd.openxmlformats-officedocument.presentationml.slideshow"
            "spl" -> "application/futuresplash"
            "tsp" -> "application/dsptype"
            "xls", "xlt" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "xltx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.template"
            else -> ""
        }
    }
}
