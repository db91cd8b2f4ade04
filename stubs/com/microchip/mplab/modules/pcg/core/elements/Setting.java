// Stand-in for the host's API: a bit field of a register; its first option is the reset default.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

public class Setting {
    private final String name, alias;
    final int position;
    final List<Option> options;

    public Setting(String name, String alias, int position, Option... options) {
        this.name = name;
        this.alias = alias;
        this.position = position;
        this.options = List.of(options);
    }

    public String getName() { return name; }
    public String getAlias() { return alias; }
    public boolean containsOption(String optionName) { return getOption(optionName) != null; }
    public Iterator<Option> getOptionsIterator() { return options.iterator(); }

    public Option getOption(String optionName) {
        return options.stream().filter(option -> option.name().equals(optionName)).findFirst().orElse(null);
    }
}
