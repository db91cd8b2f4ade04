// Stand-in for the host's API: the registers of a peripheral.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

public class ModuleData {
    private final List<Register> registers;

    public ModuleData(Register... registers) { this.registers = List.of(registers); }
    public Iterator<Register> getRegistersIterator() { return registers.iterator(); }
    public boolean containsRegisterByAlias(String alias) { return getRegisterByAlias(alias) != null; }

    public Register getRegisterByAlias(String alias) {
        return registers.stream().filter(register -> register.getAlias().equals(alias)).findFirst().orElse(null);
    }

    public Setting getSettingByAlias(String alias) {
        return registers.stream().map(register -> register.getSettingByAlias(alias)).filter(s -> s != null).findFirst().orElse(null);
    }
}
