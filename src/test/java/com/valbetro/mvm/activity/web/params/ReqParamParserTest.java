package com.valbetro.mvm.activity.web.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the scheme command a link or the web lobby hands the app to enter a room. */
@RunWith(RobolectricTestRunner.class)
public class ReqParamParserTest {

    private static WebParam parse(String command) {
        return ReqParamParser.getInstance().parseRequest(command);
    }

    @Test
    public void roomCommandGivesServerRoomUserAndPassword() {
        // Parts are '&'-separated name=value pairs, and each value holds '|'-separated fields read
        // by position.
        WebParam p = parse("command=join&serverInfo=conf.example|7010|1&confInfo=R100|0|Weekly meeting|1|1"
                + "&userInfo=1001|0|1|lee||Lee|acme&confOption=8208\u00A31234");

        assertNull(p.getErrMsg());
        assertEquals("join", p.getCommand());
        assertEquals("conf.example", p.getCpsIp());
        assertEquals("7010", p.getCpsPort());
        assertEquals("1", p.getSecondIp());
        assertEquals("R100", p.getConfcode());
        assertEquals("Weekly meeting", p.getConftitle());
        assertTrue(p.isConfStatic());
        assertEquals("lee", p.getUserId());
        assertEquals("acme", p.getCompanyId());
        // a user whose DB status is not "0" gets no name from the command: the app asks for one
        assertEquals("", p.getUserName());
        // "\u00A3" stands for "=" inside a value
        assertEquals("1234", p.getConfPwd());
        // The parser is a singleton that keeps the last parsed parameter, so every parse replaces
        // it.
        assertEquals(p, ReqParamParser.getInstance().getWebParam());

        // With DB status "0" (the third userInfo field), the sixth field, Kim, becomes the name.
        assertEquals("Kim", parse("command=join&serverInfo=h|1&userInfo=1001|0|0|kim||Kim|acme").getUserName());
    }

    @Test
    public void tcpsInfoReplacesServerInfo() {
        // base64 of "tcps.example:443", its "=" padding written as "\u00A3"
        WebParam p = parse("command=join&serverInfo=conf.example|7010&tcpsInfo=dGNwcy5leGFtcGxlOjQ0Mw\u00A3\u00A3|2");

        // tcpsInfo overrides both host and port from serverInfo.
        assertEquals("tcps.example", p.getCpsIp());
        assertEquals("443", p.getCpsPort());
        // The second tcpsInfo field sets secondIp, although serverInfo gave none.
        assertEquals("2", p.getSecondIp());
    }

    @Test
    public void missingPartsAreReportedAsErrors() {
        // Errors are appended as "(part field:null)" pieces, so only the suffix is checked.
        assertTrue(parse("serverInfo=h|1").getErrMsg().endsWith("(command:null)"));
        // Both the ip and the port are reported, ip first.
        assertTrue(parse("command=join").getErrMsg().endsWith("(tcpsInfo/serverInfo cpsIp:null)(tcpsInfo/serverInfo cpsPort:null)"));
        // An empty first confInfo field counts as a missing conference code.
        assertTrue(parse("command=join&serverInfo=h|1&confInfo=|0|t").getErrMsg().endsWith("(confInfo confCode:null)"));
    }
}
