// Stand-in host for Ghostprint: the registry of the commands a player types on stdin.
package net.minecraft.client.main;

import java.util.Map;
import java.util.TreeMap;

public final class HostCommands {
    /** One command: its arguments are the words after the name. Throw IllegalArgumentException for bad input. */
    public interface Handler {
        void run(String[] args) throws Exception;
    }

    record Command(String usage, Handler handler) {
    }

    static final Map<String, Command> COMMANDS = new TreeMap<>();

    private HostCommands() {
    }

    /** {@code usage} is the argument part shown by "help", e.g. "X Y Z STATE". */
    public static void register(String name, String usage, Handler handler) {
        COMMANDS.put(name, new Command(usage, handler));
    }

    /** Runs one input line; unknown commands and bad arguments are reported, not thrown. */
    public static void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        Command command = COMMANDS.get(words[0]);
        if (command == null) {
            System.out.println("Unknown command '" + words[0] + "'; type help");
            return;
        }
        String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
        try {
            command.handler().run(args);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("Usage: " + words[0] + " " + command.usage()
                    + (e.getMessage() != null ? " (" + e.getMessage() + ")" : ""));
        } catch (Exception e) {
            System.out.println("Command failed: " + e);
        }
    }

    public static int intArg(String text) {
        return Integer.parseInt(text);
    }
}
