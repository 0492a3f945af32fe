// Stand-in for LitePal (org.litepal.crud.callback.FindMultiCallback): receives the rows of findAsync.
package org.litepal.crud.callback

fun interface FindMultiCallback<T> {
    fun onFinish(list: MutableList<T>)
}
