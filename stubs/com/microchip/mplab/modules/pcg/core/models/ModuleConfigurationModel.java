// Stand-in for the host's API: what the host reads of a mode's configuration.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import java.util.ArrayList;

public interface ModuleConfigurationModel {
    ArrayList<Initializer> getInitializers();
    boolean getUseInterrupt();
    void setUseInterrupt(boolean useInterrupt);
}
