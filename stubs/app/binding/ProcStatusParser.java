// Stand-in for the host app's class app.binding.ProcStatusParser: reads named number fields of a /proc status file.
package app.binding;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class ProcStatusParser {
    private ProcStatusParser() {
    }

    public static void parse(String path, long[] out, String[] fields) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (int i = 0; i < fields.length; i++) {
                    if (line.startsWith(fields[i])) {
                        String[] parts = line.substring(fields[i].length()).trim().split("\\s+");
                        out[i] = Long.parseLong(parts[0]);
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            // Fields not read keep their value.
        }
    }
}
