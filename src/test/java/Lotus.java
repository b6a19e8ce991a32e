import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helpers: the working directory of this JVM, the running MainUI's own controls and
 * dialogs, a local page server and a small local HTTP proxy.
 */
public class Lotus {

	/**
	 * BASE holds the program's source files. DIR is the working directory, and prepare deletes
	 * everything in it, so tests must run in a scratch user.dir.
	 */
	static final File BASE = new File(System.getProperty("basedir", "."));
	static final File DIR = new File(System.getProperty("user.dir"));

	/**
	 * Windows whose COMPONENT_SHOWN has been dispatched. A JOptionPane's dialog resets its value
	 * then, so a button pressed before that event would be lost and the dialog would return
	 * CLOSED_OPTION.
	 */
	static final Set<Window> shown = ConcurrentHashMap.newKeySet();

	static {
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Window) {
				shown.add((Window) e.getSource());
			}
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	/** Empties the working directory and puts the program's files in it, GeoIP.dat fresh. */
	static void prepare() throws IOException {
		// listFiles returns null when DIR is not a directory, and this loop then throws.
		for (File f : DIR.listFiles()) {
			delete(f);
		}
		copy(new File(BASE, "countrycode.txt"), file("countrycode.txt"));
		copy(new File(BASE, "LotusProxy.conf"), file("LotusProxy.conf"));
		copy(new File("/usr/share/GeoIP/GeoIP.dat"), file("GeoIP.dat"));
	}

	static File file(String name) {
		return new File(DIR, name);
	}

	static void delete(File f) {
		if (f.isDirectory()) {
			for (File c : f.listFiles()) {
				delete(c);
			}
		}
		f.delete();
	}

	static void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static void write(String name, String text) throws IOException {
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The port is free only once the socket closes, so another process could take it before the
	 * program binds.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * A fresh data file's settings on a free port, with 未知 (loopback) off the blocked list and no
	 * proxy list pages.
	 */
	static dbdotdat newDb() throws IOException {
		dbdotdat db = dbdotdat.initdb();
		db.setPort("" + freePort());
		// Loopback proxies count as 未知, and a fresh file blocks 未知, so they would be refused.
		db.removeRedCountry("未知");
		while (db.getProxypageArray().length > 0) {
			db.deleteOneFromProxypage(0);
		}
		return db;
	}

	static void save(dbdotdat db) throws IOException {
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file("LotusProxy.dat")))) {
			oos.writeObject(db);
		}
	}

	/** Starts the program as a user does and waits for its window and the scheduler's port. */
	static MainUI start() {
		MainUI.main(new String[0]);
		waitFor(() -> MainUI.getMainUI().isShowing(), "the main window");
		waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", MainUI.db2.getPort())) {
				return true; // a connection that sends nothing is dropped without a log line
			} catch (IOException e) {
				return false;
			}
		}, "the scheduler's port");
		return MainUI.getMainUI();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(String field) {
		// Fields are looked up by name. Renaming a MainUI field breaks tests at run time with a
		// wrapped NoSuchFieldException.
		try {
			Field f = MainUI.class.getDeclaredField(field);
			f.setAccessible(true);
			return (T) f.get(MainUI.getMainUI());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Object call(String method, Class<?> type, Object arg) throws Exception {
		Method m = MainUI.class.getDeclaredMethod(method, type);
		m.setAccessible(true);
		return m.invoke(MainUI.getMainUI(), arg);
	}

	/** Clicks a control on the event thread, as a user's click does. */
	static void click(String field) {
		AbstractButton b = get(field);
		// invokeLater rather than invokeAndWait, because a click that opens a modal dialog would
		// block this thread and nothing could answer the dialog.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** A mouse click, for the controls that listen to the mouse rather than to actions. */
	static void mouseClick(String field) {
		Component c = get(field);
		onEdt(() -> {
			long now = System.currentTimeMillis();
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				c.dispatchEvent(new MouseEvent(c, id, now, id == MouseEvent.MOUSE_CLICKED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
						3, 3, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Shows a tab of the main window: 0 常规, 1 选项, 2 工具, 3 加密代理. */
	static void tab(int index) {
		javax.swing.JTabbedPane tabs = get("jTabbedPane1");
		onEdt(() -> tabs.setSelectedIndex(index));
		// This empty task runs after the events queued by the tab change, so the tab is in place
		// on return.
		onEdt(() -> {
		});
	}

	static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Puts text on the clipboard and pastes it into the proxy table (粘贴). */
	static void paste(String text) {
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(text), null);
		click("jMenuItem3");
	}

	/** Selects view rows of the proxy table. */
	static void select(int... rows) {
		JTable t = get("jTable1");
		onEdt(() -> {
			t.clearSelection();
			for (int r : rows) {
				t.addRowSelectionInterval(r, r);
			}
		});
	}

	/** Types into a text field and leaves it, so its focus listener stores the text. */
	static void type(String field, String text) {
		JTextField f = get(field);
		// Queued rather than waited for, because focusLost may open a modal warning dialog.
		SwingUtilities.invokeLater(() -> {
			f.setText(text);
			for (java.awt.event.FocusListener l : f.getFocusListeners()) {
				l.focusLost(new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST));
			}
		});
		onEdt(() -> {
		}); // a warning dialog's own event loop runs this too
	}

	static String log() {
		return ((JTextArea) get("jTextArea1")).getText();
	}

	/** Waits for the end of verification number times: the log line, then the sort that follows it. */
	static void verified(int times) {
		// A split longer than times means the line was logged at least times times. verifying
		// turns false after the sort that follows it.
		waitFor(() -> log().split("代理校验完成").length > times && !MainUI.getMainUI().verifying, "verification " + times);
	}

	static <T> T waitFor(Supplier<T> found, String what) {
		// Waits up to 90 s, polling every 50 ms. Any value other than null or false counts as
		// found, and an interrupt ends the wait with the timeout error.
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end) {
			T t = found.get();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static <T extends Component> T dialog(Class<T> type) {
		for (Window w : Window.getWindows()) {
			// Only windows already shown are used; see shown.
			if (w instanceof JDialog && w.isShowing() && shown.contains(w)) {
				T t = find(((JDialog) w).getContentPane(), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Waits for a message, input or confirm dialog; types input (when not null) into it, presses
	 * its button number button (0 is OK) and returns its message.
	 */
	static String answer(String input, int button) {
		JOptionPane p = waitFor(() -> dialog(JOptionPane.class), "a dialog");
		String message = String.valueOf(p.getMessage());
		onEdt(() -> {
			if (input != null) {
				find(p, JTextField.class).setText(input);
			}
			java.util.List<JButton> buttons = new java.util.ArrayList<>();
			collect(p, buttons);
			// Buttons are counted in component-tree order, which puts OK first.
			buttons.get(button).doClick();
		});
		// Waiting for the close stops the next answer from finding this same dialog.
		waitFor(() -> !p.isShowing(), "the dialog to close");
		return message;
	}

	static String answer(String input) {
		return answer(input, 0);
	}

	static void collect(Container c, java.util.List<JButton> buttons) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton) {
				buttons.add((JButton) child);
			} else if (child instanceof Container) {
				collect((Container) child, buttons);
			}
		}
	}

	/** Answers an open or save file dialog with the given file. */
	static void choose(File f) {
		JFileChooser fc = waitFor(() -> dialog(JFileChooser.class), "a file dialog");
		onEdt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
	}

	/** A local page server: path to page text, with a count of requests per path. */
	static class Pages {
		final HttpServer server;
		final Map<String, String> pages = new ConcurrentHashMap<>();
		final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

		Pages() throws IOException {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
			server.createContext("/", ex -> {
				String path = ex.getRequestURI().getPath();
				hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
				String body = pages.get(path);
				byte[] b = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(body == null ? 404 : 200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			// A thread per request, so the stalled handler's long sleep does not hold up other
			// pages.
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
		}

		String url(String path) {
			// A URL made here serves an empty page with 200 instead of 404.
			pages.putIfAbsent(path, "");
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		int hits(String path) {
			AtomicInteger n = hits.get(path);
			return n == null ? 0 : n.get();
		}
	}

	/**
	 * A small HTTP proxy on its own loopback IP: absolute-URI GET (sent on as HTTP/1.0) and
	 * CONNECT tunnels, to tunnelTo when that is set. With keepAlive, a GET's connection stays open
	 * after the page, as HTTP/1.1 has it, unless the request asks for Connection: close. done
	 * counts the connections it has finished.
	 */
	static class Proxy extends Thread {
		final ServerSocket server;
		final AtomicInteger requests = new AtomicInteger();
		final AtomicInteger done = new AtomicInteger();
		volatile InetSocketAddress tunnelTo;
		volatile boolean keepAlive;
		volatile String established = "HTTP/1.1 200 Connection established";

		Proxy(String ip) throws IOException {
			server = new ServerSocket(0, 50, InetAddress.getByName(ip));
			setDaemon(true);
			start();
		}

		String ipPort() {
			return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
		}

		public void run() {
			while (true) {
				try {
					Socket c = server.accept();
					new Thread(() -> handle(c)).start();
				} catch (IOException e) {
					return;
				}
			}
		}

		void handle(Socket c) {
			try (Socket client = c) {
				InputStream in = client.getInputStream();
				String[] request = readLine(in).split(" ");
				String head = "";
				// Headers are read up to the blank line, which an end of stream also gives. They
				// are kept for the Connection: close check.
				for (String h; !(h = readLine(in)).isEmpty();) {
					head += h + "\n";
				}
				// Both GET and CONNECT requests are counted, once their headers are read.
				requests.incrementAndGet();
				if (request[0].equals("CONNECT")) {
					String[] hp = request[1].split(":");
					InetSocketAddress to = tunnelTo != null ? tunnelTo
							: new InetSocketAddress(hp[0], Integer.parseInt(hp[1]));
					try (Socket up = new Socket(to.getHostString(), to.getPort())) {
						// The 200 reply is sent only after the upstream connect succeeds. A failed
						// connect closes the client without any reply.
						client.getOutputStream().write((established + "\r\n\r\n").getBytes());
						Thread back = new Thread(() -> copy(up, client));
						back.start();
						// One thread copies each direction, and copy passes on the end of stream.
						// The join keeps both sockets open until both directions finish.
						copy(client, up);
						back.join();
					}
				} else {
					URL u = new URL(request[1]);
					try (Socket up = new Socket(u.getHost(), u.getPort() < 0 ? 80 : u.getPort())) {
						// Sending upstream as HTTP/1.0 makes the server close after its reply,
						// which ends transferTo. Client headers are not passed on.
						up.getOutputStream().write((request[0] + " " + u.getFile() + " HTTP/1.0\r\nHost: "
								+ u.getHost() + "\r\n\r\n").getBytes());
						up.getInputStream().transferTo(client.getOutputStream());
					}
					if (keepAlive && !head.contains("Connection: close")) {
						// This holds the client connection open after the reply. A client that
						// reads until the connection closes would wait here.
						in.transferTo(OutputStream.nullOutputStream()); // until the client closes
					}
				}
			} catch (Exception e) {
			} finally {
				// Counted even when handling fails.
				done.incrementAndGet();
			}
		}

		static void copy(Socket from, Socket to) {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
				to.shutdownOutput();
			} catch (IOException e) {
			}
		}

		static String readLine(InputStream in) throws IOException {
			StringBuilder b = new StringBuilder();
			int c;
			// CRs are dropped and each byte becomes one char. An end of stream returns what was
			// read so far, possibly "".
			while ((c = in.read()) != -1 && c != '\n') {
				if (c != '\r') {
					b.append((char) c);
				}
			}
			return b.toString();
		}
	}

	/** An address where nothing listens: a dead proxy. */
	static String deadProxy(String ip) throws IOException {
		// Once this socket closes nothing listens on the port, so connecting there is refused
		// unless something else takes the port.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(ip))) {
			return ip + ":" + s.getLocalPort();
		}
	}

	/** Sends one raw request to the scheduler, ends it, and returns all it answers. */
	static String viaScheduler(String request) throws IOException {
		try (Socket s = new Socket("127.0.0.1", MainUI.db2.getPort())) {
			s.setSoTimeout(20000);
			OutputStream out = s.getOutputStream();
			out.write(request.getBytes());
			out.flush();
			// Ending the output gives the scheduler an end of request. The read then lasts until
			// it closes, and the 20 s timeout throws if it never does.
			s.shutdownOutput();
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
