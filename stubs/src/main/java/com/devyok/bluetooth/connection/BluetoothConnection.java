// Stand-in for the OkBluetooth library (com.devyok.bluetooth, not served by any registry): the Bluetooth profiles a message or connection belongs to.
package com.devyok.bluetooth.connection;

public final class BluetoothConnection {
    public enum Protocol {
        HFP("hfp"), A2DP("a2dp"), SPP("spp");

        private final String name;

        Protocol(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
