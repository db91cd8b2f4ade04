// Stand-in for the host's API: a change made in a mode's viewer.
package com.microchip.mplab.modules.pcg.core.events;

public record ViewerEvent(String type, String property, Object value) {
    public String getType() { return type; }
    public String getProperty() { return property; }
    public Object getValue() { return value; }
}
