/*
 * Payload-free event that subscribers can tell apart only by its type.
 */
package com.zalredor.plant.rx.event;

public class FetchSplashEvent extends Event {
}
