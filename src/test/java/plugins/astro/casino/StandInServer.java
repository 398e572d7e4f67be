/*
 * Runs the stubs server jar as a separate Java process, with this plugin's compiled classes as its
 * last argument and the test's temporary folder as its working directory. Console lines are
 * written to the process's standard input, and its merged output is read back. Calls go in order:
 * construct, send any number of times, await as needed, then stop once, which closes the input.
 * play combines all of these for a single run.
 */
package plugins.astro.casino;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The stand-in server of stubs/ with this plug-in's classes, started in a folder and played from its console. */
final class StandInServer {
    private final Process process;
    private final Writer input;
    private final BufferedReader output;

    StandInServer(Path folder, String... options) throws IOException {
        // The locale is pinned to en-US so that money in replies is formatted as the tests expect,
        // such as $1,000,000.00. The stubs.jar system property must be set, since List.of throws
        // NullPointerException if it is null.
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.language=en", "-Duser.country=US", "-jar", System.getProperty("stubs.jar")));
        command.addAll(List.of(options));
        // The classes path is made absolute because the process runs in the test folder, not the
        // project folder.
        command.add(Paths.get("target", "classes").toAbsolutePath().toString());
        // Merging the error stream puts server errors and stack traces into the captured text that
        // assertions print.
        process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Starts the server, types the lines and "stop", and gives all it printed. */
    static String play(Path folder, String... lines) throws IOException, InterruptedException {
        return new StandInServer(folder).send(lines).stop();
    }

    /**
     * Flushing makes the server receive the lines at once, which await relies on. Returning this
     * allows calls like send(...).stop().
     */
    StandInServer send(String... lines) throws IOException {
        for (String line : lines) {
            input.write(line + "\n");
        }
        input.flush();
        return this;
    }

    /** What the server prints up to the first line that holds the text. */
    String await(String text) throws IOException {
        // Lines read here are consumed, so a later await or stop returns only what comes after the
        // match.
        StringBuilder read = new StringBuilder();
        for (String line = output.readLine(); line != null; line = output.readLine()) {
            read.append(line).append('\n');
            if (line.contains(text)) {
                return read.toString();
            }
        }
        // Reached when the server closes its output without printing the text, for example after
        // exiting early.
        throw new AssertionError("no line holds " + text + " in:\n" + read);
    }

    String stop() throws IOException, InterruptedException {
        // Closing the input after "stop" gives the server end of input as well. The output is then
        // read to its end before waitFor, so the process cannot block on a full output pipe.
        send("stop");
        input.close();
        // Joined without a final newline, so the output ends with the server's last line; the
        // endsWith check in JackpotTest depends on this.
        String rest = output.lines().collect(Collectors.joining("\n"));
        process.waitFor();
        return rest;
    }

    /** The last balance that `give` or `balance` printed for the player. */
    static double balance(String output, String name) {
        // Matches whole lines of the form "Alice has 1090" and keeps the last one. Because "has"
        // must follow the name, P1 does not match P10's lines. The number takes only digits and
        // points, so "Alice has 1090" gives 1090.0.
        Matcher matcher = Pattern.compile("(?m)^" + name + " has ([0-9.]+)$").matcher(output);
        String last = null;
        while (matcher.find()) {
            last = matcher.group(1);
        }
        if (last == null) {
            throw new AssertionError("no balance of " + name + " in:\n" + output);
        }
        return Double.parseDouble(last);
    }
}
