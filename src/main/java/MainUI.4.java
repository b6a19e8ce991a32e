import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class MainUI extends JFrame implements ActionListener {

	private static Logger log = Logger.getLogger(MainUI.class);

	public static dbdotdat db2;

	private void jButton10ActionPerformed(ActionEvent evt) {

		JFileChooser chooser = new JFileChooser();

		int returnVal = chooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			jTextField6.setText(chooser.getSelectedFile().getPath());
		}
	}

	private void jButton11ActionPerformed(ActionEvent evt) {
		String inputValue = JOptionPane.showInputDialog(this,
				"请输入一个页面地址：");
		if (inputValue != null) {
			if (inputValue.length() > 7) {
				if (inputValue.substring(0, 7).equalsIgnoreCase("http://")) {
					String[] rowData = { "支持", inputValue };
					((DefaultTableModel) jTable3.getModel()).addRow(rowData);
					db2.addToProxypage(rowData);
				} else {
					JOptionPane.showMessageDialog(getMainUI(), "非法地址！", "提示",
							JOptionPane.WARNING_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(getMainUI(), "非法此址！", "提示",
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	private void jButton13ActionPerformed(ActionEvent evt) {
		new WorldIpData().start();
	}

	private JCheckBox jCheckBox3;

	private void jButton14ActionPerformed(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			jTextField4.setText(chooser.getSelectedFile().getPath());
		}
	}

	private void jButton15ActionPerformed(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();

		try {
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				FileReader fr = new FileReader(chooser.getSelectedFile());
				BufferedReader br = new BufferedReader(fr);
				String textLine = null;
				while (null != (textLine = br.readLine())) {
					if ((textLine.length() > 7)
							&& textLine.substring(0, 7).equalsIgnoreCase(
									"http://")) {
						String[] rowData = { "未知", textLine };
						((DefaultTableModel) jTable3.getModel())
								.addRow(rowData);
						db2.addToProxypage(rowData);
					}
				}
				br.close();
			}
		} catch (Exception e) {
			// Read failures are only logged at debug level. Rows added before the failure stay in
			// place.
			log.debug("", e);
		}

	}

	private void jButton16ActionPerformed(ActionEvent evt) {
		DefaultTableModel dtm = (DefaultTableModel) jTable3.getModel();
		if (jTable3.getSelectedRowCount() > 1) {
			int[] row = jTable3.getSelectedRows();
			// Rows are removed from the highest index down, so each removal leaves the lower
			// selected indexes unchanged. The table row and the db2 entry are removed by the same
			// index, so the two must stay in the same order.
			for (int i = row.length - 1; i >= 0; i--) {
				dtm.removeRow(row[i]);
				db2.deleteOneFromProxypage(row[i]);
			}
		} else if (jTable3.getSelectedRowCount() == 1) {
			int rowSelected = jTable3.getSelectedRow();
			dtm.removeRow(rowSelected);
			db2.deleteOneFromProxypage(rowSelected);
		}
	}

	private void jButton1ActionPerformed(ActionEvent evt) {
		// Loads a proxy list page and marks it as supported when it lists any proxies
		class runtest extends Thread {
			private String urlstr;
			private int row;
			private int proxycount = 0;

			public runtest(int row, String urlstr) {
				super();
				this.row = row;
				this.urlstr = urlstr;
			}

			public void run() {
				setjTable3(row, "正在检测");
				URL url = null;
				InputStream ins = null;
				URLConnection conn = null;
				try {
					url = new URL(urlstr);
				} catch (MalformedURLException e1) {
					JOptionPane.showMessageDialog(getMainUI(), "地址" + urlstr
							+ "不可识别", "地址错误", JOptionPane.ERROR_MESSAGE);
					getMainUI().setjTable3(row, "不支持");
					return;
				}

				try {
					conn = url.openConnection();
					// Only a connect timeout of 30 seconds is set. A read that stalls keeps this
					// thread blocked.
					conn.setConnectTimeout(30 * 1000);
					ins = conn.getInputStream();

					BufferedReader breader = new BufferedReader(
							new InputStreamReader(ins));
					String info = breader.readLine();
					String[] s;
					while (info != null) {
						s = IPFilter.findIPandPort(info);
						if (s != null) {
							for (int i = 0; i < s.length; i++) {
								// Each loop just adds s.length to proxycount. For example, a line
								// that yields 3 matches adds 3.
								proxycount++;
							}
						} else {
							if (IPFilter.haveIP(info)) {
								s = IPFilter.findIp_Port(info);
								if (s != null) {
									for (int i = 0; i < s.length; i++) {
										proxycount++;
									}
								} else {
									// This reads the following line and consumes it, so that line
									// is never examined on its own.
									s = IPFilter.findInTwoLine(info, breader
											.readLine());
									if (s != null) {
										for (int i = 0; i < s.length; i++) {
											proxycount++;
										}
									}
								}
							}
						}
						info = breader.readLine();
					}
					breader.close();
				} catch (IOException e) {
					log.debug("", e);
				}
				// An IOException partway through keeps whatever count was reached. A page that
				// yields any match before the failure is still marked as supported.
				if (proxycount == 0) {
					getMainUI().setjTable3(row, "不支持");
					String[] s = { "不支持", urlstr };
					db2.setProxyPage(row, s);
				} else {
					getMainUI().setjTable3(row, "支持");
					String[] s = { "支持", urlstr };
					db2.setProxyPage(row, s);
				}
			}
		}

		// This is a snapshot indexed by table row, so the table and db2 must list the pages in the
		// same order.
		Object[][] o = db2.getProxypageArray();
		int[] row = jTable3.getSelectedRows();
		if (row.length > 0) {
			for (int i = 0; i < row.length; i++) {
				new runtest(row[i], (String) o[row[i]][1]).start();
			}
		} else {
			JOptionPane.showMessageDialog(getMainUI(), "请选择要检验的代理列表地址!",
					"提示", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void jButton3ActionPerformed(ActionEvent evt) {
		ProxyServer proxyserver = null;
		try {
			// A thrown exception and a null result both lead to the same "no SSL proxy" message.
			proxyserver = db2.getNextProxy(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(getMainUI(), "当前没有可用的SSL代理，不能更新。",
					"提示", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Proxy proxy = null;
		if (proxyserver != null) {
			proxy = proxyserver.genHttpProxy();
			new GetHttps(this, proxy,
					"https://www.google.com/reader/view/feed/http://feed.example/list.xml",
					"dwip").start();

		} else {
			JOptionPane.showMessageDialog(getMainUI(), "当前没有可用的SSL代理，不能更新。",
					"提示", JOptionPane.ERROR_MESSAGE);
		}

	}

	private void jButton5ActionPerformed(ActionEvent evt) {
		// getSelectedValues returns an array, so removing items from dlm2 inside the loop does not
		// disturb the iteration.
		Object[] values = jList2.getSelectedValues();
		DefaultListModel dlm2 = (DefaultListModel) jList2.getModel();
		DefaultListModel dlm3 = (DefaultListModel) jList3.getModel();
		for (int i = 0; i < values.length; i++) {
			dlm3.addElement(values[i]);
			db2.addRedCountry((String) values[i]);
			dlm2.removeElement(values[i]);
		}
	}

	private void jButton7ActionPerformed(ActionEvent evt) {
		Object[] values = jList3.getSelectedValues();
		DefaultListModel dlm2 = (DefaultListModel) jList2.getModel();
		DefaultListModel dlm3 = (DefaultListModel) jList3.getModel();
		for (int i = 0; i < values.length; i++) {
			dlm2.addElement(values[i]);
			db2.removeRedCountry(values[i]);
			dlm3.removeElement(values[i]);
		}
	}

	private void jButton9ActionPerformed(ActionEvent evt) {
		if (jTextField4.getText().equals("")) {
			JOptionPane.showMessageDialog(getMainUI(), "没有选择源文件", "提示",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (jTextField6.getText().equals("")) {
			JOptionPane.showMessageDialog(getMainUI(), "没有设定目标文件", "提示",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		int count = 0;
		try {
			FileReader fr = new FileReader(new File(jTextField4.getText()));
			BufferedReader br = new BufferedReader(fr);

			FileWriter fw = new FileWriter(new File(jTextField6.getText()));
			BufferedWriter bw = new BufferedWriter(fw);

			String textLine = null;
			String strIp;

			// Only the first IPv4-shaped match on each line is checked. Lines with no match are
			// left out of the output and are not counted. The pattern accepts octets up to 999.
			while (null != (textLine = br.readLine())) {
				Pattern p = Pattern
						.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");
				Matcher m = p.matcher(textLine);
				if (m.find()) {
					strIp = m.group();
					if (WorldIpData.isInTheBlackList(strIp)) {
						count++;
					} else {
						bw.write(textLine);
						bw.newLine();
					}
				}
			}
			bw.close();
			br.close();
		} catch (Exception e) {
			log.debug("", e);
		}
		// This message is shown even when an exception stopped the copy. In that case the count
		// covers only the lines processed before the exception.
		JOptionPane.showMessageDialog(getMainUI(), "IP列表处理完毕，共剔除" + count
				+ "个IP地址。", "完成", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The combo box, the text field and the db2 download-with-proxy flag are always switched
	 * together.
	 */
	private void jCheckBox3MouseClicked(MouseEvent evt) {
		if (jCheckBox3.isSelected()) {
			jComboBox1.setEnabled(true);
			jTextField8.setEnabled(true);
			db2.setDownWithProxy(true);
		} else {
			jComboBox1.setEnabled(false);
			jTextField8.setEnabled(false);
			db2.setDownWithProxy(false);
		}
	}

	private JComboBox jComboBox1;

	private void jComboBox1ItemStateChanged(ItemEvent evt) {
		setJTextField8();
		db2.setItemIndex(jComboBox1.getSelectedIndex());
	}

	private void jList4MouseClicked(MouseEvent evt) {
		String sslurl = (String) jList4.getSelectedValue();
		if (sslurl != null) {
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			StringSelection selection = new StringSelection(sslurl);
			// No owner is passed, so nothing is notified when another program replaces the
			// clipboard contents.
			clipboard.setContents(selection, null);
		}
	}

	private void jMenuItem11ActionPerformed(ActionEvent evt) {
		int[] row = jTable1.getSelectedRows();
		ProxyServer[] ps = new ProxyServer[row.length];

		if (row.length > 0) {
			// The head proxy is read before any reordering. Its download bytes and use time are
			// copied onto every selected proxy. This path is only reached when at least one row is
			// selected, so the list is non-empty.
			ProxyServer firstServer = db2.getProxylist().get(0);
			for (int i = 0; i < row.length; i++) {
				ps[i] = db2.getProxylist().get(row[i]);
				if (!ps[i].isValid()) {
					ps[i].setValid(true);
				}
				ps[i].setResponseTime("1000");
				ps[i].setDownByte(firstServer.getDownByte());
				ps[i].setUseTime(firstServer.getUseTime());
			}
			// Selected proxies are re-inserted at the head from last to first, so they keep their
			// relative order. Example: with rows 3 and 5 selected, 5 goes to position 0, then 3
			// goes to position 0, giving [3, 5, ...].
			for (int i = row.length - 1; i >= 0; i--) {
				db2.getProxylist().remove(ps[i]);
				db2.getProxylist().add(0, ps[i]);
			}
			refreshProxyListTable();
		} else {
			writeLog("请选择要设置的代理!");
		}
	}

	private void jMenuItem12ActionPerformed(ActionEvent evt) {
		int[] row = jTable1.getSelectedRows();
		if (row.length > 0) {
			for (int i = 0; i < row.length; i++) {
				ProxyServer ps = db2.getProxylist().get(row[i]);
				ps.setValid(false);
			}
			refreshProxyListTable();
		} else {
			writeLog("请选择要设置的代理!");
		}
	}

	private void jMenuItem1ActionPerformed(ActionEvent evt) {
		int count = 0;
		String strText = "";
		// The clipboard is overwritten even when nothing is selected. In that case it receives an
		// empty string and the log reports 0.
		if (jTable1.getSelectedRowCount() > 1) {
			int[] row = jTable1.getSelectedRows();
			for (int i = 0; i < row.length; i++) {
				ProxyServer ps = db2.getProxylist().get(row[i]);
				strText += ps.getIp() + ":" + ps.getPort() + "\n";
				count++;
			}
		} else if (jTable1.getSelectedRowCount() == 1) {
			int rowSelected = jTable1.getSelectedRow();
			ProxyServer ps = db2.getProxylist().get(rowSelected);
			strText += ps.getIp() + ":" + ps.getPort() + "\n";
			count++;
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(strText);
		clipboard.setContents(selection, null);
		writeLog("复制了" + count + "个代理到剪贴板。");
	}

	private void jMenuItem2ActionPerformed(ActionEvent evt) {
		int count = 0;
		String strText = "";
		DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
		LinkedList<ProxyServer> proxylist = db2.getProxylist();
		LinkedList<ProxyServer> removelist = new LinkedList<ProxyServer>();
		if (jTable1.getSelectedRowCount() > 1) {
			int[] row = jTable1.getSelectedRows();
			for (int i = 0; i < row.length; i++) {
				ProxyServer ps = proxylist.get(row[i]);
				strText += ps.getIp() + ":" + ps.getPort() + "\n";
				removelist.add(ps);
				count++;
			}
			// The multi-row cut removes entries by object and rebuilds the whole table. The
			// single-row path instead removes the same index from both the table and db2.
			proxylist.removeAll(removelist);
			refreshProxyListTable();
		} else if (jTable1.getSelectedRowCount() == 1) {
			int rowSelected = jTable1.getSelectedRow();
			ProxyServer ps = db2.getProxylist().get(rowSelected);
			strText += ps.getIp() + ":" + ps.getPort() + "\n";
			dtm.removeRow(rowSelected);
			db2.deleteOneFromProxylist(rowSelected);
			count++;
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(strText);
		clipboard.setContents(selection, null);
		writeLog("剪切了" + count + "个代理到剪贴板。");
	}

	private void jMenuItem3ActionPerformed(ActionEvent evt) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		DataFlavor flavor = DataFlavor.stringFlavor;
		// Only plain-text clipboard content is imported. Any other content is ignored without a
		// message.
		if (clipboard.isDataFlavorAvailable(flavor)) {
			String text = null;
			try {
				text = (String) clipboard.getData(flavor);
				db2.importProxies(text);
			} catch (IOException ex) {
				log.debug("", ex);
			} catch (UnsupportedFlavorException ex) {
				log.debug("", ex);
			}
		}
	}

	private void jMenuItem4ActionPerformed(ActionEvent evt) {
		int count = 0;
		DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
		String tmp;

		// Rows are scanned from the bottom so that removing row i does not shift rows that have
		// not yet been visited. Table rows and db2 list positions are treated as the same index.
		for (int i = dtm.getRowCount() - 1; i >= 0; i--) {
			tmp = (String) dtm.getValueAt(i, 0);
			if (tmp.equals("无效")) {
				dtm.removeRow(i);
				db2.deleteOneFromProxylist(i);
				count++;
			}
		}
		writeLog("删除" + count + "个无效代理。");
	}

	private void jMenuItem5ActionPerformed(ActionEvent evt) {
		int count = 0;
		DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
		if (jTable1.getSelectedRowCount() > 1) {
			int[] row = jTable1.getSelectedRows();
			for (int i = row.length - 1; i >= 0; i--) {
				dtm.removeRow(row[i]);
				db2.deleteOneFromProxylist(row[i]);
				count++;
			}
		} else if (jTable1.getSelectedRowCount() == 1) {
			int rowSelected = jTable1.getSelectedRow();
			dtm.removeRow(rowSelected);
			db2.deleteOneFromProxylist(rowSelected);
			count++;
		}
		writeLog("删除" + count + "个代理。");
	}

	private JTable jTable1, jTable3;
	private JList jList2, jList3, jList4;

	private JTextField jTextField4, jTextField6, jTextField8;

}
