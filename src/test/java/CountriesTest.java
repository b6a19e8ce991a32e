/*
 * Drives the running program through the blocked-country list and the IP-list file filter. move
 * selects a country in one list and presses the button that moves it. blocked reads the store's
 * red-country list, and quickCheck starts a verification against a local page and waits until it
 * has run the given number of times. A loopback proxy (country 未知) is refused on import while 未知
 * is blocked, imported and verified once 未知 is allowed, and dropped by the next verification after
 * 未知 is blocked again. Finally the file filter's missing-source, missing-target and success
 * messages are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.junit.Test;

/** The blocked countries (工具 › >> and <<) and the file filter. */
public class CountriesTest {

	static void move(String list, String country, String button) {
		JList<?> l = Lotus.get(list);
		Lotus.onEdt(() -> l.setSelectedValue(country, false));
		Lotus.click(button);
	}

	static boolean blocked(String country) {
		return Arrays.asList(MainUI.db2.getRedCountry()).contains(country);
	}

	static void quickCheck(String page, int times) {
		Lotus.click("jButton6");
		Lotus.answer(page);
		Lotus.verified(times);
	}

	@Test
	public void blockedCountriesRuleImportCheckAndFilter() throws Exception {
		Lotus.prepare();
		Lotus.Pages pages = new Lotus.Pages();
		Lotus.Proxy proxy = new Lotus.Proxy("127.0.0.2");
		dbdotdat db = dbdotdat.initdb();
		db.setPort("" + Lotus.freePort());
		db.setCheckSslOfProxy(false);
		Lotus.save(db);
		Lotus.start();

		Lotus.paste(proxy.ipPort());
		// initdb's defaults block 未知, so the first paste is counted as filtered and the table
		// stays empty.
		Lotus.waitFor(() -> Lotus.log().contains("导入了1个代理，过滤了1个重复代理。"), "the refused import");
		assertEquals(0, MainUI.db2.getAllProxyCount());
		Lotus.tab(2);
		move("jList3", "未知", "jButton7");
		Lotus.waitFor(() -> !blocked("未知"), "未知 allowed");
		Lotus.tab(0);
		Lotus.tab(2);
		assertTrue(((DefaultListModel<?>) ((JList<?>) Lotus.get("jList2")).getModel()).contains("未知"));
		assertFalse(((DefaultListModel<?>) ((JList<?>) Lotus.get("jList3")).getModel()).contains("未知"));
		Lotus.paste(proxy.ipPort());
		Lotus.waitFor(() -> MainUI.db2.getAllProxyCount() == 1, "the import");
		quickCheck(pages.url("/"), 1);
		assertEquals("有效", MainUI.db2.getOneFromProxylist(0).getStatus());

		move("jList2", "未知", "jButton5");
		Lotus.waitFor(() -> blocked("未知"), "未知 blocked");
		quickCheck(pages.url("/"), 2);
		assertTrue(Lotus.log().contains("排除了指定国家的代理1个。"));
		assertEquals(0, MainUI.db2.getAllProxyCount());
		// With the only proxy removed, the scheduler has nothing to forward through and returns an
		// empty answer.
		assertEquals("", Lotus.viaScheduler("GET " + pages.url("/") + " HTTP/1.0\r\n\r\n"));
		assertTrue(Lotus.log().contains("没有取得合适的可用代理!"));

		Lotus.click("jButton9");
		assertEquals("没有选择源文件", Lotus.answer(null));
		Lotus.write("src.txt", "8.8.8.8:80 US\n114.114.114.114:80 CN\nno address\n1.2.4.8 80\n127.0.0.9:80\n");
		Lotus.click("jButton14");
		Lotus.choose(Lotus.file("src.txt"));
		Lotus.click("jButton9");
		assertEquals("没有设定目标文件", Lotus.answer(null));
		Lotus.click("jButton10");
		Lotus.choose(Lotus.file("dst.txt"));
		Lotus.click("jButton9");
		assertEquals("IP列表处理完毕，共剔除3个IP地址。", Lotus.answer(null));
		assertEquals("8.8.8.8:80 US\n", Lotus.read("dst.txt"));
	}
}
