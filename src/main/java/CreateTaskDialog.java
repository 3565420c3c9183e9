/*
 * Reads a task's settings from a JSON file, shows them in a modal dialog for editing, and on OK
 * writes the edited values back to the same file. The constructor parses the file once and keeps
 * the parsed object. The OK listener updates that same object and serializes it, so keys the
 * dialog does not show are written back unchanged. main shows the dialog, then exits once it is
 * hidden.
 */
import java.awt.Dialog;
import java.awt.GridLayout;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CreateTaskDialog extends JDialog{

    /**
     * Fails with IOException if the file cannot be opened, or ParseException if its content is not
     * JSON.
     */
    public CreateTaskDialog(String path) throws IOException, ParseException {
        // A null owner with application modality makes setVisible(true) in main block until OK or
        // Cancel hides the dialog.
        super(null, "Task", Dialog.ModalityType.APPLICATION_MODAL);
        JSONParser jsonParser = new JSONParser();
        FileReader reader  = new FileReader(path);
        JSONObject obj = (JSONObject) jsonParser.parse(reader);
        String nameS = (String) obj.get("name");
        String groupS = (String) obj.get("group");
        String checkerParametersS = (String) obj.get("checkerParameters");
        // Each boolean key must be present, because setSelected auto-unboxes these values and a
        // missing key gives null there.
        Boolean isInteractiveS = (Boolean) obj.get("isInteractive");
        Boolean useLocalCheckerS = (Boolean) obj.get("useLocalChecker");
        Boolean useGenerationS = (Boolean) obj.get("useGeneration");
        // json-simple parses JSON integers as Long. A missing timeLimit shows as the text "null",
        // since String.valueOf receives null.
        Long timeLimitS = (Long) obj.get("timeLimit");
        Boolean truncateLongTestS = (Boolean) obj.get("truncateLongTest");
        Boolean printWrongAnswerS = (Boolean) obj.get("printWrongAnswer");
        setAlwaysOnTop(true);
        setResizable(false);
        JPanel stringPanel = new JPanel(new GridLayout(1, 3, 5, 5));
        JTextField name = new JTextField();
        name.setText(nameS);
        name.setBorder(BorderFactory.createTitledBorder("Task Name"));
        JTextField group = new JTextField();
        group.setBorder(BorderFactory.createTitledBorder("Contest Name"));
        group.setText(groupS);
        JTextField checkerParameters = new JTextField();
        checkerParameters.setBorder(BorderFactory.createTitledBorder("Checker Parameters"));
        checkerParameters.setText(checkerParametersS);
        stringPanel.add(name);
        stringPanel.add(group);
        stringPanel.add(checkerParameters);
        // With one row fixed, GridLayout takes its column count from the components added, so this
        // panel has four columns.
        JPanel config = new JPanel(new GridLayout(1, 5, 5, 5));
        JTextField time = new JTextField();
        time.setText(String.valueOf(timeLimitS));
        time.setBorder(BorderFactory.createTitledBorder("Time Limit in ms"));
        JCheckBox isInteractive = new JCheckBox("Interactive Task");
        isInteractive.setSelected(isInteractiveS);
        JCheckBox useLocalChecker = new JCheckBox("Use Local Checker");
        useLocalChecker.setSelected(useLocalCheckerS);
        JCheckBox useGeneration = new JCheckBox("Use Generator");
        useGeneration.setSelected(useGenerationS);
        config.add(time);
        config.add(isInteractive);
        config.add(useLocalChecker);
        config.add(useGeneration);
        JPanel extra = new JPanel(new GridLayout(1, 5, 5, 5));
        JCheckBox truncateLongTest = new JCheckBox("Truncate Long Test");
        truncateLongTest.setSelected(truncateLongTestS);
        JCheckBox printWrongAnswer = new JCheckBox("Stop at Wrong Answer");
        printWrongAnswer.setSelected(printWrongAnswerS);
        // Empty labels fill the outer columns so the two checkboxes sit in the middle.
        extra.add(new JLabel(""));
        extra.add(truncateLongTest);
        extra.add(printWrongAnswer);
        extra.add(new JLabel(""));
        JPanel buttonPanel = new JPanel(new GridLayout(1, 5, 50, 50));
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            obj.put("name", name.getText());
            obj.put("group", group.getText());
            obj.put("checkerParameters", checkerParameters.getText());
            // Non-numeric text such as "1s" throws NumberFormatException here. The earlier puts
            // have already changed obj, but nothing is written and the dialog stays open.
            obj.put("timeLimit", Long.parseLong(time.getText()));
            obj.put("isInteractive", isInteractive.isSelected());
            obj.put("useLocalChecker", useLocalChecker.isSelected());
            obj.put("useGeneration", useGeneration.isSelected());
            obj.put("truncateLongTest", truncateLongTest.isSelected());
            obj.put("printWrongAnswer", printWrongAnswer.isSelected());
            FileWriter writer = null;
            try {
                // Opening the FileWriter truncates the file, so the whole object is rewritten.
                writer = new FileWriter(path);
                writer.write(obj.toJSONString());
                writer.flush();
            } catch (IOException ex) {
                // On a write failure only the stack trace is printed, and the dialog still closes.
                ex.printStackTrace();
            }
            // Hiding instead of disposing ends the modal block, so control returns to main.
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            setVisible(false);
        });
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(ok);
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(cancel);
        buttonPanel.add(new JLabel(""));
        JPanel mainPanel = new JPanel(new GridLayout(4, 1, 35, 35));
        mainPanel.add(stringPanel);
        mainPanel.add(config);
        mainPanel.add(extra);
        mainPanel.add(buttonPanel);
        add(mainPanel);
        pack();
        // Overrides the size that pack computed.
        setSize(900, 350);
        setLocation(400, 400);
    }

    public static void main(String[] args) throws IOException, ParseException {
        // args[0] is joined without a separator, so it must end with one: "tasks/a/" gives
        // "tasks/a/config.json".
        new CreateTaskDialog(args[0] + "config.json").setVisible(true);
        // Exit is forced because the hidden but undisposed dialog would keep the AWT event thread,
        // and so the JVM, running.
        System.exit(0);
    }
}
