/*
 * Swing main window of a proxy manager. It loads its settings and proxy list from LotusProxy.dat
 * into the static db2, or builds a new store and imports a text backup if that file can't be read.
 * It then starts runServer on the configured port and shows the proxy list, the proxy-list pages,
 * the options and the country tools. Background threads fetch pages through GetHttp, bounded by
 * GetHttp.currentTreadCount, and check proxies through RunVerify, bounded by db2.getTestThread().
 * Separate poller threads watch the static counters of those classes, then clean up, sort and
 * rebuild the table. Closing the window writes db2 back as a serialized object and also as a
 * plain-text backup.
 */
import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Single frame of the program: the constructor is private and only main creates it, storing it in
 * mainUI so worker threads and dialogs can reach it through getMainUI(). Worker threads call
 * writeLog, refreshProxyListTable, setjTable1 and setjTable3 from their own threads, and those
 * methods are synchronized on this frame. The ActionListener interface is met by an empty
 * actionPerformed.
 */
public class MainUI extends JFrame implements ActionListener {
    /**
     * Proxy addresses in "ip:port" form, matched by index to proxyNames and to jComboBox1, whose
     * selection db2 stores as its item index; the last entry is the user-defined proxy and is
     * replaced in place by jTextField8FocusLost.
     */
    private String[] proxyIpPorts = null;
    /**
     * True while DownloadProxy and its monitor are running; it is written inside downloadingLock,
     * and AutoDownloadVerifyProxy skips its work when it is set.
     */
    private boolean downloading = false;
    /**
     * Set at the start of StartVerify.run and cleared only after every RunVerify thread has
     * finished and the table has been cleaned and refreshed.
     */
    protected boolean verifying = false;
	/**
	 * Static lock object; the writes to downloading in DownloadProxy and its monitor are made
	 * while holding it.
	 */
	private static Object downloadingLock = new Object();
    /**
     * Tray icon built once in initTi; minimizeToTray adds it to the system tray and the "show"
     * action removes it again.
     */
    private TrayIcon ti;
    /**
     * 自动下载及校验代理线程
     */
    class AutoDownloadVerifyProxy extends Thread{
    	/**
    	 * Runs once per start of the program, when init finds auto download enabled and the last
    	 * download more than 8 hours old. Unlike DownloadProxy, it fetches every supported page
    	 * one after another on this thread, then starts a verification of unknown proxies only.
    	 */
    	public void run(){
    		try {
				// 5*60*1000 = 300000 ms, a five-minute delay after start-up; an interrupt is
				// swallowed and the download goes ahead at once.
				sleep(5*60*1000);
			} catch (Exception e) {}
			// A manual download already running takes priority, and this thread ends without doing
			// anything.
			if(downloading)
				return;
			// A count above zero means a download in this session already found proxies, because
			// setDownloadProxyCount is called only after a finished download; in that case there
			// is nothing to do.
			if(getDownloadProxyCount()>0)
				return;
			writeLog("自动下载代理开始...");

			// Static counter shared with GetHttp; it is reset here so that after the loop it holds
			// only the total from this run.
			GetHttp.allproxyfound = 0;
			DefaultTableModel dtm = (DefaultTableModel)jTable3.getModel();
			int pagecount = dtm.getRowCount();

			GetHttp gethttp = null;
			// Only rows whose first column is exactly "支持" are fetched; column 1 holds the page
			// URL, and rows marked otherwise are skipped.
			for (int i = 0; i < pagecount; i++) {
				if (dtm.getValueAt(i, 0).equals("支持")) {
					String url = (String) dtm.getValueAt(i, 1);
					gethttp = new GetHttp(url);
					// downloadProxy is called directly instead of starting a thread, so the pages
					// load in sequence and the total is ready when the loop ends.
					gethttp.downloadProxy();
				}
			}
			// When nothing is found, setDownloadProxyCount is not called, so the last-download
			// time stays old and the next start-up older than 8 hours tries again.
			if (GetHttp.allproxyfound == 0) {
				writeLog("自动下载代理，下载到0个代理。");
				return;
			}
			// Stores the count and stamps db2's last-download time, the value init compares
			// against its 8-hour limit.
			setDownloadProxyCount(GetHttp.allproxyfound);

			writeLog("自动下载代理完毕,本次共下载代理" + GetHttp.allproxyfound + "个,合并去重后共有代理"
					+ MainUI.db2.getAllProxyCount() + "个。");
			refreshProxyListTable();
			
			writeLog("开始自动校验未知代理...");			
			// Type 3 checks only db2.getUnknownIndexes(), with the normal (not quick) check
			// against db2's HTTP test page.
			new StartVerify(MainUI.db2.getHttpTestPage(),false,3).start();
    	}
    }
    
    /**
     * 从网络下载代理的线程
     */
    class DownloadProxy extends Thread {

		/**
		 * Upper limit on GetHttp threads running at once; the constructor overwrites this default,
		 * and the download button passes 13.
		 */
		int maxDownThread = 13; // 最大下载线程

		DownloadProxy(int maxDownThread) {
			this.maxDownThread = maxDownThread;
		}

		/**
		 * Starts one GetHttp thread per supported page, never more than maxDownThread at a time,
		 * then hands the wait for completion to a separate monitor thread so this thread can end.
		 */
		public void run() {
			synchronized(downloadingLock){
				downloading = true;
			}
			// Both static GetHttp counters are reset before any thread starts; monitor treats the
			// download as finished when threadFinished equals the number of threads started here.
			GetHttp.threadFinished = 0;
			GetHttp.allproxyfound = 0;
			DefaultTableModel dtm = (DefaultTableModel) jTable3.getModel();
			int pagecount = dtm.getRowCount();

			int count = 0;
			GetHttp gethttp = null;
			// The index advances only when a slot is free; otherwise the same row is retried after
			// 500 ms. With a limit of 13 and 20 supported rows, 13 start at once and the 14th
			// waits until currentTreadCount drops to 12.
			for (int i = 0; i < pagecount;) {
				// The free-slot check comes before the "支持" test, so an unsupported row also waits
				// for a free slot before it is skipped.
				if (GetHttp.currentTreadCount < maxDownThread) {
					if (dtm.getValueAt(i, 0).equals("支持")) {
						String url = (String) dtm.getValueAt(i, 1);
						count++;
						gethttp = new GetHttp(url);
						new Thread(gethttp).start();
					}
					i++;
				} else {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
			}
			// No supported page means no thread was started and threadFinished would never match,
			// so the flag is cleared here and no monitor is started.
			if (count == 0) {
				writeLog("没有被支持的网页地址，无法下载代理。");
				synchronized(downloadingLock){
					downloading = false;
				}
				return;
			}
			/**
			 * 检测是否下载全部完成
			 */
			class monitor extends Thread {
				/**
				 * Number of GetHttp threads started by the enclosing run; the wait ends when
				 * GetHttp.threadFinished equals it.
				 */
				private int pagecount;

				public monitor(int num) {
					pagecount = num;
				}

				/**
				 * Polls once a second. When the count matches, it records the total, logs it with
				 * db2's merged count, resets threadFinished, rebuilds the table and clears
				 * downloading.
				 */
				public void run() {
					while (true) {
						// An exact equality test against the number of started threads; nothing
						// else ends this loop.
						if (GetHttp.threadFinished == pagecount) {
							setDownloadProxyCount(GetHttp.allproxyfound);
							writeLog("HTTP代理下载完毕,本次共下载代理" + GetHttp.allproxyfound+ "个,合并去重后共有代理"
									+ MainUI.db2.getAllProxyCount() + "个。");
							// Reset so that a later download starts its count from zero.
							GetHttp.threadFinished = 0;
							
							// The table is rebuilt before downloading is cleared, so a new
							// download cannot start until the merged list is shown.
							refreshProxyListTable();
							synchronized(downloadingLock){
								downloading = false;
							}
							return;
						} else {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException ex) {
								log.debug("", ex);
							}
						}
					}
				}
			}
			// The count of started threads is handed over, and DownloadProxy's run returns right
			// after this.
			new monitor(count).start();
		}
	}

	/**
	 * 校验和测速线程
	 */
	class StartVerify extends Thread {

		/**
		 * Page that RunVerify fetches through each proxy; it comes from db2 or from the
		 * quick-check dialog.
		 */
		private String httpTestPage;

		/**
		 * Passed unchanged to every RunVerify; true only for runs started from quikVerify.
		 */
		private boolean isquik;

		/**
		 * Positions in db2's proxy list to check, fixed in the constructor so the set is taken at
		 * the moment of the click.
		 */
		private int[] indexes;

		/**
		 * type 1 checks every proxy (with 4 proxies, indexes become {0,1,2,3}); type 2 checks the
		 * selected table rows as model indexes in ascending order; type 3 checks the indexes db2
		 * reports as unknown. These are computed on the calling thread.
		 */
		public StartVerify(String httpTestPage, boolean isquik, int type) {
			this.httpTestPage = httpTestPage;
			this.isquik = isquik;
			// Any type other than 1, 2 or 3 only logs the error message.
			if (type == 1) {
				indexes = new int[MainUI.db2.getAllProxyCount()];
				for (int j = 0; j < indexes.length; j++) {
					indexes[j] = j;
				}
			} else if (type == 2) {
				indexes = getSelectedProxyIndexes();
			} else if (type == 3) {
				indexes = MainUI.db2.getUnknownIndexes();
			} else {
				writeLog("错误的校验类型！");
				return;
			}
		}

		/**
		 * Starts RunVerify threads up to db2.getTestThread() at a time, waits until
		 * RunVerify.currentThreadCount falls to zero, then removes proxies from filtered
		 * countries, sorts, refreshes and re-enables the controls.
		 */
		public void run() {
			verifying = true;
			writeLog("校验代理开始...");
			// The download button, the check buttons, the IP-data update button and the
			// right-click menu are disabled so no other download or check is started from the
			// window during the run.
			downloadProxyButton.setEnabled(false);
			verifyProxyFineButton.setEnabled(false);
			jButton6.setEnabled(false);
			jButton13.setEnabled(false);
			jPopupMenu1.setEnabled(false);
			// A thread starts only when a slot is free, and the 100 ms sleep runs on every pass,
			// so at most ten checks start per second even when slots are free.
			for (int i = 0; i < indexes.length;) {
				if (RunVerify.currentThreadCount < MainUI.db2.getTestThread()) {
					Thread t = new Thread(new RunVerify(indexes[i],httpTestPage, isquik));
					t.start();
					i++;
				}
				// Sleep shared by both branches: it paces starts when slots are free and polls
				// while all slots are busy.
				try {
					Thread.currentThread().sleep(100);
				} catch (Exception e) {
					log.debug("", e);
				}
			}
			// Polls every 100 ms; the loop ends only when the shared RunVerify counter returns to
			// zero.
			while (true) {
				try {
					Thread.currentThread().sleep(100);
				} catch (Exception e) {
					log.debug("", e);
				}
				if (RunVerify.currentThreadCount == 0) {
					//清理指定国家的代理
					int count = 0;
					// Column 4 of jTable1's model is the country ("国别"); each row whose country
					// WorldIpData.isRedCountry accepts is removed from db2 by its model row index.
					DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
					int rowcount = dtm.getRowCount();
					// Walking from the last row to the first keeps the indexes still to be visited
					// valid while db2 entries are removed; the table itself is rebuilt by
					// refreshProxyListTable afterwards.
					for(int j=rowcount-1;j>=0;j--){
						String tmp = (String)dtm.getValueAt(j,4);
						if(WorldIpData.isRedCountry(tmp)){
							db2.deleteOneFromProxylist(j);
							count++;
						}
					}
					// verifyProxyFineButton is not re-enabled here; initComponents also creates it
					// disabled.
					downloadProxyButton.setEnabled(true);
					jButton6.setEnabled(true);
					jButton13.setEnabled(true);
					jPopupMenu1.setEnabled(true);
					
					writeLog("代理校验完成，排除了指定国家的代理"+ count + "个。");
					// Sorting happens in db2 before the rebuild, so the new table shows the new
					// order.
					db2.sortProxylist();
					refreshProxyListTable();
					verifying = false;
					return;
				}
			}
		}
	}
	/**
	 * Set when LotusProxy.dat could not be read and dbdotdat.initdb() built a fresh store; main
	 * then imports the text backup into it.
	 */
	private static boolean isInitDb = false;
    private static Logger log = Logger.getLogger(MainUI.class);
    /**
     * Number of lines written to the log area since it was last cleared; writeLog resets it.
     */
    public static int logrows = 0;

    /**
     * Date and time in the "y-M-d h:mm:ss" pattern (with four spaces between the parts), using the
     * 12-hour clock without an AM/PM marker; a new formatter is made on each call.
     */
    public static String GetDateTime() {
        SimpleDateFormat lFormat = new SimpleDateFormat("y-M-d    h:mm:ss");
        return lFormat.format(new Date());
    }

    private static MainUI mainUI = null;// 主UI的引用

	public static MainUI getMainUI(){
    	return mainUI;
    }
    
    private static final String[] toolTips = {
    	"QX Lotus Proxy",
    	"QX Lotus Proxy is busy..."
    };
    
    /**
     * AM/PM marker followed by 12-hour time; writeLog appends it in brackets to every log entry.
     */
    public static String GetTime() {
        SimpleDateFormat lFormat = new SimpleDateFormat("a h:mm:ss");
        return lFormat.format(new Date());
    }

    /**
     * Entry point: builds the frame, runs init (load data, build UI, start threads), shows it, and
     * only then imports the backup when a fresh store was created.
     */
    public static void main(String[] args) {
    	mainUI = new MainUI();
        mainUI.init();
        synchronized (mainUI) { // updateSpeed's refreshProxyListTable must not rebuild jTable1's columns while the window is laid out
            mainUI.setVisible(true);
        }
        
        // The backup is read line by line and joined with "\n" into one string for
        // db2.importProxies; any failure, such as a missing file, is printed and otherwise
        // ignored.
        if(isInitDb){
            try { 
                FileReader fr = new FileReader("./代理备份.txt"); 
                BufferedReader br = new BufferedReader(fr);
                String line =null;
                StringBuffer text = new StringBuffer();
                while((line = br.readLine())!=null){
                    text.append(line).append("\n");
                }  
                br.close();
                db2.importProxies(text.toString());
            }catch(Exception ae){ae.printStackTrace(); }
        }
    }

    /**
     * Total from the last finished download in this session; stays 0 until setDownloadProxyCount
     * runs, which AutoDownloadVerifyProxy relies on.
     */
    private int downloadProxyCount = 0;

    private JButton downloadProxyButton;

    private JButton HelpButton;
    private JCheckBox autoDownCheckBox;
    private JButton jButton1;
    private JButton jButton10;
    private JButton jButton11;
    private JButton jButton13;
    private JButton jButton14;
    private JButton jButton15;
    private JButton jButton16;
    private JButton jButton3;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton9;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JCheckBox jCheckBox4;
    private JCheckBox jCheckBox6;
    private JCheckBox jCheckBoxTop;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem10_1;
    private JMenuItem verifyUnkownMenuItem;
    private JMenuItem jMenuItem10_3;
    private JMenuItem jMenuItem11;
    private JMenuItem jMenuItem12;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPopupMenu jPopupMenu1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    private JScrollPane jScrollPane7;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JTabbedPane jTabbedPane1;
    private JTable jTable1;
    private JTable jTable3;
    private JTextArea jTextArea1;
    private JTextArea jTextArea2;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    private JTextField jTextField6;
    private JTextField jTextField8;
    private JTextField jTextField9;
    private JCheckBox verfiySSLCheckBox;
    private JCheckBox verifyAnonCheckBox;
    private JButton verifyProxyFineButton;

	/**
	 * Order matters: db2 must be loaded before initComponents, which reads it for text fields and
	 * the proxy table, and proxyNames must be set before it, because the combo box model is built
	 * from that array. After initComponents, the page table model, the server thread, status
	 * messages, window centering and the start-up checks follow.
	 */
	private void init(){
		// The icon is loaded as a class-path resource next to MainUI.
		this.setIconImage(new ImageIcon(getClass().getResource("lian-1.jpg")).getImage()); 
		
		//初始化主数据文件
		try (FileInputStream fis = new FileInputStream("LotusProxy.dat");
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			// Any failure to read or deserialize the file, missing or incompatible, drops into the
			// catch and builds a fresh store instead.
			db2 = (dbdotdat) ois.readObject();
		} catch (Exception e) {			
			try {
				// If initdb itself throws IOException, an error box is shown and the program exits
				// with status 1.
				db2 = dbdotdat.initdb();
				isInitDb = true;
			} catch (IOException ioe) {
				log.debug("",ioe);				
				JOptionPane.showMessageDialog(this, "文件LotusProxy.dat找不到或已损坏。","提示",JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		
		// Eight names for the download-proxy combo box, in the same order as proxyIpPorts.
		proxyNames = new String[]{"自由门F2通道","自由门F3通道","无界","花园/自由门密道","世界通","Tor组合包","莲花代理","自定义"};
		// The seventh entry points at this program's own port from db2 and the eighth at the
		// user-defined proxy, so both arrays have eight entries and share indexes.
		proxyIpPorts = new String[]{"127.0.0.1:8567","127.0.0.1:8580","127.0.0.1:9666","127.0.0.1:8081","127.0.0.1:8000","127.0.0.1:8118","127.0.0.1:"+db2.getPort(),db2.getUserDefinedProxy()};
		// After this, the frame's close operation and title are the ones set inside
		// initComponents.
		initComponents();	
		this.setAlwaysOnTop(db2.isAlwaysOnTop());
		
		//启动调度器
		new runServer(db2.getPort(),this).start();	
		
		//显示代理提供服务的信息。
		int apc = db2.getAvailableProxyCount();
		int aspc =  db2.getAvailableSSLProxyCount();
		if(apc == 0){
			writeLog("注意：当前没有有效代理可供使用。");
		}else{
			writeLog("代理调度在"+db2.getPort()+"端口启动，有效代理共"+ apc +"个，其中SSL代理"+aspc+"个。");
			if(aspc == 0)writeLog("注意：当前没有可用的SSL代理，将不能支持HTTPS以及除自由门外的反封锁软件。");
		}
		//配置页面表格
		
		jTable3.setModel(new javax.swing.table.DefaultTableModel(
          db2.getProxypageArray(),
          new String [] {
              "支持否", "页面"
          }
      ) {
          Class[] types = new Class [] {
              java.lang.String.class, java.lang.String.class
          };
          boolean[] canEdit = new boolean [] {
              true, true
          };

          public Class getColumnClass(int columnIndex) {
              return types [columnIndex];
          }

          public boolean isCellEditable(int rowIndex, int columnIndex) {
              return canEdit [columnIndex];
          }
      });
		
		//调整页面表格宽度。
		TableColumnModel columnModel_2 = jTable3.getColumnModel();
		TableColumn tableColumn_0 =  columnModel_2.getColumn(0);
		tableColumn_0.setPreferredWidth(50);
		TableColumn tableColumn_1 =  columnModel_2.getColumn(1);
		tableColumn_1.setPreferredWidth(300);
		
        //配置滚动窗格初始位置
		jTextArea2.setCaretPosition(0);
		
		//显示IP数据库时间。
		jLabel3.setText("IP国别数据库更新时间："+db2.getTimeOfIpData());
		
		//将窗口放在屏幕中央
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = this.getSize();

	    if (frameSize.height > screenSize.height)
	        frameSize.height = screenSize.height;

	    if (frameSize.width > screenSize.width)
	        frameSize.width = screenSize.width;

	    this.setLocation((screenSize.width - frameSize.width) / 2,
	            (screenSize.height - frameSize.height) / 2);
	    
	    //初始化各种控件	    
	    setJTextField8();	 
	    refreshProxyListTable();
	    
	    //IP国别数据更新检查
	    File ipdb = new File("GeoIP.dat");
	    long ipdbtime = ipdb.lastModified();
	    long now = System.currentTimeMillis();
	    // Milliseconds divided by 1000*3600*24 give whole days; a database 36 days old passes the
	    // 35-day test, and 0 from showConfirmDialog is the OK button.
	    long passday = (now - ipdbtime)/3600/1000/24;
	    if(passday > 35 && 0 == JOptionPane.showConfirmDialog(this, "IP国别数据库可能有新的版本，点“确定”检查更新。", "提示", JOptionPane.OK_CANCEL_OPTION)){
	    	(new WorldIpData()).start();
	    }
	    //检测是否需要自动下载更新
	    
	    long downpassHours = (now - db2.getLastDownPrxoyTime() )/1000/3600;
	    // For example, a download 10 hours ago gives 36000000 ms / 1000 / 3600 = 10, which is more
	    // than 8, so the delayed auto download is started if the option is on.
	    if(db2.isAutoDownloadVerifyProxy() && downpassHours > 8){
	    	(new AutoDownloadVerifyProxy() ).start();	    	
	    }
	    
	    //检测是否启动时自动校验
	    if(db2.getTestProxyWhenStart()){
	    	(new StartVerify(db2.getHttpTestPage(),false,1)).start();
	    }	   
	    
	}
	
	/**
	 * The title and HIDE_ON_CLOSE set here are both replaced in initComponents; pack runs before
	 * any component exists, and initTi prepares the tray icon that minimizing uses later.
	 */
	private MainUI(){
		super("QX Lotus Prxoy");
		// EXIT_ON_CLOSE in initComponents overrides this, after the windowClosing listener has
		// saved the data.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	    pack();
	    initTi();
	}
	
	/**
	 * Builds the tray icon with a two-item menu: "show" restores the window and removes the icon,
	 * "exit" saves and ends the program. The show listener is also the icon's own action.
	 */
	private void initTi(){
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("lian-2.png"));
		PopupMenu popupTi = new PopupMenu();
		
		MenuItem showItem = new MenuItem("显示莲花");
		ActionListener showListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainUI.this.setVisible(true);
				// The icon is removed while the window is visible, so the next minimize can add it
				// again.
				SystemTray.getSystemTray().remove(ti);
				MainUI.this.toFront();
			}
		};
		showItem.addActionListener(showListener);
		popupTi.add(showItem);	
		
		MenuItem exitItem = new MenuItem("退出莲花");
		ActionListener exitListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The event argument is not used by formWindowClosing, so null is passed; the data
				// is saved before System.exit ends the VM.
				MainUI.this.formWindowClosing(null);
				System.exit(0);
	        }
		};
		exitItem.addActionListener(exitListener);
		popupTi.add(exitItem);		
		ti = new TrayIcon(image, "莲花代理", popupTi);
		ti.addActionListener(showListener);	
	}
	
	/**
	 * Called from the iconify handler after the window is hidden; if the tray refuses the icon,
	 * the error only goes to standard error.
	 */
	public void minimizeToTray(){
		 SystemTray tray = SystemTray.getSystemTray();
	        try {
	            tray.add(ti);
	        } catch (AWTException e) {
	            System.err.println(e);
	        }		
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		
	}	

	/**
	 * Writes db2.exportKeyword as the first line, then one proxy per line using toString, the same
	 * format formWindowClosing uses for the backup. After the loop, i equals the list size and is
	 * used in the success message; a cancelled dialog logs 0 exported.
	 */
	private void exportAllProxy(ActionEvent evt) {
		int i = 0;
		JFileChooser chooser = new JFileChooser();
		try {
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION){
				try (FileWriter fr = new FileWriter(chooser.getSelectedFile());
						BufferedWriter br = new BufferedWriter(fr)) {
				
					// The keyword line comes first in every export and in the backup file.
					br.write(db2.exportKeyword);
					br.newLine();
				
					LinkedList proxylist = MainUI.db2.getProxylist();
					for (i = 0; i < proxylist.size(); i++) {
						br.write(proxylist.get(i).toString());
						br.newLine();
					}
				}
			}				
		} catch (Exception e) {
			log.debug("",e);
			writeLog("导出代理失败：" + e.getMessage());
			return;
		}
		// Reached for both a finished write and a cancelled dialog; a failure returns earlier with
		// only the error logged.
		writeLog("已成功导出" + i + "个代理。");	
	}
	

	/**
	 * Same file format as exportAllProxy, but writes only entries whose status is exactly "有效-SSL"
	 * and counts them in sslCount for the message.
	 */
	private void exportSSLProxy(ActionEvent evt) {
		int i = 0;
		int sslCount = 0;
		JFileChooser chooser = new JFileChooser();
		try {
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION){
				try (FileWriter fr = new FileWriter(chooser.getSelectedFile());
						BufferedWriter br = new BufferedWriter(fr)) {
				
					br.write(db2.exportKeyword);
					br.newLine();
				
					LinkedList<ProxyServer> proxylist = MainUI.db2.getProxylist();
					for (i = 0; i < proxylist.size(); i++) {
						ProxyServer ps = proxylist.get(i);
						// An exact string match; entries with any other status text are not
						// exported.
						if(ps.getStatus().equals("有效-SSL") ){
							br.write(ps.toString());
							br.newLine();
							sslCount++;
						}	
					}
				}
			}				
		} catch (Exception e) {
			log.debug("",e);
			writeLog("导出SSL代理失败：" + e.getMessage());
			return;
		}
		writeLog("已成功导出" + sslCount + "个SSL代理。");	
	}

	
	
	//主窗口关闭时,写入主数据文件及代理备份文件。
	private void formWindowClosing(WindowEvent evt) {
		// The N field and the per-proxy connection field are stored first, because their
		// focus-lost handlers may not have run if the window closes while one of them has focus.
		db2.setLimitFastestProxyCount(jTextField3.getText());
		jTextField9FocusLost(null);
		// The serialized store and the text backup share one try block, so a failure writing
		// LotusProxy.dat skips the backup as well and shows a single error dialog.
		try {
			try (FileOutputStream fos = new FileOutputStream("LotusProxy.dat");
					ObjectOutputStream oos = new ObjectOutputStream(fos)) {
				oos.writeObject(MainUI.db2);
			}
			
			// Written in the export format; main imports this file when LotusProxy.dat can't be
			// loaded on the next start.
			try (FileWriter fr = new FileWriter("./代理备份.txt");
					BufferedWriter br = new BufferedWriter(fr)) {
			
				br.write(db2.exportKeyword);
				br.newLine();
			
				LinkedList proxylist = MainUI.db2.getProxylist();
				for (int i = 0; i < proxylist.size(); i++) {
					br.write(proxylist.get(i).toString());
					br.newLine();
				}
			}
						
			
		} catch (Exception e) {
			log.debug("",e);
			JOptionPane.showMessageDialog(this, "保存失败：" + e.getMessage(), "提示", JOptionPane.ERROR_MESSAGE);
		}	    
		
	}

	/**
	 * Created once on the first call; its change listener copies the ticked state into db2. Every
	 * call sets it disabled, so it shows the stored setting, which jPanel2ComponentShown loads,
	 * but can't be clicked.
	 */
	public JCheckBox getAutoDownCheckBox(){
		
		if(autoDownCheckBox == null) {
			autoDownCheckBox = new JCheckBox();
			GroupLayout autoDownCheckBoxLayout = new GroupLayout(autoDownCheckBox);
			autoDownCheckBox.setText("自动下载校验");
			autoDownCheckBox.setBounds(192, 241, 105, 19);
			autoDownCheckBox.setLayout(autoDownCheckBoxLayout);
			autoDownCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					if(autoDownCheckBox.isSelected()){
						db2.setAutoDownloadVerifyProxy(true);
					}else db2.setAutoDownloadVerifyProxy(false);
				}
			});			
			autoDownCheckBoxLayout.setVerticalGroup(autoDownCheckBoxLayout.createParallelGroup());
			autoDownCheckBoxLayout.setHorizontalGroup(autoDownCheckBoxLayout.createParallelGroup());			
		}
		// Runs on every call, not only at creation.
		autoDownCheckBox.setEnabled(false);
		return autoDownCheckBox;
	}
	
	/**
	 * The name and address getters both use db2's stored combo index, valid from 0 to 7 for the
	 * eight-entry arrays.
	 */
	public String getDownloadProxyName(){
		return proxyNames[db2.getItemIndex()];
	}
	
	public String getDownloadProxyIpPort(){
		return proxyIpPorts[db2.getItemIndex()];
	}
	
	public int getDownloadProxyCount(){		
		return downloadProxyCount ;
	}
	
	/**
	 * Created on the first call; initComponents calls it twice and gets the same button both
	 * times. The click starts a quick check of all proxies.
	 */
	private JButton getJButton6() {
		if(jButton6 == null) {
			jButton6 = new JButton();
			jButton6.setEnabled(true);
			jButton6.setText("快速校验代理");
			jButton6.setBounds(245, 7, 112, 21);
			jButton6.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					quikVerify(1);
				}
			});
		}
		return jButton6;
	}
	

	/**
	 * Ticking it also ticks verifyAnonCheckBox, whose own listener then stores the anonymity check
	 * in db2. The box is disabled on every call, so only jPanel2ComponentShown changes its state.
	 */
	private JCheckBox getJCheckBox4() {
		if(jCheckBox4 == null) {
			jCheckBox4 = new JCheckBox();
			jCheckBox4.setText("只使用匿名代理");
			jCheckBox4.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					if(jCheckBox4.isSelected()){
						// Using only anonymous proxies needs anonymity to be checked, so that
						// option is switched on along with it.
						verifyAnonCheckBox.setSelected(true);
						db2.setUseOnlyAnonProxy(true);
					}
					else db2.setUseOnlyAnonProxy(false);
				}
			});
		}
		// Runs on every call.
		jCheckBox4.setEnabled(false);
		return jCheckBox4;
	}
	
	private JCheckBox getJCheckBox6() {
		if(jCheckBox6 == null) {
			jCheckBox6 = new JCheckBox();
			jCheckBox6.setText("连续5次连接失败,设置为无效");
			jCheckBox6.setBounds(42, 273, 175, 21);
			jCheckBox6.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					if(jCheckBox6.isSelected()) db2.setTrackFailTimes(true);
					else db2.setTrackFailTimes(false);
				}
			});
		}
		return jCheckBox6;
	}
	
	/**
	 * The change applies at once to the window as well as to the stored setting that init reads on
	 * the next start.
	 */
	private JCheckBox getJCheckBoxTop() {
		if(jCheckBoxTop == null) {
			jCheckBoxTop = new JCheckBox();
			jCheckBoxTop.setText("主窗口总在最前面");
			jCheckBoxTop.setBounds(42, 322, 140, 28);
			jCheckBoxTop.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// The stored value and the window state are both taken from the same checkbox
					// state.
					db2.setAlwaysOnTop(jCheckBoxTop.isSelected() );
					MainUI.this.setAlwaysOnTop(jCheckBoxTop.isSelected() );
				}
			});
		}
		return jCheckBoxTop;
	}
	
	private JLabel getJLabel4() {
		if(jLabel4 == null) {
			jLabel4 = new JLabel();
			jLabel4.setText("单击条目即可复制到剪贴板，然后粘贴在浏览器");
		}
		return jLabel4;
	}
	
	private JLabel getJLabel7() {
		if(jLabel7 == null) {
			jLabel7 = new JLabel();
			jLabel7.setText("的地址栏，回车后即可安全的自由畅览任意网站");
		}
		return jLabel7;
	}
	
	/**
	 * Exposes the "活动代理" list box; this class only creates it with an empty model.
	 */
	public JList getjList1(){
		return jList1;
	}
	
	public String getjTextField8Text(){
		return jTextField8.getText();
	}
	
	/**
	 * Created once; the listener copies its state into db2. It is set disabled on every call, so
	 * it is changed only through getJCheckBox4 and jPanel2ComponentShown.
	 */
	private JCheckBox getVerifyAnonCheckBox() {
		if(verifyAnonCheckBox == null) {
			verifyAnonCheckBox = new JCheckBox();
			GroupLayout verifyAnonCheckBoxLayout = new GroupLayout(verifyAnonCheckBox);
			verifyAnonCheckBox.setText("校验匿名");
			verifyAnonCheckBox.setBounds(113, 240, 80, 20);
			verifyAnonCheckBox.setLayout(verifyAnonCheckBoxLayout);
			verifyAnonCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					if(verifyAnonCheckBox.isSelected()){
						db2.setCheckAnonOfProxy(true);
					}else{
						db2.setCheckAnonOfProxy(false);
					}
				}
			});			
			verifyAnonCheckBoxLayout.setVerticalGroup(verifyAnonCheckBoxLayout.createParallelGroup());
			verifyAnonCheckBoxLayout.setHorizontalGroup(verifyAnonCheckBoxLayout.createParallelGroup());
		}
		verifyAnonCheckBox.setEnabled(false);
		return verifyAnonCheckBox;
	}

	/**
	 * Static store shared by every thread and window method: settings, proxy list, pages and
	 * countries. It is assigned in init before any component reads it.
	 */
	public static dbdotdat db2 = null;

	/**
	 * Combo box labels, index-aligned with proxyIpPorts and db2's item index.
	 */
	private String proxyNames[] = null;

	/**
	 * Column classes shared by both builds of jTable1's model; the port column is Integer, so the
	 * row sorter orders it by number rather than as text.
	 */
	Class[] jTable1types = new Class[] { String.class, String.class,
			Integer.class, String.class, String.class, String.class };
	/**
	 * Column order that setjTable1 and StartVerify rely on: 0 status, 1 IP, 2 port, 3 speed, 4
	 * country, 5 anonymity.
	 */
	String[] jTable1Title = new String[] { "状态", "IP地址", "端口", "速度", "国别", "匿名" };

	boolean[] jTable1canEdit = new boolean[] { false, false, false, false,
			false, false };

	/**
	 * Builds every control, menu, listener and layout, reading settings and the proxy list from
	 * db2, so it must run after db2 is loaded. It ends with pack, which sets the size init uses to
	 * center the window.
	 */
	private void initComponents()
	{ // GEN-BEGIN:initComponents
		jPanel3 = new JPanel();
		jPopupMenu1 = new JPopupMenu();
		jMenuItem1 = new JMenuItem();
		jMenuItem2 = new JMenuItem();
		jMenuItem3 = new JMenuItem();
		jSeparator3 = new JSeparator();
		jMenuItem5 = new JMenuItem();
		jMenuItem4 = new JMenuItem();
		jSeparator1 = new JSeparator();
		jMenuItem6 = new JMenuItem();
		jMenuItem7 = new JMenuItem();
		jSeparator2 = new JSeparator();
		jSeparator5 = new JSeparator();
		jMenuItem8 = new JMenuItem();
		jMenuItem9 = new JMenuItem();
		jSeparator4 = new JSeparator();
		jMenuItem10 = new JMenuItem();
		jMenuItem10_1 = new JMenuItem();
		verifyUnkownMenuItem = new JMenuItem();
		jMenuItem10_3 = new JMenuItem();
		jMenuItem11 = new JMenuItem();
		jMenuItem12 = new JMenuItem();
		jTabbedPane1 = new JTabbedPane();
		jPanel1 = new JPanel();
		downloadProxyButton = new JButton();
		verifyProxyFineButton = new JButton();
		jButton6 = getJButton6();
		jScrollPane1 = new JScrollPane();
		jScrollPane5 = new JScrollPane();
		jTextArea1 = new JTextArea();
		jLabel6 = new JLabel();
		jScrollPane3 = new JScrollPane();
		jList1 = new JList<>();
		jLabel5 = new JLabel();
		jPanel2 = new JPanel();
		jLabel2 = new JLabel();
		jTextField2 = new JTextField();
		jCheckBox2 = new JCheckBox();
		jPanel9 = new JPanel();
		GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
		jPanel9.setLayout(jPanel9Layout);
		jRadioButton1 = new JRadioButton();
		jRadioButton2 = new JRadioButton();
		jRadioButton3 = new JRadioButton();
		jCheckBox1 = new JCheckBox();
		jTextField3 = new JTextField();
		// The N field and the per-proxy connection field are filled from db2 here;
		// jPanel2ComponentShown fills them again each time the options tab appears.
		jTextField3.setText(Integer.toString(db2.getLimitFastestProxyCount()));
		jTextField9 = new JTextField();
		jTextField9.setText(Integer.toString(db2.getAllowMaxThreadCountPerProxy()));
		jLabel1 = new JLabel();
		jTextField1 = new JTextField();
		jCheckBox3 = new JCheckBox();
		jPanel4 = new JPanel();
		jButton11 = new JButton();
		jButton15 = new JButton();
		jButton16 = new JButton();
		jScrollPane4 = new JScrollPane();
		jTable3 = new JTable();
		jButton1 = new JButton();
		verfiySSLCheckBox = new JCheckBox();
		GroupLayout verfiySSLCheckBoxLayout = new GroupLayout(verfiySSLCheckBox);
		jComboBox1 = new JComboBox<>();
		jTextField8 = new JTextField();
		jPanel5 = new JPanel();
		jPanel6 = new JPanel();
		jButton13 = new JButton();
		jLabel3 = new JLabel();
		jButton14 = new JButton();
		jTextField4 = new JTextField();
		jTextField6 = new JTextField();
		jButton10 = new JButton();
		jPanel8 = new JPanel();
		jScrollPane6 = new JScrollPane();
		jList2 = new JList<>();
		jScrollPane7 = new JScrollPane();
		jList3 = new JList<>();
		jButton5 = new JButton();
		jButton7 = new JButton();
		jButton9 = new JButton();
		jPanel7 = new JPanel();
		jScrollPane2 = new JScrollPane();
		jTextArea2 = new JTextArea();
		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 100, Short.MAX_VALUE));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 100, Short.MAX_VALUE));
		jMenuItem1.setText("复制");
		jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem1ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem1);
		jMenuItem2.setText("剪切");
		jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem2ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem2);
		jMenuItem3.setText("粘贴");
		jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem3ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem3);
		jPopupMenu1.add(jSeparator3);
		jMenuItem5.setText("删除选定");
		jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem5ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem5);
		jMenuItem4.setText("删除无效");
		jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem4ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem4);
		jPopupMenu1.add(jSeparator1);
		jMenuItem6.setText("添加代理");
		jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem6ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem6);
		jMenuItem7.setText("从文件导入");
		jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem7ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem7);
		jMenuItem7.getAccessibleContext().setAccessibleName("导入");
		jPopupMenu1.add(jSeparator2);
		jMenuItem8.setText("导出全部");
		jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exportAllProxy(evt);
			}
		});
		jPopupMenu1.add(jMenuItem8);
		jMenuItem9.setText("导出SSL代理");
		jMenuItem9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exportSSLProxy(evt);
			}
		});
		jPopupMenu1.add(jMenuItem9);
		jPopupMenu1.add(jSeparator4);
		jMenuItem10.setText("检验选定代理");
		jMenuItem10.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				new StartVerify(db2.getHttpTestPage(), false, 2).start();
			}
		});
		// This item and verifyUnkownMenuItem are added to the menu disabled, and no code here
		// enables them.
		jMenuItem10.setEnabled(false);
		jMenuItem10_1.setText("快速校验选定");
		jMenuItem10_1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				quikVerify(2);
			}
		});
		verifyUnkownMenuItem.setText("校验未知代理");
		verifyUnkownMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				new StartVerify(db2.getHttpTestPage(), false, 3)
				.start();
			}
		});
		verifyUnkownMenuItem.setEnabled(false);

		jMenuItem10_3.setText("快速校验未知");
		jMenuItem10_3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				quikVerify(3);
			}
		});

		jPopupMenu1.add(jMenuItem10);
		jPopupMenu1.add(jMenuItem10_1);
		jPopupMenu1.add(verifyUnkownMenuItem);
		jPopupMenu1.add(jMenuItem10_3);
		jPopupMenu1.add(jSeparator5);

		jMenuItem11.setText("设为最优代理");
		jMenuItem11.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem11ActionPerformed(evt);
			}
		});
		jMenuItem12.setText("设置选定无效");
		jMenuItem12.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem12ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItem11);
		jPopupMenu1.add(jMenuItem12);
		// This replaces the constructor's HIDE_ON_CLOSE; windowClosing saves first, then the frame
		// closes and the VM exits.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("莲花代理 3.8.3");
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
			}

			// Saves db2 and the text backup before the close operation takes effect.
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}

			// With tray support, minimizing hides the frame and adds the tray icon; without it,
			// the window stays minimized and a log line says the tray isn't supported.
			public void windowIconified(java.awt.event.WindowEvent evt) {
				// the system tray requires Java 6 or higher
				if (SystemTray.isSupported()) {
					setVisible(false);
					minimizeToTray();
				} else {
					writeLog("操作系统不支持托盘区图标！");
				}
			}
		});

		jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
		jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {

				jPanel1ComponentShown(evt);
			}
		});

		downloadProxyButton.setText("下载代理");
		downloadProxyButton
		.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				writeLog("下载代理开始...");
				// A limit of 13 GetHttp threads at once.
				new DownloadProxy(13).start();
			}
		});
		jPanel1.add(downloadProxyButton,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 10, 105,
						20));
		downloadProxyButton.setBounds(30, 7, 105, 21);
		verifyProxyFineButton.setText("精确校验代理");
		verifyProxyFineButton
		.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				new StartVerify(db2.getHttpTestPage(), false, 1)
				.start();
			}
		});
		jPanel1.add(verifyProxyFineButton,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(134, 10, 112,
						20));
		verifyProxyFineButton.setBounds(134, 10, 112, 20);
		// Created disabled; StartVerify also disables it and does not re-enable it.
		verifyProxyFineButton.setEnabled(false);
		jScrollPane1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jScrollPane1MouseClicked(evt);
			}
		});

		// First model for jTable1; refreshProxyListTable later replaces it with one of the same
		// shape built from a fresh db2 array.
		TableModel myModel = new DefaultTableModel(db2.getProxylistArray(),
				jTable1Title) {

			boolean[] canEdit = jTable1canEdit;
			Class[] types = jTable1types;

			public Class getColumnClass(int columnIndex) {
				return this.types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}

		};

		jTable1 = new JTable();
		jTable1.setModel(myModel);
		// With a sorter, view row numbers can differ from db2 indexes, which is why selection code
		// goes through getSelectedProxyIndexes.
		jTable1.setRowSorter( new TableRowSorter<TableModel>( myModel ) );
		jTable1.setBackground(new java.awt.Color(255, 255, 204));
		// The right-click menu opens only from the table and its scroll pane, and only while the
		// menu is enabled.
		jTable1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jTable1MouseClicked(evt);
			}
		});
		jScrollPane1.setViewportView(jTable1);
		jPanel1.add(jScrollPane1,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 40, 430,
						190));
		jTextArea1.setColumns(20);
		jTextArea1.setRows(4);
		jScrollPane5.setViewportView(jTextArea1);
		jPanel1.add(jScrollPane5,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 250, 250,
						100));
		jLabel6.setText("日志：");
		jPanel1.add(jLabel6,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 230, 60,
						20));
		jList1.setFont(new java.awt.Font("Arial", 1, 11));
		jList1.setModel(new DefaultListModel<String>());
		jScrollPane3.setViewportView(jList1);
		jPanel1.add(jScrollPane3,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 250,
						170, 100));
		jLabel5.setText("活动代理：");
		jPanel1.add(jLabel5,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 230, 90,
						20));
		jPanel1.add(getJButton6(),
				new org.netbeans.lib.awtextra.AbsoluteConstraints(245, 10, 112,
						20));
		jPanel1.add(getHelpButton(),
				new org.netbeans.lib.awtextra.AbsoluteConstraints(355, 10, 105,
						20));
		jTabbedPane1.addTab("常规", jPanel1);
		jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
		jPanel2.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jPanel2ComponentShown(evt);
			}
		});
		jLabel2.setText("莲花服务端口：");
		jPanel2.add(jLabel2,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 240,
						120, 20));
		jTextField2.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jTextField2ComponentShown(evt);
			}
		});
		jTextField2.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextField2FocusLost(evt);
			}
		});
		jPanel2.add(jTextField2,
				new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 240, 40,
						20));
		jCheckBox2.setText("启动时校验所有代理");
		jCheckBox2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jPanel2.add(verfiySSLCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				40, 240, 75, 20));

		jPanel2.add(getVerifyAnonCheckBox(),
				new org.netbeans.lib.awtextra.AbsoluteConstraints(113, 240,
						80, 20));

		jPanel9.setBorder(BorderFactory.createTitledBorder(null, "代理调度策略", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null));

		jRadioButton1.setText("下一个最快的可用代理,每个代理最大并发连接数:");
		jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// These radios are not in a ButtonGroup, so clicking the selected one would clear it; the
		// click handler selects it again, and each change listener clears the other two.
		jRadioButton1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				if (!jRadioButton1.isSelected()) {
					jRadioButton1.setSelected(true);
				}
			}
		});
		// Method 1 disables the top-N checkbox and field; any deselection enables them again, so
		// they are usable with methods 2 and 3.
		jRadioButton1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				if (jRadioButton1.isSelected()) {
					db2.setSwitchProxyMethod(1);
					jRadioButton2.setSelected(false);
					jRadioButton3.setSelected(false);
					// The N limit is disabled while method 1 is active.
					jCheckBox1.setEnabled(false);
					jTextField3.setEnabled(false);
				} else {
					jCheckBox1.setEnabled(true);
					jTextField3.setEnabled(true);
				}
			}
		});

		jRadioButton2.setText("随机调用,速度快的代理有更多机率");
		jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jRadioButton2.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				if (!jRadioButton2.isSelected()) {
					jRadioButton2.setSelected(true);
				}
			}
		});
		// Stores method 2 and clears the other two radios; the top-N controls are re-enabled by
		// method 1's listener when it is deselected.
		jRadioButton2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				if (jRadioButton2.isSelected()) {
					db2.setSwitchProxyMethod(2);
					jRadioButton1.setSelected(false);
					jRadioButton3.setSelected(false);
				}
			}
		});
		jRadioButton3.setText("循环使用代理");
		jRadioButton3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jRadioButton3.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				if (!jRadioButton3.isSelected()) {
					jRadioButton3.setSelected(true);
				}
			}
		});
		jRadioButton3.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				if (jRadioButton3.isSelected()) {
					db2.setSwitchProxyMethod(3);
					jRadioButton1.setSelected(false);
					jRadioButton2.setSelected(false);
				}
			}
		});

		jCheckBox1.setText("只使用最快的前N个代理, N=");
		jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jCheckBox1.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				// Saved from a mouse listener rather than a change listener, so setSelected in
				// jPanel2ComponentShown does not write the value back.
				db2.setUseFrontProxy(jCheckBox1.isSelected());
				if (jCheckBox1.isSelected()) {
					db2.setLimitFastestProxyCount(jTextField3.getText());
				}
			}
		});
		// Integer.decode also accepts hex ("0x10" is 16) and leading-zero octal; any text it
		// rejects shows a warning and stores nothing.
		jTextField3.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				// only checks that the text is a number
				try {
					// The parse alone decides validity; the comparison with the proxy count leads
					// to no action.
					if (Integer.decode(jTextField3.getText()).intValue() > db2
							.getAllProxyCount()) {
					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(MainUI.getMainUI(), "数值非法！",
							"提示", JOptionPane.WARNING_MESSAGE);
					return;
				}
				db2.setLimitFastestProxyCount(jTextField3.getText());
			}
		});

		jTextField9.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				jTextField9FocusLost(evt);
			}
		});

		jPanel2.add(jPanel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				30, 10, 430, 100));

		jLabel1.setText("并发验证线程数：");
		jPanel2.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				310, 270, 110, 20));

		// Thread count text is handed to db2 as typed.
		jTextField1.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextField1FocusLost(evt);
			}
		});
		jPanel2.add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				420, 270, 40, 20));

		jCheckBox3.setText("用代理下载代理和更新IP国别数据库：");
		jCheckBox3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jCheckBox3.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jCheckBox3.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				jCheckBox3MouseClicked(evt);
			}
		});

		jPanel2.add(jCheckBox3, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				210, 300, 250, 20));

		jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
		jPanel4.setBorder(BorderFactory.createTitledBorder(null,
				"公布代理列表的网页", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0,
						12)));
		jButton11.setText("添加");
		jButton11.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton11ActionPerformed(evt);
			}
		});
		jPanel4.add(jButton11, new org.netbeans.lib.awtextra.AbsoluteConstraints(20,
				20, 90, 20));
		jButton15.setText("导入");
		jButton15.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton15ActionPerformed(evt);
			}
		});
		jPanel4.add(jButton15, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				210, 20, 100, 20));
		jButton16.setText("删除");
		jButton16.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton16ActionPerformed(evt);
			}
		});
		jPanel4.add(jButton16, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				110, 20, 100, 20));
		jTable3.setBackground(new java.awt.Color(255, 255, 204));
		// Placeholder model with two empty rows; init replaces it with db2's pages.
		jTable3.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {
				{ null, null }, { null, null } }, new String[] { "状态", "页面" }) {

			boolean[] canEdit = new boolean[] { false, false };

			Class[] types = new Class[] { java.lang.String.class,
					java.lang.String.class };

			public Class getColumnClass(int columnIndex) {
				return this.types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return this.canEdit[columnIndex];
			}
		});
		jScrollPane4.setViewportView(jTable3);

		jPanel4.add(jScrollPane4, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				20, 50, 390, 70));

		jButton1.setText("检验");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		jPanel4.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(310,
				20, 100, 20));

		jPanel2.add(jPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(30,
				110, 430, 130));

		jPanel4.getAccessibleContext()
		.setAccessibleName("在如下网页上下载ssl代理");
		verfiySSLCheckBox.setText("校验SSL");
		verfiySSLCheckBox.setLayout(verfiySSLCheckBoxLayout);
		verfiySSLCheckBoxLayout.setHorizontalGroup(
				verfiySSLCheckBoxLayout.createParallelGroup()
				);
		verfiySSLCheckBoxLayout.setVerticalGroup(
				verfiySSLCheckBoxLayout.createParallelGroup()
				);
		verfiySSLCheckBox.setBounds(40, 240, 75, 20);
		verfiySSLCheckBox.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				if (verfiySSLCheckBox.isSelected()) {
					db2.setCheckSslOfProxy(true);
				} else {
					db2.setCheckSslOfProxy(false);
				}
			}

		});

		jPanel2.add(jCheckBox2, new org.netbeans.lib.awtextra.AbsoluteConstraints(44,
				300, 160, 20));

		jCheckBox2.setBounds(42, 329, 161, 14);
		jCheckBox2.setLayout(null);

		jCheckBox2.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				db2.setTestProxyWhenStart(jCheckBox2.isSelected());
			}

		});

		// A JComboBox ItemListener receives a DESELECTED and a SELECTED event for each change, so
		// jComboBox1ItemStateChanged runs twice per user selection.
		jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(
				proxyNames));
		jComboBox1.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jComboBox1ItemStateChanged(evt);
			}
		});

		jPanel2.add(jComboBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210,
				330, 100, 20));

		// The proxy field is usable only while downloading through a proxy is switched on.
		jTextField8.setEnabled(db2.isDownWithProxy());
		jTextField8.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTextField8FocusLost(evt);
			}
		});
		jPanel2.add(jTextField8, new org.netbeans.lib.awtextra.AbsoluteConstraints(
				320, 330, 120, -1));
		jPanel2.add(getJCheckBox6(),
				new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 270, 231, 20));
		jPanel2.add(getJCheckBoxTop(),
				new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 330, 160, 20));
		jPanel2.add(getAutoDownCheckBox(), new org.netbeans.lib.awtextra.AbsoluteConstraints(
				192, 241, 105, 19));

		jTabbedPane1.addTab("选项", jPanel2);

		jPanel5.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				jPanel5ComponentShown(evt);
			}
		});
		jPanel6
		.setBorder(BorderFactory
				.createTitledBorder(null,
						"\u624b\u52a8\u8fc7\u6ee4\u4ee3\u7406\u5217\u8868\u6587\u4ef6\u4e2d\u7684\u9ed1\u540d\u5355\u56fd\u5bb6",
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, null, null));
		jButton13.setText("更新");
		jButton13.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton13ActionPerformed(evt);
			}
		});
		jLabel3.setBackground(new java.awt.Color(255, 255, 255));
		jLabel3.setText("IP国别数据库更新时间：");
		jButton14.setText("1.请选择源文件");
		jButton14.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton14ActionPerformed(evt);
			}
		});
		jTextField4.setBackground(new java.awt.Color(255, 255, 204));
		jTextField4
		.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		jTextField6.setBackground(new java.awt.Color(255, 255, 204));
		jTextField6
		.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		jButton10.setText("2.确定目标文件");
		jButton10.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton10ActionPerformed(evt);
			}
		});
		jPanel8
		.setBorder(BorderFactory
				.createTitledBorder(
						null,
						"3.\u9009\u62e9\u4e0d\u4f7f\u7528\u54ea\u4e9b\u56fd\u5bb6(\u5730\u533a)\u7684\u4ee3\u7406--\u6b64\u9009\u62e9\u540c\u65f6\u4f5c\u7528\u4e8e\u4ee3\u7406\u8c03\u5ea6"));
		jList2.setBackground(new java.awt.Color(255, 255, 204));
		jScrollPane6.setViewportView(jList2);
		jList3.setBackground(new java.awt.Color(255, 255, 204));
		jScrollPane7.setViewportView(jList3);
		jButton5.setText(">>");
		jButton5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton5ActionPerformed(evt);
			}
		});
		jButton7.setText("<<");
		jButton7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton7ActionPerformed(evt);
			}
		});
		jButton9.setText("4.开始过滤");
		jButton9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton9ActionPerformed(evt);
			}
		});
		GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
		jPanel8.setLayout(jPanel8Layout);
		jPanel8Layout
		.setHorizontalGroup(jPanel8Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						jPanel8Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jScrollPane6,
								GroupLayout.PREFERRED_SIZE, 126,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jPanel8Layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(jButton9,
										GroupLayout.DEFAULT_SIZE,
										93, Short.MAX_VALUE)
								.add(jButton5,
										GroupLayout.DEFAULT_SIZE,
										93, Short.MAX_VALUE)
								.add(jButton7,
										GroupLayout.DEFAULT_SIZE,
										93, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jScrollPane7,
								GroupLayout.PREFERRED_SIZE, 126,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));
		jPanel8Layout
		.setVerticalGroup(jPanel8Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(jScrollPane6,
						GroupLayout.DEFAULT_SIZE, 157,
						Short.MAX_VALUE)
				.add(jScrollPane7,
						GroupLayout.DEFAULT_SIZE, 157,
						Short.MAX_VALUE)
				.add(jPanel8Layout
						.createSequentialGroup()
						.add(23, 23, 23)
						.add(jButton5,
								GroupLayout.PREFERRED_SIZE, 15,
								GroupLayout.PREFERRED_SIZE)
						.add(14, 14, 14)
						.add(jButton7,
								GroupLayout.PREFERRED_SIZE, 15,
								GroupLayout.PREFERRED_SIZE)
						.add(14, 14, 14)
						.add(jButton9,
								GroupLayout.PREFERRED_SIZE, 15,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap(61, Short.MAX_VALUE)));
		GroupLayout jPanel6Layout = new GroupLayout(
				jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout
		.setHorizontalGroup(jPanel6Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel6Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jPanel6Layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(jPanel8,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.add(jPanel6Layout
										.createSequentialGroup()
										.add(jPanel6Layout
												.createParallelGroup(GroupLayout.TRAILING)
												.add(GroupLayout.LEADING,
														jPanel6Layout
														.createSequentialGroup()
														.add(jLabel3,
																GroupLayout.PREFERRED_SIZE, 304,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.RELATED,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.add(jButton13,
																GroupLayout.PREFERRED_SIZE, 129,
																GroupLayout.PREFERRED_SIZE))
												.add(jPanel6Layout
														.createSequentialGroup()
														.add(jPanel6Layout
																.createParallelGroup(GroupLayout.LEADING)
																.add(jButton10,
																		GroupLayout.DEFAULT_SIZE,
																		180,
																		Short.MAX_VALUE)
																.add(GroupLayout.TRAILING,
																		jButton14,
																		GroupLayout.DEFAULT_SIZE,
																		180,
																		Short.MAX_VALUE))
														.addPreferredGap(LayoutStyle.RELATED)
														.add(jPanel6Layout
																.createParallelGroup(
																		GroupLayout.LEADING,
																		false)
																.add(jTextField4,
																		GroupLayout.DEFAULT_SIZE,
																		251,
																		Short.MAX_VALUE)
																.add(jTextField6,
																		GroupLayout.DEFAULT_SIZE,
																		251,
																		Short.MAX_VALUE))))
										.addPreferredGap(
												LayoutStyle.RELATED,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)))
						.addContainerGap()));
		jPanel6Layout
		.setVerticalGroup(jPanel6Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel6Layout
						.createSequentialGroup()
						.add(jPanel6Layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(jLabel3)
								.add(jButton13,
										GroupLayout.PREFERRED_SIZE, 21,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jPanel6Layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(jButton14,
										GroupLayout.PREFERRED_SIZE, 22,
										GroupLayout.PREFERRED_SIZE)
								.add(jTextField4,
										GroupLayout.DEFAULT_SIZE, 20,
										Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jPanel6Layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(jButton10,
										GroupLayout.PREFERRED_SIZE, 20,
										Short.MAX_VALUE)
								.add(jTextField6,
										GroupLayout.DEFAULT_SIZE, 20,
										Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jPanel8,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addContainerGap()));
		GroupLayout jPanel5Layout = new GroupLayout(
				jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout
		.setHorizontalGroup(jPanel5Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel5Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jPanel6,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));
		jPanel5Layout
		.setVerticalGroup(jPanel5Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel5Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jPanel6,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));
		jTabbedPane1.addTab("工具", jPanel5);
		jPanel10 = new JPanel();
		GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
		jPanel10.setLayout(jPanel10Layout);
		jTabbedPane1.addTab("加密代理", null, jPanel10, null);
		jLabel11 = new JLabel();
		jLabel11.setText("注意：更新加密代理之前请确保有有效SSL代理。");
		jButton3 = new JButton();
		jButton3.setText("更新加密代理");
		jButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton3ActionPerformed(evt);
			}
		});
		jLabel9 = new JLabel();
		jLabel9.setText("最后更新时间：");
		jScrollPane8 = new JScrollPane();
		jList4 = new JList<String>();
		jScrollPane8.setViewportView(jList4);
		jList4.setBackground(new java.awt.Color(255, 255, 204));
		jList4.setFont(new java.awt.Font("宋体", 1, 18));
		jList4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				jList4MouseClicked(evt);
			}
		});

		jPanel10.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent evt) {
				jPanel10ComponentShown(evt);
			}
		});
		// Read-only, word-wrapped text area; init moves its caret to 0 so it opens scrolled to the
		// top.
		jTextArea2.setBackground(new java.awt.Color(255, 255, 204));
		jTextArea2.setColumns(20);
		jTextArea2.setEditable(false);
		jTextArea2.setLineWrap(true);
		jTextArea2.setRows(5);
		jTextArea2
		.setText("                                           \u5927\u7eaa\u5143\u90d1\u91cd\u58f0\u660e \n\n"
				+ "       \u5e7f\u5927\u7684\u4e2d\u56fd\u6c11\u4f17\uff0c\u5171\u4ea7\u515a\u7684\u672b\u65e5\u5c31\u8981\u5230\u4e86\u3002\u4f46\u662f\u8fd9\u4e2a\u90aa\u6076\u7684\u515a\uff08\u9b54\u6559\uff09\u5728\u5386\u53f2\u4e0a\u5374\u5bf9\u4f17\u751f\u3001\u5bf9\u795e\u4f5b\u72af\u4e0b\u4e86\u6ed4\u5929\u5927\u7f6a\uff0c\u795e\u4e00\u5b9a\u8981\u6e05\u7b97\u8fd9\u4e2a\u6076\u9b54\u3002 \n\n"
				+ "       \u5982\u679c\u6709\u4e00\u5929\uff0c\u795e\u6307\u4f7f\u4eba\u7c7b\u7684\u8c01\u5bf9\u5171\u4ea7\u515a\u6e05\u7b97\u65f6\uff0c\u4e5f\u4e00\u5b9a\u4e0d\u4f1a\u653e\u8fc7\u90a3\u4e9b\u6240\u8c13\u575a\u5b9a\u7684\u90aa\u6076\u515a\u5f92\u3002\u6211\u4eec\u90d1\u91cd\u58f0\u660e\uff1a\u6240\u6709\u53c2\u52a0\u8fc7\u5171\u4ea7\u515a\u4e0e\u5171\u4ea7\u515a\u5176\u5b83\u7ec4\u7ec7\u7684\uff08\u88ab\u90aa\u6076\u6253\u4e0a\u517d\u7684\u5370\u8bb0\u7684\uff09\u4eba\uff0c\u8d76\u5feb\u9000\u51fa\uff0c\u62b9\u53bb\u90aa\u6076\u7684\u5370\u8bb0\u3002\u4e00\u65e6\u8c01\u5bf9\u8fd9\u4e2a\u9b54\u6559\u6e05\u7b97\u65f6\uff0c\u5927\u7eaa\u5143\u50a8\u5b58\u7684\u8bb0\u5f55\u53ef\u4ee5\u4e3a\u58f0\u660e\u9000\u51fa\u5171\u4ea7\u515a\u548c\u5171\u4ea7\u515a\u5176\u5b83\u7ec4\u7ec7\u7684\u4eba\u4f5c\u8bc1\u3002 \n\n"
				+ "       \u5929\u7f51\u6062\u6062\uff0c\u5584\u6076\u5206\u660e\uff1b\u82e6\u6d77\u6709\u8fb9\uff0c\u751f\u6b7b\u4e00\u5ff5\u3002\u66fe\u88ab\u5386\u53f2\u4e0a\u6700\u90aa\u6076\u7684\u9b54\u6559\u6240\u6b3a\u9a97\u7684\u4eba\uff0c\u66fe\u88ab\u90aa\u6076\u6253\u4e0a\u517d\u7684\u5370\u8bb0\u7684\u4eba\uff0c\u8bf7\u6293\u4f4f\u8fd9\u7a0d\u7eb5\u5373\u901d\u7684\u826f\u673a\uff01 \n\n"
				+ "                                                                                               \u5927\u7eaa\u5143 \n"
				+ "                                                                                          2005\u5e741\u670812\u65e5 \n\n"
				+ "                             \u4e5d\u8bc4\u9000\u515a\u751f\u6b7b\u6538\u5173--- \u6709\u5173\u4e5d\u8bc4\u3001\u9000\u515a\u7684\u95ee\u7b54 \n"
				+ "\u3000\u3000 \n"
				+ "       \u81ea\u5927\u7eaa\u5143\u53d1\u8868\u300a\u4e5d\u8bc4\u5171\u4ea7\u515a\u300b\u7cfb\u5217\u793e\u8bba\u540e\uff0c\u6d77\u5185\u5916\u534e\u4eba\u5174\u8d77\u4e86\u9000\u515a\u6d6a\u6f6e\uff0c\u52bf\u5934\u8fc5\u731b\uff0c\u4e00\u53d1\u4e0d\u53ef\u6291\u3002\u81ea2004\u5e7412\u67083\u65e5\u8d77\u81f3\u4eca\u7684\u77ed\u77ed\u4e09\u4e2a\u6708\uff0c\u9000\u515a\u4eba\u6570\u5df2\u7a81\u7834\u4e8c\u5341\u4e07\uff0c3\u67088\u65e5\u4e00\u5929\u7684\u9000\u515a\uff08\u56e2\uff09\u4eba\u6570\u5c31\u8d85\u8fc7\u4e8c\u4e07\u4eba\u3002\u5e76\u7ee7\u7eed\u5448\u6025\u901f\u4e0a\u5347\u8d8b\u52bf\u3002 \n\n"
				+ "       \u4ee5\u4e0b\u662f\u6839\u636e\u6839\u636e\u5927\u7eaa\u5143\u8bb0\u8005\u91c7\u8bbf\u5b9e\u5f55\u6574\u7406\u7684\u6709\u5173\u4e5d\u8bc4\u3001\u9000\u515a\u7684\u95ee\u4e0e\u7b54: \n\n"
				+ "       1.\u4e3a\u4ec0\u4e48\u8bf4\u9000\u515a\u662f\u5173\u7cfb\u6bcf\u4e2a\u4eba\u7684\u751f\u6b7b\u5b58\u4ea1\u7684\u5927\u4e8b\uff1f \n\n"
				+ "       \u5171\u4ea7\u515a\u7ec4\u7ec7\u6ce2\u53ca\u5168\u7403\uff0c\u5c24\u5176\u4e2d\u56fd\u5927\u9646\u51e0\u4e4e\u4eba\u4eba\u90fd\u662f\u515a\u5458\u3001\u56e2\u5458\u6216\u5c11\u5148\u961f\u5458\u3002\u300a\u4e5d\u8bc4\u300b\u5b9e\u9645\u4e0a\u63ed\u793a\u4e86\u4e00\u4e2a\u5f88\u91cd\u8981\u7684\u4e8b\u5b9e\uff1a\u5171\u4ea7\u515a\u662f\u90aa\u6559\u3002\u6587\u7ae0\u901a\u8fc7\u5f15\u7528\u4e00\u4e9b\u5386\u53f2\u4e8b\u5b9e\uff0c\u6700\u7ec8\u63ed\u793a\u51fa\u5171\u4ea7\u515a\u5b9e\u9645\u4e0a\u662f\u8981\u6bc1\u4eba\u3002 \n\n"
				+ "       \u5927\u7eaa\u5143\u57281\u670813\u65e5\u7684\u90d1\u91cd\u58f0\u660e\u4e2d\u8b66\u793a\u4e16\u4eba\uff1a\"\u5171\u4ea7\u515a\u7684\u672b\u65e5\u5c31\u8981\u5230\u4e86\u3002\u4f46\u662f\u8fd9\u4e2a\u90aa\u6076\u7684\u515a\uff08\u9b54\u6559\uff09\u5728\u5386\u53f2\u4e0a\u5374\u5bf9\u4f17\u751f\u3001\u5bf9\u795e\u4f5b\u72af\u4e0b\u4e86\u6ed4\u5929\u5927\u7f6a\uff0c\u795e\u4e00\u5b9a\u8981\u6e05\u7b97\u8fd9\u4e2a\u6076\u9b54\u3002\u5982\u679c\u6709\u4e00\u5929\uff0c\u795e\u6307\u4f7f\u4eba\u7c7b\u7684\u8c01\u5bf9\u5171\u4ea7\u515a\u6e05\u7b97\u65f6\uff0c\u4e5f\u4e00\u5b9a\u4e0d\u4f1a\u653e\u8fc7\u90a3\u4e9b\u6240\u8c13\u575a\u5b9a\u7684\u90aa\u6076\u515a\u5f92\u3002\u201d \n\n"
				+ "       \u6cd5\u8f6e\u529f\u521b\u59cb\u4eba\u674e\u6d2a\u5fd7\u5148\u751f\u4e5f\u660e\u793a\uff1a \"\u5176\u515a\u73b0\u5728\u4e0d\u4f46\u884c\u4e86\u6076\uff0c\u800c\u4e14\u7f6a\u4e0d\u53ef\u8d66\uff0c\u6027\u8d28\u4e0d\u540c\u4e86\uff0c\u81ea\u7136\u4e5f\u5c31\u7978\u53ca\u4e86\u4e2d\u5171\u7684\u515a\u5f92\u3002\u4eba\u4e0d\u9000\u51fa\uff0c\u90a3\u5c31\u662f\u5b83\u7684\u4e00\u4efd\u5b50\u3001\u4e00\u4e2a\u7c92\u5b50\u3001\u5b83\u7ec4\u6210\u7684\u4e00\u90e8\u5206\uff0c\u4e5f\u5c31\u6210\u4e86\u4f17\u795e\u6d88\u9664\u7684\u76ee\u6807\u3002\u5f53\u4eba\u7c7b\u8fd9\u4e00\u5e55\u5f00\u59cb\u7684\u65f6\u5019\uff0c\u662f\u4e0d\u4f1a\u518d\u6709\u673a\u4f1a\u7ed9\u4eba\u4e86\u3002\" \n\n"
				+ "       \u5927\u5bb6\u53ef\u4ee5\u770b\u5230\u8fd9\u6837\u7684\u4e00\u4e2a\u4e8b\u5b9e\uff0c\u73b0\u5728\u6bcf\u5929\u67091\u4e07\u4eba\u9000\u515a\uff0c\u5df2\u7ecf\u8d85\u8fc720\u4e07\uff0c\u8981\u4e0d\u4e86\u591a\u4e45\uff0c\u6bcf\u5929\u4f1a\u770b\u5230\u670910\u4e07\u300120\u4e07\u7684\u8fd9\u4e48\u5927\u6570\u91cf\u7684\u4eba\u5728\u9000\u515a\u3002\u6709\u4e00\u53e5\u8bdd\u975e\u5e38\u597d\uff0c\u53eb\u505a\"\u5b81\u53ef\u4fe1\u5176\u6709\uff0c\u4e0d\u53ef\u4fe1\u5176\u65e0\u201d\u3002\u8fd9\u4e2a\u4e8b\u60c5\u4e00\u5b9a\u8981\u7ed9\u81ea\u5df1\u7559\u6761\u540e\u8def\uff0c\u56e0\u4e3a\u8fd9\u4e48\u591a\u4eba\uff0c\u8fd9\u4e48\u5927\u7684\u4e00\u4ef6\u4e8b\u60c5\u51b3\u4e0d\u662f\u5076\u7136\u7684\u3002\u6240\u4ee5\u771f\u7684\u8981\u5bf9\u81ea\u5df1\u7684\u751f\u547d\u8d1f\u8d23\u4efb\uff0c\u8981\u597d\u597d\u5730\u601d\u8003\u8fd9\u4e2a\u95ee\u9898\u3002 \n\n"
				+ "       2.\u5bf9\u4e8e\u65e0\u795e\u8bba\u8005\u6216\u8005\u6ca1\u6709\u5b97\u6559\u4fe1\u4ef0\u7684\u4eba\u6765\u8bf4\uff0c\u600e\u4e48\u7406\u89e3\u8fd9\u4e9b\u4e8b\u60c5\u548c\u89c2\u70b9\u5462\uff1f\u6bd4\u5982\u4ed6\u4e0d\u4fe1\u300a\u5723\u7ecf\u300b\u7b49\uff0c\u4e0d\u76f8\u4fe1\u795e\u4f5b\u7684\u70b9\u5316\u7b49\u7b49\u3002 \n\n"
				+ "       \u5f88\u591a\u76f8\u4fe1\u795e\u7684\u4eba\uff0c\u76f8\u4fe1\u6709\u7684\u4eba\uff0c\u544a\u8bc9\u4e86\u4f60\uff0c\u4f60\u4e0d\u4e00\u5b9a\u8981\u4eb2\u81ea\u53bb\u5b9e\u8df5\uff0c\u770b\u5230\u5e95\u6709\u6ca1\u6709\u3002\u4f46\u662f\u8fd9\u4ef6\u4e8b\u60c5\u65e2\u7136\u522b\u4eba\u8bb2\u4e86\uff0c\u5b83\u53ef\u80fd\u5c31\u6709\u5b83\u7684\u9053\u7406\u3002\u56e0\u4e3a\u4ed6\u5bf9\u4f60\u6ca1\u6709\u4f24\u5bb3\uff0c\u6ca1\u6709\u6076\u610f\uff0c\u662f\u4e3a\u4f60\u597d\uff0c\u4f60\u5c31\u4e5f\u53bb\u968f\u7740\u4ed6\u7684\u5efa\u8bae\uff0c\u533f\u540d\u9000\u4e86\u515a\uff0c\u4e70\u4e86\u4e2a\u62a4\u8eab\u7b26\uff0c\u4fdd\u4e2a\u5e73\u5b89\uff0c\u5e76\u6ca1\u6709\u5b9e\u8d28\u5730\u8ba9\u4f60\u4ed8\u51fa\u4ec0\u4e48\uff0c\u6216\u53d7\u5230\u4ec0\u4e48\u5a01\u80c1\u3002\u5728\u8fd9\u79cd\u60c5\u51b5\u4e0b\uff0c\u4e3a\u4ec0\u4e48\u4e0d\u80fd\u53bb\u542c\u542c\u90a3\u4e9b\u5148\u884c\u8005\u7684\u610f\u89c1\u5462\uff1f\u56e0\u4e3a\u4eba\u662f\u751f\u6d3b\u5728\u8fd9\u4e2a\u793e\u4f1a\u73af\u5883\u5f53\u4e2d\uff0c\u8981\u770b\u793e\u4f1a\u4e3b\u6d41\u7684\u53d1\u5c55\uff0c\u4eba\u8981\u6709\u4e00\u5b9a\u7684\u667a\u6167\uff0c\u4e3a\u81ea\u5df1\u7559\u8db3\u540e\u8def\u3002 \n\n"
				+ "       3.\u6709\u4eba\u8ba4\u4e3a\"\u5fc3\u4e2d\u9000\u515a\u4e0d\u5fc5\u58f0\u660e\u201d\uff0c\u6709\u4eba\u8ba4\u4e3a\u81ea\u5df1\u6ca1\u4ea4\u515a\u8d39\u591a\u5c11\u5e74\u4e86\uff0c\u5c31\u7b97\u81ea\u52a8\u9000\u515a\u4e86\uff0c\u6ca1\u6709\u5fc5\u8981\u8d70\u4e2a\u5f62\u5f0f\u3002 \n\n"
				+ "       \u6ca1\u6709\u4efb\u4f55\u4e00\u4e2a\u5176\u5b83\u7684\u4eba\u95f4\u7684\u515a\u6d3e\u8bf4\u6211\u52a0\u5165\u4f60\u8fd9\u4e2a\u515a\uff0c\u6211\u5f97\u63e1\u7740\u62f3\u5934\u53d1\u6bd2\u8a93\uff0c\u4e3a\u5b83\u594b\u6597\u7ec8\u751f\uff0c\u4e3e\u7740\u62f3\u5934\u5728\u8840\u7ea2\u7684\u515a\u65d7\u4e0b\u53d1\u8fd9\u4e48\u6bd2\u7684\u8a93\uff0c\u4ea4\u547d\u7ed9\u5b83\uff0c\u8fd9\u79cd\u5ba3\u8a93\u552f\u6709\u5171\u4ea7\u515a\u6709\u3002\u800c\u53d1\u8a93\u8fd9\u79cd\u884c\u4e3a\uff0c\u5728\u897f\u65b9\u56fd\u5bb6\uff0c\u90fd\u662f\u5728\u5f88\u5e84\u4e25\u3001\u5f88\u795e\u5723\u7684\u60c5\u51b5\u4e0b\u505a\u7684\uff0c\u5b9e\u9645\u4e0a\u90fd\u662f\u53d6\u5f97\u4e0a\u5929\u8ba4\u53ef\u7684\u884c\u4e3a\uff0c\u6bd4\u5982\uff1a\u603b\u7edf\u5c31\u804c\u7684\u65f6\u5019\u5c31\u6709\u5ba3\u8a93\u3002 \n\n"
				+ "       \u53ef\u662f\u4e2d\u5171\u663e\u7136\u662f\u8981\u628a\u6240\u6709\u7684\u4eba\u90fd\u6846\u8fdb\u6765\u53d1\u6bd2\u8a93\uff0c\u8fd9\u79cd\u610f\u56fe\u975e\u5e38\u660e\u663e\uff0c\u6709\u4ec0\u4e48\u7528\u5462\uff1f\u4e00\u65e6\u5728\u67d0\u4e2a\u60c5\u51b5\u4e0b\u53d1\u4e86\u8fd9\u4e2a\u6bd2\u8a93\u7684\u8bdd\uff0c\u5b9e\u9645\u4e0a\u5728\u90a3\u4e00\u77ac\u95f4\uff0c\u5c31\u88ab\u6253\u4e0a\u4e86\u517d\u5370\uff0c\u8fd9\u4e2a\u4eba\u771f\u7684\u5c31\u88ab\u5b83\u523b\u4e0a\u8bb0\u53f7\u4e86\u3002\u5171\u4ea7\u90aa\u7075\u901a\u8fc7\u8fd9\u4e2a\u5ba3\u8a93\u7262\u7262\u5730\u63a7\u5236\u4e86\u4f60\u7684\u751f\u547d\uff0c\u6240\u4ee5\u5b83\u7ed9\u4f60\u6253\u4e0a\u517d\u8bb0\u662f\u5fc5\u7136\u7684\u3002\u4e0d\u7531\u5f97\u4f60\u4e0d\u4fe1\u3002 \n\n"
				+ "       \u8fd9\u4e2a\u65f6\u5019\uff0c\u4f60\u8bf4\u4f60\u4e0d\u4ea4\u515a\u8d39\u4e86\uff0c\u5c31\u7b97\u9000\u515a\u4e86\uff0c\u90a3\u80fd\u662f\u4f60\u8bf4\u4e86\u7b97\u7684\u5417\uff1f\u5b83\u901a\u8fc7\u90a3\u79cd\u5f62\u5f0f\u5df2\u7ecf\u628a\u4f60\u63a7\u5236\u4f4f\u4e86\uff0c\u5b83\u4e0d\u8ba4\u53ef\u5440\uff0c\u8fd9\u4e2a\u90aa\u7075\u4e0d\u8ba4\u53ef\uff0c\u5230\u90a3\u4e2a\u65f6\u5019\uff0c\u4f60\u4e0d\u8fd8\u662f\u5b83\u7684\u4e00\u4e2a\u6210\u5458\uff0c\u4e00\u7c92\u5b50\u5417\uff1f\u4f60\u8981\u8131\u79bb\u5b83\uff0c\u4e5f\u5f97\u8981\u6709\u4e00\u5b9a\u7684\u53cd\u8fc7\u6765\u7684\u5f62\u5f0f\uff0c\u9000\u515a\u58f0\u660e\u3002 \n\n"
				+ "       \u795e\u4f5b\u662f\u8bb2\u53ea\u770b\u4eba\u5fc3\uff0c\u6240\u4ee5\u7528\u4ec0\u4e48\u540d\u5b57\u90fd\u53ef\u4ee5\uff0c\u4e3a\u4e86\u65b9\u4fbf\uff0c\u4e5f\u4e3a\u4e86\u4fdd\u62a4\u4f60\uff0c\u53ef\u4ee5\u7528\u5316\u540d\u3002\u4f60\u8fd9\u4e2a\u4eba\u505a\u4e86\uff0c\u5177\u4f53\u4ec0\u4e48\u7b26\u53f7\u6ca1\u5173\u7cfb\uff0c\u4f46\u662f\u4ed6\u77e5\u9053\u662f\u4f60\u505a\u7684\uff0c\u4ed6\u5c31\u53ef\u4ee5\u628a\u4f60\u7684\u5370\u8bb0\u62b9\u6389\u3002 \n\n"
				+ "       \u6240\u4ee5\u9000\u515a\u770b\u4f3c\u662f\u5f62\u5f0f\uff0c\u5b9e\u9645\u4e0a\u4e0d\u662f\u5f62\u5f0f\u3002\u662f\u5fc5\u987b\u8981\u8d70\u7684\u5f97\u6551\u7684\u4e00\u6b65\u3002 \n\n"
				+ "       4.\u4e3a\u4ec0\u4e48\u5f88\u591a\u53e4\u4ee3\u9884\u8a00\u80fd\u591f\u7559\u4f20\u5230\u73b0\u5728\uff0c\u662f\u8d77\u4ec0\u4e48\u4f5c\u7528\u7684\u5462\uff1f \n\n"
				+ "       \u6700\u8fd1\u5f88\u591a\u4eba\u90fd\u5728\u8c08\u8bba\u53e4\u4ee3\u9884\u8a00\uff0c\u4e0d\u53ea\u662f\u5723\u7ecf\uff0c\u8bfa\u67e5\u4e39\u739b\u65af\u7684\u9884\u8a00\u3001\u739b\u96c5\u9884\u8a00\u3001\u970d\u6bd4\u9884\u8a00\u3001\u683c\u5eb5\u9057\u5f55\uff0c\u8fd8\u6709\u4e2d\u56fd\u53e4\u4ee3\u7684\u8bf8\u591a\u9884\u8a00\u300a\u63a8\u80cc\u56fe\u300b\u3001\u300a\u6885\u82b1\u8bd7\u300b\u3001\u300a\u70e7\u997c\u6b4c\u300b\u3001\u300a\u9a6c\u524d\u8bfe\u300b\u3001\u300a\u7985\u5e08\u8bd7\u300b\u7b49\u7b49\uff0c\u8fd9\u4e9b\u8457\u540d\u9884\u8a00\u4e2d\u65e0\u4e0d\u5c55\u73b0\u51fa\u4e00\u4e2a\u6700\u60ca\u4eba\u7684\u4e5f\u662f\u6700\u540e\u7684\u9884\u8a00\uff0c\u5c31\u662f\u5f53\u4eba\u7c7b\u7684\u5386\u53f2\u8d70\u8fc7\u53ef\u9884\u6599\u7684\u6700\u540e\u4e00\u9875\uff0c\u4eba\u4eba\u90fd\u5fc5\u987b\u9762\u4e34\u751f\u6b7b\u4e4b\u95f4\u7684\u9009\u62e9\uff0c\u8bf4\u73b0\u5728\u662f\u4e00\u4e2a\u6700\u4e3a\u5173\u952e\u7684\u3001\u91cd\u8981\u7684\u65f6\u523b\u3002\u4e3e\u4e2a\u6700\u7b80\u5355\u7684\u4f8b\u5b50\uff0c\u4f60\u771f\u7684\u662f\u9000\u515a\u4fdd\u5e73\u5b89\u4e86\uff0c\u90a3\u4f60\u5c31\u53ef\u4ee5\u63a5\u7740\u5f80\u4e0b\u5199\u672a\u6765\u4e86\u3002\u4f60\u8981\u662f\u7ed9\u5171\u4ea7\u515a\u90aa\u7075\u505a\u966a\u846c\u4e86\uff0c\u4f60\u5c31\u6ca1\u6709\u672a\u6765\u3002\u6240\u4ee5\u4efb\u4f55\u7684\u9884\u8a00\u9884\u8a00\u5230\u8fd9\u513f\u5c31\u622a\u6b62\u4e86\u3002 \n\n"
				+ "       \u9884\u8a00\u4e3a\u4ec0\u4e48\u80fd\u591f\u7559\u5230\u6700\u540e\uff0c\u5f88\u591a\u90fd\u662f\u4e3a\u4e86\u8b66\u9192\u4e16\u4eba\uff0c\u544a\u8bc9\u4e16\u4eba\u6700\u540e\u600e\u4e48\u529e\uff0c\u600e\u4e48\u7559\u4e0b\u6765\u7684\uff0c\u8fd9\u5c31\u8d77\u5230\u8b66\u544a\u4f60\u3001\u8b66\u793a\u4f60\uff0c\u7ed9\u4f60\u63d0\u4f9b\u5e2e\u52a9\u7684\u4f5c\u7528\u3002 \n\n"
				+ "      5.\u9884\u8a00\u662f\u53e4\u4eba\u7559\u4e0b\u7684\uff0c\u6211\u4eec\u73b0\u5b9e\u751f\u6d3b\u4e2d\uff0c\u5468\u56f4\u5c31\u5728\u53d1\u751f\u5f88\u591a\u4e8b\u60c5\uff0c\u597d\u50cf\u8fd1\u51e0\u5e74\u7684\u4eba\u7c7b\u7684\u5404\u65b9\u9762\u90fd\u5f88\u5f02\u5e38\uff0c\u5305\u62ec\u5929\u6587\u73b0\u8c61\u3001\u5929\u707e\u3001\u5927\u89c4\u6a21\u6740\u4f24\u529b\u7684\u75be\u75c5\uff0c\u7b49\u7b49\u3002\u600e\u4e48\u770b\u8fd9\u65b9\u65b9\u9762\u9762\u7684\u4e0d\u540c\u5bfb\u5e38\u7684\u73b0\u8c61\u5462\uff1f\u4e0e\u73b0\u5728\u7684\u300a\u4e5d\u8bc4\u300b\u548c\u9000\u515a\u6709\u5173\u7cfb\u5417\uff1f \n\n"
				+ "      \u5173\u4e8e\u5929\u4f53\u7684\u62a5\u5bfc\uff0c\u6700\u8fd1\u4e00\u6bb5\u65f6\u95f4\uff0c\u51e0\u5e74\u5f53\u4e2d\uff0c\u5305\u62ec\u8fd1\u51e0\u4e2a\u6708\uff0c\u53d1\u751f\u5728\u94f6\u6cb3\u7cfb\u3001\u592a\u9633\u7cfb\u4e2d\uff0c\u4e0d\u65ad\u7684\u53d1\u751f\u5f3a\u70c8\u7684\u5927\u7684\u7206\u70b8\uff0c\u90fd\u662f\u8d85\u51fa\u5386\u53f2\u8bb0\u5f55\u7684\u5f3a\u5ea6\u3002\u800c\u4e14\u90fd\u662f\u4e0d\u65ad\u7684\u661f\u8fb0\u7684\u66f4\u66ff\uff0c\u8bde\u751f\u65b0\u661f\u3002\u5f88\u591a\u7684\u5929\u6587\u73b0\u8c61\uff0c\u8fde\u5929\u6587\u5b66\u5bb6\u90fd\u5f88\u60ca\u53f9\u3002\u4ed6\u4eec\u8bf4\uff0c\u5c31\u50cf\u6211\u4eec\u9694\u7740\u4e00\u4e2a\u7a97\u5b50\u770b\u89c1\u4e00\u5934\u5927\u8c61\uff0c\u4ece\u6211\u4eec\u7a97\u524d\u8d70\u8fc7\u4e00\u6837\uff0c\u90a3\u4e2a\u60ca\u8bb6\uff0c\u5230\u4e86\u8fd9\u6837\u7684\u4e00\u4e2a\u7a0b\u5ea6\uff0c\u4ed6\u4eec\u4ee5\u524d\u4ece\u6765\u6ca1\u6709\u89c2\u5bdf\u5230\u8fd9\u4e48\u4e00\u4e2a\u5bc6\u96c6\u7684\u7206\u53d1\uff0c\u5404\u79cd\u5404\u6837\u7684\u73b0\u8c61\u7684\u51fa\u73b0\u3002 \n\n"
				+ "      \u5929\u8c61\u53d8\u5316\u5fc5\u7136\u5f71\u54cd\u5230\u4eba\u95f4\uff0c\u5b9e\u9645\u4e0a\u5c31\u662f\u9884\u89c1\u4e86\u4eba\u95f4\u4f1a\u6709\u5927\u4e8b\u53d1\u751f\u3002 \n\n"
				+ "      \u5f88\u591a\u7684\u60c5\u51b5\uff0c\u4eba\u4e00\u5b9a\u8981\u6709\u8db3\u591f\u7684\u654f\u611f\u6027\uff0c\u5bf9\u5468\u56f4\u7684\u4e8b\u7269\u8981\u6709\u654f\u611f\u6027\u3002\u518d\u770b\u770b\u65f6\u4e8b\u7684\u53d1\u5c55\uff0c\u4e5f\u80fd\u770b\u5f97\u51fa\u6765\uff0c\u4e5d\u8bc4\u6a2a\u7a7a\u51fa\u4e16\uff0c\u5927\u7eaa\u5143\u90d1\u91cd\u58f0\u660e\uff0c\u540e\u9762\u53c8\u662f\u9000\u515a\u6d6a\u6f6e\uff0c\u5404\u79cd\u5404\u6837\u94fa\u5929\u76d6\u5730\u7684\u58f0\u8ba8\u90aa\u7075\uff0c\u6551\u4eba\uff0c\u8fd9\u4e00\u5207\u7684\u53d8\u5316\uff0c\u5176\u5b9e\u90fd\u662f\u4e0a\u5929\u4e0d\u65ad\u7684\u5728\u7ed9\u4eba\u63d0\u4f9b\u673a\u4f1a\u3002 \n\n"
				+ "      \u5f88\u591a\u4e8b\u60c5\u770b\u4f3c\u5076\u7136\uff0c\u5b9e\u9645\u4e0a\u90fd\u662f\u5728\u505a\u94fa\u57ab\u3002\u56e0\u4e3a\u8fd9\u4e2a\u4e8b\u60c5\u4e0d\u662f\u4e00\u4e2a\u5c40\u90e8\u7684\uff0c\u5b83\u662f\u4eba\u7c7b\u7684\u5927\u4e8b\uff0c\u4eba\u7c7b\u7684\u65b9\u65b9\u9762\u9762\u4e00\u5b9a\u4f1a\u53cd\u6620\u51fa\u6765\u7684\u3002\u5168\u65b9\u4f4d\u7684\u770b\u770b\u5468\u56f4\u7684\u60c5\u51b5\uff0c\u7ed3\u5408\u7740\u4e5d\u8bc4\u6765\u770b\uff0c\u7ed3\u5408\u5929\u8c61\u3001\u5404\u4e2a\u65b9\u9762\u6765\u770b\uff0c\u7b49\u4f60\u628a\u5168\u5c40\u603b\u89c8\u7684\u65f6\u5019\uff0c\u4f60\u4e00\u4e0b\u5c31\u660e\u767d\u4e86\u662f\u600e\u4e48\u56de\u4e8b\u4e86\u3002 \n\n"
				+ "      6.\u300a\u4e5d\u8bc4\u300b\u548c\u4ee5\u5f80\u7684\u63ed\u9732\u5171\u4ea7\u515a\u7684\u6587\u7ae0\u6709\u4f55\u672c\u8d28\u7684\u4e0d\u540c\uff1f \n\n"
				+ "    \u300a\u4e5d\u8bc4\u300b\u5b9e\u9645\u4e0a\u6070\u6070\u63ed\u793a\u4e86\u8fd9\u4e48\u4e00\u4e2a\u5f88\u91cd\u8981\u7684\u4e8b\u5b9e\uff1a\u5171\u4ea7\u515a\u7684\u90aa\u6559\u60c5\u7ed3\u3002\u4e5f\u5c31\u662f\u628a\u5171\u4ea7\u515a\u7cfb\u7edf\u5730\u3001\u672c\u8d28\u5730\u8fdb\u884c\u4e86\u63ed\u9732\u3002\u5f15\u7528\u7684\u867d\u90fd\u662f\u4e00\u4e9b\u771f\u5b9e\u7684\u5386\u53f2\u4e8b\u5b9e\uff0c\u901a\u8fc7\u8fd9\u4e9b\u4e8b\u5b9e\uff0c\u4eba\u4eec\u5c31\u4f1a\u8ba4\u8bc6\u5230\u5171\u4ea7\u515a\uff0c\u8fd9\u4e2a\u90aa\u7075\u626e\u6f14\u4ec0\u4e48\u6837\u7684\u89d2\u8272\uff0c\u5b83\u7684\u672c\u8d28\u4e0e\u7279\u6027\u662f\u4ec0\u4e48\uff0c\u5b83\u7ed9\u4eba\u7c7b\u3001\u7ed9\u4e2d\u534e\u6c11\u65cf\u5e26\u6765\u4e86\u4ec0\u4e48\u6837\u7684\u707e\u7978\u4e0e\u672a\u6765\u3002 \n\n"
				+ "      \u8fd9\u4e00\u7cfb\u5217\u7684\u8bba\u8ff0\u6700\u7ec8\u90fd\u662f\u5728\u63ed\u793a\u5171\u4ea7\u515a\u5b9e\u9645\u4e0a\u662f\u8981\u6bc1\u4eba\u3002\u6240\u4ee5\u5bf9\u4eba\u7684\u9707\u64bc\u5c31\u4e0d\u662f\u8868\u9762\u4e0a\u7684\u90a3\u79cd\u60c5\u7eea\u4e0a\u7684\u5e26\u52a8\uff0c\u6df1\u6df1\u5730\u89e6\u53ca\u5230\u4eba\u6700\u7075\u6027\u7684\u90a3\u90e8\u4efd\u4e1c\u897f\u3002\u56e0\u4e3a\u4eba\u662f\u795e\u521b\u9020\u7684\uff0c\u51a5\u51a5\u4e4b\u4e2d\u90fd\u6709\u4e00\u79cd\u76fc\u671b\u3002\u867d\u7136\u8868\u9762\u4e0a\u4e0d\u660e\u663e\uff0c\u4f46\u662f\u4ed6\u7684\u5185\u5fc3\u90fd\u591a\u5c11\u6709\u90a3\u4e2a\u79cd\u5b50\uff0c\u4ed6\u5728\u76fc\u671b\u7740\u4e00\u79cd\u6c38\u751f\uff0c\u76fc\u671b\u795e\u6765\u7ba1\u81ea\u5df1\uff0c\u76fc\u671b\u81ea\u5df1\u88ab\u6551\u5ea6\u3002\u4eba\u672c\u80fd\u7684\u90fd\u662f\u8fd9\u6837\u3002 \n\n"
				+ "      \u6240\u4ee5\u8fd9\u4e2a\u5171\u4ea7\u515a\u7684\u90aa\u6559\u60c5\u7ed3\u4e00\u63ed\u793a\u51fa\u6765\uff0c\u5c31\u50cf\u662f\u89e3\u5f00\u4e86\u62f4\u5728\u4eba\u8eab\u4e0a\u7684\u4e07\u5e74\u7ed3\u4e00\u6837\uff0c\u56e0\u4e3a\u89e6\u53ca\u5230\u4e86\u4eba\u7684\u6700\u6839\u672c\u7684\u5229\u76ca\u3002\u6240\u4ee5\u4eba\u4eec\u7684\u660e\u767d\uff0c\u4e0d\u662f\u8868\u9762\u7684\u660e\u767d\uff0c\u4e0d\u662f\u4e00\u4ef6\u4e8b\u60c5\u7684\u660e\u767d\uff0c\u662f\u672c\u6027\u4e0a\u7684\u89c9\u9192\uff0c\u4ed6\u77e5\u9053\u8be5\u600e\u4e48\u505a\u4e86\uff0c\u4ed6\u77e5\u9053\u5171\u4ea7\u515a\u662f\u600e\u4e48\u56de\u4e8b\u4e86\uff0c\u6765\u9f99\u53bb\u8109\u90fd\u6e05\u695a\u4e86\u3002\u5728\u5185\u5fc3\u6df1\u5904\u4ea7\u751f\u4e86\u5171\u632f\u3002 \n\n"
				+ "      \u636e\u8bf4\uff0c\u5171\u4ea7\u515a\u4e00\u5f00\u59cb\u8fd8\u60f3\u7ec4\u7ec7\u4e00\u5e2e\u5199\u624b\u6765\u53cd\u51fb\u300a\u4e5d\u8bc4\u300b\uff0c\u53ec\u96c6\u4ed6\u4eec\u6765\u770b\u300a\u4e5d\u8bc4\u300b\uff0c\u7ed3\u679c\u4ed6\u4eec\u8fd9\u4e9b\u4eba\u770b\u5b8c\u300a\u4e5d\u8bc4\u300b\u540e\uff0c\u7eb7\u7eb7\u5730\u90fd\u8ba4\u540c\u300a\u4e5d\u8bc4\u300b\u7684\u8bf4\u6cd5\u3002\u56e0\u4e3a\u8fd9\u5c31\u662f\u9488\u5bf9\u4ed6\u4eec\u7684\u5185\u5fc3\u6765\u7684\uff0c\u4ed6\u4eec\u4e00\u4e0b\u5b50\u5c31\u88ab\u6539\u53d8\u4e86\u3002\u8fd9\u4e5f\u663e\u793a\u4e86\u300a\u4e5d\u8bc4\u300b\u6240\u5e26\u7684\u6cd5\u529b\u3002 \n\n"
				+ "      7.\u300a\u4e5d\u8bc4\u300b\u7684\u5386\u53f2\u610f\u4e49\u548c\u5bf9\u5f53\u4eca\u4eba\u7c7b\u7684\u610f\u4e49\u4f55\u5728\uff1f \n\n"
				+ "    \u300a\u4e5d\u8bc4\u300b\u4e0d\u5149\u662f\u7ed9\u4e2d\u534e\u6c11\u65cf\u5e26\u6765\u5e0c\u671b\uff0c\u5f88\u5feb\u897f\u65b9\u793e\u4f1a\u4e5f\u4f1a\u53d1\u73b0\uff0c\u63ed\u793a\u7684\u5171\u4ea7\u515a\u7684\u90aa\u7075\u672c\u8d28\uff0c\u5b9e\u9645\u4e0a\u662f\u6240\u6709\u897f\u65b9\u56fd\u5bb6\u7684\u6b63\u7684\u5b97\u6559\u60c5\u7ed3\u4e2d\u7684\u771f\u6b63\u7684\u7eca\u811a\u77f3\u3001\u62e6\u8def\u864e\u3002 \n\n"
				+ "     \u5f88\u5feb\u4ed6\u4eec\u4f1a\u77e5\u9053\uff0c\u4e2d\u5171\u7ea2\u9b54\u8fd9\u4e2a\u95ee\u9898\u5982\u679c\u4e0d\u89e3\u51b3\u7684\u8bdd\uff0c\u5b9e\u9645\u4e0a\u4ed6\u7684\u795e\u56de\u6765\u4e5f\u56f0\u96be\u3002\u4e2d\u5171\u76ee\u524d\u8fd9\u6837\u7684\u4e00\u4e2a\u90aa\u7075\u4ee5\u5404\u79cd\u5f62\u5f0f\u4f1a\u8513\u5ef6\uff0c\u641e\u5229\u76ca\u5f15\u8bf1\uff0c\u5b83\u7684\u5f71\u54cd\u6240\u5230\u4e4b\u5904\u4e5f\u8fd8\u4f1a\u7ed9\u90a3\u91cc\u7684\u4eba\u4eec\u540c\u6837\u5e26\u6765\u707e\u96be\uff0c\u897f\u65b9\u5f88\u5feb\u4e5f\u4f1a\u53d7\u5230\u542f\u53d1\u3001\u542f\u793a\u3002\u6240\u4ee5\u6574\u4e2a\u4e16\u754c\u5c06\u4f1a\u660e\u767d\uff0c\u771f\u6b63\u963b\u6321\u4eba\u7c7b\u83b7\u6551\u7684\u90aa\u6076\u662f\u4e2d\u56fd\u5171\u4ea7\u515a\u3002 \n\n"
				+ "     \u4e5d\u8bc4\u300b\u518d\u5c31\u662f\u5728\u7cbe\u795e\u5c42\u9762\uff0c\u7ed9\u5168\u4eba\u7c7b\u5e26\u6765\u4e00\u573a\u5927\u7684\u53cd\u601d\u548c\u6df1\u523b\u7684\u8ba4\u8bc6\uff0c\u5b9e\u9645\u4e0a\u662f\u5c06\u4eba\u7c7b\u4ece\u5171\u4ea7\u515a\u90aa\u7075\u63a7\u5236\u548c\u8ff7\u60d1\u4e0b\u6574\u4e2a\u7684\u89e3\u6551\u51fa\u6765\u3002\u5c31\u6709\u8fd9\u4e48\u5927\u7684\u529b\u91cf\u3002 \n\n"
				+ "      \u4e3e\u4e2a\u4f8b\u5b50\uff0c\u7f8e\u56fd\u4eba\u5f88\u591a\u4e8b\u60c5\u662f\u6309\u7167\u300a\u5723\u7ecf\u300b\u6765\u529e\u7684\uff0c\u4ed6\u4eec\u4e5f\u5f88\u76f8\u4fe1\u300a\u5723\u7ecf\u5bc6\u7801\u300b\u90a3\u672c\u4e66\uff0c\u91cc\u9762\u8bb2\u5230\u4e86\u9884\u8a002006\u5e74\u8981\u6709\u6838\u6218\u4e89\u3002\u7f8e\u56fd\u5f88\u7d27\u5f20\uff0c\u5230\u5904\u627e\u6709\u6838\u7814\u7a76\u6f5c\u529b\u7684\u56fd\u5bb6\uff0c\u5305\u62ec\u5317\u97e9\u3001\u4f0a\u62c9\u514b\u3001\u53d9\u5229\u4e9a\u3001\u4f0a\u6717\uff0c\u5b83\u90fd\u76ef\u7740\u4e0d\u653e\u3002 \n\n"
				+ "      \u6240\u4ee5\u6e05\u9664\u8fd9\u4e2a\u90aa\u7075\uff0c\u5e76\u4e0d\u662f\u8bf4\u8981\u5b9e\u9645\u7684\u52a8\u4e00\u67aa\u4e00\u5352\u3001\u4e00\u70ae\u4e00\u5f39\u3002\u300a\u4e5d\u8bc4\u300b\u5c31\u50cf\u4e5d\u9897\u7cbe\u795e\u539f\u5b50\u5f39\u4e00\u6837\uff0c\u8fd9\u4e48\u4e00\u7206\u70b8\uff0c\u5728\u5168\u4eba\u7c7b\u7684\u601d\u60f3\u4e2d\u6ce2\u53ca\u5f00\u6765\u7684\u8bdd\uff0c\u90a3\u4e2a\u529b\u91cf\u80dc\u8fc7\u591a\u5c11\u5b9e\u9645\u7684\u539f\u5b50\u5f39\uff0c\u6240\u4ee5\u4e2d\u5171\u571f\u5d29\u74e6\u89e3\u662f\u5fc5\u7136\u7684\u3002 \n\n"
				+ "      8.\u6709\u4e9b\u4eba\u89c9\u5f97\u4f60\u8fd9\u4e2a\u4e1c\u897f\u6765\u5f97\u592a\u7a81\u7136\u4e86\uff0c\u4e0d\u76f8\u4fe1\u3002 \n\n"
				+ "      \u5357\u4e9a\u5927\u6d77\u5578\u53d1\u751f\u7684\u65f6\u5019\uff0c\u5c31\u6709\u4e00\u4e2a\u771f\u5b9e\u7684\u6545\u4e8b\uff0c\u5927\u6d77\u5578\u6765\u4e4b\u524d\uff0c\u5728\u6d77\u6ee9\u8fb9\u4e0a\uff0c\u6d77\u6c34\u9000\u53bb\u4e86\u4e4b\u540e\uff0c\u5f88\u591a\u897f\u65b9\u4eba\u770b\u5230\u8d1d\u58f3\u4e4b\u7c7b\u7684\u90fd\u5728\u6d77\u6ee9\u4e0a\uff0c\u4ed6\u4eec\u5c31\u8dd1\u8fc7\u53bb\u6361\uff0c\u7136\u540e\u770b\u5230\u5f88\u6f02\u4eae\u7684\u6d77\u8fb9\u6cdb\u8d77\u7684\u4e91\u7684\u989c\u8272\uff0c\u5c31\u5728\u90a3\u513f\u6b23\u8d4f\u3002 \n\n"
				+ "      \u5f53\u65f6\u6709\u4e00\u4e2a\u5f53\u5730\u7684\u571f\u8457\u4eba\uff0c\u77e5\u9053\u8fd9\u4e2a\u60c5\u51b5\u4e0d\u5999\uff0c\u558a\u4ed6\u4eec\u8dd1\uff0c\u8bf4\u6709\u5371\u9669\u3002\u6765\u5f97\u5f88\u7a81\u7136\uff0c\u8bb2\u5f97\u4e5f\u5f88\u7a81\u7136\uff0c\u5f53\u65f6\u4eba\u90fd\u4e0d\u4fe1\u4ed6\uff0c\u8fd8\u5acc\u4ed6\u626b\u5174\uff0c\u786c\u628a\u4ed6\u8d76\u8d70\u4e86\u3002\u90a3\u4e2a\u571f\u8457\u4eba\u8d70\u4e86\u4e4b\u540e\uff0c\u5927\u6d77\u5578\u4e00\u4e0b\u5c31\u8fc7\u6765\u4e86\u3002 \n\n"
				+ "      \u8fd9\u4e9b\u4e0d\u4fe1\u7684\u4eba\uff0c\u6211\u4eec\u53ef\u4ee5\u53cd\u95ee\u4ed6\u4e00\u53e5\u8bdd\uff0c\u4f60\u4e0d\u76f8\u4fe1\uff0c\u4f46\u662f\u6211\u8bf7\u95ee\u4f60\uff0c\u5f53\u5927\u6d77\u5578\u8981\u6765\u7684\u65f6\u5019\uff0c\u4f60\u5e0c\u671b\u6211\u5bf9\u4f60\u8bf4\u4ec0\u4e48\uff1f \n\n"
				+ "      \u5b81\u53ef\u4fe1\u5176\u6709\uff0c\u4e0d\u53ef\u4fe1\u5176\u65e0\u3002\u771f\u6b63\u628a\u63e1\u81ea\u5df1\u7684\u751f\u547d\u548c\u672a\u6765\u3002 \n");
		jTextArea2.setWrapStyleWord(true);
		jScrollPane2.setViewportView(jTextArea2);
		GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
		jPanel7.setLayout(jPanel7Layout);
		jPanel7Layout
		.setHorizontalGroup(jPanel7Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						jPanel7Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jScrollPane2,
								GroupLayout.DEFAULT_SIZE, 453,
								Short.MAX_VALUE).addContainerGap()));
		jPanel7Layout
		.setVerticalGroup(jPanel7Layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel7Layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jScrollPane2,
								GroupLayout.DEFAULT_SIZE, 341,
								Short.MAX_VALUE).addContainerGap()));
		GroupLayout layout = new GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
						layout.createSequentialGroup().addContainerGap()
						.add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 478,
								Short.MAX_VALUE).addContainerGap()));
		// The tabbed pane has a fixed height of 390 and the window is not resizable, so the layout
		// stays at its packed size.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
						layout
						.createSequentialGroup()
						.add(
								jTabbedPane1,
								GroupLayout.PREFERRED_SIZE, 390,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap(
								GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)));
		// getJCheckBox4 is called here and again in the vertical group; it returns the same
		// instance, so the checkbox appears once.
		jPanel9Layout
		.setHorizontalGroup(jPanel9Layout
				.createSequentialGroup()
				.addContainerGap()
				.add(jPanel9Layout
						.createParallelGroup()
						.add(GroupLayout.LEADING,
								jPanel9Layout
								.createSequentialGroup()
								.add(jRadioButton1,
										GroupLayout.PREFERRED_SIZE, 300,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(jTextField9,
										GroupLayout.PREFERRED_SIZE, 22,
										GroupLayout.PREFERRED_SIZE))
						.add(jPanel9Layout
								.createSequentialGroup()
								.add(jPanel9Layout
										.createParallelGroup()
										.add(GroupLayout.LEADING,
												jPanel9Layout
												.createSequentialGroup()
												.add(jCheckBox1,
														GroupLayout.PREFERRED_SIZE, 183,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(
														LayoutStyle.RELATED)
												.add(jTextField3,
														GroupLayout.PREFERRED_SIZE, 40,
														GroupLayout.PREFERRED_SIZE))
										.add(GroupLayout.LEADING,
												jRadioButton2,
												GroupLayout.PREFERRED_SIZE, 216,
												GroupLayout.PREFERRED_SIZE))
								.add(jPanel9Layout
										.createParallelGroup()
										.add(GroupLayout.LEADING,
												jRadioButton3,
												GroupLayout.PREFERRED_SIZE, 145,
												GroupLayout.PREFERRED_SIZE)
										.add(GroupLayout.LEADING,
												jPanel9Layout.createSequentialGroup()
												.add(25)
												.add(getJCheckBox4())))))
				.addContainerGap(34,34));
		jPanel9Layout
		.setVerticalGroup(jPanel9Layout
				.createSequentialGroup()
				.add(jPanel9Layout
						.createParallelGroup(GroupLayout.BASELINE)
						.add(GroupLayout.BASELINE,
								jTextField9,
								GroupLayout.PREFERRED_SIZE, 21,
								GroupLayout.PREFERRED_SIZE)
						.add(GroupLayout.BASELINE, jRadioButton1))
				.add(3)
				.add(jPanel9Layout
						.createParallelGroup(GroupLayout.BASELINE)
						.add(GroupLayout.BASELINE,
								jRadioButton2,
								GroupLayout.PREFERRED_SIZE, 21,
								GroupLayout.PREFERRED_SIZE)
						.add(GroupLayout.BASELINE, jRadioButton3))
				.add(3)
				.add(jPanel9Layout
						.createParallelGroup(GroupLayout.BASELINE)
						.add(GroupLayout.BASELINE,
								jTextField3,
								GroupLayout.PREFERRED_SIZE, 21,
								GroupLayout.PREFERRED_SIZE)
						.add(GroupLayout.BASELINE, jCheckBox1)
						.add(GroupLayout.BASELINE, getJCheckBox4()))
				.addPreferredGap(LayoutStyle.RELATED));

		jPanel10Layout
		.setHorizontalGroup(jPanel10Layout
				.createSequentialGroup()
				.addContainerGap(102,102)
				.add(jPanel10Layout
						.createParallelGroup()
						.add(GroupLayout.LEADING,
								jLabel11,
								0, 282,
								Short.MAX_VALUE)
						.add(GroupLayout.LEADING,
								jPanel10Layout.createSequentialGroup()
								.add(jButton3,
										0, 270,
										Short.MAX_VALUE)
								.add(12))
						.add(GroupLayout.LEADING,
								jPanel10Layout.createSequentialGroup()
								.add(jLabel9,
										0, 270,
										Short.MAX_VALUE)
								.add(12))
						.add(GroupLayout.LEADING,
								jPanel10Layout.createSequentialGroup()
								.add(jScrollPane8,
										0, 270,
										Short.MAX_VALUE)
								.add(12))
						.add(GroupLayout.LEADING,getJLabel4(),GroupLayout.PREFERRED_SIZE, 282,GroupLayout.PREFERRED_SIZE)
						.add(GroupLayout.LEADING,getJLabel7(),GroupLayout.PREFERRED_SIZE, 282,GroupLayout.PREFERRED_SIZE))
				.addContainerGap(101,101));

		jPanel10Layout
		.setVerticalGroup(jPanel10Layout
				.createSequentialGroup()
				.addContainerGap(24,24)
				.add(jLabel11)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jButton3,
						GroupLayout.PREFERRED_SIZE, 23,
						GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jLabel9)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(jScrollPane8,
						GroupLayout.PREFERRED_SIZE, 154,
						GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(getJLabel4())
				.addPreferredGap(LayoutStyle.RELATED)
				.add(getJLabel7())
				.addContainerGap(77,77));
		// Fixes the frame size from the finished layout before init clamps and centers it.
		pack();
	}
// GEN-END:initComponents


	private JScrollPane jScrollPane8;
	private JList<String> jList4;

	// Variables declaration - do not modify
	private JPanel jPanel1;

	private JList<String> jList3;

	private JList<String> jList2;

	private JComboBox jComboBox1;

	private JList jList1;

	/**
	 * Only records the chosen target path in jTextField6; the file is written by
	 * jButton9ActionPerformed.
	 */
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
			// Exactly 7 characters gets the shorter-address warning; the prefix test runs only on
			// longer input.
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

	/**
	 * Starts the IP country database update thread.
	 */
	private void jButton13ActionPerformed(ActionEvent evt) {
		new WorldIpData().start();
	}

	/**
	 * Only records the chosen source path in jTextField4.
	 */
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
				try (FileReader fr = new FileReader(chooser.getSelectedFile());
						BufferedReader br = new BufferedReader(fr)) {
					String textLine = null;
					while (null != (textLine = br.readLine())) {
						// The length test runs first so substring(0, 7) never sees a shorter line.
						if ((textLine.length() > 7)
								&& textLine.substring(0, 7).equalsIgnoreCase(
										"http://")) {
							String[] rowData = { "未知", textLine };
							((DefaultTableModel) jTable3.getModel())
									.addRow(rowData);
							db2.addToProxypage(rowData);
						}
					}
				}
			}
		} catch (Exception e) {
			log.debug("", e);
		}

	}

	/**
	 * Rows are removed from the table and from db2's page list at the same index. jTable3 gets no
	 * sorter here, so view rows match db2 positions.
	 */
	private void jButton16ActionPerformed(ActionEvent evt) {
		DefaultTableModel dtm = (DefaultTableModel) jTable3.getModel();
		if (jTable3.getSelectedRowCount() > 1) {
			int[] row = jTable3.getSelectedRows();
			// getSelectedRows is ascending, so removing from the end keeps earlier indexes valid;
			// with {1,3}, row 3 goes first, then row 1.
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

	/**
	 * One runtest thread is started per selected row, using the URL from db2's page array at that
	 * row rather than the table cell.
	 */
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

			/**
			 * The table shows "正在检测" while the page loads, then "支持" or "不支持"; the result is also
			 * stored in db2 for that row.
			 */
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
					// 30-second connect and read limits keep a dead page from holding its thread
					// indefinitely.
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					ins = conn.getInputStream();

					BufferedReader breader = new BufferedReader(
							new InputStreamReader(ins));
					String info = breader.readLine();
					String[] s;
					// Each line is tried in turn: IP and port together, then a second IP:port
					// form, then a pair spread over this line and the next. The count grows by the
					// number of matches each time.
					while (info != null) {
						s = IPFilter.findIPandPort(info);
						if (s != null) {
							// Adds s.length to the count, one for each match.
							for (int i = 0; i < s.length; i++) {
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
									// The next line is read here as the second half of a pair, so
									// it is not examined again as its own line.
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
					// A read or connect error keeps whatever count was reached, so a page that
					// failed partway through can still be marked supported.
					log.debug("", e);
				} finally {
					try {
						if (ins != null) {
							ins.close();
						}
					} catch (IOException e) {
					}
				}
				// Zero matches marks the page unsupported; any match marks it supported.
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

		// Page data comes from db2, so the row index must match db2's page order, which the
		// unsorted jTable3 keeps.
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

	/**
	 * Takes one proxy from db2.getNextProxy(true) and starts GetHttps through it with a fixed feed
	 * address. An exception or a null proxy shows the same "no usable SSL proxy" message.
	 */
	private void jButton3ActionPerformed(ActionEvent evt) {
		ProxyServer proxyserver = null;
		try {
			// Any exception here is treated as having no SSL proxy.
			proxyserver = db2.getNextProxy(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(getMainUI(), "当前没有可用的SSL代理，不能更新。",
					"提示", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Proxy proxy = null;
		// genHttpProxy turns the chosen entry into a java.net.Proxy for GetHttps.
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

	/**
	 * Moves the selected countries from the allowed list to the filtered list and adds each to
	 * db2's filtered set; jButton7ActionPerformed does the reverse.
	 */
	private void jButton5ActionPerformed(ActionEvent evt) {
		Object[] values = jList2.getSelectedValues();
		DefaultListModel dlm2 = (DefaultListModel) jList2.getModel();
		DefaultListModel dlm3 = (DefaultListModel) jList3.getModel();
		for (int i = 0; i < values.length; i++) {
			dlm3.addElement(values[i]);
			db2.addRedCountry((String) values[i]);
			dlm2.removeElement(values[i]);
		}
	}

	/**
	 * Moves selected countries back to the allowed list and removes them from db2's filtered set.
	 */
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

	/**
	 * Copies the source file to the target, dropping lines whose first dotted-quad match
	 * WorldIpData.isInTheBlackList accepts; those lines are counted for the message. Lines with no
	 * match are neither written nor counted.
	 */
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
		try (FileReader fr = new FileReader(new File(jTextField4.getText()));
				BufferedReader br = new BufferedReader(fr);
				FileWriter fw = new FileWriter(new File(jTextField6.getText()));
				BufferedWriter bw = new BufferedWriter(fw)) {
			String textLine = null;
			String strIp;

			// The pattern allows one to three digits per group, so it also matches numbers that
			// are not valid addresses; only the first match in each line is tested.
			while (null != (textLine = br.readLine())) {
				Pattern p = Pattern
						.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");
				Matcher m = p.matcher(textLine);
				// Lines with no match skip both branches and are left out of the target file.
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
		} catch (Exception e) {
			log.debug("", e);
			JOptionPane.showMessageDialog(getMainUI(), "IP列表处理失败：" + e.getMessage(), "提示",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(getMainUI(), "IP列表处理完毕，共剔除" + count
				+ "个IP地址。", "完成", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The state read here is already the toggled one, because Swing updates a checkbox before
	 * mouseClicked runs.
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

	/**
	 * The text field is filled for the new selection before the index is stored; with the double
	 * item event, both steps run twice.
	 */
	private void jComboBox1ItemStateChanged(ItemEvent evt) {
		setJTextField8();
		db2.setItemIndex(jComboBox1.getSelectedIndex());
	}

	/**
	 * Copies the clicked entry to the system clipboard; a click on empty space gives null and
	 * copies nothing.
	 */
	private void jList4MouseClicked(MouseEvent evt) {
		String sslurl = jList4.getSelectedValue();
		if (sslurl != null) {
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			StringSelection selection = new StringSelection(sslurl);
			clipboard.setContents(selection, null);
		}
	}

	/**
	 * 选定行在代理列表中的序号，从小到大。表格排序后视图行号不再是列表序号。
	 */
	private int[] getSelectedProxyIndexes() {
		int[] row = jTable1.getSelectedRows();
		for (int i = 0; i < row.length; i++) {
			// Converting each row before sorting is what lets callers remove from the end without
			// shifting indexes they still need.
			row[i] = jTable1.convertRowIndexToModel(row[i]);
		}
		// Ascending order lets removal loops walk backwards, and lets jMenuItem11 keep the
		// selected proxies in list order.
		Arrays.sort(row);
		return row;
	}

	/**
	 * Marks the selected proxies valid, gives them a response time of "1000" and the current first
	 * entry's byte and use counters, then moves them to the front in their existing order.
	 */
	private void jMenuItem11ActionPerformed(ActionEvent evt) {
		int[] row = getSelectedProxyIndexes();
		ProxyServer[] ps = new ProxyServer[row.length];

		if (row.length > 0) {
			// The first entry is taken before any moves, so every selected proxy copies the same
			// values, even if it is itself selected.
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
			// Inserting at 0 while walking backwards keeps the order: with selected indexes {2,
			// 5}, the list starts with the old entry 2, then the old entry 5.
			for (int i = row.length - 1; i >= 0; i--) {
				db2.getProxylist().remove(ps[i]);
				db2.getProxylist().add(0, ps[i]);
			}
			refreshProxyListTable();
		} else {
			writeLog("请选择要设置的代理!");
		}
	}

	/**
	 * Only flips the valid flag of the selected entries, then rebuilds the table so the status
	 * column shows the change.
	 */
	private void jMenuItem12ActionPerformed(ActionEvent evt) {
		int[] row = getSelectedProxyIndexes();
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

	/**
	 * Copies "ip:port" lines of the selected proxies to the clipboard; with nothing selected, an
	 * empty string is copied and 0 is logged.
	 */
	private void jMenuItem1ActionPerformed(ActionEvent evt) {
		int count = 0;
		String strText = "";
		// The single-row branch gives the same text as the multi-row one; both read db2 through
		// model indexes.
		if (jTable1.getSelectedRowCount() > 1) {
			int[] row = getSelectedProxyIndexes();
			for (int i = 0; i < row.length; i++) {
				ProxyServer ps = db2.getProxylist().get(row[i]);
				strText += ps.getIp() + ":" + ps.getPort() + "\n";
				count++;
			}
		} else if (jTable1.getSelectedRowCount() == 1) {
			int rowSelected = getSelectedProxyIndexes()[0];
			ProxyServer ps = db2.getProxylist().get(rowSelected);
			strText += ps.getIp() + ":" + ps.getPort() + "\n";
			count++;
		}
		// The string is built as "ip:port\n" per proxy, so two selected proxies give two lines.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(strText);
		clipboard.setContents(selection, null);
		writeLog("复制了" + count + "个代理到剪贴板。");
	}

	/**
	 * Copies the selected proxies like jMenuItem1, then removes them: several by object with
	 * removeAll and a full rebuild, one by index from both the table model and db2.
	 */
	private void jMenuItem2ActionPerformed(ActionEvent evt) {
		int count = 0;
		String strText = "";
		DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
		LinkedList<ProxyServer> proxylist = db2.getProxylist();
		LinkedList<ProxyServer> removelist = new LinkedList<ProxyServer>();
		if (jTable1.getSelectedRowCount() > 1) {
			int[] row = getSelectedProxyIndexes();
			for (int i = 0; i < row.length; i++) {
				ProxyServer ps = proxylist.get(row[i]);
				strText += ps.getIp() + ":" + ps.getPort() + "\n";
				removelist.add(ps);
				count++;
			}
			// Objects are removed rather than indexes, so the order of removal does not matter
			// here.
			proxylist.removeAll(removelist);
			refreshProxyListTable();
		} else if (jTable1.getSelectedRowCount() == 1) {
			int rowSelected = getSelectedProxyIndexes()[0];
			ProxyServer ps = db2.getProxylist().get(rowSelected);
			strText += ps.getIp() + ":" + ps.getPort() + "\n";
			// The model index is used for both removals, so the table model and db2 drop the same
			// entry.
			dtm.removeRow(rowSelected);
			db2.deleteOneFromProxylist(rowSelected);
			count++;
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(strText);
		clipboard.setContents(selection, null);
		writeLog("剪切了" + count + "个代理到剪贴板。");
	}

	/**
	 * Hands clipboard text to db2.importProxies, only when the clipboard holds a string; read
	 * errors are only logged.
	 */
	private void jMenuItem3ActionPerformed(ActionEvent evt) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		DataFlavor flavor = DataFlavor.stringFlavor;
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

	/**
	 * Removes every row whose status column is "无效" from both the table model and db2 at the same
	 * index, walking from the bottom up so indexes still ahead stay valid.
	 */
	private void jMenuItem4ActionPerformed(ActionEvent evt) {
		int count = 0;
		DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
		String tmp;

		// Reads status from the model, so a sorted view does not change which entries are matched.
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

	/**
	 * Removes the selected rows from the table model and db2 by model index.
	 */
	private void jMenuItem5ActionPerformed(ActionEvent evt) {
		int count = 0;
		DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
		if (jTable1.getSelectedRowCount() > 1) {
			int[] row = getSelectedProxyIndexes();
			// Descending order over the ascending index array keeps indexes still to be removed
			// valid.
			for (int i = row.length - 1; i >= 0; i--) {
				dtm.removeRow(row[i]);
				db2.deleteOneFromProxylist(row[i]);
				count++;
			}
		} else if (jTable1.getSelectedRowCount() == 1) {
			int rowSelected = getSelectedProxyIndexes()[0];
			dtm.removeRow(rowSelected);
			db2.deleteOneFromProxylist(rowSelected);
			count++;
		}
		writeLog("删除" + count + "个代理。");
	}

    /**
     * The prompt repeats until the text passes IPFilter.splitIPandPort or the dialog is cancelled.
     */
    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {//手动输入代理地址
        while (true){//不合法格式重新输入
            String inputValue = JOptionPane.showInputDialog(this,"输入格式：IP地址:端口地址(勿留空格)");
            if (inputValue==null) break;//取消按钮,退出
            if (IPFilter.splitIPandPort(inputValue)!=null){//IP格式正确则导入代理
                db2.importProxies(inputValue);
                break;
            }else{//IP地址格式不对，提示重新输入
                JOptionPane.showMessageDialog(getMainUI(),"您输入的IP地址与端口格式不对","提示",JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Reads the whole chosen file into one string, lines joined with "\n", and imports it in a
     * single call; read errors are only logged.
     */
    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {//导入文件
      JFileChooser chooser = new JFileChooser();
      try{
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            StringBuffer text=new StringBuffer();//读取的代理字符串
            String line=null;//一行字符串
            try (FileReader fr=new FileReader(chooser.getSelectedFile()); BufferedReader br = new BufferedReader(fr)) {
                while ((line = br.readLine()) != null) text.append(line).append("\n");
            }
            db2.importProxies(text.toString());
        }
      }catch(Exception e){
        log.debug("",e);
      }
    }

    /**
     * Rebuilds the list model from db2 each time the tab is shown, so it reflects the latest
     * update.
     */
    private void jPanel10ComponentShown(java.awt.event.ComponentEvent evt) {//动态网真实IP标签打开显示时
        jLabel9.setText("上次更新时间："+db2.getTimeOfDongtaiwangIP());
        DefaultListModel dlm=new DefaultListModel();
        Object[] ips=db2.getDongtaiwangIp().toArray();
        for (int i=0;i<ips.length;i++){
            dlm.addElement(ips[i]);
        }
        jList4.setModel(dlm);
    }

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {
    }

    /**
     * Copies every stored option into the controls each time the options tab is shown. setSelected
     * on the checkboxes fires their change listeners, which write the same values back to db2;
     * jCheckBox1 is the exception, since it saves on mouse clicks only.
     */
    private void jPanel2ComponentShown(java.awt.event.ComponentEvent evt) {//高级标签打开显示时
        jCheckBox1.setSelected(db2.isUseFrontProxy());
        jCheckBox2.setSelected(db2.getTestProxyWhenStart());
        jCheckBox3.setSelected(db2.isDownWithProxy());
        jCheckBox4.setSelected(db2.isUseOnlyAnonProxy());
        verifyAnonCheckBox.setSelected(db2.isCheckAnonOfProxy());
        jCheckBox6.setSelected(db2.isTrackFailTimes());
        jCheckBoxTop.setSelected(db2.isAlwaysOnTop());
        verfiySSLCheckBox.setSelected(db2.isCheckSslOfProxy());
        autoDownCheckBox.setSelected(db2.isAutoDownloadVerifyProxy());
        jTextField2.setText(Integer.toString(db2.getPort()));
        jTextField1.setText(Integer.toString(db2.getTestThread()));
        jTextField9.setText(Integer.toString(db2.getAllowMaxThreadCountPerProxy()));
        int switchProxyMethod=db2.getSwitchProxyMethod();
        // A method value other than 1, 2 or 3 leaves the radio buttons as they were.
        if (switchProxyMethod==1){
            jRadioButton1.setSelected(true);
            jRadioButton2.setSelected(false);
            jRadioButton3.setSelected(false);
            jCheckBox1.setEnabled(false);
        }else if (switchProxyMethod==2){
            jRadioButton1.setSelected(false);
            jRadioButton2.setSelected(true);
            jRadioButton3.setSelected(false);
            jCheckBox1.setEnabled(true);
        }else if (switchProxyMethod==3){
            jRadioButton1.setSelected(false);
            jRadioButton2.setSelected(false);
            jRadioButton3.setSelected(true);
            jCheckBox1.setEnabled(true);
        }
        jTextField3.setText(Integer.toString(db2.getLimitFastestProxyCount()));
        jComboBox1.setEnabled(db2.isDownWithProxy());
        // If the index changes, the combo's item listener also refreshes the proxy field and
        // stores the index again.
        jComboBox1.setSelectedIndex(db2.getItemIndex());
        setJTextField8();
    }

    /**
     * Filtered countries go in jList3 and all remaining names from db2 in jList2, so each name
     * appears in exactly one list.
     */
    private void jPanel5ComponentShown(java.awt.event.ComponentEvent evt) {//国家标签打开显示时
        DefaultListModel dlm=new DefaultListModel();
        Object[] redCountries=db2.getRedCountry();//过滤的国家
        if (redCountries.length>0){
            for (int i=0;i<redCountries.length;i++){//被过滤的国家放在第二个列表
                dlm.addElement(redCountries[i]);
            }
        }
        jList3.setModel(dlm);

        //放在入选列表
        DefaultListModel dlm2=new DefaultListModel();
        Object[] allCountries=db2.getAllCountryName();//所有的国家名称
        for (int i=0;i<allCountries.length;i++){
            // Each name is compared with equals against every filtered country and kept only if
            // none matches.
            boolean canAdd=true;
            if (redCountries.length>0){
                for (int j=0;j<redCountries.length;j++){
                    if (allCountries[i].equals(redCountries[j])){
                        canAdd=false;
                        break;
    		    }
                }
            }
	    if (canAdd)
		dlm2.addElement(allCountries[i]);
        }

        jList2.setModel(dlm2);

    }


    /**
     * The menu opens only when the modifiers equal BUTTON3_MASK exactly, so a right-click with a
     * modifier key held does nothing; it is also blocked while StartVerify has the menu disabled.
     */
    private void jScrollPane1MouseClicked(java.awt.event.MouseEvent evt) {//弹出右键菜单
        if (!jPopupMenu1.isEnabled()) return;
        // The popup is placed with the event's coordinates, which are relative to the scroll pane,
        // on the frame.
        if (evt.getModifiers()==evt.BUTTON3_MASK){
            jPopupMenu1.show(this, evt.getX(),evt.getY());
        }
    }

    private void jTable1MouseClicked(java.awt.event.MouseEvent evt) {//弹出右键菜单
        if (!jPopupMenu1.isEnabled()) return;
        if (evt.getModifiers()==evt.BUTTON3_MASK){
            jPopupMenu1.show(jTable1, evt.getX(),evt.getY());
        }
    }

    /**
     * Passes the text to db2 as typed.
     */
    private void jTextField1FocusLost(java.awt.event.FocusEvent evt) {//同时测速数
        db2.setTestThread(jTextField1.getText());
    }

    private void jTextField2ComponentShown(java.awt.event.ComponentEvent evt) {
    }

    private void jTextField2FocusLost(java.awt.event.FocusEvent evt) {//本地代理端口
        db2.setPort(jTextField2.getText());
    }

    /**
     * An address that fails IPFilter.splitIPandPort only gets a warning and stays in the field. A
     * valid one is saved only when the last "自定义" item is selected.
     */
    private void jTextField8FocusLost(java.awt.event.FocusEvent evt) {
        String[] ipandPort=IPFilter.splitIPandPort(jTextField8.getText());
        if (ipandPort==null){
             //IP地址格式不对，提示重新输入
             JOptionPane.showMessageDialog(getMainUI(),"您输入代理格式不对，应该是IP:PORT格式","提示",JOptionPane.WARNING_MESSAGE);
        }else if (jComboBox1.getSelectedIndex()==proxyIpPorts.length-1){//只在选中“自定义”时保存
             // Both db2 and proxyIpPorts are updated, so setJTextField8 shows the new address the
             // next time this item is chosen.
             db2.setUserDefinedProxy(jTextField8.getText());
             proxyIpPorts[proxyIpPorts.length-1]=jTextField8.getText();
        }
    }

    /**
     * Also called from formWindowClosing with a null event.
     */
    private void jTextField9FocusLost(java.awt.event.FocusEvent evt) {
        // Non-numeric text is not stored, and the user is warned as the other fields do.
        try {
            db2.setAllowMaxThreadCountPerProxy(Integer.parseInt(jTextField9.getText()));
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(getMainUI(), "数值非法！", "提示", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void quikVerify(int type){ //快速验证
        String httpTestPage=null;
        String sslTestPage=null;
        while (true){
            httpTestPage=JOptionPane.showInputDialog(this,"输入http://开头的非敏感国外网址",db2.getQuikTestURL());
            if (httpTestPage==null) return;
            if (db2.isCheckSslOfProxy()){
                sslTestPage=JOptionPane.showInputDialog(this,"输入https://开头的非敏感国外网址",db2.getSSLTestPage());
                if (sslTestPage==null) return;
               if (!sslTestPage.equals("")){
                    if (sslTestPage.length()>8)
                        if(sslTestPage.substring(0,8).equalsIgnoreCase("https://")){
                            db2.setSSLTestPage(sslTestPage);
                        }else JOptionPane.showMessageDialog(getMainUI(), "SSL代理验证地址非法！", "提示",JOptionPane.WARNING_MESSAGE);
                    else JOptionPane.showMessageDialog(getMainUI(), "SSL代理验证地址非法！", "提示",JOptionPane.WARNING_MESSAGE);
                }else JOptionPane.showMessageDialog(getMainUI(), "SSL代理验证地址不能为空！", "提示",JOptionPane.WARNING_MESSAGE);
            }
            // Only an accepted HTTP page leaves the loop; any other outcome shows a warning and
            // asks again.
            if (httpTestPage!=null)
                if (!httpTestPage.equals(""))
                    if (httpTestPage.length()>7)
                        if(httpTestPage.substring(0,7).equalsIgnoreCase("http://")){
                            break;
                        }else JOptionPane.showMessageDialog(getMainUI(), "http代理验证地址非法！", "提示",JOptionPane.WARNING_MESSAGE);
                    else JOptionPane.showMessageDialog(getMainUI(), "http代理验证地址非法！", "提示",JOptionPane.WARNING_MESSAGE);
                else JOptionPane.showMessageDialog(getMainUI(), "http代理验证地址不能为空！", "提示",JOptionPane.WARNING_MESSAGE);
        }
        // The accepted page becomes the default for the next quick check, and the run uses the
        // quick check mode.
        db2.setQuikTestURL(httpTestPage);
        new StartVerify(httpTestPage,true,type).start(); //验证非敏感url
    }

    /**
     * Replaces jTable1's model with one built from a fresh db2 array, with a new sorter and new
     * column widths. Synchronized on the frame, as is the setVisible block in main.
     */
    public synchronized void refreshProxyListTable(){//刷新代理服务器列表
        TableModel myModel=new DefaultTableModel(db2.getProxylistArray(),jTable1Title){
                boolean[] canEdit = jTable1canEdit;
                Class[] types = jTable1types;
                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return canEdit [columnIndex];
                }
        };

        // setModel recreates the table columns, so the widths set below must be applied again
        // after every rebuild.
        jTable1.setModel(myModel);
	jTable1.setRowSorter(new TableRowSorter(myModel));

        // Only the first five columns get a width; the anonymity column keeps its default.
        TableColumnModel columnModel=jTable1.getColumnModel();
        TableColumn tableColumn0=columnModel.getColumn(0);
        tableColumn0.setPreferredWidth(70);
        TableColumn tableColumn1=columnModel.getColumn(1);
        tableColumn1.setPreferredWidth(120);
        TableColumn tableColumn2=columnModel.getColumn(2);
        tableColumn2.setPreferredWidth(50);
        TableColumn tableColumn3=columnModel.getColumn(3);
        tableColumn3.setPreferredWidth(93);
        TableColumn tableColumn4=columnModel.getColumn(4);
        tableColumn4.setPreferredWidth(80);
    }

    /**
     * Called after each finished download that found proxies, and by the monitor even when the
     * total is zero.
     */
    public void setDownloadProxyCount(int downloadProxyCount) {
        this.downloadProxyCount = downloadProxyCount;
        // This time stamp is what init's 8-hour test for auto download compares against.
        db2.setLastDownPrxoyTime(System.currentTimeMillis());
    }

    
    /**
     * Public setters let code outside this class change the labels, buttons and lists of the
     * window.
     */
    public void setjButton13(String text,Boolean enabled){
        jButton13.setText(text);
        jButton13.setEnabled(enabled);
    }
    
    public void setjButton3(String text,Boolean enabled){
        jButton3.setText(text);
        jButton3.setEnabled(enabled);
    }
    
    public void setjButton9(Boolean enabled){
        jButton9.setEnabled(enabled);
    }
    
    public void setjLabel3(String text){
        jLabel3.setText(text);
    }
    
    public void setjLabel9(String text){
        jLabel9.setText(text);
    }
    
    public void setjList4(DefaultListModel dlm){
        jList4.setModel(dlm);
    }
    
    /**
     * Writes status, speed, country and anonymity into columns 0, 3, 4 and 5 of the model row, so
     * row must be a model index.
     */
    public synchronized void setjTable1(int row,String proxytype,String time,String country,String anon){
        ((DefaultTableModel)jTable1.getModel()).setValueAt(proxytype, row, 0);
        ((DefaultTableModel)jTable1.getModel()).setValueAt(time, row, 3);
	((DefaultTableModel)jTable1.getModel()).setValueAt(country, row, 4);
	((DefaultTableModel)jTable1.getModel()).setValueAt(anon, row, 5);
    }
    
    /**
     * Writes a page's status into column 0 of the page table; runtest uses it for "正在检测" and the
     * result.
     */
    public synchronized void setjTable3(int row,String status){
        ((DefaultTableModel)jTable3.getModel()).setValueAt(status, row, 0);
    }
    
    /**
     * Shows the address for the combo's current index; for the last, user-defined entry the field
     * also takes focus, so the focus-lost handler saves the typed address.
     */
    public void setJTextField8(){
        jTextField8.setText("");
	int index=jComboBox1.getSelectedIndex();
        jTextField8.setText(this.proxyIpPorts[index]);
	// Only the last, user-defined entry can be edited and saved, so only it takes focus.
	if (index==this.proxyIpPorts.length-1) jTextField8.grabFocus();//选中最后一项时输入框获得焦点
    }

    /**
     * Appends the text with the current time, clearing the area once more than 100 lines are in
     * it; up to 101 entries are visible before the next call clears it.
     */
    public synchronized void writeLog(String text){//写入日志
      // When logrows reaches 101, the next call clears the area and starts counting again from the
      // new line.
      if (logrows>100){//是否超过100行,抛弃
        jTextArea1.setText(null);
        logrows=0;
      }
      jTextArea1.append(text+"  ("+GetTime()+ ")\n");
      logrows++;
      try{
        // Moving the caret to the start of the last line scrolls the area to the newest entry;
        // that last line is the empty one after the trailing "\n".
        if (jTextArea1.getLineCount()>0){
          jTextArea1.setCaretPosition(jTextArea1.getLineStartOffset(jTextArea1.getLineCount()-1));
        }
      }catch(BadLocationException ex){
        log.debug("",ex);
      }
    }

    /**
     * Created once; the click runs hh.exe with the help file in the canonical current directory.
     * Failure to start it is only printed.
     */
    private JButton getHelpButton() {
        if(HelpButton == null) {
            HelpButton = new JButton();
            HelpButton.setText("使用帮助");
            HelpButton.setBounds(355, 7, 105, 21);
            HelpButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    try {//用hh.exe打开当前目录下的帮助文件
                        File currDir = new File(".");
                        String dir=currDir.getCanonicalPath();
                        Runtime rt=Runtime.getRuntime();
                        // The path is built from the working directory, not from where the classes
                        // are loaded.
                        rt.exec(new String[] {"hh.exe", dir+"/图解：破网软件+莲花代理下载大文件教程.chm"});
                    } catch (IOException e) { e.printStackTrace(); }
                }
            });
        }
        return HelpButton;
    }
}
