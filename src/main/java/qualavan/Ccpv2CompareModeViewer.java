/*
 * Shows one compare-mode peripheral's initializers and settings in a two-column Swing grid and
 * turns each user action into a viewer event of type "action" or "setting" through fire. The owner
 * pushes state back with displayCurrentInitializerSettings, setUseTimer and setUseInterrupt, and
 * each of these runs its control updates inside fill. Inside fill the filling flag is raised, so
 * the events that combo boxes and text fields fire on programmatic changes are dropped. The
 * initializer list is the caller's list and is read again on each rebuild of the chooser, so
 * changes a listener makes to it show on the next rebuild.
 */
package qualavan;

import static qualavan.Ccpv2CompareMode.*;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.function.Consumer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Viewer of the compare mode: the initializers, the compare mode and timer of the selected one, and
 * the interrupt. Only the user's changes reach the listeners, never the viewer filling its own
 * controls.
 */
public class Ccpv2CompareModeViewer extends ModeContainer {

    final JComboBox<String> initializerChooser = new JComboBox<>();
    final JButton addButton = new JButton("Add");
    final JButton removeButton = new JButton("Remove");
    final JTextField nameField = new JTextField();
    final JTextField commentField = new JTextField();
    final JComboBox<String> modeChooser = new JComboBox<>();
    final JComboBox<String> timerChooser = new JComboBox<>();
    final JCheckBox interruptBox = new JCheckBox(CCP_INTERRUPT_DISPLAY);

    private final ArrayList<Initializer> initializers;
    private final String timerPrefix;
    /**
     * True only while fill runs; fire and the text-field listeners check it so that the viewer's
     * own updates send nothing.
     */
    private boolean filling;

    public Ccpv2CompareModeViewer(ArrayList<Initializer> initializers, Setting ccpMode, boolean useInterrupt, String instanceNumber, boolean hasTimerSelection, ArrayList<String> usesTimers, boolean hasSpecialEventTrigger) {
        this.initializers = initializers;
        // CTSEL options such as "CCP2timer3" are shown as "Timer3".
        timerPrefix = "CCP"+instanceNumber+"timer";
        String[] modes = {CCP_MODE_RESET, CCP_MODE_TOGGLE_OUTPUT, CCP_MODE_INIT_LOW, CCP_MODE_INIT_HIGH, CCP_MODE_SW_INT, CCP_MODE_SPECIAL_EVENT};
        for (String mode : modes) {
            // A mode is listed only if the setting offers it, and the special-event mode also
            // needs hasSpecialEventTrigger, so with that false it is left out even when offered.
            if (ccpMode.containsOption(mode) && (hasSpecialEventTrigger || !mode.equals(CCP_MODE_SPECIAL_EVENT))) {
                modeChooser.addItem(mode);
            }
        }
        // The choosers and the check box are filled before any listener is attached below, so the
        // item a JComboBox selects on its own and the initial check state send no events.
        usesTimers.forEach(timerChooser::addItem);
        timerChooser.setEnabled(hasTimerSelection);
        interruptBox.setSelected(useInterrupt);

        setLayout(new GridLayout(0, 2, 4, 4));
        addRow("Initializer", initializerChooser);
        add(addButton);
        add(removeButton);
        addRow("Name", nameField);
        addRow("Comment", commentField);
        addRow("Compare mode", modeChooser);
        addRow("Timer", timerChooser);
        add(interruptBox);

        initializerChooser.addActionListener(e -> fire("action", "initializerChanged", initializerChooser.getSelectedIndex()));
        addButton.addActionListener(e -> fire("action", "addInitializer", null));
        removeButton.addActionListener(e -> fire("action", "removeInit", null));
        // The rename goes out before the rebuild so that, once a listener has renamed the
        // initializer, the chooser shows the new name at the same index.
        onEdit(nameField, text -> {
            fire("action", "initializerNameChanged", text);
            fill(() -> showInitializers(initializerChooser.getSelectedIndex()));
        });
        onEdit(commentField, text -> fire("action", "initializerComment", text));
        modeChooser.addActionListener(e -> fire("setting", CCP_MODE, modeChooser.getSelectedItem()));
        timerChooser.addActionListener(e -> fire("setting", CCP_TSEL, timerChooser.getSelectedItem()));
        interruptBox.addActionListener(e -> fire("setting", "interrupt", interruptBox.isSelected() ? "enabled" : "disabled"));
    }

    public void displayCurrentInitializerSettings(int index, String ccpMode, String timer) {
        fill(() -> {
            showInitializers(index);
            nameField.setText(initializers.get(index).getName());
            commentField.setText(initializers.get(index).getComment());
            modeChooser.setSelectedItem(ccpMode);
            // The chooser's current item is read before it changes and passed as the old timer, so
            // the interrupt label swaps the old timer name for the new one.
            setUseTimer((String) timerChooser.getSelectedItem(), timer.replaceAll(timerPrefix, "Timer"));
        });
    }

    /**
     * JCheckBox.setSelected fires no action event, so this needs no fill wrapper to stay away from
     * the listeners.
     */
    public void setUseInterrupt(boolean use) {
        interruptBox.setSelected(use);
    }

    /** Shows the new timer in the timer chooser and in the interrupt's label. */
    public void setUseTimer(String oldTimer, String newTimer) {
        // Called from displayCurrentInitializerSettings, this nests inside that fill and keeps the
        // flag raised. replaceAll compiles oldTimer as a pattern and throws on null. For example,
        // going from Timer1 to Timer3 turns a label naming Timer1 into one naming Timer3, while a
        // label without the old name is left unchanged.
        fill(() -> {
            timerChooser.setSelectedItem(newTimer);
            interruptBox.setText(interruptBox.getText().replaceAll(oldTimer, newTimer));
        });
    }

    public void cleanUp() {
        // getListeners returns an array, so removing listeners while looping over it is allowed;
        // afterwards fire still runs but reaches nobody.
        for (ViewerEventListener listener : getListeners(ViewerEventListener.class)) {
            removeViewerListener(listener);
        }
    }

    /**
     * Must run inside fill, because removeAllItems, addItem and setSelectedIndex can each fire the
     * chooser's action listener. setSelectedIndex throws for an index below -1 or past the last
     * name.
     */
    private void showInitializers(int index) {
        initializerChooser.removeAllItems();
        initializers.forEach(init -> initializerChooser.addItem(init.getName()));
        initializerChooser.setSelectedIndex(index);
        // The last initializer cannot be removed.
        removeButton.setEnabled(initializers.size() > 1);
    }

    private void addRow(String label, JComponent control) {
        add(new JLabel(label));
        add(control);
    }

    /**
     * All three callbacks go to changed, which sends the field's whole text rather than the part
     * inserted or removed.
     */
    private void onEdit(JTextField field, Consumer<String> edited) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            private void changed() {
                if (!filling) {
                    edited.accept(field.getText());
                }
            }
        });
    }

    private void fire(String type, String property, Object value) {
        if (!filling) {
            fireViewerEvent(type, property, value);
        }
    }

    /** Runs a change of the viewer's own controls without telling the listeners. */
    private void fill(Runnable change) {
        // Restoring the saved value instead of writing false keeps a nested fill, such as
        // setUseTimer within displayCurrentInitializerSettings, from unmuting the outer change
        // early.
        boolean wasFilling = filling;
        filling = true;
        change.run();
        filling = wasFilling;
    }
}
