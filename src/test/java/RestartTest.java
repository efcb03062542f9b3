/*
 * Runs Headless twice with file RMS under an emptied user.home. The first run picks the second
 * entry on screen 4, reaches screen 5 and calls handleCommand(0x1004, 0). The second run, started
 * from a separate class loader, must open on screen 5 with text 1 reading Spielen.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.Headless;

public class RestartTest {
    /**
     * RMS in files under a fresh user.home; the second start is a new emulator with the game's
     * classes loaded anew, as a new process would have them.
     */
    @Test
    public void secondStartUsesTheSavedLanguage() throws Exception {
        File home = new File("target/restart-home");
        delete(home);
        System.setProperty("user.home", home.getAbsolutePath());
        List<String> arguments = new ArrayList<String>();
        arguments.add("--rms");
        arguments.add("file");
        for (String argument : Emulator.ARGUMENTS) {
            arguments.add(argument);
        }
        String[] args = arguments.toArray(new String[0]);

        Headless.main(args);
        Emulator.waitForScreen(4);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(5);
        HG.handleCommand(0x1004, 0);

        List<URL> urls = new ArrayList<URL>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // With a null parent only the bootstrap classes are shared. This loader therefore defines
        // its own HG, Drawing and Headless with fresh static fields, which the test can reach only
        // by reflection.
        ClassLoader second = new URLClassLoader(urls.toArray(new URL[0]), null);
        // The cast to Object passes args as the single String[] argument instead of as the varargs
        // array.
        second.loadClass(Headless.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
        Class<?> hg = second.loadClass("HG");
        Emulator.waitFor("the first screen", () -> screen(hg) != -1);
        assertEquals(5, screen(hg));
        assertEquals("Spielen", second.loadClass("Drawing").getMethod("text", int.class).invoke(null, 1));
    }

    private static int screen(Class<?> hg) {
        try {
            Object top = hg.getMethod("currentScreen").invoke(null);
            return top == null ? -1 : top.getClass().getField("screenId").getInt(top);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * listFiles gives null for a plain file or a missing path, which ends the recursion. Children
     * are deleted first because File.delete fails on a directory that still holds files.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
