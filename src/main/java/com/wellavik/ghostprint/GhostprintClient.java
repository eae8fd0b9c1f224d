package com.wellavik.ghostprint;

import com.wellavik.ghostprint.config.GhostprintConfig;
import com.wellavik.ghostprint.gui.GhostprintHud;
import com.wellavik.ghostprint.input.GhostPicker;
import com.wellavik.ghostprint.input.GhostTarget;
import com.wellavik.ghostprint.input.GhostprintKeys;
import com.wellavik.ghostprint.placement.PlacementManager;
import com.wellavik.ghostprint.placement.PlacementStore;
import com.wellavik.ghostprint.placement.SchematicBuilder;
import com.wellavik.ghostprint.render.GhostRenderer;
import com.wellavik.ghostprint.render.OverlayRenderer;
import com.wellavik.ghostprint.selection.Selection;
import com.wellavik.ghostprint.selection.SelectionTool;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.InvalidateRenderStateCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Client entrypoint. Wires the keybinds, the selection tool, the world overlays, the ghost renderer
 * and the status HUD, and owns the shared instances so other classes reach them through one accessor.
 *
 * Tick order: pick this tick's target, handle the pick key, run key handlers, tick placements,
 * emit overlays, advance a running build, then save the placement store if it changed.
 */
public class GhostprintClient implements ClientModInitializer {

	/**
	 * Single shared instances. The renderer and the store are handed this same manager, and the
	 * store this same selection, so all of them see one state.
	 */
	private static final Selection SELECTION = new Selection();
	private static final PlacementManager PLACEMENTS = new PlacementManager();
	private static final GhostRenderer GHOST_RENDERER = new GhostRenderer(PLACEMENTS);
	private static final PlacementStore STORE = new PlacementStore(PLACEMENTS, SELECTION);

	/**
	 * Recomputed every start tick; it is null while there is no player or level.
	 */
	private static @Nullable GhostTarget target;

	public static Selection selection() {
		return SELECTION;
	}

	public static PlacementManager placements() {
		return PLACEMENTS;
	}

	public static GhostRenderer ghostRenderer() {
		return GHOST_RENDERER;
	}

	public static @Nullable GhostTarget target() {
		return target;
	}

	@Override
	public void onInitializeClient() {
		// Config and the saved store load before any handler is registered, so the first tick
		// already sees them.
		GhostprintConfig.load();
		STORE.load();

		GhostprintKeys.register();
		SelectionTool.register(SELECTION);

		// The target is picked at the start of the tick, before the key handlers at the end of the tick run.
		ClientTickEvents.START_CLIENT_TICK.register(client -> {
			// With no player or level, the pick key handler receives null.
			target = client.player != null && client.level != null
					? GhostTarget.find(client.player, client.level, PLACEMENTS)
					: null;
			GhostPicker.handlePickKey(client, target);
		});
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			GhostprintKeys.tick(client);
			// Placement ticking and overlays need a level. The store save below runs every tick
			// even without one.
			if (client.level != null) {
				PLACEMENTS.tick(client.level);
				OverlayRenderer.emit(SELECTION, PLACEMENTS, target);
			}
			SchematicBuilder.tick(client);
			// Saving last catches every change made earlier in this tick.
			STORE.saveIfChanged();
		});

		LevelRenderEvents.END_MAIN.register(GHOST_RENDERER::render);
		// Drop the renderer's cached state when Fabric invalidates render state.
		InvalidateRenderStateCallback.EVENT.register(GHOST_RENDERER::invalidate);

		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath(Ghostprint.MOD_ID, "status"),
				(graphics, tickTracker) -> GhostprintHud.extract(graphics)
		);

		// The store follows level changes and disconnects. CLIENT_STOPPING saves once more, for
		// changes made after the last end-of-tick save.
		ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.register(STORE::onLevelChange);
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> STORE.onDisconnect());
		ClientLifecycleEvents.CLIENT_STOPPING.register(client -> STORE.saveIfChanged());

		Ghostprint.LOGGER.info("Ghostprint loaded");
	}
}
