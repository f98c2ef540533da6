/*
 * Gives Mod Menu a factory for this mod's configuration screen.
 */
package me.valvotra.hitsound.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.valvotra.hitsound.config.HitSoundConfigScreen;

public final class HitSoundModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The method reference is used as the factory, so HitSoundConfigScreen.create builds each
        // screen.
        return HitSoundConfigScreen::create;
    }
}
