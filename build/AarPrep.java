import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (generate-sources): puts each AAR's classes.jar and libs/*.jar into target/classes (or
 * target/aar-test-classes for test AARs, which surefire adds), then links the app's res and the AARs' res with Debian's aapt2 against
 * framework-res.apk into target/android/resources.ap_ and writes R.java for the app. Each library package whose
 * classes read their own R gets an R whose nested classes extend the app's, so its fields resolve there.
 * Resource ids that the code spells out as numbers keep their values through build/stable-ids.txt.
 * Args: basedir framework-res.apk [extra R packages, comma-separated: the app's own modules and stand-ins]
 */
public class AarPrep {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), t = base.resolve("target"), work = t.resolve("aars");
        Path gen = t.resolve("generated-sources/aapt"), flat = t.resolve("aapt2");
        Path apk = t.resolve("android/resources.ap_"), man = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        for (Path d : List.of(work, gen, flat)) for (Path f : files(d, "")) Files.delete(f);
        Files.createDirectories(flat);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        var link = new ArrayList<>(List.of("aapt2", "link", "-I", args[1], "--manifest", "" + man,
                "--auto-add-overlay", "--java", "" + gen, "-o", "" + apk, "--no-version-vectors"));
        Path stable = base.resolve("build/stable-ids.txt");
        if (Files.exists(stable)) link.addAll(List.of("--stable-ids", "" + stable));
        var pkgs = new TreeSet<String>();
        if (args.length > 2) pkgs.addAll(Arrays.asList(args[2].split(",")));
        int n = 0;
        for (String scope : List.of("aar", "aar-test")) {
            for (String a : Files.readString(t.resolve(scope + ".txt")).trim().split(File.pathSeparator)) {
                if (a.isEmpty()) continue;
                Path aar = Paths.get(a), lib = work.resolve(scope + "/" + aar.getFileName());
                boolean main = scope.equals("aar");
                unzip(aar, lib);
                for (Path j : files(lib, ".jar")) // classes.jar and libs/*.jar, not lint.jar
                    if (j.endsWith("classes.jar") || j.getParent().endsWith("libs"))
                        unzip(j, t.resolve(main ? "classes" : "aar-test-classes"));
                if (main && Files.isDirectory(lib.resolve("res")) && !files(lib.resolve("res"), "").isEmpty()) {
                    Path z = flat.resolve((n++) + "-" + aar.getFileName() + ".zip");
                    run(List.of("aapt2", "compile", "--dir", "" + lib.resolve("res"), "-o", "" + z), work);
                    link.addAll(List.of("-R", "" + z));
                }
                if (main && Files.exists(lib.resolve("R.txt")) && Files.size(lib.resolve("R.txt")) > 0)
                    pkgs.add(pkg(lib.resolve("AndroidManifest.xml")));
            }
        }
        if (Files.isDirectory(res)) {
            Path z = flat.resolve("app.zip");
            run(List.of("aapt2", "compile", "--dir", "" + res, "-o", "" + z), work);
            link.addAll(List.of("-R", "" + z));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) link.addAll(List.of("-A", "" + assets));
        run(link, work);
        // Library code reads LIB.R$kind fields: LIB.R$kind extends the app's R$kind (fields resolve via supers).
        String app = pkg(man);
        Path appR = gen.resolve(app.replace('.', '/') + "/R.java");
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        var body = new StringBuilder();
        for (Matcher m = Pattern.compile("public static class (\\w+)").matcher(r); m.find(); )
            body.append("  public static final class " + m.group(1) + " extends " + app + ".R." + m.group(1) + " {}\n");
        pkgs.remove(app);
        for (String p : pkgs)
            Files.writeString(Files.createDirectories(gen.resolve(p.replace('.', '/'))).resolve("R.java"),
                    "package " + p + ";\npublic final class R {\n" + body + "}\n");
    }

    static void run(List<String> cmd, Path work) throws Exception {
        Path log = work.resolve("aapt2.log");
        Files.createDirectories(work);
        if (new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start().waitFor() != 0)
            throw new IllegalStateException(Files.readString(log) + "\naapt2 failed: " + String.join(" ", cmd));
    }

    // paths under root ending with suffix, deepest first
    static List<Path> files(Path root, String suffix) throws IOException {
        if (!Files.exists(root)) return List.of();
        var out = new ArrayList<Path>();
        try (var s = Files.walk(root, suffix.isEmpty() ? Integer.MAX_VALUE : 3)) { s.forEach(out::add); }
        out.removeIf(f -> !f.toString().endsWith(suffix) || (!suffix.isEmpty() && Files.isDirectory(f)));
        out.sort(Comparator.reverseOrder());
        return out;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (var z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path f = dest.resolve(e.getName()).normalize();
                if (!f.startsWith(dest) || e.isDirectory()) continue;
                Files.createDirectories(f.getParent());
                Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String pkg(Path manifest) throws IOException {
        return Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest)).results()
                .findFirst().get().group(1);
    }
}
