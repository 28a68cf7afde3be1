// Stand-in for Minecraft's client: one window, the HUD, key handling, client ticks and frames, and
// a single-player world on an integrated server whose player entity mirrors the local player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Window window = new Window();
    public final Font f_91062_ = new Font();
    private final Gui gui;
    private final LevelRenderer levelRenderer = new LevelRenderer();
    private MinecraftServer singleplayerServer;
    private AbstractContainerScreen<?> screen;
    public LocalPlayer player;
    public ClientLevel level;
    // The mouse position in GUI-scaled pixels.
    public int mouseX;
    public int mouseY;

    private Minecraft() {
        instance = this;
        gui = new Gui(this);
    }

    /**
     * Starts the client; building its HUD posts Forge's layer event.
     */
    public static Minecraft start() {
        return new Minecraft();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /**
     * Opens a new single-player world: an integrated server with this player connected, and the
     * client's level holding the local player under the server entity's id.
     */
    public void startSingleplayer(String playerName) {
        singleplayerServer = new MinecraftServer();
        UUID uuid = UUID.randomUUID();
        ServerPlayer serverPlayer = new ServerPlayer(singleplayerServer.overworld(), playerName, uuid);
        singleplayerServer.m_6846_().placeNewPlayer(serverPlayer);
        level = new ClientLevel();
        player = new LocalPlayer(level, playerName, uuid, options);
        player.setId(serverPlayer.getId());
        level.addFreshEntity(player);
    }

    /**
     * Leaves the world: Forge's logging-out event is posted and the integrated server stops.
     */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        singleplayerServer = null;
        screen = null;
        player = null;
        level = null;
    }

    public void setScreen(AbstractContainerScreen<?> screen) {
        this.screen = screen;
        screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * One client tick: the server's equipment updates arrive, queued attack presses run, the level
     * ticks (the local player reads and moves by its input), the client's movement reaches the
     * server player, and Forge's client tick event is posted.
     */
    public void tick() {
        ServerPlayer serverPlayer = singleplayerServer.m_6846_().getPlayer(player.getUUID());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.setItemSlot(slot, serverPlayer.m_6844_(slot).m_41777_());
        }
        while (options.keyAttack.consumeClick()) {
            startAttack();
        }
        level.tick();
        // The server player takes the client's position and rotation as is, without Minecraft's
        // movement checks.
        serverPlayer.setPos(player.getX(), player.getY(), player.getZ());
        serverPlayer.setXRot(player.m_146909_());
        serverPlayer.setYRot(player.m_146908_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    /**
     * The attack key: Forge's interaction event is posted, and unless a listener turned the swing
     * off, the player swings.
     */
    private boolean startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(true);
        MinecraftForge.EVENT_BUS.post(event);
        if (!event.shouldSwingHand()) {
            return false;
        }
        player.swing();
        return true;
    }

    /**
     * One frame: the world from the player's eyes, the HUD with Forge's chat overlay event, and the
     * open screen.
     */
    public void renderFrame(GuiGraphics guiGraphics, SubmitNodeCollector nodeCollector) {
        LevelRenderState renderState = new LevelRenderState();
        renderState.cameraRenderState.pos = new Vec3(player.getX(), player.getEyeY(), player.getZ());
        renderState.gameTime = level.getGameTime();
        levelRenderer.submitEntities(new PoseStack(), renderState, nodeCollector);
        // Partial tick is always one here, where Minecraft passes the fraction of the current
        // tick.
        gui.render(guiGraphics, DeltaTracker.ONE);
        MinecraftForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(guiGraphics));
        if (screen != null) {
            screen.render(guiGraphics, mouseX, mouseY, 1.0F);
        }
    }
}
