/*
 * Drives the options tab that keeps proxy list pages, through its buttons, and checks the stored
 * pages in MainUI.db2 against the table jTable3. Two local pages are served: one with an address
 * and port in table cells, and one without. The test then adds, imports, deletes and checks pages.
 */
import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

/** 选项 › 公布代理列表的网页. */
public class PagesTest {

	@Test
	public void addDeleteImportAndCheckPages() throws Exception {
		Lotus.prepare();
		Lotus.Pages pages = new Lotus.Pages();
		pages.pages.put("/list.html", "<tr><td>1.2.3.4</td><td>8080</td></tr>");
		pages.pages.put("/empty.html", "no proxies here");
		dbdotdat db = Lotus.newDb();
		Lotus.save(db);
		Lotus.start();
		Lotus.tab(1);
		JTable table = Lotus.get("jTable3");

		Lotus.click("jButton11");
		Lotus.answer("ftp://example.org/list.html");
		// The ftp address is refused, so nothing is stored; answer(null) returns the text of the
		// message shown.
		assertEquals("非法地址！", Lotus.answer(null));
		Lotus.click("jButton11");
		Lotus.answer(pages.url("/added.html"));
		Lotus.write("pages.txt", "not a page\n" + pages.url("/list.html") + "\n" + pages.url("/empty.html") + "\n");
		Lotus.click("jButton15");
		Lotus.choose(Lotus.file("pages.txt"));
		// The import skips the "not a page" line, so the added page plus the two served ones make
		// three.
		Lotus.waitFor(() -> MainUI.db2.getProxypageArray().length == 3, "three pages");
		assertEquals(3, table.getRowCount());

		// Element 0 of a stored page is its status and element 1 its address, as the later asserts
		// read them.
		assertEquals("未知", MainUI.db2.getOneFromProxypage(1)[0]);
		Lotus.onEdt(() -> table.setRowSelectionInterval(0, 0));
		Lotus.click("jButton16");
		Lotus.waitFor(() -> MainUI.db2.getProxypageArray().length == 2, "the page deleted");
		assertEquals(pages.url("/list.html"), MainUI.db2.getOneFromProxypage(0)[1]);

		Lotus.onEdt(() -> table.clearSelection());
		Lotus.click("jButton1");
		assertEquals("请选择要检验的代理列表地址!", Lotus.answer(null));
		Lotus.onEdt(() -> table.setRowSelectionInterval(0, 1));
		Lotus.click("jButton1");
		// The page with an address in table cells becomes 支持 and the page without one becomes 不支持.
		Lotus.waitFor(() -> "不支持".equals(MainUI.db2.getOneFromProxypage(1)[0]), "the check");
		Lotus.waitFor(() -> "支持".equals(table.getValueAt(0, 0)) && "支持".equals(MainUI.db2.getOneFromProxypage(0)[0]),
				"the first page supported");
	}
}
