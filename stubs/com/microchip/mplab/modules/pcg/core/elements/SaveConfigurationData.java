// Stand-in for the host's API: what a mode hands the host to keep in the project file, stored as a
// java.util.Properties file.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Properties;

public class SaveConfigurationData {
    private final Properties properties = new Properties();

    public SaveConfigurationData(ArrayList<Initializer> initializers) {
        for (int i = 0; i < initializers.size(); i++) {
            Initializer init = initializers.get(i);
            String prefix = "init." + i + ".";
            properties.setProperty(prefix + "name", init.getName());
            for (RegisterInterface register : init.getRegisters()) {
                register.chosen.forEach((setting, option) -> properties.setProperty(prefix + "setting." + setting.getName(), option.name()));
            }
            init.additionalSettings.forEach((setting, option) -> properties.setProperty(prefix + "additional." + setting, option));
        }
    }

    public void addSetting(String setting, String option) { properties.setProperty("other." + setting, option); }

    public void addUsedPin(Pin pin, boolean locked) {
        properties.setProperty("pin." + pin.pinName, pin.functionName + (locked ? ",locked" : ""));
    }

    public void store(File file) throws IOException {
        try (Writer out = new FileWriter(file)) {
            properties.store(out, "compare mode configuration");
        }
    }
}
