/*
 * Shows note entries in a RecyclerView and loads them from the presenter once, only after the view
 * is set up and the fragment is visible to the user; the presenter then calls getNotes to fill the
 * adapter. Tapping an entry with a non-empty download URL asks for storage permission. When
 * granted, it downloads the file as the title plus ".pdf" into the Downloads directory, showing a
 * wait dialog that a delayed handler message hides.
 */
package com.telvelin.mp.view.fragment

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
import com.telvelin.mp.view.adapter.NoteAdapter
import com.sylaren.baseui.fragment.BaseMvpFragment
import com.sylaren.baseui.widget.permissionutil.PermissionManager
import kotlinx.android.synthetic.main.fragment_book.*

class NoteFragment : BaseMvpFragment<BookContract.BookView, BookPstImpl>(), BookContract.BookView {
    private var isInit: Boolean = false
    // Set once the request has been issued, so later visibility changes do not load again.
    private var isLoadOver: Boolean = false
    private var isVisibleUser: Boolean = false

    private val adapter: NoteAdapter by lazy {
        NoteAdapter(requireActivity()) {
            // Entries with an empty download URL do nothing when tapped.
            if (it.down_url.length > 0) {
                checkStoragePermission(it)
            }
        }
    }

    // 收到消息后关闭等待弹窗
    val handler = object : Handler(Looper.getMainLooper()) {
        // Any message hides the dialog whatever its what value; the only send shown is the delayed
        // one in onGranted, so the dialog closes on that timer.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            hideWaitDialog()
        }
    }

    /**
     * 申请存储权限，授权后下载文件
     */
    internal fun checkStoragePermission(book: BookEntity) {
        val maps = HashMap<String, String>()
        maps["android.permission-group.STORAGE"] = "用于保存下载的文件"
        PermissionManager.permission(requireActivity(), object : PermissionManager.OnPermissionGrantCallback {
            override fun onGranted() {
                showWaitDialog()
                // The dialog hides after 2000 ms, independent of when the download call returns.
                handler.sendEmptyMessageDelayed(0, 2000)
                DownloadHelper().downloadFile(
                    requireActivity(), book.down_url, book.title + ".pdf", Environment.DIRECTORY_DOWNLOADS
                )
            }

            override fun onDenied() {
            }
        }, "android.permission-group.STORAGE")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_book
    }

    override fun initView(view: View) {
        isInit = true
        recyNoteBook.layoutManager = LinearLayoutManager(requireActivity())
        recyNoteBook.adapter = adapter
        // Both this method and setUserVisibleHint call loadLazy because either may come first. For
        // example, setUserVisibleHint(true) before the view exists finds isInit false and does
        // nothing, and this call then loads.
        loadLazy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisibleUser = isVisibleToUser
        loadLazy()
    }

    fun loadLazy() {
        if (isInit && !isLoadOver && isVisibleUser) {
            // The flag is set before the call, so with a null presenter no request is made and
            // none is retried.
            isLoadOver = true
//            调接口获取数据
            presenter?.reqNotes()
        }
    }

    override fun initListener() {

    }

    override fun getNotes(data: MutableList<BookEntity>) {
        // Replaces the adapter's list with the notes returned by the presenter.
        adapter.setDatas(data)
    }

    override fun getBooks(data: MutableList<BookEntity>) {

    }

    companion object {
        fun newInstance(): NoteFragment {
            return NoteFragment()
        }
    }
}
