// Stand-in for the host's API: one named set of register values, plus the additional settings that
// a mode keeps beside them.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {
    private String name, comment = "";
    private final List<RegisterInterface> registers = new ArrayList<>();
    final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) { this.name = name; }
    public void add(RegisterInterface register) { registers.add(register); }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public List<RegisterInterface> getRegisters() { return registers; }
    public void setOptionByAlias(String alias, String option) { choose(alias, true, option); }
    public void setOption(String settingName, String option) { choose(settingName, false, option); }
    public void setAdditionalSetting(String setting, String option) { additionalSettings.put(setting, option); }
    public String getAdditionalSettingOption(String setting) { return additionalSettings.get(setting); }
    public void removeAdditionalSettingOption(String setting) { additionalSettings.remove(setting); }

    public String getOptionByAlias(String alias) {
        for (RegisterInterface register : registers) {
            for (Map.Entry<Setting, Option> entry : register.chosen.entrySet()) {
                if (entry.getKey().getAlias().equals(alias)) {
                    return entry.getValue().name();
                }
            }
        }
        return null;
    }

    private void choose(String key, boolean byAlias, String option) {
        for (RegisterInterface register : registers) {
            for (Setting setting : register.chosen.keySet()) {
                if ((byAlias ? setting.getAlias() : setting.getName()).equals(key)) {
                    register.chosen.put(setting, setting.getOption(option));
                }
            }
        }
    }

    /** The base name when no initializer has it, else the base followed by the first free number. */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        String candidate = base;
        for (int number = 1; taken(candidate, initializers); number++) {
            candidate = base + number;
        }
        return candidate;
    }

    private static boolean taken(String name, List<Initializer> initializers) {
        return initializers.stream().anyMatch(init -> init.getName().equals(name));
    }
}
