/*
 * Streams chart images back to the browser. Each method writes the response itself and returns
 * null, so Struts renders no result view. execute copies the cached image named by the "image"
 * request parameter from the MxServerComponent bound to the servlet context; ChartTag points its
 * generated image URLs at this action. growthColumn writes a GrowthColumnChart that was stored in
 * the session as a JPEG.
 */
package com.lordavex.tags.chart.webcharts;

import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.chart.GrowthColumnChart;
import com.gp.api.jsp.MxServerComponent;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

/**
 * 此类中的方法为相关统计图输出图形.
 */
public class ChartAction {
	/**
	 * 用于内置图库,它将得到一个图片文件名,并将其输出到页面.
	 * 
	 * @return null
	 */
	public String execute() {
		// 得到Servlet Context
		ServletContext servletContext = ServletActionContext.getServletContext();
		// 初始化默认的服务部件,MxComponent.
		MxServerComponent svr = MxServerComponent.getDefaultInstance(servletContext);
		// 得到参数"image"的值, 它就是图形文件的名字.
		HttpServletRequest request = Struts2Utils.getRequest();
		String image = request.getParameter("image");
		try {
			// 得到Servlet的输出.
			HttpServletResponse response = Struts2Utils.getResponse();
			response.setContentType("text/html;charset=UTF-8");
			// 输出图内容.
			svr.writeCachedBytesTo(image, response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning null tells Struts the response is already written, so no result is dispatched.
		return null;
	}

	/**
	 * 成长柱状图
	 * @return null
	 */
	public String growthColumn() {
		HttpServletRequest request = Struts2Utils.getRequest();
		HttpServletResponse response = Struts2Utils.getResponse();
		HttpSession session = request.getSession();

		try {
			// The session key is "chart" followed by the sessionSelfId parameter, e.g.
			// sessionSelfId=7 reads attribute chart7; a missing parameter gives the key chartnull.
			String key = "chart" + request.getParameter("sessionSelfId");
			GrowthColumnChart chart = (GrowthColumnChart) session.getAttribute(key);
			// reset discards any buffered output and headers so the body holds only the image
			// bytes.
			response.reset();
			response.setContentType("image/jpeg");
			ServletOutputStream outputStream = response.getOutputStream();
			if (null != chart) {
				chart.writeImage(outputStream);
			}
			// The removal runs only if no step above threw, so a failed write leaves the chart in
			// the session.
			session.removeAttribute(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
