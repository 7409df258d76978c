import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The crafting, furnace, creative, chest and inventory screens (pers.openr), opened by their
 * keys in a running flat world.
 */
public class CraftTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.play(1);
    }

    static void give(int slot, int id, int n) throws Exception {
        pers.item[slot].x = id;
        pers.item[slot].y = n;
        pers.refreshii();
    }

    static int row;

    /** Opens a screen by a key and waits for it. */
    static void open(int key) throws Exception {
        row = 0;
        Game.key(key);
        Game.until(() -> Game.in("openr"));
        Thread.sleep(100);
    }

    /** Moves down n rows and presses FIRE. */
    static void pick(int n) throws Exception {
        row += n;
        for (int i = 0; i < n; i++) Game.press(Canvas.DOWN);
        Game.press(Canvas.FIRE);
    }

    /** Up to the top row and once more: that wraps to Back, and FIRE leaves. */
    static void leave() throws Exception {
        for (int i = 0; i <= row; i++) Game.press(Canvas.UP);
        Game.press(Canvas.FIRE);
        Game.until(() -> !Game.in("openr"));
    }

    /** Uses (key 1) the block at the cell right of the player, through cursor mode. */
    static void use(int id) throws Exception {
        map.setmap(51, 87, id, -1);
        Game.key(Canvas.KEY_NUM0);
        Game.press(Canvas.RIGHT);
        open(Canvas.KEY_NUM1);
    }

    @Test
    public void handCraftingMakesPlanksSticksAndAWorkbenchAndSkipsWhatItLacks() throws Exception {
        Game.stand(30);
        give(0, 7, 2);
        open(Canvas.KEY_NUM3);
        pick(0);
        assertEquals(1, pers.count(7));
        assertEquals(4, pers.count(9));
        pick(2);
        assertEquals(2, pers.count(9));
        assertEquals(4, pers.count(112));
        // A workbench takes 4 planks; with 2 nothing changes.
        pick(1);
        assertEquals(0, pers.count(20));
        assertEquals(2, pers.count(9));
        leave();
        give(5, 9, 4);
        open(Canvas.KEY_NUM3);
        pick(3);
        assertEquals(1, pers.count(20));
        assertEquals(2, pers.count(9));
        leave();
    }

    @Test
    public void workbenchMakesToolsAndTakesTheIngredients() throws Exception {
        Game.stand(50);
        give(0, 9, 10);
        give(1, 112, 3);
        give(2, 116, 1);
        use(20);
        pick(0);
        assertEquals(100, pers.item[3].x);
        assertEquals(7, pers.count(9));
        assertEquals(1, pers.count(112));
        // Row 15: four torches from a coal and a stick.
        pick(15);
        assertEquals(4, pers.count(41));
        assertEquals(0, pers.count(116));
        assertEquals(0, pers.count(112));
        leave();
        Game.key(Canvas.KEY_NUM0);
    }

    @Test
    public void furnaceSmeltsOreAndCooksMeat() throws Exception {
        Game.stand(50);
        give(0, 11, 2);
        give(1, 114, 1);
        use(19);
        pick(0);
        assertEquals(1, pers.count(117));
        assertEquals(1, pers.count(11));
        pick(2);
        assertEquals(1, pers.count(115));
        assertEquals(0, pers.count(114));
        leave();
        Game.key(Canvas.KEY_NUM0);
    }

    @Test
    public void creativePickerPutsAFullStackIntoTheSelectedSlot() throws Exception {
        Game.stand(70);
        map.gamemode = 1;
        pers.itemsel = 2;
        open(Canvas.KEY_NUM3);
        // The rows are the ids with a picture: 1, 2, 3, ...
        pick(2);
        assertEquals(3, pers.item[1].x);
        assertEquals(pers.STACK, pers.item[1].y);
        leave();
        map.gamemode = 0;
        pers.itemsel = 1;
    }

    @Test
    public void chestKeepsStacksMovedInAndDropsThemWhenBroken() throws Exception {
        Game.stand(90);
        give(0, 17, 1);
        give(1, 3, 20);
        Game.key(Canvas.KEY_NUM7);
        assertEquals(17, map.map[91 - 1][87 - 1]);
        int c = pers.findchest(91, 87);
        assertTrue(c >= 0);
        Game.key(Canvas.KEY_NUM0);
        Game.press(Canvas.RIGHT);
        open(Canvas.KEY_NUM1);
        // Inventory slot 2 is row 13: into the chest.
        pick(13);
        assertEquals(3, pers.chest[c][0].x);
        assertEquals(20, pers.chest[c][0].y);
        assertEquals(0, pers.count(3));
        leave();
        open(Canvas.KEY_NUM1);
        pick(0);
        assertEquals(20, pers.count(3));
        pick(12);
        assertEquals(0, pers.count(3));
        leave();
        Game.hand(104, 1);
        Game.hold(Canvas.FIRE, 3000);
        Game.until(() -> pers.count(3) == 20);
        assertEquals(-1, pers.findchest(91, 87));
        Game.key(Canvas.KEY_NUM0);
    }

    @Test
    public void inventoryScreenSwapsWithTheHotbarAndPutsArmourOnAndOff() throws Exception {
        Game.stand(110);
        give(10, 9, 5);
        give(11, 124, 1);
        pers._arm1.x = 120;
        pers._arm1.y = 1;
        open(Canvas.KEY_NUM9);
        pick(10);
        assertEquals(9, pers.item[0].x);
        assertEquals(5, pers.item[0].y);
        assertEquals(0, pers.item[10].y);
        // The diamond helmet goes on; the iron one it replaces takes its slot.
        pick(1);
        assertEquals(124, pers._arm1.x);
        assertEquals(120, pers.item[11].x);
        // Row 24 is the helmet: off into the inventory.
        pick(13);
        assertEquals(0, pers._arm1.x);
        assertEquals(1, pers.count(124));
        leave();
    }

    @Test
    public void craftingWithAFullInventoryChangesNothing() throws Exception {
        Game.stand(10);
        for (int i = 0; i < 24; i++) give(i, 3, pers.STACK);
        give(7, 7, 2);
        open(Canvas.KEY_NUM3);
        pick(0);
        assertEquals(2, pers.count(7));
        assertEquals(0, pers.count(9));
        leave();
        pers.clearitems();
    }
}
