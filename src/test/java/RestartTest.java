/*
 * Launches main in a JVM of its own on the prepared directory and passes it a free port. That run
 * changes the options, pastes two proxies and closes the window; it must exit with 0 and leave the
 * backup file. The test then starts the UI again in this JVM and checks that each option came back
 * and that the service port accepts connections. It also checks that bad port and proxy entries
 * are refused, and that the tray round trip works. newPort is set before the child runs and read
 * by both halves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Options, and the tray, exit and save: a first run in a JVM of its own, then a restart here. */
public class RestartTest {

	/**
	 * Chosen by freePort and handed to the child as args[0]; the restarted UI must listen on it.
	 */
	static int newPort;

	/** The first run: changes every option, pastes two proxies, empties the thread field, closes the window. */
	public static void main(String[] args) throws Exception {
		MainUI ui = Lotus.start();
		Lotus.tab(1);
		Lotus.click("jRadioButton2");
		Lotus.type("jTextField3", "4");
		Lotus.mouseClick("jCheckBox1");
		Lotus.type("jTextField9", "5");
		Lotus.click("verfiySSLCheckBox");
		Lotus.click("jCheckBox6");
		Lotus.click("jCheckBox2");
		Lotus.click("jCheckBoxTop");
		Lotus.type("jTextField2", args[0]);
		Lotus.type("jTextField1", "7");
		JComboBox<?> combo = Lotus.get("jComboBox1");
		// The restart expects index 7, so this last item is the eighth.
		Lotus.onEdt(() -> combo.setSelectedIndex(combo.getItemCount() - 1));
		Lotus.type("jTextField8", "127.0.0.9:8580");
		Lotus.paste("127.0.0.2:8080\n127.0.0.3:3128\n");
		Lotus.waitFor(() -> MainUI.db2.getAllProxyCount() == 2, "the pasted proxies");
		// the window closed with the thread field left empty: a warning, and the stored 5 is saved
		Lotus.onEdt(() -> ((JTextField) Lotus.get("jTextField9")).setText(""));
		// Posted without waiting, so this thread stays free to read the warning the close raises.
		SwingUtilities.invokeLater(() -> ui.dispatchEvent(new WindowEvent(ui, WindowEvent.WINDOW_CLOSING)));
		assertEquals("数值非法！", Lotus.answer(null));
	}

	static boolean selected(String field) {
		return ((AbstractButton) Lotus.get(field)).isSelected();
	}

	static String text(String field) {
		return ((JTextField) Lotus.get(field)).getText();
	}

	@Test
	public void settingsAndProxiesComeBackAfterARestart() throws Exception {
		Lotus.prepare();
		Lotus.save(Lotus.newDb());
		newPort = Lotus.freePort();
		// The child gets the same java binary, class path and basedir property, and runs in the
		// same working directory; inheritIO shows its output here.
		Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dbasedir=" + Lotus.BASE, "RestartTest", "" + newPort)
				.directory(Lotus.DIR).inheritIO().start();
		assertTrue(first.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, first.exitValue());
		// The backup holds the export keyword line, then one line per pasted proxy, with every
		// field after the port still 未知.
		assertEquals(Arrays.asList(dbdotdat.exportKeyword, "127.0.0.2:8080:未知:未知:未知:未知", "127.0.0.3:3128:未知:未知:未知:未知"),
				java.nio.file.Files.readAllLines(Lotus.file("代理备份.txt").toPath()));

		MainUI ui = Lotus.start();
		Lotus.tab(1);
		// Expected: switch method 2 from jRadioButton2, two proxies, 4, the stored 5 kept despite
		// the emptied field, 7, and the port given to the child.
		assertEquals("2 2 4 5 7 " + newPort, MainUI.db2.getSwitchProxyMethod() + " " + MainUI.db2.getAllProxyCount() + " "
				+ text("jTextField3") + " " + text("jTextField9") + " " + text("jTextField1") + " " + text("jTextField2"));
		assertTrue(selected("jRadioButton2") && selected("jCheckBox1") && selected("jCheckBox2") && selected("jCheckBoxTop"));
		assertFalse(selected("verfiySSLCheckBox") || selected("jCheckBox6") || selected("jRadioButton1"));
		assertTrue(ui.isAlwaysOnTop());
		assertEquals(7, ((JComboBox<?>) Lotus.get("jComboBox1")).getSelectedIndex());
		assertEquals("127.0.0.9:8580", text("jTextField8"));
		assertEquals("127.0.0.9:8580", ui.getDownloadProxyIpPort());
		// The connect throws unless something listens on the saved port.
		new Socket("127.0.0.1", newPort).close();

		// "80a" and a proxy without a port are both refused, and the check after them shows the
		// stored port and proxy unchanged.
		Lotus.type("jTextField2", "80a");
		assertEquals("端口数值非法！", Lotus.answer(null));
		Lotus.type("jTextField8", "127.0.0.9");
		assertEquals("您输入代理格式不对，应该是IP:PORT格式", Lotus.answer(null));
		assertEquals(newPort + " 127.0.0.9:8580", MainUI.db2.getPort() + " " + MainUI.db2.getUserDefinedProxy());

		// minimizing hides the window behind a tray icon; the tray's show item brings it back
		TrayIcon ti = Lotus.get("ti");
		Lotus.onEdt(() -> ui.dispatchEvent(new WindowEvent(ui, WindowEvent.WINDOW_ICONIFIED))); // no window manager here
		Lotus.waitFor(() -> !ui.isVisible() && Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(ti), "the tray icon");
		// Item 0 of the tray menu is the show item; its first listener is called directly.
		ActionListener show = ti.getPopupMenu().getItem(0).getActionListeners()[0];
		Lotus.onEdt(() -> show.actionPerformed(new ActionEvent(ti, ActionEvent.ACTION_PERFORMED, "")));
		Lotus.waitFor(() -> ui.isVisible() && SystemTray.getSystemTray().getTrayIcons().length == 0, "the window back");
	}
}
