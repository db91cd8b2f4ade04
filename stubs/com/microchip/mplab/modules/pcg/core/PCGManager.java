// Stand-in for the host's API: the device's pins, the modes that listen for host settings, and the
// generate step that renders each listed mode's templates with FreeMarker.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCGManager {
    private static PCGManager manager = new PCGManager();
    private static final Configuration templates = new Configuration(Configuration.VERSION_2_3_34);
    static {
        templates.setClassForTemplateLoading(PCGManager.class, "/");
    }
    private final List<Pin> pins = new ArrayList<>();
    private final Map<Pin, Module> owners = new HashMap<>();
    private final List<ModuleMode> listeners = new ArrayList<>();
    public final List<ModuleMode> generateList = new ArrayList<>();

    public static PCGManager getManager() { return manager; }

    /** Starts a fresh manager for a device with these pins. */
    public static void loadDevice(Pin... devicePins) {
        manager = new PCGManager();
        manager.pins.addAll(List.of(devicePins));
    }

    private Pin pin(String functionName) {
        return pins.stream().filter(pin -> pin.functionName.equals(functionName)).findFirst().orElse(null);
    }

    public boolean pinExists(String functionName) { return pin(functionName) != null; }
    public void releasePin(Pin pin) { owners.remove(pin); }
    public void addPCGListener(ModuleMode mode) { listeners.add(mode); }
    public void removePCGListener(ModuleMode mode) { listeners.remove(mode); }

    /** The pin exists and is free or already held by this module. */
    public boolean isPinAvailable(String functionName, Module module) {
        Pin pin = pin(functionName);
        return pin != null && owners.getOrDefault(pin, module) == module;
    }

    public Pin requestPin(String functionName, Module module) {
        Pin pin = pin(functionName);
        owners.put(pin, module);
        return pin;
    }

    public void firePCGEvent(PCGEvent event) {
        new ArrayList<>(listeners).forEach(mode -> mode.pcgSettingChanged(event));
    }

    /** Renders the C and header templates of each listed mode into dir; returns the files written. */
    public List<File> generate(File dir) {
        List<File> written = new ArrayList<>();
        dir.mkdirs();
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            Map<String, Object> data = Map.of("moduleName", mode.getModuleName(), "model", mode.getDataModel(),
                    "interrupts", new ArrayList<>(mode.interrupts.values()));
            String file = mode.getModuleName().toLowerCase();
            try {
                written.add(render(mode.getCTemplate(), data, new File(dir, file + ".c")));
                written.add(render(mode.getHTemplate(), data, new File(dir, file + ".h")));
                mode.codeGenerationSuccessful();
            } catch (IOException | TemplateException e) {
                System.out.println(mode.getModuleName() + ": code generation failed: " + e.getMessage());
                mode.codeGenerationFailed();
            }
        }
        return written;
    }

    private static File render(String template, Map<String, Object> data, File file) throws IOException, TemplateException {
        try (Writer out = new FileWriter(file)) {
            templates.getTemplate(template).process(data, out);
        }
        return file;
    }
}
