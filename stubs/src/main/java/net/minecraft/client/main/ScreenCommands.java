// Stand-in host for Ghostprint: the player's GUI commands (look at the screen, click, type, set options, Escape, Mod Menu, HUD).
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenCommands {
    private ScreenCommands() {
    }

    public static void register() {
        HostCommands.register("screen", "[MOUSE_X MOUSE_Y]", args -> {
            Screen screen = gui().screen();
            if (screen == null) {
                System.out.println("No screen open");
                return;
            }
            boolean mouse = args.length >= 2;
            printScreen(screen, mouse ? HostCommands.intArg(args[0]) : -1, mouse ? HostCommands.intArg(args[1]) : -1);
        });
        HostCommands.register("click", "N", args -> {
            Screen screen = open();
            AbstractWidget widget = widget(screen, args[0]);
            if (!widget.active) {
                System.out.println("Widget " + args[0] + " is inactive");
                return;
            }
            click(screen, widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2, false);
        });
        HostCommands.register("type", "N TEXT", args -> {
            Screen screen = open();
            if (!(widget(screen, args[0]) instanceof EditBox box)) {
                throw new IllegalArgumentException("widget " + args[0] + " is not an edit box");
            }
            if (!box.active) {
                System.out.println("Widget " + args[0] + " is inactive");
                return;
            }
            screen.setFocused(box);
            box.setValue(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
            System.out.println("Widget " + args[0] + " reads \"" + box.getValue() + "\"");
            printOpenScreen();
        });
        HostCommands.register("clickat", "X Y [double]", args -> {
            if (args.length > 2 && !args[2].equals("double")) {
                throw new IllegalArgumentException("the third word can only be double");
            }
            click(open(), HostCommands.intArg(args[0]), HostCommands.intArg(args[1]), args.length > 2);
        });
        HostCommands.register("option", "N VALUE", args -> {
            List<OptionInstance.OptionButton<?>> options = open().widgets().stream()
                    .filter(widget -> widget instanceof OptionInstance.OptionButton<?>)
                    .<OptionInstance.OptionButton<?>>map(widget -> (OptionInstance.OptionButton<?>) widget).toList();
            int n = HostCommands.intArg(args[0]);
            if (n < 1 || n > options.size()) {
                throw new IllegalArgumentException("this screen has " + options.size() + " options");
            }
            OptionInstance<?> option = options.get(n - 1).option();
            option.setFromText(args[1]);
            System.out.println("Option " + n + ": " + option.getMessage().getString());
        });
        HostCommands.register("esc", "", args -> {
            open().onClose();
            printOpenScreen();
        });
        HostCommands.register("modmenu", "", args -> {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                // Mod Menu itself passes its mod list screen as the parent. Here the parent is
                // null, and the first mod whose factory gives a non-null screen is opened.
                Screen screen = api.getModConfigScreenFactory().create(null);
                if (screen != null) {
                    gui().setScreen(screen);
                    printOpenScreen();
                    return;
                }
            }
            System.out.println("No mod has a config screen");
        });
        HostCommands.register("hud", "", args -> {
            List<GuiGraphicsExtractor.Draw> draws = gui().extractHud().draws().stream()
                    .filter(draw -> !draw.kind().equals("fill")).toList();
            if (draws.isEmpty()) {
                System.out.println("HUD: nothing drawn");
            }
            draws.forEach(System.out::println);
        });
    }

    private static Gui gui() {
        return Minecraft.getInstance().gui;
    }

    private static Screen open() {
        Screen screen = gui().screen();
        if (screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        return screen;
    }

    /** The widgets "click" and "type" count, from 1: every widget but the lists. */
    private static List<AbstractWidget> numbered(Screen screen) {
        return screen.widgets().stream().filter(widget -> !(widget instanceof ObjectSelectionList<?>)).toList();
    }

    private static AbstractWidget widget(Screen screen, String number) {
        List<AbstractWidget> widgets = numbered(screen);
        int n = HostCommands.intArg(number);
        if (n < 1 || n > widgets.size()) {
            throw new IllegalArgumentException("this screen has " + widgets.size() + " widgets");
        }
        return widgets.get(n - 1);
    }

    private static void click(Screen screen, int x, int y, boolean doubleClick) {
        // The real MouseButtonEvent also carries which button and modifiers were used. This one
        // holds only the point.
        boolean taken = screen.mouseClicked(new MouseButtonEvent(x, y), doubleClick);
        System.out.println((doubleClick ? "Double-click" : "Click") + " at " + x + "," + y + (taken ? "" : ": nothing took it"));
        printOpenScreen();
    }

    private static void printOpenScreen() {
        Screen screen = gui().screen();
        System.out.println(screen == null ? "No screen open" : "Open screen: \"" + screen.getTitle().getString() + "\"");
    }

    /** Title, numbered widgets, numbered list rows, then what the screen draws. */
    private static void printScreen(Screen screen, int mouseX, int mouseY) {
        System.out.println("Screen \"" + screen.getTitle().getString() + "\" (" + screen.getClass().getSimpleName() + ")");
        List<AbstractWidget> widgets = numbered(screen);
        int options = 0;
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            StringBuilder line = new StringBuilder("widget " + (i + 1) + ": ");
            if (widget instanceof OptionInstance.OptionButton<?>) {
                line.append("option ").append(++options);
            } else {
                Class<?> type = widget.getClass();
                while (type.getSimpleName().isEmpty()) {
                    type = type.getSuperclass();
                }
                line.append(type.getSimpleName());
            }
            if (widget instanceof EditBox box) {
                line.append(" \"").append(box.getValue()).append('"');
                if (box.getValue().isEmpty() && box.getHint() != null) {
                    line.append(" hint \"").append(box.getHint().getString()).append('"');
                }
            } else {
                line.append(" \"").append(widget.getMessage().getString()).append('"');
            }
            line.append(widget.active ? " active" : " inactive").append(widget.isFocused() ? " focused" : "");
            line.append(" at ").append(widget.getX()).append(',').append(widget.getY())
                    .append(' ').append(widget.getWidth()).append('x').append(widget.getHeight());
            Tooltip tooltip = widget.getTooltip();
            if (tooltip != null) {
                line.append(" tooltip \"").append(tooltip.message().getString()).append('"');
            }
            System.out.println(line);
        }
        int rows = 0;
        for (AbstractWidget widget : screen.widgets()) {
            if (widget instanceof ObjectSelectionList<?> list) {
                rows = printRows(list, rows);
            }
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        graphics.draws().stream().filter(draw -> !draw.kind().equals("fill")).forEach(System.out::println);
    }

    private static <E extends ObjectSelectionList.Entry<E>> int printRows(ObjectSelectionList<E> list, int rows) {
        for (E entry : list.children()) {
            System.out.println("row " + (++rows) + ": \"" + entry.getNarration().getString() + "\""
                    + (entry == list.getSelected() ? " selected" : "")
                    + " content " + entry.getContentX() + "," + entry.getContentY()
                    + " " + entry.getContentWidth() + "x" + entry.getContentHeight()
                    + (list.isShown(entry) ? "" : " (below the list, not shown)"));
        }
        return rows;
    }
}
