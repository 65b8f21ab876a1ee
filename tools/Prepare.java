/*
 * Each AAR the list names is unpacked, its jars are exploded into the class output, and its res,
 * assets and package are gathered. One aapt run then builds R sources for all of them from the
 * patched res and the merged assets. The statics base and target are set first in main and read by
 * every later step.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven at generate-sources (single-file source launcher):
 * unpacks the AARs that target/aar-list.txt names onto the class path, patches what
 * aapt 1 rejects in their res/, and runs aapt for the app's R and each library's R.
 * Arguments: project dir, framework-res.apk, packages of the stand-ins in stubs/ that have
 * resources in stubs/res.
 */
public class Prepare {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String frameworkRes = args[1];

        List<String> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(args[2].split(":")));
        if (Files.isDirectory(base.resolve("stubs/res"))) resDirs.add(base.resolve("stubs/res").toString());
        // Reads group:artifact:aar:[classifier:]version:scope:file; for
        // g:a:aar:1.0:test:/r/a-1.0.aar, groups 1 to 5 are g, a, 1.0, test and /r/a-1.0.aar. Lines
        // that don't match, such as jar dependencies, are skipped.
        Pattern line = Pattern.compile("^\\s*([^:\\s]+):([^:]+):aar:(?:[^:]+:)?([^:]+):(compile|runtime|test|provided|system):(.+\\.aar)");
        for (String l : Files.readAllLines(target.resolve("aar-list.txt"))) {
            Matcher m = line.matcher(l);
            if (!m.find()) continue;
            String name = m.group(1) + "_" + m.group(2);
            Path dir = target.resolve("aars").resolve(name);
            // Only the test scope goes to test-classes; compile, runtime, provided and system go
            // to classes.
            Path out = target.resolve(m.group(4).equals("test") ? "test-classes" : "classes");
            unzip(Paths.get(m.group(5).trim()), dir);
            Files.createDirectories(out);
            // classes.jar and the libs jars land in one output as loose files; a later archive
            // overwrites same-named entries.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), out);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                for (Path j : ds) unzip(j, out);
            }
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
            Path res = dir.resolve("res");
            // A res folder holding no regular file is skipped, and its package is skipped with it.
            if (Files.isDirectory(res) && Files.walk(res).anyMatch(Files::isRegularFile)) {
                patchRes(res);
                resDirs.add(res.toString());
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")));
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (pm.find()) packages.add(pm.group(1));
            }
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // aapt 1 lets the first -S folder that defines a resource win, so src/main/res outranks
        // stubs/res, which outranks the AARs in list order.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // aapt 1 takes one assets dir: the app's and the AARs' assets (e.g. libphonenumber's data) merged.
        if (Files.isDirectory(base.resolve("src/main/assets"))) assetDirs.add(0, base.resolve("src/main/assets"));
        Path assets = target.resolve("assets");
        deleteTree(assets);
        for (Path a : assetDirs) for (Path f : (Iterable<Path>) Files.walk(a).filter(Files::isRegularFile)::iterator) {
            Path to = assets.resolve(a.relativize(f).toString());
            Files.createDirectories(to.getParent());
            // The first copy of a path wins: the app's assets, put at index 0, come first, then
            // the AARs in list order.
            if (!Files.exists(to)) Files.copy(f, to);
        }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt also writes an R class for each of these packages, with the app's resource ids.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

    }

    static void patchRes(Path res) throws IOException {
        for (Path f : (Iterable<Path>) Files.walk(res).filter(x -> x.toString().endsWith(".xml"))::iterator) {
            String s = new String(Files.readAllBytes(f), "UTF-8"), t;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                t = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>")
                     .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>")
                     .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            } else {
                t = s.replace("=\"@id/", "=\"@+id/");
            }
            if (!t.equals(s)) Files.write(f, t.getBytes("UTF-8"));
        }
    }

    /**
     * Entries whose normalized path leaves the to folder are skipped, as are .SF files; && binds
     * tighter than ||, so that test applies only within META-INF. Existing files are replaced.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path o = to.resolve(e.getName()).normalize();
                if (!o.startsWith(to) || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                if (e.isDirectory()) { Files.createDirectories(o); continue; }
                Files.createDirectories(o.getParent());
                Files.copy(in, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Files.walk lists a folder before its contents, so the reversed list deletes children first,
     * as Files.delete fails on a non-empty folder; a missing path does nothing.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        List<Path> all = new ArrayList<>();
        Files.walk(p).forEach(all::add);
        Collections.reverse(all);
        for (Path x : all) Files.delete(x);
    }
}
