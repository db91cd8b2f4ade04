// Stand-in for the host's API: one initializer's copy of a register, with the option chosen for
// each of its settings.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterInterface {
    private final Register register;
    final Map<Setting, Option> chosen = new LinkedHashMap<>();

    RegisterInterface(Register register) {
        this.register = register;
        register.settings.forEach(setting -> chosen.put(setting, setting.options.get(0)));
    }

    public String getAlias() { return register.getAlias(); }
    public String getName() { return register.getName(); }

    public int getValue() {
        int value = 0;
        for (Map.Entry<Setting, Option> entry : chosen.entrySet()) {
            value += entry.getValue().value() << entry.getKey().position;
        }
        return value;
    }
}
