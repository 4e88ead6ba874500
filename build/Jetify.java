/*
 * Rewrites the type names inside every .class file under each directory argument, replacing a
 * leading support-library prefix with its AndroidX or Material counterpart. main walks each
 * directory and collects the class files. Each file goes through an ASM ClassRemapper whose
 * Remapper hands every internal name to map, and the rewritten bytes overwrite the file in place.
 * Because map takes the first matching prefix, the order of entries in MAP decides the result.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Rewrites the old support-library names in unpacked library classes to their AndroidX names, as Gradle's
 * jetifier does for libraries published against the support library (SmartRefreshLayout on Maven Central).
 * Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java DIR...
 */
public class Jetify {
    /**
     * LinkedHashMap keeps insertion order, and map relies on it: a single class must be listed
     * before any broader package prefix that also covers it. Example:
     * "android/support/v4/view/ViewPager" comes before "android/support/v4/view/", so ViewPager
     * becomes androidx/viewpager/widget/ViewPager and not androidx/core/view/ViewPager.
     */
    static final Map<String, String> MAP = new LinkedHashMap<>();
    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/content/", "androidx/core/content/");
        MAP.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        MAP.put("android/support/v4/widget/", "androidx/core/widget/");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
    }

    /**
     * Works on slash-separated internal names. Nested classes follow their outer class:
     * "android/support/v7/widget/RecyclerView$Adapter" becomes
     * "androidx/recyclerview/widget/RecyclerView$Adapter". Names that match no key come back
     * unchanged.
     */
    static String map(String name) {
        for (Map.Entry<String, String> e : MAP.entrySet()) {
            if (name.startsWith(e.getKey())) {
                return e.getValue() + name.substring(e.getKey().length());
            }
        }
        return name;
    }

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return Jetify.map(internalName);
            }
        };
        for (String dir : args) {
            List<Path> classes;
            // The walk stream is collected into a list and closed before any file is rewritten.
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classes) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                // Flag 0 makes ASM recompute neither max stack sizes nor frames and copy them as
                // read, which holds because renaming types changes no stack layout.
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                // A second run changes nothing, since no mapped name starts with an old prefix.
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
