/*
 * Checks that CreateTaskDialog loads a JSON task configuration into titled text fields and check
 * boxes, saves edits on OK, and leaves the file untouched on Cancel or a bad time limit. Each test
 * gets a fresh copy of example/config.json in a temporary directory. Components are found by
 * walking the dialog's tree and matching a button's text or a text field's border title.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateTaskDialogTest {

    @TempDir
    Path dir;
    Path config;
    /**
     * The copied file's bytes before any test action, so tests can check that nothing was written.
     */
    byte[] before;
    CreateTaskDialog dialog;

    @BeforeEach
    void open() throws Exception {
        config = Files.copy(Path.of("example/config.json"), dir.resolve("config.json"));
        before = Files.readAllBytes(config);
        dialog = new CreateTaskDialog(config.toString());
    }

    // a field by its border title, a check box or button by its text
    JComponent find(Container c, String label) {
        // Depth-first search that returns the first match. Any JTextField visited before the match
        // must carry a TitledBorder, because the cast is not checked.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && ((AbstractButton) child).getText().equals(label)
                    || child instanceof JTextField && ((TitledBorder) ((JTextField) child).getBorder()).getTitle().equals(label))
                return (JComponent) child;
            if (child instanceof Container) {
                JComponent found = find((Container) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    JTextField field(String title) {
        return (JTextField) find(dialog, title);
    }

    AbstractButton button(String text) {
        return (AbstractButton) find(dialog, text);
    }

    void show() throws InterruptedException {
        // setVisible runs on another thread so the test thread is not held if the call blocks. The
        // loop polls every 10 ms and has no timeout.
        new Thread(() -> dialog.setVisible(true)).start();
        while (!dialog.isVisible()) Thread.sleep(10);
    }

    JSONObject read() throws Exception {
        try (FileReader reader = new FileReader(config.toFile())) {
            return (JSONObject) new JSONParser().parse(reader);
        }
    }

    @Test
    void showsTheFileValues() {
        assertEquals("A. Sum", field("Task Name").getText());
        assertEquals("Example Contest", field("Contest Name").getText());
        assertEquals("", field("Checker Parameters").getText());
        assertEquals("2000", field("Time Limit in ms").getText());
        assertFalse(button("Interactive Task").isSelected());
        assertTrue(button("Use Local Checker").isSelected());
        assertFalse(button("Use Generator").isSelected());
        assertTrue(button("Truncate Long Test").isSelected());
        assertFalse(button("Stop at Wrong Answer").isSelected());
    }

    @Test
    void okSavesTheEditsAndKeepsTheOtherKeys() throws Exception {
        // The expected result starts from the whole parsed file, so the equality check below also
        // proves that keys the dialog does not edit are kept. The time limit is a Long because
        // json-simple parses integers as Long.
        JSONObject expected = read();
        expected.put("checkerParameters", "-e 1e-6");
        expected.put("timeLimit", 500L);
        expected.put("useGeneration", true);
        show();
        field("Checker Parameters").setText("-e 1e-6");
        field("Time Limit in ms").setText("500");
        button("Use Generator").doClick();
        button("OK").doClick();
        assertFalse(dialog.isVisible());
        assertEquals(expected, read());
    }

    @Test
    void cancelWritesNothing() throws Exception {
        show();
        field("Task Name").setText("B. Product");
        button("Interactive Task").doClick();
        button("Cancel").doClick();
        assertFalse(dialog.isVisible());
        // Byte-for-byte equality: even rewriting identical content in another format would fail.
        assertArrayEquals(before, Files.readAllBytes(config));
    }

    @Test
    void aTimeLimitThatIsNotANumberWritesNothing() throws Exception {
        field("Task Name").setText("B. Product");
        field("Time Limit in ms").setText("2s");
        // The dialog is never shown here. doClick runs the OK listener on this thread, so the
        // parse error reaches the test, and the file must still be unchanged afterwards.
        assertThrows(NumberFormatException.class, button("OK")::doClick);
        assertArrayEquals(before, Files.readAllBytes(config));
    }
}
