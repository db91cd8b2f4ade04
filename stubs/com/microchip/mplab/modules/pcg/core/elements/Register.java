// Stand-in for the host's API: a register of the device.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class Register {
    private final String name, alias;
    final List<Setting> settings;

    public Register(String name, String alias, Setting... settings) {
        this.name = name;
        this.alias = alias;
        this.settings = List.of(settings);
    }

    public String getName() { return name; }
    public String getAlias() { return alias; }
    public boolean containsSettingByAlias(String alias) { return getSettingByAlias(alias) != null; }
    /** A fresh copy for one initializer, every setting at its reset default. */
    public RegisterInterface getRegisterInterface() { return new RegisterInterface(this); }

    public Setting getSettingByAlias(String alias) {
        return settings.stream().filter(setting -> setting.getAlias().equals(alias)).findFirst().orElse(null);
    }
}
