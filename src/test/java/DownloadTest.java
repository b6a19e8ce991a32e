/*
 * Serves proxy-list pages locally and runs the proxy download twice: once directly, and once
 * through a user-defined proxy entered in the options tab. ips flattens the stored list into a
 * sorted set of ip:port strings, so results compare regardless of order. The first run checks
 * which addresses the pages yield, that a page marked 不支持 is never fetched, and that a page
 * stalling after its first bytes is logged as a timeout. The second run changes one page's content
 * and counts the requests the local proxy receives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** 下载代理, directly and through a user-defined proxy typed in the same run. */
public class DownloadTest {

	static Set<String> ips() {
		Set<String> ips = new TreeSet<>();
		for (ProxyServer ps : MainUI.db2.getProxylist()) {
			ips.add(ps.getIp() + ":" + ps.getPort());
		}
		return ips;
	}

	@Test
	public void downloadsSupportedPagesDirectlyAndThroughTheUserDefinedProxy() throws Exception {
		Lotus.prepare();
		Lotus.Pages pages = new Lotus.Pages();
		Lotus.Proxy proxy = new Lotus.Proxy("127.0.0.2");
		dbdotdat db = Lotus.newDb();
		// a table row, an ip:port cell, a CN proxy (blocked), short addresses, text the HTML pass
		// cannot place
		pages.pages.put("/a.html", "<html><body><table><tr><td>66.249.66.10</td><td>8080</td></tr>"
				+ "<tr><td>4.2.2.2:3128</td></tr><tr><td>114.114.114.114:80</td></tr>"
				+ "<tr><td>1.2.3.4</td><td>80</td></tr><tr><td>9.9.9.9:53</td></tr></table>"
				+ "<p>list 5.9.0.1:8000, 1.1.1.1:8888</p></body></html>");
		// a page that stops sending after its first bytes
		pages.server.createContext("/stalled.html", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<p>".getBytes());
			ex.getResponseBody().flush();
			try {
				Thread.sleep(300000);
			} catch (InterruptedException e) {
			}
		});
		pages.pages.put("/b.html", "<p>8.8.4.4:3128</p><p>8.8.8.8:8080</p>");
		db.addToProxypage(new String[] { "支持", pages.url("/a.html") });
		db.addToProxypage(new String[] { "不支持", pages.url("/skipped.html") });
		db.addToProxypage(new String[] { "支持", pages.url("/b.html") });
		db.addToProxypage(new String[] { "支持", "http://127.0.0.1:" + pages.server.getAddress().getPort() + "/stalled.html" });
		Lotus.save(db);
		Lotus.start();

		Lotus.tab(1);
		Lotus.mouseClick("jCheckBox3");
		assertFalse(MainUI.db2.isDownWithProxy());
		Lotus.tab(0);
		Lotus.click("downloadProxyButton");
		Lotus.waitFor(() -> Lotus.log().contains("HTTP代理下载完毕"), "the download");
		assertEquals("[1.1.1.1:8888, 1.2.3.4:80, 4.2.2.2:3128, 5.9.0.1:8000, 66.249.66.10:8080, 8.8.4.4:3128, 8.8.8.8:8080, 9.9.9.9:53]",
				ips().toString());
		assertTrue(Lotus.log(), Lotus.log().contains("本次共下载代理9个,合并去重后共有代理8个。"));
		assertTrue(Lotus.log().contains("下载代理超时"));
		assertEquals(0, pages.hits("/skipped.html"));
		Lotus.waitFor(() -> ((javax.swing.JTable) Lotus.get("jTable1")).getRowCount() == 8, "the table");

		Lotus.tab(1);
		Lotus.mouseClick("jCheckBox3");
		javax.swing.JComboBox<?> combo = Lotus.get("jComboBox1");
		// The last combo-box entry, together with the ip:port typed next, sets up the user-defined
		// proxy for the second run.
		Lotus.onEdt(() -> combo.setSelectedIndex(combo.getItemCount() - 1));
		Lotus.type("jTextField8", proxy.ipPort());
		pages.pages.put("/b.html", "<p>5.6.7.8:3128</p>");
		pages.server.removeContext("/stalled.html");
		proxy.keepAlive = true;
		Lotus.tab(0);
		Lotus.click("downloadProxyButton");
		Lotus.waitFor(() -> Lotus.log().split("HTTP代理下载完毕").length > 2, "the download through the proxy");
		// Each of the three pages marked 支持 goes through the proxy once. The stalled path, its own
		// context removed, now gets a 404 from the root handler.
		assertEquals(3, proxy.requests.get());
		assertTrue(ips().contains("5.6.7.8:3128"));
		assertTrue(Lotus.log(), Lotus.log().contains("从" + pages.url("/b.html") + "下载到1个代理。"));
		assertFalse(Lotus.log().contains("没有正确设置具体使用的代理"));
	}
}
