/*
 * Configures one CCP peripheral instance for compare-on-timer-match mode inside the PCG
 * code-generator framework. The constructor derives the instance number from the module name and
 * probes the device module data for a timer-select setting and a special-event-trigger mode
 * option. enableMode then ensures at least one initializer exists, builds the viewer and claims
 * the compare pin. User edits come back through viewerChanged, which dispatches to viewerAction or
 * viewerSetting; these update the selected initializer in the shared model, request or release
 * timer modules, and put the module back on the generate list. reloadConfiguration rebuilds
 * initializers from saved data, rewriting "timermodule"/"timersel" settings into the CTSEL form,
 * while pinAllocated, pinDeallocated, pcgSettingChanged and cleanUp keep pinCompare in step with
 * the pin manager.
 */
package qualavan;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.RegisterInterface;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.Iterator;

public class Ccpv2CompareMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    /**
     * Created in enableMode and set back to null in cleanUp, so displayCurrentInitializerSettings
     * may only run between those two calls.
     */
    private Ccpv2CompareModeViewer viewer;
    /**
     * Holds the initializer list and the selected index that every viewer event, save and reload
     * works on.
     */
    private DefaultModuleModel model;
    /**
     * Set after a successful generation; any later viewer change other than selecting another
     * initializer clears it and re-adds the module to the generate list.
     */
    private boolean codeGenerated;

    /**
     * Alias and option names looked up in the device module data; CCPM is the mode setting and the
     * compare_* values are its options.
     */
    public static final String CCP_MODE = "CCPM";
    public static final String CCP_MODE_RESET = "off/reset";
    public static final String CCP_MODE_INIT_LOW = "compare_initlo";
    public static final String CCP_MODE_INIT_HIGH = "compare_inithi";
    public static final String CCP_MODE_SW_INT = "compare_softint";
    public static final String CCP_MODE_SPECIAL_EVENT = "compare_spclevent";
    public static final String CCP_MODE_TOGGLE_OUTPUT = "compare_toggle";

    /**
     * CCPI is both the interrupt source key passed to addToIntSrcList and the key of the saved
     * interrupt flag read back in reloadConfiguration.
     */
    public static final String CCP_INTERRUPT = "CCPI";
    public static final String CCP_INTERRUPT_DISPLAY = "Compare Match with Timer1";
    public static final String CCP_INTERRUPT_FUNCTION_NAME = "CompareISR";

    /**
     * Keys of additional settings written on each initializer: the hex value of the chosen timer
     * option, the timer-select register name, and the chosen CTSEL option name.
     */
    public static final String CCP_TSEL_VALUE = "CTSELvalue";
    public static final String CCP_TIMER_SS = "CCPTMRS";
    public static final String CCP_TSEL = "CTSEL";
    
    /**
     * Every initializer gets this key set to one of the two values below, depending on
     * hasTimerSelection.
     */
    public static final String TIMER_SELECTION_PRESENCE = "timerselpresence";
    public static final String TIMER_SELECTION_PRESENT = "timerselpresent";
    public static final String TIMER_SELECTION_ABSENT = "timerselabsent";
    

    /**
     * True only when a CCPTMRS register exists, has a CTSEL setting, and that setting offers an
     * option named optionPrefix + "timer1".
     */
    public boolean hasTimerSelection;
    
    /**
     * Static, so one value is shared by every instance of this class; the viewer and the saved
     * configuration use the model's own interrupt flag instead.
     */
    public static boolean useInterrupt;
    /**
     * Module name with "ECCP" or "CCP" removed, for example "CCP2" gives "2".
     */
    public String instanceNumber;
    
    public static String periodFromTMR1 = null;

    /**
     * Null whenever no pin is held; alert 0 is reported in that state by the paths that fail to
     * obtain one.
     */
    private Pin pinCompare; //allocated pin

    private static final int ALERT_ID_NO_CCP_PIN = 0;
    private static final String ALERT_MESSAGE_NO_CCP_PIN = "The Output Compare pin is not assigned to the CCP module";
    private static final int ALERT_ID_STE_WARNING = 1;
    private static final String ALERT_MESSAGE_STE_WARNING = "ADC needs to be enabled and configured to work with this CCP module in Special Event Trigger mode";

    /**
     * Timer display names offered to the viewer, such as "Timer1" or "Timer3".
     */
    public ArrayList<String> usesTimers;
    /**
     * For instance 2 this is "CCP2"; CTSEL options are then named like "CCP2timer1".
     */
    public String optionPrefix;
    private boolean hasSpecialEventTrigger;
    
    public Ccpv2CompareMode(Module moduleBase) {
        super(moduleBase, "Compare on Timer1 Match");
        // ECCP is tested first because "ECCP1".replaceAll("CCP", "") would leave "E1".
        if(moduleBase.getModuleName().contains("ECCP")){
            instanceNumber = moduleBase.getModuleName().replaceAll("ECCP", "");
        }
        else{
            instanceNumber = moduleBase.getModuleName().replaceAll("CCP", "");
        }
        model = new DefaultModuleModel("Output Compare", instanceNumber);
        //check if has timer selection and which timers are available
        ModuleData moduleData = super.getModuleData();
        
        optionPrefix = "CCP"+model.getInstanceNumber();
        
        usesTimers = new ArrayList<>();
        
        // Each condition guards the lookup in the next, so the chain never reads a missing
        // register or setting.
        if(moduleData.containsRegisterByAlias(CCP_TIMER_SS) && moduleData.getRegisterByAlias(CCP_TIMER_SS).containsSettingByAlias(CCP_TSEL) && moduleData.getRegisterByAlias(CCP_TIMER_SS).getSettingByAlias(CCP_TSEL).containsOption(optionPrefix+"timer1")){
            hasTimerSelection = true;
            // Only options containing this instance's prefix are kept, renamed for display:
            // "CCP2timer3" becomes "Timer3".
            Iterator<Option> tsel = moduleBase.getModuleData().getSettingByAlias(CCP_TSEL).getOptionsIterator();
            while(tsel.hasNext()){
                String optionTimer = tsel.next().getName();
                if(optionTimer.contains(optionPrefix)){
                    usesTimers.add(optionTimer.replaceAll(optionPrefix+"timer", "Timer"));
                }
            }
        }
        else{
            hasTimerSelection = false;
            usesTimers.add("Timer1"); //always using timer 1
        }
        // Special-event support follows solely from whether the CCPM setting lists that option.
        if(moduleData.getSettingByAlias(CCP_MODE).containsOption(CCP_MODE_SPECIAL_EVENT)){
            hasSpecialEventTrigger = true;
        }
        else{
            hasSpecialEventTrigger = false;
        }
    }

    /**
     * Accepts the pin only when its function name contains "CCP" plus the instance number; the
     * return value is null in every case.
     */
    public String pinAllocated(Pin pin) {
        String pinName = "CCP"+model.getInstanceNumber();
        if (pin.getFunctionName().contains(pinName)) {
            setCCPPin(pin, pinName);
            removeAlert(ALERT_ID_NO_CCP_PIN);
        }
        return null;
    }

    public void pinDeallocated(Pin pin) {
        // Only the held pin matters; deallocating any other pin leaves state and alerts unchanged.
        if (pin.equals(pinCompare)) {
            reportAlert(ALERT_ID_NO_CCP_PIN, ALERT_MESSAGE_NO_CCP_PIN);
            pinCompare = null;
        }
    }

    /**
     * Builds an initializer from every register interface except those whose alias contains
     * CCPTMRS, AS, PWM or PSTR, defaults the timer to Timer1 (requesting TMR1 if not yet used),
     * adds it to the model and selects it as the last entry.
     */
    private Initializer addNewInitializer(String name) {
        Initializer init = new Initializer(name);
        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while (registersIterator.hasNext()) {
            RegisterInterface reg = registersIterator.next().getRegisterInterface();
            if (!reg.getAlias().contains(CCP_TIMER_SS) && !reg.getAlias().contains("AS") && !reg.getAlias().contains("PWM") && !reg.getAlias().contains("PSTR")) {
                init.add(reg);
            }
        }

        //add other modules
        if (!usesModule("TMR1")) {
            requestModule("TMR1",null,  this);
        }
        //add option for TSEL
        init.setAdditionalSetting(CCP_TSEL, "CCP"+model.getInstanceNumber()+"timer1");
        if(hasTimerSelection){
            init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_PRESENT);
            // Integer.toHexString gives lowercase digits with no padding, so an option value of 10
            // is stored as "0xa".
            int option = moduleData.getSettingByAlias(CCP_TSEL).getOption("CCP"+model.getInstanceNumber()+"timer1").getValue();
            init.setAdditionalSetting(CCP_TSEL_VALUE, "0x"+Integer.toHexString(option));
            init.setAdditionalSetting(CCP_TIMER_SS, moduleData.getRegisterByAlias(CCP_TIMER_SS).getName());
        }
        else{
            init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_ABSENT);
        }
        model.addInitializer(init);
        model.setSelectedInitializer(model.getInitializers().size() - 1);
        return init;
    }

    /**
     * Pushes the selected index, its CCPM option and its CTSEL option to the viewer; needs a
     * non-null viewer and a selected initializer.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();
        viewer.displayCurrentInitializerSettings(selectedInitializerIndex, initializer.getOptionByAlias(CCP_MODE),  initializer.getAdditionalSettingOption(CCP_TSEL));
    }

    public ModeContainer getViewer() {
        return viewer;
    }

    public void enableMode() {
        if (model == null) {
            model = new DefaultModuleModel(model.getInstanceNumber());
        }
        ModuleData data = super.getModuleData();
        // An initializer must exist before the viewer is built, because the viewer receives the
        // initializer list and displayCurrentInitializerSettings reads the selected one.
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("InitializerDefault");
        } else {
            model.setSelectedInitializer(0);
        }
        // Both branches end with index 0 selected, including when addNewInitializer has just
        // selected the new last entry.
        model.setSelectedInitializer(0);
        viewer = new Ccpv2CompareModeViewer(model.getInitializers(), data.getSettingByAlias(CCP_MODE), model.getUseInterrupt(), model.getInstanceNumber(), hasTimerSelection, usesTimers, hasSpecialEventTrigger);
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);
        viewer.setUseInterrupt(model.getUseInterrupt());
        displayCurrentInitializerSettings();
        // Claims the "CCP<n>" pin only if none is held; when the manager reports it unavailable,
        // alert 0 is raised instead.
        if (pinCompare == null) {
            String pinName = "CCP"+model.getInstanceNumber();
            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setCCPPin(pin, pinName);
            } else {
              reportAlert(ALERT_ID_NO_CCP_PIN, ALERT_MESSAGE_NO_CCP_PIN);
            }
        }
    }

    /**
     * Registering as a PCG listener is what lets pcgSettingChanged receive configuration-bit
     * events.
     */
    public void additionalActions() {
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    /**
     * Interrupts are removed before the model is cleaned; the viewer listener is detached before
     * the viewer is cleaned; the held pin is returned to the manager.
     */
    public void cleanUp() {
        if (model != null) {
            removeAllInterrupts();
            model.cleanUp();
        }
        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }
        PCGManager.getManager().removePCGListener(this);

        if (pinCompare != null) {
            PCGManager.getManager().releasePin(pinCompare);
            pinCompare = null;
        }
    }

    public SaveConfigurationData getSaveConfiguration() {
        // The interrupt flag is saved as "true" or "false" under CCPI; reloadConfiguration re-adds
        // the interrupt source only for "true".
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        retVal.addSetting(CCP_INTERRUPT, Boolean.toString(model.getUseInterrupt()));
        // Flagged with true so the pin is stored alongside the initializers.
        if (pinCompare != null) {
            retVal.addUsedPin(pinCompare, true);
        }
        return retVal;
    }

    public String getConfigurationDescription() {
        return getModeName();
    }

    /**
     * Clearing the generate entry here pairs with viewerChanged re-adding it once codeGenerated is
     * true.
     */
    public void codeGenerationSuccessful() {
        removeFromGenerateList();
        codeGenerated = true;
    }

    public void codeGenerationFailed() {
        //no implementation needed
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        ModuleData moduleData = moduleBase.getModuleData();
        if (model == null) {
            model = new DefaultModuleModel(model.getInstanceNumber());
        } else {
            // hasTimerSelection is recomputed from the current module data, with the same test as
            // the constructor.
            if(moduleData.containsRegisterByAlias(CCP_TIMER_SS) && moduleData.getRegisterByAlias(CCP_TIMER_SS).containsSettingByAlias(CCP_TSEL) && moduleData.getRegisterByAlias(CCP_TIMER_SS).getSettingByAlias(CCP_TSEL).containsOption(optionPrefix+"timer1")){
                hasTimerSelection = true;
            }
            else{
                hasTimerSelection = false;
            }
        }

        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            // Reloaded initializers take every register except those whose alias contains CCPTMRS,
            // a wider set than addNewInitializer keeps.
            Initializer init = new Initializer(next.getName());
            Iterator<Register> registersIterator = moduleData.getRegistersIterator();

            while (registersIterator.hasNext()) {
                RegisterInterface reg = registersIterator.next().getRegisterInterface();
                if (!reg.getAlias().contains(CCP_TIMER_SS)) {
                    init.add(reg);
                }
            }
            if(hasTimerSelection){
                init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_PRESENT);
            }
            else{
                init.setAdditionalSetting(TIMER_SELECTION_PRESENCE, TIMER_SELECTION_ABSENT);
            }
            
            Iterator<String> additionalSettings = next.getAdditionalSettings();

            while (additionalSettings.hasNext()) {
                String settingName = additionalSettings.next();
                init.setAdditionalSetting(settingName, next.getAdditionalSetting(settingName));
                // A saved CTSEL like "CCP2timer3" maps to module "TMR3", which is requested if not
                // already used.
                if (settingName.equals(CCP_TSEL)) {
                    String timer = init.getAdditionalSettingOption(settingName).replaceAll("CCP"+model.getInstanceNumber()+"timer", "TMR");
                    if (!usesModule(timer)) {
                        requestModule(timer,null, this);
                    }
                }
                else if(settingName.equals("timermodule") || settingName.equals("timersel")){
                    // Strips everything but digits and dots, so "Timer3" gives "3"; a value with
                    // no digits gives an empty string and the timer is left unset.
                    String timer = init.getAdditionalSettingOption(settingName).replaceAll("[^\\d.]", "");
                    if(!timer.isEmpty()){
                        if (!usesModule("TMR"+timer)) {
                            requestModule("TMR"+timer, null, this);
                        }
                        // Rewrites the setting into CTSEL form, for example "CCP2timer3", so later
                        // viewer code sees the same key addNewInitializer writes.
                        init.setAdditionalSetting(CCP_TSEL, optionPrefix+"timer"+timer);
                        if(hasTimerSelection){
                            int option = moduleData.getSettingByAlias(CCP_TSEL).getOption(optionPrefix+"timer"+timer).getValue();
                            init.setAdditionalSetting(CCP_TSEL_VALUE, "0x"+Integer.toHexString(option));
                            init.setAdditionalSetting(CCP_TIMER_SS, moduleData.getRegisterByAlias(CCP_TIMER_SS).getName());
                        }
                    }
                    // The source key is removed after its value has been copied, so only CTSEL and
                    // its companions remain on the initializer.
                    if(settingName.equals("timersel")){
                        init.removeAdditionalSettingOption("timersel");
                    }
                    else if(settingName.equals("timermodule")){
                        init.removeAdditionalSettingOption("timermodule");
                    }
                }
            }
            // Plain register options are applied after the additional settings.
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }
            model.addInitializer(init);
        }
        String otherSettingOption = data.getOtherSettingOption(CCP_INTERRUPT);
        if (otherSettingOption != null && otherSettingOption.equals("true")) {
            addToIntSrcList(CCP_INTERRUPT, CCP_INTERRUPT_DISPLAY, CCP_INTERRUPT_FUNCTION_NAME);
        }
        // Unlike enableMode, an unavailable pin here raises no alert.
        if (pinCompare == null) {
            //allocate pins
            String pinName = "CCP"+model.getInstanceNumber();
            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setCCPPin(pin, pinName);
            }
        }
        return null;
    }

    /**
     * Resource paths of the templates used for the C source and header.
     */
    public String getCTemplate() {
        return "/qualavan/templates/template_c.c";
    }

    public String getHTemplate() {
        return "/qualavan/templates/template_h.h";
    }

    public void pcgSettingChanged(PCGEvent evt) {
        // Acts only on cfgBitChanged events whose new value names an existing pin; old and new
        // values are treated as pin names.
        if (evt.getEventType().equals("cfgBitChanged") && PCGManager.getManager().pinExists(evt.getNewValue().toString())) {
            String oldPin = evt.getOldValue().toString();
            String newPin = evt.getNewValue().toString();
            // The held pin is released only if its function name matches the old value, leaving
            // pinCompare null for the claim below.
            if (pinCompare != null && pinCompare.getFunctionName().equals(oldPin)) {
                PCGManager.getManager().releasePin(pinCompare);
                pinCompare = null;
                reportAlert(ALERT_ID_NO_CCP_PIN, ALERT_MESSAGE_NO_CCP_PIN);
            }            
            if (pinCompare == null && PCGManager.getManager().pinExists(newPin)) {
               if (PCGManager.getManager().isPinAvailable(newPin, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(newPin, moduleBase);
                setCCPPin(pin, newPin);
                removeAlert(ALERT_ID_NO_CCP_PIN);
                } else {
                 reportAlert(ALERT_ID_NO_CCP_PIN, ALERT_MESSAGE_NO_CCP_PIN);
                }
             }
        }
    }

    /**
     * Action events change initializer selection or metadata; setting events change register
     * values, the interrupt or the timer.
     */
    public void viewerChanged(ViewerEvent ve) {
        String property = ve.getProperty();
        String type = ve.getType();
        if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            viewerSetting(ve);
        }
        // Selecting a different initializer edits nothing, so it is the one property that does not
        // force regeneration.
        if (codeGenerated && !property.equals("initializerChanged")) {
            codeGenerated = false;
            addToGenerateList();
        }
    }

    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty();
        if (property.equals("addInitializer")) {
            // addNewInitializer already selects the new entry; the next line selects the same last
            // index again.
            addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", model.getInitializers()));
            model.setSelectedInitializer(model.getInitializers().size() - 1);
            displayCurrentInitializerSettings();
        } else if (property.equals("removeInit")) {
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerChanged")) {
            // The event value is the Integer index of the initializer chosen in the viewer.
            model.setSelectedInitializer((Integer) ve.getValue());
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        }
    }

    
    
    private void viewerSetting(ViewerEvent ve) {
        String property = ve.getProperty();
        String option = ve.getValue().toString();
        
        // The interrupt branch handles its own regeneration flag and returns before any
        // initializer is touched.
        if(property.equals("interrupt")){
            if(option.equals("enabled")){
                addToIntSrcList(CCP_INTERRUPT, CCP_INTERRUPT_DISPLAY, CCP_INTERRUPT_FUNCTION_NAME);
            }
            else{
                removeFromIntSrcList(CCP_INTERRUPT);
            }
            if (codeGenerated) {
                codeGenerated = false;
                addToGenerateList();
            }
            return;
        }
        if(property.equals(CCP_MODE)){
            // The old mode must be read before setOptionByAlias overwrites it.
            String oldOption = model.getSelectedInitializer().getOptionByAlias(CCP_MODE);
            
            // The special-event warning is cleared only when the selected initializer was the last
            // one using that mode.
            if (oldOption.equals(CCP_MODE_SPECIAL_EVENT) && !model.anyInitializerExceptSelectedUsesByAlias(CCP_MODE, CCP_MODE_SPECIAL_EVENT)){
                removeAlert(ALERT_ID_STE_WARNING);
            }
            if(option.equals(CCP_MODE_SPECIAL_EVENT)){
                reportAlert(ALERT_ID_STE_WARNING, ALERT_MESSAGE_STE_WARNING);
            }
            model.getSelectedInitializer().setOptionByAlias(property, option);
            return;
        }
        if(property.equals(CCP_TSEL)){
            // Maps the viewer's "Timer3" to the option name "CCP2timer3" for instance 2, and the
            // stored "CCP2timer1" to module "TMR1".
            String timer = "CCP"+instanceNumber+option.replaceAll("Timer", "timer");
            String oldTimer = model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL).replaceAll("CCP"+instanceNumber+"timer", "TMR");
            //check if need to release previous
            if(!model.anyInitializerExceptSelectedUsesAdditionalSetting(CCP_TSEL, model.getSelectedInitializer().getAdditionalSettingOption(CCP_TSEL))){
                releaseModule(oldTimer, this);
            }
            // The chosen option's numeric value is stored in hex, for example 3 as "0x3".
            int optionTimer = moduleBase.getModuleData().getSettingByAlias(CCP_TSEL).getOption(timer).getValue();
            model.getSelectedInitializer().setAdditionalSetting(CCP_TSEL_VALUE, "0x"+Integer.toHexString(optionTimer));
            model.getSelectedInitializer().setAdditionalSetting(CCP_TSEL, timer);
            
            // "CCP2timer3" becomes "timer3" and then "TMR3".
            timer = timer.replaceAll("CCP"+instanceNumber, "").replaceAll("timer", "TMR");
            if(!usesModule(timer)){
                requestModule(timer, null, this);
            }
            // The viewer is told the old and new timers by display name, such as "Timer1" and
            // "Timer3".
            viewer.setUseTimer(oldTimer.replaceAll("TMR", "Timer"), timer.replaceAll("TMR", "Timer"));
            return;
        }
        // Any other property is written to the selected initializer by alias.
        model.updateSelectedInitializerByAlias(property, option);
    }

    /**
     * Reads the static flag shared by all instances, not the model's interrupt setting.
     */
    public boolean getUseInterrupt() {
        return useInterrupt;
    }

    public void setUseInterrupt(boolean use) {
        useInterrupt = use;
    }
    public void moduleChanged(ModuleEvent me) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Makes the pin a digital output that starts low with its weak pull-up off, named "CCP<n>";
     * every pin-claiming path goes through here.
     */
    private void setCCPPin(Pin pin, String pinName) {
        pinCompare = pin;
        pinCompare.setCustomName(pinName);
        pinCompare.setDirection(Pin.OUTPUT);
        pinCompare.setDigital(true);
        pinCompare.setStartingValue(false);
        pinCompare.enableWpu(false);
    }
}
