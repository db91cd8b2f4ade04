// Stand-in for the host's API: a configuration read back from the file that
// SaveConfigurationData.store wrote.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class ReloadModuleData {
    private final Properties properties = new Properties();
    private final List<ReloadedInitializer> initializers = new ArrayList<>();

    public ReloadModuleData(File file) throws IOException {
        try (Reader in = new FileReader(file)) {
            properties.load(in);
        }
        for (int i = 0; properties.containsKey("init." + i + ".name"); i++) {
            initializers.add(new ReloadedInitializer("init." + i + "."));
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() { return initializers.iterator(); }
    public String getOtherSettingOption(String setting) { return properties.getProperty("other." + setting); }

    private Map<String, String> under(String prefix) {
        Map<String, String> found = new TreeMap<>();
        properties.stringPropertyNames().stream().filter(key -> key.startsWith(prefix))
                .forEach(key -> found.put(key.substring(prefix.length()), properties.getProperty(key)));
        return found;
    }

    public class ReloadedInitializer {
        private final String name;
        private final Map<String, String> settings, additionalSettings;

        ReloadedInitializer(String prefix) {
            name = properties.getProperty(prefix + "name");
            settings = under(prefix + "setting.");
            additionalSettings = under(prefix + "additional.");
        }

        public String getName() { return name; }
        public Iterator<String> getSettings() { return settings.keySet().iterator(); }
        public String getOption(String setting) { return settings.get(setting); }
        public Iterator<String> getAdditionalSettings() { return additionalSettings.keySet().iterator(); }
        public String getAdditionalSetting(String setting) { return additionalSettings.get(setting); }
    }
}
