/*
 * Reads an input stream to its end as a Callable, joining its lines with a chosen separator.
 */
package evrovia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * 输入流读取任务
 */
public class StreamReaderTask implements Callable<String> {
	private InputStream stream;
	private String separator;
	
	public StreamReaderTask (InputStream stream, String separator) {
		this.stream = stream;
		this.separator = separator;
	}

	@Override
	public String call() throws Exception {
		StringBuilder result = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		//用于每一行的读取
		String line ;
		// The separator follows every line, the last one included: lines "a" and "b" with "\n"
		// give "a\nb\n".
		while((line = reader.readLine()) != null){
			result.append(line).append(separator) ;
		}
		reader.close() ;
		stream.close();
		return result.toString();
	}
}
