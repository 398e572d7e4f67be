/*
 * Tests the coinflip game end to end: creating a game takes the bet, bad bets are refused, and the
 * game list pages in fixed slots. Joining by clicking a listed game starts a timed flip that pays
 * the side that came up, less tax, and updates both profiles. A flip interrupted by reload or by
 * server stop must still be paid exactly once. Because the outcome is random, each flip test reads
 * the side that came up from the output or from storage.yml and then checks the matching winner
 * and loser.
 */
package plugins.astro.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static plugins.astro.casino.StandInServer.balance;
import static plugins.astro.casino.StandInServer.play;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoinflipTest {
    @TempDir
    Path folder;

    @Test
    void createsAGameAndTakesTheBet() throws Exception {
        // "Y" is accepted as the side; the bet is taken when the game is created, so 1000 - 100 =
        // 900.
        String out = play(folder, "give Alice 1000", "Alice /yazıtura oluştur 100 Y", "balance Alice");
        assertTrue(out.contains("[Alice] [Casino] $100.00 bahisli yazı tura oyunun oluşturuldu!"), out);
        assertEquals(900, balance(out, "Alice"));
    }

    @Test
    void refusesBadBets() throws Exception {
        // In order these lines give: Alice's second open game, a non-numeric amount, 5 below the
        // 10 minimum, 2,000,000 above the maximum, 100 more than Bob's 50, a side that is not Yazı
        // or Tura, and a missing side. Bob's balance staying at 50 shows that no refusal takes
        // money.
        String out = play(folder, "give Alice 1000", "give Bob 50", "Alice /yazıtura yeni 100 Tura",
                "Alice /yazıtura yeni 100 Yazı", "Bob /yazıtura oluştur abc Yazı", "Bob /yazıtura oluştur 5 Yazı",
                "Bob /yazıtura oluştur 2000000 Yazı", "Bob /yazıtura oluştur 100 Yazı", "Bob /yazıtura oluştur 20 Kenar",
                "Bob /yazıtura oluştur 20", "balance Bob");
        for (String refusal : new String[] {"[Alice] [Casino] Zaten açık bir yazı tura oyunun var!", "[Bob] [Casino] Geçersiz miktar!",
                "[Bob] [Casino] Bahis en az $10.00 olmalı!", "[Bob] [Casino] Bahis en fazla $1,000,000.00 olabilir!",
                "[Bob] [Casino] Bu bahis için yeterli paran yok!", "[Bob] [Casino] Yazı (Y) ya da Tura (T) seçmelisin!",
                "[Bob] [Casino] Eksik argüman girdin!"}) {
            assertTrue(out.contains(refusal), refusal + " in\n" + out);
        }
        assertEquals(50, balance(out, "Bob"));
    }

    @Test
    void listShowsEachGameWithBetSideAndCreator() throws Exception {
        String out = play(folder, "give Alice 1000", "Alice /yazıtura oluştur 100 Yazı", "Bob /yazıtura", "Bob look");
        assertTrue(out.contains("[Bob] opens Yazı Tura Oyunları"), out);
        assertTrue(out.contains("0 SKULL_ITEM Alice adlı kişinin Oyunu | Bet 》$100.00 | Paranın Yüzü 》Yazı"
                + " | Rakip oyuna katılabilmek için tıkla - Alice."), out);
        // Slot 50 holds the next-page arrow, which shows the page count even when there is only
        // one page.
        assertTrue(out.contains("50 ARROW Sonraki Sayfa | (Sayfa 1 de 1)"), out);
    }

    @Test
    void aSecondPageComesOnlyPastFortyFiveGames() throws Exception {
        List<String> lines = new ArrayList<>();
        // Each player P0 to P45 gets 100 and opens a game of 10, making 46 games, one more than a
        // page holds.
        for (int i = 0; i < 46; i++) {
            lines.addAll(List.of("give P" + i + " 100", "P" + i + " /yazıtura oluştur 10 T"));
        }
        // looks[0] is the text before the first look. Page 1 fills slots 0-44 and page 2 holds the
        // 46th game in slot 0. After P0 removes a game, 45 games fit on one page, and clicking the
        // arrow leaves it on page 1 of 1.
        lines.addAll(List.of("Bob /yazıtura", "Bob look", "Bob click 50", "Bob look", "P0 /casino kaldır yazıtura", "Bob /yazıtura",
                "Bob look", "Bob click 50", "Bob look"));
        String out = play(folder, lines.toArray(new String[0]));
        String[] looks = out.split("\\[Bob\\] sees ");
        assertTrue(looks[1].contains("44 SKULL_ITEM") && looks[1].contains("(Sayfa 1 de 2)"), looks[1]);
        assertTrue(looks[2].contains("0 SKULL_ITEM") && !looks[2].contains("1 SKULL_ITEM") && looks[2].contains("(Sayfa 2 de 2)"), looks[2]);
        assertTrue(looks[3].contains("(Sayfa 1 de 1)"), looks[3]);
        assertTrue(looks[4].contains("44 SKULL_ITEM") && looks[4].contains("(Sayfa 1 de 1)"), looks[4]);
    }

    @Test
    void joiningFlipsAndPaysWhoeverIsOnTheSideThatCameUp() throws Exception {
        // tick 80 is not enough to finish the flip, so Alice is still at 900 and the result is not
        // shown yet. One more tick shows the result in slot 22, and 60 more settle the game.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /yazıtura oluştur 100 Yazı", "Bob /yazıtura",
                "Bob click 0", "tick 80", "balance Alice", "tick 1", "Alice look", "tick 60", "balance Alice", "balance Bob",
                "Alice /casino profil", "Bob /casino profil");
        assertTrue(out.contains("[Alice] opens Yazı Tura » Bob") && out.contains("[Bob] opens Yazı Tura » Alice"), out);
        // Only balances printed before Alice's look are searched, which is the one taken while the
        // flip is still running.
        assertEquals(900, balance(out.substring(0, out.indexOf("[Alice] sees")), "Alice"));
        boolean aliceWon = out.contains("22 SKULL_ITEM Yazı | Oyuncu » Alice");
        assertTrue(aliceWon || out.contains("22 SKULL_ITEM Tura | Oyuncu » Bob"), out);
        String winner = aliceWon ? "Alice" : "Bob", loser = aliceWon ? "Bob" : "Alice";
        // Pot 200 less 10 tax gives 190, and the winner had already paid 100, so 900 + 190 = 1090;
        // the loser stays at 900.
        assertEquals(1090, balance(out, winner));
        assertEquals(900, balance(out, loser));
        assertTrue(out.contains("[" + winner + "] [Casino] " + loser + " karşısında yazı turayı kazandın!"), out);
        assertTrue(out.contains("[" + loser + "] [Casino] " + winner + " karşısında yazı turayı kaybettin!"), out);
        assertTrue(out.contains("[" + winner + "] Yazı Tura » 1 kazanç / 0 kayıp"), out);
        assertTrue(out.contains("[" + loser + "] Yazı Tura » 0 kazanç / 1 kayıp"), out);
        assertTrue(out.contains("[Alice] closes Yazı Tura » Bob") && out.contains("[Bob] closes Yazı Tura » Alice"), out);
    }

    @Test
    void joiningFromAPageDrawnBeforeTheGameChangedTakesTheGameAsItIsNow() throws Exception {
        // Bob's page was drawn when the game was 100 Yazı, but Alice replaced it with 300 Tura
        // before he clicked. The click joins the current game on the opposite side, Yazı, and
        // takes 300, so 1000 - 300 = 700.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /yazıtura oluştur 100 Yazı", "Bob /yazıtura",
                "Alice /casino kaldır cf", "Alice /yazıtura oluştur 300 Tura", "Bob click 0", "Bob look", "balance Bob");
        assertTrue(out.contains("22 SKULL_ITEM Yazı | Oyuncu » Bob"), out);
        assertEquals(700, balance(out, "Bob"));
    }

    @Test
    void joiningIsRefusedForOnesOwnGameWithoutFundsAndOnceTaken() throws Exception {
        // Alice clicks her own game, and Bob with 50 cannot cover 100. Carol opens the list before
        // she has money, Dave takes the game, and only then is Carol given money and clicks, so
        // she is told the game was played and keeps 1000.
        String out = play(folder, "give Alice 1000", "give Bob 50", "give Dave 1000", "Alice /yazıtura oluştur 100 Yazı",
                "Alice /yazıtura", "Alice click 0", "Bob /yazıtura", "Bob click 0", "Carol /yazıtura", "Dave /yazıtura",
                "Dave click 0", "give Carol 1000", "Carol click 0", "balance Alice", "balance Bob", "balance Carol");
        assertTrue(out.contains("[Alice] [Casino] Kendi oyununa katılamazsın!"), out);
        assertTrue(out.contains("[Bob] [Casino] Bu oyuna katılmak için yeterli paran yok!"), out);
        assertTrue(out.contains("[Carol] [Casino] Bu oyun zaten oynandı!"), out);
        assertEquals(900, balance(out, "Alice"));
        assertEquals(50, balance(out, "Bob"));
        assertEquals(1000, balance(out, "Carol"));
    }

    @Test
    void aFlipCutOffByReloadIsPaidOnce() throws Exception {
        // The reload comes at tick 10, in the middle of the flip. The two balances summing to 1990
        // (2000 less 10 tax) with exactly one at 1090 shows the pot was paid once, not twice or
        // never.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /yazıtura oluştur 100 Yazı", "Bob /yazıtura",
                "Bob click 0", "tick 10", "reload", "tick 200", "balance Alice", "balance Bob");
        double alice = balance(out, "Alice"), bob = balance(out, "Bob");
        assertEquals(1990, alice + bob);
        assertTrue(alice == 1090 || bob == 1090, out);
    }

    @Test
    void aFlipCutOffByStopIsSettledOnTheNextStartBySide() throws Exception {
        // play stops the server at tick 10, so the unfinished flip is written to storage.yml with
        // Alice's side Yazı and the coin's result, HEADS or TAILS.
        play(folder, "give Alice 1000", "give Bob 1000", "Alice /yazıtura oluştur 100 Yazı", "Bob /yazıtura", "Bob click 0", "tick 10");
        String storage = Files.readString(folder.resolve("plugins/Casino/storage.yml"));
        boolean heads = storage.contains(":Yazı:") && storage.contains(":HEADS:");
        assertTrue(heads || storage.contains(":Yazı:") && storage.contains(":TAILS:"), storage);
        // A fresh run gives no money, so balances start at zero; the settled payout alone is 190
        // (200 less 10 tax), and HEADS pays the Yazı side, which is Alice.
        String out = play(folder, "balance Alice", "balance Bob");
        assertEquals(heads ? 190 : 0, balance(out, "Alice"));
        assertEquals(heads ? 0 : 190, balance(out, "Bob"));
        // Once settled, the saved unfinished flip is no longer kept in storage.
        assertFalse(Files.readString(folder.resolve("plugins/Casino/storage.yml")).contains("activeCoinflipGames"));
    }
}
