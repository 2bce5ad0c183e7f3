// Stand-in for the host app's class app.binding.ProfileFile: the page_profiles directory; a profile is
// <library name>.<scenario value>.<n>.prof holding the deps block, a newline, then the profiled ranges.
package app.binding;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public final class ProfileFile {
    public final File dir;
    public final byte[] depsBlock;
    public final ProfileScenario scenario;

    public ProfileFile(ProfileScenario scenario, String dataDir, byte[] depsBlock) {
        this.dir = new File(dataDir, "page_profiles");
        this.depsBlock = depsBlock;
        this.scenario = scenario;
    }

    public static File[] listProfiles(ProfileScenario scenario, File dir, String targetPath) {
        String prefix = new File(targetPath).getName() + "." + scenario.value + ".";
        File[] files = dir.listFiles((parent, name) -> name.startsWith(prefix) && name.endsWith(".prof"));
        return files != null ? files : new File[0];
    }

    public static int countMatching(byte[] depsBlock, File[] profiles) {
        int count = 0;
        for (File profile : profiles) {
            try {
                byte[] content = Files.readAllBytes(profile.toPath());
                if (content.length > depsBlock.length && content[depsBlock.length] == '\n'
                        && Arrays.equals(Arrays.copyOf(content, depsBlock.length), depsBlock)) {
                    count++;
                }
            } catch (IOException e) {
                // An unreadable profile does not count.
            }
        }
        return count;
    }

    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
