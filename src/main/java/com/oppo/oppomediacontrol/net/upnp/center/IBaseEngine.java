/*
 * Contract for an engine that starts, stops and restarts, each returning a boolean.
 */
package com.oppo.oppomediacontrol.net.upnp.center;

public interface IBaseEngine {

    boolean startEngine();

    boolean stopEngine();

    boolean restartEngine();

}
