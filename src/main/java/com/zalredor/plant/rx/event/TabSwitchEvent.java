/*
 * Event holding one page index, set at construction and replaceable by a setter; any int is
 * accepted.
 */
package com.zalredor.plant.rx.event;

public class TabSwitchEvent extends Event {

    private int pageIdx;

    public TabSwitchEvent(int toIdx) {
        pageIdx = toIdx;
    }

    public int getPageIdx() {
        return pageIdx;
    }

    public void setPageIdx(int pageIdx) {
        this.pageIdx = pageIdx;
    }
}
