// Stand-in for Minecraft's client, the example that plays the host's part: starts the loader's entrypoints with
// --gameDir, puts you (player 1) in a world and takes typed commands on standard input, one a line
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;

import com.terraformersmc.modmenu.ModMenu;

import me.shedaniel.clothconfig2.api.ClothConfigScreen;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Main {
    private static final int SCREEN_WIDTH = 427;

    private Main() {
    }

    /**
     * Unlike Minecraft's client, which runs a render loop until the window closes, this draws
     * nothing and returns once standard input ends or a line reads quit.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int gameDirIndex = Arrays.asList(args).indexOf("--gameDir");
        // Built with no launch arguments, where Minecraft's client takes the parsed run arguments.
        class_310 client = new class_310();
        FabricLoader.getInstance().startClient(Path.of(gameDirIndex < 0 ? "." : args[gameDirIndex + 1]));
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(1);
        client.field_1724.setPosition(0, 64, 0);
        client.field_1687.addEntity(client.field_1724);
        System.out.println("Player 1 at (0.0, 64.0, 0.0); commands: player, mob, attack, sound, wait, config, set, press, quit");

        class_437 screen = null;
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+");
            String rest = line.trim().substring(words[0].length()).trim();
            try {
                switch (words[0]) {
                    case "player", "mob" -> {
                        int id = Integer.parseInt(words[1]);
                        class_1297 entity = client.field_1687.method_8469(id);
                        if (entity == null) {
                            entity = words[0].equals("player") ? new class_1657(id) : new class_1297(id);
                            client.field_1687.addEntity(entity);
                        }
                        entity.setPosition(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                        System.out.println((entity instanceof class_1657 ? "Player " : "Mob ") + id + " at (" + entity.method_23317()
                                + ", " + entity.method_23318() + ", " + entity.method_23321() + ")");
                    }
                    case "attack" -> {
                        class_1297 target = client.field_1687.method_8469(Integer.parseInt(words[1]));
                        if (target == null) {
                            System.out.println("No entity " + words[1]);
                        } else {
                            client.field_1761.method_2918(client.field_1724, target);
                        }
                    }
                    case "sound" -> {
                        class_1140.class_11518 result = client.method_1483().method_4873(new class_1102(class_2960.parse(words[1]), class_3419.field_15248, class_1113.method_43221()) {
                            {
                                field_5439 = Double.parseDouble(words[2]);
                                field_5450 = Double.parseDouble(words[3]);
                                field_5449 = Double.parseDouble(words[4]);
                            }
                        });
                        if (result == class_1140.class_11518.field_60956) {
                            System.out.println("Sound " + words[1] + " not started");
                        }
                    }
                    case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                    case "config" -> {
                        for (class_437 configScreen : ModMenu.getConfigScreens(screen)) {
                            screen = configScreen;
                            screen.init(SCREEN_WIDTH);
                            screen.render();
                        }
                    }
                    case "set" -> ((ClothConfigScreen) screen).set(rest);
                    case "press" -> {
                        if (!screen.press(rest)) {
                            System.out.println("No button " + rest);
                        }
                    }
                    default -> System.out.println("Unknown command: " + line);
                }
            } catch (RuntimeException exception) {
                System.out.println("Cannot run " + line + ": " + exception);
            }
        }
    }
}
