// Stand-in for Minecraft's ResourceManager: reads <root>/<namespace>/<path> ("data" or "assets") from the classpath, and lists the JSON files of a folder (classpath folders, as the build and tests run).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final String root;
    private final ClassLoader loader = ResourceManager.class.getClassLoader();

    public ResourceManager(String root) {
        this.root = root;
    }

    public Reader openAsReader(Identifier id) throws IOException {
        String name = root + "/" + id.getNamespace() + "/" + id.getPath();
        // Reads the first match on the classpath under root, not from a stack of resource packs as
        // Minecraft's resource manager does, so no pack overrides another here.
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) throw new FileNotFoundException(name);
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** Every <root>/<namespace>/<folder>/<path>.json in the classpath's folders, by namespace:path, parsed. */
    public Map<Identifier, JsonElement> listJson(String folder) {
        Map<Identifier, JsonElement> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                // Each classpath root is opened as a file path, so roots inside jars are not
                // listed, unlike Minecraft's packs, which may be zipped.
                listDirectory(Path.of(roots.nextElement().toURI()), folder, found);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list " + root + "/*/" + folder, e);
        }
        return found;
    }

    private static void listDirectory(Path base, String folder, Map<Identifier, JsonElement> found) throws IOException {
        try (Stream<Path> namespaces = Files.list(base)) {
            for (Path namespace : namespaces.toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                        String path = dir.relativize(file).toString().replace('\\', '/');
                        try (Reader reader = Files.newBufferedReader(file)) {
                            found.put(Identifier.fromNamespaceAndPath(namespace.getFileName().toString(), path.substring(0, path.length() - 5)),
                                    JsonParser.parseReader(reader));
                        }
                    }
                }
            }
        }
    }
}
