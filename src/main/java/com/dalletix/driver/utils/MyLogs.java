/*
 * Writes log lines to Logcat and appends them to a per-day text file in the Vars.roots directory.
 * The constructor stamps the time and creates the directory. e, d and v differ only in the type
 * label they pass to write_To_Log, while write_To_Request appends raw text to the file. Every
 * write first refreshes the date and time fields through now_Time, since the file name and line
 * prefix come from them.
 */
package com.dalletix.driver.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyLogs
{
	String fullClassName = null;
	String className = null;
	private String Date = null;
	/**
	 * Time and PDate are static and so shared by every instance, while Date belongs to each
	 * instance; all three are rewritten on each write.
	 */
	private static String Time = null;
	private static String PDate = null;
	private File logfile = null;
	private FileWriter writer = null;

	public MyLogs()
	{
		now_Time();
		MyLogSet();
		fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		// Keeps the text after the last dot, e.g. a.b.Foo gives Foo; with no dot, lastIndexOf
		// returns -1 and the whole name is kept.
		className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
	}

	public void MyLogSet()
	{
		try
		{
			if(!Vars.roots.exists())
				Vars.roots.mkdirs();
		}
		catch(Exception e){}
	}

	public void e(String Tag, int Line, String Message, String Details)
	{
		write_To_Log("ERR", Tag, Line, Message, Details);
	}

	public void d(String Tag, int Line, String Message, String Details)
	{
		write_To_Log("DEB", Tag, Line, Message, Details);
	}

	public void v(String Tag, int Line, String Message, String Details)
	{
		write_To_Log("VER", Tag, Line, Message, Details);
	}

	public void write_To_Log(String Type, String Tag, int Line, String Message, String Details)
	{
		try
		{
			now_Time();
			String Data = PDate + " " + Time + "\t" + Type + "\t" + Tag + "\t" + Line + "\t" + Message + "\t" + Details + "\n";
			// Logcat always gets error level here, whatever Type says.
			Log.e(Tag, Message + " : " + Details);
			// The file name uses the dd-MMM-yyyy date, giving one file per day; append mode keeps
			// earlier entries.
			logfile = new File(Vars.roots, Date + ".txt");
			writer = new FileWriter(logfile, true);
			writer.append(Data);
			writer.close();
		}
		catch(Exception e)
		{
			Log.e("Error in file", e.toString());
			try { if (writer != null) writer.close(); } catch (Exception x) { }
		}
	}

	public void write_To_Request(String Type, String Value)
	{
		try
		{
			now_Time();
			// Unlike log lines, no tab separates Type from Value and no newline ends the entry.
			String Data = PDate + " " + Time + "\n" + Type + Value;
			logfile = new File(Vars.roots, Date + ".txt");
			writer = new FileWriter(logfile, true);
			writer.append(Data);
			writer.close();
		}
		catch(Exception e)
		{
			Log.e("Error in file", e.toString());
			try { if (writer != null) writer.close(); } catch (Exception x) { }
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void now_Time()
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat month_day = new SimpleDateFormat("dd-MMM-yyyy");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat Pday = new SimpleDateFormat("dd-MM");

		PDate = Pday.format(cal.getTime());
		Date = month_day.format(cal.getTime());
		Time = time.format(cal.getTime());
	}
}
