/*
 * Drives the compare mode end to end against the host stubs. Each test opens a mode for a device
 * from CompareModeExample and changes it through the viewer's Swing controls or through manager
 * events. It then checks the model's initializers, the mode's alerts, modules and interrupts
 * fields, and the manager's pins and generate list. open runs enableMode before additionalActions
 * and only then takes the viewer, and opening again replaces both the mode and the viewer. In
 * these tests alert 0 tracks the output pin being unavailable, and alert 1 tracks the
 * special-event mode.
 */
package qualavan;

import static com.microchip.mplab.modules.pcg.core.PCGManager.getManager;
import static example.CompareModeExample.device;
import static org.junit.Assert.*;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Ccpv2CompareModeTest {

    /**
     * Gives each test a fresh directory, removed afterwards, for saved configurations and
     * generated sources.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Owns nothing itself; it serves only as a second owner, to check whether a pin is free or to
     * take one from the mode.
     */
    private final Module elsewhere = new Module("PWM1", null);
    private Ccpv2CompareMode mode;
    private Ccpv2CompareModeViewer viewer;

    private void open(Module module) {
        mode = new Ccpv2CompareMode(module);
        mode.enableMode();
        mode.additionalActions();
        viewer = (Ccpv2CompareModeViewer) mode.getViewer();
    }

    /**
     * Assumes the mode's data model is a DefaultModuleModel, the class that gives the selected
     * initializer.
     */
    private Initializer selected() {
        return ((DefaultModuleModel) mode.getDataModel()).getSelectedInitializer();
    }

    @Test
    public void opensWithAndWithoutTimerSelection() {
        // With timer selection the first initializer starts on Timer1: CTSEL "CCP2timer1" with
        // value 0x0 in CCPTMRS0, and the mode holds TMR1.
        Module module = device("CCP2", true);
        open(module);
        Initializer init = selected();
        for (String[] setting : new String[][] {{"CTSEL", "CCP2timer1"}, {"CTSELvalue", "0x0"}, {"CCPTMRS", "CCPTMRS0"}, {"timerselpresence", "timerselpresent"}}) {
            assertEquals(setting[1], init.getAdditionalSettingOption(setting[0]));
        }
        assertEquals(List.of("Timer1", "Timer3"), mode.usesTimers);
        // Requesting the pin again for the same module keeps its owner and returns the pin the
        // mode set up, so its name, digital flag and direction can be read.
        Pin pin = getManager().requestPin("CCP2", module);
        assertFalse(getManager().isPinAvailable("CCP2", elsewhere));
        assertTrue(pin.customName.equals("CCP2") && pin.digital && pin.direction == Pin.OUTPUT);
        assertEquals(List.of("TMR1"), List.copyOf(mode.modules));

        // Without timer selection the instance number is still "2", only Timer1 is offered and the
        // chooser is disabled.
        open(device("ECCP2", false));
        assertEquals("2", mode.instanceNumber);
        assertEquals(List.of("Timer1"), mode.usesTimers);
        assertEquals("timerselabsent", selected().getAdditionalSettingOption("timerselpresence"));
        assertFalse(viewer.timerChooser.isEnabled());

        // The pin goes to another module after the device is built but before the mode opens, so
        // enabling finds it taken and raises alert 0.
        module = device("CCP2", true);
        getManager().requestPin("CCP2", elsewhere);
        open(module);
        assertTrue(mode.alerts.containsKey(0));
    }

    @Test
    public void specialEventAlertFollowsEveryInitializer() {
        // Alert 1 stays while any initializer uses the special-event mode: the second initializer
        // leaving it keeps the alert, and only the first one leaving clears it.
        open(device("CCP2", true));
        viewer.modeChooser.setSelectedItem("compare_spclevent");
        assertTrue(mode.alerts.containsKey(1));
        viewer.addButton.doClick();
        viewer.modeChooser.setSelectedItem("compare_spclevent");
        viewer.modeChooser.setSelectedItem("compare_toggle");
        assertTrue("the first initializer still uses it", mode.alerts.containsKey(1));
        // Selecting the first initializer sets the mode chooser back to that initializer's mode.
        viewer.initializerChooser.setSelectedIndex(0);
        assertEquals("compare_spclevent", viewer.modeChooser.getSelectedItem());
        viewer.modeChooser.setSelectedItem("compare_inithi");
        assertFalse(mode.alerts.containsKey(1));
        assertEquals("compare_inithi", selected().getOptionByAlias("CCPM"));
    }

    @Test
    public void timerChoiceMovesTheTimerModule() {
        open(device("CCP2", true));
        // Choosing Timer3 rewrites CTSEL and its value, swaps TMR1 for TMR3 and renames the timer
        // in the interrupt label.
        viewer.timerChooser.setSelectedItem("Timer3");
        assertEquals("CCP2timer3", selected().getAdditionalSettingOption("CTSEL"));
        assertEquals("0x1", selected().getAdditionalSettingOption("CTSELvalue"));
        assertEquals(List.of("TMR3"), List.copyOf(mode.modules));
        assertEquals("Timer3", viewer.timerChooser.getSelectedItem());
        assertEquals("Compare Match with Timer3", viewer.interruptBox.getText());
    }

    @Test
    public void interruptOnThenOff() {
        open(device("CCP2", true));
        // Each click toggles the CCPI source, and the data model's use-interrupt flag follows
        // whether any source remains.
        viewer.interruptBox.doClick();
        assertEquals("CompareISR", mode.interrupts.get("CCPI"));
        assertTrue(mode.getDataModel().getUseInterrupt());
        viewer.interruptBox.doClick();
        assertTrue(mode.interrupts.isEmpty());
        assertFalse(mode.getDataModel().getUseInterrupt());
    }

    @Test
    public void initializersAddRenameCommentSelectRemove() {
        open(device("CCP2", true));
        viewer.addButton.doClick();
        assertEquals("InitializerNew", viewer.nameField.getText());
        assertTrue(viewer.removeButton.isEnabled());
        // The name goes to the selected initializer and the rebuilt chooser shows it; the comment
        // only reaches the model.
        viewer.nameField.setText("Fast");
        viewer.commentField.setText("on Timer3");
        assertEquals("Fast", viewer.initializerChooser.getSelectedItem());
        assertEquals("on Timer3", selected().getComment());
        viewer.initializerChooser.setSelectedIndex(0);
        assertEquals("InitializerDefault", viewer.nameField.getText());
        // Removing the selected first initializer leaves "Fast" selected, and with one left the
        // button is disabled again.
        viewer.removeButton.doClick();
        assertEquals("Fast", selected().getName());
        assertEquals(1, viewer.initializerChooser.getItemCount());
        assertFalse(viewer.removeButton.isEnabled());
    }

    @Test
    public void pinEventsAndConfigurationBitRemap() {
        Module module = device("CCP2", true);
        open(module);
        // Losing a pin that does not carry CCP2 raises nothing; losing CCP2 raises alert 0, and
        // getting CCP2B clears it.
        mode.pinDeallocated(new Pin("RA0", "AN0"));
        assertTrue(mode.alerts.isEmpty());
        mode.pinDeallocated(getManager().requestPin("CCP2", module));
        assertTrue(mode.alerts.containsKey(0));
        mode.pinAllocated(getManager().requestPin("CCP2B", module));
        assertTrue(mode.alerts.isEmpty());

        module = device("CCP2", true);
        open(module);
        // The configuration-bit event moves the output from CCP2 to CCP2B: CCP2 is released, and
        // CCP2B is taken and given the name CCP2B.
        getManager().firePCGEvent(new PCGEvent("cfgBitChanged", "CCP2", "CCP2B"));
        assertTrue(getManager().isPinAvailable("CCP2", elsewhere));
        assertFalse(getManager().isPinAvailable("CCP2B", elsewhere));
        assertEquals("CCP2B", getManager().requestPin("CCP2B", module).customName);

        open(device("CCP2", true));
        // With CCP2B already held by another module the move fails and alert 0 is raised.
        getManager().requestPin("CCP2B", elsewhere);
        getManager().firePCGEvent(new PCGEvent("cfgBitChanged", "CCP2", "CCP2B"));
        assertTrue(mode.alerts.containsKey(0));
    }

    @Test
    public void saveAndReloadThroughAFile() throws Exception {
        open(device("CCP2", true));
        viewer.interruptBox.doClick();
        viewer.addButton.doClick();
        viewer.modeChooser.setSelectedItem("compare_toggle");
        viewer.timerChooser.setSelectedItem("Timer3");
        File file = folder.newFile();
        mode.getSaveConfiguration().store(file);

        // Here the configuration is reloaded before enableMode, the reverse of the order in open.
        mode = new Ccpv2CompareMode(device("CCP2", true));
        mode.reloadConfiguration(new ReloadModuleData(file));
        mode.enableMode();
        List<Initializer> inits = mode.getDataModel().getInitializers();
        assertEquals("InitializerNew", inits.get(1).getName());
        assertEquals("compare_toggle", inits.get(1).getOptionByAlias("CCPM"));
        assertEquals("CCP2timer3", inits.get(1).getAdditionalSettingOption("CTSEL"));
        assertTrue(mode.usesModule("TMR3"));
        assertEquals("CompareISR", mode.interrupts.get("CCPI"));
        assertTrue(((Ccpv2CompareModeViewer) mode.getViewer()).interruptBox.isSelected());

        // A file holding only a name and a timersel additional setting is converted on reload:
        // timersel becomes CTSEL and its value, and the timersel key is dropped. TMR3 is held
        // without enableMode being called.
        Files.writeString(file.toPath(), "init.0.name=Old\ninit.0.additional.timersel=Timer3\n");
        mode = new Ccpv2CompareMode(device("CCP2", true));
        mode.reloadConfiguration(new ReloadModuleData(file));
        Initializer old = mode.getDataModel().getInitializers().get(0);
        assertEquals("CCP2timer3", old.getAdditionalSettingOption("CTSEL"));
        assertEquals("0x1", old.getAdditionalSettingOption("CTSELvalue"));
        assertNull(old.getAdditionalSettingOption("timersel"));
        assertTrue(mode.usesModule("TMR3"));
    }

    @Test
    public void generatesCodeAndQueuesAgainAfterAChange() throws Exception {
        open(device("CCP2", true));
        assertTrue(getManager().generateList.contains(mode));
        viewer.modeChooser.setSelectedItem("compare_toggle");
        viewer.timerChooser.setSelectedItem("Timer3");
        viewer.interruptBox.doClick();
        File dir = folder.newFolder();
        // Files are named after the lowercased module name, so CCP2 gives ccp2.c and ccp2.h, and
        // CCPTMRS0 carries the 0x1 that Timer3 set as CTSELvalue.
        getManager().generate(dir);
        String c = Files.readString(new File(dir, "ccp2.c").toPath());
        for (String line : List.of("void CCP2_InitializerDefault(void)", "CCP2CON = 2;", "CCPTMRS0 = 0x1;", "void CCP2_CompareISR(void)")) {
            assertTrue(c, c.contains(line));
        }
        assertFalse(c.contains("PWM2CON"));
        assertTrue(Files.readString(new File(dir, "ccp2.h").toPath()).contains("void CCP2_InitializerDefault(void);"));
        // A successful generation takes the mode off the list; selecting an initializer does not
        // queue it again, but editing a comment does.
        assertFalse(getManager().generateList.contains(mode));
        viewer.initializerChooser.setSelectedIndex(0);
        assertFalse(getManager().generateList.contains(mode));
        viewer.commentField.setText("changed");
        assertTrue(getManager().generateList.contains(mode));
    }

    @Test
    public void cleanUpFreesThePinAndDetachesTheViewer() {
        open(device("CCP2", true));
        // After cleanUp the pin is free and the interrupts are gone. A click on the viewer no
        // longer adds the interrupt, and the configuration-bit event no longer moves the output,
        // so CCP2B stays free.
        viewer.interruptBox.doClick();
        mode.cleanUp();
        assertTrue(getManager().isPinAvailable("CCP2", elsewhere));
        assertTrue(mode.interrupts.isEmpty());
        viewer.interruptBox.doClick();
        assertTrue(mode.interrupts.isEmpty());
        getManager().firePCGEvent(new PCGEvent("cfgBitChanged", "CCP2", "CCP2B"));
        assertTrue(getManager().isPinAvailable("CCP2B", elsewhere));
    }
}
