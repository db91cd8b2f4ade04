// Stand-in for the host's API.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {
    void moduleChanged(ModuleEvent event);
}
