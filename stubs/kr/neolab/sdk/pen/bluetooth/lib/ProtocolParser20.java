/*
 * Stand-in for the pen SDK's packet parser (kr.neolab.sdk, not served by any registry):
 * only the packet builder that the project calls. It frames a command packet as
 * STX, command, payload length (little endian), payload, ETX.
 */
package kr.neolab.sdk.pen.bluetooth.lib;

public class ProtocolParser20 {
    public static final byte STX = (byte) 0xC0;
    public static final byte ETX = (byte) 0xC1;

    public static class PacketBuilder {
        private final byte[] payload;
        private int command;

        public PacketBuilder(int length) {
            payload = new byte[length];
        }

        public PacketBuilder setCommand(int command) {
            this.command = command;
            return this;
        }

        public byte[] getPacket() {
            byte[] packet = new byte[payload.length + 5];
            packet[0] = STX;
            packet[1] = (byte) command;
            packet[2] = (byte) payload.length;
            packet[3] = (byte) (payload.length >> 8);
            System.arraycopy(payload, 0, packet, 4, payload.length);
            packet[packet.length - 1] = ETX;
            return packet;
        }

        public String showPacket() {
            StringBuilder sb = new StringBuilder();
            for (byte b : getPacket()) {
                sb.append(String.format("%02X ", b));
            }
            return sb.toString().trim();
        }
    }
}
