// Stand-in for the host's API.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener extends java.util.EventListener {
    void viewerChanged(ViewerEvent event);
}
