// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): library settings.
package com.devyok.bluetooth;

public final class Configuration {
    final boolean debug;
    final boolean support;
    final int companyId;
    final int forceTypes;

    private Configuration(Builder b) {
        debug = b.debug;
        support = b.support;
        companyId = b.companyId;
        forceTypes = b.forceTypes;
    }

    public static class Builder {
        private boolean debug;
        private boolean support = true;
        private int companyId = -1;
        private int forceTypes;

        public Builder setDebug(boolean debug) { this.debug = debug; return this; }
        public Builder setSupport(boolean support) { this.support = support; return this; }
        /** Bluetooth SIG company id whose vendor AT commands (HFP) are received. */
        public Builder setCompanyId(int companyId) { this.companyId = companyId; return this; }
        public Builder setForceTypes(int forceTypes) { this.forceTypes = forceTypes; return this; }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
