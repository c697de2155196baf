package welmerel.ajoin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/**
 * The stand-in server with the plug-in, driven by the lines a person would type.
 */
final class Servidor {
	/** What the update server answers; null while it cannot be reached. */
	static String latest;
	/** The address that the update check asked. */
	static URL asked;

	static {
		// Every https request of the tests is answered here, so no test reaches the network.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
			// The factory can be set only once in a JVM, so it is set in this class's static
			// block, which runs once.
			@Override
			protected URLConnection openConnection(URL url) {
				// Kept so tests can check the address the update check asked.
				asked = url;
				return new HttpURLConnection(url) {
					@Override
					public InputStream getInputStream() throws IOException {
						// A null answer fails like a refused connection, so the plugin takes its
						// error path.
						if (latest == null) {
							throw new ConnectException("Connection refused");
						}
						return new ByteArrayInputStream(latest.getBytes(StandardCharsets.UTF_8));
					}

					// Nothing to open; the answer is built from latest.
					@Override
					public void connect() {
					}

					@Override
					public void disconnect() {
					}

					@Override
					public boolean usingProxy() {
						return false;
					}
				};
			}
		});
	}

	final Path config;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final StandInServer server;

	/** Starts the server on folder, after setting the config.yml keys given as key, value pairs. */
	Servidor(Path folder, Object... settings) throws IOException {
		config = folder.resolve("plugins/aJoin/config.yml");
		// set() saves only the keys it is given, so the shipped config.yml is copied first; the
		// plugin would keep a file holding just those keys.
		if (settings.length > 0 && !Files.exists(config)) {
			Files.createDirectories(config.getParent());
			Files.copy(Servidor.class.getResourceAsStream("/config.yml"), config);
		}
		set(settings);
		server = new StandInServer(folder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
		server.enable();
	}

	/** Sets keys of config.yml on disk, given as key, value pairs. */
	void set(Object... settings) throws IOException {
		if (settings.length > 0) {
			YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config.toFile());
			// settings must come in pairs with String keys; an odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < settings.length; i += 2) {
				yaml.set((String) settings[i], settings[i + 1]);
			}
			yaml.save(config.toFile());
		}
	}

	/** Types the lines; gives back all that was printed since the last call. */
	List<String> type(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		List<String> out = printed.toString(StandardCharsets.UTF_8).lines().toList();
		// Emptied so that the next call gives back only newer lines.
		printed.reset();
		return out;
	}

	List<String> stop() {
		// Gives back what disabling printed.
		server.disable();
		return type();
	}
}
