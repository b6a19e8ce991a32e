/*
 * Runs as a background thread that every 50 ms refills a Swing list with the non-null
 * PooledSocketsServer.speed entries, and about once a minute, when ui.verifying is false, updates
 * and re-sorts proxy speeds in db2 and redraws the proxy table.
 */
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

class updateSpeed extends Thread {
  private static Logger log = Logger.getLogger(updateSpeed.class);

  private MainUI ui;

  public updateSpeed(MainUI ui) {
    this.ui = ui;
  }

  public void run() {
    JList jl = ui.getjList1();
    jl.setFixedCellHeight(14);
    int loopintv = 50;
    long looptime = 0;
    while (true) {
      // The list model is changed on the event thread, where the list reads it to paint.
      SwingUtilities.invokeLater(() -> {
        DefaultListModel dlm = (DefaultListModel) jl.getModel();
        dlm.clear();
        for (int i = 0; i < PooledSocketsServer.speed.length; i++) {
          if (PooledSocketsServer.speed[i] != null) {
            dlm.addElement(PooledSocketsServer.speed[i]);
          }
        }
      });
      // 1000 / 50 * 60 = 1200 loops, each about 50 ms apart, so roughly 60 seconds.
      int updateSpeedIntv = 1000 / loopintv * 60;// default 1 minutes
      // Since looptime starts at 0, the first refresh happens on the first pass.
      if (looptime % updateSpeedIntv == 0 && !ui.verifying) {
        MainUI.db2.updateProxySpeed();
        MainUI.db2.sortProxylist();
        ui.refreshProxyListTable();
      }
      try {
        Thread.sleep(loopintv);
      } catch (InterruptedException ex) {
        // An interrupt is only logged, so the loop never ends.
        log.debug("", ex);
      }
      looptime++;
    }

  }

}
