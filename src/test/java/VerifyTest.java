/*
 * Runs the quick verification on all, unknown and selected proxies through local proxies that
 * count their requests, and a dead one. Each run asks first for an http address and then an https
 * address. The test checks the statuses, the times, the request counts and the dropping of a
 * blocked country. Since checks reorder the list, proxies are looked up by IP, not by index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** Quick verification of all, selected and unknown proxies. */
public class VerifyTest {

	/**
	 * Returns null when no proxy has that IP.
	 */
	static ProxyServer proxy(String ip) {
		for (ProxyServer ps : MainUI.db2.getProxylist()) {
			if (ps.getIp().equals(ip)) {
				return ps;
			}
		}
		return null;
	}

	/** A proxy that writes its whole answer as soon as it accepts, before it reads the request. */
	static String instantProxy(String ip) throws IOException {
		// Port 0 picks a free port, bound to the given loopback address so each proxy has its own
		// IP.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(ip));
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket c = server.accept()) {
					c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<title></title>\r\n".getBytes());
					InputStream in = c.getInputStream();
					// Reads header lines up to the blank one, after the answer is already sent.
					while (!Lotus.Proxy.readLine(in).isEmpty()) {
					}
				} catch (IOException e) {
					// An IOException ends the thread and with it the accept loop.
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return ip + ":" + server.getLocalPort();
	}

	@Test
	public void quickChecksMarkSortAndDropBlockedCountries() throws Exception {
		Lotus.prepare();
		Lotus.Pages pages = new Lotus.Pages();
		String page = pages.url("/");
		String ssl = "https://127.0.0.1:" + pages.server.getAddress().getPort() + "/";
		Lotus.Proxy good = new Lotus.Proxy("127.0.0.2");
		Lotus.Proxy other = new Lotus.Proxy("127.0.0.5");
		dbdotdat db = Lotus.newDb();
		db.getProxylist().add(new ProxyServer(Lotus.deadProxy("127.0.0.3") + ":未知:未知:未知:未知"));
		db.getProxylist().add(new ProxyServer(good.ipPort() + ":未知:未知:未知:未知"));
		db.getProxylist().add(new ProxyServer("127.0.0.4:8080:未知:未知:古巴:未知"));
		Lotus.save(db);
		Lotus.start();

		// An empty and then an ftp http address are each refused with a message, and the two
		// prompts start over.
		Lotus.click("jButton6");
		Lotus.answer("");
		Lotus.answer(ssl);
		assertEquals("http代理验证地址不能为空！", Lotus.answer(null));
		Lotus.answer("ftp://example.org/");
		Lotus.answer(ssl);
		assertEquals("http代理验证地址非法！", Lotus.answer(null));
		Lotus.answer(page);
		Lotus.answer(ssl);
		Lotus.verified(1);
		// The 古巴 proxy is dropped, leaving two.
		assertTrue(Lotus.log().contains("代理校验完成，排除了指定国家的代理1个。"));
		assertEquals(2, MainUI.db2.getAllProxyCount());
		ProxyServer first = MainUI.db2.getOneFromProxylist(0);
		assertEquals("127.0.0.2 有效-SSL", first.getIp() + " " + first.getStatus());
		// Throws unless the measured time is a number.
		Double.parseDouble(first.getResponseTime());
		assertEquals("无效 超时", proxy("127.0.0.3").getStatus() + " " + proxy("127.0.0.3").getResponseTime());
		// One http check and one SSL check reached the good proxy.
		assertEquals(2, good.requests.get());

		// This wording must still count as an SSL tunnel.
		other.established = "HTTP/1.0 200 Connection Established"; // another proxy's wording
		Lotus.paste(other.ipPort());
		Lotus.waitFor(() -> MainUI.db2.getAllProxyCount() == 3, "the pasted proxy");
		Lotus.waitFor(() -> ((javax.swing.JTable) Lotus.get("jTable1")).getRowCount() == 3, "the table");
		// Checks only proxies still 未知, so the good proxy's count stays 2.
		Lotus.click("jMenuItem10_3");
		Lotus.answer(page);
		Lotus.answer(ssl);
		Lotus.verified(2);
		assertEquals("有效-SSL", proxy("127.0.0.5").getStatus());
		assertEquals(2, good.requests.get());

		Lotus.select(MainUI.db2.getProxylist().indexOf(proxy("127.0.0.2")));
		Lotus.click("jMenuItem10_1");
		Lotus.answer(page);
		Lotus.answer(ssl);
		Lotus.verified(3);
		assertEquals(4, good.requests.get());
		assertEquals(2, other.requests.get());

		// An answer already waiting when the read starts is often measured over 0 ms.
		Lotus.paste(instantProxy("127.0.0.6") + "\n" + instantProxy("127.0.0.7") + "\n" + instantProxy("127.0.0.8"));
		Lotus.waitFor(() -> MainUI.db2.getAllProxyCount() == 6, "the instant proxies");
		Lotus.click("jButton6");
		Lotus.answer(page);
		Lotus.answer(ssl);
		Lotus.verified(4);
		for (String ip : new String[] { "127.0.0.6", "127.0.0.7", "127.0.0.8" }) {
			// Each time must parse as a number, even for an answer that arrived before the read.
			Double.parseDouble(proxy(ip).getResponseTime());
		}
	}
}
