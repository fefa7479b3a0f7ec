// Stands in for com.zhy:base-rvadapter (ItemViewDelegate): a plain stand-in with only the members used here.
package com.zhy.adapter.recyclerview.base;

/**
 * One item type of a MultiItemTypeAdapter: its layout, which items it takes, how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
