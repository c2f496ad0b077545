/*
 * Static helpers that keep no state. They convert between byte arrays and numbers in little-endian
 * order, pull fields out of length-type records in scan data, and check arguments by throwing
 * IllegalArgumentException. They also log, show toasts, map error codes to string resources,
 * format page sizes from the PageDocument singleton, and walk a jsoup node tree without recursion.
 * parseMacAddress and the three record readers all walk the same layout of a length byte, a type
 * byte and data, and the readers decode their result through bytesToInt. The byte-writing helpers
 * produce the layouts that bytesToInt, bytesToShort and bytesToLong read back.
 */
package app.databinding;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import pen.sdk.ink.page.PageDocument;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kr.bodanote.R;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * Final, so it cannot be subclassed, and every member is static.
 */
public final class SdkUtils {

    /**
     * Returns the bytes of major in the platform default charset, taken from the array that backs
     * the buffer; a null major throws NullPointerException.
     */
    public static byte[] toLittleEndianBytes(String major) {
        final ByteBuffer byteBuffer = ByteBuffer.wrap(major.getBytes());
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.array();
    }

    /**
     * Called first in a catch block for Throwable, this throws VM errors such as OutOfMemoryError,
     * ThreadDeath and linkage errors again unchanged, while any other throwable returns normally
     * so the caller can go on handling it.
     */
    public static void rethrowFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /**
     * Walks the subtree under point depth-first without recursion, calling head when a node is
     * entered and tail after all its children, with depth 0 for point itself. Example with point A
     * holding leaves B and C: head(A,0), head(B,1), tail(B,1), head(C,1), tail(C,1), tail(A,0). A
     * point with no children gets head and tail at depth 0 and the walk ends.
     */
    public static void traverse(NodeVisitor decision, Node point) {
        Node init = point;
        int clicked = 0;
        while (init != null) {
            decision.head(init, clicked);
            if (init.childNodeSize() > 0) {
                init = init.childNode(0);
                clicked++;
            } else {
                // Each pass emits tail for the current node, moves to parentNode() and lowers depth by one.
                // It stops at a node that has a next sibling, or when depth is back to 0.
                while (init.nextSibling() == null && clicked > 0) {
                    decision.tail(init, clicked);
                    init = init.parentNode();
                    clicked--;
                }
                // After the climb, tail goes to the node that still has a next sibling, or to
                // point once depth is back to 0.
                decision.tail(init, clicked);
                // Stopping here keeps the walk from moving on to point's own siblings, which lie
                // outside the subtree.
                if (init == point)
                    break;
                init = init.nextSibling();
            }
        }
    }

    // 1~4 바이트 리틀 엔디안 배열을 int로 변환한다.
    public static int bytesToInt(byte[] bytes) {
        // Each shifted byte is masked so that sign extension of a negative byte cannot spill into
        // higher bits: {(byte)0xFF} gives 255, and {0x34, 0x12} gives 0x1234 = 4660. With four
        // bytes, a top byte of 0x80 or more gives a negative int.
        switch (bytes.length) {
            case 1:
                return  0
                        | bytes[0]       & 0xff;
            case 2:
                return  0
                        | (bytes[1] << 8)  & 0xff00
                        | bytes[0]       & 0xff;
            case 3:
                return  0
                        | (bytes[2] << 16) & 0xff0000
                        | (bytes[1] << 8)  & 0xff00
                        | bytes[0]       & 0xff;
            case 4:
                return  0
                        | (bytes[3] << 24) & 0xff000000
                        | (bytes[2] << 16) & 0xff0000
                        | (bytes[1] << 8)  & 0xff00
                        | bytes[0]       & 0xff;
        }

        // Arrays of any other length, empty ones included, give 0, the same result as a zero
        // value; a null array throws NullPointerException at the length check.
        return 0;
    }

    /**
     * Reads the first eight bytes as a little-endian long, so {1,0,0,0,0,0,0,0} gives 1. Fewer
     * than eight bytes throws BufferUnderflowException, and bytes past the eighth are ignored.
     */
    public static long bytesToLong(byte[] bytes) {

        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return Long.valueOf(byteBuffer.getLong());
    }

    /**
     * Works like bytesToLong, but on the first two bytes: {0x34, 0x12} gives 0x1234, and a shorter
     * array throws BufferUnderflowException.
     */
    public static short bytesToShort(byte[] bytes) {

        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return Short.valueOf(byteBuffer.getShort());
    }

    /**
     * Scans records made of a length byte, a type byte and data. For the first record of type
     * 0xFF, it returns the six bytes after the type byte as upper-case hex pairs joined by colons.
     * It returns null if it meets a zero length, a record cut off before its type byte, or fewer
     * than six bytes after a 0xFF type byte, or if the array ends first.
     */
    public static String parseMacAddress(byte[] scanRecord) {

        // Example: {0x02,0x01,0x06, 0x07,0xFF,0x11,0x22,0x33,0x44,0x55,0x66} skips the first
        // record to index 3, finds type 0xFF at index 4, copies indexes 5 to 10 and returns
        // 11:22:33:44:55:66.
        int startByte = 0;
        while (startByte < scanRecord.length) {
            // Masking with 0xFF reads the length as 0..255 instead of a negative byte value, and
            // the post-increment leaves startByte on the type byte.
            int adLength = scanRecord[startByte++] & 0xFF;
            if (adLength == 0) {
                break;
            }

            if (scanRecord.length > startByte) {
                int adType = (int)scanRecord[startByte++] & 0xFF;
                if (adType == 0xFF) {

                    // Get Only Mac address
                    byte[] macAddress = new byte[6];
                    if (scanRecord.length - startByte < macAddress.length) {
                        break;
                    }
                    System.arraycopy(scanRecord, startByte, macAddress, 0, macAddress.length);

                    // Six hex pairs plus five colons make 17 characters, so a capacity of 18 holds
                    // the whole result without regrowing.
                    StringBuilder stringBuilder = new StringBuilder(18);
                    for (byte b : macAddress) {
                        if (stringBuilder.length() > 0)
                            stringBuilder.append(':');
                        // For a Byte argument, %x prints the unsigned value, so (byte)0xAB becomes
                        // ab rather than a sign-extended form.
                        stringBuilder.append(String.format("%02x", b));
                    }

                    return stringBuilder.toString().toUpperCase();
                }
            }
            else {
                break;
            }

            // 길이 값은 타입 바이트부터 센다
            startByte += adLength - 1;
        }

        return null;
    }

    // List To int[] array
    public static int[] toIntArray(List<Integer> list){
        // The size is fixed first and the iterator reads each element once in order, so lists
        // without fast index access are not walked repeatedly. A null element throws
        // NullPointerException, and an empty list gives an empty array.
        int[] ret = new int[list.size()];
        Iterator<Integer> iterator = list.iterator();
        for(int i = 0;i < ret.length;i++)
        {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    /**
     * All three log helpers use the tag nasdk, so their output can be filtered by that one tag.
     */
    public static void logDebug(String msg) {
        Log.d("nasdk", msg);
    }

    public static void logError(String msg) {
        Log.e("nasdk", msg);
    }

    /**
     * Walks length-type records, where a length counts the type byte plus its data, and matches
     * only a 12-byte record of type 0xFF. From that record it returns the byte at offset 11 from
     * the type byte, as 0..255; for example {0x0C, 0xFF, d1..d11} returns d11. A cut-off record or
     * no match gives -1, a value no byte can produce.
     */
    public static int readTlvByteAfterHeader(byte[] buffer) {

        int startByte = 0;
        while (startByte < buffer.length) {
            // At least a length byte and a type byte must remain before either is read.
            if (buffer.length < startByte + 2) {
                return -1;
            }

            int length = buffer[startByte++] & 0xFF;
            // startByte now points at the type byte, which is read but not passed, so the bounds
            // check and the later offsets count from it.
            int type = buffer[startByte] & 0xFF;

            // The record runs for length bytes starting at the type byte, so all of it must end
            // inside the buffer.
            if (buffer.length < (startByte + length)) {
                return -1;
            }

            if( (type == 0xff) && (length == 12) ) {
                // Adding 8 here and 3 in the copy reaches offset 11 from the type byte.
                startByte += 8;
                byte[] value = new byte[1];
                System.arraycopy(buffer, startByte + 3, value, 0, 1);
                // 결과적으로 마지막 바이트를 return한다.
                return bytesToInt(value);
            }
            // Moving by length lands on the next length byte; with a zero length, startByte stays
            // on the type byte, which is then read as the next length.
            startByte += length;

        }

        return -1;
    }
    
    /**
     * Uses the same scan as readTlvByteAfterHeader, but reads offsets 8 and 9 from the type byte
     * of the 12-byte 0xFF record, low byte first: bytes 0x34, 0x12 there give 4660. The result
     * lies in 0..65535, so -1 still marks a cut-off buffer or no match.
     */
    public static int readTlvShortValue(byte[] buffer) {
        int startByte = 0;
        while (startByte < buffer.length) {
            if (buffer.length < startByte + 2) {
                return -1;
            }

            int length = buffer[startByte++] & 0xFF;
            int type = buffer[startByte] & 0xFF;

            if (buffer.length < (startByte + length)) {
                return -1;
            }

            if( (type == 0xff) && (length == 12) ) {
                startByte += 8;
                byte[] value = new byte[2];
                System.arraycopy(buffer, startByte, value, 0, 2);
                // 리틀엔디안 2바이트 값을 return 한다.
                return bytesToInt(value);
            }
            startByte += length;
        }

        return -1;
    }

    // 에러 코드에 해당하는 메시지 문자열을 반환하는 메서드
    public static String getErrorMessage(Context context, int errorHandleCode) {

        // The empty start value is always replaced, because every path, the default one included,
        // assigns a message.
        String errorMsg = "";
        switch (errorHandleCode)
        {
            // Codes 0 and 1 map to the same resource string.
            case 0  :    errorMsg = context.getString(R.string.LANG_ERROR_CPS_0); break;
            case 1  :    errorMsg = context.getString(R.string.LANG_ERROR_CPS_0); break;

            case 100:    errorMsg = context.getString(R.string.LANG_ERROR_CPS_100); break;
           	case 101:    errorMsg = context.getString(R.string.LANG_ERROR_CPS_101); break;
           	case 102:    errorMsg = context.getString(R.string.LANG_ERROR_CPS_102); break;

            case 111:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_111); break;
            case 112:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_112); break;
            case 113:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_113); break;

	      case 1105:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1105); break;

	      case 1100:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1100); break;
	      case 1101:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1101); break;
	      case 1102:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1102); break;
	      case 1103:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1103); break;
	      case 1104:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1104); break;

	      case 1106:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1106); break;
	      case 1107:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1107); break;
	      case 1108:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1108); break;
	      case 1109:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1109); break;
	      case 1110:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1110); break;
	      case 1111:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1111); break;

	      case 1112:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1112); break;
	      case 1113:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1113); break;
	      case 1114:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1114); break;
	      case 1115:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1115); break;
	      case 1116:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1116); break;
	      case 1118:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1118); break;
	      case 1119:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1119); break;
	      case 1120:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1120); break;
	      case 1121:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1121); break;
	      case 1122:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1122); break;
	      case 1123:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1123); break;
	      case 1124:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1124); break;
	      case 1125:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1125); break;
	      case 1126:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1126); break;
	      case 1127:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1127); break;
	      case 1128:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1128); break;
	      case 1129:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1129); break;
	      case 1130:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1130); break;
	      case 1131:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1131); break;
	      case 1132:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1132); break;


            case 1200:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1200); break;
            case 1201:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1201); break;
            case 1202:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1202); break;
            case 1203:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1203); break;
            case 1204:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1204); break;
            case 1205:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1205); break;
            case 1206:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1206); break;
            case 1207:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1207); break;
            case 1208:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1208); break;
            case 1209:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1209); break;
            case 1210:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1210); break;
            case 1211:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1211); break;
            case 1212:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1212); break;
            case 1213:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1213); break;
            case 1214:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1214); break;
            case 1215:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1215); break;
            case 1216:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1216); break;
            case 1217:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1217); break;


            case 1300:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1300); break;
            case 1301:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1301); break;
            case 1302:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1302); break;
            case 1303:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1303); break;
            case 1304:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1304); break;
            case 1305:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1305); break;
            case 1306:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1306); break;
            case 1307:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1307); break;
            case 1308:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1308); break;
            case 1309:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1309); break;
            case 1310:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1310); break;
            case 1311:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1311); break;
            case 1312:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1312); break;
            case 1313:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1313); break;
            case 1314:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1314); break;
            case 1315:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1315); break;
            case 1316:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1316); break;


            case 1400:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1400); break;
            case 1401:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1401); break;
            case 1402:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1402); break;
            case 1403:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1403); break;
            case 1404:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1404); break;
            case 1405:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1405); break;
            case 1406:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1406); break;
            case 1407:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1407); break;
            case 1408:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1408); break;
            case 1409:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1409); break;
            case 1410:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1410); break;
            case 1411:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1411); break;
            case 1412:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1412); break;
            case 1413:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1413); break;
            case 1414:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1414); break;
            case 1415:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1415); break;
            case 1416:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1416); break;
            case 1417:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1417); break;
            case 1418:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1418); break;
            case 1419:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1419); break;
            case 1420:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1420); break;
            case 1421:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1421); break;
            case 1422:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1422); break;
            case 1423:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1423); break;
            case 1424:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1424); break;
            case 1425:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1425); break;
            case 1426:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1426); break;
            case 1427:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1427); break;
            case 1428:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1428); break;
            case 1429:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1429); break;
            case 1430:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1430); break;
            case 1431:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1431); break;


            case 1500:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1500); break;
            case 1501:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1501); break;
            case 1502:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1502); break;
            case 1503:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1503); break;
            case 1504:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1504); break;
            case 1505:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1505); break;


            case 1600:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1600); break;
            case 1601:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1601); break;
            case 1602:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1602); break;
            case 1603:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1603); break;
            case 1604:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1604); break;
            case 1605:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1605); break;
            case 1606:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1606); break;
            case 1607:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1607); break;
            case 1650:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1650); break;
            case 1651:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1651); break;
            case 1652:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1652); break;
            case 1653:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1653); break;
            case 1654:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1654); break;


            case 1701:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1701); break;
            case 1801:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1801); break;
            case 1802:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1802); break;
            case 1901:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_1901); break;
            case 2001:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_2001); break;
            case 2002:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_2002); break;
            case 2101:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_2101); break;
            case 2102:  errorMsg = context.getString(R.string.LANG_ERROR_CPS_2102); break;


        // A code with no case, including gaps such as 1117 or 1218, gets unlocalized text, so 9999
        // gives error(code:9999), and context is not used.
        default: errorMsg = "error(code:" + errorHandleCode + ")";
        }

        return errorMsg;
    }

    /**
     * Uses the same scan again and returns the single byte at offset 10 from the type byte of the
     * 12-byte 0xFF record, as 0..255. The three readers thus cover offsets 8-9, 10 and 11 of that
     * record; {0x0C, 0xFF, d1..d11} gives d10 here.
     */
    public static int readTlvByteValue(byte[] buffer) {
        int startByte = 0;
        while (startByte < buffer.length) {
            if (buffer.length < startByte + 2) {
                return -1;
            }

            int length = buffer[startByte++] & 0xFF;
            int type = buffer[startByte] & 0xFF;

            if (buffer.length < (startByte + length)) {
                return -1;
            }

            if ((type == 0xff) && (length == 12)) {

                startByte += 8;
                byte[] value = new byte[1];
                System.arraycopy(buffer, startByte + 2, value, 0, 1);

                return bytesToInt(value);
            }
            startByte += length;

        }
        return -1;
    }

    public static void logInfo(String msg) {
        Log.i("nasdk", msg);
    }

    /**
     * ByteBuffer writes big-endian by default, so the four bytes are reversed: 0x01020304 becomes
     * {04, 03, 02, 01}, which bytesToInt turns back into 0x01020304.
     */
    public static byte[] intToLittleEndianBytes(int major) {
        byte[] bytes = ByteBuffer.allocate(4).putInt(major).array();
        byte[] ret = new byte[4];
        for (int i = 0; i < 4; i++) {
            ret[i] = bytes[3 - i];
        }
        return ret;
    }

    /**
     * Fails when expect is true; all the check helpers here throw IllegalArgumentException, so
     * callers catch one exception type for bad arguments.
     */
    public static void requireFalse(boolean expect, String errMsg) {
        if (expect) {
            throw new IllegalArgumentException(errMsg);
        }
    }

    /**
     * The reverse of requireFalse: it fails when condition is false, with a fixed message here and
     * with errMsg in the overload below.
     */
    public static void requireTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    public static void requireTrue(boolean condition, String errMsg) {
        if (!condition) {
            throw new IllegalArgumentException(errMsg);
        }
    }


    /**
     * Applies the same reversal to eight bytes: 1L becomes {1,0,0,0,0,0,0,0}, the layout
     * bytesToLong reads back as 1.
     */
    public static byte[] longToLittleEndianBytes(long major) {
        byte[] bytes = ByteBuffer.allocate(8).putLong(major).array();
        byte[] ret = new byte[8];
        for (int i = 0; i < 8; i++) {
            ret[i] = bytes[7 - i];
        }
        return ret;
    }

    public static String toLowerOrEmpty(String major) {
        return major != null ? major.toLowerCase(Locale.ENGLISH) : "";
    }

    /**
     * Lower-cases before trimming and maps null to the empty string: " AbC " becomes "abc".
     */
    public static String normalize(String str) {
        return toLowerOrEmpty(str).trim();
    }

    /**
     * Only null and zero length fail; a whitespace-only string such as " " passes.
     */
    public static void requireNonEmpty(String s) {
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    public static void requireNonEmpty(String s, String errMsg) {
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException(errMsg);
        }
    }

    /**
     * A null object throws IllegalArgumentException here rather than NullPointerException.
     */
    public static void requireNonNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    public static void requireNonNull(Object object, String errMsg) {
        if (object == null) {
            throw new IllegalArgumentException(errMsg);
        }
    }

    // mm 단위 페이지 정보 문자열, 크롭 여백은 소수점 7자리
    public static String formatPageInfo(int mode,int index, int pageNumber) {

        // Every value below comes from the PageDocument singleton for the given index and
        // pageNumber, except the description, which depends on index alone.
        PageDocument doc = PageDocument.getInstance();

        // The placeholders take, in order: the description without quotes, the page number, the
        // unit, width and height to six decimals, four crop margins, and the cropped width and
        // height to six decimals. The crop margins come in top, right, bottom, left order.
        String pageNumberInfo = "\"PageInfo\": {\n\"Desc\": %s\n\"PageNumber\": %d\n,\"Unit\": \"%s\"\n,\"Size\": [\n,%.6f,\n%.6f,\n],\n\"CropMargin\": [\n,%.7f,\n%.7f,\n%.7f,\n%.7f,\n],\n\"CroppedSize\":[\n%.6f\n,%.6f\n]\n" + "},";

        String DESC = doc.getDescription(index);

        int PAGENUMBER = pageNumber;
        String UNIT = "mm";
        float WIDTH = doc.getPageWidth(index,pageNumber);
        float HEIGHT = doc.getPageHeight(index,pageNumber);
        float TOP = doc.getCropTop(index,pageNumber);
        float RIGHT = doc.getCropRight(index,pageNumber);
        float BOTTOM = doc.getCropBottom(index,pageNumber);
        float LEFT = doc.getCropLeft(index,pageNumber);
        float CROPWIDTH = doc.getCroppedWidth(index,pageNumber);
        float CROPHEIGHT = doc.getCroppedHeight(index,pageNumber);


        // The argument order must match the placeholders; a type mismatch or a missing argument
        // throws an IllegalFormatException. The default locale sets the decimal separator, so
        // 210.0 prints as 210,000000 under a German locale.
        String msg = String.format(Locale.getDefault(), pageNumberInfo, DESC, PAGENUMBER, UNIT,WIDTH,HEIGHT,TOP,RIGHT,BOTTOM,LEFT,CROPWIDTH,CROPHEIGHT);

        return msg;
    }

    /**
     * Reverses the big-endian bytes: 0x1234 becomes {0x34, 0x12}, which bytesToShort reads back as
     * 0x1234.
     */
    public static byte[] shortToLittleEndianBytes(short major) {
        byte[] bytes = ByteBuffer.allocate(2).putShort(major).array();
        byte[] ret = new byte[2];
        for (int i = 0; i < 2; i++) {
            ret[i] = bytes[1 - i];
        }
        return ret;
    }

    /**
     * Toast.makeText needs a thread with a Looper, usually the main thread, and the message stays
     * for the short duration.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
