/*
 * Root class of the event types, whose toString yields one fixed label unless a subclass overrides
 * it.
 */
package com.zalredor.plant.rx.event;

public abstract class Event {

    @Override
    public String toString() {
        return "Event{}";
    }
}
