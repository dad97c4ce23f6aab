/*
 * Client-side screen that edits a storage manager's network name, daily ratio, vault category and
 * player whitelist, then sends them all to the server in one packet. init builds every widget of
 * both tabs, and updateWidgetVisibility shows only the active tab's widgets; each action that
 * changes the tab, the whitelist or the scroll offset calls it afterwards. The whitelist is edited
 * on a local copy taken from the menu at construction and shown two rows at a time, starting at
 * whitelistScrollOffset. Nothing is sent until the confirm button calls saveAndClose. renderBg
 * draws the frame and field backgrounds and renderForeground the labels and names, both reading
 * the same tab and offset state.
 */
package com.dalvolia.client;

import com.dalvolia.menu.StorageManagerMenu;
import com.dalvolia.network.StorageManagerConfigPacket;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Écran de configuration du gestionnaire de stockage.
 * Deux onglets : paramètres du réseau, et coffre & liste blanche.
 */
public class StorageManagerScreen extends AbstractSimiContainerScreen<StorageManagerMenu> {

    /**
     * Only 0 and 1 are set. Any other value would hide both tabs' fields in
     * updateWidgetVisibility, while renderBg and renderForeground would still draw tab 1, since
     * they test only for 0.
     */
    private int activeTab = 0; // 0 = Réseau, 1 = Coffre & Personnes

    private IconButton tabNetworkButton;
    private IconButton tabVaultButton;

    // Widgets (Onglet 0)
    private EditBox networkBox;
    private EditBox ratioBox;

    // Widgets (Onglet 1)
    private EditBox categoryBox;
    private EditBox newPlayerBox;
    private IconButton addPlayerButton;
    /**
     * Edited only on this screen, so additions and removals reach the server only through
     * saveAndClose. init does not reset it, so edits survive a re-init, while the text fields are
     * refilled from the menu.
     */
    private final List<String> whitelistCopy = new ArrayList<>();
    /**
     * Holds one trash button per visible row; button i acts on entry whitelistScrollOffset + i.
     */
    private final List<IconButton> removeButtons = new ArrayList<>();
    private IconButton scrollUpButton;
    private IconButton scrollDownButton;
    /**
     * Index of the entry shown in the first of the two rows; scrollWhitelist keeps it between 0
     * and size - 2.
     */
    private int whitelistScrollOffset = 0;

    // Bouton de confirmation (visible dans tous les onglets)
    private IconButton confirmButton;

    /**
     * Used both for the window height in init and for the repeated body textures in renderBg, so
     * both stay in step.
     */
    private static final int BODY_ROWS = 8;

    public StorageManagerScreen(StorageManagerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        whitelistCopy.addAll(menu.getWhitelist());
    }

    @Override
    protected void init() {
        AllGuiTextures header = AllGuiTextures.STOCK_KEEPER_CATEGORY_HEADER;
        AllGuiTextures body = AllGuiTextures.STOCK_KEEPER_CATEGORY;
        AllGuiTextures footer = AllGuiTextures.STOCK_KEEPER_CATEGORY_FOOTER;

        int winWidth = header.getWidth();
        // The height stacks the header, eight body rows and the footer; the width comes from the
        // header texture alone.
        int winHeight = header.getHeight() + BODY_ROWS * body.getHeight() + footer.getHeight();
        setWindowSize(winWidth, winHeight);

        // super.init runs after setWindowSize so that leftPos and topPos, read below, follow the
        // new size. clearWidgets then removes anything super.init added, leaving only the widgets
        // built here.
        super.init();
        clearWidgets();

        int x = leftPos;
        int y = topPos;

        // ── Boutons d'onglets (Coins supérieurs) ─────────────────────────────
        tabNetworkButton = new IconButton(x + 10, y + 6, AllIcons.I_TARGET);
        tabNetworkButton.setToolTip(Component.literal("Paramètres Réseau"));
        tabNetworkButton.withCallback(() -> switchTab(0));
        addRenderableWidget(tabNetworkButton);

        tabVaultButton = new IconButton(x + 30, y + 6, AllIcons.I_WHITELIST);
        tabVaultButton.setToolTip(Component.literal("Ce Coffre & Liste Blanche"));
        tabVaultButton.withCallback(() -> switchTab(1));
        addRenderableWidget(tabVaultButton);

        // ── Champs de l'Onglet 0 (Réseau) ────────────────────────────────────
        networkBox = new EditBox(font, x + 26, y + 55, 145, 12, Component.literal("Réseau"));
        // Refilled from the menu on every init, so unsaved text in this field is replaced.
        networkBox.setValue(menu.getNetworkName());
        networkBox.setMaxLength(32);
        networkBox.setBordered(false);
        networkBox.setTextColor(0xDDC166);
        addRenderableWidget(networkBox);

        ratioBox = new EditBox(font, x + 26, y + 91, 50, 12, Component.literal("Ratio"));
        ratioBox.setValue(String.valueOf(menu.getDailyRatio()));
        // Three characters allow up to "999" or non-digit text; saveAndClose parses and clamps the
        // value.
        ratioBox.setMaxLength(3);
        ratioBox.setBordered(false);
        ratioBox.setTextColor(0xDDC166);
        addRenderableWidget(ratioBox);

        // ── Champs de l'Onglet 1 (Coffre & Liste Blanche) ─────────────────────
        categoryBox = new EditBox(font, x + 26, y + 41, 132, 12, Component.literal("Catégorie"));
        categoryBox.setValue(menu.getVaultCategory());
        categoryBox.setMaxLength(32);
        categoryBox.setBordered(false);
        categoryBox.setTextColor(0xDDC166);
        addRenderableWidget(categoryBox);

        // Starts empty on each init and is read only by addPlayer.
        newPlayerBox = new EditBox(font, x + 26, y + 89, 124, 12, Component.literal("Pseudo"));
        newPlayerBox.setMaxLength(24);
        newPlayerBox.setBordered(false);
        newPlayerBox.setTextColor(0xFFFFFF);
        addRenderableWidget(newPlayerBox);

        addPlayerButton = new IconButton(x + 156, y + 86, AllIcons.I_ADD);
        addPlayerButton.setToolTip(Component.literal("Ajouter à la liste blanche"));
        addPlayerButton.withCallback(this::addPlayer);
        addRenderableWidget(addPlayerButton);

        // Boutons de défilement de la liste blanche
        scrollUpButton = new IconButton(x + 156, y + 112, AllIcons.I_PRIORITY_VERY_HIGH);
        scrollUpButton.setToolTip(Component.literal("Défiler vers le haut"));
        scrollUpButton.withCallback(() -> scrollWhitelist(-1));
        addRenderableWidget(scrollUpButton);

        scrollDownButton = new IconButton(x + 156, y + 136, AllIcons.I_PRIORITY_VERY_LOW);
        scrollDownButton.setToolTip(Component.literal("Défiler vers le bas"));
        scrollDownButton.withCallback(() -> scrollWhitelist(1));
        addRenderableWidget(scrollDownButton);

        // Boutons de suppression de la liste blanche (limités à 2 lignes visibles)
        removeButtons.clear();
        // Exactly two rows, at y + 112 and y + 136. The 24-pixel step matches the row backgrounds
        // in renderBg and the names in renderForeground.
        for (int i = 0; i < 2; i++) {
            final int rowIndex = i;
            IconButton rmBtn = new IconButton(x + 134, y + 112 + i * 24, AllIcons.I_TRASH);
            rmBtn.setToolTip(Component.literal("Retirer ce joueur"));
            // The lambda captures the row, not the entry. removePlayer adds the scroll offset at
            // click time, so the same button removes different entries as the list scrolls.
            rmBtn.withCallback(() -> removePlayer(rowIndex));
            addRenderableWidget(rmBtn);
            removeButtons.add(rmBtn);
        }

        // ── Bouton de confirmation (Vert) ────────────────────────────────────
        confirmButton = new IconButton(x + winWidth - 25, y + winHeight - 25, AllIcons.I_CONFIRM);
        confirmButton.green = true;
        confirmButton.setToolTip(Component.literal("Enregistrer et fermer"));
        confirmButton.withCallback(this::saveAndClose);
        addRenderableWidget(confirmButton);

        // Runs last so that the inactive tab's widgets are hidden from the first frame.
        updateWidgetVisibility();
    }

    private void switchTab(int tab) {
        this.activeTab = tab;
        updateWidgetVisibility();
    }

    private void updateWidgetVisibility() {
        boolean isTab0 = activeTab == 0;
        boolean isTab1 = activeTab == 1;

        tabNetworkButton.green = isTab0;
        tabVaultButton.green = isTab1;

        networkBox.setVisible(isTab0);
        ratioBox.setVisible(isTab0);

        categoryBox.setVisible(isTab1);
        newPlayerBox.setVisible(isTab1);
        addPlayerButton.visible = isTab1;

        // The arrows appear only when the list holds more entries than the two visible rows.
        boolean canScroll = whitelistCopy.size() > 2;
        scrollUpButton.visible = isTab1 && canScroll;
        scrollDownButton.visible = isTab1 && canScroll;

        for (int i = 0; i < removeButtons.size(); i++) {
            int entryIndex = whitelistScrollOffset + i;
            // For example, with offset 1 and two entries, row 0 shows entry 1 and its button is
            // visible, while row 1 would be entry 2, which does not exist, so its button is
            // hidden.
            removeButtons.get(i).visible = isTab1 && entryIndex < whitelistCopy.size();
        }
    }

    private void addPlayer() {
        String name = newPlayerBox.getValue().trim();
        if (!name.isEmpty()) {
            // The duplicate check ignores case, so "Name" is rejected if "name" is already listed.
            // A blank or duplicate entry leaves the input box unchanged.
            boolean alreadyPresent = whitelistCopy.stream().anyMatch(w -> w.equalsIgnoreCase(name));
            if (!alreadyPresent) {
                // The name is appended at the end, so with more than two entries it is off-screen
                // until the list is scrolled down.
                whitelistCopy.add(name);
                newPlayerBox.setValue("");
                updateWidgetVisibility();
            }
        }
    }

    private void removePlayer(int rowIndex) {
        int target = whitelistScrollOffset + rowIndex;
        // Rejects clicks on a row with no entry behind it.
        if (target >= 0 && target < whitelistCopy.size()) {
            whitelistCopy.remove(target);
            // The offset is pulled back when the view reaches past the shortened list. With four
            // entries at offset 2, removing index 3 leaves three entries; 2 >= 2, so the offset
            // becomes 1 and indexes 1 and 2 fill both rows.
            if (whitelistScrollOffset > 0 && whitelistScrollOffset >= whitelistCopy.size() - 1) {
                whitelistScrollOffset = Math.max(0, whitelistScrollOffset - 1);
            }
            updateWidgetVisibility();
        }
    }

    private void scrollWhitelist(int dir) {
        // The last two entries fill both rows at maxOffset; with two or fewer entries it is 0 and
        // scrolling does nothing.
        int maxOffset = Math.max(0, whitelistCopy.size() - 2);
        whitelistScrollOffset = Math.max(0, Math.min(maxOffset, whitelistScrollOffset + dir));
        updateWidgetVisibility();
    }

    private void saveAndClose() {
        // 30 is kept when parsing fails, for example on an empty box or "ab". The clamp then maps
        // "0" or "-5" to 1 and "250" to 100.
        int ratio = 30;
        try {
            ratio = Integer.parseInt(ratioBox.getValue().trim());
        } catch (NumberFormatException ignored) {}
        ratio = Math.max(1, Math.min(100, ratio));

        // The network name and category are trimmed, but whitelist names were already trimmed in
        // addPlayer. The list itself is passed to the packet.
        StorageManagerConfigPacket packet = new StorageManagerConfigPacket(
                menu.getPos(),
                networkBox.getValue().trim(),
                ratio,
                categoryBox.getValue().trim(),
                whitelistCopy
        );

        // The packet is sent first. The container is closed only if the client and player exist,
        // so the send does not depend on them.
        PacketDistributor.sendToServer(packet);
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Détection du clic sur le bouton "X" de réinitialisation de l'onglet 1
        if (activeTab == 1 && button == 0) {
            int x = leftPos;
            int y = topPos;
            // This 18 by 18 area sits just right of the category field, which ends at x + 158. The
            // click is consumed only when the field has text; otherwise it falls through to the
            // widgets.
            if (mouseX >= x + 160 && mouseX <= x + 178 && mouseY >= y + 38 && mouseY <= y + 56) {
                if (!categoryBox.getValue().isEmpty()) {
                    categoryBox.setValue("");
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive wheel value moves toward the start of the list. With two or fewer entries,
        // the scroll goes to the default handling.
        if (activeTab == 1 && whitelistCopy.size() > 2) {
            if (scrollY > 0) {
                scrollWhitelist(-1);
                return true;
            } else if (scrollY < 0) {
                scrollWhitelist(1);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 257 and 335 are the GLFW codes for Enter and keypad Enter. Returning true stops the key
        // from also reaching the focused box or the screen's own handling.
        if (newPlayerBox.isFocused() && (keyCode == 257 || keyCode == 335)) {
            addPlayer();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        // Each texture is drawn at a y advanced by the previous one's height, so header, body rows
        // and footer stack without gaps.
        AllGuiTextures.STOCK_KEEPER_CATEGORY_HEADER.render(guiGraphics, x, y);
        y += AllGuiTextures.STOCK_KEEPER_CATEGORY_HEADER.getHeight();

        for (int i = 0; i < BODY_ROWS; i++) {
            AllGuiTextures.STOCK_KEEPER_CATEGORY.render(guiGraphics, x, y);
            y += AllGuiTextures.STOCK_KEEPER_CATEGORY.getHeight();
        }

        AllGuiTextures.STOCK_KEEPER_CATEGORY_FOOTER.render(guiGraphics, x, y);

        // The position is reset because y was advanced through the frame above.
        x = leftPos;
        y = topPos;

        // Every value other than 0 draws the tab-1 backgrounds.
        if (activeTab == 0) {
            // ── Fond de l'Onglet 0 (Réseau) ───────────────────────────────────
            // Entrée 0 : Nom du Réseau au y=52
            AllGuiTextures.STOCK_KEEPER_CATEGORY_ENTRY.render(guiGraphics, x + 10, y + 52);
            // Entrée 1 : Ratio au y=88
            AllGuiTextures.STOCK_KEEPER_CATEGORY_ENTRY.render(guiGraphics, x + 10, y + 88);
        } else {
            // ── Fond de l'Onglet 1 (Coffre & Liste Blanche) ────────────────────
            // Entrée 0 : Désignation du Coffre au y=38
            AllGuiTextures.STOCK_KEEPER_CATEGORY_ENTRY.render(guiGraphics, x + 10, y + 38);
            // Entrée 1 : Nouveau pseudo au y=86
            AllGuiTextures.STOCK_KEEPER_CATEGORY_ENTRY.render(guiGraphics, x + 10, y + 86);

            // Entrées de la liste blanche de 24 pixels d'espacement vertical
            for (int i = 0; i < 2; i++) {
                int index = whitelistScrollOffset + i;
                // A row background is drawn only for an existing entry, matching the visibility of
                // the remove buttons.
                if (index < whitelistCopy.size()) {
                    AllGuiTextures.STOCK_KEEPER_CATEGORY_ENTRY.render(guiGraphics, x + 10, y + 112 + i * 24);
                }
            }
        }
    }

    @Override
    protected void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;

        String titleText = activeTab == 0 ? "Réseau Logistique" : "Gestion du Coffre";
        guiGraphics.drawString(font, titleText, x + 54, y + 10, 0xDDC166, false);

        if (activeTab == 0) {
            // ── Rendu de l'Onglet 0 (Réseau) ──────────────────────────────────
            UUID freq = menu.getNetworkFreq();
            if (freq != null) {
                // Keeps the first eight characters of the UUID string, its first hexadecimal
                // group.
                String shortFreq = freq.toString().substring(0, 8);
                // §a switches the frequency to green and §r resets formatting for any text that
                // follows.
                guiGraphics.drawString(font, "Fréquence : §a" + shortFreq + "§r", x + 14, y + 26, 0xEDE5D8, false);
            } else {
                guiGraphics.drawString(font, "Fréquence : §7(Non liée)§r", x + 14, y + 26, 0xEDE5D8, false);
            }

            guiGraphics.drawString(font, "Nom du Réseau :", x + 14, y + 40, 0xEDE5D8, false);
            guiGraphics.drawString(font, "Quota de Base (% / jour) :", x + 14, y + 76, 0xEDE5D8, false);
            guiGraphics.drawString(font, "% / jour", x + 82, y + 93, 0xDDC166, false);

            // There are three cases: a linked vault with a known block count shows its dimensions
            // and capacity; a linked vault with a zero count shows only its position; no link
            // shows a red warning.
            if (menu.getLinkedVaultPos() != null && menu.getVaultBlockCount() > 0) {
                guiGraphics.drawString(font, "Structure : Item Vault " + menu.getVaultDimensions() + " (" + menu.getVaultBlockCount() + " blocs)", x + 14, y + 114, 0x55FF55, false);
                // The item figure is slots times 64, so 10 slots show 640 items.
                guiGraphics.drawString(font, "Capacité : " + menu.getVaultTotalSlots() + " slots (" + (menu.getVaultTotalSlots() * 64) + " items)", x + 14, y + 126, 0xDDC166, false);
            } else if (menu.getLinkedVaultPos() != null) {
                guiGraphics.drawString(font, "Coffre : " + menu.getLinkedVaultPos().toShortString(), x + 14, y + 114, 0x55FF55, false);
            } else {
                guiGraphics.drawString(font, "Non relié à un Vault", x + 14, y + 114, 0xFF7777, false);
            }

            guiGraphics.drawString(font, "§7• Clic droit avec Stock Link pour lier.", x + 14, y + 144, 0xAAAAAA, false);
            guiGraphics.drawString(font, "§7• Non-whitelistés limités au quota/j.", x + 14, y + 156, 0xAAAAAA, false);

        } else {
            // ── Rendu de l'Onglet 1 (Coffre & Liste Blanche) ───────────────────

            // Libellé du champ de la Désignation
            guiGraphics.drawString(font, "Désignation / Catégorie :", x + 14, y + 26, 0xEDE5D8, false);

            // Structure du Vault lié (si connue)
            if (menu.getVaultBlockCount() > 0) {
                // Shown whenever the block count is positive, without checking the linked position
                // as tab 0 does.
                guiGraphics.drawString(font,
                        "§aStructure : " + menu.getVaultDimensions() + " (" + menu.getVaultBlockCount() + " blocs, " + menu.getVaultTotalSlots() + " slots)", x + 14, y + 60, 0x55FF55, false);
            }

            // Libellé de la liste blanche
            guiGraphics.drawString(font, "Liste Blanche (100% de quota) :", x + 14, y + 74, 0xEDE5D8, false);

            // Rendu de la liste blanche (limitée à 2 lignes visibles pour rester dans les limites du cadre)
            if (whitelistCopy.isEmpty()) {
                // This placeholder sits on the first row, where no row background is drawn because
                // the list is empty.
                guiGraphics.drawString(font, "Aucun joueur (ratio de base appliqué)", x + 26, y + 117, 0x888888, false);
            } else {
                // These are the same two rows as the backgrounds and trash buttons. Text at y +
                // 117 falls 5 pixels inside each background drawn at y + 112.
                for (int i = 0; i < 2; i++) {
                    int index = whitelistScrollOffset + i;
                    if (index < whitelistCopy.size()) {
                        String name = whitelistCopy.get(index);
                        guiGraphics.drawString(font, name, x + 26, y + 117 + i * 24, 0x55FF55, false);
                    }
                }
            }
        }
    }
}
