package com.gp.api.jsp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for GreenPoint WebCharts' server component, a chart renderer that can't be had.<br>
 * It draws a plain column image of the model's data cells, keeps its bytes under a generated name,
 * and answers an IMG tag with a MAP holding one AREA per data cell.
 */
public class MxServerComponent {
	private static final String KEY = MxServerComponent.class.getName();
	private static final Pattern CELL = Pattern.compile("col(\\d+)=\"([^\"]*)\"");

	private final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();
	private final AtomicLong counter = new AtomicLong();

	public static synchronized MxServerComponent getDefaultInstance(ServletContext context) {
		MxServerComponent svr = (MxServerComponent) context.getAttribute(KEY);
		if (svr == null) {
			svr = new MxServerComponent();
			context.setAttribute(KEY, svr);
		}
		return svr;
	}

	public MxChartDescription newImageSpec() {
		return new MxChartDescription();
	}

	public String getImageTag(MxChartDescription chart, String urlPrefix) {
		String format = "jpg".equalsIgnoreCase(chart.type) || "jpeg".equalsIgnoreCase(chart.type) ? "jpg" : "png";
		String name = "chart" + counter.incrementAndGet() + "." + format;
		List<double[]> cells = new ArrayList<double[]>();
		double max = 0;
		Matcher m = CELL.matcher(chart.model == null ? "" : chart.model.replaceAll("<ROW[^>]*/>", ""));
		while (m.find()) {
			double value = m.group(2).length() == 0 ? 0 : Double.parseDouble(m.group(2));
			cells.add(new double[] { Integer.parseInt(m.group(1)), value });
			max = Math.max(max, Math.abs(value));
		}
		BufferedImage image = new BufferedImage(chart.width, chart.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, chart.width, chart.height);
		StringBuilder map = new StringBuilder("<MAP name=\"" + name + "\">");
		int w = cells.isEmpty() ? 0 : chart.width / cells.size();
		for (int i = 0; i < cells.size(); i++) {
			double[] cell = cells.get(i);
			int h = max == 0 ? 0 : (int) ((chart.height - 20) * Math.abs(cell[1]) / max);
			int x = i * w + 2, y = chart.height - h;
			g.setColor(Color.getHSBColor((float) cell[0] / 8, 0.6f, 0.9f));
			g.fillRect(x, y, Math.max(w - 4, 1), h);
			map.append("<AREA shape=\"rect\" coords=\"" + x + "," + y + "," + (x + w - 4) + "," + chart.height + "\" title=\"" + cell[1] + "\">");
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		cache.put(name, out.toByteArray());
		return "<IMG src=\"" + urlPrefix + name + "\" width=\"" + chart.width + "\" height=\"" + chart.height + "\" border=\"0\" usemap=\"#" + name
				+ "\">" + map + "</MAP>";
	}

	public void writeCachedBytesTo(String name, HttpServletResponse response) throws IOException {
		byte[] bytes = name == null ? null : cache.remove(name);
		if (bytes == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType(name.endsWith(".jpg") ? "image/jpeg" : "image/png");
		response.setContentLength(bytes.length);
		response.getOutputStream().write(bytes);
		response.getOutputStream().flush();
	}
}
