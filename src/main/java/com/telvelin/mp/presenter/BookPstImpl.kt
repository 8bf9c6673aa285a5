/*
 * Fetches the study book list and the note list from the remote API and passes each to the
 * attached view, showing a wait dialog while a request runs. Each request builds its parameter map
 * with Tools.setParams, then hands launchRequest a call, a success handler, an error handler and a
 * last lambda that hides the dialog.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.api.ApiHelper
import com.telvelin.mp.api.utils.Tools
import com.telvelin.mp.model.contract.BookContract

class BookPstImpl : BookContract.BookPresenter() {

    override fun reqBooks() {
        val map = HashMap<String, String>()
        // The endpoint path goes into the same map that is sent as the request parameters.
        Tools.setParams(map, "v1/study/book-list")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.tutor.example/")?.reqZdBookssync(map)},
            {
                getView()?.getBooks(it!!.toMutableList())
            },
            { errCode, errMsg ->
                errMsg?.let { getView()?.showToast(it) }
                // The message and the code are handled separately, so either one is skipped when
                // it is null.
                errCode?.let { view?.operate(it) }
            },
            { view?.hideWaitDialog()}
        )
    }

    override fun reqNotes() {
        val map = HashMap<String, String>()
        Tools.setParams(map, "v1/study/note-list")
        view?.showWaitDialog()
        launchRequest(
            { ApiHelper.api("https://api.tutor.example/")?.reqZdNotessync(map)},
            {
                // The non-null assertion throws if the call returns a null list.
                getView()?.getNotes(it!!.toMutableList())
            },
            { errCode, errMsg ->
                errMsg?.let { getView()?.showToast(it) }
                errCode?.let { view?.operate(it) }
            },
            { view?.hideWaitDialog()}
        )

    }
}
