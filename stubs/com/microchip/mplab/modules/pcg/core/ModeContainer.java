// Stand-in for the host's API: the panel that a mode's viewer extends, and its viewer listeners.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

public class ModeContainer extends javax.swing.JPanel {

    public void addViewerListener(ViewerEventListener listener) { listenerList.add(ViewerEventListener.class, listener); }
    public void removeViewerListener(ViewerEventListener listener) { listenerList.remove(ViewerEventListener.class, listener); }

    protected void fireViewerEvent(String type, String property, Object value) {
        for (ViewerEventListener listener : listenerList.getListeners(ViewerEventListener.class)) {
            listener.viewerChanged(new ViewerEvent(type, property, value));
        }
    }
}
