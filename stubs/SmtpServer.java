/*
 * Stand-in mail server for Form A's > Email Pilot and Standings > Email Pilots, which speak SMTP
 * over implicit TLS to the mail host and port 465 fixed in the code.
 * Run from the repository root, as root for port 465: java stubs/SmtpServer.java 465 [mail folder]
 * It listens on 127.0.0.1; the program reaches it with -Djdk.net.hosts.file=stubs/hosts, which
 * maps the code's mail host there. At its first start it makes with keytool stubs/smtp.p12 (not
 * committed), its key and self-signed certificate, which the program takes as its trust store:
 * -Djavax.net.ssl.trustStore=stubs/smtp.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 * It answers each command (AUTH LOGIN takes the next two lines), refuses as a real server does a
 * RCPT TO address with no '@' (501) and a DATA with no accepted recipient (554; the message lines
 * that follow are then taken as commands), stores each message as <mail folder>/<n>.eml (default
 * stubs/mail), with the envelope as Return-Path and Delivered-To headers above the DATA, and
 * closes the connection after QUIT.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.net.ssl.SSLServerSocketFactory;

public class SmtpServer {

	public static void main(String[] args) throws Exception {
		String store = "stubs/smtp.p12";
		if (!new File(store).exists()) {
			String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
			new ProcessBuilder(keytool, "-genkeypair", "-alias", "smtp", "-keyalg", "RSA", "-validity", "3650",
				"-dname", "CN=SMTP stand-in", "-keystore", store, "-storepass", "changeit")
				.inheritIO().start().waitFor();
		}
		System.setProperty("javax.net.ssl.keyStore", store);
		System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
		Path mail = Paths.get(args.length > 1 ? args[1] : "stubs/mail");
		Files.createDirectories(mail);
		ServerSocket server = SSLServerSocketFactory.getDefault()
			.createServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("SmtpServer on port " + server.getLocalPort());
		while (true) {
			try (Socket s = server.accept()) {
				session(s, mail);
			} catch (IOException e) {
				System.out.println("connection ended: " + e);
			}
		}
	}

	private static void session(Socket s, Path mail) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.ISO_8859_1);
		out.printf("220 SMTP stand-in ready\r\n");
		String from = "", to = "";
		StringBuilder data = null;
		int auth = 0;
		String line;
		while ((line = in.readLine()) != null) {
			String reply;
			if (data != null) {
				if (!line.equals(".")) {
					data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
					continue;
				}
				Path file = mail.resolve(String.format("%04d.eml", mail.toFile().list().length + 1));
				Files.write(file, ("Return-Path: " + from + "\r\nDelivered-To: " + to + "\r\n" + data)
					.getBytes(StandardCharsets.ISO_8859_1));
				System.out.println("stored " + file);
				data = null;
				reply = "250 OK message stored";
			} else if (auth > 0) {
				// Any user name and password are accepted, whereas a real server checks them and
				// answers 535 on a mismatch.
				reply = --auth > 0 ? "334 UGFzc3dvcmQ6" : "235 Authentication successful";
			} else {
				String cmd = line.toUpperCase();
				String arg = line.indexOf(':') < 0 ? "" : line.substring(line.indexOf(':') + 1).trim();
				if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) {
					reply = "250-SMTP stand-in\r\n250 AUTH LOGIN";
				} else if (cmd.equals("AUTH LOGIN")) {
					auth = 2;
					reply = "334 VXNlcm5hbWU6";
				} else if (cmd.startsWith("MAIL FROM:")) {
					from = arg;
					to = "";
					reply = "250 OK";
				} else if (cmd.startsWith("RCPT TO:") && arg.indexOf('@') < 0) {
					reply = "501 Bad recipient address syntax";
				} else if (cmd.startsWith("RCPT TO:")) {
					to = to.isEmpty() ? arg : to + ", " + arg;
					reply = "250 OK";
				} else if (cmd.equals("DATA") && to.isEmpty()) {
					reply = "554 No valid recipients";
				} else if (cmd.equals("DATA")) {
					data = new StringBuilder();
					reply = "354 End data with <CR><LF>.<CR><LF>";
				} else if (cmd.equals("QUIT")) {
					out.printf("221 Bye\r\n");
					return;
				} else {
					// RSET and NOOP also get 500 here, though RFC 5321 requires a server to
					// support both.
					reply = "500 Command not recognized";
				}
			}
			out.printf("%s\r\n", reply);
		}
	}
}
