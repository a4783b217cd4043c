package io.realm;

/** Stand-in for Realm's RealmConfiguration (shortened name u): only the name selects the store. */
public class u {
    final String name;

    private u(String name) {
        this.name = name;
    }

    /** Stand-in for RealmConfiguration.Builder. */
    public static class a_2 {
        private String name = "default.realm";

        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        public a_2 a(long schemaVersion) {
            return this;
        }

        public a_2 a(Object module) {
            return this;
        }

        public a_2 a() {
            return this;
        }

        public u b() {
            return new u(name);
        }
    }
}
