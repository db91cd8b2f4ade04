// Stand-in for the host's API: a setting's option.
package com.microchip.mplab.modules.pcg.core.elements;

public record Option(String name, int value) {
    public String getName() { return name; }
    public int getValue() { return value; }
}
