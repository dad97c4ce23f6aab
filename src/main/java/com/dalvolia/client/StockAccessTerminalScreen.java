/*
 * Extends Create's stock request screen with category filtering: a column of clickable tabs left
 * of the panel plus a cycle button, each choosing a category name or "ALL". Category data arrives
 * either from the static LATEST_CATEGORIES_DATA snapshot at construction or through
 * setCategoriesData, and tabs are rebuilt from it in insertion order. Every container tick runs
 * the parent tick with its private stockKeeper field briefly pointed at the local player, then
 * narrows displayedItems to the items listed for the selected category. Selecting a category only
 * sets flags, so the list changes on a later tick.
 */
package com.dalvolia.client;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestScreen;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class StockAccessTerminalScreen extends StockKeeperRequestScreen {

    /**
     * Stays null if the reflective lookup fails, and every reflective step in containerTick is
     * then skipped.
     */
    private static final Field STOCK_KEEPER_FIELD;
    /**
     * Shared across instances; the constructor copies it only when it is non-empty, so a new
     * screen otherwise starts with no categories.
     */
    public static Map<String, List<ItemStack>> LATEST_CATEGORIES_DATA = new LinkedHashMap<>();

    static {
        Field f = null;
        try {
            f = StockKeeperRequestScreen.class.getDeclaredField("stockKeeper");
            f.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        STOCK_KEEPER_FIELD = f;
    }

    public static class CategoryTab {
        public final String category;
        public final Component tooltip;
        public final ItemStack sampleItem;
        public int x, y, width = 26, height = 22;

        public CategoryTab(String category, Component tooltip, ItemStack sampleItem, int x, int y) {
            this.category = category;
            this.tooltip = tooltip;
            this.sampleItem = sampleItem;
            this.x = x;
            this.y = y;
        }

        /**
         * Bounds are half-open: with x = 10 and width 26, x 10 is inside and x 36 is outside.
         */
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    private Map<String, List<ItemStack>> categoriesData = new LinkedHashMap<>();
    /**
     * "ALL" is a reserved name meaning no filter; it is always the first tab and the first cycle
     * position.
     */
    private String selectedCategory = "ALL";
    private final List<CategoryTab> categoryTabs = new ArrayList<>();
    private IconButton cycleCategoryButton;

    public StockAccessTerminalScreen(StockKeeperRequestMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        if (LATEST_CATEGORIES_DATA != null && !LATEST_CATEGORIES_DATA.isEmpty()) {
            this.categoriesData = new LinkedHashMap<>(LATEST_CATEGORIES_DATA);
        }
    }

    public void setCategoriesData(Map<String, List<ItemStack>> categoriesMap) {
        // A copy is kept so later changes to the caller's map do not affect the tabs; null yields
        // an empty map and leaves only the "ALL" tab.
        this.categoriesData = (categoriesMap != null) ? new LinkedHashMap<>(categoriesMap) : new LinkedHashMap<>();
        this.rebuildCategoryWidgets();
        this.refreshSearchNextTick = true;
        this.moveToTopNextTick = true;
    }

    @Override
    protected void init() {
        super.init();
        this.rebuildCategoryWidgets();
    }

    private void rebuildCategoryWidgets() {
        this.categoryTabs.clear();

        // init and setCategoriesData both call this method, so the previous button is removed
        // first to keep only one registered.
        if (this.cycleCategoryButton != null) {
            this.removeWidget(this.cycleCategoryButton);
        }
        
        this.cycleCategoryButton = new IconButton(this.leftPos + 22, this.topPos + 17, AllIcons.I_OPEN_FOLDER);
        this.cycleCategoryButton.withCallback(this::cycleNextCategory);
        this.updateCycleButtonTooltip();
        this.addRenderableWidget(this.cycleCategoryButton);

        // Tabs sit 26 pixels left of the panel, matching the tab width, so they end flush with its
        // left edge.
        int startX = this.leftPos - 26;
        int startY = this.topPos + 16;

        this.categoryTabs.add(new CategoryTab(
                "ALL", 
                Component.literal("§6Toutes les Catégories\n§7Afficher l'ensemble du stockage"),
                ItemStack.EMPTY, 
                startX, startY
        ));

        // Each category tab is 24 pixels below the previous one, tab height 22 plus a 2-pixel gap;
        // with offset 3, y is topPos + 16 + 72 = topPos + 88.
        int offset = 1;
        for (Map.Entry<String, List<ItemStack>> entry : this.categoriesData.entrySet()) {
            String catName = entry.getKey();
            List<ItemStack> samples = entry.getValue();
            
            // The tab icon is the first listed item, and the tooltip count is the number of listed
            // stacks, not their total quantity.
            ItemStack sample = (samples != null && !samples.isEmpty()) ? samples.get(0) : ItemStack.EMPTY;
            int itemCount = (samples != null) ? samples.size() : 0;

            this.categoryTabs.add(new CategoryTab(
                    catName,
                    Component.literal("§6Catégorie : §e" + catName + "\n§7(" + itemCount + " types d'objets)\n§aCliquer pour filtrer"),
                    sample,
                    startX, startY + (offset * 24)
            ));
            offset++;
        }
    }

    private void cycleNextCategory() {
        List<String> categories = new ArrayList<>();
        categories.add("ALL");
        categories.addAll(this.categoriesData.keySet());
        // An unknown selection gives index -1, so the next index is 0 and the cycle resets to
        // "ALL"; with ALL, A, B and B selected, (2 + 1) % 3 = 0 also wraps to "ALL". The list
        // always holds "ALL", so the modulus is never zero.
        int currentIndex = categories.indexOf(this.selectedCategory);
        int nextIndex = (currentIndex + 1) % categories.size();
        this.selectCategory(categories.get(nextIndex));
    }

    private void selectCategory(String category) {
        this.selectedCategory = category;
        this.refreshSearchNextTick = true;
        this.moveToTopNextTick = true;
        this.updateCycleButtonTooltip();
    }

    private void updateCycleButtonTooltip() {
        if (this.cycleCategoryButton == null) return;
        String display = "ALL".equals(selectedCategory) ? "Toutes" : selectedCategory;
        this.cycleCategoryButton.setToolTip(Component.literal("§6Filtrer par Catégorie\n§eActuel : §f" + display + "\n§7(Cliquer pour faire défiler)"));
    }

    @Override
    protected void containerTick() {
        // The stockKeeper field is set to a reference to the local player only for the duration of
        // the parent tick and then reset to an empty reference; failures in either step are
        // ignored.
        if (STOCK_KEEPER_FIELD != null && this.minecraft != null && this.minecraft.player != null) {
            try {
                STOCK_KEEPER_FIELD.set(this, new WeakReference<>(this.minecraft.player));
            } catch (Exception e) {
                // Ignore
            }
        }
        super.containerTick();
        if (STOCK_KEEPER_FIELD != null) {
            try {
                STOCK_KEEPER_FIELD.set(this, new WeakReference<>(null));
            } catch (Exception e) {
                // Ignore
            }
        }

        // The filter runs after the parent tick on whatever displayedItems holds at that point.
        this.applyCategoryFilter();
    }

    private void applyCategoryFilter() {
        if (this.displayedItems == null || this.displayedItems.isEmpty()) return;
        if ("ALL".equals(this.selectedCategory)) return;

        // A selected name missing from the data yields an empty list, so every stack is filtered
        // out.
        List<ItemStack> allowedItems = this.categoriesData.get(this.selectedCategory);
        if (allowedItems == null) allowedItems = Collections.emptyList();

        List<List<BigItemStack>> filteredGroupedList = new ArrayList<>();

        for (List<BigItemStack> group : this.displayedItems) {
            List<BigItemStack> filteredGroup = new ArrayList<>();
            for (BigItemStack bigStack : group) {
                if (matchesCategory(bigStack.stack, allowedItems)) {
                    filteredGroup.add(bigStack);
                }
            }
            // Groups are kept even when emptied, so the number of groups never changes.
            filteredGroupedList.add(filteredGroup);
        }

        this.displayedItems = filteredGroupedList;
    }

    private boolean matchesCategory(ItemStack stack, List<ItemStack> allowedItems) {
        if (stack.isEmpty()) return false;
        for (ItemStack allowed : allowedItems) {
            // The second test is true whenever the items match, so a stack is accepted when its
            // item equals any allowed item, whatever its components.
            if (ItemStack.isSameItemSameComponents(stack, allowed) || stack.is(allowed.getItem())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // The parent screen is drawn first so the tabs, badge and tooltip appear on top of it.
        super.render(graphics, mouseX, mouseY, partialTicks);

        CategoryTab hoveredTab = null;

        for (CategoryTab tab : this.categoryTabs) {
            boolean isSelected = tab.category.equals(this.selectedCategory);
            boolean isHovered = tab.isMouseOver(mouseX, mouseY);

            // Tabs do not overlap, so at most one is hovered.
            if (isHovered) hoveredTab = tab;

            // Selected takes precedence over hovered, which takes precedence over the base color.
            int bgColor = isSelected ? 0xFF353C42 : (isHovered ? 0xFF4A525A : 0xFF2A2E33);
            graphics.fill(tab.x, tab.y, tab.x + tab.width, tab.y + tab.height, bgColor);

            int borderColor = isSelected ? 0xFFDDC166 : 0xFF181A1D;
            graphics.renderOutline(tab.x, tab.y, tab.width, tab.height, borderColor);

            // "ALL" uses the target icon; other tabs use their sample item, or the folder icon
            // when the category has no items.
            if ("ALL".equals(tab.category)) {
                AllIcons.I_TARGET.render(graphics, tab.x + 5, tab.y + 3);
            } else if (tab.sampleItem != null && !tab.sampleItem.isEmpty()) {
                graphics.renderItem(tab.sampleItem, tab.x + 5, tab.y + 3);
            } else {
                AllIcons.I_OPEN_FOLDER.render(graphics, tab.x + 5, tab.y + 3);
            }
        }

        if (!"ALL".equals(this.selectedCategory)) {
            String activeBadge = "[" + this.selectedCategory + "]";
            graphics.drawString(this.font, activeBadge, this.leftPos + 44, this.topPos + 8, 0xDDC166, false);
        }

        // The tooltip is drawn last so it is not covered by later tabs.
        if (hoveredTab != null) {
            graphics.renderTooltip(this.font, hoveredTab.tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button selects a tab, and a click on a tab is consumed; any other click
        // falls through to the parent screen.
        if (button == 0) {
            for (CategoryTab tab : this.categoryTabs) {
                if (tab.isMouseOver(mouseX, mouseY)) {
                    if (this.minecraft != null) {
                        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    }
                    this.selectCategory(tab.category);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public List<Rect2i> getExtraAreas() {
        List<Rect2i> areas = new ArrayList<>(super.getExtraAreas());
        if (!this.categoryTabs.isEmpty()) {
            // The reserved rectangle starts 4 pixels left of and 6 pixels above the first tab and
            // adds 10 pixels of height; with 3 tabs it is 30 wide and 3 × 24 + 10 = 82 tall.
            areas.add(new Rect2i(this.leftPos - 30, this.topPos + 10, 30, this.categoryTabs.size() * 24 + 10));
        }
        return areas;
    }

}
