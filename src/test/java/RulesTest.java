/*
 * Checks IPFilter's static parsers and dbdotdat.sortProxylist without starting the UI. Each test
 * feeds literal strings and compares the array, string, null or order that comes back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules the jobs rest on: finding proxy addresses in text, and the speed order. */
public class RulesTest {

	@Test
	public void findsIpColonPortAnywhereInText() {
		assertArrayEquals(new String[] { "1.2.3.4:8080", "10.20.30.40:3128" },
				IPFilter.findIPandPort("a 1.2.3.4:8080,b<td>10.20.30.40:3128</td>,"));
		// Null when nothing matches: a space instead of a colon, a one-digit port, or an address
		// of three parts.
		assertNull(IPFilter.findIPandPort("1.2.3.4 8080, 1.2.3.4:1, 1.2.3:80"));
		assertTrue(IPFilter.haveIP("<td>1.2.3.4</td>"));
		// Three dotted numbers don't count as an address.
		assertFalse(IPFilter.haveIP("version 1.2.3"));
	}

	@Test
	public void findsAddressAndPortSplitBySpacesTabsOrCells() {
		// findIp_Port joins an address with the port after it across spaces, a tab or cell tags,
		// and ignores text after the port.
		assertArrayEquals(new String[] { "1.2.3.4:8080" }, IPFilter.findIp_Port("1.2.3.4   8080 HTTP"));
		assertArrayEquals(new String[] { "1.2.3.4:80" }, IPFilter.findIp_Port("1.2.3.4\t80"));
		assertArrayEquals(new String[] { "1.2.3.4:8080", "5.6.7.8:3128" },
				IPFilter.findIp_Port("<tr><td>1.2.3.4</td><td>8080</td></tr><tr><td>5.6.7.8</td> <td>3128</td>"));
		// The colon form gives null here; findIPandPort finds that one.
		assertNull(IPFilter.findIp_Port("1.2.3.4:8080"));
		assertNull(IPFilter.findIp_Port("1.2.3.4</td><td>HTTP"));
	}

	@Test
	public void joinsAnAddressWithThePortStartingTheNextLine() {
		// The port must open the next line, after spaces and a tag; a leading non-port cell or a
		// null line gives null.
		assertArrayEquals(new String[] { "1.2.3.4:8080" }, IPFilter.findInTwoLine("<td>1.2.3.4</td>", "  <td>8080</td>"));
		assertNull(IPFilter.findInTwoLine("<td>1.2.3.4</td>", "<td>HTTP</td><td>8080</td>"));
		assertNull(IPFilter.findInTwoLine("<td>1.2.3.4</td>", null));
		assertNull(IPFilter.findInTwoLine("<td>none</td>", "8080"));
	}

	@Test
	public void splitsOnlyAPlainIpColonPort() {
		// Only the whole string as a plain ip:port splits; a space, a one-digit port, trailing
		// text or an empty string give null.
		assertArrayEquals(new String[] { "127.0.0.1", "8580" }, IPFilter.splitIPandPort("127.0.0.1:8580"));
		assertNull(IPFilter.splitIPandPort("127.0.0.1 :8580"));
		assertNull(IPFilter.splitIPandPort("127.0.0.1:8"));
		assertNull(IPFilter.splitIPandPort("127.0.0.1:8580 x"));
		assertNull(IPFilter.splitIPandPort(""));
	}

	@Test
	public void formatsAPastedLineIgnoringTheRest() {
		// A pasted line becomes ip:port whether a colon, spaces or a tab separate the two, and the
		// rest of the line is dropped.
		assertEquals("1.2.3.4:8080", IPFilter.formatStrToipandport("1.2.3.4:8080 HTTP 美国"));
		assertEquals("1.2.3.4:8080", IPFilter.formatStrToipandport("  1.2.3.4 8080 anonymous"));
		assertEquals("1.2.3.4:8080", IPFilter.formatStrToipandport("1.2.3.4\t8080\tUS"));
		assertNull(IPFilter.formatStrToipandport("no proxy here 8080"));
	}

	@Test
	public void sortPutsTheFastestFirstAndTimeoutsBeforeUnknown() {
		// Each entry reads ip:port:status:response time:country and a last field.
		dbdotdat db = new dbdotdat();
		String[] speeds = { "1", "5", "3", "超时", "未知", "9" };
		for (int i = 0; i < speeds.length; i++) {
			db.getProxylist().add(new ProxyServer("127.0.0." + (i + 2) + ":80:有效:" + speeds[i] + ":美国:未知"));
		}
		db.sortProxylist();
		List<String> order = new ArrayList<>();
		for (ProxyServer ps : db.getProxylist()) {
			order.add(ps.getResponseTime());
		}
		// Numeric times come first, ordered from 9 down to 1, then 超时, then 未知.
		assertEquals("[9, 5, 3, 1, 超时, 未知]", order.toString());
	}
}
