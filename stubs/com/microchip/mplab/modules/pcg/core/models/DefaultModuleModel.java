// Stand-in for the host's API: the initializers of one module instance and which one is selected.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import java.util.ArrayList;
import java.util.function.Function;

public class DefaultModuleModel implements ModuleConfigurationModel {
    private final String instanceNumber;
    private final ArrayList<Initializer> initializers = new ArrayList<>();
    private int selectedInitializer;
    private boolean useInterrupt;

    // The name is the host's display name for the model; the stand-in shows none.
    public DefaultModuleModel(String name, String instanceNumber) { this(instanceNumber); }
    public DefaultModuleModel(String instanceNumber) { this.instanceNumber = instanceNumber; }

    public String getInstanceNumber() { return instanceNumber; }
    public ArrayList<Initializer> getInitializers() { return initializers; }
    public void addInitializer(Initializer init) { initializers.add(init); }
    public void setSelectedInitializer(int index) { selectedInitializer = index; }
    public int getSelectedInitializerIndex() { return selectedInitializer; }
    public Initializer getSelectedInitializer() { return initializers.get(selectedInitializer); }
    public void setSelectedInitializerName(String name) { getSelectedInitializer().setName(name); }
    public void setSelectedInitializerComment(String comment) { getSelectedInitializer().setComment(comment); }
    public void updateSelectedInitializerByAlias(String alias, String option) { getSelectedInitializer().setOptionByAlias(alias, option); }
    public boolean getUseInterrupt() { return useInterrupt; }
    public void setUseInterrupt(boolean useInterrupt) { this.useInterrupt = useInterrupt; }

    /** The initializer before the removed one becomes the selected one. */
    public void removeSelectedInitializer() {
        initializers.remove(selectedInitializer);
        selectedInitializer = Math.max(0, selectedInitializer - 1);
    }

    public boolean anyInitializerExceptSelectedUsesByAlias(String alias, String option) {
        return anyOtherInitializerHas(init -> init.getOptionByAlias(alias), option);
    }

    public boolean anyInitializerExceptSelectedUsesAdditionalSetting(String setting, String option) {
        return anyOtherInitializerHas(init -> init.getAdditionalSettingOption(setting), option);
    }

    private boolean anyOtherInitializerHas(Function<Initializer, String> read, String option) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != selectedInitializer && option.equals(read.apply(initializers.get(i)))) {
                return true;
            }
        }
        return false;
    }

    public void cleanUp() {
        initializers.clear();
        selectedInitializer = 0;
        useInterrupt = false;
    }
}
