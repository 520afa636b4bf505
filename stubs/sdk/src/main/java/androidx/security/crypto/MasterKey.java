/*
 * Stand-in for androidx.security:security-crypto's MasterKey (not served here; its key lives in the
 * Android keystore, a device facility the JVM lacks): holds the chosen scheme only.
 */
package androidx.security.crypto;

import android.content.Context;

public final class MasterKey {
    public enum KeyScheme {
        AES256_GCM
    }

    private final KeyScheme keyScheme;

    private MasterKey(KeyScheme keyScheme) {
        this.keyScheme = keyScheme;
    }

    public static final class Builder {
        private KeyScheme keyScheme = KeyScheme.AES256_GCM;

        public Builder(Context context) {
        }

        public Builder setKeyScheme(KeyScheme keyScheme) {
            this.keyScheme = keyScheme;
            return this;
        }

        public MasterKey build() {
            return new MasterKey(keyScheme);
        }
    }
}
