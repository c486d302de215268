// Part of the stand-in loader (not Fabric Loader): Mixin's log, kept off stdout. Warnings and errors go to stderr as
// one line each (a failing required mixin also throws, with its stack trace); everything, with stack traces, only
// when -Dstandin.mixin.debug=true.
package standin.host;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class QuietMixinLogger extends LoggerAdapterAbstract {

    private static final boolean VERBOSE = Boolean.getBoolean("standin.mixin.debug");

    QuietMixinLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "Stand-in console";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (shown(level)) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            print(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (shown(level)) {
            print(level, message, t);
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }

    private static boolean shown(Level level) {
        return VERBOSE || level.compareTo(Level.WARN) <= 0;
    }

    private void print(Level level, String message, Throwable t) {
        System.err.println("[mixin/" + level + "] " + message);
        if (t != null && VERBOSE) {
            t.printStackTrace(System.err);
        }
    }
}
