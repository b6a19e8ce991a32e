/*
 * Works through the proxy table's popup menu, one item after another, on a list built by paste, by
 * a typed entry and by import. The table view can be sorted apart from the list, so selections use
 * view rows while asserts read model indexes in MainUI.db2. Exported proxies are deleted and then
 * imported back to show the round trip keeps every entry and its order.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

/** The proxy table's popup menu. */
public class TableMenuTest {

	/**
	 * Snapshot of each proxy's string form, taken before export so it can be compared after the
	 * reimport.
	 */
	static List<String> proxies() {
		List<String> l = new ArrayList<>();
		for (ProxyServer ps : MainUI.db2.getProxylist()) {
			l.add(ps.toString());
		}
		return l;
	}

	static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/**
	 * Waits, since menu actions change the list off the test thread.
	 */
	static void waitForCount(int n) {
		Lotus.waitFor(() -> MainUI.db2.getAllProxyCount() == n, n + " proxies");
	}

	@Test
	public void everyMenuItemActsOnTheProxiesSelected() throws Exception {
		Lotus.prepare();
		Lotus.save(Lotus.newDb());
		Lotus.start();

		// The line without an address is skipped and the tab-separated one is accepted.
		Lotus.paste("127.0.0.2:8080 HTTP 美国\nno proxy\n127.0.0.3\t3128\n");
		waitForCount(2);
		Lotus.click("jMenuItem6");
		// A space-separated entry shows an error, and the prompt comes back for a second try.
		assertEquals("输入格式：IP地址:端口地址(勿留空格)", Lotus.answer("127.0.0.4 8000"));
		assertEquals("您输入的IP地址与端口格式不对", Lotus.answer(null));
		Lotus.answer("127.0.0.4:8000");
		waitForCount(3);
		Lotus.write("in.txt", dbdotdat.exportKeyword + "\n127.0.0.5:8081:有效-SSL:12:未知:未知\n");
		Lotus.click("jMenuItem7");
		Lotus.choose(Lotus.file("in.txt"));
		waitForCount(4);
		Lotus.waitFor(() -> ((JTable) Lotus.get("jTable1")).getRowCount() == 4, "the table");

		// a header click sorts the view by IP, descending: view row 1 is 127.0.0.4
		JTable table = Lotus.get("jTable1");
		Lotus.onEdt(() -> {
			// Two toggles on column 1 give descending order.
			table.getRowSorter().toggleSortOrder(1);
			table.getRowSorter().toggleSortOrder(1);
		});
		Lotus.select(1);
		Lotus.click("jMenuItem12");
		// View row 1 maps to model index 2, so only that proxy turns 无效 while index 1 stays 未知.
		Lotus.waitFor(() -> MainUI.db2.getOneFromProxylist(2).getStatus().equals("无效"), "127.0.0.4 invalid");
		assertEquals("未知", MainUI.db2.getOneFromProxylist(1).getStatus());

		Lotus.select(1);
		// The proxy selected at view row 1 moves to index 0, with status 有效.
		Lotus.click("jMenuItem11");
		Lotus.waitFor(() -> MainUI.db2.getOneFromProxylist(0).getIp().equals("127.0.0.3"), "127.0.0.3 first");
		assertEquals("有效", MainUI.db2.getOneFromProxylist(0).getStatus());

		Lotus.select(0, 1);
		Lotus.click("jMenuItem1");
		Lotus.waitFor(() -> Lotus.log().contains("复制了2个代理到剪贴板。"), "the copy");
		// Copy writes ip:port per line, each line ending in a newline, in view order.
		assertEquals("127.0.0.3:3128\n127.0.0.2:8080\n", clipboard());

		List<String> exported = proxies();
		File all = Lotus.file("all.txt");
		File ssl = Lotus.file("ssl.txt");
		Lotus.click("jMenuItem8");
		Lotus.choose(all);
		Lotus.waitFor(() -> Lotus.log().contains("已成功导出4个代理。"), "the export");
		Lotus.click("jMenuItem9");
		Lotus.choose(ssl);
		Lotus.waitFor(() -> Lotus.log().contains("已成功导出1个SSL代理。"), "the SSL export");
		// The SSL export writes the keyword line and only the 有效-SSL entry.
		assertEquals(dbdotdat.exportKeyword + "\n127.0.0.5:8081:有效-SSL:12:未知:未知\n", Lotus.read("ssl.txt"));

		Lotus.click("jMenuItem4");
		// Only the one proxy marked 无效 is removed.
		Lotus.waitFor(() -> Lotus.log().contains("删除1个无效代理。"), "the invalid deleted");
		assertEquals(3, MainUI.db2.getAllProxyCount());
		Lotus.select(1);
		Lotus.click("jMenuItem2");
		Lotus.waitFor(() -> Lotus.log().contains("剪切了1个代理到剪贴板。"), "the cut");
		assertEquals(2, MainUI.db2.getAllProxyCount());
		assertEquals("127.0.0.2:8080\n", clipboard());
		Lotus.select(0, 1);
		Lotus.click("jMenuItem5");
		waitForCount(0);

		Lotus.click("jMenuItem7");
		// Reimporting the full export gives back all four entries in their order.
		Lotus.choose(all);
		waitForCount(4);
		assertEquals(exported, proxies());
	}
}
