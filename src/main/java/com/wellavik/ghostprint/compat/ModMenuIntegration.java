package com.wellavik.ghostprint.compat;

import com.wellavik.ghostprint.gui.GhostprintSettingsScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu integration: points its config button at {@link GhostprintSettingsScreen}.
 */
public final class ModMenuIntegration implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		// Mod Menu calls the factory with the parent screen, so the settings screen needs a
		// constructor taking that one screen.
		return GhostprintSettingsScreen::new;
	}
}
