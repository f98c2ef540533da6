/*
 * Builds a Cloth Config settings screen whose entries take their starting values from
 * HitSoundManager and, on save, write changes back through its setters; the saving runnable then
 * calls HitSoundManager.saveConfig to persist them. The sound selector lists an empty entry, shown
 * as Disabled, followed by each supported file found under the hit sound folder. After the screen
 * initializes, an extra button that opens that folder is added to it. The float fields use the
 * same ranges that HitSoundConfig enforces.
 */
package me.valvotra.hitsound.config;

import java.util.ArrayList;
import java.util.List;

import me.valvotra.hitsound.manager.HitSoundManager;
import me.valvotra.hitsound.mixin.ScreenAccessor;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class HitSoundConfigScreen {
    /**
     * The empty string stands for no sound; the manager treats a blank selection as nothing to
     * play.
     */
    private static final String DISABLED_VALUE = "";

    private HitSoundConfigScreen() {
    }

    public static class_437 create(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("HitSound"))
                .setSavingRunnable(HitSoundManager::saveConfig)
                .setAfterInitConsumer(screen -> ((ScreenAccessor) screen).hitsound$addDrawableChild(
                        class_4185.method_46430(
                                        class_2561.method_43470("Open Folder"),
                                        button -> HitSoundManager.openHitSoundFolder()
                                )
                                .method_46434(screen.field_22789 - 116, 8, 108, 20)
                                .method_46431()
                ));

        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        List<String> soundOptions = new ArrayList<>();
        // Putting the disabled entry first means the selector has at least one option even when
        // the folder is empty or cannot be listed.
        soundOptions.add(DISABLED_VALUE);
        soundOptions.addAll(HitSoundManager.getAvailableSoundIds());
        // A stored selection that no longer resolves to a supported file inside the folder starts
        // the selector on Disabled, instead of on a value that points at no playable file.
        String selectedSound = HitSoundManager.isValidSelection(HitSoundManager.getSelectedSoundId())
                ? HitSoundManager.getSelectedSoundId()
                : DISABLED_VALUE;

        // The name provider shows blank values as Disabled and other ids as their relative path;
        // the save consumer maps null to the empty string, so picking Disabled clears the
        // selection.
        general.addEntry(
                entryBuilder.startSelector(
                                class_2561.method_43470("Selected Sound"),
                                soundOptions.toArray(String[]::new),
                                selectedSound
                        )
                        .setDefaultValue(DISABLED_VALUE)
                        .setNameProvider(value -> class_2561.method_43470(value == null || value.isBlank() ? "Disabled" : value))
                        .setSaveConsumer(value -> HitSoundManager.setSelectedSoundId(value == null ? DISABLED_VALUE : value))
                        .setTooltip(class_2561.method_43470("Select the audio file played when you hit another player."))
                        .build()
        );

        // The default true matches HitSoundConfig's default; while enabled, the manager suppresses
        // matching vanilla attack and hurt sounds near recent hits.
        general.addEntry(
                entryBuilder.startBooleanToggle(
                                class_2561.method_43470("Override Sounds"),
                                HitSoundManager.isOverrideSounds()
                        )
                        .setDefaultValue(true)
                        .setSaveConsumer(HitSoundManager::setOverrideSounds)
                        .setYesNoTextSupplier(value -> class_2561.method_43470(value ? "Enabled" : "Disabled"))
                        .setTooltip(class_2561.method_43470("Replace the vanilla player hurt sound instead of layering your custom sound on top."))
                        .build()
        );

        // The 0 to 4 bounds match sanitize, so a value accepted here is stored unchanged by
        // setVolume.
        general.addEntry(
                entryBuilder.startFloatField(
                                class_2561.method_43470("Volume"),
                                HitSoundManager.getVolume()
                        )
                        .setDefaultValue(1.0F)
                        .setMin(0.0F)
                        .setMax(4.0F)
                        .setSaveConsumer(HitSoundManager::setVolume)
                        .setTooltip(class_2561.method_43470("Controls how loud the custom hit sound is."))
                        .build()
        );

        // The lower bound of 0.1 rather than 0 mirrors the pitch clamp in sanitize.
        general.addEntry(
                entryBuilder.startFloatField(
                                class_2561.method_43470("Pitch"),
                                HitSoundManager.getPitch()
                        )
                        .setDefaultValue(1.0F)
                        .setMin(0.1F)
                        .setMax(4.0F)
                        .setSaveConsumer(HitSoundManager::setPitch)
                        .setTooltip(class_2561.method_43470("Controls the playback pitch of the custom hit sound."))
                        .build()
        );

        // These formats match the extensions HitSoundManager accepts when listing and resolving
        // files.
        general.addEntry(
                entryBuilder.startTextDescription(class_2561.method_43470("Supported formats: .ogg, .wav, .mp3, .aif, .aiff, .au"))
                        .build()
        );

        return builder.build();
    }
}
