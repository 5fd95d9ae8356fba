import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper (run with "java build/UnpackAars.java AAR_DIR CLASSES_DIR [RES_DIR]").
 * Maven puts no AAR on a class path: this unzips every AAR's classes.jar and libs/*.jar into CLASSES_DIR and, when
 * RES_DIR is given, copies each AAR's res to RES_DIR/NAME/res with the rewrites aapt v1 needs, and writes
 * RES_DIR/packages.txt with a line "NAME PACKAGE" per AAR that has resources.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]);
        Path classes = Paths.get(args[1]);
        Path resOut = args.length > 2 ? Paths.get(args[2]) : null;
        Files.createDirectories(classes);
        if (resOut != null && Files.isDirectory(resOut)) {
            // Resources of AARs from an earlier build (another version) must not reach aapt.
            try (var old = Files.walk(resOut)) {
                for (Path p : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        if (!Files.isDirectory(aars)) return;
        List<String> packages = new ArrayList<>();
        List<Path> files;
        try (var s = Files.list(aars)) { files = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList(); }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzipJar(zip.getInputStream(e), classes);
                    } else if (resOut != null && n.startsWith("res/") && !e.isDirectory()) {
                        Path target = resOut.resolve(name).resolve(n).normalize();
                        if (!target.startsWith(resOut.resolve(name).resolve("res").normalize())) continue;
                        Files.createDirectories(target.getParent());
                        byte[] bytes = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) bytes = rewrite(n, new String(bytes, "UTF-8")).getBytes("UTF-8");
                        Files.write(target, bytes);
                    }
                }
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (resOut != null && manifest != null && Files.isDirectory(resOut.resolve(name).resolve("res"))) {
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8");
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    if (m.find()) packages.add(name + " " + m.group(1));
                }
            }
        }
        if (resOut != null) {
            Files.createDirectories(resOut);
            Files.write(resOut.resolve("packages.txt"), packages);
        }
    }

    static void unzipJar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                Path target = classes.resolve(e.getName()).normalize();
                if (!target.startsWith(classes)) continue;
                Files.createDirectories(target.getParent());
                Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The three rewrites aapt v1 needs for AAR resources (BUILD-NOTES.md). */
    static String rewrite(String path, String xml) {
        if (path.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            return xml;
        }
        return xml.replace("\"@id/", "\"@+id/");
    }
}
