package com.zalredor.plant.rx.event;

/**
 * A keyword to add to the search history.
 */
public class SearchKeyEvent extends Event {

    private String key;

    public SearchKeyEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
