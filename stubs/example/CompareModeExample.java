// Plays the host's part for the compare mode (the host itself is not here): it loads a small
// device, runs Ccpv2CompareMode in a window, generates its code and keeps its project file.
package example;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import qualavan.Ccpv2CompareMode;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CompareModeExample {

    /** Loads a device with one CCP or ECCP instance, e.g. "CCP2", with or without CCPTMRS0. */
    public static Module device(String moduleName, boolean timerSelection) {
        String n = moduleName.replaceAll("\\D", "");
        PCGManager.loadDevice(new Pin("RC1", "CCP" + n), new Pin("RB3", "CCP" + n + "B"));
        Setting ccpm = new Setting("CCPM", "CCPM", 0, new Option("off/reset", 0), new Option("compare_toggle", 2),
                new Option("compare_initlo", 8), new Option("compare_inithi", 9), new Option("compare_softint", 10),
                new Option("compare_spclevent", 11), new Option("pwm", 12));
        List<Register> registers = new ArrayList<>(List.of(new Register("CCP" + n + "CON", "CCPCON", ccpm),
                new Register("CCPR" + n + "L", "CCPRL"), new Register("CCPR" + n + "H", "CCPRH"),
                new Register("PWM" + n + "CON", "PWMCON")));
        if (timerSelection) {
            registers.add(new Register("CCPTMRS0", "CCPTMRS", new Setting("CTSEL", "CTSEL", 0, new Option("CCP1timer1", 0),
                    new Option("CCP1timer3", 1), new Option("CCP2timer1", 0), new Option("CCP2timer3", 1))));
        }
        return new Module(moduleName, new ModuleData(registers.toArray(new Register[0])));
    }

    /** Arguments: [projectFile [outDir]]. */
    public static void main(String[] args) throws IOException {
        File project = new File(args.length > 0 ? args[0] : "target/ccp2-project.properties");
        File outDir = new File(args.length > 1 ? args[1] : "target/generated");
        Ccpv2CompareMode mode = new Ccpv2CompareMode(device("CCP2", true));
        if (project.exists()) {
            mode.reloadConfiguration(new ReloadModuleData(project));
        }
        mode.enableMode();
        mode.additionalActions();
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(mode.getModuleName() + ": " + mode.getModeName());
            JButton generate = new JButton("Generate");
            generate.addActionListener(e -> PCGManager.getManager().generate(outDir).forEach(f -> System.out.println("wrote " + f)));
            frame.add(mode.getViewer(), BorderLayout.CENTER);
            frame.add(generate, BorderLayout.SOUTH);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    try {
                        mode.getSaveConfiguration().store(project);
                        System.out.println("saved " + project);
                    } catch (IOException ex) {
                        System.out.println("could not save " + project + ": " + ex.getMessage());
                    }
                }
            });
            frame.pack();
            frame.setVisible(true);
        });
    }
}
