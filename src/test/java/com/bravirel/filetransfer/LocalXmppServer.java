package com.bravirel.filetransfer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

// An Apache Vysper XMPP server for domain "localhost", listening on 127.0.0.1 only,
// with a throw-away self-signed certificate for its STARTTLS.
class LocalXmppServer implements Endpoint {

	static final String DOMAIN = "localhost";

	private final XMPPServer server = new XMPPServer(DOMAIN);
	private final MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
	private ServerRuntimeContext context;
	private NioSocketAcceptor acceptor;
	private int port;

	LocalXmppServer(String[] users, String[] passwords) throws Exception {
		AccountManagement accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
		for (int i = 0; i < users.length; i++) {
			accounts.addUser(EntityImpl.parseUnchecked(users[i] + "@" + DOMAIN), passwords[i]);
		}
		server.setStorageProviderRegistry(registry);
		server.setTLSCertificateInfo(makeKeyStore(), "changeit");
		server.addEndpoint(this);
		server.start();
	}

	int getPort() {
		return port;
	}

	void close() {
		server.stop();
	}

	public void setServerRuntimeContext(ServerRuntimeContext context) {
		this.context = context;
	}

	public void start() throws IOException {
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port = probe.getLocalPort();
		probe.close();
		acceptor = new NioSocketAcceptor();
		acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
		XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
		handler.setServerRuntimeContext(context);
		acceptor.setHandler(handler);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
	}

	public void stop() {
		acceptor.unbind();
		acceptor.dispose();
	}

	private static File makeKeyStore() throws Exception {
		File file = File.createTempFile("xmpp-test", ".jks");
		file.delete();
		file.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", file.getPath(), "-storetype", "JKS", "-storepass", "changeit", "-keypass", "changeit",
				"-alias", DOMAIN, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + DOMAIN, "-validity", "2")
				.redirectErrorStream(true).start();
		keytool.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		return file;
	}
}
