// Part of the stand-in loader (not Fabric Loader): loads the game and the mod from the class path, child-first, and
// passes every class through the Mixin transformer before defining it. Mixin itself, the libraries the game shares
// with it and the loader stay with the parent, so both sides see the same classes.
package standin.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends URLClassLoader {

    private static final String[] PARENT_FIRST = {
            "java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.asm.", "com.google.",
            "org.joml.", "org.slf4j.", "org.apache.logging.", "standin.host."
    };

    static {
        registerAsParallelCapable();
    }

    private volatile IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent) {
        super("game", classPathUrls(), parent);
    }

    static URL[] classPathUrls() {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            try {
                urls.add(new File(entry).toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Bad class path entry " + entry, e);
            }
        }
        return urls.toArray(new URL[0]);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    boolean isLoaded(String className) {
        return findLoadedClass(className.replace('/', '.')) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                type = defineGameClass(name);
            }
            if (type == null) {
                return super.loadClass(name, resolve);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    private static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private Class<?> defineGameClass(String name) throws ClassNotFoundException {
        IMixinTransformer mixins = transformer;
        if (mixins == null) {
            throw new IllegalStateException("Game class " + name + " requested before Mixin is ready");
        }
        URL url = findResource(name.replace('.', '/') + ".class");
        byte[] bytes = null;
        CodeSource source = null;
        if (url != null) {
            try {
                URLConnection connection = url.openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bytes = in.readAllBytes();
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + url, e);
            }
            source = new CodeSource(codeBase(url, name), (Certificate[]) null);
            bytes = mixins.transformClassBytes(name, name, bytes);
        } else {
            // Classes Mixin makes up itself (none on the class path) are generated on request.
            bytes = mixins.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
        }
        if (bytes == null) {
            return null;
        }
        definePackageFor(name);
        return defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(source, null, this, null));
    }

    // The class path entry (directory or jar) the class came from, for getCodeSource callers.
    private URL codeBase(URL classUrl, String name) {
        String path = name.replace('.', '/') + ".class";
        for (URL base : getURLs()) {
            String external = classUrl.toExternalForm();
            if (external.equals(base.toExternalForm() + path) || external.equals("jar:" + base.toExternalForm() + "!/" + path)) {
                return base;
            }
        }
        return classUrl;
    }

    private void definePackageFor(String name) {
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            String packageName = name.substring(0, dot);
            if (getDefinedPackage(packageName) == null) {
                try {
                    definePackage(packageName, null, null, null, null, null, null, null);
                } catch (IllegalArgumentException alreadyDefined) {
                    // Another thread defined it first.
                }
            }
        }
    }
}
