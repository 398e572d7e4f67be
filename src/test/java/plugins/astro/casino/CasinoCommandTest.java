/*
 * Tests the casino command's subcommands by starting a separate server process in a fresh
 * temporary folder, typing console lines through StandInServer.play and searching the captured
 * output for each player's tagged replies. The tests cover the help menu under both command names,
 * refusals for unknown words and wrong argument counts, reload limited to admins, profile replies
 * for a player and for the console, and removal of coinflip and rock-paper-scissors games with
 * refunds. The last two tests also check final balances, which StandInServer.balance reads from
 * the last "has" line printed for each player.
 */
package plugins.astro.casino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static plugins.astro.casino.StandInServer.balance;
import static plugins.astro.casino.StandInServer.play;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CasinoCommandTest {
    /**
     * JUnit gives each test its own empty folder, so the plugin files and storage written by one
     * server run never reach another test.
     */
    @TempDir
    Path folder;

    @Test
    void helpIsShownUnderEitherName() throws Exception {
        // Each invocation lists the help menu once, so two invocations mean the /eğlence yardım
        // line appears twice whichever command name was typed.
        String out = play(folder, "Alice /casino yardım", "Alice /eğlence yardım");
        // Counting by split gives pieces minus one. This works because the server prints more
        // lines after the last match; a match at the very end of the output would leave no
        // trailing piece and be counted one short.
        assertEquals(2, out.split("\\[Alice\\] /eğlence yardım - Bu menüyü görüntüler!").length - 1, out);
        assertTrue(out.contains("[Alice] [Casino] Yardım Menüsü"), out);
    }

    @Test
    void refusesUnknownWordsAndWrongArgumentCounts() throws Exception {
        // The five lines together must produce every refusal below, and exactly two of them must
        // give the invalid-argument reply.
        String out = play(folder, "Alice /casino zar", "Alice /casino", "Alice /casino kaldır yazıtura Bob fazla",
                "Alice /casino sil tkm", "Alice /casino kaldır zar");
        assertTrue(out.contains("[Alice] [Casino] Böyle bir alt komut yok!"), out);
        assertTrue(out.contains("[Alice] [Casino] Eksik argüman girdin!"), out);
        assertTrue(out.contains("[Alice] [Casino] Çok fazla argüman girdin!"), out);
        assertEquals(2, out.split("\\[Alice\\] \\[Casino\\] Geçersiz argüman!").length - 1, out);
    }

    @Test
    void reloadReadsChangedFilesForAdminsOnly() throws Exception {
        // Uses send rather than play so the server keeps running; await consumes output up to
        // Admin's first reply, which lets the config be edited between the two reloads.
        StandInServer server = new StandInServer(folder).send("op Admin", "Alice /casino reload", "Admin /casino reload");
        String before = server.await("[Admin]");
        assertTrue(before.contains("[Alice] [Casino] Bunu yapmak için yetkin yok!"), before);
        assertTrue(before.contains("[Admin] [Casino] Eklenti dosyaları yeniden yüklendi!"), before);
        Path config = folder.resolve("plugins/Casino/config.yml");
        // The tag in replies comes from this config value, so after the next reload the prefix
        // should read [Kumarhane] instead of [Casino].
        Files.writeString(config, Files.readString(config).replace("&6Casino", "&6Kumarhane"));
        // The lines that await already read are not returned here, so after holds only the output
        // from the second reload onward.
        String after = server.send("Admin /casino reload").stop();
        assertTrue(after.contains("[Admin] [Kumarhane] Eklenti dosyaları yeniden yüklendi!"), after);
    }

    @Test
    void profileGivesPlayersTheirCountsAndTheConsoleItsOwnReply() throws Exception {
        // The console has no game counts, so it gets a fixed reply instead of a profile.
        String out = play(folder, "Alice /casino profil", "console /casino profil");
        assertTrue(out.contains("[Alice] Yazı Tura » 0 kazanç / 0 kayıp"), out);
        assertTrue(out.contains("[console] rly console. rly."), out);
    }

    @Test
    void playersRemoveTheirOwnGamesAndGetTheBetBack() throws Exception {
        // Two games are created, costing 150 in bets. "kaldır cf" and "remove tkm" must remove
        // them, because the later "kaldır yazıtura" and "kaldır tkm" are expected to find nothing
        // to remove.
        String out = play(folder, "give Alice 1000", "Alice /yazıtura oluştur 100 Yazı", "Alice /tkm oluştur 50 Taş",
                "Alice /casino kaldır cf", "Alice /casino remove tkm", "Alice /casino kaldır yazıtura", "Alice /casino kaldır tkm",
                "Bob /yazıtura", "Bob look", "balance Alice");
        assertTrue(out.contains("[Alice] [Casino] Alice adlı kişinin yazı tura oyunu kaldırıldı, bahis iade edildi."), out);
        assertTrue(out.contains("[Alice] [Casino] Alice adlı kişinin taş-kağıt-makas oyunu kaldırıldı, bahis iade edildi."), out);
        assertTrue(out.contains("[Alice] [Casino] Kaldırılacak bir yazı tura oyunu yok!"), out);
        assertTrue(out.contains("[Alice] [Casino] Kaldırılacak bir taş-kağıt-makas oyunu yok!"), out);
        // Bob's list is opened after both removals, so no game head may appear in it.
        assertTrue(!out.contains("SKULL_ITEM"), out);
        // The 150 taken by the two bets is refunded: 1000 - 100 - 50 + 150 = 1000.
        assertEquals(1000, balance(out, "Alice"));
    }

    @Test
    void adminsRemoveOthersGamesWithRefunds() throws Exception {
        // Bob is not op, so he is refused. Admin removes Alice's coinflip, is told Ghost never
        // played, and finds no rock-paper-scissors game for Alice. The first "all" of each kind
        // removes what remains (Bob's coinflip, Carol's game) and the second finds none, so every
        // balance returns to 1000.
        String out = play(folder, "op Admin", "give Alice 1000", "give Bob 1000", "give Carol 1000",
                "Alice /yazıtura oluştur 100 Yazı", "Bob /yazıtura oluştur 200 Tura", "Carol /tkm oluştur 300 Taş",
                "Bob /casino kaldır yazıtura Alice", "Admin /casino kaldır yazıtura Alice", "Admin /casino kaldır yazıtura Ghost",
                "Admin /casino kaldır tkm Alice", "Admin /casino kaldır yazıtura all", "Admin /casino kaldır yazıtura all",
                "Admin /casino kaldır tkm all", "Admin /casino kaldır tkm all", "balance Alice", "balance Bob", "balance Carol");
        assertTrue(out.contains("[Bob] [Casino] Bunu yapmak için yetkin yok!"), out);
        assertTrue(out.contains("[Admin] [Casino] Alice adlı kişinin yazı tura oyunu kaldırıldı"), out);
        assertTrue(out.contains("[Admin] [Casino] Ghost adlı oyuncu sunucuda hiç oynamamış!"), out);
        assertTrue(out.contains("[Admin] [Casino] Kaldırılacak bir taş-kağıt-makas oyunu yok!"), out);
        assertTrue(out.contains("[Admin] [Casino] Tüm yazı tura oyunları kaldırıldı") && out.contains("[Admin] [Casino] Kaldırılacak hiç yazı tura oyunu yok!"), out);
        assertTrue(out.contains("[Admin] [Casino] Tüm taş-kağıt-makas oyunları kaldırıldı") && out.contains("[Admin] [Casino] Kaldırılacak hiç taş-kağıt-makas oyunu yok!"), out);
        assertEquals(1000, balance(out, "Alice"));
        assertEquals(1000, balance(out, "Bob"));
        assertEquals(1000, balance(out, "Carol"));
    }
}
