package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.BookEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface BookContract {
    interface BookView: BaseMvpView{
        /**
         * Both callbacks take MutableList<BookEntity>, so books and notes share one element type.
         */
        fun getBooks(data: MutableList<BookEntity>)
        fun getNotes(data: MutableList<BookEntity>)
    }

    abstract class BookPresenter: KotlinPresenter<BookView>()  {
        internal abstract fun reqBooks()
        internal abstract fun reqNotes()
    }
}
