/*
 * Stand-in for the web image-search service that SearchProxy talks to: not the real service.
 * It serves the images of one folder on this machine's loopback address. A query is answered with
 * the images whose file names hold every word of it, each with the size and type read from the
 * file itself.
 *
 * Run:  java stubs/search/ImageSearchService.java <image folder> [port]   (port 8089 by default,
 *       the one in src/main/res/values/search.xml)
 *
 *   GET /Image?Query=<words>   a feed with one m:properties node per image: d:MediaUrl, d:Width,
 *                              d:Height, d:ContentType, and d:Thumbnail holding its own d:MediaUrl
 *   GET /images/<name>         the image file
 *   GET /thumbnails/<name>     the image scaled to fit 128x128, as PNG
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageSearchService {
	static final int ThumbnailSize = 128;
	static File Folder;

	public static void main(String[] args) throws IOException {
		Folder = new File(args[0]);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Image", ImageSearchService::Search);
		server.createContext("/images/", ex -> ServeImage(ex, false));
		server.createContext("/thumbnails/", ex -> ServeImage(ex, true));
		server.start();
		System.out.println("Image search stand-in serving " + Folder + " on port " + port);
	}

	/**
	 * Answers the query. Words are runs of letters and digits, matched in names ignoring case; a
	 * query without words matches nothing. Results come in name order.
	 */
	static void Search(HttpExchange ex) throws IOException {
		// Only the Query parameter is read, and every match comes back in one feed. A web image
		// search, by contrast, takes further parameters and returns its results a page at a time.
		String query = "";
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&"))
				if (pair.startsWith("Query="))
					query = URLDecoder.decode(pair.substring(6), "UTF-8");
		String[] words = query.toLowerCase().split("[^\\p{L}\\p{N}]+");
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"urn:image-search:metadata\""
				+ " xmlns:d=\"urn:image-search:data\">\n");
		String[] names = Folder.list();
		Arrays.sort(names);
		for (String name : names) {
			if (!Matches(name.toLowerCase(), words))
				continue;
			ImageInfo info = ReadInfo(new File(Folder, name));
			if (info == null)
				continue;
			String path = Escape(URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
			xml.append("<entry><title>").append(Escape(name)).append("</title>")
					.append("<content type=\"application/xml\"><m:properties>")
					.append("<d:MediaUrl>").append(base).append("images/").append(path).append("</d:MediaUrl>")
					.append("<d:Width>").append(info.width).append("</d:Width>")
					.append("<d:Height>").append(info.height).append("</d:Height>")
					.append("<d:ContentType>").append(info.contentType).append("</d:ContentType>")
					.append("<d:Thumbnail><d:MediaUrl>").append(base).append("thumbnails/").append(path)
					.append("</d:MediaUrl><d:ContentType>image/png</d:ContentType></d:Thumbnail>")
					.append("</m:properties></content></entry>\n");
		}
		xml.append("</feed>\n");
		Send(ex, 200, "application/atom+xml; charset=utf-8", xml.toString().getBytes("UTF-8"));
	}

	/**
	 * A word counts only when the file name contains it. Results depend on how the files are
	 * named, not on the images or the pages around them as a web search's do.
	 */
	static boolean Matches(String name, String[] words) {
		boolean any = false;
		for (String word : words) {
			if (word.isEmpty())
				continue;
			if (!name.contains(word))
				return false;
			any = true;
		}
		return any;
	}

	/**
	 * The file itself, or its thumbnail; 404 when it is missing or not an image.
	 */
	static void ServeImage(HttpExchange ex, boolean thumbnail) throws IOException {
		String path = ex.getRequestURI().getPath();
		// Only the last part of the path names a file, so nothing outside the folder is served.
		File file = new File(Folder, new File(path).getName());
		ImageInfo info = ReadInfo(file);
		if (info == null) {
			Send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		if (!thumbnail) {
			Send(ex, 200, info.contentType, Files.readAllBytes(file.toPath()));
			return;
		}
		BufferedImage image = ImageIO.read(file);
		double scale = Math.min(1.0, (double) ThumbnailSize / Math.max(info.width, info.height));
		int w = Math.max(1, (int) Math.round(info.width * scale));
		int h = Math.max(1, (int) Math.round(info.height * scale));
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(small, "png", out);
		Send(ex, 200, "image/png", out.toByteArray());
	}

	static class ImageInfo {
		int width;
		int height;
		String contentType;
	}

	/**
	 * Size and MIME type from the file's header, or null when it is no image that can be read.
	 */
	static ImageInfo ReadInfo(File file) {
		if (!file.isFile())
			return null;
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				return null;
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				ImageInfo info = new ImageInfo();
				info.width = reader.getWidth(0);
				info.height = reader.getHeight(0);
				info.contentType = reader.getOriginatingProvider().getMIMETypes()[0];
				return info;
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			return null;
		}
	}

	static String Escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void Send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
