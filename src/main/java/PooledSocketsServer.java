import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class PooledSocketsServer {
	private static Logger log = Logger.getLogger(PooledSocketsServer.class);

	private int threadPoolInitSize;
	private int listenPort;
	/**
	 * Shared FIFO of accepted sockets; every access synchronizes on the list itself, whose monitor
	 * also wakes idle handlers.
	 */
	private static List requestQueue = new LinkedList();
	/**
	 * Set once by startServer, so later calls do nothing.
	 */
	private static PooledSocketsServer pooledServer = null;
	int timeout0 = 0;
	int timeout10 = 1000 * 10;
	int timeout30 = 1000 * 30;
	private int BUFSIZ = 1024;
	private MainUI ui;
	/**
	 * Status slots, one per active connection; null means free, so at most 100 connections hold a
	 * slot at a time.
	 */
	public static String[] speed = new String[100];
	/**
	 * Guards slot claiming in handleSocket so two handlers cannot take the same null slot.
	 */
	public static Object lock = new Object();

	protected PooledSocketsServer(int port, int poolsize, MainUI ui) {
		listenPort = port;
		threadPoolInitSize = poolsize;
		this.ui = ui;
	}

	public static void startServer(int port, int poolsize, MainUI ui) {
		// 如果已经建立了server,则不再建立了
		if (pooledServer == null) {
			pooledServer = new PooledSocketsServer(port, poolsize, ui);
			pooledServer.initThreadPool();
			pooledServer.acceptRequests();
		}
	}

	private void initThreadPool() {
		for (int i = 0; i < threadPoolInitSize; ++i) {
			PooledRequestHandler handler = new PooledRequestHandler();
			new Thread(handler, "handler" + i).start();
		}
	}

	private void acceptRequests() {
		ServerSocket server = null;
		try {
			server = new ServerSocket();
			// Binds only the loopback interface, and the pool size doubles as the accept backlog.
			server.bind(new InetSocketAddress("127.0.0.1", listenPort),
					threadPoolInitSize);
			new updateSpeed(ui).start();
		} catch (BindException e) {
			// Exit codes separate a port already in use (-1) from other socket setup failures
			// (-2).
			System.exit(-1);
		} catch (IOException e) {
			System.exit(-2);
		}
		// Accept failures are swallowed so one bad connection does not stop the loop.
		while (true) {
			try {
				Socket request = server.accept();
				putToQueue(request);
			} catch (Exception ignored) {
			}
		}
	}

	private void putToQueue(Socket request) {
		synchronized (requestQueue) {
			// Appends at the tail, and notifyAll wakes every waiting handler; those that lose the
			// race find the queue empty and wait again.
			requestQueue.add(requestQueue.size(), request);
			requestQueue.notifyAll();
		}
	}

	class PooledRequestHandler implements Runnable {
		private Socket clientSocket = null;

		public void run() {
			while (true) {
				synchronized (requestQueue) {
					// Looping on isEmpty covers spurious wakeups and another handler taking the
					// socket first.
					while (requestQueue.isEmpty()) {
						try {
							requestQueue.wait();
						} catch (InterruptedException ignored) {
							// log it
							log.error("", ignored);
							// An interrupt ends this handler thread for good, leaving the pool one
							// thread smaller.
							return;
						}
					}
					// Taking index 0 serves sockets in the order they were accepted.
					clientSocket = (Socket) requestQueue.remove(0);
				}
				try {
					handleSocket();
				} catch (ConnectException e) {
					log.error(e);
				} catch (SocketTimeoutException e) {
					log.error(e);
				} catch (SocketException e) {
					log.error("catch exception: " + e.getLocalizedMessage(), e);
				} catch (Exception e) {
					log.error("catch exception: " + e.getLocalizedMessage(), e);
				} finally {
					// The client socket is closed on every outcome before this thread waits for
					// the next one.
					closeSocket(clientSocket);
				}
			}
		}

		/**
		 * 关闭指定的socket
		 * 
		 * @param socket
		 */
		private void closeSocket(Socket socket) {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
			}
		}

		private void handleSocket() throws Exception {
			long begin = System.currentTimeMillis();
			log.info("handle a socket begin!");
			int speedPos = -1;
			ProxyServer proxy = null;
			Socket proxySocket = null;
			try {
				clientSocket.setSoTimeout(timeout10);
				DataInputStream streamFromClient = new DataInputStream(
						new PushbackInputStream(clientSocket.getInputStream()));

				// The request line is read first so its method can choose the proxy; it is
				// replayed to the proxy below with CRLF added back, since readLine drops the
				// terminator.
				String headstr = streamFromClient.readLine();
				StringTokenizer st = new StringTokenizer(headstr);
				// 处理Method
				String method = st.nextToken();
				if (!method.equalsIgnoreCase("CONNECT")) {
					proxy = MainUI.db2.getNextProxy(false);
				} else {
					proxy = MainUI.db2.getNextProxy(true);
				}

				// Returning here happens before the counter or a speed slot is taken, so finally
				// has nothing to undo.
				if (proxy == null) {
					MainUI.getMainUI().writeLog("没有取得合适的可用代理!");
					return;
				}
				proxy.addConcurrentUseThreadCount();

				// 占用一个空闲的速度显示位置
				synchronized (lock) {
					// The first free slot wins; if all 100 are taken, speedPos stays -1.
					for (int i = 0; i < speed.length; i++) {
						if (speed[i] == null) {
							speedPos = i;
							speed[i] = proxy.getIp() + "     0k/s ↑";
							break;
						}
					}
				}
				proxySocket = proxy.genSocket();
				if (proxySocket == null) {
					return;
				}
				proxySocket.setSoTimeout(timeout10);

				OutputStream streamToClient = this.clientSocket
						.getOutputStream();
				// 取得目标服务器的回应响应流
				InputStream streamFromProxy = proxySocket.getInputStream();
				// Responses are copied on their own thread so both directions flow at once; that
				// thread writes the same speed slot as this loop.
				DirectProxyResponse pr = new DirectProxyResponse(
						streamFromProxy, streamToClient,proxy,speedPos);
				Thread prt = new Thread(pr, Thread.currentThread().getName()
						+ "'s response");
				prt.start();

				// 向目标服务器发送请求
				OutputStream streamToProxy = proxySocket.getOutputStream();
				streamToProxy.write((headstr + "\r\n").getBytes());

				log.debug("request:" + headstr);

				// 从客户机到代理的中继
				byte[] buff = new byte[BUFSIZ];
				int l = 0;
				while (true) {
					try {
						// 判断该socket是否被关闭了
						long beforeRead = System.currentTimeMillis();
						if (clientSocket.isInputShutdown()) {
							break;
						}
						// Each chunk is written and flushed at once. Example: 1024 bytes read in
						// 50 ms gives 1024*1000/50 = 20480 bytes/s, /1024 = 20k/s; a read under 1
						// ms divides by zero and the empty catch keeps the old text.
						if ((l = streamFromClient.read(buff)) != -1) {
							if (l > 0) {
								log.debug("request:" + new String(buff));
								streamToProxy.write(buff, 0, l);

								streamToProxy.flush();
								long afterRead = System.currentTimeMillis();
								try {
									speed[speedPos] = proxy.getIp()
											+ "     "
											+ Long
													.toString((l * 1000 / (afterRead - beforeRead)) / 1024)
											+ "k/s ↑";
								} catch (Exception e) {
								}
							} else {
								speed[speedPos] = proxy.getIp()
										+ "     0k/s ↑";
							}
						} else {
							// -1 means the client closed its side.
							break;
						}
					} catch (SocketTimeoutException e) {
						log.debug(e);
						// On timeout, just abort (so that the whole thing
						// doesn't
						// lock up.)
						break;
					}
				}

				// 等待对应响应的线程结束
				prt.join();
				// 关闭流
				streamToProxy.close();
				streamFromClient.close();
				streamToClient.close();
				streamFromProxy.close();
				proxySocket.close();
			} catch (Exception e) {
				throw e;
			} finally {
				// Closing the proxy socket on every path also ends the response thread.
				closeSocket(proxySocket);
				// Frees the slot for another connection and undoes the concurrent-use count taken
				// above.
				if (speedPos != -1) {
					speed[speedPos] = null;
				}
				if (proxy != null) {
					proxy.reduceConcurrentUseThreadCount();
				}
				log.info("handle a socket end!");
				long end = System.currentTimeMillis();
				log.debug("time:" + (end - begin));
			}
		}
	}

	/**
	 * Copies proxy output to the client until end of stream or a read timeout, adding each chunk's
	 * size and read time to the proxy's statistics and showing a download rate in the shared slot.
	 */
	class DirectProxyResponse implements Runnable {
		private OutputStream m_outputStream;
		private InputStream m_inputStream;
		private ProxyServer proxy=null;
		private int speedPos;

		public DirectProxyResponse(InputStream in, OutputStream out,ProxyServer proxy,int speedPos) {
			m_inputStream = in;
			m_outputStream = out;
			this.proxy=proxy;
			this.speedPos=speedPos;
		}

		public void run() {
			log.info("response begin!");
			try {
				int l = 0;
				byte[] buff = new byte[BUFSIZ];
				try {
					while (true) {
						long beforeRead =System.currentTimeMillis();
						if ((l = m_inputStream.read(buff)) != -1) {
							if (l > 0) {
								long afterRead =System.currentTimeMillis();
								log.debug("return:" + new String(buff));
								m_outputStream.write(buff, 0, l);

								m_outputStream.flush();
								//加上下载字节
								proxy.addDownByte(l);
								// Only time spent waiting in read is counted, not the write to the
								// client.
								proxy.addUseTime(afterRead-beforeRead);
								
								try {
									speed[speedPos] = proxy.getIp()
											+ "     "
											+ Long
													.toString((l * 1000 / (afterRead - beforeRead)) / 1024)
											+ "k/s ↓";
								} catch (Exception e) {
								}
							} else {
								log
										.info("read 0 byte from proxy,continue;");
								speed[speedPos] = proxy.getIp()
										+ "     0k/s ↓";
							}
						} else {
							log
									.info("read from proxy stream retrurn -1,break;");
							break;
						}
					}
				} catch (SocketTimeoutException e) {
					// A 10-second idle read from the proxy ends the copy quietly; the handler's
					// finally closes the proxy socket.
					log.debug(e);
					// On timeout, just abort (so that the whole thing doesn't
					// lock up.)

				}
			} catch (SocketTimeoutException ioe) {
				log.debug(ioe);
			} catch (IOException ioe) {
				log.error("", ioe);
			} catch (Exception e) {
				log.error("", e);
			} finally {
				log.info("response end!");
			}
		}
	}
}
