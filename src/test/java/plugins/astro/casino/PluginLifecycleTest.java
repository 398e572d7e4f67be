/*
 * Tests the plugin's start and stop. An empty run must enable the plugin and write its five files
 * with default values. State saved on stop, an open coinflip and a jackpot bet, must be shown
 * again after the next start. Without the economy the plugin must disable itself before writing
 * its game files, leaving its commands unknown.
 */
package plugins.astro.casino;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static plugins.astro.casino.StandInServer.play;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLifecycleTest {
    @TempDir
    Path folder;

    @Test
    void enablesAndWritesItsFiles() throws Exception {
        // With no lines, play only starts the server and stops it again.
        String out = play(folder);
        assertTrue(out.contains("DemoPlugin aktif edildi!"), out);
        Path data = folder.resolve("plugins/Casino");
        for (String file : new String[] {"config.yml", "coinflip.yml", "rps.yml", "jackpot.yml", "storage.yml"}) {
            assertTrue(Files.exists(data.resolve(file)), file);
        }
        assertTrue(Files.readString(data.resolve("coinflip.yml")).contains("minimum-bet: 10"));
        assertTrue(Files.readString(data.resolve("storage.yml")).contains("lowPotTimer: 60"));
    }

    @Test
    void stateWrittenOnStopIsReadBackOnTheNextStart() throws Exception {
        play(folder, "give Alice 1000", "Alice /yazıtura oluştur 100 Tura", "Alice /jackpot", "Alice click 10", "Alice click 17");
        assertTrue(Files.readString(folder.resolve("plugins/Casino/storage.yml")).contains("coinflipGames"));
        // A second run in the same folder reads storage.yml, so Bob sees Alice's Tura coinflip and
        // her head in the Fakir jackpot.
        String out = play(folder, "Bob /yazıtura", "Bob look", "Bob /jackpot", "Bob click 10", "Bob look");
        assertTrue(out.contains("0 SKULL_ITEM Alice adlı kişinin Oyunu"), out);
        assertTrue(out.contains("Paranın Yüzü 》Tura"), out);
        assertTrue(out.contains("0 SKULL_ITEM Alice | "), out);
    }

    @Test
    void withoutVaultItDisablesItselfAndItsCommandsAreUnknown() throws Exception {
        // The --no-vault option starts the server without the economy; Alice's commands are then
        // answered as unknown and no coinflip.yml is written.
        String out = new StandInServer(folder, "--no-vault").send("Alice /casino yardım", "Alice /yazıtura").stop();
        assertTrue(out.contains("[Alice] Unknown command."), out);
        assertFalse(out.contains("Yardım Menüsü"), out);
        assertFalse(Files.exists(folder.resolve("plugins/Casino/coinflip.yml")));
    }
}
