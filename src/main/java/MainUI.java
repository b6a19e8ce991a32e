import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class MainUI extends JFrame implements ActionListener {

	private String[] proxyNames = null;
    private String[] proxyIpPorts = null;
    private boolean downloading = false;
    protected boolean verifying = false;
	private static Object downloadingLock = new Object();
    private TrayIcon ti;
    public static dbdotdat db2;
    /**
     * 自动下载及校验代理线程
     */
    class AutoDownloadVerifyProxy extends Thread{
    	public void run(){
    		try {
				// Waits five minutes (5*60*1000 = 300000 ms) after start before the first
				// automatic attempt; an interrupt only ends the wait early.
				sleep(5*60*1000);
			} catch (Exception e) {}
			// Skips the automatic run if a manual download is in progress or a download count has
			// already been recorded.
			if(downloading)
				return;
			if(getDownloadProxyCount()>0)
				return;
			writeLog("自动下载代理开始...");

			// allproxyfound is a static total that the GetHttp instances add to, so it must start
			// from zero for each run.
			GetHttp.allproxyfound = 0;
			DefaultTableModel dtm = (DefaultTableModel)jTable3.getModel();
			int pagecount = dtm.getRowCount();

			GetHttp gethttp = null;
			// Unlike DownloadProxy, each supported page is fetched in this thread, one after
			// another, so the total is complete once the loop ends.
			for (int i = 0; i < pagecount; i++) {
				if (((String) dtm.getValueAt(i, 0)).equals("支持")) {
					String url = (String) dtm.getValueAt(i, 1);
					gethttp = new GetHttp(url);
					gethttp.downloadProxy();
				}
			}
			if (GetHttp.allproxyfound == 0) {
				writeLog("自动下载代理，下载到0个代理。");
				return;
			}
			setDownloadProxyCount(GetHttp.allproxyfound);

			writeLog("自动下载代理完毕,本次共下载代理" + GetHttp.allproxyfound + "个,合并去重后共有代理"
					+ MainUI.db2.getAllProxyCount() + "个。");
			refreshProxyListTable();
			
			writeLog("开始自动校验未知代理...");			
			// Type 3 checks only the proxies whose state is still unknown.
			new StartVerify(MainUI.db2.getHttpTestPage(),false,3).start();
    	}
    }
    
    /**
     * 从网络下载代理的线程
     */
    class DownloadProxy extends Thread {

		int maxDownThread = 13; // 最大下载线程

		DownloadProxy(int maxDownThread) {
			this.maxDownThread = maxDownThread;
		}

		public void run() {
			synchronized(downloadingLock){
				downloading = true;
			}
			GetHttp.threadFinished = 0;
			GetHttp.allproxyfound = 0;
			DefaultTableModel dtm = (DefaultTableModel) jTable3.getModel();
			int pagecount = dtm.getRowCount();

			int count = 0;
			GetHttp gethttp = null;
			// i advances only when a download slot is free; otherwise the same row is retried
			// after 500 ms, so at most maxDownThread GetHttp threads run at once.
			for (int i = 0; i < pagecount;) {
				if (GetHttp.currentTreadCount < maxDownThread) {
					if (((String) dtm.getValueAt(i, 0)).equals("支持")) {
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
			// No monitor is started when nothing was launched, so the flag must be cleared here or
			// later automatic runs would always skip.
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
				private int pagecount;

				public monitor(int num) {
					pagecount = num;
				}

				public void run() {
					while (true) {
						// Finishes only when the finished count equals the number of threads
						// started (count), not the number of table rows; until then it polls once
						// a second.
						if (GetHttp.threadFinished == pagecount) {
							setDownloadProxyCount(GetHttp.allproxyfound);
							writeLog("HTTP代理下载完毕,本次共下载代理" + GetHttp.allproxyfound+ "个,合并去重后共有代理"
									+ MainUI.db2.getAllProxyCount() + "个。");
							// Reset so that the next download counts finished threads from zero.
							GetHttp.threadFinished = 0;
							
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
			new monitor(count).start();
		}
	}

	/**
	 * 校验和测速线程
	 */
	class StartVerify extends Thread {

		private String httpTestPage;

		private boolean isquik;

		private int[] indexes;

		public StartVerify(String httpTestPage, boolean isquik, int type) {
			this.httpTestPage = httpTestPage;
			this.isquik = isquik;
			// Type 1 checks every proxy (0 to count-1), type 2 the rows selected in jTable1, and
			// type 3 the unknown ones; any other type only logs an error.
			if (type == 1) {
				indexes = new int[MainUI.db2.getAllProxyCount()];
				for (int j = 0; j < indexes.length; j++) {
					indexes[j] = j;
				}
			} else if (type == 2) {
				indexes = jTable1.getSelectedRows();
			} else if (type == 3) {
				indexes = MainUI.db2.getUnknownIndexes();
			} else {
				writeLog("错误的校验类型！");
				return;
			}
		}

		public void run() {
			verifying = true;
			writeLog("校验代理开始...");
			downloadProxyButton.setEnabled(false);
			verifyProxyFineButton.setEnabled(false);
			jButton6.setEnabled(false);
			jButton13.setEnabled(false);
			jPopupMenu1.setEnabled(false);
			// i advances only while RunVerify threads are below db2.getTestThread(); the 100 ms
			// sleep on every pass means at most about ten checks start per second.
			for (int i = 0; i < indexes.length;) {
				if (RunVerify.currentThreadCount < MainUI.db2.getTestThread()) {
					Thread t = new Thread(new RunVerify(indexes[i],httpTestPage, isquik));
					t.start();
					i++;
				}
				try {
					Thread.currentThread().sleep(100);
				} catch (Exception e) {
					log.debug("", e);
				}
			}
			while (true) {
				try {
					Thread.currentThread().sleep(100);
				} catch (Exception e) {
					log.debug("", e);
				}
				// Country filtering waits until every RunVerify thread has finished.
				if (RunVerify.currentThreadCount == 0) {
					//清理指定国家的代理
					int count = 0;
					DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
					int rowcount = dtm.getRowCount();
					// Walks from the last row to the first, so deleting row j does not shift rows
					// that have not yet been visited. Row j is passed as the proxylist index, so
					// the table must follow proxylist order, and column 4 must hold the country.
					for(int j=rowcount-1;j>=0;j--){
						String tmp = (String)dtm.getValueAt(j,4);
						if(WorldIpData.isRedCountry(tmp)){
							db2.deleteOneFromProxylist(j);
							count++;
						}
					}
					downloadProxyButton.setEnabled(true);
					jButton6.setEnabled(true);
					jButton13.setEnabled(true);
					jPopupMenu1.setEnabled(true);
					
					writeLog("代理校验完成，排除了指定国家的代理"+ count + "个。");
					// The list is sorted only after deletion, and the table is then refreshed to
					// match it.
					db2.sortProxylist();
					refreshProxyListTable();
					verifying = false;
					return;
				}
			}
		}
	}
	private static boolean isInitDb = false;
    private static Logger log = Logger.getLogger(MainUI.class);
    public static int logrows = 0;

    public static String GetDateTime() {
        Date date = null;
        Calendar MyDate = Calendar.getInstance(); //以当前的时区
        MyDate.setTime(new java.util.Date()); //填入当前时间
        date = MyDate.getTime();
        // Uses a 12-hour hour with no AM/PM marker, so 2 AM and 2 PM print the same.
        SimpleDateFormat lFormat = new SimpleDateFormat("y-M-d    h:mm:ss");
        String gRtnStr = lFormat.format(date);
        return gRtnStr;
    }

    private static MainUI mainUI = null;// 主UI的引用

	public static MainUI getMainUI(){
    	return mainUI;
    }
    
    private static final String[] toolTips = {
    	"QX Lotus Proxy",
    	"QX Lotus Proxy is busy..."
    };
    
    public static String GetTime() {
        Date date = null;
        Calendar MyDate = Calendar.getInstance(); //以当前的时区
        MyDate.setTime(new java.util.Date()); //填入当前时间
        date = MyDate.getTime();
        // The "a" field adds the locale's AM/PM marker in front of the time.
        SimpleDateFormat lFormat = new SimpleDateFormat("a h:mm:ss");
        String gRtnStr = lFormat.format(date);
        return gRtnStr;
    }

    public static void main(String[] args) {
    	mainUI = new MainUI();
        mainUI.init();
        mainUI.setVisible(true);
        
        // The backup file is read from the working directory; its lines are joined with "\n". Any
        // failure is only printed, and startup continues.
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
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JList jList1;
    private JList jList2;
    private JList jList3;
    private JList jList4;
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
    private JPanel jPanel1;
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
    private JScrollPane jScrollPane8;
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
}
