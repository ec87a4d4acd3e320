/*
 * Deletes one file named by the fileName request parameter, resolved against the web application's
 * real root directory. It logs the outcome to standard output and writes no response body; POST
 * behaves like GET.
 */
package com.ibm.labtool;

import java.io.File;
import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteFileServlet extends HttpServlet implements Servlet {
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			String fileName = request.getParameter("fileName");
			if (fileName == null) {
				System.out.println("fileName == null");
				return;
			}
			
			ServletContext sc = getServletContext();
			String rootPath = sc.getRealPath("/");
			// String.valueOf turns a null real path into the text "null" instead of throwing.
			File file = new File(new StringBuffer(String.valueOf(rootPath)).append("/").append(fileName).toString());
			// only files below the web application root may be deleted
			String rootCanonical = new File(String.valueOf(rootPath)).getCanonicalPath();
			String fileCanonical = file.getCanonicalPath();
			// Canonical paths resolve .. segments and links. Requiring the root plus a separator
			// rejects both the root itself and siblings such as /appX when the root is /app.
			if (!fileCanonical.startsWith(rootCanonical + File.separator)) {
				System.out.println(new StringBuffer("file ").append(fileName).append(" is not deleted!").toString());
				return;
			}
			if(file.delete()) {
				System.out.println(new StringBuffer("file ").append(fileName).append(" is deleted!").toString());
			} else {
				System.out.println(new StringBuffer("file ").append(fileName).append(" is not deleted!").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}
}
