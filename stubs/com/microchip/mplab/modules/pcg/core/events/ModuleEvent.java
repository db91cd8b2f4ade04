// Stand-in for the host's API: a change of a module that a mode holds.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
