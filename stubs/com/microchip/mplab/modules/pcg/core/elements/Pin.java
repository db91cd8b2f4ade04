// Stand-in for the host's API: a device pin and the function it carries. Fields are plain so that
// tests read what the host's pin manager would show.
package com.microchip.mplab.modules.pcg.core.elements;

public class Pin {
    public static final int OUTPUT = 0, INPUT = 1;
    public final String pinName, functionName;
    public String customName;
    public int direction = INPUT;
    public boolean digital, startingValue, wpu;

    public Pin(String pinName, String functionName) {
        this.pinName = pinName;
        this.functionName = functionName;
    }

    public String getFunctionName() { return functionName; }
    public void setCustomName(String customName) { this.customName = customName; }
    public void setDirection(int direction) { this.direction = direction; }
    public void setDigital(boolean digital) { this.digital = digital; }
    public void setStartingValue(boolean startingValue) { this.startingValue = startingValue; }
    public void enableWpu(boolean wpu) { this.wpu = wpu; }
}
