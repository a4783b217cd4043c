package io.realm;

/** Stand-in for Realm's RealmConfiguration: only the name selects the store. */
public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    /** Stand-in for RealmConfiguration.Builder. */
    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Ignored in this stub; Realm checks the schema version when opening.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder modules(Object module) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
