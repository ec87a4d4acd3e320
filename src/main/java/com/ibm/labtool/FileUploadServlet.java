/*
 * Lists and receives files in the web application's WEB-INF/lib directory. GET returns the
 * listing, while POST stores every uploaded file part there and then returns the updated listing.
 * Both create the directory when it is absent. The listing is an object with identifier fileName,
 * label fileSize and an items array.
 */
package com.ibm.labtool;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Servlet implementation class for Servlet: FileUploadServlet
 *
 */
public class FileUploadServlet extends HttpServlet implements Servlet {
	/**
	 * Appended to the real root path, so despite the leading slash these are relative to the web
	 * application directory.
	 */
	private String uploadPath = "/WEB-INF/lib";
	private String tempPath = "/tmp";
	private File tempPathFile;

	public void init() throws ServletException {
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);
		ServletContext sc = getServletContext();
		String rootPath = sc.getRealPath("/");
		File uploadFile = new File(new StringBuffer(rootPath).append(uploadPath).toString());
		if (!uploadFile.exists())
			uploadFile.mkdirs();
		
		response.getWriter().write(getFiles(uploadFile));
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader ("Expires", 0);
			ServletContext sc = getServletContext();
			String rootPath = sc.getRealPath("/");
			File uploadFile = new File(new StringBuffer(rootPath).append(uploadPath).toString());
			if (!uploadFile.exists())
				uploadFile.mkdirs();
			
			File tempPathFile = new File(new StringBuffer(rootPath).append(tempPath).toString());
			if (!tempPathFile.exists())
				tempPathFile.mkdirs();
									
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Parts up to 4096 bytes stay in memory; larger ones are buffered in the temp
			// directory until written.
			factory.setSizeThreshold(4096);
			factory.setRepository(tempPathFile);			
			ServletFileUpload upload = new ServletFileUpload(factory);
			// The whole request is capped at 400*1024*1024 = 419430400 bytes. A larger request
			// makes parseRequest throw, and the catch only prints it, so no listing is written.
			upload.setSizeMax(400*1024*1024);
			
			List items = upload.parseRequest(request);
			Iterator i = items.iterator();
			
			while(i.hasNext()) {
				FileItem fi = (FileItem)i.next();				
				String fileName = fi.getName();
				// Plain form fields have a null name and are skipped, so only file parts are
				// saved.
				if (fileName != null) {
					// Wrapping the client name in File and taking getName keeps only the part
					// after the last separator of the server's platform, so dir/a.jar is saved as
					// a.jar.
					File fullFile = new File(fi.getName());
					File savedFile = new File(new StringBuffer(rootPath).append(uploadPath).toString(),fullFile.getName());
					fi.write(savedFile);
				}
			}

			response.getWriter().write(getFiles(uploadFile));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry gives the name, the size in kilobytes rounded down and the modification date as
	 * yyyy-MM-dd. For example, a 2500-byte file gives fileSize: '2K', and an empty directory gives
	 * items:[].
	 */
	public String getFiles(File f) {
		String str = "";
		File[] files = f.listFiles();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
		
		for (int j = 0; j < files.length; j++) {
			if (j == 0) {
				str = new StringBuffer(str).append("{fileName: '").append(escape(files[j].getName())).append("',fileSize: '").append(files[j].length()/1024).append("K',modifyDate: '").append(formatter.format(new Date(files[j].lastModified()))).append("'}").toString();
			} else {
				str = new StringBuffer(str).append(",{fileName: '").append(escape(files[j].getName())).append("',fileSize: '").append(files[j].length()/1024).append("K',modifyDate: '").append(formatter.format(new Date(files[j].lastModified()))).append("'}").toString();
			}
		}
		str = new StringBuffer("{'identifier': 'fileName','label': 'fileSize','items':[").append(str).append("]}").toString();
		return str;
	}

	/** Escapes a file name for the quoted strings of the listing. */
	private static String escape(String name) {
		// Backslashes are doubled before quotes are escaped so the backslash added for a quote is
		// not doubled again; O'Brien.jar becomes O\'Brien.jar.
		return name.replace("\\", "\\\\").replace("'", "\\'");
	}
}
