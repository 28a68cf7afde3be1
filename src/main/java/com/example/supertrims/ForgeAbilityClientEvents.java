/*
 * Client-side handlers for armor-trim abilities: they watch for a sneaking attack with both hands
 * empty while all four armor pieces carry a quartz or amethyst trim, and send the matching request
 * through ForgeAbilityNetwork. While ForgeClientAbilityState reports amethyst as active, walking
 * input is frozen and the player's look direction is sent each client tick; the HUD shows quartz
 * charge slots, the amethyst stage and a full-set badge. renderAmethystWorldEffects draws a
 * beacon-style beam or rotating dragon rays for each amethyst visual state. The static attack-key
 * flag is shared by the tick edge check and both attack entry points, so one press is handled at
 * most once. Almost every engine call is made by reflection over several alternative names, and a
 * failed lookup quietly skips that piece of drawing or input.
 */
package com.example.supertrims;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

/**
 * Registered on the Forge bus only on the client; every method is static and shares the static
 * fields below.
 */
@Mod.EventBusSubscriber(modid = "supertrims", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ForgeAbilityClientEvents {
    /**
     * Added to the base y of all three HUD elements, so changing it moves the quartz, amethyst and
     * badge slots together.
     */
    private static final int HUD_Y_OFFSET = 0;
    /**
     * Passed unchanged as the beam color argument of the beacon beam submit call.
     */
    private static final int AMETHYST_BEACON_COLOR = 0xFFC98CFF;
    /**
     * Cast to int when passed, giving a beam height argument of 100.
     */
    private static final double AMETHYST_BEAM_RENDER_LENGTH = 100.0D;
    /**
     * Passed as the first of the two trailing float radius arguments of the beacon beam submit
     * call.
     */
    private static final float AMETHYST_BEAM_SOLID_RADIUS = 0.22F;
    /**
     * Passed as the second trailing float radius argument, after the solid radius.
     */
    private static final float AMETHYST_BEAM_GLOW_RADIUS = 0.34F;
    /**
     * Cached result of getDragonRaysSubmitter, so the reflective lookup runs only until it first
     * succeeds.
     */
    private static Method dragonRaysSubmitter;
    /**
     * Once every candidate name has failed, this stays true and the lookup is never retried.
     */
    private static boolean dragonRaysLookupFailed;
    /**
     * Attack key state from the previous client tick, also forced true when an ability consumes a
     * press, so the tick does not fire that press again.
     */
    private static boolean attackKeyWasDown;
    /**
     * Wall-clock time in milliseconds of the last quartz fire request, used for the 250 ms
     * throttle.
     */
    private static long lastQuartzFireSendMs;

    /**
     * The slots checked by the full-set tests, in this order; an empty or untrimmed slot ends the
     * check at once.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[] {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    /**
     * Holds only static handlers and is never instantiated.
     */
    private ForgeAbilityClientEvents() {
    }

    /**
     * Runs when a vanilla interaction key mapping triggers, but acts only on attack presses; a
     * consumed press stops the hand swing.
     */
    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // Without a client, or with no player or world loaded, there is nothing to act on.
        Minecraft client = ForgeClientCompat.minecraft();
        if (client == null) {
            return;
        }

        LocalPlayer player = ForgeClientCompat.player(client);
        ClientLevel level = ForgeClientCompat.level(client);
        if (player == null || level == null) {
            return;
        }

        if (event.isAttack()) {
            if (trySendCrouchAttackAbility(player)) {
                // The press is handled, so the tick's edge check does not send it a second time.
                attackKeyWasDown = true;
                // Turns off the swing animation for this press, since the ability replaced the
                // normal attack.
                event.setSwingHand(false);
            }
        }
    }

    /**
     * While amethyst is active, overwrites this frame's movement input so the player cannot walk.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!ForgeClientAbilityState.amethystActive()) {
            return;
        }

        freezeMovementInputCompat(event.getInput());
    }

    /**
     * Runs after each client tick: first the attack-key edge check, then the amethyst aim update.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft client = ForgeClientCompat.minecraft();
        if (client == null) {
            return;
        }

        LocalPlayer player = ForgeClientCompat.player(client);
        ClientLevel level = ForgeClientCompat.level(client);
        if (player == null || level == null) {
            return;
        }

        // Edge detection: the ability fires once on the tick the attack key goes from up to down,
        // not every tick it is held, nor again for a press the attack itself already handled. The
        // previous state must be stored after the check, or every press would be seen as held.
        boolean attackDown = ForgeClientCompat.attackKeyDown(client);
        if (attackDown && !attackKeyWasDown) {
            // The return value is not needed here, since there is no event to mark as handled.
            trySendCrouchAttackAbility(player);
        }
        attackKeyWasDown = attackDown;

        // Sends the normalized look vector as three floats on every tick that amethyst stays
        // active.
        if (ForgeClientAbilityState.amethystActive()) {
            Vec3 look = ForgeCompatVec3.normalize(getLookAngleCompat(player));
            ForgeAbilityNetwork.sendAmethystAim((float) ForgeCompatVec3.x(look), (float) ForgeCompatVec3.y(look), (float) ForgeCompatVec3.z(look));
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
    }

    /**
     * Leaving a world clears the mirrored ability state, so a frozen walk or a stale charge does not
     * carry into the next world.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ForgeClientAbilityState.reset();
    }

    /**
     * The HUD is drawn during the chat overlay customization event, with that event's GuiGraphics;
     * a null event is ignored.
     */
    @SubscribeEvent
    public static void onCustomizeChatOverlay(CustomizeGuiOverlayEvent.Chat event) {
        if (event == null) {
            return;
        }

        renderHud(event.getGuiGraphics());
    }

    /**
     * Public entry that receives the level's pose stack, node collector and render state; each
     * amethyst visual that belongs to a loaded player is drawn at that player's chest height,
     * relative to the camera.
     */
    public static void renderAmethystWorldEffects(PoseStack poseStack, SubmitNodeCollector nodeCollector, Object levelRenderState) {
        Minecraft client = ForgeClientCompat.minecraft();
        if (client == null) {
            return;
        }

        LocalPlayer localPlayer = ForgeClientCompat.player(client);
        ClientLevel level = ForgeClientCompat.level(client);
        if (localPlayer == null || level == null) {
            return;
        }

        // The camera position is read reflectively from the render state; without it nothing can
        // be placed relative to the camera, so nothing is drawn.
        Vec3 camera = getCameraPosition(levelRenderState);
        if (camera == null) {
            return;
        }

        // Wraps game time into the range 1 to 40; for example game time 85 gives 85 % 40 = 5, plus
        // 1, so 6.0.
        float animationTime = (getRenderGameTime(levelRenderState) % 40L) + 1.0F;
        for (ForgeClientAbilityState.AmethystVisualState state : ForgeClientAbilityState.amethystVisuals()) {
            // Looks up the entity by the id stored in the visual state; ids that are not loaded or
            // not players are skipped.
            Entity entity = ForgeClientCompat.entityById(level, state.entityId());
            if (!(entity instanceof Player player)) {
                continue;
            }

            // Uses the aim sent by the server if it is non-zero, otherwise the player's own look.
            Vec3 look = resolveAmethystLook(player, state);
            // Raises the source point to 62% of the bounding box height; a 1.8 tall player gives
            // 1.116 above the feet.
            Vec3 source = ForgeCompatVec3.add(getPositionCompat(player), 0.0D, getBbHeightCompat(player) * 0.62D, 0.0D);
            // If the push fails the entry is skipped without a pop, so the stack stays balanced.
            if (!pushPoseCompat(poseStack)) {
                continue;
            }
            // Converts the world position to camera-relative space; for example source x 100.5
            // with camera x 98.0 translates by 2.5.
            translatePoseCompat(
                    poseStack,
                    ForgeCompatVec3.x(source) - ForgeCompatVec3.x(camera),
                    ForgeCompatVec3.y(source) - ForgeCompatVec3.y(camera),
                    ForgeCompatVec3.z(source) - ForgeCompatVec3.z(camera)
            );
            // An active beam draws the beacon beam along the look; otherwise the charging rays
            // orbit the source.
            if (state.beamActive()) {
                renderVanillaBeaconBeamAlongLook(poseStack, nodeCollector, look, animationTime);
            } else {
                submitOrbitingVanillaDragonDeathRays(poseStack, nodeCollector, animationTime);
            }
            // Pairs with the push above, so the translate does not leak into the next player's
            // effect.
            popPoseCompat(poseStack);
        }
    }

    /**
     * Draws the quartz slots, the amethyst slot and the badge in that order; the first two share
     * one position, and at most one of them draws because each slot holds a single trim material.
     */
    public static void renderHud(GuiGraphics guiGraphics) {
        Minecraft client = ForgeClientCompat.minecraft();
        if (client == null) {
            return;
        }

        LocalPlayer player = ForgeClientCompat.player(client);
        // Also skipped while the client's hide-GUI flag is set.
        if (player == null || ForgeClientCompat.hideGui(client)) {
            return;
        }

        renderQuartzHud(guiGraphics, client, player);
        renderAmethystHud(guiGraphics, client, player);
        renderFullSetBadge(guiGraphics, client, player);
    }

    /**
     * Public entry for an attack-key hook; despite the name it goes through the shared
     * sneak-attack check, so it can also send the amethyst attack, and it returns whether the
     * press was consumed.
     */
    public static boolean triggerQuartzFireFromAttackKey() {
        Minecraft client = ForgeClientCompat.minecraft();
        if (client == null) {
            return false;
        }

        LocalPlayer player = ForgeClientCompat.player(client);
        ClientLevel level = ForgeClientCompat.level(client);
        if (player == null || level == null) {
            return false;
        }

        // As in onInteraction, a handled press is not sent again by the tick's edge check.
        boolean consumed = trySendCrouchAttackAbility(player);
        // OR keeps a true stored by an earlier handler; a false result leaves the stored state to
        // the tick.
        attackKeyWasDown |= consumed;
        return consumed;
    }

    /**
     * Draws only when all four armor pieces share one trim material; for example a scaled width of
     * 427 puts the icon at 427 / 2 + 118 = 331.
     */
    private static void renderFullSetBadge(GuiGraphics guiGraphics, Minecraft client, Player player) {
        String material = getFullTrimMaterial(player);
        if (material == null || material.isEmpty()) {
            return;
        }

        int width = ForgeClientCompat.guiScaledWidth(client);
        int height = ForgeClientCompat.guiScaledHeight(client);
        int x = width / 2 + 118;
        int y = height - 24 + HUD_Y_OFFSET;

        // Dark box two pixels wider than the 16 pixel icon on each side.
        fillCompat(guiGraphics, x - 2, y - 2, x + 18, y + 18, 0xAA202020);
        // An unknown material yields ItemStack.f_41583_, in which case renderItemCompat may draw
        // nothing.
        ItemStack icon = iconForMaterial(material);
        boolean drawn = renderItemCompat(guiGraphics, icon, x, y);
        // If no icon was drawn, the two-letter marker is written twice: a shadow copy one pixel
        // down and to the right, then the main text on top.
        if (!drawn) {
            Font font = getClientFont(client);
            String marker = markerForMaterial(material);
            drawStringCompat(guiGraphics, font, marker, x + 2, y + 5, 0xFF000000);
            drawStringCompat(guiGraphics, font, marker, x + 1, y + 4, 0xFFFFFF00);
        }
    }

    /**
     * Three slots stacked upward 20 pixels apart, each standing for 100 charge; charge 150 gives
     * fills 1.0, 0.5 and 0.
     */
    private static void renderQuartzHud(GuiGraphics guiGraphics, Minecraft client, Player player) {
        if (!hasFullTrim(player, "quartz", "nether_quartz")) {
            return;
        }

        float charge = ForgeClientAbilityState.quartzCharge();
        int width = ForgeClientCompat.guiScaledWidth(client);
        int height = ForgeClientCompat.guiScaledHeight(client);
        int x = width / 2 + 94;
        int y = height - 19 + HUD_Y_OFFSET;
        ItemStack icon = vanillaItemStack("fire_charge");

        for (int i = 0; i < 3; i++) {
            int slotY = y - i * 20;
            fillCompat(guiGraphics, x - 2, slotY - 2, x + 18, slotY + 18, 0xAA202020);

            // Slot i fills with the charge above i * 100, clamped to 0..1; for example charge 250
            // gives slot 2 a fill of (250 - 200) / 100 = 0.5.
            float fill = Math.max(0.0F, Math.min(1.0F, (charge - i * 100.0F) / 100.0F));
            if (fill > 0.0F) {
                // Fills of 0.995 and above count as full and get the glinting icon.
                ItemStack renderIcon = fill >= 0.995F ? enchantedFireCharge() : icon;
                if (!ForgeCompatStacks.isEmpty(renderIcon)) {
                    // At least one pixel shows for any positive fill; fill 0.5 gives 8 pixels, and
                    // fill 0.03 gives 0.48, which truncates to 0 and is raised to 1.
                    int fillHeight = Math.max(1, (int) (16.0F * fill));
                    // The clip rectangle covers only the bottom fillHeight rows, so the icon
                    // appears to fill from the bottom up.
                    boolean clipped = enableScissorCompat(guiGraphics, x, slotY + 16 - fillHeight, x + 16, slotY + 16);
                    renderItemCompat(guiGraphics, renderIcon, x, slotY);
                    // Scissor is disabled only if it was enabled, so the clip stack stays
                    // balanced.
                    if (clipped) {
                        disableScissorCompat(guiGraphics);
                    }
                }
            }
        }
    }

    /**
     * Picks a bud icon by stage: 1, 2 and 3 select larger growths, and any other value, including
     * 0, negative or above 3, falls back to the small bud.
     */
    private static void renderAmethystHud(GuiGraphics guiGraphics, Minecraft client, Player player) {
        if (!hasFullTrim(player, "amethyst", "amethyst_shard")) {
            return;
        }

        int stage = ForgeClientAbilityState.amethystStage();
        int width = ForgeClientCompat.guiScaledWidth(client);
        int height = ForgeClientCompat.guiScaledHeight(client);
        int x = width / 2 + 94;
        int y = height - 19 + HUD_Y_OFFSET;
        ItemStack icon = switch (stage) {
            case 1 -> vanillaItemStack("medium_amethyst_bud");
            case 2 -> vanillaItemStack("large_amethyst_bud");
            case 3 -> vanillaItemStack("amethyst_cluster");
            default -> vanillaItemStack("small_amethyst_bud");
        };

        // The slot background changes color while the amethyst beam is active.
        fillCompat(guiGraphics, x - 2, y - 2, x + 18, y + 18, ForgeClientAbilityState.amethystBeamActive() ? 0xAAC98CFF : 0xAA202020);
        if (!ForgeCompatStacks.isEmpty(icon)) {
            renderItemCompat(guiGraphics, icon, x, y);
        }
    }

    /**
     * Builds a fresh fire charge stack on each call and turns on its glint override; a stack that
     * reports empty is returned untouched.
     */
    private static ItemStack enchantedFireCharge() {
        ItemStack stack = vanillaItemStack("fire_charge");
        if (ForgeCompatStacks.isEmpty(stack)) {
            return stack;
        }

        ForgeCompatDataComponents.setEnchantmentGlintOverride(stack, true);
        return stack;
    }

    /**
     * Looks up minecraft:path in the item registry; a null item or any thrown error gives
     * ItemStack.f_41583_.
     */
    private static ItemStack vanillaItemStack(String path) {
        try {
            Item item = ForgeRegistries.ITEMS.getValue(ForgeCompatIds.id("minecraft", path));
            return item == null ? ItemStack.f_41583_ : new ItemStack(item);
        } catch (Throwable ignored) {
            return ItemStack.f_41583_;
        }
    }

    /**
     * Maps the normalized material to its storage block item, for example "nether_quartz" to the
     * quartz block; anything unlisted gives ItemStack.f_41583_.
     */
    private static ItemStack iconForMaterial(String material) {
        return switch (normalizeTrimMaterialId(material)) {
            case "iron" -> vanillaItemStack("iron_block");
            case "gold" -> vanillaItemStack("gold_block");
            case "diamond" -> vanillaItemStack("diamond_block");
            case "emerald" -> vanillaItemStack("emerald_block");
            case "netherite" -> vanillaItemStack("netherite_block");
            case "quartz" -> vanillaItemStack("quartz_block");
            case "lapis" -> vanillaItemStack("lapis_block");
            case "redstone" -> vanillaItemStack("redstone_block");
            case "amethyst" -> vanillaItemStack("amethyst_block");
            case "copper" -> vanillaItemStack("copper_block");
            case "resin" -> vanillaItemStack("resin_block");
            default -> ItemStack.f_41583_;
        };
    }

    /**
     * Text fallback for the badge; any material not listed gets "TR".
     */
    private static String markerForMaterial(String material) {
        return switch (normalizeTrimMaterialId(material)) {
            case "iron" -> "FE";
            case "gold" -> "AU";
            case "diamond" -> "DI";
            case "emerald" -> "EM";
            case "netherite" -> "NE";
            case "quartz" -> "QZ";
            case "lapis" -> "LA";
            case "redstone" -> "RS";
            case "amethyst" -> "AM";
            case "copper" -> "CU";
            case "resin" -> "RE";
            default -> "TR";
        };
    }

    /**
     * Searches the public instance methods, inherited ones included, for either fill name with
     * exactly five int parameters, and calls the first one that succeeds; returns false if none
     * does.
     */
    private static boolean fillCompat(Object guiGraphics, int x1, int y1, int x2, int y2, int color) {
        if (guiGraphics == null) {
            return false;
        }

        for (Method method : guiGraphics.getClass().getMethods()) {
            // Each call scans all methods again; no lookup result is cached here.
            if (!"fill".equals(method.getName()) && !"m_280509_".equals(method.getName())) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] paramTypes = method.getParameterTypes();
            if (paramTypes.length != 5 || !areAllIntLike(paramTypes)) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(guiGraphics, x1, y1, x2, y2, color);
                return true;
            } catch (Throwable ignored) {
                // Try the next overload.
            }
        }
        return false;
    }

    /**
     * Accepts any renderItem overload whose first three parameters are ItemStack, int, int; extra
     * parameters get type defaults such as 0, false or null; an empty stack returns false without
     * searching.
     */
    private static boolean renderItemCompat(Object guiGraphics, ItemStack stack, int x, int y) {
        if (guiGraphics == null || ForgeCompatStacks.isEmpty(stack)) {
            return false;
        }

        for (Method method : guiGraphics.getClass().getMethods()) {
            if (!"renderItem".equals(method.getName()) && !"m_280480_".equals(method.getName())) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }

            Class<?>[] p = method.getParameterTypes();
            if (p.length < 3 || !ItemStack.class.isAssignableFrom(p[0]) || !isIntLike(p[1]) || !isIntLike(p[2])) {
                continue;
            }

            try {
                Object[] args = new Object[p.length];
                args[0] = stack;
                args[1] = x;
                args[2] = y;
                for (int i = 3; i < p.length; i++) {
                    args[i] = defaultValueFor(p[i]);
                }
                method.setAccessible(true);
                method.invoke(guiGraphics, args);
                return true;
            } catch (Throwable ignored) {
                // Try the next overload.
            }
        }
        return false;
    }

    /**
     * Looks for a four-int enableScissor; the result tells the caller whether it must disable the
     * scissor afterwards.
     */
    private static boolean enableScissorCompat(Object guiGraphics, int x1, int y1, int x2, int y2) {
        if (guiGraphics == null) {
            return false;
        }

        for (Method method : guiGraphics.getClass().getMethods()) {
            if (!"enableScissor".equals(method.getName()) && !"m_280588_".equals(method.getName())) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] p = method.getParameterTypes();
            if (p.length != 4 || !areAllIntLike(p)) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(guiGraphics, x1, y1, x2, y2);
                return true;
            } catch (Throwable ignored) {
                // Try the next overload.
            }
        }
        return false;
    }

    /**
     * Calls the first public no-argument disableScissor that succeeds and stops there.
     */
    private static void disableScissorCompat(Object guiGraphics) {
        if (guiGraphics == null) {
            return;
        }

        for (Method method : guiGraphics.getClass().getMethods()) {
            if (!"disableScissor".equals(method.getName()) && !"m_280618_".equals(method.getName())) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            if (method.getParameterCount() != 0) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(guiGraphics);
                return;
            } catch (Throwable ignored) {
                // Try the next overload.
            }
        }
    }

    /**
     * Matches only methods named drawString whose text parameter is either String or Component;
     * for a Component the text is wrapped with Component.m_237113_, and any parameters after the
     * color get type defaults.
     */
    private static boolean drawStringCompat(Object guiGraphics, Font font, String text, int x, int y, int color) {
        if (guiGraphics == null || font == null || text == null) {
            return false;
        }

        for (Method method : guiGraphics.getClass().getMethods()) {
            if (!"drawString".equals(method.getName())) {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }

            Class<?>[] p = method.getParameterTypes();
            if (p.length < 5 || !Font.class.isAssignableFrom(p[0]) || (p[1] != String.class && p[1] != Component.class)
                    || !isIntLike(p[2]) || !isIntLike(p[3]) || !isIntLike(p[4])) {
                continue;
            }
            try {
                Object[] args = new Object[p.length];
                args[0] = font;
                // The parameter type decides the argument: a Component overload gets the wrapped
                // text, a String overload gets the raw string.
                args[1] = p[1] == Component.class ? Component.m_237113_(text) : text;
                args[2] = x;
                args[3] = y;
                args[4] = color;
                for (int i = 5; i < p.length; i++) {
                    args[i] = defaultValueFor(p[i]);
                }
                method.setAccessible(true);
                method.invoke(guiGraphics, args);
                return true;
            } catch (Throwable ignored) {
                // Try the next overload.
            }
        }
        return false;
    }

    /**
     * Tries the f_91062_ field directly, then for each candidate name a public field and then a
     * no-argument method; returns null if all fail, and drawStringCompat then draws nothing.
     */
    private static Font getClientFont(Minecraft client) {
        if (client == null) {
            return null;
        }

        try {
            // Any Throwable, including a link error if the field is absent at run time, falls
            // through to the reflective search.
            return client.f_91062_;
        } catch (Throwable ignored) {
            // fallthrough
        }

        try {
            for (String name : new String[]{"font", "getFont", "m_91097_"}) {
                try {
                    Field field = client.getClass().getField(name);
                    field.setAccessible(true);
                    Object out = field.get(client);
                    if (out instanceof Font font) {
                        return font;
                    }
                } catch (Throwable ignored) {
                    // keep looking
                }
                try {
                    Method method = client.getClass().getMethod(name);
                    method.setAccessible(true);
                    Object out = method.invoke(client);
                    if (out instanceof Font font) {
                        return font;
                    }
                } catch (Throwable ignored) {
                    // keep looking
                }
            }
        } catch (Throwable ignored) {
            // fall through
        }
        return null;
    }

    /**
     * True for an empty array, so an overload with no parameters would pass this part of the
     * check.
     */
    private static boolean areAllIntLike(Class<?>[] types) {
        for (Class<?> type : types) {
            if (!isIntLike(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only int and Integer count, so overloads taking long, short or float coordinates are
     * skipped.
     */
    private static boolean isIntLike(Class<?> type) {
        return type == int.class || type == Integer.class;
    }

    /**
     * Zero or false for each primitive and its wrapper; every other type gets null.
     */
    private static Object defaultValueFor(Class<?> type) {
        if (type == int.class || type == Integer.class) return 0;
        if (type == boolean.class || type == Boolean.class) return false;
        if (type == float.class || type == Float.class) return 0.0F;
        if (type == double.class || type == Double.class) return 0.0D;
        if (type == long.class || type == Long.class) return 0L;
        if (type == short.class || type == Short.class) return (short) 0;
        if (type == byte.class || type == Byte.class) return (byte) 0;
        if (type == char.class || type == Character.class) return '\0';
        return null;
    }

    /**
     * Draws four layers of dragon rays, each in its own push/pop so one layer's rotation does not
     * build on the previous one.
     */
    private static void submitOrbitingVanillaDragonDeathRays(
            PoseStack poseStack,
            SubmitNodeCollector nodeCollector,
            float animationTime
    ) {
        Method submitter = getDragonRaysSubmitter();
        if (submitter == null) {
            return;
        }

        // Angles in degrees grow with animationTime: at 10, base is 18, so the second layer
        // rotates -9.9 about X and 6.3 about Y.
        float base = animationTime * 1.80F;
        float[][] rotations = new float[][]{
                {0.0F, base, 0.0F},
                {base * -0.55F, base * 0.35F, 0.0F},
                {0.0F, base * -0.80F, base * 0.45F},
                {base * 0.35F, 0.0F, base * -0.65F}
        };

        for (float[] rotation : rotations) {
            // A failed push skips the layer, so the pop below is never called without a matching
            // push.
            if (!pushPoseCompat(poseStack)) {
                continue;
            }
            // Rotations are applied X, then Y, then Z, each as a separate multiply on the pose.
            mulPoseCompat(poseStack, rotationDegrees(1.0F, 0.0F, 0.0F, rotation[0]));
            mulPoseCompat(poseStack, rotationDegrees(0.0F, 1.0F, 0.0F, rotation[1]));
            mulPoseCompat(poseStack, rotationDegrees(0.0F, 0.0F, 1.0F, rotation[2]));
            try {
                // Render types are looked up again for each layer; a missing type skips only its
                // own pass.
                RenderType rays = renderTypeCompat("dragonRays", "m_446328_");
                RenderType depth = renderTypeCompat("dragonRaysDepth", "m_446076_");
                if (rays != null) {
                    // Invoked with no receiver, so the method is called as a static one; any
                    // failure lands in the catch below.
                    submitter.invoke(null, poseStack, 0.22F, nodeCollector, rays);
                }
                if (depth != null) {
                    submitter.invoke(null, poseStack, 0.22F, nodeCollector, depth);
                }
            } catch (Throwable ignored) {
                // The renderer internals are version-sensitive; skip the vanilla effect instead of breaking the world render.
            }
            popPoseCompat(poseStack);
        }
    }

    /**
     * Lazy lookup of the declared ray submit method with an exact parameter list; setAccessible
     * allows a non-public method.
     */
    private static Method getDragonRaysSubmitter() {
        if (dragonRaysLookupFailed) {
            return null;
        }
        if (dragonRaysSubmitter != null) {
            return dragonRaysSubmitter;
        }

        for (String name : new String[]{"submitRays", "m_418600_"}) {
            try {
                Method method = EnderDragonRenderer.class.getDeclaredMethod(
                        name,
                        PoseStack.class,
                        float.class,
                        SubmitNodeCollector.class,
                        RenderType.class
                );
                method.setAccessible(true);
                dragonRaysSubmitter = method;
                return method;
            } catch (Throwable ignored) {
                // Try the next version mapping.
            }
        }

        // Marked failed only after every candidate name has been tried.
        dragonRaysLookupFailed = true;
        return null;
    }

    /**
     * The beacon beam is drawn along +Y, so the pose is first turned so that +Y points along the
     * look, and then shifted.
     */
    private static void renderVanillaBeaconBeamAlongLook(
            PoseStack poseStack,
            SubmitNodeCollector nodeCollector,
            Vec3 look,
            float animationTime
    ) {
        if (!pushPoseCompat(poseStack)) {
            return;
        }

        rotatePositiveYToDirection(poseStack, look);
        // The half-block shift is applied after the rotation, in the rotated frame, so a beam
        // placed around the block centre lands on the pivot.
        translatePoseCompat(poseStack, -0.5D, 0.0D, -0.5D);
        submitBeaconBeamCompat(poseStack, nodeCollector, animationTime);
        popPoseCompat(poseStack);
    }

    /**
     * Calls the first public no-argument method on RenderTypes that returns a RenderType; returns
     * null if none does.
     */
    private static RenderType renderTypeCompat(String... names) {
        for (String name : names) {
            try {
                Method method = RenderTypes.class.getMethod(name);
                if (method.getParameterCount() != 0 || !RenderType.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(null);
                if (out instanceof RenderType renderType) {
                    return renderType;
                }
            } catch (Throwable ignored) {
                // Try the next mapping/version.
            }
        }
        return null;
    }

    /**
     * Does nothing when the beam texture cannot be found; otherwise calls the first submit method
     * that matches the ten-parameter list.
     */
    private static void submitBeaconBeamCompat(
            PoseStack poseStack,
            SubmitNodeCollector nodeCollector,
            float animationTime
    ) {
        Identifier beamLocation = beaconBeamLocationCompat();
        if (beamLocation == null) {
            return;
        }

        for (String name : new String[]{"submitBeaconBeam", "m_419384_"}) {
            try {
                Method method = BeaconRenderer.class.getMethod(
                        name,
                        PoseStack.class,
                        SubmitNodeCollector.class,
                        Identifier.class,
                        float.class,
                        float.class,
                        int.class,
                        int.class,
                        int.class,
                        float.class,
                        float.class
                );
                method.setAccessible(true);
                // Starts at y offset 0 with height 100, then the constant color and the two radii.
                method.invoke(
                        null,
                        poseStack,
                        nodeCollector,
                        beamLocation,
                        1.0F,
                        animationTime,
                        0,
                        (int) AMETHYST_BEAM_RENDER_LENGTH,
                        AMETHYST_BEACON_COLOR,
                        AMETHYST_BEAM_SOLID_RADIUS,
                        AMETHYST_BEAM_GLOW_RADIUS
                );
                return;
            } catch (Throwable ignored) {
                // Try the next mapping/version.
            }
        }
    }

    /**
     * Reads the first public field of Identifier type under either name; a null result turns off
     * the beam.
     */
    private static Identifier beaconBeamLocationCompat() {
        for (String name : new String[]{"BEAM_LOCATION", "f_112102_"}) {
            try {
                Field field = BeaconRenderer.class.getField(name);
                if (!Identifier.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object out = field.get(null);
                if (out instanceof Identifier id) {
                    return id;
                }
            } catch (Throwable ignored) {
                // Try the next mapping/version.
            }
        }
        return null;
    }

    /**
     * A vector counts as non-zero when its squared length exceeds 1.0E-6, a length of 0.001; if
     * both the aim and the look are zero, +Z is used.
     */
    private static Vec3 resolveAmethystLook(Player player, ForgeClientAbilityState.AmethystVisualState state) {
        Vec3 aim = state.aim();
        if (ForgeCompatVec3.lengthSqr(aim) > 1.0E-6D) {
            return ForgeCompatVec3.normalize(aim);
        }

        Vec3 look = getLookAngleCompat(player);
        return ForgeCompatVec3.lengthSqr(look) > 1.0E-6D ? ForgeCompatVec3.normalize(look) : new Vec3(0.0D, 0.0D, 1.0D);
    }

    /**
     * Uses a reflective no-argument look method whose result is non-zero; otherwise it builds a
     * direction from pitch and yaw.
     */
    private static Vec3 getLookAngleCompat(Player player) {
        if (player == null) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }

        for (String name : new String[]{"getLookAngle", "m_20154_"}) {
            try {
                Method method = player.getClass().getMethod(name);
                if (method.getParameterCount() != 0 || !Vec3.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(player);
                if (out instanceof Vec3 vec && ForgeCompatVec3.lengthSqr(vec) > 1.0E-6D) {
                    return vec;
                }
            } catch (Throwable ignored) {
                // Keep looking.
            }
        }

        // Passes the X rotation first, then the Y rotation.
        return ForgeCompatVec3.directionFromRotation(getRotationCompat(player, true), getRotationCompat(player, false));
    }

    /**
     * The flag picks the name pair: X rotation names when true, Y rotation names when false; 0 is
     * returned if neither works.
     */
    private static float getRotationCompat(Player player, boolean xRot) {
        if (player == null) {
            return 0.0F;
        }

        for (String name : xRot ? new String[]{"getXRot", "m_146909_"} : new String[]{"getYRot", "m_146908_"}) {
            try {
                Method method = player.getClass().getMethod(name);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(player);
                if (out instanceof Number number) {
                    return number.floatValue();
                }
            } catch (Throwable ignored) {
                // Keep looking.
            }
        }

        return 0.0F;
    }

    /**
     * Returns Vec3.f_82478_ for a null player; if no position method works, the vector is built
     * from ForgeCompatPosition's three coordinates.
     */
    private static Vec3 getPositionCompat(Player player) {
        if (player == null) {
            return Vec3.f_82478_;
        }

        for (String name : new String[]{"position", "m_20182_"}) {
            try {
                Method method = player.getClass().getMethod(name);
                if (method.getParameterCount() != 0 || !Vec3.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(player);
                if (out instanceof Vec3 vec) {
                    return vec;
                }
            } catch (Throwable ignored) {
                // Keep looking.
            }
        }

        return new Vec3(ForgeCompatPosition.x(player), ForgeCompatPosition.y(player), ForgeCompatPosition.z(player));
    }

    /**
     * 1.8 is used both for a null player and when no height method answers.
     */
    private static float getBbHeightCompat(Player player) {
        if (player == null) {
            return 1.8F;
        }

        for (String name : new String[]{"getBbHeight", "m_20206_"}) {
            try {
                Method method = player.getClass().getMethod(name);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(player);
                if (out instanceof Number number) {
                    return number.floatValue();
                }
            } catch (Throwable ignored) {
                // Keep looking.
            }
        }

        return 1.8F;
    }

    /**
     * The dot product of +Y with a unit direction is just its y, so the angle is acos(y); the axis
     * (z, 0, -x) is +Y crossed with the direction. For direction (1, 0, 0) this gives 90 degrees
     * about (0, 0, -1), which turns +Y onto +X.
     */
    private static void rotatePositiveYToDirection(PoseStack poseStack, Vec3 direction) {
        Vec3 dir = ForgeCompatVec3.normalize(direction);
        // Clamping keeps acos defined when rounding pushes y slightly past 1.
        double dot = Math.max(-1.0D, Math.min(1.0D, ForgeCompatVec3.y(dir)));
        // Near-parallel directions make the cross product collapse, so they are handled apart: no
        // turn when nearly up, and a 180 degree flip about X when nearly down.
        if (dot > 0.999D) {
            return;
        }

        if (dot < -0.999D) {
            mulPoseCompat(poseStack, rotationDegrees(1.0F, 0.0F, 0.0F, 180.0F));
            return;
        }

        Vec3 axis = ForgeCompatVec3.normalize(new Vec3(ForgeCompatVec3.z(dir), 0.0D, -ForgeCompatVec3.x(dir)));
        float angle = (float) Math.acos(dot);
        mulPoseCompat(poseStack, new Quaternionf().rotationAxis(angle, (float) ForgeCompatVec3.x(axis), (float) ForgeCompatVec3.y(axis), (float) ForgeCompatVec3.z(axis)));
    }

    /**
     * Converts degrees to radians for the JOML axis-angle rotation; callers pass unit axes.
     */
    private static Quaternionf rotationDegrees(float x, float y, float z, float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), x, y, z);
    }

    /**
     * Returns whether the push happened, so callers pop only after a successful push.
     */
    private static boolean pushPoseCompat(PoseStack poseStack) {
        return invokePoseNoArg(poseStack, "pushPose", "m_85836_");
    }

    private static boolean popPoseCompat(PoseStack poseStack) {
        return invokePoseNoArg(poseStack, "popPose", "m_85849_");
    }

    /**
     * Tries each name with three double parameters; returns false if none can be called.
     */
    private static boolean translatePoseCompat(PoseStack poseStack, double x, double y, double z) {
        if (poseStack == null) {
            return false;
        }

        for (String name : new String[]{"translate", "m_85837_"}) {
            try {
                Method method = poseStack.getClass().getMethod(name, double.class, double.class, double.class);
                method.setAccessible(true);
                method.invoke(poseStack, x, y, z);
                return true;
            } catch (Throwable ignored) {
                // Keep looking.
            }
        }
        return false;
    }

    /**
     * For each name in order, calls any public one-argument method whose parameter type accepts
     * this Quaternionf.
     */
    private static boolean mulPoseCompat(PoseStack poseStack, Quaternionf rotation) {
        if (poseStack == null || rotation == null) {
            return false;
        }

        for (String name : new String[]{"mulPose", "m_252781_", "m_85845_"}) {
            for (Method method : poseStack.getClass().getMethods()) {
                if (!name.equals(method.getName()) || method.getParameterCount() != 1) {
                    continue;
                }
                if (!method.getParameterTypes()[0].isAssignableFrom(rotation.getClass())) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(poseStack, rotation);
                    return true;
                } catch (Throwable ignored) {
                    // Keep looking.
                }
            }
        }
        return false;
    }

    /**
     * Calls the first public no-argument method found under the given names; returns false for a
     * null stack or when none works.
     */
    private static boolean invokePoseNoArg(PoseStack poseStack, String... names) {
        if (poseStack == null) {
            return false;
        }

        for (String name : names) {
            try {
                Method method = poseStack.getClass().getMethod(name);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                method.setAccessible(true);
                method.invoke(poseStack);
                return true;
            } catch (Throwable ignored) {
                // Keep looking.
            }
        }
        return false;
    }

    /**
     * Walks two fields, render state to camera state to position; a null at any step stops the
     * world effects.
     */
    private static Vec3 getCameraPosition(Object levelRenderState) {
        Object cameraState = getFieldValue(levelRenderState, "cameraRenderState", "f_413437_");
        Object position = getFieldValue(cameraState, "pos", "position", "f_412522_");
        return position instanceof Vec3 vec ? vec : null;
    }

    /**
     * Without a game time field, wall-clock milliseconds / 50 stand in, advancing 20 per second;
     * for example 1000 ms gives 20.
     */
    private static long getRenderGameTime(Object levelRenderState) {
        Object value = getFieldValue(levelRenderState, "gameTime", "f_410238_");
        return value instanceof Number number ? number.longValue() : System.currentTimeMillis() / 50L;
    }

    /**
     * Tries a public field, inherited ones included, and then a field declared on the runtime
     * class only; the first name found wins, even if its value is null.
     */
    private static Object getFieldValue(Object target, String... fieldNames) {
        if (target == null || fieldNames == null) {
            return null;
        }

        for (String fieldName : fieldNames) {
            if (fieldName == null || fieldName.isEmpty()) {
                continue;
            }
            try {
                Field field = target.getClass().getField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (Throwable ignored) {
                try {
                    Field field = target.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (Throwable ignoredToo) {
                    // Keep looking.
                }
            }
        }
        return null;
    }

    /**
     * Checks three sources in order: the entity's sneak methods, the shift flag of its input
     * field, and the client's shift key state; any true result wins.
     */
    private static boolean isShiftKeyDownCompat(Entity entity) {
        if (entity == null) {
            return false;
        }

        for (String name : new String[]{"isShiftKeyDown", "m_6144_", "isCrouching"}) {
            try {
                Method method = entity.getClass().getMethod(name);
                if (method.getParameterCount() != 0 || (method.getReturnType() != boolean.class && method.getReturnType() != Boolean.class)) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(entity);
                // A false result does not return; the next name is still tried.
                if (out instanceof Boolean value && value) {
                    return true;
                }
            } catch (Throwable ignored) {
                // Keep checking newer/older mappings.
            }
        }

        Object input = getFieldValue(entity, "input", "f_108618_");
        if (isShiftInputDownCompat(input)) {
            return true;
        }

        Minecraft client = ForgeClientCompat.minecraft();
        return client != null && ForgeClientCompat.shiftKeyDown(client);
    }

    /**
     * Reads the shift flag from the input's keyPresses record, or from the input itself if it is
     * an Input record.
     */
    private static boolean isShiftInputDownCompat(Object input) {
        if (input == null) {
            return false;
        }

        Object keyPresses = getFieldCompat(input, "keyPresses", "f_349144_");
        if (keyPresses instanceof Input record && inputFlagCompat(record, "shift")) {
            return true;
        }

        return input instanceof Input record && inputFlagCompat(record, "shift");
    }

    /**
     * Both hands must be empty; a null player counts as not empty.
     */
    private static boolean areHandsEmptyCompat(Player player) {
        if (player == null) {
            return false;
        }

        ItemStack mainHand = ForgeCompatAccess.getItemBySlot(player, EquipmentSlot.MAINHAND);
        ItemStack offHand = ForgeCompatAccess.getItemBySlot(player, EquipmentSlot.OFFHAND);
        return ForgeCompatStacks.isEmpty(mainHand) && ForgeCompatStacks.isEmpty(offHand);
    }

    /**
     * Keeps jump, shift and sprint from the current record but clears the four direction flags,
     * and zeroes the move vector as well.
     */
    private static void freezeMovementInputCompat(Object input) {
        if (input == null) {
            return;
        }

        Input old = getInputRecordCompat(input);
        boolean jump = inputFlagCompat(old, "jump");
        boolean shift = inputFlagCompat(old, "shift");
        boolean sprint = inputFlagCompat(old, "sprint");

        // Skipped silently if the field cannot accept an Input value.
        setFieldCompat(input, new Input(false, false, false, false, jump, shift, sprint), "keyPresses", "f_349144_");
        setFieldCompat(input, new Vec2(0.0F, 0.0F), "moveVector", "f_350959_");
    }

    /**
     * Falls back to an all-false record, so every flag read from it is false.
     */
    private static Input getInputRecordCompat(Object input) {
        Object out = getFieldCompat(input, "keyPresses", "f_349144_");
        return out instanceof Input record ? record : new Input(false, false, false, false, false, false, false);
    }

    /**
     * Calls the record accessor with this name; anything other than Boolean true, including any
     * failure, gives false.
     */
    private static boolean inputFlagCompat(Input input, String name) {
        if (input == null) {
            return false;
        }
        try {
            Method method = input.getClass().getMethod(name);
            if (method.getParameterCount() != 0) {
                return false;
            }
            method.setAccessible(true);
            Object out = method.invoke(input);
            return out instanceof Boolean value && value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Uses findField, so private fields declared on superclasses are found too; the first readable
     * name wins.
     */
    private static Object getFieldCompat(Object target, String... names) {
        if (target == null || names == null) {
            return null;
        }

        for (String name : names) {
            try {
                Field field = findField(target.getClass(), name);
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                return field.get(target);
            } catch (Throwable ignored) {
                // Keep checking other mapping names.
            }
        }
        return null;
    }

    /**
     * Skips any field whose type cannot accept the value; a null value is tried on any field, and
     * a failure goes on to the next name.
     */
    private static boolean setFieldCompat(Object target, Object value, String... names) {
        if (target == null || names == null) {
            return false;
        }

        for (String name : names) {
            try {
                Field field = findField(target.getClass(), name);
                if (field == null || (value != null && !field.getType().isAssignableFrom(value.getClass()))) {
                    continue;
                }
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (Throwable ignored) {
                // Keep checking other mapping names.
            }
        }
        return false;
    }

    /**
     * Checks each class from the runtime type upward, its declared fields first and then its
     * public fields; returns null when the top of the hierarchy is passed.
     */
    private static Field findField(Class<?> type, String name) {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (Throwable ignored) {
                // Try public fields before walking up the tree.
            }
            try {
                return current.getField(name);
            } catch (Throwable ignored) {
                // Walk superclasses instead.
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * Shared entry for the sneak-attack abilities, which need both hands empty, so an attack with
     * something in hand stays a normal attack. Amethyst takes priority over quartz when both could
     * match, and only fires at stage 3 or higher. A true result tells the caller the attack was
     * consumed by an ability.
     */
    private static boolean trySendCrouchAttackAbility(Player player) {
        // Any of these three checks failing leaves the attack to vanilla.
        if (player == null || !isShiftKeyDownCompat(player) || !areHandsEmptyCompat(player)) {
            return false;
        }

        if (hasFullTrim(player, "amethyst", "amethyst_shard") && ForgeClientAbilityState.amethystStage() >= 3) {
            ForgeAbilityNetwork.sendAmethystAttack();
            return true;
        }

        if (hasFullTrim(player, "quartz", "nether_quartz")) {
            // A quartz set with too little charge returns false, so the attack goes through
            // normally.
            return trySendQuartzFireballFromHudCharge();
        }

        return false;
    }

    /**
     * Needs at least 100 charge, one full slot; within 250 ms of the last send it reports the
     * press as consumed without sending. A send at 1000 ms and a press at 1200 ms differ by 200,
     * so nothing is sent; a press at 1300 ms sends.
     */
    private static boolean trySendQuartzFireballFromHudCharge() {
        float charge = ForgeClientAbilityState.quartzCharge();
        if (charge < 100.0F) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now - lastQuartzFireSendMs < 250L) {
            return true;
        }

        lastQuartzFireSendMs = now;
        // Sends the whole current charge value, not just 100.
        ForgeAbilityNetwork.sendQuartzFireRequest(charge);
        return true;
    }

    /**
     * Requires all four slots to be non-empty and trimmed with a material that equals one of the
     * given names after normalization; null names are skipped.
     */
    private static boolean hasFullTrim(Player player, String... materials) {
        if (player == null || materials == null || materials.length == 0) {
            return false;
        }

        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            if (ForgeCompatStacks.isEmpty(stack)) {
                return false;
            }

            String path = trimMaterialPath(stack);
            // trimMaterialPath never returns null, so only the empty check is needed.
            if (path.isEmpty()) {
                return false;
            }

            boolean match = false;
            for (String material : materials) {
                if (material != null && normalizeTrimMaterialId(material).equals(path)) {
                    match = true;
                    break;
                }
            }

            if (!match) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the material shared by all four slots, or null as soon as one slot is empty,
     * untrimmed or different from the head slot.
     */
    private static String getFullTrimMaterial(Player player) {
        if (player == null) {
            return null;
        }

        String first = null;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            if (ForgeCompatStacks.isEmpty(stack)) {
                return null;
            }

            String path = trimMaterialPath(stack);
            if (path == null || path.isEmpty()) {
                return null;
            }

            if (first == null) {
                first = path;
            } else if (!first.equals(path)) {
                return null;
            }
        }

        return first;
    }

    /**
     * Resolves a stack's trim material to a normalized path such as "quartz" or "amethyst", trying
     * the typed trim first, then the text of the component accessors. Returns "" when nothing
     * matches, never null.
     */
    private static String trimMaterialPath(ItemStack stack) {
        ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
        if (trim != null) {
            String path = normalizeTrimMaterialId(ForgeCompatTrim.getMaterialPath(trim));
            if (!path.isEmpty()) {
                return path;
            }
        }

        // Fallback for when no typed trim resolves: search the text of the stack's components for
        // a known material.
        String fromComponents = extractStackComponentTrimMaterial(stack);
        if (!fromComponents.isEmpty()) {
            return normalizeTrimMaterialId(fromComponents);
        }
        return "";
    }

    /**
     * Joins the string forms of the outputs of each no-argument component accessor that exists,
     * separated by spaces, and scans that text.
     */
    private static String extractStackComponentTrimMaterial(ItemStack stack) {
        if (stack == null) {
            return "";
        }

        StringBuilder text = new StringBuilder();
        for (String name : new String[]{"getComponents", "getComponentsPatch", "immutableComponents", "getPrototype"}) {
            try {
                Method method = stack.getClass().getMethod(name);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(stack);
                if (out != null) {
                    text.append(' ').append(out);
                }
            } catch (Throwable ignored) {
                // Different Forge/MC mappings have different component accessors.
            }
        }

        return extractKnownTrimMaterial(text.toString());
    }

    /**
     * Lowercases the text and returns the first listed name found as a substring; longer ids such
     * as "amethyst_shard" come before their short forms, so "minecraft:nether_quartz" returns
     * "nether_quartz".
     */
    private static String extractKnownTrimMaterial(String text) {
        if (text == null) {
            return "";
        }

        String lower = text.toLowerCase(Locale.ROOT);
        for (String material : new String[]{
                "amethyst_shard",
                "amethyst",
                "nether_quartz",
                "quartz",
                "iron",
                "copper_ingot",
                "copper",
                "diamond",
                "emerald",
                "gold",
                "lapis_lazuli",
                "lapis",
                "netherite",
                "redstone",
                "resin"
        }) {
            if (lower.contains(material)) {
                return material;
            }
        }
        return "";
    }

    /**
     * Lowercases the id and maps the long aliases to short ones; only the amethyst shard, nether
     * quartz and quartz ids are matched with a namespace, and any other value comes back
     * lowercased, namespace included.
     */
    private static String normalizeTrimMaterialId(String materialId) {
        if (materialId == null) {
            return "";
        }

        materialId = materialId.toLowerCase(Locale.ROOT);
        if ("lapis_lazuli".equals(materialId)) {
            return "lapis";
        }
        if ("copper_ingot".equals(materialId)) {
            return "copper";
        }
        if ("amethyst_shard".equals(materialId)) {
            return "amethyst";
        }
        if ("nether_quartz".equals(materialId)) {
            return "quartz";
        }
        if (materialId.endsWith(":amethyst_shard")) {
            return "amethyst";
        }
        if (materialId.endsWith(":nether_quartz")) {
            return "quartz";
        }
        if (materialId.endsWith(":quartz")) {
            return "quartz";
        }
        return materialId;
    }
}
