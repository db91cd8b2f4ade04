// Stand-in for the host's API: the base of a peripheral's mode, with the host services that a mode
// calls. Alerts, held modules and interrupt sources are plain fields, where the host shows them.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class ModuleMode {
    protected Module moduleBase;
    private final String modeName;
    public final Map<Integer, String> alerts = new TreeMap<>();
    public final Set<String> modules = new TreeSet<>();
    public final Map<String, String> interrupts = new LinkedHashMap<>(); // id -> function name

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public ModuleData getModuleData() { return moduleBase.getModuleData(); }
    public String getModuleName() { return moduleBase.getModuleName(); }
    public String getModeName() { return modeName; }

    public abstract ModeContainer getViewer();
    public abstract void enableMode();
    public abstract void additionalActions();
    public abstract void cleanUp();
    public abstract SaveConfigurationData getSaveConfiguration();
    public abstract String reloadConfiguration(ReloadModuleData data);
    public abstract ModuleConfigurationModel getDataModel();
    public abstract String getConfigurationDescription();
    public abstract String getCTemplate();
    public abstract String getHTemplate();
    public abstract void codeGenerationSuccessful();
    public abstract void codeGenerationFailed();
    public abstract String pinAllocated(Pin pin);
    public abstract void pinDeallocated(Pin pin);
    public abstract void pcgSettingChanged(PCGEvent event);

    public void reportAlert(int id, String message) {
        alerts.put(id, message);
        System.out.println(getModuleName() + " alert " + id + ": " + message);
    }

    public void removeAlert(int id) { alerts.remove(id); }
    public void requestModule(String name, String mode, ModuleEventListener listener) { modules.add(name); }
    public void releaseModule(String name, ModuleEventListener listener) { modules.remove(name); }
    public boolean usesModule(String name) { return modules.contains(name); }

    // The data model's use-interrupt flag follows the interrupt sources.
    public void addToIntSrcList(String id, String display, String functionName) {
        interrupts.put(id, functionName);
        getDataModel().setUseInterrupt(true);
    }

    public void removeFromIntSrcList(String id) {
        interrupts.remove(id);
        getDataModel().setUseInterrupt(!interrupts.isEmpty());
    }

    public void removeAllInterrupts() {
        interrupts.clear();
        getDataModel().setUseInterrupt(false);
    }

    public void addToGenerateList() {
        if (!PCGManager.getManager().generateList.contains(this)) {
            PCGManager.getManager().generateList.add(this);
        }
    }

    public void removeFromGenerateList() { PCGManager.getManager().generateList.remove(this); }
    public void needsFocus() { }
}
