/*
 * Writes the data parameter as UTF-8 text to the file named by fileName under the web
 * application's root directory, for both GET and POST. A request with a missing parameter, or with
 * a name that resolves outside the root, is logged and dropped with an empty response. isUTF8
 * separately reads a file back and compares two decodings of it.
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

import org.apache.commons.io.FileUtils;

public class SaveFileServlet extends HttpServlet implements Servlet{

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}



	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		try {
		
			// This must run before the first getParameter call, or the parameters are already
			// decoded with the container default.
			request.setCharacterEncoding("UTF-8");			

			String fileName = request.getParameter("fileName");
			String data = request.getParameter("data");
			
			if(data == null){
				System.out.println("Data == null");
				return;
			}

			if (fileName == null){
				System.out.println("fileName == null");
				return;
			}
			
			ServletContext sc = this.getServletContext();
			String rootPath = sc.getRealPath("/");
			File file = new File(new StringBuffer(String.valueOf(rootPath)).append("/").append(fileName).toString());

			// only allow writing below the root directory
			String rootCanonical = new File(String.valueOf(rootPath)).getCanonicalPath();
			// Canonical paths resolve "..", so a fileName of ../x is rejected. Appending the
			// separator also rejects the root itself and sibling folders such as rootOld.
			if (!file.getCanonicalPath().startsWith(rootCanonical + File.separator)) {
				System.out.println("fileName outside root");
				return;
			}
			
			FileUtils.writeStringToFile(file, data,
				"UTF-8");
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}


	
	public boolean isUTF8(File file){		
		try {
			byte[] buf = FileUtils.readFileToByteArray(file);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			
			System.out.println("ReadResults = " + fileContent);
			if(!fileContent.equals(new String(buf, "UTF-8"))){
				return false;
			}else {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		// This is reached only when reading the file failed.
		return false;
	}



	
}
