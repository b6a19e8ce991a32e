/*
 * Starts the pooled socket server on the given port and, once startServer returns, an updateSpeed
 * thread; exceptions are only logged at debug level.
 */
import org.apache.log4j.Logger;

class runServer extends Thread {

	private static Logger log = Logger.getLogger(runServer.class);

	private int port = 808;
	private MainUI ui;

	public runServer(int port, MainUI ui) {
		this.port = port;
		this.ui = ui;

	}

	@Override
	public void run() {
		try {
			PooledSocketsServer.startServer(port, 30, ui);
			new updateSpeed(ui).start();

		} catch (Exception e) {
			log.debug("",e);
		}
	}

}
