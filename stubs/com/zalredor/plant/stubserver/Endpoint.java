/*
 * Stand-in for the app's backend server (see StubServer): one API method.
 */
package com.zalredor.plant.stubserver;

/** One method of the app's server API: computes its result from the state and the call. */
interface Endpoint {

    /**
     * The result (a JsonElement, a String, a Number, a Boolean or null), or a Refusal. May set
     * call.count.
     */
    Object answer(State state, Call call) throws Refusal;
}
