// Stand-in for Fabric, the crash-reporting host (a service not served here): it keeps what it is
// built with, and the instance handed to with(), so that a run can read them back.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric current;
    public final Object[] kits;
    public final String appIdentifier;
    public final boolean debuggable;

    Fabric(Object[] kits, String appIdentifier, boolean debuggable) {
        this.kits = kits;
        this.appIdentifier = appIdentifier;
        this.debuggable = debuggable;
    }

    /**
     * Each call replaces current and starts no kit, whereas Fabric's with() keeps its first
     * instance and initialises that instance's kits.
     */
    public static Fabric with(Fabric fabric) {
        current = fabric;
        return fabric;
    }

    public static class Builder {
        private Object[] kits = new Object[0];
        private String appIdentifier;
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            this.kits = kits;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, appIdentifier, debuggable);
        }
    }
}
