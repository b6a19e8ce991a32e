import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JList;

import org.junit.Test;

/** The scheduler on the service port relays through valid proxies by the chosen strategy. */
public class SchedulerTest {

	@Test
	public void relaysGetAndConnectByStrategy() throws Exception {
		Lotus.prepare();
		Lotus.Pages pages = new Lotus.Pages();
		String page = pages.url("/p");
		pages.pages.put("/p", "page body");
		// The transfer pauses for two seconds between its two writes, so the active-proxy list can
		// be checked while it is running.
		pages.server.createContext("/slow", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("slow ".getBytes());
			ex.getResponseBody().flush();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write("end".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		Lotus.Proxy p2 = new Lotus.Proxy("127.0.0.2");
		Lotus.Proxy p3 = new Lotus.Proxy("127.0.0.3");
		Lotus.Proxy p4 = new Lotus.Proxy("127.0.0.4");
		String dead = Lotus.deadProxy("127.0.0.5");
		dbdotdat db = Lotus.newDb();
		// p2 has the largest speed and is the only SSL proxy, so "next fastest" uses it first and
		// CONNECT can only use it.
		db.getProxylist().add(new ProxyServer(p2.ipPort() + ":有效-SSL:9:未知:未知"));
		db.getProxylist().add(new ProxyServer(p3.ipPort() + ":有效:5:未知:未知"));
		db.getProxylist().add(new ProxyServer(p4.ipPort() + ":有效:3:未知:未知"));
		// The dead proxy has the lowest speed, so it is used only after it is moved to the top.
		db.getProxylist().add(new ProxyServer(dead + ":有效:1:未知:未知"));
		Lotus.save(db);
		Lotus.start();
		String get = "GET " + page + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n";

		// next fastest: the first usable proxy; CONNECT tunnels through it
		assertTrue(Lotus.viaScheduler(get).endsWith("page body"));
		String tunnel = Lotus.viaScheduler("CONNECT 127.0.0.1:" + pages.server.getAddress().getPort()
				+ " HTTP/1.1\r\n\r\nGET /p HTTP/1.0\r\n\r\n");
		assertTrue(tunnel, tunnel.startsWith("HTTP/1.1 200 Connection established") && tunnel.endsWith("page body"));
		// One GET and one CONNECT, both through p2.
		assertEquals(2, p2.requests.get());

		// a client that resets its tunnel: the scheduler closes its connection to the proxy too
		int done = p2.done.get();
		try (Socket s = new Socket("127.0.0.1", MainUI.db2.getPort())) {
			s.getOutputStream().write(("CONNECT 127.0.0.1:" + pages.server.getAddress().getPort() + " HTTP/1.1\r\n\r\n").getBytes());
			assertTrue(Lotus.Proxy.readLine(s.getInputStream()).endsWith("200 Connection established"));
			// A linger time of 0 makes close send a reset instead of a normal shutdown.
			s.setSoLinger(true, 0);
		}
		Lotus.waitFor(() -> p2.done.get() > done, "the proxy's connection closed");

		// 活动代理 shows the proxy while a transfer runs
		Thread slow = new Thread(() -> {
			try {
				Lotus.viaScheduler("GET " + pages.url("/slow") + " HTTP/1.1\r\n\r\n");
			} catch (Exception e) {
			}
		});
		slow.start();
		JList<?> active = Lotus.get("jList1");
		Lotus.waitFor(() -> active.getModel().getSize() == 1
				&& active.getModel().getElementAt(0).toString().startsWith("127.0.0.2"), "an active proxy");
		slow.join();

		// round robin over the fastest N=2
		Lotus.tab(1);
		Lotus.click("jRadioButton3");
		Lotus.waitFor(() -> MainUI.db2.getSwitchProxyMethod() == 3, "round robin");
		Lotus.type("jTextField3", "2");
		Lotus.mouseClick("jCheckBox1");
		// mouseClick, not click, sets the front-proxy option.
		assertTrue(MainUI.db2.isUseFrontProxy());
		for (int i = 0; i < 6; i++) {
			Lotus.viaScheduler(get);
		}
		// p2 had four requests before this: GET, CONNECT, the reset tunnel and the slow GET. Six
		// requests split 3 and 3 over the two fastest; p4 gets none.
		assertEquals("3 3 0", (p2.requests.get() - 4) + " " + p3.requests.get() + " " + p4.requests.get());

		// CONNECT only takes SSL proxies
		Lotus.select(0);
		Lotus.click("jMenuItem12");
		Lotus.waitFor(() -> !MainUI.db2.getOneFromProxylist(0).isValid(), "127.0.0.2 invalid");
		// Once p2 is invalid, no SSL proxy is left, so CONNECT gets no reply.
		assertEquals("", Lotus.viaScheduler("CONNECT 127.0.0.1:80 HTTP/1.1\r\n\r\n"));
		assertTrue(Lotus.log().contains("没有取得合适的可用代理!"));

		// five failed connects mark a proxy invalid
		Lotus.click("jRadioButton1");
		Lotus.select(3);
		// jMenuItem11 moves the selected row, here the dead proxy, to the top.
		Lotus.click("jMenuItem11");
		Lotus.waitFor(() -> MainUI.db2.getOneFromProxylist(0).getIp().equals("127.0.0.5"), "the dead proxy first");
		for (int i = 0; i < 5; i++) {
			assertEquals("", Lotus.viaScheduler(get));
		}
		// After five failed requests, the proxy is marked 无效, and the next request goes to another
		// proxy.
		assertEquals("无效", MainUI.db2.getOneFromProxylist(0).getStatus());
		assertTrue(Lotus.viaScheduler(get).endsWith("page body"));

		// round robin over the fastest N with an empty list: no proxy, and the log says so
		Lotus.click("jRadioButton3");
		Lotus.select(0, 1, 2, 3);
		Lotus.click("jMenuItem5");
		Lotus.waitFor(() -> MainUI.db2.getAllProxyCount() == 0, "an empty list");
		// Splitting on the message counts how often it appears; a request with no proxy must add
		// exactly one.
		int noProxy = Lotus.log().split("没有取得合适的可用代理!").length;
		assertEquals("", Lotus.viaScheduler(get));
		assertEquals(noProxy + 1, Lotus.log().split("没有取得合适的可用代理!").length);
	}
}
