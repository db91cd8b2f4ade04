// Stand-in for the host's API: a change of the host's settings, such as a configuration bit.
package com.microchip.mplab.modules.pcg.core.events;

public record PCGEvent(String eventType, Object oldValue, Object newValue) {
    public String getEventType() { return eventType; }
    public Object getOldValue() { return oldValue; }
    public Object getNewValue() { return newValue; }
}
