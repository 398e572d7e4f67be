/*
 * Tests rock-paper-scissors. A game is created with a bet and a gesture, and the bet is taken.
 * Another player joins by clicking the game, which opens a gesture menu with stone in slot 10,
 * paper in 13 and shears in 16. Choosing a gesture settles the game: the stronger gesture wins
 * both stakes less tax, and a tie returns both. The tests also check refusals for bad gestures,
 * one's own game, too little money and a game that was already played.
 */
package plugins.astro.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static plugins.astro.casino.StandInServer.balance;
import static plugins.astro.casino.StandInServer.play;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RockPaperScissorsTest {
    @TempDir
    Path folder;

    @Test
    void createsGamesWithEitherWord() throws Exception {
        // Both "oluştur" and "yeni" create a game. Bob's second game is refused while his first is
        // open. For Carol the minimum-bet refusal is the one expected, even though Kenar is not a
        // gesture either.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /tkm oluştur 100 Taş", "Bob /tkm yeni 50 Makas",
                "Bob /tkm yeni 50 Kağıt", "Carol /tkm yeni 0 Kenar", "balance Alice", "balance Bob");
        assertTrue(out.contains("[Alice] [Casino] $100.00 bahisli taş-kağıt-makas oyunun oluşturuldu!"), out);
        assertTrue(out.contains("[Bob] [Casino] $50.00 bahisli taş-kağıt-makas oyunun oluşturuldu!"), out);
        assertTrue(out.contains("[Bob] [Casino] Zaten açık bir taş-kağıt-makas oyunun var!"), out);
        assertTrue(out.contains("[Carol] [Casino] Bahis en az $10.00 olmalı!"), out);
        assertEquals(900, balance(out, "Alice"));
        assertEquals(950, balance(out, "Bob"));
    }

    @Test
    void refusesAGestureThatIsNoneOfTheThree() throws Exception {
        String out = play(folder, "give Alice 1000", "Alice /tkm oluştur 100 Kenar", "balance Alice");
        assertTrue(out.contains("[Alice] [Casino] Taş, Kağıt ya da Makas seçmelisin!"), out);
        assertEquals(1000, balance(out, "Alice"));
    }

    @Test
    void listShowsEachGameWithBetAndCreator() throws Exception {
        String out = play(folder, "give Alice 1000", "Alice /tkm oluştur 100 Taş", "Bob /tkm", "Bob look");
        assertTrue(out.contains("[Bob] opens Taş-Kağıt-Makas Oyunları"), out);
        assertTrue(out.contains("0 SKULL_ITEM Alice adlı kişinin Oyunu | Bet 》$100.00 | Rakip oyununa katılmak için tıklayın - Alice."), out);
    }

    @Test
    void aGesturePaysTheWinnerLessTax() throws Exception {
        // Bob joins with slot 0 and picks shears (slot 16) against Alice's stone. Alice wins 200
        // less 10 tax: 900 + 190 = 1090, and Bob stays at 900.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /tkm yeni 100 Taş", "Bob /tkm", "Bob click 0",
                "Bob look", "Bob click 16", "balance Alice", "balance Bob", "Alice /casino profil", "Bob /casino profil");
        assertTrue(out.contains("[Bob] opens Hamleni seç » Alice"), out);
        assertTrue(out.contains("10 STONE Taş") && out.contains("13 PAPER Kağıt") && out.contains("16 SHEARS Makas"), out);
        assertTrue(out.contains("[Alice] [Casino] Bob karşısında taş-kağıt-makası kazandın!"), out);
        assertTrue(out.contains("[Bob] [Casino] Alice karşısında taş-kağıt-makası kaybettin!"), out);
        assertEquals(1090, balance(out, "Alice"));
        assertEquals(900, balance(out, "Bob"));
        assertTrue(out.contains("[Alice] Taş-Kağıt-Makas » 1 kazanç / 0 kayıp"), out);
        assertTrue(out.contains("[Bob] Taş-Kağıt-Makas » 0 kazanç / 1 kayıp"), out);
        assertTrue(out.contains("[Bob] closes Hamleni seç » Alice"), out);
    }

    @Test
    void aGestureItemInThePlayersOwnInventoryIsNoChoice() throws Exception {
        // Bob holds shears in his own slot 0, and clicking slot 27 must not count as a choice. No
        // result is announced, and his 1000 shows nothing is taken until a gesture is picked.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /tkm yeni 100 Taş", "Bob hold 0 SHEARS", "Bob /tkm",
                "Bob click 0", "Bob click 27", "Bob look", "balance Bob");
        assertTrue(out.contains("[Bob] sees Hamleni seç » Alice") && !out.contains("karşısında"), out);
        assertEquals(1000, balance(out, "Bob"));
    }

    @Test
    void theOpponentWinsWithTheStrongerGesture() throws Exception {
        // Bob's stone (slot 10) beats Alice's shears, so the payout goes to Bob: 900 + 190 = 1090.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /tkm yeni 100 Makas", "Bob /tkm", "Bob click 0",
                "Bob click 10", "balance Alice", "balance Bob");
        assertTrue(out.contains("[Bob] [Casino] Alice karşısında taş-kağıt-makası kazandın!"), out);
        assertEquals(900, balance(out, "Alice"));
        assertEquals(1090, balance(out, "Bob"));
    }

    @Test
    void aTieGivesBothStakesBack() throws Exception {
        // Both pick paper (slot 13 for Bob), and each gets their 100 back.
        String out = play(folder, "give Alice 1000", "give Bob 1000", "Alice /tkm yeni 100 Kağıt", "Bob /tkm", "Bob click 0",
                "Bob click 13", "balance Alice", "balance Bob");
        assertTrue(out.contains("[Bob] [Casino] Alice ile berabere kaldın") && out.contains("[Alice] [Casino] Bob ile berabere kaldın"), out);
        assertEquals(1000, balance(out, "Alice"));
        assertEquals(1000, balance(out, "Bob"));
    }

    @Test
    void joiningIsRefusedForOnesOwnGameWithoutFundsAndOnceTaken() throws Exception {
        // Carol opens the gesture menu but Dave picks first with slot 13, so Carol's later pick is
        // refused and she keeps 1000.
        String out = play(folder, "give Alice 1000", "give Bob 50", "give Carol 1000", "give Dave 1000", "Alice /tkm yeni 100 Taş",
                "Alice /tkm", "Alice click 0", "Bob /tkm", "Bob click 0", "Carol /tkm", "Carol click 0", "Dave /tkm", "Dave click 0",
                "Dave click 13", "Carol click 16", "balance Carol");
        assertTrue(out.contains("[Alice] [Casino] Kendi oyununa katılamazsın!"), out);
        assertTrue(out.contains("[Bob] [Casino] Bu oyuna katılmak için yeterli paran yok!"), out);
        assertTrue(out.contains("[Carol] [Casino] Bu oyun zaten oynandı!"), out);
        assertEquals(1000, balance(out, "Carol"));
    }
}
