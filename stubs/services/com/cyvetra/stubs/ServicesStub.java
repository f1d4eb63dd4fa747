/*
 * Stand-in for the maker's web services, which this build cannot reach: a plain JDK HTTP server that
 * works out each answer from the request and from its own data files in stubs/services/.
 *
 *   GET /distributors?postalCode=Z    the distributors within 100 miles of the zip code Z, nearest
 *                                     first (zipcodes.csv gives Z's coordinates, distributors.csv
 *                                     theirs), as the XML that DistributorSearchXMLHandler reads.
 *   GET /cadfiles?cadFileKey=K&divisionId=D   the CAD models of K in division D (cadfiles.csv),
 *                                     as the JSON array that WebServices.getCADFiles reads.
 *   GET /dataupdates                  the catalogue update manifest (version and file) that
 *                                     DataUpdatesXMLHandler reads.
 *   GET /parker.db.png                that newer catalogue: built at start with sqlite3, the way the
 *                                     build writes the asset, from src/main/sql/parker/*.sql in name
 *                                     order and then catalogue_update.sql, whose user_version it offers.
 *
 * Start it by hand from the repository root, in the background:
 *   java stubs/services/com/cyvetra/stubs/ServicesStub.java 8080 &
 * and point the app at it with -Dtubefitter.services=http://localhost:8080/. Tests start it in
 * process with new ServicesStub(0, new File("stubs/services")) and read port().
 */
package com.cyvetra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicesStub {
	static final double RADIUS_MILES = 100;

	final HttpServer server;
	final File dir;
	File catalogue;
	String version;

	public ServicesStub(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		buildCatalogue();
		server.createContext("/distributors", ex -> reply(ex, "text/xml; charset=utf-8", distributors(query(ex).get("postalCode"))));
		server.createContext("/cadfiles", ex -> reply(ex, "application/json; charset=utf-8",
				cadFiles(query(ex).get("cadFileKey"), query(ex).get("divisionId"), host(ex))));
		server.createContext("/dataupdates", ex -> reply(ex, "text/xml; charset=utf-8",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DataUpdates>\n  <version>" + version
						+ "</version>\n  <file>http://" + host(ex) + "/parker.db.png</file>\n</DataUpdates>\n"));
		server.createContext("/parker.db.png", ex -> reply(ex, "application/octet-stream", Files.readAllBytes(catalogue.toPath())));
		server.start();
	}

	/** Writes the newer catalogue into a temporary file and reads back its version. */
	void buildCatalogue() throws IOException {
		catalogue = File.createTempFile("parkerUpdate", ".db.png");
		catalogue.delete();
		catalogue.deleteOnExit();
		File[] sql = new File(dir, "../../src/main/sql/parker").listFiles((d, name) -> name.endsWith(".sql"));
		Arrays.sort(sql);
		StringBuilder script = new StringBuilder(".bail on\n");
		for (File f : sql)
			script.append(".read '").append(f.getPath()).append("'\n");
		script.append(".read '").append(new File(dir, "catalogue_update.sql").getPath()).append("'\nPRAGMA user_version;\n");
		Process p = new ProcessBuilder("sqlite3", catalogue.getPath()).redirectErrorStream(true).start();
		p.getOutputStream().write(script.toString().getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		String[] out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split("\n");
		try {
			if (p.waitFor() != 0)
				throw new IOException("sqlite3: " + String.join("\n", out));
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		version = out[out.length - 1].trim();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	String distributors(String zip) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DistributorSearchResult>\n");
		Map<String, String> here = null;
		for (Map<String, String> z : table("zipcodes.csv"))
			if (z.get("zip").equals(zip))
				here = z;
		if (here != null) {
			double lat = Double.parseDouble(here.get("latitude")), lon = Double.parseDouble(here.get("longitude"));
			List<Map<String, String>> near = new ArrayList<Map<String, String>>();
			for (Map<String, String> d : table("distributors.csv")) {
				double miles = miles(lat, lon, Double.parseDouble(d.get("Latitude")), Double.parseDouble(d.get("Longitude")));
				if (miles <= RADIUS_MILES) {
					d.put("Distance", String.format("%.1f", miles));
					d.put("DistanceUOM", "mi");
					near.add(d);
				}
			}
			near.sort((a, b) -> Double.compare(Double.parseDouble(a.get("Distance")), Double.parseDouble(b.get("Distance"))));
			for (Map<String, String> d : near) {
				xml.append("  <Distributor>\n");
				for (Map.Entry<String, String> e : d.entrySet())
					xml.append("    <").append(e.getKey()).append('>').append(escape(e.getValue()))
							.append("</").append(e.getKey()).append(">\n");
				xml.append("  </Distributor>\n");
			}
		}
		return xml.append("</DistributorSearchResult>\n").toString();
	}

	String cadFiles(String key, String division, String host) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (Map<String, String> f : table("cadfiles.csv")) {
			if (!f.get("cadFileKey").equals(key) || !f.get("divisionId").equals(division))
				continue;
			if (json.length() > 1)
				json.append(',');
			json.append(String.format("{\"FileName\":\"%s\",\"URL\":\"%s\",\"FileType\":\"%s\",\"Model\":\"%s\"}",
					f.get("FileName"), "http://" + host + "/cad/" + f.get("FileName").replace(" ", "%20"),
					f.get("FileType"), f.get("Model")));
		}
		return json.append(']').toString();
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3958.8 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The rows of a "|"-separated data file, each keyed by the names in its first line. */
	List<Map<String, String>> table(String name) throws IOException {
		List<String> lines = Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
		String[] head = lines.get(0).split("\\|");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty())
				continue;
			String[] v = line.split("\\|", -1);
			Map<String, String> row = new java.util.LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++)
				row.put(head[i], v[i]);
			rows.add(row);
		}
		return rows;
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host != null ? host : "localhost:" + ex.getLocalAddress().getPort();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void reply(HttpExchange ex, String type, String body) throws IOException {
		reply(ex, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ServicesStub stub = new ServicesStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/services"));
		System.out.println("Services stand-in on http://localhost:" + stub.port() + "/, catalogue version " + stub.version);
	}
}
