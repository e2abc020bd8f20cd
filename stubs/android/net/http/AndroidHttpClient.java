// Stand-in for android.net.http.AndroidHttpClient, which Android dropped: an HTTP client with the given
// user agent and 60 s connect and read timeouts, handing on to Apache HttpClient 4.x.
// Android (and so Robolectric's android-all) keeps its own old copies of a few org.apache.http classes,
// which win over the library's: its SSL socket factory and its ConnectTimeoutException(IOException,
// HttpHost, InetAddress...) fail against them. So the connection is made here, with the platform's TLS
// and a ConnectTimeoutException(String), which both copies have.
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpClientConnectionOperator;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidHttpClient {
	private static final int TIMEOUT = 60 * 1000;
	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(new Connector(), null);
		connections.setSocketConfig(SocketConfig.custom().setSoTimeout(TIMEOUT).build());
		return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent).setDefaultRequestConfig(config)
				.setConnectionManager(connections).build());
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			// the connection is gone either way
		}
	}

	private static final class Connector implements HttpClientConnectionOperator {
		@Override
		public void connect(ManagedHttpClientConnection connection, HttpHost host, InetSocketAddress local,
				int connectTimeout, SocketConfig socketConfig, HttpContext context) throws IOException {
			boolean https = "https".equalsIgnoreCase(host.getSchemeName());
			int port = host.getPort() > 0 ? host.getPort() : https ? 443 : 80;
			Socket socket = new Socket();
			socket.setSoTimeout(socketConfig.getSoTimeout());
			connection.bind(socket);
			try {
				socket.connect(new InetSocketAddress(host.getHostName(), port), connectTimeout);
			} catch (SocketTimeoutException e) {
				throw new ConnectTimeoutException("Connect to " + host + " timed out");
			}
			if (https) {
				SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket,
						host.getHostName(), port, true);
				SSLParameters parameters = ssl.getSSLParameters();
				parameters.setEndpointIdentificationAlgorithm("HTTPS");
				ssl.setSSLParameters(parameters);
				ssl.startHandshake();
				connection.bind(ssl);
			}
		}

		/** Only tunnels through a proxy need it, and no proxy is set. */
		@Override
		public void upgrade(ManagedHttpClientConnection connection, HttpHost host, HttpContext context) {
			throw new UnsupportedOperationException("no proxy");
		}
	}
}
