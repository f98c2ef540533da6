// Stand-in for Mod Menu's entrypoint type: a mod gives Mod Menu its config screen through it
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
