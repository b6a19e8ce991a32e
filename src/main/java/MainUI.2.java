import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;

public class MainUI extends javax.swing.JFrame implements ActionListener {
	private String[] proxyNames = null;
	private String[] proxyIpPorts = null;
	private TrayIcon ti;
	
	public static dbdotdat db2;	
	
	private static boolean isInitDb = false;
	private static Logger log = Logger.getLogger(MainUI.class);
	private JCheckBox autoDownCheckBox;
	private int downloadProxyCount = 0;	
	private JButton jButton6;
	private JCheckBox jCheckBox4;
	private JCheckBox jCheckBox6;
	private JCheckBox jCheckBoxTop;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel7;
	private JList jList1;
	private JTable jTable3;	
	private JTextArea jTextArea2;
	private JTextField jTextField3;
	private JTextField jTextField8;
	private JTextField jTextField9;
	private JCheckBox verifyAnonCheckBox;

	private void init(){
		this.setIconImage(new ImageIcon(getClass().getResource("lian-1.jpg")).getImage()); 
		
		//初始化主数据文件
		try {
			// Any failure to read or cast the data file falls back to a fresh database; isInitDb
			// records that fallback. If even that fails, the program exits.
			FileInputStream fis = new FileInputStream("LotusProxy.dat");
			ObjectInputStream ois = new ObjectInputStream(fis);			
			db2 = (dbdotdat) ois.readObject();
			ois.close();
		} catch (Exception e) {			
			try {
				db2 = dbdotdat.initdb();
				isInitDb = true;
			} catch (IOException ioe) {
				log.debug("",ioe);				
				JOptionPane.showMessageDialog(this, "文件LotusProxy.dat找不到或已损坏。","提示",JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
		
		// proxyNames and proxyIpPorts are parallel arrays indexed by db2.getItemIndex(), so
		// entries must stay in the same order and count (8). They are built after db2 is loaded
		// because entry 6 uses db2's port and the last entry the user-defined proxy.
		proxyNames = new String[]{"自由门F2通道","自由门F3通道","无界","花园/自由门密道","世界通","Tor组合包","莲花代理","自定义"};
		proxyIpPorts = new String[]{"127.0.0.1:8567","127.0.0.1:8580","127.0.0.1:9666","127.0.0.1:8081","127.0.0.1:8000","127.0.0.1:8118","127.0.0.1:"+db2.getPort(),db2.getUserDefinedProxy()};
		// initComponents runs after the arrays and db2 exist, since the controls read from them.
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
          // Both table columns are String and editable.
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
	    // The frame size is clamped to the screen so the centering offsets below never go
	    // negative. For example, a 1280-wide screen and a 600-wide frame give x = 340.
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
	    // Elapsed whole days since GeoIP.dat was modified, e.g. 36 days = 3,110,400,000 ms gives
	    // 36. A missing file has lastModified 0, so passday is very large and the prompt appears;
	    // only OK (0) starts the update.
	    long passday = (now - ipdbtime)/3600/1000/24;
	    if(passday > 35 && 0 == JOptionPane.showConfirmDialog(this, "IP国别数据库可能有新的版本，点“确定”检查更新。", "提示", JOptionPane.OK_CANCEL_OPTION)){
	    	(new WorldIpData()).start();
	    }
	    //检测是否需要自动下载更新
	    
	    long downpassHours = (now - db2.getLastDownPrxoyTime() )/1000/3600;
	    if(db2.isAutoDownloadVerifyProxy() && downpassHours > 8){
	    	(new AutoDownloadVerifyProxy() ).start();	    	
	    }
	    
	    //检测是否启动时自动校验
	    if(db2.getTestProxyWhenStart()){
	    	(new StartVerify(db2.getHttpTestPage(),false,1)).start();
	    }	   
	    
	}
	
	/**
	 * The constructor only packs the frame and builds the tray icon; init() is not called here.
	 */
	private MainUI(){
		super("QX Lotus Prxoy");
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	    pack();
	    initTi();
	}
	
	private void initTi(){
		Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("lian-2.png"));
		PopupMenu popupTi = new PopupMenu();
		
		MenuItem showItem = new MenuItem("显示莲花");
		ActionListener showListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MainUI.this.setVisible(true);
				// Showing the window takes the icon out of the tray; minimizeToTray puts it back,
				// so the icon is in the tray only while hidden.
				SystemTray.getSystemTray().remove(ti);
				MainUI.this.toFront();
			}
		};
		showItem.addActionListener(showListener);
		popupTi.add(showItem);	
		
		MenuItem exitItem = new MenuItem("退出莲花");
		ActionListener exitListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exiting from the tray saves the data files first. The event argument is not
				// used, so null is passed.
				MainUI.this.formWindowClosing(null);
				System.exit(0);
	        }
		};
		exitItem.addActionListener(exitListener);
		popupTi.add(exitItem);		
		ti = new TrayIcon(image, "莲花代理", popupTi);
		ti.addActionListener(showListener);	
	}
	
	public void minimizeToTray(){
		 SystemTray tray = SystemTray.getSystemTray();
	        try {
	            // Only AWTException is caught here.
	            tray.add(ti);
	        } catch (AWTException e) {
	            System.err.println(e);
	        }		
	}
	
	
	public void actionPerformed(ActionEvent e) {
		
		
	}	

	private void exportAllProxy(ActionEvent evt) {
		// i is declared outside the try so the log line can report how many proxies were written;
		// if the dialog is cancelled it reports 0.
		int i = 0;
		JFileChooser chooser = new JFileChooser();
		try {
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION){
				FileWriter fr = new FileWriter(chooser.getSelectedFile());
				BufferedWriter br = new BufferedWriter(fr);
				
				// The export format is the exportKeyword line followed by one toString() line per
				// proxy; the backup file in formWindowClosing uses the same format.
				br.write(db2.exportKeyword);
				br.newLine();
				
				LinkedList proxylist = MainUI.db2.getProxylist();
				for (i = 0; i < proxylist.size(); i++) {
					br.write(proxylist.get(i).toString());
					br.newLine();
				}
				br.close();					
			}				
		} catch (Exception e) {
			log.debug("",e);
		}
		writeLog("已成功导出" + i + "个代理。");	
	}
	

	private void exportSSLProxy(ActionEvent evt) {
		int i = 0;
		int sslCount = 0;
		JFileChooser chooser = new JFileChooser();
		try {
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION){
				FileWriter fr = new FileWriter(chooser.getSelectedFile());
				BufferedWriter br = new BufferedWriter(fr);
				
				br.write(db2.exportKeyword);
				br.newLine();
				
				LinkedList proxylist = MainUI.db2.getProxylist();
				for (i = 0; i < proxylist.size(); i++) {
					ProxyServer ps = (ProxyServer)proxylist.get(i);
					// Only proxies whose status is exactly "有效-SSL" are written; sslCount, not i,
					// is what gets reported.
					if(ps.getStatus().equals("有效-SSL") ){
						br.write(ps.toString());
						br.newLine();
						sslCount++;
					}	
				}
				br.close();
			}				
		} catch (Exception e) {
			log.debug("",e);
		}
		writeLog("已成功导出" + sslCount + "个SSL代理。");	
	}

	
	
	//主窗口关闭时,写入主数据文件及代理备份文件。
	private void formWindowClosing(WindowEvent evt) {
		// The text field values are copied into db2 before it is serialized, so they are saved
		// with it.
		db2.setLimitFastestProxyCount(jTextField3.getText());
		db2.setAllowMaxThreadCountPerProxy(Integer.parseInt(jTextField9.getText()));
		try {
			// The serialized database is written before the text backup. A failure while writing
			// the backup still leaves LotusProxy.dat saved.
			FileOutputStream fos = new FileOutputStream("LotusProxy.dat");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(MainUI.db2);
			oos.close();
			
			FileWriter fr = new FileWriter("./代理备份.txt");
			BufferedWriter br = new BufferedWriter(fr);
			
			br.write(db2.exportKeyword);
			br.newLine();
			
			LinkedList proxylist = MainUI.db2.getProxylist();
			for (int i = 0; i < proxylist.size(); i++) {
				br.write(proxylist.get(i).toString());
				br.newLine();
			}
			br.close();	
						
			
		} catch (Exception e) {
			log.debug("",e);
		}	    
		
	}

	public JCheckBox getAutoDownCheckBox(){
		
		// The control is created once, but it is disabled on every call to this getter.
		if(autoDownCheckBox == null) {
			autoDownCheckBox = new JCheckBox();
			GroupLayout autoDownCheckBoxLayout = new GroupLayout(autoDownCheckBox);
			autoDownCheckBox.setText("自动下载校验");
			autoDownCheckBox.setBounds(192, 241, 105, 19);
			autoDownCheckBox.setLayout(autoDownCheckBoxLayout);
			autoDownCheckBox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// The ChangeListener also fires on rollover and press changes, so the setter
					// may be called again with the current selection.
					if(autoDownCheckBox.isSelected()){
						db2.setAutoDownloadVerifyProxy(true);
					}else db2.setAutoDownloadVerifyProxy(false);
				}
			});			
			autoDownCheckBoxLayout.setVerticalGroup(autoDownCheckBoxLayout.createParallelGroup());
			autoDownCheckBoxLayout.setHorizontalGroup(autoDownCheckBoxLayout.createParallelGroup());			
		}
		autoDownCheckBox.setEnabled(false);
		return autoDownCheckBox;
	}
	
	public String getDownloadProxyName(){
		// db2.getItemIndex() must be within 0..7 to index the proxy arrays.
		return proxyNames[db2.getItemIndex()];
	}
	
	public String getDownloadProxyIpPort(){
		return proxyIpPorts[db2.getItemIndex()];
	}
	
	public int getDownloadProxyCount(){		
		return downloadProxyCount ;
	}
	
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
	

	private JCheckBox getJCheckBox4() {
		if(jCheckBox4 == null) {
			jCheckBox4 = new JCheckBox();
			jCheckBox4.setText("只使用匿名代理");
			jCheckBox4.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// Turning on anonymous-only also selects verifyAnonCheckBox, whose listener
					// then sets checkAnonOfProxy. verifyAnonCheckBox must already exist when this
					// fires.
					if(jCheckBox4.isSelected()){
						verifyAnonCheckBox.setSelected(true);
						db2.setUseOnlyAnonProxy(true);
					}
					else db2.setUseOnlyAnonProxy(false);
				}
			});
		}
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
	
	private JCheckBox getJCheckBoxTop() {
		if(jCheckBoxTop == null) {
			jCheckBoxTop = new JCheckBox();
			jCheckBoxTop.setText("主窗口总在最前面");
			jCheckBoxTop.setBounds(42, 322, 140, 28);
			jCheckBoxTop.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent evt) {
					// The choice is saved in db2 and applied to the window at once; init() applies
					// the saved value at startup.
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
	
	public JList getjList1(){
		return jList1;
	}
	
	public String getjTextField8Text(){
		return jTextField8.getText();
	}
	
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
	

}
