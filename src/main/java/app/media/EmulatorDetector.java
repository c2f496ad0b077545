/*
 * Detects a local port that is both listened on at the wildcard address and used by another
 * socket, by reading the kernel's IPv4 TCP table at /proc/net/tcp. Each data row becomes a
 * TcpEntry holding its local address and port, and hasAdbInEmulator then compares those entries in
 * two passes.
 */
package app.media;

import app.ui.theme.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EmulatorDetector {

    private static final String LOG_TAG_SHMV = "SHMV_FindDebugger";

    /**
     * Holds only the local address and port of one table row, both parsed as hexadecimal.
     */
    public static class TcpEntry {
        public long localAddress;
        public int localPort;

        public TcpEntry(String idx, String local_address, String local_port) {
            Integer.parseInt(idx, 16);

            localAddress = Long.parseLong(local_address, 16);
            localPort = Integer.parseInt(local_port, 16);
        }

        /**
         * The row comes from splitting a line whose leading spaces yield an empty row[0], so the
         * fields start at row[1]; indices up to 14 are read, so a shorter row throws
         * ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
         */
        static TcpEntry parseRow(String[] row) {
            String idx = row[1];
            String local_address = row[2];
            String local_port = row[3];
            String remote_address = row[4];
            String remote_port = row[5];
            String state = row[6];
            String tx_queue = row[7];
            String rx_queue = row[8];
            String timer = row[9];
            String wtf = row[10];
            String uid = row[11];
            String inode = row[12];
            String timeout = row[13];
            String kitty = row[14];

            return new TcpEntry(idx, local_address, local_port);
        }
    }

    public static boolean hasAdbInEmulator() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/net/tcp")), 1000);

            // Discards the column header line.
            reader.readLine();

            String line = null;
            ArrayList<TcpEntry> entries = new ArrayList<>();

            // Splitting on \W+ also breaks each address:port pair at its colon, giving separate
            // address and port tokens.
            while( (line = reader.readLine()) != null )
                entries.add(TcpEntry.parseRow(line.split("\\W+")));

            reader.close();

            int serverPort = -1;
            for(TcpEntry entry : entries) {
                if(entry.localAddress == 0) {
                    serverPort = entry.localPort;
                    break;
                }
            }
            if(serverPort != -1) {
                for(TcpEntry entry : entries) {
                    // For example, a listener at 00000000:1388 plus a row at 0100007F:1388 shares
                    // port 0x1388 (5000), so the method returns true.
                    if(entry.localAddress != 0 && entry.localPort == serverPort) {
                        return true;
                    }
                }
            }
        }
        catch( IOException skip ) {
            Logger.logDebug(LOG_TAG_SHMV, "hasAdbInEmulator skip");
        }
        finally { ShmvUtil.closeReader(reader); }

        return false;
    }
}
