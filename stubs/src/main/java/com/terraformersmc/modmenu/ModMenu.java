// Stand-in for Mod Menu: asks each mod's modmenu entrypoint for its config screen
package com.terraformersmc.modmenu;

import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

public final class ModMenu {
    private ModMenu() {
    }

    public static List<class_437> getConfigScreens(class_437 parent) {
        return FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).stream()
                .map(api -> (class_437) api.getModConfigScreenFactory().create(parent))
                .toList();
    }
}
