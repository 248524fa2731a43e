// Build step run from pom.xml (exec-maven-plugin) with the JDK's source launcher:
//   java build-tools/AarPrep.java --key value ...
// Turns the AAR dependencies into what kotlinc, javac and Robolectric can use, with Debian's aapt (v1):
//  1. unzips each AAR (main and test scope) into target/aar/{main,test}/<file>/
//  2. extracts their classes.jar and libs/*.jar into target/classes (main) and target/test-classes (test)
//  3. copies library res/ (and the app's res/) rewriting aapt2-only syntax for aapt1:
//     <id> tags, <macro> tags (inlined), <dimen>30%</dimen>, format= on android: attrs in <declare-styleable>
//  4. writes values/aarprep.xml into the app res copy: <item type="id"> for ids that exist only as
//     "@+id/x" (aapt1 resolves @id/x and public.xml only against those) and <public> pins that keep
//     aapt1 from aborting with "First type is not attr!" when public.xml pins attr away from 0x7f01
//  5. builds an overlay "android" package holding the framework resources that the res uses but
//     Debian's API-29 framework-res.apk lacks (android:lStar, @android:color/system_*, ...), with
//     their real ids read from android.R.* in the android-all jar, so nothing needs filtering
//  6. runs aapt: app res first, library res as overlays -> resources.ap_ (for Robolectric) + R.txt;
//     writes R.java for the app (all symbols) and for every library with a non-empty R.txt (its own
//     symbols, final ids), like AGP; much smaller than aapt's --extra-packages (a full R per package)
//  7. writes com/android/tools/test_config.properties (Robolectric's build-system API, binary resources)
import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every method is a static helper driven from main; the only shared state is the opt map, which
 * main fills before anything else calls req.
 */
public class AarPrep {
  /**
   * Option name without its leading dashes mapped to its value; req throws for an absent key, so
   * no helper may run before main has parsed the arguments.
   */
  static final Map<String, String> opt = new HashMap<>();

  /** Formats of framework attrs newer than API 29 (aapt needs them to compile values). Extend as needed. */
  static final Map<String, String> NEW_ATTR_FORMATS = Map.ofEntries(
      Map.entry("lStar", "float"),                                   // 31
      Map.entry("dataExtractionRules", "reference"),                 // 31
      Map.entry("splashScreenTheme", "reference"),                   // 31
      Map.entry("windowSplashScreenBackground", "color"),            // 31
      Map.entry("windowSplashScreenAnimatedIcon", "reference"),      // 31
      Map.entry("windowSplashScreenAnimationDuration", "integer"),   // 31
      Map.entry("windowSplashScreenIconBackgroundColor", "color"),   // 31
      Map.entry("windowSplashScreenBrandingImage", "reference"),     // 31
      Map.entry("enableOnBackInvokedCallback", "boolean"),           // 33
      Map.entry("localeConfig", "reference"),                        // 33
      Map.entry("preferKeepClear", "boolean"),                       // 33
      Map.entry("windowOptOutEdgeToEdgeEnforcement", "boolean"));    // 35

  /**
   * The step order carries data: writeAarPrepValues needs every rewritten res copy to exist, the
   * overlay scan reads the generated aarprep.xml too, and the R classes can only be written after
   * the aapt link has produced work/R.txt.
   */
  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    // Arguments are read in pairs, so a trailing unpaired argument is ignored and a repeated key
    // keeps its last value; for example --target out --res app/res gives target=out and
    // res=app/res.
    for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    if (!Files.isRegularFile(Paths.get(req("framework"))))
      throw new IllegalStateException(req("framework") + " missing: apt-get install -y aapt android-framework-res");
    Path work = Paths.get(req("target")).resolve("aar");
    List<Path> mainAars = readList(req("main-aars"));
    List<Path> testAars = readList(req("test-aars"));
    // An AAR on both lists is unpacked only under main, so its classes land once in target/classes
    // and not again in test-classes.
    testAars.removeAll(mainAars);

    List<Path> mainDirs = new ArrayList<>(), testDirs = new ArrayList<>();
    for (Path aar : mainAars) mainDirs.add(unpack(aar, work.resolve("main")));
    for (Path aar : testAars) testDirs.add(unpack(aar, work.resolve("test")));
    extractClasses(mainDirs, Paths.get(req("classes")));
    extractClasses(testDirs, Paths.get(req("test-classes")));

    // ---- resources: rewrite for aapt1 ----------------------------------------------------------
    Path libRes = work.resolve("res");
    // The library copies are rebuilt from nothing on each run, so a dependency that was dropped
    // leaves no stale dir behind for the Files.list further down.
    deleteTree(libRes);
    Map<String, String> macros = new LinkedHashMap<>();
    // Macros from all main AARs are gathered before any file is rewritten, so one library's res
    // can use a macro that another library defines; when two define the same name, the one read
    // later wins.
    for (Path d : mainDirs) collectMacros(d.resolve("res"), macros);
    List<String> resArgs = new ArrayList<>();
    List<String> extraPackages = new ArrayList<>();
    for (Path d : mainDirs) {
      Path res = d.resolve("res");
      // Only AARs with at least one regular file under res get a rewritten copy and a pair of -S
      // arguments.
      if (Files.isDirectory(res) && hasFiles(res)) {
        // The copy is named after the unpacked dir, which is the AAR file name without .aar, so
        // for example foo.aar ends up in work/res/foo.
        Path out = libRes.resolve(d.getFileName().toString());
        fixRes(res, out, macros);
        resArgs.add("-S");
        resArgs.add(out.toString());
      }
    }
    Path appRes = work.resolve("app-res");
    // The app's own res is rewritten with the same macro table into app-res; its source tree is
    // only read.
    fixRes(Paths.get(req("res")), appRes, macros);
    // The app copy comes first and the library copies follow in name order; typeExample keeps the
    // first name it sees for each type, so names from the app win.
    List<Path> allRes = new ArrayList<>(List.of(appRes));
    try (Stream<Path> s = Files.list(libRes)) { s.sorted().forEach(allRes::add); }
    // This must come after the rewrite of appRes, because that rewrite deletes its output dir and
    // would drop values/aarprep.xml.
    writeAarPrepValues(appRes, allRes);

    // ---- framework overlay ----------------------------------------------------------------------
    Path manifest = Paths.get(req("manifest"));
    // The result is null when every framework resource the res refers to already exists in
    // framework-res.apk.
    Path stubApk = buildFrameworkStub(work.resolve("framework-stub"), allRes, manifest);

    // ---- link -----------------------------------------------------------------------------------
    Path ap = Paths.get(req("ap"));
    Files.createDirectories(ap.getParent());
    Path aaptGen = work.resolve("aapt-gen");          // aapt's own R.java (not used: R.txt is)
    deleteTree(aaptGen);
    Files.createDirectories(aaptGen);
    // The -m flag makes aapt create the package directories under -J, and --auto-add-overlay lets
    // the overlay dirs add resources that the app res does not have.
    List<String> cmd = new ArrayList<>(List.of(req("aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString(), "-I", req("framework")));
    // The stub is passed as a second -I so that references to the missing android: resources
    // resolve to the ids it pins.
    if (stubApk != null) { cmd.add("-I"); cmd.add(stubApk.toString()); }
    // --output-text-symbols makes aapt write work/R.txt, the file that readRtxt reads below.
    cmd.addAll(List.of("-J", aaptGen.toString(), "-F", ap.toString(), "--output-text-symbols", work.toString(),
        "-S", appRes.toString()));
    cmd.addAll(resArgs);
    // Assets are optional: -A is added only when the option is given and names an existing dir.
    if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) { cmd.add("-A"); cmd.add(opt.get("assets")); }
    run(cmd);

    // ---- R classes: the app's (all symbols, final) and each library's (its R.txt symbols, final ids) --
    Path gen = Paths.get(req("gen"));
    // Keys look like "id foo" and values like "int 0x7f0a0001"; every symbol that aapt emitted
    // goes into the app's R as a final field.
    Map<String, String> finalIds = readRtxt(work.resolve("R.txt"));
    writeR(gen, manifestPackage(manifest), finalIds.keySet(), finalIds, true);
    Map<String, Set<String>> libSymbols = new TreeMap<>();
    for (Path d : mainDirs) {
      Path rtxt = d.resolve("R.txt");
      String pkg = manifestPackage(d.resolve("AndroidManifest.xml"));
      // A library is skipped when its manifest has no package attribute or when its R.txt is
      // missing or empty; libraries that share a package merge into one symbol set.
      if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0)
        libSymbols.computeIfAbsent(pkg, k -> new TreeSet<>()).addAll(readRtxt(rtxt).keySet());
    }
    // Each library R takes its values from the app's R.txt rather than from the library's own
    // R.txt, so the ids match resources.ap_; constants is false, so the fields are not final.
    for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) writeR(gen, e.getKey(), e.getValue(), finalIds, false);
    // This list is only used for the count in the summary line.
    extraPackages = new ArrayList<>(libSymbols.keySet());

    // ---- Robolectric build-system API -------------------------------------------------------------
    Path cfg = Paths.get(req("test-classes")).resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    // Absolute paths keep these values valid from whatever directory the tests run in.
    Files.writeString(cfg,
        "android_merged_manifest=" + manifest.toAbsolutePath() + "\n" +
        "android_resource_apk=" + ap.toAbsolutePath() + "\n" +
        "android_custom_package=" + manifestPackage(manifest) + "\n");
    // Each library res dir adds two entries (-S and its path), hence the division by two.
    System.out.println("[aar-prep] " + mainDirs.size() + " main AARs, " + testDirs.size() + " test AARs, "
        + resArgs.size() / 2 + " library res dirs, R for " + extraPackages.size() + " library packages, "
        + macros.size() + " macros inlined, " + (System.currentTimeMillis() - t0) + " ms");
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  /** A dependency:build-classpath output file (path-separator separated), keeping the .aar entries. */
  static List<Path> readList(String file) throws IOException {
    // The whole file is trimmed and split on the platform path separator, and only entries ending
    // in .aar are kept; an empty file gives an empty list, and for example "a.jar:b.aar" gives
    // [b.aar].
    String s = Files.readString(Paths.get(file)).trim();
    List<Path> l = new ArrayList<>();
    if (!s.isEmpty()) for (String p : s.split(Pattern.quote(File.pathSeparator))) if (p.endsWith(".aar")) l.add(Paths.get(p.trim()));
    return l;
  }

  // ---- unpacking --------------------------------------------------------------------------------
  static Path unpack(Path aar, Path dir) throws IOException {
    Path out = dir.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
    Path stamp = out.resolve(".unpacked");
    // An earlier unpack is reused when its .unpacked stamp is at least as new as the AAR; a newer
    // AAR or a missing stamp wipes the dir and extracts again. The stamp is written last, so an
    // interrupted unzip leaves no stamp and is redone on the next run.
    if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) return out;
    deleteTree(out);
    // Only the classes, R.txt, the manifest and the res, libs and assets trees are extracted;
    // every other entry is skipped.
    unzip(aar, out, n -> n.equals("classes.jar") || n.equals("R.txt") || n.equals("AndroidManifest.xml")
        || n.startsWith("res/") || n.startsWith("libs/") || n.startsWith("assets/"));
    // This ensures the dir exists even when the filter matched no entry, so the stamp write below
    // succeeds.
    Files.createDirectories(out);
    Files.writeString(stamp, aar.toString());
    return out;
  }

  static void extractClasses(List<Path> dirs, Path dest) throws IOException {
    for (Path d : dirs) {
      // The marker sits inside dest and is keyed only by the unpacked dir name, so it stays in
      // force until dest itself is cleaned.
      Path done = dest.resolve("META-INF/aarprep/" + d.getFileName() + ".done");   // skip on re-runs
      if (Files.exists(done)) continue;
      List<Path> jars = new ArrayList<>();
      if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
      if (Files.isDirectory(d.resolve("libs")))
        try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
      for (Path j : jars)
        unzip(j, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
            && !n.startsWith("META-INF/versions/") && !n.equals("module-info.class"));
      Files.createDirectories(done.getParent());
      // The marker is written only after all of this dir's jars have been extracted.
      Files.writeString(done, d.toString());
    }
  }

  /**
   * The filter receives the entry path inside the archive, such as res/values/values.xml.
   */
  interface NameFilter { boolean accept(String name); }

  static void unzip(Path zip, Path dest, NameFilter f) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        if (e.isDirectory() || !f.accept(e.getName())) continue;
        // Normalizing the path and then checking its prefix rejects entry names such as ../x that
        // would resolve outside dest.
        Path p = dest.resolve(e.getName()).normalize();
        if (!p.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(p.getParent());
        // Copying from the ZipInputStream reads only the bytes of the current entry.
        Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * Whitespace is required before package, so the first match is the package="..." attribute
   * itself; a manifest without that attribute makes manifestPackage return null.
   */
  static final Pattern PKG = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"");

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = PKG.matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  // ---- aapt2 -> aapt1 rewrites ----------------------------------------------------------------
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  /**
   * Matches a self-closed id tag with at least one attribute; the lazy [^>]*? stops before the
   * closing slash, so group 1 holds all of the attributes.
   */
  static final Pattern ID_EMPTY = Pattern.compile("<id(\\s[^>]*?)/>");
  static final Pattern ID_FULL = Pattern.compile("<id(\\s[^>]*?)>(.*?)</id>", Pattern.DOTALL);
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
  /**
   * Matches a dimen whose entire body is a number followed by % or %p, with optional surrounding
   * whitespace.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen(\\s[^>]*)>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  /**
   * Decides by the parent dir name alone, so values-v21 and values-night also count as values
   * dirs.
   */
  static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

  /**
   * Only XML files in values* dirs are read; DOTALL lets a macro body span lines, and each body is
   * trimmed before it is stored.
   */
  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path p : s.filter(p -> Files.isRegularFile(p) && isValues(p) && p.toString().endsWith(".xml")).toList()) {
        Matcher m = MACRO.matcher(Files.readString(p));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
  }

  static String expandMacros(String s, Map<String, String> macros) {
    // Up to ten rounds run, so a macro whose body uses another macro is also expanded; a chain
    // deeper than ten rounds keeps its @macro/ text. Within a round, every reference is replaced,
    // and an undefined name throws.
    for (int round = 0; round < 10 && s.contains("@macro/"); round++) {
      Matcher m = MACRO_REF.matcher(s);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("unknown macro " + m.group());
        // quoteReplacement makes $ and backslashes in a macro body copy as literal text.
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      s = sb.toString();
    }
    return s;
  }

  static void fixRes(Path res, Path out, Map<String, String> macros) throws IOException {
    // The output is wiped first; when res does not exist, out is left absent.
    deleteTree(out);
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path p : s.filter(Files::isRegularFile).toList()) {
        // Relativizing keeps the directory layout, so res/layout/a.xml becomes out/layout/a.xml.
        Path o = out.resolve(res.relativize(p).toString());
        Files.createDirectories(o.getParent());
        // Files that are not XML, such as images, are copied byte for byte.
        if (!p.toString().endsWith(".xml")) { Files.copy(p, o, StandardCopyOption.REPLACE_EXISTING); continue; }
        String x = Files.readString(p, StandardCharsets.UTF_8);
        if (isValues(p)) {
          // Macro definitions are removed here; their bodies were collected earlier and are
          // inlined by expandMacros when the file is written.
          x = MACRO.matcher(x).replaceAll("");
          // For example <id name="x"/> becomes <item type="id" name="x"/>, with every attribute
          // kept; the next line does the same for ids that have a body.
          x = ID_EMPTY.matcher(x).replaceAll("<item type=\"id\"$1/>");
          x = ID_FULL.matcher(x).replaceAll("<item type=\"id\"$1>$2</item>");
          // For example <dimen name="a">30%</dimen> becomes <item type="dimen" format="fraction"
          // name="a">30%</item>.
          x = FRACTION_DIMEN.matcher(x).replaceAll("<item type=\"dimen\" format=\"fraction\"$1>$2</item>");   // <dimen>30%</dimen>
          // <attr name="android:foo" format="..."/> in a declare-styleable: aapt1 takes it as a redefinition
          Matcher m = ATTR_TAG.matcher(x);
          StringBuilder sb = new StringBuilder();
          while (m.find()) {
            String tag = m.group();
            // Only format= is removed, and only from attr tags whose name starts with android:;
            // the scan covers every attr tag in the file.
            if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
          }
          m.appendTail(sb);
          x = sb.toString();
        }
        // Macro references are expanded in every XML file, layouts and drawables as well as
        // values.
        Files.writeString(o, expandMacros(x, macros), StandardCharsets.UTF_8);
      }
    }
  }

  // ---- generated values: ids + type pins ---------------------------------------------------------
  static final Pattern PUBLIC_TAG = Pattern.compile("<public\\s[^>]*?/>");
  /**
   * Only double-quoted attributes are matched, and names may carry a prefix such as android:name.
   */
  static final Pattern XML_ATTR = Pattern.compile("([a-zA-Z_:]+)\\s*=\\s*\"([^\"]*)\"");
  /**
   * Group 1 is the tag name; for item, the type comes from its type= attribute instead.
   */
  static final Pattern VALUE_TAG = Pattern.compile(
      "<(string|dimen|color|integer|bool|style|plurals|string-array|integer-array|array|fraction|drawable|attr|item)\\s[^>]*>");
  static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

  /**
   * When an attribute appears twice, the later value wins.
   */
  static Map<String, String> attrsOf(String tag) {
    Map<String, String> m = new HashMap<>();
    Matcher a = XML_ATTR.matcher(tag);
    while (a.find()) m.put(a.group(1), a.group(2));
    return m;
  }

  /**
   * Sorted, so the scan order and the names that end up first in typeExample stay the same from
   * run to run.
   */
  static List<Path> xmlFiles(Path res) throws IOException {
    if (!Files.isDirectory(res)) return List.of();
    try (Stream<Path> s = Files.walk(res)) { return s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".xml")).sorted().toList(); }
  }

  /**
   * aapt1 resolves "@id/x" and public.xml entries only against ids it has already seen, so declare
   * every "@+id/x" as a value. aapt1 also aborts ("First type is not attr!") unless type slot 0x7f01
   * holds attr or is empty: when public.xml pins attr higher (e.g. 0x7f04, as in aapt2-built apps),
   * pin every other type too, to free slots above attr, and move types pinned below attr there.
   */
  static void writeAarPrepValues(Path appRes, List<Path> allRes) throws IOException {
    Map<String, String> typeExample = new TreeMap<>();          // type -> one resource name of that type
    // valueIds holds ids already declared as values, including <id> tags that the rewrite turned
    // into items; newIds is a sorted set, so the output order is stable.
    Set<String> valueIds = new HashSet<>(), newIds = new TreeSet<>();
    for (Path res : allRes) {
      for (Path f : xmlFiles(res)) {
        String x = Files.readString(f);
        if (isValues(f)) {
          Matcher m = VALUE_TAG.matcher(x);
          while (m.find()) {
            Map<String, String> at = attrsOf(m.group());
            String name = at.get("name"), t = m.group(1);
            // Nameless tags and prefixed names such as android:foo are skipped; the latter belong
            // to the framework package.
            if (name == null || name.contains(":")) continue;
            if (t.equals("item")) { t = at.get("type"); if (t == null) continue; }
            // string-array and integer-array are counted under the single type array.
            if (t.endsWith("-array")) t = "array";
            if (t.equals("id")) valueIds.add(name);
            typeExample.putIfAbsent(t, name);
          }
        }
        // Every @+id/x is collected from all XML files, values files included.
        Matcher id = NEW_ID.matcher(x);
        while (id.find()) newIds.add(id.group(1));
      }
      try (Stream<Path> dirs = Files.list(res)) {
        for (Path d : dirs.filter(Files::isDirectory).sorted().toList()) {
          // The type is the dir name up to the first dash, so drawable-hdpi gives drawable; the
          // first file name in sorted order, cut at its first dot, becomes the example
          // (ic_back.9.png gives ic_back).
          String type = d.getFileName().toString().split("-")[0];
          if (type.equals("values")) continue;
          try (Stream<Path> files = Files.list(d)) {
            files.sorted().findFirst().ifPresent(f -> {
              String fn = f.getFileName().toString();
              typeExample.putIfAbsent(type, fn.contains(".") ? fn.substring(0, fn.indexOf('.')) : fn);
            });
          }
        }
      }
    }
    // Ids already declared as values are dropped, so each id is declared once.
    newIds.removeAll(valueIds);
    // With no other id example, the first remaining new id serves as one, so the id type can also
    // get a slot below.
    if (!newIds.isEmpty()) typeExample.putIfAbsent("id", newIds.iterator().next());

    StringBuilder gen = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated by AarPrep -->\n<resources>\n");
    for (String id : newIds) gen.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");

    // Only public*.xml files in the app-res copy are read, and only those are rewritten.
    List<Path> publicFiles = xmlFiles(appRes).stream().filter(p -> p.getFileName().toString().matches("public.*\\.xml")).toList();
    Map<String, Integer> pinned = new TreeMap<>();
    for (Path p : publicFiles) {
      Matcher m = PUBLIC_TAG.matcher(Files.readString(p));
      while (m.find()) {
        Map<String, String> at = attrsOf(m.group());
        if (at.get("id") == null) continue;
        // The type slot is the third byte of the id; for example 0x7f040012 gives (0x7f040012 >>
        // 16) & 0xff = 0x04.
        int slot = (Integer.parseUnsignedInt(at.get("id").substring(2), 16) >> 16) & 0xff;
        Integer prev = pinned.put(at.get("type"), slot);
        // A type pinned to two different slots throws; the same slot repeated is accepted.
        if (prev != null && prev != slot) throw new IllegalStateException("type " + at.get("type") + " pinned to two type ids");
      }
    }
    if (!pinned.isEmpty()) {
      // When public.xml does not pin attr, attr is treated as being at slot 1.
      int attrSlot = pinned.getOrDefault("attr", 1);
      if (!pinned.containsKey("attr")) {
        // An attr name is pinned to 0x7f010000 only when the res declares some attr.
        if (pinned.containsValue(1)) throw new IllegalStateException("public.xml puts a type other than attr at 0x7f01: aapt1 cannot build that");
        if (typeExample.containsKey("attr")) gen.append(String.format("    <public type=\"attr\" name=\"%s\" id=\"0x7f010000\"/>%n", typeExample.get("attr")));
      }
      Set<Integer> used = new HashSet<>(pinned.values());
      Map<String, Integer> moved = new TreeMap<>(), newSlot = new TreeMap<>();
      // Types pinned below the attr slot are moved, and their old slots are freed.
      pinned.forEach((t, s) -> { if (s < attrSlot) moved.put(t, s); });
      moved.values().forEach(used::remove);
      // Types are walked in name order, and each unpinned or moved type takes the next free slot
      // above attr. For example, with attr pinned at 04, drawable at 02 and an unpinned layout,
      // drawable moves to 05 and layout gets 06.
      int next = attrSlot + 1;
      for (String t : typeExample.keySet()) {
        if (t.equals("attr") || (pinned.containsKey(t) && !moved.containsKey(t))) continue;
        while (used.contains(next)) next++;
        used.add(next);
        newSlot.put(t, next);
        // A moved type keeps its public.xml entries, which are renumbered below; only unpinned
        // types get a new <public> line here.
        if (!pinned.containsKey(t))
          gen.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", t, typeExample.get(t), next));
      }
      if (!moved.isEmpty()) {
        System.out.println("[aar-prep] WARNING: aapt1 needs the type ids below attr empty; moving " + moved
            + " to " + newSlot.entrySet().stream().filter(e -> moved.containsKey(e.getKey())).toList());
        for (Path p : publicFiles) {
          Matcher m = PUBLIC_TAG.matcher(Files.readString(p));
          StringBuilder sb = new StringBuilder();
          while (m.find()) {
            Map<String, String> at = attrsOf(m.group());
            String tag = m.group();
            if (moved.containsKey(at.get("type")))
              tag = tag.replace(at.get("id"), String.format("0x7f%02x%s", newSlot.get(at.get("type")), at.get("id").substring(6)));
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
          }
          m.appendTail(sb);
          Files.writeString(p, sb.toString());
        }
      }
      System.out.println("[aar-prep] type ids pinned by public.xml: " + hex(pinned) + "; pinned here: " + hex(newSlot));
    }
    gen.append("</resources>\n");
    Files.createDirectories(appRes.resolve("values"));
    // Written after the res rewrite so that nothing deletes it, and before the overlay scan, which
    // reads it.
    Files.writeString(appRes.resolve("values/aarprep.xml"), gen.toString());
  }

  /**
   * For example {attr=4, id=5} prints as {attr=0x7f04, id=0x7f05}.
   */
  static String hex(Map<String, Integer> m) {
    return m.entrySet().stream().map(e -> e.getKey() + "=0x7f" + String.format("%02x", e.getValue())).collect(Collectors.joining(", ", "{", "}"));
  }

  // ---- framework overlay ---------------------------------------------------------------------
  static final Pattern FW_REF = Pattern.compile("@\\*?android:([a-z]+)/([A-Za-z0-9_.]+)|\\?\\*?android:(?:attr/)?([A-Za-z0-9_]+)"
      + "|[\\s<]android:([A-Za-z0-9_]+)\\s*=|name=\"android:([A-Za-z0-9_]+)\"");

  static Path buildFrameworkStub(Path dir, List<Path> allRes, Path manifest) throws Exception {
    Set<String> have = new HashSet<>();
    Process p;
    try {
      p = new ProcessBuilder(req("aapt"), "dump", "resources", req("framework")).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + req("aapt") + ": apt-get install -y aapt android-framework-res", e);
    }
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) {
        int i = l.indexOf(" android:");
        // The text after " android:" up to the next colon is taken; a line ending in "
        // android:attr/theme: flags..." gives attr/theme, the same type/name form that the scan
        // below builds.
        if (l.contains("spec resource 0x") && i > 0) have.add(l.substring(i + 9, l.indexOf(':', i + 9)));
      }
    }
    // It fails when aapt exits nonzero or when no resource could be parsed from its output.
    if (p.waitFor() != 0 || have.isEmpty()) throw new IllegalStateException("cannot read " + req("framework"));
    Set<String> want = new TreeSet<>();
    // The manifest is scanned as well, for attributes such as android:localeConfig.
    List<Path> files = new ArrayList<>(List.of(manifest));
    for (Path res : allRes) files.addAll(xmlFiles(res));
    for (Path f : files) {
      Matcher m = FW_REF.matcher(Files.readString(f));
      while (m.find()) {
        if (m.group(1) != null) want.add(m.group(1) + "/" + m.group(2));
        else for (int g = 3; g <= 5; g++) if (m.group(g) != null) want.add("attr/" + m.group(g));
      }
    }
    want.removeAll(have);
    // The old stub is deleted even when nothing is missing, so a stale stub never stays around; a
    // null result means no extra -I is added.
    deleteTree(dir);
    if (want.isEmpty()) return null;
    StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    // The platform loader as parent makes android.R come from the android-all jar rather than from
    // this tool's classpath.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {Paths.get(req("android-all")).toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
      for (String w : want) {
        String type = w.substring(0, w.indexOf('/')), name = w.substring(w.indexOf('/') + 1);
        int id;
        try {
          // R field names use underscores where resource names have dots, so Theme.Material is
          // looked up as Theme_Material.
          Field fld = cl.loadClass("android.R$" + type).getField(name.replace('.', '_'));
          id = fld.getInt(null);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("@android:" + w + " is used but is neither in " + req("framework") + " nor in android.R of " + req("android-all"));
        }
        // Stub values are placeholders, since linking needs only the names and ids; attr is the
        // exception, needing a real format from NEW_ATTR_FORMATS, and any unlisted type throws.
        switch (type) {
          case "attr" -> {
            String fmt = NEW_ATTR_FORMATS.get(name);
            if (fmt == null) throw new IllegalStateException("android:attr/" + name + " is newer than framework-res.apk: add its format to NEW_ATTR_FORMATS in AarPrep.java");
            values.append("  <attr name=\"").append(name).append("\" format=\"").append(fmt).append("\"/>\n");
          }
          case "color", "drawable" -> values.append("  <").append(type).append(" name=\"").append(name).append("\">#00000000</").append(type).append(">\n");
          case "dimen" -> values.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n");
          case "integer" -> values.append("  <integer name=\"").append(name).append("\">0</integer>\n");
          case "bool" -> values.append("  <bool name=\"").append(name).append("\">false</bool>\n");
          case "string" -> values.append("  <string name=\"").append(name).append("\"></string>\n");
          case "style" -> values.append("  <style name=\"").append(name).append("\"/>\n");
          case "id" -> values.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
          default -> throw new IllegalStateException("no stub for @android:" + w);
        }
        // The id is written as eight hex digits, exactly as android.R holds it.
        pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
      }
    }
    Files.createDirectories(dir.resolve("res/values"));
    // Package android makes the stub's entries resolve as android: references.
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/stub.xml"), values + "</resources>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
    Path apk = dir.resolve("framework-stub.ap_");
    // The -x flag makes aapt build this as a non-application package, and public.xml fixes each
    // entry to its android.R id.
    run(List.of(req("aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    System.out.println("[aar-prep] framework overlay for " + want.size() + " resources newer than framework-res.apk");
    return apk;
  }


  // ---- R ----------------------------------------------------------------------------------------
  static final Pattern RTXT = Pattern.compile("^(int|int\\[\\]) (\\w+) (\\w+) (.*)$");

  /** R.txt as "type name" -> "int value" or "int[] { ... }". */
  static Map<String, String> readRtxt(Path p) throws IOException {
    // For example "int id foo 0x7f0a0001" becomes key "id foo" with value "int 0x7f0a0001"; int[]
    // lines keep their brace list, and lines that do not match are skipped.
    Map<String, String> m = new TreeMap<>();
    for (String l : Files.readAllLines(p)) {
      Matcher r = RTXT.matcher(l.trim());
      if (r.matches()) m.put(r.group(2) + " " + r.group(3), r.group(1) + " " + r.group(4));
    }
    return m;
  }

  /**
   * Symbols are grouped by type into nested classes in name order; each field's value comes from
   * finalIds, and constants adds final.
   */
  static void writeR(Path gen, String pkg, Set<String> symbols, Map<String, String> finalIds, boolean constants) throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    List<String> missing = new ArrayList<>();
    for (String sym : symbols) {
      String v = finalIds.get(sym);
      String type = sym.substring(0, sym.indexOf(' ')), name = sym.substring(sym.indexOf(' ') + 1);
      // A symbol missing from finalIds gets a placeholder: a styleable without an underscore
      // becomes int[] { }, and anything else becomes int 0.
      if (v == null) { missing.add(sym); v = type.equals("styleable") && !name.contains("_") ? "int[] { }" : "int 0"; }
      // The type prefix is cut off, "int[] " by six characters and "int " by four, so "int
      // 0x7f0a0001" becomes int foo = 0x7f0a0001.
      String decl = v.startsWith("int[]") ? "int[] " + name + " = " + v.substring(6) : "int " + name + " = " + v.substring(4);
      byType.computeIfAbsent(type, k -> new ArrayList<>()).add("    public static " + (constants ? "final " : "") + decl + ";\n");
    }
    if (!missing.isEmpty()) System.out.println("[aar-prep] WARNING: " + pkg + ".R: " + missing.size() + " symbols not in the linked resources, e.g. " + missing.subList(0, Math.min(5, missing.size())));
    StringBuilder sb = new StringBuilder("/* generated by AarPrep from aapt's R.txt */\npackage " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, List<String>> e : byType.entrySet()) {
      sb.append("  public static final class ").append(e.getKey()).append(" {\n");
      e.getValue().forEach(sb::append);
      sb.append("  }\n");
    }
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    String src = sb.append("}\n").toString();
    if (!Files.exists(f) || !Files.readString(f).equals(src)) Files.writeString(f, src);   // keep javac up to date checks quiet
  }

  // ---- misc -------------------------------------------------------------------------------------
  /** Known noise from the overlay package (same package id as framework-res, more attr entries). */
  static final Pattern NOISE = Pattern.compile("ResTable_typeSpec entry count inconsistent|is beyond type entryCount"
      + "|Entry identifier 0x[0-9a-f]+ is larger than entry count|warning: Package not found for resource #01");

  /**
   * Output merged from stdout and stderr is read fully before waitFor; it is printed without blank
   * lines and NOISE lines, and a nonzero exit throws.
   */
  static void run(List<String> cmd) throws Exception {
    Process p;
    try {
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + cmd.get(0) + ": apt-get install -y aapt android-framework-res", e);
    }
    // Reading everything before waitFor keeps the child from blocking on a full output pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    String shown = out.lines().filter(l -> !l.isBlank() && !NOISE.matcher(l).find()).collect(Collectors.joining("\n"));
    if (!shown.isEmpty()) System.out.println(shown);
    if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd));
  }

  /**
   * The reverse path order deletes children before their parents; a path that does not exist is
   * left alone.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
    }
  }
}
