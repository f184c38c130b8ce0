/*
 * Concatenates script files into one. A list file, resolved against the working directory, names
 * one file per non-blank line, and doUnion copies every non-empty line of each, in list order,
 * into the target file in the list file's directory, reading and writing UTF-8. The defaults are
 * list.js and ctj-all-0.1.js, and the target is overwritten.
 */
package org.daltero.test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class CompileJs {
	public static void main(String args[]) throws Exception{
		String listFilePath = "list.js";
		if(args.length > 0){
			listFilePath = args[0];
		}
		String targetFileName = "ctj-all-0.1.js";
		if(args.length > 1){
			targetFileName = args[1];
		}
		startCompile(listFilePath,targetFileName);
	}
	
	public static void startCompile(String listFilePath,String targetFileName) throws Exception{
		// With an argument like "js/list.js", the folder js holds both the listed files and the
		// output.
		listFilePath = System.getProperty("user.dir") + "/" +listFilePath;
		System.out.println(listFilePath);
		BufferedReader br = null;
		List<String> fs = new ArrayList<String>();
		try {
			br = getBR(listFilePath);
			String str = null;
			while ((str = br.readLine()) != null) {
				str = str.trim();
				if(!"".equals(str)){
					System.out.println(str);
					fs.add(str);
				}
			}
		}catch(Exception er){
			er.printStackTrace();
		}
		if(br != null){
			br.close();
		}
		File f = new File(listFilePath);
		// An unreadable or empty list leaves the target file as it was.
		if (fs.size() > 0) {
			doUnion(f.getParent(),targetFileName, fs);
		}
	}
	private static void doUnion(String parent, String targetFileName,
			List<String> fs) throws Exception {
		BufferedWriter bw = null;
		BufferedReader br = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					new File(parent + "/" + targetFileName), false), "UTF-8"));
			for (String s : fs) {
				// If a listed file can't be opened, the outer catch ends the whole merge, leaving
				// the target with only the files before it.
				br = getBR(parent + "/" + s);
				try {
					String str = null;
					while ((str = br.readLine()) != null) {
						// Empty lines are dropped, but whitespace-only lines are kept, since these
						// lines aren't trimmed as the list entries are.
						if(!"".equals(str)){
							System.out.println(str);
							bw.write(str);
							bw.newLine();
						}
					}
				} catch (Exception e) {
					// skip the rest of this file and go on with the next one
				} finally {
					br.close();
				}
			}
		} catch(Exception err){
			err.printStackTrace();
		}finally {
			if(bw != null){
				bw.close();
			}
		}
	}
	
	public static BufferedReader getBR(String path) throws Exception{
		return new BufferedReader(new InputStreamReader(
				new FileInputStream(new File(path)),"UTF-8"));
	}
}
