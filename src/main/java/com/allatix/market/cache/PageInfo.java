/*
 * One cached page: the page size, a total and its AppItem list. The fields are package-visible so
 * PageData reads them directly.
 */
package com.allatix.market.cache;

import java.util.List;

/**
 * 缓存分页信息
 */
public final class PageInfo {
    Integer size;// 当前页大小
    Integer total;
    List items;

    public final void setSize(Integer size) {
        this.size = size;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    /**
     * False when items is null or empty, as with a newly created PageInfo.
     */
    public final boolean hasItems() {
        return this.items == null || this.items.size() == 0 ? false : true;
    }

    public final Integer getSize() {
        return this.size;
    }

    public final void setTotal(Integer total) {
        this.total = total;
    }

    public final Integer getTotal() {
        return this.total;
    }

    public final List getItems() {
        return this.items;
    }

    public final String toString() {
        return super.toString();
    }
}
