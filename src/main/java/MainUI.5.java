import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class MainUI extends javax.swing.JFrame implements ActionListener {
    private String[] proxyIpPorts=null;

    public static dbdotdat db2;
    

    private static Logger log = Logger.getLogger(MainUI.class);
    public static int logrows=0;
    private JCheckBox autoDownCheckBox;

    private int downloadProxyCount=0;
    private JButton jButton13;
    private JButton jButton3;
    private JButton jButton9;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JCheckBox jCheckBox4;
    private JCheckBox jCheckBox6;
    private JCheckBox jCheckBoxTop;
    private JComboBox jComboBox1;
    private JLabel jLabel3;
    private JLabel jLabel9;
    private JList jList2;
    private JList jList3;
    private JList jList4;
    private JPopupMenu jPopupMenu1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JTable jTable1;
    private JTable jTable3;
    private JTextArea jTextArea1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JButton HelpButton;
    private JTextField jTextField8;
    private JTextField jTextField9;
    private JCheckBox verfiySSLCheckBox;
    private JCheckBox verifyAnonCheckBox;

    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {//手动输入代理地址
        // The prompt repeats until the text parses as IP:port or the user cancels.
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

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {//导入文件
      JFileChooser chooser = new JFileChooser();
      try{
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            FileReader fr=new FileReader(chooser.getSelectedFile());
            BufferedReader br = new BufferedReader(fr);
            StringBuffer text=new StringBuffer();//读取的代理字符串
            String line=null;//一行字符串
            while ((line = br.readLine()) != null) text.append(line).append("\n");
            br.close();
            db2.importProxies(text.toString());
        }
      }catch(Exception e){
        // Any failure while reading or importing is only written to the debug log; the user gets
        // no message.
        log.debug("",e);
      }
    }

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
        // Method 1 turns off the front-proxy checkbox, and methods 2 and 3 turn it on. Any other
        // value leaves the radio buttons and checkbox as they were.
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
        // The combo index is set before setJTextField8 so that the text field shows the entry for
        // the selected item.
        jComboBox1.setSelectedIndex(db2.getItemIndex());
        setJTextField8();
    }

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
            boolean canAdd=true;
            if (redCountries.length>0){
                // The match is a case-sensitive String.equals, so a country is left out of the
                // selectable list only if its name matches exactly.
                for (int j=0;j<redCountries.length;j++){
                    if (((String)allCountries[i]).equals((String)redCountries[j])){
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


    private void jScrollPane1MouseClicked(java.awt.event.MouseEvent evt) {//弹出右键菜单
        if (!jPopupMenu1.isEnabled()) return;
        // This is an exact comparison with BUTTON3_MASK, so a right click made while Shift or Ctrl
        // is held does not open the menu.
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

    private void jTextField1FocusLost(java.awt.event.FocusEvent evt) {//同时测速数
        db2.setTestThread(jTextField1.getText());
    }

    private void jTextField2ComponentShown(java.awt.event.ComponentEvent evt) {
    }

    private void jTextField2FocusLost(java.awt.event.FocusEvent evt) {//本地代理端口
        db2.setPort(jTextField2.getText());
    }

    private void jTextField8FocusLost(java.awt.event.FocusEvent evt) {
        String[] ipandPort=IPFilter.splitIPandPort(jTextField8.getText());
        if (ipandPort==null){
             //IP地址格式不对，提示重新输入
             JOptionPane.showMessageDialog(getMainUI(),"您输入代理格式不对，应该是IP:PORT格式","提示",JOptionPane.WARNING_MESSAGE);
        }else{
             db2.setUserDefinedProxy(jTextField8.getText());
        }
    }

    private void jTextField9FocusLost(java.awt.event.FocusEvent evt) {
        // Non-numeric text makes parseInt throw NumberFormatException out of this handler, and
        // nothing is stored. The other fields pass the raw string to db2 instead.
        db2.setAllowMaxThreadCountPerProxy(Integer.parseInt(jTextField9.getText()));
    }

    private void quikVerify(int type){ //快速验证
        String httpTestPage=null;
        String sslTestPage=null;
        // Both dialogs are asked again on each round until the http address passes. Cancel on
        // either dialog leaves without verifying or saving anything.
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
            if (httpTestPage!=null)
                if (!httpTestPage.equals(""))
                    if (httpTestPage.length()>7)
                        if(httpTestPage.substring(0,7).equalsIgnoreCase("http://")){
                            break;
                        }else JOptionPane.showMessageDialog(getMainUI(), "http代理验证地址非法！", "提示",JOptionPane.WARNING_MESSAGE);
                    else JOptionPane.showMessageDialog(getMainUI(), "http代理验证地址非法！", "提示",JOptionPane.WARNING_MESSAGE);
                else JOptionPane.showMessageDialog(getMainUI(), "http代理验证地址不能为空！", "提示",JOptionPane.WARNING_MESSAGE);
        }
        // This is reached only after the http address has passed the checks above.
        db2.setQuikTestURL(httpTestPage);
        new StartVerify(httpTestPage,true,type).start(); //验证非敏感url
    }

    //表格数据类型
    Class[] jTable1types = new Class [] {
        java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
    };
    //表格标题行（列名称）
    String[] jTable1Title={"状态","IP地址","端口","速度","国别","匿名"};
    //表格是否可编辑
    boolean[] jTable1canEdit={false, false, false, false,false,false};

    public synchronized void refreshProxyListTable(){//刷新代理服务器列表
        // A new model is built on every refresh. Because of that, the sorter and column widths
        // below must be set again each time, or they would still point at the old model.
        TableModel myModel=new DefaultTableModel(db2.getProxylistArray(),jTable1Title){
                boolean[] canEdit = jTable1canEdit;
                Class[] types = jTable1types;
                public Class getColumnClass(int columnIndex) {
                    // Column 2 is declared Integer so the sorter orders ports by number. This
                    // holds only if getProxylistArray puts Integer values in that column.
                    return types [columnIndex];
                }
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return canEdit [columnIndex];
                }
        };

        jTable1.setModel(myModel);
	// A sorter is bound to one model, so the sorter from the previous refresh cannot be reused.
	jTable1.setRowSorter(new TableRowSorter(myModel));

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

    public void setDownloadProxyCount(int downloadProxyCount) {
        this.downloadProxyCount = downloadProxyCount;
        // Setting the count also stamps the last download time with the current time in
        // milliseconds.
        db2.setLastDownPrxoyTime(System.currentTimeMillis());
    }

    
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
     * row is a model index, not a view index. With the row sorter active, callers must not pass a
     * row number as seen on screen.
     */
    public synchronized void setjTable1(int row,String proxytype,String time,String country,String anon){
        ((DefaultTableModel)jTable1.getModel()).setValueAt(proxytype, row, 0);
        ((DefaultTableModel)jTable1.getModel()).setValueAt(time, row, 3);
	((DefaultTableModel)jTable1.getModel()).setValueAt(country, row, 4);
	((DefaultTableModel)jTable1.getModel()).setValueAt(anon, row, 5);
    }
    
    public synchronized void setjTable3(int row,String status){
        ((DefaultTableModel)jTable3.getModel()).setValueAt(status, row, 0);
    }
    
    public void setJTextField8(){
        jTextField8.setText("");
	int index=jComboBox1.getSelectedIndex();
        // proxyIpPorts must be set and have one entry per combo item before this runs. The last
        // item is the user-defined proxy, which is why that case focuses the field for typing.
        jTextField8.setText(this.proxyIpPorts[index]);
	if (index==this.proxyIpPorts.length-1) jTextField8.grabFocus();//选中最后一项时输入框获得焦点
    }

    public synchronized void writeLog(String oldtext){//写入日志
      String text=oldtext;
      // logrows is static, so every MainUI shares one count. The area is cleared only once the
      // count passes 100: after 101 appends the next call empties it, so at most 101 entries are
      // shown.
      if (logrows>100){//是否超过100行,抛弃
        jTextArea1.setText(null);
        logrows=0;
      }
      jTextArea1.append(text+"  ("+GetTime()+ ")\n");
      logrows++;
      try{
        if (jTextArea1.getLineCount()>0){
          // Each append ends with "\n", so the last line is empty and starts at the end of the
          // text. Moving the caret there scrolls the area to the newest entry.
          jTextArea1.setCaretPosition(jTextArea1.getLineStartOffset(jTextArea1.getLineCount()-1));
        }
      }catch(BadLocationException ex){
        log.debug("",ex);
      }
    }

    private JButton getHelpButton() {
        // The button is created once, on the first call; later calls return the same instance.
        if(HelpButton == null) {
            HelpButton = new JButton();
            HelpButton.setText("使用帮助");
            HelpButton.setBounds(355, 7, 105, 21);
            HelpButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    try {//用hh.exe打开当前目录下的帮助文件
                        File currDir = new File(".");
                        // The help file is looked up in the process working directory, not in the
                        // folder holding the program files.
                        String dir=currDir.getCanonicalPath();
                        Runtime rt=Runtime.getRuntime();
                        // The array form of exec passes the path as one argument, so the
                        // space-free requirement of a single command string does not apply.
                        rt.exec(new String[] {"hh.exe", dir+"/图解：破网软件+莲花代理下载大文件教程.chm"});
                    } catch (IOException e) { e.printStackTrace(); }
                }
            });
        }
        return HelpButton;
    }

}
