/* Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity: only the members this app calls, written from its callers. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
