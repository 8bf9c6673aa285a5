/*
 * Shows a list of book entries and lets the user either open one in an external viewer or download
 * it to the public downloads folder. The base fragment calls initView, which wires the list and
 * calls loadLazy; the presenter is asked for books once, and the result comes back through
 * getBooks into the adapter. Adapter clicks go either to openWordDocument or to a storage
 * permission check that starts the download and shows a wait dialog, which handler closes two
 * seconds later.
 */
package com.telvelin.mp.view.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvelin.mp.R
import com.telvelin.mp.api.utils.DownloadHelper
import com.telvelin.mp.model.bean.BookEntity
import com.telvelin.mp.model.contract.BookContract
import com.telvelin.mp.presenter.BookPstImpl
import com.telvelin.mp.view.adapter.BookAdapter
import com.sylaren.baseui.fragment.BaseMvpFragment
import com.sylaren.baseui.utils.ToastUtil
import com.sylaren.baseui.widget.permissionutil.PermissionManager
import kotlinx.android.synthetic.main.fragment_book.*

class BookFragment : BaseMvpFragment<BookContract.BookView, BookPstImpl>(), BookContract.BookView {

    companion object {
        fun newInstance(): BookFragment {
            return BookFragment()
        }
    }

    // loadLazy needs all three flags: isInit is set once views exist, isVisibleUser follows the
    // visibility hint, and isLoadOver blocks every automatic request after the first.
    private var isInit = false
    private var isLoadOver = false
    private var isVisibleUser = false
    private val adapter by lazy {
        // The adapter reports a click type with its entry: 0 opens down_url in a viewer, 1
        // downloads it after the permission check, and any other type does nothing.
        BookAdapter(requireActivity()) { type, data ->
            when (type) {
                0 -> {
                    openWordDocument(requireActivity(), data.down_url)
                }
                1 -> {
                    checkStoragePermission(data)
                }
            }
        }
    }

    // Hides the wait dialog when the delayed message arrives
    val handler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main thread 2000 ms after onGranted posts the message, whatever state the
        // download is in.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            hideWaitDialog()
        }
    }

    fun openWordDocument(context: Context, filePath: String?) {
        val uri = Uri.parse(filePath)
        val intent = Intent(Intent.ACTION_VIEW)
        // The URL becomes the intent data with a Word MIME type, so the system picks a viewer app
        // registered for that type.
        intent.setDataAndType(uri, "application/msword")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // startActivity throws ActivityNotFoundException when no app accepts the intent; the catch
        // turns that into a toast instead of a crash.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 未能找到打开Word文档的应用程序
            ToastUtil(context, "未能找到打开Word文档的应用程序").show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_book
    }

    override fun initView(view: View) {
        isInit = true
        recyNoteBook.layoutManager = LinearLayoutManager(requireActivity())
        recyNoteBook.adapter = adapter
        loadLazy()
    }

    // This can arrive before initView, so it only records visibility and leaves the request to
    // loadLazy.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisibleUser = isVisibleToUser
        loadLazy()
    }

    fun loadLazy() {
        // Example: hint true arrives first (isInit false, nothing sent); initView then sets isInit
        // and the request goes out; later hints find isLoadOver true and skip.
        if (isInit && !isLoadOver && isVisibleUser) {
            isLoadOver = true
            presenter?.reqBooks()
        }
    }

    override fun initListener() {

    }

    override fun getBooks(data: MutableList<BookEntity>) {
        adapter.setDatas(data)
    }


    override fun getNotes(data: MutableList<BookEntity>) {

    }


    private fun checkStoragePermission(data: BookEntity) {
        val hashMap = hashMapOf<String, String>()
        hashMap["android.permission-group.STORAGE"] = "用于保存下载的文件"
        // The wait dialog and the download start only in onGranted.
        PermissionManager.permission(requireActivity(), object : PermissionManager.OnPermissionGrantCallback {
            override fun onGranted() {
                showWaitDialog()
                // The dialog is timed, not tied to the download, and closes after 2000 ms.
                handler.sendEmptyMessageDelayed(0, 2000)
                // The file is saved as the title plus ".pdf" under the public downloads directory.
                DownloadHelper().downloadFile(requireActivity(), data.down_url, data.title + ".pdf", Environment.DIRECTORY_DOWNLOADS)

            }

            override fun onDenied() {
            }

        }, "android.permission-group.STORAGE")
    }
}
