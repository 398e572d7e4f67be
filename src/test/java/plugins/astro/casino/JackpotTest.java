/*
 * Tests the jackpot. A tier menu opens a tier view in which paper items place fixed bets, up to a
 * maximum per tier and only with enough money. Papers in the player's own inventory bet nothing.
 * Once two players have bet, a countdown runs and one bettor wins the pot less tax while everyone
 * who opened the jackpot is told. Bettors' heads fill the view while skipping the side panel. Each
 * test reads the view through "look" lines, whose items are printed as slot, material and text.
 */
package plugins.astro.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static plugins.astro.casino.StandInServer.balance;
import static plugins.astro.casino.StandInServer.play;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JackpotTest {
    @TempDir
    Path folder;

    @Test
    void tierMenuLeadsToATierViewWherePapersBet() throws Exception {
        // Slot 13 opens the Medium tier and slot 26 bets $250 there. The tick lets the view redraw
        // with the new total and head, and slot 52 closes it back to the tier menu.
        String out = play(folder, "give Alice 1000", "Alice /jackpot", "Alice look", "Alice click 13", "Alice look", "Alice click 26",
                "tick", "Alice look", "balance Alice", "Alice click 52");
        assertTrue(out.contains("10 IRON_INGOT Fakir Sınıfı Jackpot") && out.contains("13 GOLD_INGOT Orta Sınıf Jackpot")
                && out.contains("16 DIAMOND Zengin Sınıfı Jackpot"), out);
        assertTrue(out.contains("[Alice] closes Jackpot Sınıfları\n[Alice] opens Jackpot » Medium"), out);
        for (String item : new String[] {"8 EYE_OF_ENDER Toplam Jackpot Tutarı » $0.00", "17 PAPER $100.00", "26 PAPER $250.00",
                "35 PAPER $500.00", "44 PAPER $1,000.00", "52 STAINED_GLASS_PANE Kapat",
                "53 WATCH Geri sayımı başlatmak için jackpotta yeterli oyuncu yok", "8 EYE_OF_ENDER Toplam Jackpot Tutarı » $250.00",
                "0 SKULL_ITEM Alice | $250.00"}) {
            // Each item must appear as a whole indented line, so a slot number cannot match inside
            // a longer number or text.
            assertTrue(out.contains("  " + item + "\n"), item + " in\n" + out);
        }
        assertEquals(750, balance(out, "Alice"));
        // Closing the tier view reopens the tier menu, and that must be the last event before the
        // plugin's shutdown line.
        assertTrue(out.endsWith("[Alice] closes Jackpot » Medium\n[Alice] opens Jackpot Sınıfları\n[INFO] DemoPlugin kapatıldı!"), out);
    }

    @Test
    void betsAreRefusedPastTheTiersMaximumOrWithoutTheMoney() throws Exception {
        // In the Fakir tier (slot 10) the tier maximum is $250, and Alice ends at 750, so the four
        // clicks take exactly $250 in total and the rest are refused. Bob's 5 covers no paper.
        String out = play(folder, "give Alice 1000", "give Bob 5", "Alice /jackpot", "Alice click 10", "Alice click 44",
                "Alice click 44", "Alice click 35", "Alice click 35", "Bob /jackpot", "Bob click 10", "Bob click 17", "balance Alice",
                "balance Bob");
        assertTrue(out.contains("[Alice] [Casino] Bu jackpotta en fazla $250.00 yatırabilirsin!"), out);
        assertTrue(out.contains("[Bob] [Casino] Bu bahis için yeterli paran yok!"), out);
        assertEquals(750, balance(out, "Alice"));
        assertEquals(5, balance(out, "Bob"));
    }

    @Test
    void papersInThePlayersOwnInventoryBetNothing() throws Exception {
        // Alice holds a paper in slot 0 of her own inventory, and the test treats slot 54 as that
        // paper, just past the view's slots 0-53. Clicking it must change neither the pot nor her
        // money.
        String out = play(folder, "give Alice 1000", "Alice hold 0 PAPER -$500.00", "Alice /jackpot", "Alice click 10",
                "Alice click 54", "tick", "Alice look", "balance Alice");
        String look = out.substring(out.lastIndexOf("[Alice] sees"));
        assertTrue(look.contains("Toplam Jackpot Tutarı » $0.00") && !look.contains("SKULL_ITEM"), look);
        assertTrue(look.contains("53 WATCH Geri sayımı başlatmak için jackpotta yeterli oyuncu yok"), look);
        assertEquals(1000, balance(out, "Alice"));
    }

    @Test
    void afterTheCountdownOneBettorGetsThePotLessTaxAndAllAreTold() throws Exception {
        // Carol opens the jackpot but never bets, yet she must still be told the winner. Alice and
        // Bob each bet through slot 17 of the Fakir tier, and tick 1300 lets the countdown run
        // out.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Carol /jackpot", "Alice /jackpot", "Alice click 10",
                "Alice click 17", "Bob /jackpot", "Bob click 10", "Bob click 17", "tick", "Bob look", "tick 1300", "balance Alice",
                "balance Bob", "Alice /casino profil", "Alice look", "Alice close");
        assertTrue(out.contains("53 WATCH Jackpotun başlamasına"), out);
        // Each bet is 10, so the pot is 20 and the tax is 1: the winner ends at 990 + 19 = 1009
        // and the loser at 990. The message reports a 50% chance because the two bets are equal.
        boolean aliceWon = balance(out, "Alice") == 1009;
        String winner = aliceWon ? "Alice" : "Bob", loser = aliceWon ? "Bob" : "Alice";
        assertEquals(1009, balance(out, winner));
        assertEquals(990, balance(out, loser));
        assertTrue(out.contains("[" + winner + "] [Casino] Jackpotu kazandın! (a 50% şans, $20.00 üzerinden vergi kesildi) +$19.00"), out);
        for (String told : new String[] {loser, "Carol"}) {
            assertTrue(out.contains("[" + told + "] [Casino] " + winner + " jackpotu kazandı!"), out);
        }
        assertTrue(out.contains("[Alice] Jackpot » " + (aliceWon ? "1 kazanç / 0 kayıp" : "0 kazanç / 1 kayıp")), out);
        // After the payout the pot is back to $0.00 with no heads.
        String lastLook = out.substring(out.lastIndexOf("[Alice] sees"));
        assertTrue(lastLook.contains("Toplam Jackpot Tutarı » $0.00") && !lastLook.contains("SKULL_ITEM"), lastLook);
    }

    @Test
    void everyBettorGetsAHeadWhenTheyPassTheSidePanel() throws Exception {
        // Ten players each bet 10 in the Fakir tier, giving ten heads to lay out.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            lines.addAll(List.of("give P" + i + " 100", "P" + i + " /jackpot", "P" + i + " click 10", "P" + i + " click 17"));
        }
        lines.addAll(List.of("tick", "P0 look"));
        String out = play(folder, lines.toArray(new String[0]));
        String look = out.substring(out.lastIndexOf("[P0] sees"));
        assertEquals(10, look.split("SKULL_ITEM").length - 1, look);
        // Slots 7 and 8 belong to the side panel (slot 8 shows the total), so the heads must skip
        // past them.
        assertFalse(look.contains("  7 SKULL_ITEM") || look.contains("  8 SKULL_ITEM"), look);
    }
}
