// Stand-in for the host's API: one peripheral of the device.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

public record Module(String moduleName, ModuleData data) {
    public String getModuleName() { return moduleName; }
    public ModuleData getModuleData() { return data; }
}
