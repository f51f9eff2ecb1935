// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library): an item of a
// sectioned list. Written from the app's callers only.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * Either a section header row (isHeader, header text) or a data row holding t.
 */
public abstract class SectionEntity<T> implements Serializable {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
