/*
 * Stand-in for the club's web site and for IACCDB, which can't be reached from here.
 * Run from the repository root: java stubs/ClubServer.java <port> [results folder]
 * (port 0 takes a free one; the first line printed names it). It listens on 127.0.0.1.
 * - GET /<name> serves the file stubs/club/<name>: the contests, membership and approved-judges
 *   lists that Update Lists fetches from the ContestsURL, MembershipURL and ApprovedJudgesURL of
 *   data/Config.xml.
 * - POST (the IaccdbURL) stores the posted results XML as <results folder>/<id>.xml (default
 *   stubs/club/results) and answers with the contest's id: the one the posted <cdbId> names, or,
 *   when it names none (-1), a new one, one more than the highest stored.
 */

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

public class ClubServer {

	public static void main(String[] args) throws IOException {
		Path lists = Paths.get("stubs/club");
		Path results = Paths.get(args.length > 1 ? args[1] : "stubs/club/results");
		Files.createDirectories(results);
		HttpServer server = HttpServer.create(
			new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", ex -> {
			int code = 200;
			byte[] reply;
			if (ex.getRequestMethod().equals("POST")) {
				String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("<cdbId>\\s*(-?\\d+)\\s*</cdbId>").matcher(xml);
				int id = m.find() ? Integer.parseInt(m.group(1)) : -1;
				if (id <= 0)
					id = newId(results);
				Files.write(results.resolve(id + ".xml"), xml.getBytes(StandardCharsets.UTF_8));
				System.out.println("stored " + results.resolve(id + ".xml"));
				reply = (id + "\n").getBytes(StandardCharsets.UTF_8);
			} else {
				Path file = lists.resolve(new File(ex.getRequestURI().getPath()).getName());
				if (Files.isRegularFile(file)) {
					reply = Files.readAllBytes(file);
				} else {
					code = 404;
					reply = "not found\n".getBytes(StandardCharsets.UTF_8);
				}
				System.out.println("GET " + ex.getRequestURI() + " " + code);
			}
			ex.sendResponseHeaders(code, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		System.out.println("ClubServer on port " + server.getAddress().getPort());
	}

	private static int newId(Path results) throws IOException {
		try (Stream<Path> files = Files.list(results)) {
			return 1 + files.map(f -> f.getFileName().toString().replace(".xml", ""))
				.filter(n -> n.matches("\\d+")).mapToInt(Integer::parseInt).max().orElse(0);
		}
	}
}
